/*
 * Configures a SharpRectBtnDrawable whose right edge reaches past the usual side spacing.
 */
package com.brivonix.vega.android.drawable;

import com.brivonix.vega.android.util.CommonHelpers;

public class SettingsBtnDrawable extends SharpRectBtnDrawable{
    public SettingsBtnDrawable() {
        super(DRK_CARAMEL, 1.0f, true);
        this.params.topSp = CommonHelpers.dtpf(3.0f);
        this.params.sideSp = CommonHelpers.dtpf(4.0f);
        this.params.bottomSp = CommonHelpers.dtpf(6.0f);
        this.params.radius = CommonHelpers.dtpf(4.0f);
        // A negative extraRightSp moves the body's right edge outward by that amount. It also
        // reduces the inherited right padding by the same amount.
        this.extraRightSp = -CommonHelpers.dtpf(8.0f);
    }
}
