/*
 * Lets an ImageView draw a vector icon from IconRenderer after its normal image drawing, sizing
 * itself through an IconRendererDelegate. It also applies view alpha by drawing the icon through
 * an offscreen layer whenever the alpha is below full.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.IconRenderer;
import com.brivonix.vega.android.util.ViewUtil;
import com.meldaza.wheepoker.R;

public class IconView extends ImageView
{
    public static final Logger L = LoggerFactory.createLogger(IconView.class);
    
    private IconRendererDelegate delegate;
    
    /**
     * Last alpha passed to onSetAlpha, where 0xff means fully opaque.
     */
    private int alpha = 0xff;
    
    public IconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        ViewUtil.setLayerTypeSoft(this);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconView);
        delegate = new IconRendererDelegate(a);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        delegate.onMeasure(widthMeasureSpec, heightMeasureSpec, this);
        setMeasuredDimension(delegate.measuredWidth, delegate.measuredHeight);
    }
    
    public void setIconType(IconRenderer.Type iconType)
    {
        delegate.setIconType(iconType);
        // Redraws so the new icon shows immediately.
        invalidate();
    }
    
    public IconRenderer.Type getIconType()
    {
        return delegate.getIconType();
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // The offscreen layer is used only when partly transparent. The icon is drawn into it and
        // then composited at this.alpha.
        boolean transparent = this.alpha < 0xff;
        int sc = 0;
        if(transparent)
        {
            sc = canvas.saveLayerAlpha
            (
                null,
                this.alpha,
                Canvas.ALL_SAVE_FLAG
            );
        }
        
        delegate.onDraw(canvas, this);
        
        // Restores to the count returned by saveLayerAlpha, which pops the layer and composites
        // it.
        if(transparent) canvas.restoreToCount(sc);
    }
    
    @Override
    protected boolean onSetAlpha(int alpha)
    {
        this.alpha = alpha;
        // Returning true tells View that this view applies the alpha itself in onDraw.
        return true;
    }
}
