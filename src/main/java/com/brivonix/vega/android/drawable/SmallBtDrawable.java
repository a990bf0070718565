/*
 * Sizes a FlatBtDrawable for small buttons. Spacing is the same on every screen group, and only
 * the corner radius grows with the group. Padding is derived from spacing plus radius, and the
 * area and ring opacities are fixed. createToggleDrawable pairs two instances, one in the chosen
 * color and one in GRAY, in a StateListDrawable keyed on the checked state.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.ScreenSizeGroup;

public class SmallBtDrawable extends FlatBtDrawable {
    public static final int RED = 0xFF8A0000;
    public static final int GRAY = 0xFF22312C;
    public static final int YELLOW = 0xFF9E8000;

    public static final Logger L = LoggerFactory.createLogger(SmallBtDrawable.class);

    public SmallBtDrawable(int color) {
        this(color, 1.0f);
    }

    public SmallBtDrawable(int color, float scaleFactor) {
        super(color, scaleFactor);
        ScreenSizeGroup group = CommonHelpers.getScreenSizeGroup();
        // Every branch sets top, bottom and side spacing to dtpf(7.5f) times scaleFactor. Only the
        // radius multiplier changes: SMALL 1.3, default 1.7, LARGE 2.0, XLARGE 2.2. With
        // dtpf(3.5f) at 7.0 and scaleFactor 1, radius is 9.1 on SMALL and 15.4 on XLARGE.
        switch (group) {
            case SMALL:
                params.topSp = CommonHelpers.dtpf(7.5f) * scaleFactor;
                params.bottomSp = CommonHelpers.dtpf(7.5f) * scaleFactor;
                params.sideSp = CommonHelpers.dtpf(7.5f) * scaleFactor;
                params.radius = CommonHelpers.dtpf(3.5f) * scaleFactor * 1.3f;
                break;
            case LARGE:
                params.topSp = CommonHelpers.dtpf(7.5f) * scaleFactor;
                params.bottomSp = CommonHelpers.dtpf(7.5f) * scaleFactor;
                params.sideSp = CommonHelpers.dtpf(7.5f) * scaleFactor;
                params.radius = CommonHelpers.dtpf(3.5f) * scaleFactor * 2.0f;
                break;
            case XLARGE:
                params.topSp = CommonHelpers.dtpf(7.5f) * scaleFactor;
                params.bottomSp = CommonHelpers.dtpf(7.5f) * scaleFactor;
                params.sideSp = CommonHelpers.dtpf(7.5f) * scaleFactor;
                params.radius = CommonHelpers.dtpf(3.5f) * scaleFactor * 2.2f;
                break;
            default:
                params.topSp = CommonHelpers.dtpf(7.5f) * scaleFactor;
                params.bottomSp = CommonHelpers.dtpf(7.5f) * scaleFactor;
                params.sideSp = CommonHelpers.dtpf(7.5f) * scaleFactor;
                params.radius = CommonHelpers.dtpf(3.5f) * scaleFactor * 1.7f;
        }
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Each side is its spacing plus 1.2 radii. Adding 0.5 before the int cast rounds the
        // non-negative sum to the nearest whole number: spacing 15 and radius 9.1 give 15 + 10.92
        // + 0.5 = 26.42, so 26. Returning true reports that padding was set.
        padding.top = (int) (params.topSp + params.radius * 1.2 + 0.5f);
        padding.bottom = (int) (params.bottomSp + params.radius * 1.2 + 0.5f);
        padding.left = (int) (params.sideSp + params.radius * 1.2 + 0.5f);
        padding.right = (int) (params.sideSp + params.radius * 1.2 + 0.5f);

        return true;
    }

    @Override
    protected float topAreaAlpha() {
        return 1.0f;
    }

    @Override
    protected float btmAreaAlpha() {
        return 1.0f;
    }

    /**
     * Only the top ring is drawn below full opacity; every other area and ring stays at 1.0.
     */
    @Override
    protected float topRingAlpha() {
        return 0.8f;
    }

    @Override
    protected float btmRingAlpha() {
        return 1.0f;
    }

    public static StateListDrawable createToggleDrawable() {
        return createToggleDrawable(SmallBtDrawable.YELLOW);
    }

    /**
     * StateListDrawable uses the first state set that matches. Checked views get the onCol
     * instance, and unchecked views match the negated state_checked entry and get GRAY. Each call
     * builds fresh drawables.
     */
    public static StateListDrawable createToggleDrawable(int onCol) {
        SmallBtDrawable on = new SmallBtDrawable(onCol);
        SmallBtDrawable off = new SmallBtDrawable(GRAY);

        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_checked}, on);
        stateList.addState(new int[]{-android.R.attr.state_checked}, off);

        return stateList;
    }
}
