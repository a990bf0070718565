/*
 * A SharpRectBtnDrawable variant whose vertical padding adds one radius instead of the base
 * class's 2 and 1.6 radii.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Rect;

import com.brivonix.vega.android.util.CommonHelpers;

public class SettingsButtonDrawable extends SharpRectBtnDrawable {
    public SettingsButtonDrawable() {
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
            // For example, topSp 6 and radius 8 give top = (int)(14.5) = 14. The side padding
            // still includes extraLeftSp and extraRightSp, so negative values shrink it.
            padding.top = (int) (params.topSp + params.radius * 1.0f + 0.5f);
            padding.bottom = (int) (params.bottomSp + params.radius *1.0f + 0.5f);
            padding.left = (int) (params.sideSp + 2.0f * params.radius +extraLeftSp + 0.5f);
            padding.right = (int) (params.sideSp + 2.0f * params.radius +extraRightSp + 0.5f);
            r = true;
        }
        return r;
    }
}
