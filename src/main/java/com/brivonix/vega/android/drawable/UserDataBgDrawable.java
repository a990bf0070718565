/*
 * Fixes the color, spacing and radius of a SharpRectBtnDrawable and sets extraLeftSp to minus
 * dtpf(3.5f). As TabDrawable's width formula shows, this enlarges the body toward the left.
 */
package com.brivonix.vega.android.drawable;

import com.brivonix.vega.android.util.CommonHelpers;

public class UserDataBgDrawable extends SharpRectBtnDrawable
{
    public UserDataBgDrawable()
    {
        super(0xFF794B17, 1.0f, true);
        params.topSp = CommonHelpers.dtpf(3);
        params.sideSp = CommonHelpers.dtpf(4);
        params.bottomSp = CommonHelpers.dtpf(6);
        params.radius = CommonHelpers.dtpf(4);
        extraLeftSp = -CommonHelpers.dtpf(3.5f);
    }
}
