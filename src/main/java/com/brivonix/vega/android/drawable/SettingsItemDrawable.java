/*
 * A SharpRectBtnDrawable variant with much taller padding: three radii above and below the
 * content.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Rect;

import com.brivonix.vega.android.util.CommonHelpers;

public class SettingsItemDrawable extends SharpRectBtnDrawable {

    public SettingsItemDrawable() {
        super(DRK_CARAMEL, 1.0f, true);
        this.params.topSp = CommonHelpers.dtpf(3.0f);
        this.params.sideSp = CommonHelpers.dtpf(4.0f);
        this.params.bottomSp = CommonHelpers.dtpf(6.0f);
        this.params.radius = CommonHelpers.dtpf(4.0f);
    }

    @Override
    public boolean getPadding(Rect padding) {

        boolean r = false;
        if (setPaddings) {
            // With topSp 6 and radius 8, top = (int)(30.5) = 30, compared with 22 from the base
            // class.
            padding.top = (int) (params.topSp + params.radius * 3.0f + 0.5f);
            padding.bottom = (int) (params.bottomSp + params.radius * 3.0f + 0.5f);
            padding.left = (int) (params.sideSp + params.radius * 2.0f + extraLeftSp + 0.5f);
            padding.right = (int) (params.sideSp + params.radius * 2.0f + extraRightSp + 0.5f);
            r = true;
        }
        return r;
    }

}
