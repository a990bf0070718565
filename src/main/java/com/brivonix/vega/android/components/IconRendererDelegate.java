/*
 * Holds the paint, icon type and preferred icon size for an icon view, along with its measuring
 * and drawing logic. The constructor reads the styled attributes once and derives a preferred
 * content size from the font's line height. The owning view calls onMeasure, copies
 * measuredWidth/measuredHeight into its own setMeasuredDimension, and later calls onDraw.
 * Measurement always aims for a square content area inside the target's padding.
 */
package com.brivonix.vega.android.components;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.view.View;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.IconRenderer;

// Shared measuring and drawing for IconView (an ImageView) and
// IconButton (a Button)
public class IconRendererDelegate
{
    public static final Logger L = LoggerFactory.createLogger(IconRendererDelegate.class);
    
    /**
     * Output fields filled by onMeasure and read by the owning view right after it.
     */
    public int measuredHeight;
    public int measuredWidth;
    
    private TextPaint paint;
    private IconRenderer.Type iconType;

    /**
     * Preferred side of the square content area, in pixels.
     */
    private int textHeight;

    public IconRendererDelegate(TypedArray a)
    {
        // Attributes are read by position: dimension at 0, color at 1, icon name at 2, float scale
        // at 3. Every styleable passed in must list them in that order.
        float textSize = a.getDimension(0, -1);
        float scale = a.getFloat(3, 1f);
        // Non-positive scales fall back to 1 so the preferred size cannot collapse or go negative.
        if(scale <= 0) scale = 1f;
        
        paint = new TextPaint();
        paint.setColor(a.getColor(1, 0xfffcfcfc));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        
        try
        {
            // valueOf throws for a null or unknown name, and the catch then falls back to CROSS.
            iconType = IconRenderer.Type.valueOf
            (
                a.getString(2)
            );
        }
        catch(Exception e)
        {
            iconType = IconRenderer.Type.CROSS;
        }
        
        BoringLayout.Metrics m
            = BoringLayout.isBoring("X", paint);
        // The measured line height is used when "X" gives boring-layout metrics, e.g. ascent -15
        // and descent 4 at scale 1.5 give (19*1.5 + 0.5) truncated to 29. Otherwise the raw text
        // size is used.
        if(m == null)
        {
            textHeight = (int)(textSize * scale + 0.5f);
        }
        else
        {
            textHeight
                = (int)((m.descent - m.ascent) * scale + 0.5f);
        }
        
        // The delegate owns the TypedArray and recycles it, so callers must not touch it
        // afterwards.
        a.recycle();
    }

    public void setMeasuredDimension(int width, int height)
    {
        measuredHeight = height;
        measuredWidth = width;
    }
    
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec, View target)
    {
        int widthPref = View.MeasureSpec.getMode(widthMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightPref = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        
        int padLeft = target.getPaddingLeft();
        int padRight = target.getPaddingRight();
        int padBottom = target.getPaddingBottom();
        int padTop = target.getPaddingTop();
        
        int contentWidth = width - padLeft - padRight;
        int contentHeight = height - padTop - padBottom;
        
        if(widthPref == View.MeasureSpec.EXACTLY
            && heightPref == View.MeasureSpec.EXACTLY)
        {
            setMeasuredDimension(width, height);
        }
        else if(widthPref == View.MeasureSpec.EXACTLY)
        {
            // Keeps the content square, e.g. width 100 with 10 px side padding gives 80 content,
            // so height is 10 + 80 + 10 = 100.
            setMeasuredDimension(width, padTop + contentWidth + padBottom);
        }
        else if(heightPref == View.MeasureSpec.EXACTLY)
        {
            setMeasuredDimension(padLeft + contentHeight + padRight, height);
        }
        else if
        (
            widthPref == View.MeasureSpec.AT_MOST
            && heightPref == View.MeasureSpec.AT_MOST
        )
        {
            // Uses textHeight as the content side unless either offered side is smaller. In that
            // case the smaller content side is used for both, e.g. content 200x20 with textHeight
            // 30 gives a 20x20 content area.
            if
            (
                contentWidth < textHeight
                || contentHeight < textHeight
            )
            {
                if(contentWidth > contentHeight)
                {
                    setMeasuredDimension
                    (
                        padLeft + contentHeight + padRight,
                        padTop + contentHeight + padBottom
                    );
                }
                else
                {
                    setMeasuredDimension
                    (
                        padLeft + contentWidth + padRight,
                        padTop + contentWidth + padBottom
                    );
                }
            }
            else
            {
                setMeasuredDimension
                (
                    padLeft + textHeight + padRight,
                    padTop + textHeight + padBottom
                );
            }
        }
        else
        {
            // Reached for UNSPECIFIED or mixed AT_MOST/UNSPECIFIED specs.
            setMeasuredDimension
            (
                padLeft + textHeight + padRight,
                padTop + textHeight + padBottom
            );
        }
    }
    
    public void setIconType(IconRenderer.Type iconType)
    {
        this.iconType = iconType;
    }
    
    public IconRenderer.Type getIconType()
    {
        return iconType;
    }
    
    public void onDraw(Canvas canvas, View target)
    {
        int padLeft = target.getPaddingLeft();
        int padRight = target.getPaddingRight();
        int padBottom = target.getPaddingBottom();
        int padTop = target.getPaddingTop();
        
        int width = target.getWidth();
        int height = target.getHeight();
        
        // Moves to the padding corner and scales so one canvas unit spans the content width and
        // height. save/restore undo this so later drawing is unaffected.
        canvas.save();
        canvas.translate(padLeft, padTop);
        canvas.scale(width - padLeft - padRight, height - padTop - padBottom);
        IconRenderer.renderIcon(canvas, paint, iconType);
        canvas.restore();
    }
}
