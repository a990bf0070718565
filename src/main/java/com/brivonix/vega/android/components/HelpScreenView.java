/*
 * Shows one of two help images scaled to the view and draws localized labels centred at fixed
 * fractional positions over it. setScreen picks the screen, and that index selects both the
 * background resource and the label set. onMeasure and onDraw both get the image through getBg,
 * which keeps the decoded bitmap only behind a soft reference and decodes it again when needed.
 * onSizeChanged must run before anything is drawn, because it sets the target rectangle and the
 * text size from the view's size.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.facebook.android.R;

import java.lang.ref.SoftReference;

public class HelpScreenView extends View
{
    public static final Logger L = LoggerFactory.createLogger(HelpScreenView.class);
    
    /**
     * Target rectangle covering the whole view; it stays null until the first onSizeChanged, and
     * onDraw draws nothing while it is null.
     */
    private RectF full;
    private int width;
    private int height;
    
    /**
     * Indexes both backgrounds and texts, so those two arrays must keep the same length and order.
     */
    private int currentScreen = 0;
    /**
     * The soft reference lets the decoded image be reclaimed under memory pressure; getBg decodes
     * it again when the reference is empty or cleared.
     */
    private SoftReference<Bitmap> currentBg;
    /**
     * Scratch rectangle reused by getTextBounds on every draw so no new object is allocated per
     * line.
     */
    private Rect tBounds = new Rect();
    /**
     * Zoom factors in descending order; onMeasure takes the first one that fits. The final 0
     * always fits, so it is reached only when nothing larger fits, and it gives a 0x0 size.
     */
    private float[] preferredZoom
        = new float[]
        {
            3, 2, 1.5f, 1, 2f / 3f, 0.5f, 1 / 3f,
            0.25f, 1 / 6f, 0,
        };
    
    private int[] backgrounds
        = new int[]
        {
            R.drawable.help_interface_1,
            R.drawable.help_interface_2,
        };
    
    /**
     * One label array per screen, in the same order as backgrounds; x and y are fractions of the
     * view's width and height where each label block is centred.
     */
    private TextElement[][] texts
        = new TextElement[][]
        {
            // help_interface_1
            new TextElement[]
            {
                // Big blind
                new TextElement
                (
                    0.552, 0.205,
                    R.string.help_interface_big_blind
                ),
                
                // Pot
                new TextElement
                (
                    0.233, 0.445,
                    R.string.help_interface_pot
                ),
                
                // User chip
                new TextElement
                (
                    0.236, 0.770,
                    R.string.help_interface_user_chip
                ),
                
                // User cards
                new TextElement
                (
                    0.821, 0.664,
                    R.string.help_interface_user_cards
                ),
            },
            
            // help_interface_2
            new TextElement[]
            {
                // Player
                new TextElement
                (
                    0.243, 0.250,
                    R.string.help_interface_player,
                    2
                ),
                
                // Betting
                new TextElement
                (
                    0.248, 0.839,
                    R.string.help_interface_betting
                ),
                
                // Timer
                new TextElement
                (
                    0.275, 0.523,
                    R.string.help_interface_timer
                ),
                
                // Player action
                new TextElement
                (
                    0.605, 0.277,
                    R.string.help_interface_player_action
                ),
                
                // Back
                new TextElement
                (
                    0.785, 0.124,
                    R.string.help_interface_back
                ),
            },
        };
    
    private Paint bgPaint;
    private Paint textPaint;
    
    /**
     * Static, so each constructor replaces the shared instance; inScaled false decodes the bitmap
     * at its raw pixel size without density scaling.
     */
    private static BitmapFactory.Options bfOpts;
    
    public HelpScreenView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        bgPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        bgPaint.setDither(false);
        bgPaint.setAntiAlias(true);
        
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Placeholder size; onSizeChanged replaces it with a size based on the view height.
        textPaint.setTextSize(10f);
        
        bfOpts = new BitmapFactory.Options();
        bfOpts.inScaled = false;
    }
    
    public void setScreen(int screen)
    {
        this.currentScreen = screen;
        // Clearing the cached reference makes the next getBg decode the newly selected screen's
        // image instead of returning the old one.
        this.currentBg = null;
        invalidate();
    }
    
    public int getScreenCount()
    {
        return backgrounds.length;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Basic stuff
        int imageWidth = getBg().getWidth();
        int imageHeight = getBg().getHeight();
        
        int widthPref = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightPref = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        
        // If we have exact value for one or more dimensions, keep the
        // image aspect ratio within them
        if(widthPref == MeasureSpec.EXACTLY
            && heightPref == MeasureSpec.EXACTLY)
        {
            setMeasuredDimension(width, height);
        }
        else if(widthPref == MeasureSpec.EXACTLY)
        {
            // Integer math multiplies before dividing, e.g. width 600 with an 800x400 image gives
            // 600*400/800 = 300, capped by the offered height.
            setMeasuredDimension
            (
                width,
                Math.min(height, width * imageHeight / imageWidth)
            );
        }
        else if(heightPref == MeasureSpec.EXACTLY)
        {
            setMeasuredDimension
            (
                Math.min(width, height * imageWidth / imageHeight),
                height
            );
        }
        
        // If bounded in both dimensions, pick the largest preferred
        // zoom level that fits
        else if
        (
            widthPref == MeasureSpec.AT_MOST
            && heightPref == MeasureSpec.AT_MOST
        )
        {
            // Example: an 800x600 image in a 700x500 bound fails 3, 2, 1.5 and 1, then 2/3 gives
            // 533x400, so index 4 is chosen.
            int zoomIndex = 0;
            for(int i = 0; i < preferredZoom.length; i++)
            {
                if
                (
                    imageWidth * preferredZoom[i] <= width
                    && imageHeight * preferredZoom[i] <= height
                )
                {
                    zoomIndex = i;
                    break;
                }
            }
            
            L.d("Help screen zoom: " + preferredZoom[zoomIndex]);
            setMeasuredDimension
            (
                (int)(imageWidth * preferredZoom[zoomIndex]),
                (int)(imageHeight * preferredZoom[zoomIndex])
            );
        }
        
        // Otherwise use the image size 1:1
        else
        {
            // Reached for UNSPECIFIED or mixed AT_MOST/UNSPECIFIED specs.
            setMeasuredDimension(imageWidth, imageHeight);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        if(full != null)
        {
            canvas.drawBitmap(getBg(), null, full, bgPaint);
            
            // Get approximate text line height
            textPaint.getTextBounds("Af", 0, 2, tBounds);
            float textH = (float)(tBounds.height());
            float textBottomDelta
                = (float)(textH + (float)tBounds.top);
            
            // Draw text
            for(TextElement t : texts[currentScreen])
            {
                // Each label block is centred vertically on its anchor, and lines are stacked one
                // text size apart.
                for(int i = 0; i < t.lines.length; i++)
                {
                    String line = t.lines[i];
                    textPaint.getTextBounds(line, 0, line.length(), tBounds);
                    L.d("Text bounds: " + tBounds);
                    // x centres the line on t.x. y starts at the block top, which is the anchor
                    // minus half of lines*textSize, steps down one text size per line, and
                    // subtracts ascent (negative) so the baseline sits below that top. Example:
                    // height 400, size 20, two lines at y 0.25 give a top of 100 - 20 = 80.
                    canvas.drawText
                    (
                        line,
                        t.x * width - tBounds.width() / 2,
                        t.y * height - (textPaint.getTextSize() * t.lines.length) / 2f
                            + textPaint.getTextSize() * i
                            -textPaint.ascent(),
                        textPaint
                    );
                }
            }
        }
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        width = w;
        height = h;
        
        full = new RectF(0, 0, w, h);
        
        // Set text size
        textPaint.setTextSize(h / 20f);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }
    
    public Bitmap getBg()
    {
        Bitmap bg;
        
        if(currentBg != null)
        {
            bg = currentBg.get();
            if(bg != null) return bg;
        }
        
        bg
            = BitmapFactory.decodeResource
            (
                getResources(),
                backgrounds[currentScreen],
                bfOpts
            );
        currentBg = new SoftReference<Bitmap>(bg);
        return bg;
    }
    
    /**
     * A label position and its text, already split into display lines when the element is built.
     */
    private static class TextElement
    {
        public String text, lines[];
        public float x, y;
        
        public TextElement(double x, double y, int textId)
        {
            this(x, y, textId, 1);
        }
        
        public TextElement(double x, double y, int textId, int lines)
        {
            this.x = (float)x;
            this.y = (float)y;
            // The string is resolved once at construction, which happens when the view itself is
            // constructed, since texts is a field initializer.
            this.text = T.t(textId);
            
            if(lines < 2)
            {
                this.lines = new String[] { this.text };
            }
            else
            {
                // Divide at N equal intervals
                this.lines = new String[lines];
                String substr = this.text;
                for(int i = 0; i < lines; i++)
                {
                    // Find next space if possible
                    int index = this.text.length() / lines;
                    // Later pieces are shorter than the original text, so the target is clamped to
                    // what remains.
                    if(index > substr.length()) index = substr.length();
                    while(index < substr.length()
                        && substr.charAt(index) != ' ')
                    {
                        index++;
                    }
                    L.d("index: " + index);
                    L.d("String: \"" + substr + "\"");
                    
                    // Add text
                    this.lines[i] = substr.substring(0, index);
                    
                    // Skips the space the piece stopped on. When index is at or past the last
                    // character, it is not advanced, and substring(index) can then leave an empty
                    // remainder.
                    if(index < substr.length() - 1) index++;
                    substr = substr.substring(index);
                }
                
                // See if we got too many entries somehow
                while(this.lines.length > 1
                    && this.lines[this.lines.length - 1].length() == 0)
                {
                    String[] newArr = new String[this.lines.length - 1];
                    System.arraycopy(this.lines, 0, newArr, 0, newArr.length);
                    this.lines = newArr;
                }
            }
        }
    }
}
