/*
 * Lets a Button draw a vector icon from IconRenderer on top of its normal button drawing. Its
 * styled attributes, measurement and icon drawing are handled by an IconRendererDelegate.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.IconRenderer;
import com.brivonix.vega.android.util.ViewUtil;
import com.meldaza.wheepoker.R;

public class IconButton extends Button
{
    public static final Logger L = LoggerFactory.createLogger(IconButton.class);
    
    private IconRendererDelegate delegate;

    public IconButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        ViewUtil.setLayerTypeSoft(this);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconButton);
        // The delegate reads the attributes and recycles the TypedArray, so it must not be used
        // after this.
        delegate = new IconRendererDelegate(a);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        delegate.onMeasure(widthMeasureSpec, heightMeasureSpec, this);
        // The delegate reads this view's padding, and the button's own text does not affect its
        // size.
        setMeasuredDimension(delegate.measuredWidth, delegate.measuredHeight);
    }
    
    public void setIconType(IconRenderer.Type iconType)
    {
        delegate.setIconType(iconType);
    }
    
    public IconRenderer.Type getIconType()
    {
        return delegate.getIconType();
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // Drawn after the Button's own drawing, so the icon appears on top of the background.
        delegate.onDraw(canvas, this);
    }
}
