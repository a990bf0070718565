/*
 * Sets up a SharpRectBtnDrawable with uniform tight spacing and a padding that reaches slightly
 * inside that spacing.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Rect;

import com.brivonix.vega.android.util.CommonHelpers;

public class FriendsIDrawable extends SharpRectBtnDrawable {
    /**
     * All four values replace the defaults the superclass constructor has just written.
     */
    public FriendsIDrawable() {
        super(DRK_CARAMEL, 1.0f, true);
        this.params.topSp = CommonHelpers.dtpf(3.0f);
        this.params.sideSp = CommonHelpers.dtpf(3.0f);
        this.params.bottomSp = CommonHelpers.dtpf(3.0f);
        this.params.radius = CommonHelpers.dtpf(3.0f);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // When setPaddings is false, padding is left untouched and false is returned. Otherwise
        // each side is its spacing minus 0.1·radius, rounded: for example, 6 − 0.6 + 0.5 = 5.9
        // gives 5.
        boolean r = false;
        if (setPaddings) {
            padding.top = (int) (params.topSp - params.radius * 0.1 + 0.5);
            padding.bottom = (int) (params.bottomSp - params.radius * 0.1f + 0.5f);
            padding.left = (int) (params.sideSp - params.radius * 0.1 + 0.5);
            padding.right = (int) (params.sideSp - params.radius * 0.1 + 0.5);
            r = true;
        }
        return r;
    }
}
