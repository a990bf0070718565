/*
 * Draws one poker seat as a custom ViewGroup, painting everything on the canvas from SeatRenderer
 * paths laid out in unit coordinates, where the seat is 1 wide and HEIGHT/WIDTH tall. Callers pass
 * a PlayerInfo to showInfo. It turns the name and balance into glyph paths once, updates the
 * cards, avatar and gift, and picks a full or dimmed opacity. Game events then arrive through
 * runTimerFor, showAction, showWin, showLose and hideAction. The inner Animation subclasses write
 * shared fields such as zoom, alpha, timerProg and winPaint and then invalidate, and onDraw reads
 * those fields on each frame. Check mode swaps the cards for a checkbox, with a transparent child
 * view as its touch target. Seat-in mode shows a tappable sit-in label instead of a player.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.game.PokerAction;
import com.brivonix.vega.android.game.PokerSeatState;
import com.brivonix.vega.android.game.model.WinnerInfo;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CardRenderer;
import com.brivonix.vega.android.util.GiftRenderer;
import com.brivonix.vega.android.util.ImageHelpers;
import com.brivonix.vega.android.util.PersonRenderer;
import com.brivonix.vega.android.util.SeatRenderer;
import com.brivonix.vega.android.util.StringUtils;
import com.brivonix.vega.android.util.ViewUtil;
import com.meldaza.wheepoker.R;

import java.util.List;

/**
 * The view draws all its visuals in onDraw and has exactly one child, the invisible CheckArea.
 * Because the renderer shapes are static paths in unit space, the same geometry serves every pixel
 * size.
 */
public class SeatView extends ViewGroup {
    public static final Logger L = LoggerFactory.createLogger(SeatView.class);

    /**
     * The two opacities used for active and dimmed seats. ActivateAnimation fades toward one of
     * them, and setTransparencyF turns the result into a 0–255 byte, so 0.45 becomes (int)(255 ×
     * 0.45) = 114.
     */
    public static final float ACTIVATED_OPACITY = 1f;
    public static final float DEACTIVATED_OPACITY = 0.45f;

    /**
     * Redraws only the gift area for the next animation frame, so an animated gift does not
     * repaint the whole seat.
     */
    private Runnable updateGiftRunnable = new Runnable() {
        @Override
        public void run() {
            // The gift bounds are in unit coordinates and must be mapped to pixels with the same
            // zoom pivot that onDraw uses, otherwise the dirty rect would miss the zoomed gift.
            invalidate(
                    scaleX(SeatRenderer.GIFT_BOUNDS.left),
                    scaleY(SeatRenderer.GIFT_BOUNDS.top),
                    scaleX(SeatRenderer.GIFT_BOUNDS.right),
                    scaleY(SeatRenderer.GIFT_BOUNDS.bottom));
        }

        // Maps a unit x to a pixel x, zooming about the horizontal centre 0.5 and rounding. For
        // example, x = 0.25, zoom = 1.1 and width = 200 give ((−0.25 × 1.1) + 0.5) × 200 + 0.5 =
        // 45.5, which truncates to 45.
        private int scaleX(float unscaled) {
            return (int) (((unscaled - 0.5) * zoom + 0.5) * width + 0.5);
        }

        // Y is also multiplied by width, not height, because onDraw scales both axes by width. The
        // pivot is therefore half the seat height expressed in width units.
        private int scaleY(float unscaled) {
            float HALF_HEIGHT = SeatRenderer.HEIGHT * 0.5f / SeatRenderer.WIDTH;
            return (int) (((unscaled - HALF_HEIGHT) * zoom + HALF_HEIGHT) * width + 0.5f);
        }
    };
    /**
     * The seat always holds two card slots. Card.EMPTY marks an unused slot, so the arrays are
     * never null.
     */
    private Card[] cards;
    /**
     * One flag per card slot. When set, the card and its shadow are drawn faded; fadeOutCards and
     * highlightWinningCards set these flags.
     */
    private boolean[] translucent;
    private boolean showClosed;
    private boolean showOpen;
    private RectF timerClip;
    /**
     * Timer progress from 0 to 1, written by TimerAnimation and read by drawHeader to size the
     * orange fill.
     */
    private float timerProg;
    private WinnerAnimation winnerAnimation;
    /**
     * Whole-seat opacity as a byte from 0 to 255. At 255 onDraw draws directly, at 0 it draws
     * nothing, and any other value draws through an alpha layer.
     */
    private int alpha = 255;
    private boolean showTimer;
    private RectF bitmapDest;
    private Bitmap ava;
    private Handler giftAnimHandler;
    private boolean showAva;
    /**
     * Glyph outlines are built once per text change by preRenderText and then only filled on each
     * draw. These are reused where possible to avoid allocating a new Path each time.
     */
    private Path balancePath = new Path();
    private Path namePath = new Path();
    private Path seatInPath = new Path();
    private boolean activated = true;
    private TimerAnimation timerAnimation;
    private ActivateAnimation activateAnim;
    private PlayerInfo info;
    private boolean seatInDisplayed = false;
    private boolean onClickHookUp = false;
    private Path yXPath;
    /**
     * The outline and bounds of the sample text "yX", measured once. Its top and bottom give every
     * rendered string the same vertical extent, whatever glyphs it contains.
     */
    private RectF yXBounds;
    private boolean actionUp = false;
    private Path actionPath = new Path();
    /**
     * The header fill and the glow around the action text. showAction and showWin switch these to
     * action-specific paints, and hideAction resets headerBase.
     */
    private Paint headerBase = SeatRenderer.HD_BASE_PAINT;
    private Paint actionGlow = SeatRenderer.WHITE_GLOW;
    private boolean win = false;
    private int width;
    private int height;
    /**
     * A TimerBar.Timer whose start and end come from the wall clock when runTimerFor is called, so
     * other components can follow this seat's countdown.
     */
    private FakeTimer fakeTimer;
    private ZoomAnimation zoomAnimation;
    /**
     * In user-player mode the seat measures 14% larger, and showInfo leaves the cards alone.
     */
    private boolean userPlayerMode;
    /**
     * Non-null means the current animated gift has been precached. The field is reset to null by
     * showInfo whenever the gift id changes.
     */
    private Bitmap[] precachedFrames = null;
    private boolean checkMode = false;
    private boolean checked = false;
    private boolean checkPressed = false;
    private View checkArea;
    private View.OnClickListener checkListener = null;
    /**
     * A private copy of the shared win glow. WinnerAnimation changes its alpha, path effect and
     * shader on every frame without touching SeatRenderer.WIN_GLOW.
     */
    private Paint winPaint = new Paint(SeatRenderer.WIN_GLOW);
    /**
     * Scale factor applied about the seat centre. A value of 1 means no zoom. Timer, action and
     * activate animations change it, and clear resets it.
     */
    private float zoom = 1f;
    /**
     * Optional layout hints from XML. They stay null unless both coordinates were given.
     */
    private PointF markerLand = null;
    private PointF markerDir = null;
    private boolean markerTallStack = false;

    /**
     * Builds a seat in a hidden, cleared state. clear() ends with GONE, so nothing shows until
     * showInfo or showSeatIn is called.
     */
    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewUtil.setLayerTypeSoft(this);

        // Both slots start as EMPTY and opaque so that onDraw and highlightWinningCards never see
        // a null card.
        cards = new Card[2];
        translucent = new boolean[2];
        for (int i = 0; i < cards.length; ++i) {
            cards[i] = Card.EMPTY;
            translucent[i] = false;
        }
        showClosed = false;
        // The timer clip starts as the header rectangle, widened by 0.1 on the left, top and
        // bottom so the orange fill is never cut at those edges. The right edge is recomputed from
        // timerProg on every draw.
        timerClip = new RectF(SeatRenderer.HEAD_BOUNDS);
        timerClip.left -= 0.1;
        timerClip.top -= 0.1;
        timerClip.bottom += 0.1;
        showAva = false;
        recalcBitmapRect();
        timerAnimation = new TimerAnimation();
        fakeTimer = new FakeTimer();
        activateAnim = new ActivateAnimation();
        preRenderSeatIn();
        winnerAnimation = new WinnerAnimation();

        zoomAnimation = new ZoomAnimation();

        clear();

        setWillNotDraw(false);

        // A transparent child placed over the closed-card area in onLayout. It is visible only in
        // check mode and turns taps there into checkbox toggles.
        checkArea = new CheckArea(context);
        super.addView(checkArea);
        checkArea.setVisibility(GONE);
        // checked is flipped before the external listener runs, so the listener sees the new value
        // through isChecked.
        checkArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                if (checkListener != null) checkListener.onClick(v);
                invalidate();
            }
        });

        // Attributes are read by index. 0 and 1 are the marker landing point, 2 and 3 its
        // direction, and 4 is the tall-stack flag. POSITIVE_INFINITY is the sentinel for "not
        // set".
        TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.SeatView);
        float mlx = params.getFloat(0, Float.POSITIVE_INFINITY);
        float mly = params.getFloat(1, Float.POSITIVE_INFINITY);
        float mdx = params.getFloat(2, Float.POSITIVE_INFINITY);
        float mdy = params.getFloat(3, Float.POSITIVE_INFINITY);
        // A point is created only when both of its coordinates are present. A half-specified point
        // is ignored, and the getter returns null.
        if (mlx != Float.POSITIVE_INFINITY && mly != Float.POSITIVE_INFINITY) {
            markerLand = new PointF(mlx, mly);
        }
        if (mdx != Float.POSITIVE_INFINITY && mdy != Float.POSITIVE_INFINITY) {
            markerDir = new PointF(mdx, mdy);
        }
        markerTallStack = params.getBoolean(4, false);
    }

    public PointF getMarkerLand() {
        return markerLand;
    }

    public PointF getMarkerDir() {
        return markerDir;
    }

    public boolean isMarkerTallStack() {
        return markerTallStack;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places the check area over the closed-card rectangle using the same zoom about the
        // centre as drawing. Here x uses width and y uses height, each zoomed about 0.5.
        checkArea.layout(
                (int) (((SeatRenderer.CLOSED_CARDS_BOUNDS.left - 0.5) * zoom + 0.5) * width + 0.5),
                (int) (((SeatRenderer.CLOSED_CARDS_BOUNDS.top - 0.5) * zoom + 0.5) * height + 0.5),
                (int) (((SeatRenderer.CLOSED_CARDS_BOUNDS.right - 0.5) * zoom + 0.5) * width + 0.5),
                (int) (((SeatRenderer.CLOSED_CARDS_BOUNDS.bottom - 0.5) * zoom + 0.5) * height + 0.5));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // If one dimension is fixed, the other follows the renderer's aspect ratio. The product is
        // taken before the integer division to keep precision.
        if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(w, h);
        } else if (wMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(w, w * SeatRenderer.HEIGHT / SeatRenderer.WIDTH);
        } else if (hMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(h * SeatRenderer.WIDTH / SeatRenderer.HEIGHT, h);
        } else if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
            // When both dimensions are only bounded, the available height sets the size, and the
            // width bound is not consulted.
            measureOptimalSize(h);
        } else {
            // In unspecified mode there is no height to go by, so the device height from the
            // application's system properties is used instead.
            VegaApplication app = VegaApplication.getInstance();
            int maxH = app.getSystemProperties().getHeight();
            measureOptimalSize(maxH);
        }
    }

    /**
     * Makes the seat 38% of the given height, or 14% more in user-player mode, keeping the
     * renderer's aspect ratio. For example, h = 1000 gives a height of 380, or 433 in user-player
     * mode.
     */
    private void measureOptimalSize(int h) {
        float scale = h * 0.38f / SeatRenderer.HEIGHT;
        if (userPlayerMode) {
            scale *= 1.14f;
        }
        setMeasuredDimension(
                (int) (SeatRenderer.WIDTH * scale),
                (int) (SeatRenderer.HEIGHT * scale));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        // These pixel sizes feed onDraw's unit-space scale, onLayout and the gift dirty rect.
        // Until the first size change they are 0, and nothing visible is drawn.
        this.width = w;
        this.height = h;
    }

    /**
     * Only stores the factor. Callers such as the animations invalidate on their own.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Takes a raw 0–255 value without clamping.
     */
    public void setTransparencyByte(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Clamps to the range 0 to 1 before converting. So −0.2 gives 0, 1.5 gives 255, and 0.5 gives
     * 127.
     */
    public void setTransparencyF(float alpha) {
        if (alpha < 0) alpha = 0;
        this.alpha = (int) (0xff * (alpha > 1 ? 1 : alpha));
    }

    @Override
    public void onDraw(Canvas inc) {
        int alphaSc;
        // A fully opaque seat skips the offscreen layer. Either branch saves, so the matching
        // restore at the end always balances the save.
        if (alpha == 0xff) {
            inc.save();
            alphaSc = 0;
        } else if (alpha == 0) {
            return;
        } else {
            // Partial opacity draws the whole seat into a layer that is composited once at alpha.
            // Overlapping parts then fade together instead of showing through each other.
            alphaSc = inc.saveLayerAlpha(null, alpha, Canvas.ALL_SAVE_FLAG);
        }
        // From here on, one unit is the view width on both axes, which matches the coordinates of
        // the SeatRenderer paths.
        inc.scale(width, width);
        if (zoom != 1f) {
            // Zooms about the centre of the seat in unit space.
            inc.scale(zoom, zoom, 0.5f, 0.5f * SeatRenderer.HEIGHT / SeatRenderer.WIDTH);
        }
        // The drawing order sets the stacking: background first, then cards, avatar and gift,
        // balance, seat-in label, checkbox and win glow, with the header last so it covers them
        // all.
        inc.drawPath(SeatRenderer.BG_BORDER, SeatRenderer.OUTER_SHADOW);
        inc.drawPath(SeatRenderer.BG_BORDER, SeatRenderer.TRANSLUCENT_BLACK);
        inc.drawPath(SeatRenderer.BOTTOM_HL_PATH, SeatRenderer.BOTTOM_HL_PAINT);
        inc.drawPath(SeatRenderer.TOP_HL_PATH, SeatRenderer.TOP_HL_PAINT);
        inc.drawPath(SeatRenderer.LEFT_HL, SeatRenderer.LEFT_HL_PAINT);
        inc.drawPath(SeatRenderer.RIGHT_HL, SeatRenderer.RIGHT_HL_PAINT);
        if (showClosed && !checkMode) {
            // two passes over both closed cards
            for (int pass = 0; pass < 2; ++pass) {
                for (int i = 0; i < 2; ++i) {
                    inc.save();
                    inc.translate(SeatRenderer.CARD_BOUNDS[i].left, SeatRenderer.CARD_BOUNDS[i].top);
                    inc.scale(SeatRenderer.CARD_BOUNDS[i].width(), SeatRenderer.CARD_BOUNDS[i].width());
                    inc.translate(CardRenderer.CLOSED_FINAL_DX[i], 0);
                    inc.rotate(CardRenderer.CLOSED_FINAL_ROT[i], 0.5f, 0.5f * CardRenderer.HEIGHT / CardRenderer.WIDTH);
                    // Each card is mapped into its own unit box scaled by the card width, then
                    // shifted and rotated about the card centre into its fanned pose.
                    CardRenderer.renderClosedCard(inc, pass == 0);
                    inc.restore();
                }
            }
        }
        if (showOpen && !checkMode) {
            // draw shadows first
            for (int i = 0; i < 2; ++i) {
                inc.save();
                inc.translate(SeatRenderer.CARD_BOUNDS[i].left, SeatRenderer.CARD_BOUNDS[i].top);
                inc.scale(SeatRenderer.CARD_BOUNDS[i].width(), SeatRenderer.CARD_BOUNDS[i].width());
                if (translucent[i]) {
                    CardRenderer.renderWeakShadow(inc);
                } else {
                    CardRenderer.renderShadow(inc);
                }
                inc.restore();
            }
            // then draw cards themselves
            for (int i = 0; i < 2; ++i) {
                inc.save();
                inc.translate(SeatRenderer.CARD_BOUNDS[i].left, SeatRenderer.CARD_BOUNDS[i].top);
                inc.scale(SeatRenderer.CARD_BOUNDS[i].width(), SeatRenderer.CARD_BOUNDS[i].width());
                CardRenderer.renderCard(inc, cards[i], translucent[i]);
                inc.restore();
            }
        }
        if (showAva) {
            // The layer is bounded to the avatar box, so the bitmap's overflow from
            // recalcBitmapRect is trimmed to that box.
            int sc = inc.saveLayer(SeatRenderer.AVA_BOUNDS, null, Canvas.ALL_SAVE_FLAG);
            if (ava == null) {
                inc.save();
                inc.translate(SeatRenderer.AVA_BOUNDS.left, SeatRenderer.AVA_BOUNDS.top);
                inc.scale(SeatRenderer.AVA_BOUNDS.width(), SeatRenderer.AVA_BOUNDS.width());
                // With no photo, a default background and silhouette fill the avatar box.
                inc.drawPaint(PersonRenderer.DEFAULT_BG);
                inc.drawPath(PersonRenderer.PERSON, PersonRenderer.DEFAULT_FILL);
                inc.drawPath(PersonRenderer.PERSON, PersonRenderer.DEFAULT_CONTOUR);
                inc.restore();
            } else {
                inc.drawBitmap(ava, null, bitmapDest, SeatRenderer.FILTER_BITMAP);
            }
            // Drawn inside the avatar layer, the erase path affects only the avatar pixels before
            // the layer is merged back onto the seat.
            inc.drawPath(SeatRenderer.AVA_ERASE_AREA, SeatRenderer.CLEAR);
            inc.restoreToCount(sc);
            Integer giftId = info.getGiftId();
            // Any pending gift frame is cancelled on every avatar draw, so at most one delayed
            // redraw is queued at a time.
            if (giftAnimHandler != null) {
                giftAnimHandler.removeCallbacks(updateGiftRunnable);
            }
            if (giftId != null) {
                inc.save();
                inc.translate(SeatRenderer.GIFT_BOUNDS.left, SeatRenderer.GIFT_BOUNDS.top);
                inc.scale(SeatRenderer.GIFT_BOUNDS.width(), SeatRenderer.GIFT_BOUNDS.width());
                // precachedFrames is used here only as a flag that precaching has finished for the
                // current gift.
                boolean precached = precachedFrames != null;
                boolean animated = GiftRenderer.isAnimated(giftId);
                if (animated && giftAnimHandler == null) {
                    giftAnimHandler = new Handler();
                }
                // For a precached animated gift, renderFrame draws a frame and returns the delay
                // until the next one. A delay of zero or less stops the loop.
                if (animated && precached) {
                    int nextDelay = GiftRenderer.renderFrame(inc, giftId);
                    if (nextDelay > 0) {
                        giftAnimHandler.postDelayed(updateGiftRunnable, nextDelay);
                    }
                } else {
                    GiftRenderer.render(inc, giftId);
                }
                if (animated && !precached) {
                    // Frames are built off the UI thread. A posted callback then stores them on the
                    // UI thread, only if the seat still shows the same gift, and triggers a redraw,
                    // which takes the precached branch.
                    final Integer precacheId = giftId;
                    final Handler handler = giftAnimHandler;
                    new Thread() {
                        @Override
                        public void run() {
                            final Bitmap[] frames = GiftRenderer.precache(precacheId);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // info is read when the callback runs, not when the thread
                                    // started. A gift change made in between discards the frames.
                                    if (info != null && precacheId.equals(info.getGiftId())) {
                                        precachedFrames = frames;
                                        updateGiftRunnable.run();
                                    }
                                }
                            });
                        }
                    }.start();
                }
                inc.restore();
            }
        }
        // Each text path is drawn twice: first with a thin dark paint, then with the white fill.
        if (balancePath != null) {
            inc.drawPath(balancePath, SeatRenderer.BLACK_THIN);
            inc.drawPath(balancePath, SeatRenderer.WHITE);
        }
        // The sit-in label glows over the seat body. drawHeader then skips the header base in this
        // mode.
        if (seatInDisplayed) {
            inc.drawPath(SeatRenderer.HD_HL_GLOW, SeatRenderer.WEAK_MAIN_GLOW);
            inc.drawPath(seatInPath, SeatRenderer.TRANSLUCENT_WHITE);
        }
        // In check mode the cards are hidden and a checkbox is drawn in their place. The tick
        // appears only when checked, and a glow appears while the check area is pressed.
        if (checkMode) {
            inc.drawPath(SeatRenderer.CHECK_BASE, SeatRenderer.CHECK_SHADOW);
            if (checked) {
                inc.drawPath(SeatRenderer.CHECK_BASE, SeatRenderer.CHECK_BASE_STROKE);
                inc.drawPath(SeatRenderer.CHECK_BASE, SeatRenderer.CHECK_BASE_FILL);
                inc.drawPath(SeatRenderer.CHECK, SeatRenderer.CHECK_SHADOW);
                inc.drawPath(SeatRenderer.CHECK, SeatRenderer.CHECK_BASE_STROKE);
                inc.drawPath(SeatRenderer.CHECK, SeatRenderer.CHECK_FILL);
                if (checkPressed) {
                    inc.drawPath(SeatRenderer.CHECK_BASE, SeatRenderer.CHECK_GLOW1);
                    inc.drawPath(SeatRenderer.CHECK, SeatRenderer.CHECK_GLOW1);
                }
            } else {
                inc.drawPath(SeatRenderer.CHECK_BASE, SeatRenderer.CHECK_BASE_STROKE);
                inc.drawPath(SeatRenderer.CHECK_BASE, SeatRenderer.CHECK_BASE_FILL);
                if (checkPressed) {
                    inc.drawPath(SeatRenderer.CHECK_BASE, SeatRenderer.CHECK_GLOW1);
                }
            }
        }
        // win is set by showWin and cleared when WinnerAnimation ends. winPaint's alpha and shader
        // are animated in the meantime.
        if (win) {
            inc.drawPath(SeatRenderer.WIN_GLOW_PATH, winPaint);
        }
        drawHeader(inc);
        // This restore must match the branch chosen at the top: plain restore after save,
        // restoreToCount after saveLayerAlpha.
        if (alpha == 0xff) {
            inc.restore();
        } else {
            inc.restoreToCount(alphaSc);
        }
    }

    /**
     * Draws the name bar: a clipped shadow, a base tinted by the current action, an optional
     * orange timer fill, highlights, and then either the action or win text or the player name.
     */
    private final void drawHeader(Canvas inc) {
        inc.save();
        inc.clipRect(SeatRenderer.HEAD_SHD_BOUNDS);
        inc.drawPath(SeatRenderer.HD_SHADOW, SeatRenderer.SHADOW);
        inc.restore();
        // The base and its side shade are left out in seat-in mode. The lighter shade is used
        // while an action or win is shown.
        if (!seatInDisplayed) {
            inc.drawPath(SeatRenderer.HD_BASE, headerBase);
            if (!actionUp && !win) {
                inc.drawPath(SeatRenderer.HD_BASE, SeatRenderer.HD_BASE_SIDE_SHADE);
            } else {
                inc.drawPath(SeatRenderer.HD_BASE, SeatRenderer.HD_BASE_SIDE_SHADE_L);
            }
        }
        // The orange fill grows from the header's left edge by progress. For example, head bounds
        // from 0.1 to 0.9 at timerProg 0.5 put the clip's right edge at 0.5.
        if (showTimer) {
            timerClip.right = SeatRenderer.HEAD_BOUNDS.left
                    + (SeatRenderer.HEAD_BOUNDS.right - SeatRenderer.HEAD_BOUNDS.left) * timerProg;
            inc.save();
            inc.clipRect(timerClip);
            inc.drawPath(SeatRenderer.HD_BASE, SeatRenderer.ORANGE);
            inc.restore();
        }
        inc.drawPath(SeatRenderer.HD_TOP_HL, SeatRenderer.HD_TOP_HL_WHITE);
        inc.drawPath(SeatRenderer.HD_BOTTOM_HL, SeatRenderer.HD_BOTTOM_HL_WHITE);
        if (!seatInDisplayed) {
            inc.drawPath(SeatRenderer.HD_BOTTOM_COLOR_HL_SMALL,
                    (actionUp || win)
                            ? SeatRenderer.HD_BOTTOM_WHITE_HL_SMALL
                            : SeatRenderer.HD_BOTTOM_MAIN_HL_SMALL);
            inc.drawPath(SeatRenderer.HD_BOTTOM_COLOR_HL_SMALL,
                    (actionUp || win)
                            ? SeatRenderer.HD_BOTTOM_WHITE_HL_SMALL_B
                            : SeatRenderer.HD_BOTTOM_MAIN_HL_SMALL_B);
        }
        if (showTimer) {
            inc.save();
            inc.clipRect(timerClip);
            inc.drawPath(SeatRenderer.HD_BOTTOM_COLOR_HL_SMALL, SeatRenderer.HD_BOTTOM_ORANGE_HL_SMALL);
            inc.drawPath(SeatRenderer.HD_BOTTOM_COLOR_HL_SMALL, SeatRenderer.HD_BOTTOM_ORANGE_HL_SMALL_B);
            inc.restore();
        }
        // The action text replaces the name while an action or win is up. The name returns after
        // hideAction, or when WinnerAnimation clears win.
        if (actionUp || win) {
            if (actionPath != null) {
                inc.drawPath(SeatRenderer.HD_HL_GLOW, actionGlow);
                inc.drawPath(actionPath, SeatRenderer.WHITE_THIN);
                inc.drawPath(actionPath, SeatRenderer.BLACK);
            }
        } else {
            if (namePath != null) {
                inc.drawPath(namePath, SeatRenderer.BLACK_THIN);
                inc.drawPath(namePath, SeatRenderer.WHITE);
            }
        }
        // This glow is drawn again after the header so it also shows over it in seat-in mode.
        if (seatInDisplayed) {
            inc.drawPath(SeatRenderer.HD_HL_GLOW, SeatRenderer.WEAK_MAIN_GLOW);
        }
    }

    public void setAva(Bitmap ava) {
        this.ava = ava;
        recalcBitmapRect();
        invalidate();
    }

    /**
     * Fits the photo into the avatar box by cover-cropping. The box is filled and the excess is
     * clipped later by the avatar layer. Nothing changes when ava is null, because onDraw does not
     * use bitmapDest then.
     */
    private void recalcBitmapRect() {
        if (ava != null) {
            float ar = SeatRenderer.AVA_BOUNDS.width() / SeatRenderer.AVA_BOUNDS.height();
            float bar = (float) ava.getWidth() / (float) ava.getHeight();
            // A wider photo keeps the box height and is centred horizontally with equal overflow
            // on both sides. For example, with a 1×1 box and a 200×100 photo (bar = 2), x = −0.5
            // and w = 1.5, so the photo spans 2 units across the 1-unit box.
            if (bar > ar) {
                float x = (ar - bar) * SeatRenderer.AVA_BOUNDS.height() / 2f;
                float y = 0;
                float w = SeatRenderer.AVA_BOUNDS.width()
                        + (bar - ar) * SeatRenderer.AVA_BOUNDS.height() / 2f;
                float h = SeatRenderer.AVA_BOUNDS.height();
                bitmapDest = new RectF(
                        SeatRenderer.AVA_BOUNDS.left + x, SeatRenderer.AVA_BOUNDS.top + y,
                        SeatRenderer.AVA_BOUNDS.left + w, SeatRenderer.AVA_BOUNDS.top + h);
            } else {
                // A taller or equal photo keeps the box width and is top-aligned, so the bottom
                // overflows. For example, a 100×200 photo (bar = 0.5) gets a height of 2 in a
                // 1-unit-tall box.
                bitmapDest = new RectF(
                        SeatRenderer.AVA_BOUNDS.left, SeatRenderer.AVA_BOUNDS.top,
                        SeatRenderer.AVA_BOUNDS.right, SeatRenderer.AVA_BOUNDS.width() / bar + SeatRenderer.AVA_BOUNDS.top);
            }
        }
    }

    /**
     * Applies a full player snapshot and rebuilds only what differs from the previous PlayerInfo.
     * Passing null hides and clears the seat. Passing the same mutated instance again makes every
     * comparison equal, so text, photo and gift are not refreshed.
     */
    public void showInfo(PlayerInfo info) {
        // Seat-in is dropped first because clear() does nothing while seat-in is shown.
        if (seatInDisplayed) {
            clearSeatIn();
        }
        PlayerInfo oldInfo = this.info;
        this.info = info;
        if (info == null) {
            clear();
        } else {
            // Text paths are expensive to build, so they are rebuilt only when the value changed
            // or on the first info.
            if (info.getBalance() != null && (oldInfo == null || !info.getBalance().equals(oldInfo.getBalance()))) {
                String text = T.chips(info.getBalance());
                preRenderBalance(text);
            }
            if (info.getName() != null && (oldInfo == null || !info.getName().equals(oldInfo.getName()))) {
                String text = info.getName();
                preRenderName(text);
            }
            // In user-player mode the cards are managed elsewhere and left untouched here.
            if (!userPlayerMode) {
                // hasCards drives the closed-card backs only while the cards are not open. Open
                // cards then come from showCards.
                if (info.getHasCards() != null && !info.isOpenCards()) {
                    showClosed = info.getHasCards();
                }
                showCards(info.getCards());
            }
            showAva = true;
            // The remote image is requested only when the URL changes. Switching to no URL resets
            // the avatar to the default silhouette.
            if (info.getPhotoUrl() != null && (oldInfo == null || !info.getPhotoUrl().equals(oldInfo.getPhotoUrl()))) {
                ImageHelpers.drawRemoteImage(this, info.getPhotoUrl());
            } else if (info.getPhotoUrl() == null && (oldInfo == null || oldInfo.getPhotoUrl() != null)) {
                setAva(null);
            }
            // A new gift id drops the precached frames so that onDraw precaches the new gift's
            // frames.
            if (info.getGiftId() != null && (oldInfo == null || !info.getGiftId().equals(oldInfo.getGiftId()))) {
                precachedFrames = null;
            }
            setVisibility(VISIBLE);
            invalidate();
            // This comes after setVisibility(VISIBLE) because activate and deactivate do nothing
            // while the view is hidden.
            activateOrDeactivate();
        }
    }

    /**
     * In check mode the balance line shows a bet count instead. It has no effect without info or
     * outside check mode.
     */
    public void showBetCount(int betCount) {
        if (info != null && checkMode) {
            preRenderBalance(Integer.toString(betCount));
            invalidate();
        }
    }

    public PlayerInfo getInfo() {
        return info;
    }

    /**
     * A non-empty list turns the cards face up, replacing any closed backs, and marks the current
     * info as having cards. A null or empty list hides the open cards but leaves the closed backs
     * as they were.
     */
    public void showCards(List<Card> cards) {
        if (cards != null && cards.size() != 0) {
            clearCards();
            showClosed = false;
            for (int i = 0; i < cards.size(); i++) {
                this.cards[i] = cards.get(i);
                translucent[i] = false;
            }
            showOpen = true;
            getInfo().setHasCards(true);
            invalidate();
        } else {
            showOpen = false;
            translucent[0] = false;
            translucent[1] = false;
            invalidate();
        }
    }

    public void clearCards() {
        showClosed = false;
        cards[0] = Card.EMPTY;
        cards[1] = Card.EMPTY;
        showOpen = false;
    }

    protected void fadeOutCards() {
        for (int i = 0; i < cards.length; i++) {
            translucent[i] = true;
        }
    }

    /**
     * Cards are matched with List.contains, so Card equality decides which ones stay opaque. Cards
     * not in the list are faded.
     */
    protected void highlightWinningCards(List<Card> winningCards) {
        for (int i = 0; i < cards.length; i++) {
            Card displayedCard = cards[i];
            translucent[i] = !winningCards.contains(displayedCard);
        }
    }

    /**
     * Resets the seat to empty and hidden, including its zoom and click handler. It does nothing
     * while the seat-in label is shown, so showSeatIn calls it before setting that flag.
     */
    public void clear() {
        if (!seatInDisplayed) {
            if (balancePath != null) {
                balancePath.reset();
            }
            namePath = null;
            showAva = false;
            clearGameData();
            showClosed = false;
            setClickable(false);
            onClickHookUp = false;
            setVisibility(GONE);
            this.info = null;
            setZoom(1f);
        }
    }

    /**
     * Starts the countdown bar together with a zoom toward 1.1. Any action shown is hidden first
     * so the name reappears under the timer.
     */
    public void runTimerFor(long millis) {
        if (actionUp) hideAction();
        if (fakeTimer != null) fakeTimer.init(millis);
        AnimationSet anset = new AnimationSet(false);
        // A negative time gives a zero-length timer instead of an invalid duration.
        long duration = millis < 0 ? 0 : millis;
        timerAnimation.setDuration(duration);
        anset.addAnimation(timerAnimation);
        // From and to are set to the current zoom before clearAnimation. If clearing the running
        // animation reports its end, onAnimationEnd then sees to equal the current zoom and does
        // not snap to 1 unless zoom is already 1.
        zoomAnimation.setFrom(zoom);
        zoomAnimation.setTo(zoom);
        clearAnimation();
        zoomAnimation.setTo(1.1f);
        anset.addAnimation(zoomAnimation);
        startAnimation(anset);
    }

    public TimerBar.Timer getCurrentTimer() {
        return fakeTimer;
    }

    public void hideTimer() {
        showTimer = false;
        clearAnimation();
    }

    /**
     * Builds the localized sit-in label once. showSeatIn only switches it on.
     */
    public void preRenderSeatIn() {
        seatInPath = preRenderText(T.t(com.facebook.android.R.string.sit_in), SeatRenderer.SEAT_IN_BOUNDS, null);
    }

    private void preRenderBalance(String text) {
        balancePath = preRenderText(text, SeatRenderer.BALANCE_BOUNDS, balancePath);
    }

    public void preRenderAction(String text) {
        actionPath = preRenderText(text, SeatRenderer.NAME_BOUNDS, actionPath);
    }

    /**
     * Turns text into a glyph outline fitted inside dest and returns it, reusing the given path
     * when there is one. The height comes from the "yX" sample, so every string gets the same
     * vertical extent.
     */
    private Path preRenderText(String text, RectF dest, Path reuse) {
        measureSample();
        Path p;
        if (reuse == null) {
            p = new Path();
        } else {
            reuse.reset();
            p = reuse;
        }
        SeatRenderer.REF_TEXT_PAINT.getTextPath(text, 0, text.length(),
                0, 0, p);
        Matrix m = new Matrix();
        p.transform(m);
        RectF bounds = new RectF();
        p.computeBounds(bounds, true);
        bounds.top = yXBounds.top;
        bounds.bottom = yXBounds.bottom;

        float rAr = dest.width() / dest.height();
        float boundsAr = bounds.width() / bounds.height();
        // If dest is relatively wider than the text, the text is scaled to full height and centred
        // horizontally. For example, dest 0.6×0.1 (ratio 6) and bounds 2×0.5 (ratio 4) give scale
        // 0.2, width 0.4 and a 0.1 left offset.
        if (rAr > boundsAr) {
            float scale = dest.height() / bounds.height();
            m = new Matrix();
            m.postTranslate(-bounds.left, -bounds.top);
            m.postScale(scale, scale);
            m.postTranslate(dest.left, dest.top);
            m.postTranslate((dest.width() - bounds.width() * scale) / 2, 0);
            p.transform(m);
        } else {
            // Otherwise the text is scaled to full width and centred vertically, so long strings
            // shrink instead of overflowing.
            float scale = dest.width() / bounds.width();
            m = new Matrix();
            m.postTranslate(-bounds.left, -bounds.top);
            m.postScale(scale, scale);
            m.postTranslate(dest.left, dest.top);
            m.postTranslate(0, (dest.height() - bounds.height() * scale) / 2);
            p.transform(m);
        }
        return p;
    }

    /**
     * Fits a name at full header height. If it is too wide, it is shortened one character at a
     * time, ending in an ellipsis, until it fits. At least two characters are always kept.
     */
    private void preRenderName(String text) {
        int tl = text.length();
        char[] chars = text.toCharArray();
        char EAT = '\u2026';
        boolean rendered = preRenderName(chars, tl);
        if (!rendered) {
            // shorten the name and end it with an ellipsis until it fits
            for (int i = tl - 2; i > 1; --i) {
                // The ellipsis goes at index i−1 and only the first i characters are rendered. For
                // a 10-character name, the first try shows 7 original characters plus the
                // ellipsis. Ellipses written in earlier rounds lie beyond the rendered length.
                chars[i - 1] = EAT;
                rendered = preRenderName(chars, i);
                if (rendered) {
                    return;
                }
            }
        }
    }

    /**
     * Builds the "yX" sample only once. Every text builder calls this first because it reads
     * yXBounds.
     */
    private void measureSample() {
        if (yXPath == null) {
            yXPath = new Path();
            yXBounds = new RectF();
            SeatRenderer.REF_TEXT_PAINT.getTextPath("yX", 0, 2,
                    0, 0, yXPath);
            Matrix m = new Matrix();
            yXPath.transform(m);
            yXPath.computeBounds(yXBounds, true);
        }
    }

    /**
     * Unlike preRenderText, this never shrinks the text. It succeeds and stores namePath only if
     * the text fits the name box at full height, and returns false so the caller can shorten the
     * text and try again.
     */
    private boolean preRenderName(char[] text, int textLen) {
        measureSample();
        Path p;
        if (namePath == null) {
            p = new Path();
        } else {
            p = namePath;
            p.reset();
        }
        SeatRenderer.REF_TEXT_PAINT.getTextPath(text, 0, textLen,
                0, 0, p);
        Matrix m = new Matrix();
        p.transform(m);
        RectF bounds = new RectF();
        p.computeBounds(bounds, true);
        bounds.top = yXBounds.top;
        bounds.bottom = yXBounds.bottom;

        float rAr = SeatRenderer.NAME_BOUNDS.width() / SeatRenderer.NAME_BOUNDS.height();
        float boundsAr = bounds.width() / bounds.height();
        if (rAr > boundsAr) {
            float scale = SeatRenderer.NAME_BOUNDS.height() / bounds.height();
            m = new Matrix();
            m.postTranslate(-bounds.left, -bounds.top);
            m.postScale(scale, scale);
            m.postTranslate(SeatRenderer.NAME_BOUNDS.left, SeatRenderer.NAME_BOUNDS.top);
            m.postTranslate((SeatRenderer.NAME_BOUNDS.width() - bounds.width() * scale) / 2, 0);
            p.transform(m);
            namePath = p;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check mode, no info or no state always keeps the seat fully opaque. Otherwise the
     * NOT_ACTIVE, FOLD and NEW states dim it and every other state activates it.
     */
    protected void activateOrDeactivate() {
        if (checkMode || info == null || info.getState() == null) {
            activate();
        } else {
            switch (info.getState()) {
                case NOT_ACTIVE:
                case FOLD:
                case NEW:
                    deactivate();
                    break;
                default:
                    activate();
                    break;
            }
        }
    }

    /**
     * Animates only on a real change and only while visible. A hidden seat keeps its flag and
     * alpha until the next call after it is shown.
     */
    public void activate() {
        if (!activated && this.getVisibility() != INVISIBLE && this.getVisibility() != GONE) {
            activated = true;
            activateAnim.setupActivate();
            startAnimation(activateAnim);
        }
    }

    public void deactivate() {
        if (activated && this.getVisibility() != INVISIBLE && this.getVisibility() != GONE) {
            activated = false;
            activateAnim.setupDeactivate();
            startAnimation(activateAnim);
        }
    }

    /**
     * Replaces any player with a tappable sit-in label. It is a no-op if the label is already
     * shown.
     */
    public void showSeatIn(View.OnClickListener onClickListener) {
        if (!seatInDisplayed) {
            clear();
            seatInDisplayed = true;
            setVisibility(VISIBLE);
            showAva = false;
            showClosed = false;
            showOpen = false;
            activate();
            setOnClickListener(onClickListener);
            setClickable(true);
        }
    }

    /**
     * Only removes clickability and the flag. The caller shows the player or clears the seat
     * afterwards.
     */
    public void clearSeatIn() {
        if (seatInDisplayed) {
            setClickable(false);
            seatInDisplayed = false;
        }
    }

    public void showAction(PokerAction action, Long money) {
        showAction(action, action.getTR(), money);
    }

    /**
     * Shows the win amount in the header with a yellow glow, opens the winner's cards, and fades
     * those not in the winning hand. The win flag is set before the 4.5-second glow animation
     * starts.
     */
    public void showWin(WinnerInfo winner) {
        preRenderAction(
                T.t(com.facebook.android.R.string.win_hand,
                        new Object[]{StringUtils.shortNumber(getResources(), Long.valueOf(winner.getChips()))}));
        headerBase = SeatRenderer.HD_DEF_ACT_PAINT;
        actionGlow = SeatRenderer.YELLOW_GLOW;
        showCards(winner.getCards());
        highlightWinningCards(winner.getWinningCards());
        win = true;
        clearAnimation();
        startAnimation(winnerAnimation);
    }

    public void showLose() {
        fadeOutCards();
    }

    /**
     * Shows an action label, with the amount formatted in when money is positive, tinted per
     * action type. It also hides the timer and zooms back to 1. It does nothing without info.
     */
    public void showAction(PokerAction action, int textId, Long money) {
        if (info != null) {
            if (showTimer) hideTimer();
            if (money != null && money > 0) {
                preRenderAction(
                        T.t(textId,
                                new Object[]{StringUtils.shortNumber(getResources(), money)}));
            } else {
                preRenderAction(T.t(textId));
            }
            if (action == null) {
                headerBase = SeatRenderer.HD_BASE_PAINT;
                actionGlow = SeatRenderer.WHITE_GLOW;
            } else {
                switch (action) {
                    case ALL_IN:
                        headerBase = SeatRenderer.HD_ALL_IN_PAINT;
                        actionGlow = SeatRenderer.RED_GLOW;
                        break;
                    case BET:
                    case RAISE:
                        headerBase = SeatRenderer.HD_BET_RAISE_PAINT;
                        actionGlow = SeatRenderer.YELLOW_GLOW;
                        break;
                    case CHECK:
                    case CALL:
                        headerBase = SeatRenderer.HD_CHECK_CALL_PAINT;
                        actionGlow = SeatRenderer.GREEN_GLOW;
                        break;
                    default:
                        headerBase = SeatRenderer.HD_DEF_ACT_PAINT;
                        actionGlow = SeatRenderer.WHITE_GLOW;
                        break;
                }
            }
            // The same from/to guard as in runTimerFor keeps clearAnimation from snapping the zoom
            // before the animation back to 1 starts.
            actionUp = true;
            zoomAnimation.setFrom(zoom);
            zoomAnimation.setTo(zoom);
            clearAnimation();
            zoomAnimation.setTo(1f);
            startAnimation(zoomAnimation);
        }
    }

    /**
     * Also ends the win display, so the header base and the name text return.
     */
    public void hideAction() {
        win = false;
        headerBase = SeatRenderer.HD_BASE_PAINT;
        actionUp = false;
    }

    public void clearGameData() {
        hideTimer();
        hideAction();
        clearCards();
    }

    /**
     * Attaches the listener only once, and never while the sit-in label owns the click.
     */
    public void hookUpOnClick(View.OnClickListener onClickListener) {
        if (!onClickHookUp && !seatInDisplayed) {
            onClickHookUp = true;
            setOnClickListener(onClickListener);
            setClickable(true);
        }
    }

    public boolean isOnClickHookUp() {
        return onClickHookUp;
    }

    public void setUserPlayerMode(boolean userPlayerMode) {
        this.userPlayerMode = userPlayerMode;
    }

    public boolean isUserPlayerMode() {
        return userPlayerMode;
    }

    /**
     * Toggles between the cards and the checkbox. The touch target is shown or hidden to match.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        if (checkMode) {
            checkArea.setVisibility(VISIBLE);
        } else {
            checkArea.setVisibility(GONE);
        }
        invalidate();
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheckListener(View.OnClickListener checkListener) {
        this.checkListener = checkListener;
    }

    public View.OnClickListener getCheckListener() {
        return checkListener;
    }

    /**
     * A plain holder for the player data that showInfo compares field by field against the
     * previous snapshot.
     */
    public static class PlayerInfo {
        protected long userId;
        protected String name;
        protected String photoUrl;
        /**
         * Boxed so that showInfo can tell "unknown", which is null and leaves the closed cards
         * alone, from false.
         */
        protected Boolean hasCards = false;
        protected boolean openCards = false;
        protected List<Card> cards;
        protected Long balance;
        protected PokerSeatState state;
        protected Integer giftId;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public Boolean getHasCards() {
            return hasCards;
        }

        public void setHasCards(Boolean hasCards) {
            this.hasCards = hasCards;
        }

        public boolean isOpenCards() {
            return openCards;
        }

        public void setOpenCards(boolean openCards) {
            this.openCards = openCards;
        }

        public Long getBalance() {
            return balance;
        }

        public void setBalance(Long balance) {
            this.balance = balance;
        }

        public List<Card> getCards() {
            return cards;
        }

        public void setCards(List<Card> cards) {
            this.cards = cards;
        }

        public PokerSeatState getState() {
            return state;
        }

        public void setState(PokerSeatState state) {
            this.state = state;
        }

        public void setGiftId(Integer giftId) {
            this.giftId = giftId;
        }

        public Integer getGiftId() {
            return giftId;
        }
    }

    /**
     * Reports the span set by init as start and end times in epoch milliseconds. The values passed
     * to the superclass are overridden by the getters.
     */
    public class FakeTimer extends TimerBar.Timer {
        private long timerStart;
        private long timerEnd;

        public FakeTimer() {
            super(0L, 0L, null);
        }

        public void init(long millis) {
            timerStart = System.currentTimeMillis();
            timerEnd = timerStart + millis;
        }

        @Override
        public long getEndTime() {
            return timerEnd;
        }

        @Override
        public long getStartTime() {
            return timerStart;
        }
    }

    /**
     * Linearly interpolates zoom between from and to over 300 ms, invalidating on each frame.
     */
    private class ZoomAnimation extends Animation implements Animation.AnimationListener {
        private float from;
        private float to;

        public ZoomAnimation() {
            setDuration(300l);
            setAnimationListener(this);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            SeatView.this.setZoom(from * (1 - interpolatedTime) + to * interpolatedTime);
            SeatView.this.invalidate();
        }

        public void setFrom(float from) {
            this.from = from;
        }

        public float getFrom() {
            return from;
        }

        public void setTo(float to) {
            this.to = to;
        }

        public float getTo() {
            return to;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        /**
         * Only an animation aimed at 1 forces an exact final zoom of 1. Other targets are left at
         * their last interpolated value.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            if (to == 1) {
                SeatView.this.setZoom(1);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }

        @Override
        public boolean willChangeTransformationMatrix() {
            return false;
        }
    }

    /**
     * Animates the win glow over 4.5 seconds, cycling its path effect and shader and fading its
     * alpha in and out. When it ends, it clears win.
     */
    private class WinnerAnimation extends Animation implements Animation.AnimationListener {
        public WinnerAnimation() {
            setAnimationListener(this);
            setDuration(4500l);
        }

        /**
         * The paint is reset to fully transparent at the first pattern, so no stale frame from a
         * previous win shows.
         */
        @Override
        public void onAnimationStart(Animation animation) {
            winPaint.setAlpha(0);
            winPaint.setPathEffect(SeatRenderer.GLOW_EFFECT[0]);
            winPaint.setShader(SeatRenderer.SWEEP_GRADS[0]);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            win = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Runs through all the glow patterns three times. For example, with 8 patterns at t =
            // 0.5, round(12) % 8 = 4. SWEEP_GRADS is indexed the same way, so it needs at least as
            // many entries as GLOW_EFFECT.
            int idx = Math.round(interpolatedTime * 3 * SeatRenderer.GLOW_EFFECT.length);
            idx %= SeatRenderer.GLOW_EFFECT.length;
            winPaint.setPathEffect(SeatRenderer.GLOW_EFFECT[idx]);
            winPaint.setShader(SeatRenderer.SWEEP_GRADS[idx]);

            // Alpha rises along a sine curve to 255 by t = 0.25, holds until 0.75, then falls to 0
            // at t = 1, where sin(π) = 0.
            if (interpolatedTime < 0.25f) {
                winPaint.setAlpha((int) (Math.sin(2 * interpolatedTime * Math.PI) * 255));
            } else if (interpolatedTime < 0.75f) {
                winPaint.setAlpha(255);
            } else {
                winPaint.setAlpha((int) (Math.sin(2 * (interpolatedTime - 0.5) * Math.PI) * 255));
            }

            SeatView.this.invalidate();
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }

        @Override
        public boolean willChangeTransformationMatrix() {
            return false;
        }
    }

    /**
     * Drives timerProg from 0 to 1 over the duration set by runTimerFor, and turns showTimer on at
     * the start and off at the end.
     */
    private class TimerAnimation extends Animation implements Animation.AnimationListener {
        public TimerAnimation() {
            setAnimationListener(this);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            SeatView.this.showTimer = false;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            SeatView.this.timerProg = 0;
            SeatView.this.showTimer = true;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            SeatView.this.timerProg = interpolatedTime;
            SeatView.this.invalidate();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }

        @Override
        public boolean willChangeTransformationMatrix() {
            return false;
        }
    }

    /**
     * Fades the seat's opacity from its current value to the active or dimmed target over 1.5
     * seconds, while easing zoom back to 1. setupActivate or setupDeactivate must be called before
     * each start.
     */
    private class ActivateAnimation extends Animation implements Animation.AnimationListener {
        private float startAlpha;
        private float endAlpha;
        private float zoomFrom;

        public ActivateAnimation() {
            setDuration(1500l);
            setAnimationListener(this);
        }

        public void setupActivate() {
            startAlpha = SeatView.this.alpha / 255f;
            endAlpha = ACTIVATED_OPACITY;
            zoomFrom = zoom;
        }

        public void setupDeactivate() {
            startAlpha = SeatView.this.alpha / 255f;
            endAlpha = DEACTIVATED_OPACITY;
            zoomFrom = zoom;
        }

        /**
         * Pins the exact target opacity in case the last frame stopped short of interpolatedTime
         * 1.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            SeatView.this.setTransparencyF(endAlpha);
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            SeatView.this.setTransparencyF(startAlpha + (endAlpha - startAlpha) * interpolatedTime);
            // Zoom moves from its starting value to 1 whether the seat is activating or
            // deactivating.
            SeatView.this.setZoom(zoomFrom * (1 - interpolatedTime) + interpolatedTime);
            SeatView.this.invalidate();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }

        @Override
        public boolean willChangeTransformationMatrix() {
            return false;
        }
    }

    /**
     * An invisible hit area for the checkbox. It draws nothing and mirrors its pressed state into
     * checkPressed for the glow.
     */
    private class CheckArea extends View {
        public CheckArea(Context context) {
            super(context);
            setWillNotDraw(true);
        }

        @Override
        public void refreshDrawableState() {
            super.refreshDrawableState();
            // Redraws only when the pressed state actually changes, since refreshDrawableState can
            // be called for other state changes too.
            if (checkPressed != isPressed()) {
                checkPressed = isPressed();
                SeatView.this.invalidate();
            }
        }
    }
}
