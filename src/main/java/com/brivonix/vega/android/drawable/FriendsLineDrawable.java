/*
 * Configures a SharpRectBtnDrawable with a deeper bottom margin and the base class's padding rules
 * enabled.
 */
package com.brivonix.vega.android.drawable;

import com.brivonix.vega.android.util.CommonHelpers;

public class FriendsLineDrawable extends SharpRectBtnDrawable {

    public FriendsLineDrawable() {
        // true makes getPadding report padding; the spacing below then overrides the superclass
        // defaults.
        super(DRK_CARAMEL, 1.0f, true);
        this.params.topSp = CommonHelpers.dtpf(3.0f);
        this.params.sideSp = CommonHelpers.dtpf(4.0f);
        this.params.bottomSp = CommonHelpers.dtpf(6.0f);
        this.params.radius = CommonHelpers.dtpf(4.0f);
    }

}
