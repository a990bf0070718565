package com.brivonix.vega.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivonix.vega.android.components.SeatView;

import java.util.ArrayList;
import java.util.List;

/**
 * Winner animation manager.
 */
public class AnimationManager {

    /**
     * Shows chips moving from the pot to the winners' seats; one animator per seat.
     */
    private Context context;
    private LinearLayout.LayoutParams paramsForView;

    private List<ImageTranslateAnimator> translateAnimatorList = new ArrayList<>();

    private ImageView potChips;
    private FrameLayout animCntr;
    private boolean isPaused = false;

    /**
     * Creates new instance of {@link AnimationManager}
     *
     * @param context    application context.
     * @param potChips   reference to pot chips image view. Need to get pot bank location.
     * @param fl_animCnt reference to animation container frame layout.
     */
    public AnimationManager(Context context, ImageView potChips, FrameLayout fl_animCnt) {
        this.context = context;
        this.potChips = potChips;
        this.animCntr = fl_animCnt;
        paramsForView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsForView.gravity = Gravity.CENTER;
    }

    /**
     * Pause animation manager.
     */
    public void pause() {
        isPaused = true;
    }

    /**
     * Resume animation manager.
     */
    public void resume() {
        isPaused = false;
    }

    /**
     * Creates new instance of {@link ImageTranslateAnimator} to animate chips from pot bank to seat.
     *
     * @param block      reference to block to which chips must be moved.
     * @param chipAmount amount to show that sum of the chips at target bitmap with amount text.
     */
    public void addWinnerAnimation(SeatView block, long chipAmount) {
        // Ignored while paused, or when the seat is hidden or already has an animator.
        if (isPaused || isAddedOrInvisible(block)) {
            return;
        }
        int[] coordsFrom = new int[2];
        potChips.getLocationOnScreen(coordsFrom);
        int fromX = coordsFrom[0];
        int fromY = coordsFrom[1];

        int[] coordsTo = new int[2];
        final View viewTo = block;
        // The bitmap is built before the target is worked out, since the target centres it on the
        // seat.
        Bitmap bmpChips = DrawingUtils.drawChipsBitmap(chipAmount, 5, 3, false);
        viewTo.getLocationOnScreen(coordsTo);
        // Centres the chips on the seat: a seat at x 100 with width 200 and a 40 wide bitmap gives
        // 100 + 100 - 20 = 180.
        int toX = coordsTo[0] + (viewTo.getWidth() / 2) - (bmpChips.getWidth() / 2);
        int toY = coordsTo[1] + (viewTo.getHeight() / 2) - (bmpChips.getHeight() / 2);
        ImageTranslateAnimator translateAnimator = new ImageTranslateAnimator(context, animCntr, bmpChips, fromX, fromY, toX, toY);
        // The seat id is what isAddedOrInvisible compares to stop a second animator for the same
        // seat.
        translateAnimator.setBlockID(block.getId());
        translateAnimatorList.add(translateAnimator);
    }

    /**
     * Hides the animated chips at all.
     */
    public void clearWinnerAnimation() {
        for (ImageTranslateAnimator translateAnimator : translateAnimatorList) {
            translateAnimator.cancel();
        }
        // Removes the chip views from the container after cancelling so none stay on screen.
        animCntr.removeAllViews();
        translateAnimatorList.clear();
    }

    /**
     * Starts the added animations, or clears them while paused.
     *
     * @param durationInMillis animation duration.
     */
    public void startWinnerAnimation(long durationInMillis) {
        if (!isPaused) {
            // Raised so the chips are drawn above the table views.
            animCntr.bringToFront();
            for (ImageTranslateAnimator translateAnimator : translateAnimatorList) {
                translateAnimator.setAnimationTime(durationInMillis);
                translateAnimator.startAnimation();
            }
        } else {
            // Animators added before the pause are discarded rather than started.
            clearWinnerAnimation();
        }
    }

    /**
     * Searches for animation at specified view.
     *
     * @param block specified not null view component.
     * @return {@code true} if the view is invisible or gone, or an animator is already added for it, otherwise {@code false}.
     */
    private boolean isAddedOrInvisible(SeatView block) {
        if (block.getVisibility() == View.GONE || block.getVisibility() == View.INVISIBLE) {
            return true;
        } else {
            for (ImageTranslateAnimator translateAnimator : translateAnimatorList) {
                // Seats are matched by view id, so seats sharing an id count as the same target.
                if (translateAnimator.getBlockID() == block.getId()) {
                    return true;
                }
            }
        }
        return false;
    }
}
