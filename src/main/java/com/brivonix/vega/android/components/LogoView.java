/*
 * Draws the logo, either in a mirrored form or as a progress display, with a size that keeps a
 * default aspect ratio. setProgress records a start and target progress plus the time it was set.
 * ProgressAnimation then eases the drawn progress toward the target on each frame and keeps a
 * smoothed speed value. onDraw passes both values to LogoRenderer, along with the size stored by
 * onSizeChanged.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.LogoRenderer;
import com.brivonix.vega.android.util.ViewUtil;
import com.meldaza.wheepoker.R;

import java.util.Random;

public class LogoView extends View
{
    public static final Logger L = LoggerFactory.createLogger(LogoView.class);
    
    /**
     * Sentinel values for setProgress; -1 is also stored in progress to mean progress is not
     * shown.
     */
    public static float PROGRESS_OFF = -1.0f;
    public static float PROGRESS_FULL = 2.0f;
    
    /**
     * Default width is a fixed fraction of LogoRenderer.WIDTH.
     */
    private static final float DEFAULT_WIDTH
        = LogoRenderer.WIDTH / 5f * 1.08f;
    /**
     * These are static but recomputed by every constructor from that instance's mirror flag, so
     * all instances share the values last set.
     */
    private static float DEFAULT_HEIGHT;
    private static float DEFAULT_ASPECT;
    private int width, height;
    
    private boolean mirrorEffect = false;
    private float prevProgress = 0f;
    private float progress = -1f;
    private float progSpeed = 0f;
    private float nextProgress = 0f;
    private long nextTime = 0l;
    public final ProgressAnimation ANIMATION = new ProgressAnimation();
    
    public LogoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        ViewUtil.setLayerTypeSoft(this);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LogoView);
        mirrorEffect = a.getBoolean(0, false);
        
        if(mirrorEffect)
        {
            // The mirrored form needs extra height for the reflection below the logo.
            DEFAULT_HEIGHT
                = LogoRenderer.HEIGHT / 5f * 1.75f
                    + LogoRenderer.WIDTH / 5f * 0.04f;
        }
        else DEFAULT_HEIGHT
            = LogoRenderer.HEIGHT / 5f * 1.0f
                + LogoRenderer.WIDTH / 5f * 0.04f * 2f;
        
        DEFAULT_ASPECT = DEFAULT_WIDTH / DEFAULT_HEIGHT;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthPref = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightPref = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        
        // If we have exact value for one or more dimensions, keep the
        // default aspect ratio within them
        if(widthPref == MeasureSpec.EXACTLY
            && heightPref == MeasureSpec.EXACTLY)
        {
            setMeasuredDimension(width, height);
        }
        else if(widthPref == MeasureSpec.EXACTLY)
        {
            // Example: width 300 with aspect 1.5 gives height 200.
            setMeasuredDimension(width, (int)(width / DEFAULT_ASPECT));
        }
        else if(heightPref == MeasureSpec.EXACTLY)
        {
            setMeasuredDimension((int)(height * DEFAULT_ASPECT), height);
        }
        else if
        (
            widthPref == MeasureSpec.AT_MOST
            && heightPref == MeasureSpec.AT_MOST
        )
        {
            // An offered box wider than the default aspect is limited by height, and a narrower
            // one by width.
            float specifiedAspect = (float)width / (float)height;
            
            if(specifiedAspect > DEFAULT_ASPECT)
            {
                setMeasuredDimension
                (
                    (int)(height * DEFAULT_ASPECT),
                    height
                );
            }
            else
            {
                setMeasuredDimension
                (
                    width,
                    (int)(width / DEFAULT_ASPECT)
                );
            }
        }
        
        // Otherwise use the default size
        else
        {
            // Reached for UNSPECIFIED or mixed AT_MOST/UNSPECIFIED specs.
            setMeasuredDimension((int)DEFAULT_WIDTH, (int)DEFAULT_HEIGHT);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        if(mirrorEffect)
        {
            LogoRenderer.renderLogoWMirror(this.width, this.height, canvas);
        }
        else
        {
            LogoRenderer.renderLogo(this.width, this.height, canvas, progress, progSpeed);
        }
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        this.width = w;
        this.height = h;
    }
    
    public void setProgress(float prog)
    {
        long now = System.currentTimeMillis();
        // Exact float comparisons, so callers must pass the constants themselves to switch
        // progress off or full.
        if(prog == PROGRESS_OFF)
        {
            this.progress = -1f;
            this.nextProgress = 0f;
            this.prevProgress = 0f;
        }
        else if(prog == PROGRESS_FULL)
        {
            this.progress = 1f;
            this.nextProgress = 1f;
            this.prevProgress = 1f;
        }
        else if(this.progress == PROGRESS_OFF)
        {
            this.prevProgress = 0f;
            this.progress = this.prevProgress;
            this.nextProgress = prog;
            this.nextTime = now;
            this.progSpeed = 0f;
        }
        else
        {
            // A new target starts easing from the current drawn value, so progress stays
            // continuous.
            this.prevProgress = this.progress;
            this.nextProgress = prog;
            this.nextTime = now;
        }
        // Applied once right away so progress updates and a redraw is requested without waiting
        // for a frame. The null Transformation is never read.
        ANIMATION.applyTransformation(0f, null);
    }
    
    /**
     * The framework calls applyTransformation on each frame while the animation runs.
     * interpolatedTime is ignored, and progress comes from wall-clock time since the last
     * setProgress.
     */
    public class ProgressAnimation extends Animation
    {
        Random rand;
        
        private ProgressAnimation()
        {
            // Repeats forever, so the 2 s duration only sets the animation's cycle length and no
            // end is ever reached.
            setRepeatCount(INFINITE);
            setDuration(2000l);
            setInterpolator(new LinearInterpolator());
            rand = new Random();
        }
        
        @Override
        public void applyTransformation
        (
            float interpolatedTime,
            Transformation t
        )
        {
            if(progress != PROGRESS_OFF)
            {
                long now = System.currentTimeMillis();
                float time = (now - nextTime) / 1000f;
                
                // mixWeight = t/(t+1) is 0 at the moment of the call, 0.5 after 1 s and 0.75 after
                // 3 s. Progress therefore approaches the target without reaching it, e.g. from 0.2
                // toward 0.6 it reads 0.4 after 1 s.
                float mixWeight = (time / (time + 1f));
                // Falls off as 1/(t+1)^2, plus random jitter in [0, 0.8) that keeps some motion
                // after the progress settles.
                float speedMul = 1f / ((time + 1f) * (time + 1f))
                    + rand.nextFloat() * 0.8f;
                
                progress
                    = prevProgress
                        + (nextProgress - prevProgress) * mixWeight;
                // Exponential smoothing that keeps 5/6 of the old speed and adds 1/6 of the new
                // estimate on each frame.
                progSpeed
                    = (progSpeed * 5f
                        + (nextProgress - prevProgress) * speedMul) / 6f;
                
                invalidate();
            }
        }
    }
}
