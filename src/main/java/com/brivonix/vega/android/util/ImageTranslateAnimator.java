/*
 * Slides a bitmap across a container as a one-off visual effect. The constructor adds a hidden
 * ImageView holding the bitmap to the given ViewGroup and brings that group to the front.
 * startAnimation builds a fresh translate animation from the stored coordinates and duration, and
 * the view is visible only while that animation runs.
 */
package com.brivonix.vega.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageTranslateAnimator {

    private Bitmap bitmap;
    private ImageView imageView;
    private int fromX, fromY, toX, toY;
    private Context context;
    private Animation animation;
    private LinearLayout.LayoutParams paramsForView;
    /**
     * Duration in milliseconds. It is read when startAnimation builds the animation, so
     * setAnimationTime must be called before startAnimation to take effect.
     */
    private long time = 1000;
    private ViewGroup animCntr;
    /**
     * Kept only as a tag for callers; nothing here reads it.
     */
    private int blockID;

    public ImageTranslateAnimator(Context cntx, ViewGroup viewGroup,
            Bitmap bit, int fromX, int fromY, int toX, int toY) {

        this.bitmap = bit;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        this.context = cntx;
        this.animCntr = viewGroup;

        paramsForView = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsForView.gravity = Gravity.CENTER;

        setView();
    }

    public void setAnimationTime(long miliSec) {
        time = miliSec;
    }

    /**
     * Clearing first stops any run still in progress, so a repeated call restarts from the start
     * offset.
     */
    public void startAnimation() {
        setAnimation();
        imageView.clearAnimation();
        imageView.startAnimation(animation);
    }

    /**
     * Hides the view and stops the animation; the view stays in the container, so startAnimation
     * can be called again.
     */
    public void cancel() {
        imageView.setVisibility(View.INVISIBLE);
        imageView.clearAnimation();
    }

    private void setView() {
        imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setPadding(1, 1, 1, 1);
        imageView.setAdjustViewBounds(true);
        imageView.setVisibility(View.INVISIBLE);
        // The view remains in the container for the animator's lifetime; nothing here removes it.
        animCntr.addView(imageView, paramsForView);
        animCntr.bringToFront();
    }

    private void setAnimation() {
        // TranslateAnimation takes the pairs as (fromX, toX, fromY, toY), unlike this class's
        // constructor order. The values are pixel offsets from the view's laid-out position.
        animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(time);
        // Applies the start offset before the animation begins, so the view does not flash at its
        // laid-out position.
        animation.setFillBefore(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void setBlockID(int blockID) {
        this.blockID = blockID;
    }

    public int getBlockID() {
        return blockID;

    }
}
