/*
 * Same geometry as the friends line button, but constructed so getPadding reports no padding.
 */
package com.brivonix.vega.android.drawable;

import com.brivonix.vega.android.util.CommonHelpers;

public class GtChipsFriendsDrawable extends SharpRectBtnDrawable {

    public GtChipsFriendsDrawable() {
        // false here makes the inherited getPadding return false and leave the padding rect
        // unchanged.
        super(DRK_CARAMEL, 1.0f, false);
        this.params.topSp = CommonHelpers.dtpf(3.0f);
        this.params.sideSp = CommonHelpers.dtpf(4.0f);
        this.params.bottomSp = CommonHelpers.dtpf(6.0f);
        this.params.radius = CommonHelpers.dtpf(4.0f);
    }

}
