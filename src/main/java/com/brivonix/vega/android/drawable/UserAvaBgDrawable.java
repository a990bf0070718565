/*
 * Fixes the color, spacing and radius of a SharpRectBtnDrawable and sets extraRightSp to minus
 * dtpf(3.5f). As TabDrawable's width formula shows, this enlarges the body toward the right.
 */
package com.brivonix.vega.android.drawable;

import com.brivonix.vega.android.util.CommonHelpers;

public class UserAvaBgDrawable extends SharpRectBtnDrawable
{
    public UserAvaBgDrawable()
    {
        super(0xFF794B17, 1.0f, true);
        params.topSp = CommonHelpers.dtpf(3);
        params.sideSp = CommonHelpers.dtpf(4);
        params.bottomSp = CommonHelpers.dtpf(6);
        params.radius = CommonHelpers.dtpf(4);
        extraRightSp = -CommonHelpers.dtpf(3.5f);
    }
}
