/*
 * Lays children out by the relative position of their centres inside an area that may be narrower
 * than the view. Measuring takes the full size offered and limits children to the used area;
 * onLayout recomputes the same used width from the final bounds, centres that area and places each
 * child. The LayoutParams overrides convert every child's params into the nested type, which
 * onLayout relies on when it casts.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.facebook.android.R;

/**
 * Places each child with its centre at a relative position (layout_relX, layout_relY, fractions
 * 0..1) of the area it uses. When maxAspect is above zero the area is no wider than maxAspect
 * times its height and is centred horizontally, so on wide screens the children do not spread to
 * the edges.
 */
public class RelPosLayout extends ViewGroup {

    public static final Logger L = LoggerFactory.createLogger(RelPosLayout.class);

    /**
     * Child position as fractions of the used area; the child's centre goes there.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public float relX = 0.5f;
        public float relY = 0.5f;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            // Shares the styleable with the parent's maxAspect; a child that omits relX or relY
            // keeps the 0.5 default and is centred on that axis.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RelPosLayout);
            relX = a.getFloat(R.styleable.RelPosLayout_layout_relX, relX);
            relY = a.getFloat(R.styleable.RelPosLayout_layout_relY, relY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Width and height are always kept; relX and relY are copied only from this layout's own
         * params, otherwise the child is centred.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                relX = ((LayoutParams) source).relX;
                relY = ((LayoutParams) source).relY;
            }
        }
    }

    private float maxAspect;

    public RelPosLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RelPosLayout);
        maxAspect = a.getFloat(R.styleable.RelPosLayout_maxAspect, 0f);
        a.recycle();
    }

    /**
     * Width of the area the children are placed in: the whole width, or less when maxAspect caps it.
     */
    private int usedWidth(int width, int height) {
        // Example: maxAspect 1.5 on 1920x1080 caps the width at 1620, while 1280x1080 keeps 1280;
        // a maxAspect of 0 or below never caps.
        if (maxAspect > 0 && width > height * maxAspect) {
            return (int) (height * maxAspect);
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Children get at most the used area, and size themselves inside it.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(usedWidth(width, height), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // With zero padding, MATCH_PARENT and WRAP_CONTENT both get at most the used area,
                // while a fixed size is passed as is even if it is larger.
                child.measure(
                        getChildMeasureSpec(childWidthSpec, 0, child.getLayoutParams().width),
                        getChildMeasureSpec(childHeightSpec, 0, child.getLayoutParams().height));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int areaWidth = usedWidth(width, height);
        // Half the leftover width on each side centres the area: 1920 wide with a 1620 area gives
        // areaLeft 150.
        int areaLeft = (width - areaWidth) / 2;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The cast holds because addView sends any params that fail checkLayoutParams through
            // generateLayoutParams(p).
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // relX 0.25 in that 1620 area for a 200 wide child gives 150 + 405 - 100 = 455.
            // Positions are not clamped, so a relX near 0 or 1 lets half the child stick out of
            // the area.
            int left = areaLeft + Math.round(areaWidth * lp.relX) - cw / 2;
            // The height is never narrowed, so relY is a fraction of the whole height.
            int top = Math.round(height * lp.relY) - ch / 2;
            child.layout(left, top, left + cw, top + ch);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
