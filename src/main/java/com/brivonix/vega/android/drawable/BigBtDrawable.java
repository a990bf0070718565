/*
 * Sets a larger button's spacing and corner radius by screen size group on top of FlatBtDrawable,
 * and reports padding built from that spacing alone.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Rect;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.ScreenSizeGroup;

public class BigBtDrawable extends FlatBtDrawable {
    /**
     * Opaque base colors for this button.
     */
    public static final int ORANGE = 0xffdd5410;
    public static final int PINEGREEN = 0xff004d4d;
    public static final int CRIMSON = 0xff660000;
    public static final int AZURE = 0xff0c5f76;
    public static final int YELLOW = 0xffac7526;

    public static final Logger L = LoggerFactory.createLogger(BigBtDrawable.class);

    public BigBtDrawable(int color) {
        this(color, 1.0f);
    }

    public BigBtDrawable(int color, float scale) {
        super(color, scale);

        // Overwrites the spacing and radius in params after the superclass constructor has run.
        // The radius multiplier on the 4.5 base is 1.3 for SMALL, 2 for LARGE and 3 for XLARGE,
        // and any other group uses 1.7.
        ScreenSizeGroup screenSize = CommonHelpers.getScreenSizeGroup();
        switch (screenSize) {
            case SMALL:
                params.topSp = CommonHelpers.dtpf(9f) * scale;
                params.bottomSp = CommonHelpers.dtpf(8f) * scale;
                params.sideSp = CommonHelpers.dtpf(8f) * scale;
                params.radius = CommonHelpers.dtpf(4.5f) * scale*1.3f;
                break;
            case LARGE:
                params.topSp = CommonHelpers.dtpf(15.5f) * scale;
                params.bottomSp = CommonHelpers.dtpf(14.5f) * scale;
                params.sideSp = CommonHelpers.dtpf(15f) * scale;
                params.radius = CommonHelpers.dtpf(4.5f) * scale*2f;
                break;
            case XLARGE:
                params.topSp = CommonHelpers.dtpf(15.5f) * scale;
                params.bottomSp = CommonHelpers.dtpf(14.5f) * scale;
                params.sideSp = CommonHelpers.dtpf(15f) * scale;
                params.radius = CommonHelpers.dtpf(4.5f) * scale*3f;
                break;
            default:
                params.topSp = CommonHelpers.dtpf(15.5f) * scale;
                params.bottomSp = CommonHelpers.dtpf(14.5f) * scale;
                params.sideSp = CommonHelpers.dtpf(15f) * scale;
                params.radius = CommonHelpers.dtpf(4.5f) * scale*1.7f;
                break;
        }
    }


    @Override
    public boolean getPadding(Rect padding) {
        // radius * 0.0f adds nothing, so the padding depends only on spacing. For example, topSp
        // 31 and bottomSp 29 give top (int)(60.5) = 60 and bottom (int)(58.5) = 58, and sideSp 30
        // gives left (int)(75.5) = 75.
        padding.top = (int) (params.topSp + params.bottomSp + params.radius * 0.0f + 0.5f);
        padding.bottom = (int) (params.bottomSp * 2+ params.radius * 0.0f + 0.5f);
        padding.left= (int) (params.sideSp * 2.5f + params.radius * 0.0f + 0.5f);
        padding.right= (int) (params.sideSp * 2.5f + params.radius * 0.0f + 0.5f);
        return true;
    }
}
