/*
 * Shows a summary panel for a tournament in one of three kinds (schedule, in progress,
 * registration) and paints a custom framed background beside it. setT hands the tournament's
 * runtime class and currency to the single BGDrawable, reinstalls it when the tournament object
 * changes, and then runs loadSummary. loadSummary inflates a layout only when the kind differs
 * from prevInflatedT, then refreshes texts and chip icons and wires buttons that post numbered
 * messages to parentHandler. BGDrawable draws either an avatar with a caption (schedule mode) or a
 * prerendered cards-and-chips bitmap, which is shared through the soft-referenced GfxCache and
 * keyed by value-equal Params.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.drawable.ActionBtDrawable;
import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.game.Chip;
import com.brivonix.vega.android.game.GameCurrency;
import com.brivonix.vega.android.game.model.BTSInProgress;
import com.brivonix.vega.android.game.model.BTSRegistration;
import com.brivonix.vega.android.game.model.BTSSchedule;
import com.brivonix.vega.android.game.model.Tournament;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CardRenderer;
import com.brivonix.vega.android.util.ChipRenderer;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.IconRenderer;
import com.brivonix.vega.android.util.ImageHelpers;
import com.brivonix.vega.android.util.Messages;
import com.brivonix.vega.android.util.PaintUtils;
import com.brivonix.vega.android.util.Pair;
import com.brivonix.vega.android.util.ScreenSizeGroup;
import com.brivonix.vega.android.util.TextPathUtils;
import com.facebook.android.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BTSInfoView extends TournamentInfoView {

    private Logger logger = LoggerFactory.createLogger(BTSInfoView.class);
    /**
     * The one background instance for this view; its mode and currency decide both the padding the
     * view reads and the art drawn on the left.
     */
    private BGDrawable bgDrawable;
    private TextView betAmount = null;
    private long bet = 0;

    /**
     * The drawable starts with a null mode, so it reports zero padding and draws nothing until
     * setT supplies a tournament.
     */
    public BTSInfoView(Context context, Handler parentHandler) {
        super(context, parentHandler);
        initComponents();
        bgDrawable = new BGDrawable();
        setBackgroundDrawable(bgDrawable);
    }

    private void initComponents() {
    }

    public Tournament getT() {
        return t;
    }

    /**
     * The mode is the tournament's runtime class, so a subclass of one of the three kinds would
     * match none of the mode checks inside BGDrawable. This must run before loadSummary, which
     * overwrites prevInflatedT with the new tournament.
     */
    public void setT(Tournament t) {
        super.setT(t);
        if (t == null) {
            bgDrawable.setMode(null);
        } else {
            bgDrawable.setMode(t.getClass());
            bgDrawable.setCurrency(t.getCurrency());
        }
        // Identity comparison: clearing and reinstalling the same drawable makes the view take its
        // padding again, and that padding depends on the mode just set.
        if (prevInflatedT != t) {
            setBackgroundDrawable(null);
            setBackgroundDrawable(bgDrawable);
        }
        loadSummary();
    }

    public void setAva(Bitmap ava, String url) {
        bgDrawable.setAva(ava, url);
    }

    /**
     * Branches on the runtime kind of the tournament; a non-null tournament of none of the three
     * kinds changes no views but still updates prevInflatedT and starts a timer updater.
     */
    protected void loadSummary() {
        if (t == null) {
            removeAllViews();
        } else if (t instanceof BTSSchedule) {
            BTSSchedule ts = (BTSSchedule) t;
            // Only the schedule and registration branches set timerGoal; the in-progress branch
            // leaves the previous value in place.
            timerGoal = ts.getRegTimeMs();
            // The layout is inflated only when the kind changes, so repeated updates of the same
            // kind keep the existing views and only refresh their values below.
            if (!(prevInflatedT instanceof BTSSchedule)) {
                removeAllViews();
                inflate(getContext(), R.layout.t_schedule, this);
                Map<Integer, Integer> translations = new HashMap<Integer, Integer>();
                translations.put(R.id.idSchedHeader, R.string.t_schedule);
                translations.put(R.id.idNextT, R.string.t_next);
                translations.put(R.id.idPrevPrize, R.string.t_prev_prize);
                translations.put(R.id.idPrevPrizeSpec, R.string.t_prev_prize_spec);
                T.t(this, translations);
                // The timer view is looked up only on inflation, because the same views stay in
                // place on later refreshes.
                timer = (TextView) findViewById(R.id.idTimeToNext);
            }
            // A fetch is requested when no avatar url is stored yet or the stored one differs from
            // the schedule's; setAva stores the url even for a null bitmap, so a known url is not
            // fetched again.
            if (bgDrawable.getAvatarUrl() == null || !bgDrawable.getAvatarUrl().equals(ts.getAvatar())) {
                ImageHelpers.drawRemoteImage(this, ts.getAvatar());
            }
            TextView prevPrizeView = (TextView) findViewById(R.id.idPrevPrizeVal);
            prevPrizeView.setText(T.chips(ts.getTournamentBank(), " "));
            TextView prevPrizeSpecView = (TextView) findViewById(R.id.idPrevPrizeSpecVal);
            prevPrizeSpecView.setText(T.chips(ts.getViewersBank(), " "));
            IconView[] ivs = new IconView[]{
                    (IconView) findViewById(R.id.idChipIconSpec),
                    (IconView) findViewById(R.id.idChipIconWin)
            };
            // GOLD maps to the gold chip icon; every other currency, null included, maps to the
            // plain chip icon.
            IconRenderer.Type iconType;
            if (t.getCurrency() == GameCurrency.GOLD) {
                iconType = IconRenderer.Type.GOLD_CHIP;
            } else {
                iconType = IconRenderer.Type.CHIP;
            }
            for (IconView iv : ivs) {
                iv.setIconType(iconType);
            }
        } else if (t instanceof BTSInProgress) {
            final BTSInProgress tip = (BTSInProgress) t;
            if (!(prevInflatedT instanceof BTSInProgress)) {
                removeAllViews();
                inflate(getContext(), R.layout.t_in_progress, this);
                Map<Integer, Integer> translations = new HashMap<Integer, Integer>();
                translations.put(R.id.idPlayers, R.string.t_players);
                translations.put(R.id.idPlayerPPool, R.string.t_player_p_pool);
                translations.put(R.id.idViewers, R.string.t_viewers);
                translations.put(R.id.idViewerPPool, R.string.t_viewer_p_pool);
                translations.put(R.id.idJoinSpectatorHall, R.string.t_spectator_hall);
                T.t(this, translations);
            }
            TextView playerCountView = (TextView) findViewById(R.id.idPlayerCount);
            playerCountView.setText(Integer.toString(tip.getPlayersAtTableCount()));
            TextView viewerCountView = (TextView) findViewById(R.id.idViewerCount);
            viewerCountView.setText(Integer.toString(tip.getViewersCount()));
            TextView playerPPoolView = (TextView) findViewById(R.id.idPlayerPPoolVal);
            playerPPoolView.setText(T.chips(tip.getTournamentBank(), " "));
            TextView viewerPPoolView = (TextView) findViewById(R.id.idViewerPPoolVal);
            viewerPPoolView.setText(T.chips(tip.getViewersBank(), " "));

            IconView[] ivs = new IconView[]{
                    (IconView) findViewById(R.id.idChipIconSpec),
                    (IconView) findViewById(R.id.idChipIconWin)
            };
            IconRenderer.Type iconType;
            if (t.getCurrency() == GameCurrency.GOLD) {
                iconType = IconRenderer.Type.GOLD_CHIP;
            } else {
                iconType = IconRenderer.Type.CHIP;
            }
            for (IconView iv : ivs) {
                iv.setIconType(iconType);
            }

            // The button and its listener are rebound on every refresh; the listener captures this
            // call's tournament object.
            final Button join = (Button) findViewById(R.id.idJoinSpectatorHall);
            join.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
            // Only a viewer sees the button; each refresh that finds a viewer also sends empty
            // message 3 to the parent.
            if (tip.isViewer()) {
                join.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Bundle b = new Bundle();
                        // Message 1 carries the playroom id under the key "playroomId".
                        b.putLong("playroomId", tip.getPlayroomId());
                        Message msg = Messages.create(1, b);
                        parentHandler.sendMessage(msg);
                    }
                });
                join.setVisibility(View.VISIBLE);
                parentHandler.sendEmptyMessage(3);
            } else {
                join.setVisibility(View.GONE);
            }
        } else if (t instanceof BTSRegistration) {
            final BTSRegistration tr = (BTSRegistration) t;
            timerGoal = tr.getStartTimeMs();
            if (!(prevInflatedT instanceof BTSRegistration)) {
                removeAllViews();
                inflate(getContext(), R.layout.t_registration, this);
                Map<Integer, Integer> translations = new HashMap<Integer, Integer>();
                translations.put(R.id.idRegHeader, R.string.t_registration);
                translations.put(R.id.idStartsIn, R.string.t_reg_starts_in);
                translations.put(R.id.idParticipants, R.string.t_reg_participants);
                translations.put(R.id.idMinBetPlayer, R.string.t_reg_min_bet_player);
                translations.put(R.id.idMinBetSpec, R.string.t_reg_min_bet_spec);
                translations.put(R.id.idPlaceBet, R.string.t_reg_place_bet);
                T.t(this, translations);
                timer = (TextView) findViewById(R.id.idStartsInVal);
            }
            TextView participantsView = (TextView) findViewById(R.id.idParticipantsVal);
            participantsView.setText(Integer.toString(tr.getAllUsersCount()));
            TextView minBetPlayerView = (TextView) findViewById(R.id.idMinBetPlayerVal);
            minBetPlayerView.setText(T.chips(tr.getMinStakeToParticipateInTournament(), " "));
            TextView minBetSpecView = (TextView) findViewById(R.id.idMinBetSpecVal);
            minBetSpecView.setText(T.chips(tr.getMinViewerStake(), " "));
            TextView playerBetValView = (TextView) findViewById(R.id.idPlayerBetVal);
            playerBetValView.setText(T.chips(tr.getUserStake(), " "));
            TextView playerBetView = (TextView) findViewById(R.id.idPlayerBet);
            ViewGroup betBlock = (ViewGroup) findViewById(R.id.idBetBlock);
            // The normal label applies when the stake qualifies or when the user has no stake at
            // all. For example, a stake of 0 below the minimum still shows the normal label, while
            // a nonzero stake that does not qualify shows the outbid label and a colored block.
            if ((tr.isStakeAllowsToParticipateInTournament() || tr.getUserStake() == 0)) {
                playerBetView.setText(T.t(R.string.t_reg_player_bet));
                // A resource id of 0 removes any background left over from an earlier outbid
                // refresh, because the views are reused.
                betBlock.setBackgroundResource(0);
            } else {
                playerBetView.setText(T.t(R.string.t_reg_bet_outbid));
                betBlock.setBackgroundColor(0xFF920000);
            }

            IconView[] ivs = new IconView[]{
                    (IconView) findViewById(R.id.idChipIconPart),
                    (IconView) findViewById(R.id.idChipIconSpec),
                    (IconView) findViewById(R.id.idChipIconPlayer)
            };
            IconRenderer.Type iconType;
            if (t.getCurrency() == GameCurrency.GOLD) {
                iconType = IconRenderer.Type.GOLD_CHIP;
            } else {
                iconType = IconRenderer.Type.CHIP;
            }
            for (IconView iv : ivs) {
                iv.setIconType(iconType);
            }
            final Button placeBet = (Button) findViewById(R.id.idPlaceBet);
            placeBet.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
            // The balance is read when the button is clicked, not when the listener is bound. For
            // example, with a minimum viewer stake of 500 and 300 chips, message 5 is sent with an
            // empty bundle; with 800 chips, message 4 carries the tournament id.
            placeBet.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    long userBalance;
                    switch (tr.getCurrency()) {
                        case CHIPS: userBalance = user.getChips(); break;
                        case GOLD: userBalance = user.getGold(); break;
                        // An unexpected currency is logged and treated as a zero balance, so
                        // message 4 is sent only if the minimum viewer stake is 0 or less.
                        default: {
                            logger.e("Tournament Currency is : " + tr.getCurrency());
                            userBalance = 0;
                        }
                    }
                    Message msg;
                    if (tr.getMinViewerStake() <= userBalance) {
                        logger.d("Send tournament show bet message for " + tr.getId());
                        b.putLong("id", tr.getId());
                        msg = Messages.create(4, b);
                    } else {
                        msg = Messages.create(5, b);
                    }
                    parentHandler.sendMessage(msg);
                }
            });
            // Whenever the user has a positive stake, every refresh posts message 2 with the
            // tournament id under "tId".
            if (tr.getUserStake() > 0) {
                Message msg = Messages.create(2, new Pair[]{
                        new Pair("tId", tr.getId())
                });
                parentHandler.sendMessage(msg);
            }
        }
        requestLayout();
        // Recording the shown tournament here is what lets the next call skip inflation for the
        // same kind and lets setT detect a new object.
        prevInflatedT = t;
        // Every call creates and starts a new TimerUpdater.
        timerUpdater = new TimerUpdater();
        timerUpdater.start();
    }

    /**
     * Paints, the text-path helper and the chip renderer are static and shared by all instances,
     * while the paths and gradients that depend on size are rebuilt per instance in
     * onBoundsChange.
     */
    private static class BGDrawable extends Drawable {

        public static final Logger L = LoggerFactory.createLogger(BGDrawable.class);
        /**
         * The border path is inset by half this width, so the stroke stays inside the bounds.
         */
        private static float borderStrWdth = CommonHelpers.dtpf(1);
        private static Paint borderStroke = PaintUtils.stroke(0xFFAAAAAA, borderStrWdth);
        private static Paint borderFill = PaintUtils.fill(0x88222222);
        private static Paint avaBack = PaintUtils.solid(0xFF000000);
        private static Paint bitmapPaint = new Paint();

        static {
            // SRC_IN draws the bitmap only where the layer already has pixels, so the avatar takes
            // the shape of the rounded rectangle painted just before it.
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            bitmapPaint.setFilterBitmap(true);
        }

        private static Paint boldText;

        static {
            // Used by textUtils to turn the winner caption into a path that is fitted into a box
            // in onBoundsChange.
            boldText = new TextPaint();
            boldText.setTextSize(30);
            boldText.setTypeface(Typeface.DEFAULT_BOLD);
        }

        private static TextPathUtils textUtils = new TextPathUtils(boldText);
        private static ChipRenderer chipRenderer = new ChipRenderer(1);

        private Class<? extends Tournament> mode;
        private String avaUrl;
        private Paint leftBgGrad;
        private Path leftBg;
        private Bitmap ava;
        private Path area;
        private int width;
        private int height;
        private Path winnerText;
        /**
         * Width of the left graphic column, taken from the screen-size group when the instance is
         * created.
         */
        private float gfxWidth = getDefGfxWidth();
        private GameCurrency currency;
        /**
         * Cache key for the prerendered art; its height stays 0 until the first onBoundsChange.
         */
        private GfxCache.Params gfxParams;
        private Paint winnerPaint1;
        private Paint winnerPaint2;

        /**
         * The SMALL, LARGE and XLARGE groups get 115, 170 and 220 through CommonHelpers.dtp; any
         * other group gets 135.
         */
        public int getDefGfxWidth() {
            ScreenSizeGroup screenSize = CommonHelpers.getScreenSizeGroup();
            switch (screenSize) {
                case SMALL:
                    return CommonHelpers.dtp(115);
                case LARGE:
                    return CommonHelpers.dtp(170);
                case XLARGE:
                    return CommonHelpers.dtp(220);
                default:
                    return CommonHelpers.dtp(135);
            }
        }

        public void setMode(Class<? extends Tournament> mode) {
            this.mode = mode;
            updateGfxParams();
        }

        /**
         * Cards are drawn face up only in the in-progress mode. A fresh Params is built on every
         * call, and because equality is by value, equal settings still hit the same cache entry.
         */
        public void updateGfxParams() {
            boolean cardsOpen = mode == BTSInProgress.class;
            gfxParams = new GfxCache.Params((int) gfxWidth, height, currency, cardsOpen);
        }

        public void setCurrency(GameCurrency currency) {
            this.currency = currency;
            updateGfxParams();
        }

        public void setGfxWidth(float gfxWidth) {
            this.gfxWidth = gfxWidth;
            updateGfxParams();
        }

        public float getGfxWidth() {
            return gfxWidth;
        }

        public String getAvatarUrl() {
            return avaUrl;
        }

        /**
         * Builds a square bitmap whose side is 80% of gfxWidth, containing the clipped avatar, a
         * gloss overlay, a ring frame and a shadow.
         */
        public void setAva(Bitmap bigSrc, String url) {
            if (bigSrc == null) {
                ava = null;
                avaUrl = url;
                return;
            }
            // Returns early when the url is the same reference that was stored last, keeping the
            // bitmap already built.
            if (avaUrl == url) {
                return;
            }
            VegaApplication app = VegaApplication.getInstance();
            // With gfxWidth 135, the side is 108; the inner rectangle spans 21.6 to 86.4 (64.8
            // wide, corner radius 9.72) and the outer one spans 16.2 to 91.8 (75.6 wide, radius
            // 11.34).
            int targetSize = (int) (gfxWidth * 0.8f);
            Bitmap targetBmp = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
            targetBmp.setDensity(app.getSystemProperties().getDensityDpi());
            bigSrc.setDensity(app.getSystemProperties().getDensityDpi());

            RectF innerAvaArea = new RectF(targetSize * .2f, targetSize * .2f, targetSize * .8f, targetSize * .8f);
            float innerCornerRadius = innerAvaArea.width() * 0.15f;
            RectF outerAvaArea = new RectF(targetSize * .15f, targetSize * .15f, targetSize * .85f, targetSize * .85f);
            float outerCornerRadius = outerAvaArea.width() * 0.15f;

            // A wide source is stretched sideways around the center: with aspect 1.5 and an inner
            // width of 64.8, each side moves out by 16.2, giving 97.2 = 64.8 × 1.5. A tall source
            // keeps the width and grows downward from the top, so with aspect 0.5 it becomes 129.6
            // high. In both cases the overflow is cut off by SRC_IN.
            float aspect = (float) bigSrc.getWidth() / (float) bigSrc.getHeight();
            RectF bitmapTarget;
            if (aspect > 1) {
                float changeLeft = innerAvaArea.width() * (1 - aspect) / 2f;
                float changeRight = innerAvaArea.width() * (aspect - 1) / 2f;
                bitmapTarget = new RectF(innerAvaArea.left + changeLeft, innerAvaArea.top,
                        innerAvaArea.right + changeRight, innerAvaArea.bottom);
            } else {
                bitmapTarget = new RectF(innerAvaArea.left, innerAvaArea.top,
                        innerAvaArea.right, innerAvaArea.top + innerAvaArea.height() / aspect);
            }

            Canvas c = new Canvas(targetBmp);
            // The separate layer keeps SRC_IN from comparing against anything but the rounded
            // rectangle drawn inside it; restoring merges the clipped result back onto the bitmap.
            int oldLayers = c.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            c.drawRoundRect(innerAvaArea, innerCornerRadius, innerCornerRadius, avaBack);
            c.drawBitmap(bigSrc, null, bitmapTarget, bitmapPaint);
            c.restoreToCount(oldLayers);

            Paint highlight = PaintUtils.linGradient(0, 0, 0, targetSize, new int[]{
                    0xFFFFFFFF, 0x00FFFFFF, 0x00000000, 0xFF005555
            }, new float[]{0, 0.3f, 0.7f, 1});
            c.drawRoundRect(innerAvaArea, innerCornerRadius, innerCornerRadius, highlight);

            Paint modalFrame = PaintUtils.linGradient(0, 0, 0, targetSize, new int[]{
                    0xFF444444, 0xFF999999, 0xFF444444
            });
            modalFrame.setStyle(Paint.Style.STROKE);
            modalFrame.setStrokeWidth(targetSize * 0.01f);

            Paint modalLighting = PaintUtils.linGradient(0, 0, 0, targetSize, new int[]{
                    0xFFAAAAAA, 0xFFEEEEEE, 0xFFAAAAAA
            });
            // Outer clockwise plus inner counter-clockwise with EVEN_ODD fill leaves only the ring
            // between the two rounded rectangles; it is filled with the lighting gradient and then
            // outlined with the frame gradient.
            Path paintZone = new Path();
            paintZone.addRoundRect(outerAvaArea, outerCornerRadius, outerCornerRadius, Path.Direction.CW);
            paintZone.addRoundRect(innerAvaArea, innerCornerRadius, innerCornerRadius, Path.Direction.CCW);
            paintZone.setFillType(Path.FillType.EVEN_ODD);
            c.drawPath(paintZone, modalLighting);
            c.drawPath(paintZone, modalFrame);

            Paint outerBlur = PaintUtils.outerBlur(0x66000000, targetSize * 0.05f);
            c.drawRoundRect(outerAvaArea, outerCornerRadius, outerCornerRadius, outerBlur);
            ava = targetBmp;
            avaUrl = url;
        }

        @Override
        public void onBoundsChange(Rect bounds) {
            // Rebuilds every path and gradient that depends on size; borderPadding serves both as
            // the corner radius and as the inset of the left column.
            width = bounds.width();
            height = bounds.height();
            area = new Path();
            float strPad = borderStrWdth / 2;
            area.addRoundRect(new RectF(strPad, strPad,
                    bounds.width() - strPad, bounds.height() - strPad),
                    borderPadding, borderPadding, Path.Direction.CW);

            // Traces the left column: a straight top edge to 90% of gfxWidth, two quadratic curves
            // bulging out to the full gfxWidth at mid-height, the bottom edge back, and rounded
            // left corners that follow the border.
            leftBg = new Path();
            leftBg.moveTo(borderPadding + strPad, strPad);
            leftBg.lineTo(gfxWidth * 0.9f, strPad);
            leftBg.quadTo(gfxWidth, (bounds.height() - borderStrWdth) * 0.25f, gfxWidth,
                    (bounds.height() - borderStrWdth) * 0.5f);
            leftBg.quadTo(gfxWidth, (bounds.height() - borderStrWdth) * 0.75f, gfxWidth * 0.9f,
                    bounds.height() - strPad);
            leftBg.lineTo(borderPadding + strPad, bounds.height() - strPad);
            leftBg.quadTo(borderPadding * 0.2f, bounds.height() - borderPadding * 0.2f,
                    strPad, bounds.height() - borderPadding);
            leftBg.lineTo(strPad, borderPadding);
            leftBg.quadTo(borderPadding * 0.2f, borderPadding * 0.2f, borderPadding, strPad);

            // The top color fades out by 49% of the height, stays transparent until 51%, then the
            // bottom color fades in down to the bottom edge.
            leftBgGrad = PaintUtils.linGradient(0, 0, 0, bounds.height(),
                    new int[]{0xFF392105, 0x00392105, 0x00000000, 0xFF000000},
                    new float[]{0, 0.49f, 0.51f, 1f});
            // The caption box spans 10% to 90% of the column width and 75% to 85% of the height;
            // the caption is drawn only in schedule mode when an avatar is present.
            RectF winnerBorder = new RectF(gfxWidth * 0.1f, bounds.height() * 0.75f,
                    gfxWidth * 0.9f, bounds.height() * 0.85f);
            winnerText = new Path();
            textUtils.preRenderText(T.t(R.string.t_winner), winnerBorder, winnerText);
            winnerPaint1 = PaintUtils.linGradient(0, winnerBorder.top, 0, winnerBorder.bottom, new int[]{
                    0xFF444444, 0xFF999999, 0xFF444444
            });
            winnerPaint1.setStyle(Paint.Style.STROKE);
            winnerPaint1.setStrokeWidth(gfxWidth * 0.008f);
            winnerPaint2 = PaintUtils.linGradient(0, winnerBorder.top, 0, winnerBorder.bottom, new int[]{
                    0xFFAAAAAA, 0xFFEEEEEE, 0xFFAAAAAA
            });
            // The height just changed, so the cache key is rebuilt; the bounds passed to setBounds
            // already match, so onBoundsChange is not entered again.
            updateGfxParams();
            super.setBounds(bounds);
        }

        /**
         * Renders four fanned cards and three chips into a bitmap sized from gfxParams, then fades
         * out its top and bottom.
         */
        public Bitmap prerenderGfx() {
            Bitmap result = Bitmap.createBitmap(gfxParams.width, gfxParams.height, Bitmap.Config.ARGB_8888);
            VegaApplication app = VegaApplication.getInstance();
            result.setDensity(app.getSystemProperties().getDensityDpi());
            Canvas c = new Canvas(result);
            Matrix[] cardMatrices = new Matrix[]{new Matrix(), new Matrix(), new Matrix(), new Matrix()};
            int i;
            for (i = 0; i < cardMatrices.length; i++) {
                // Each card is scaled from unit size to half the column width and placed at 30% of
                // the width. For width 135, the scale is 67.5, the x offset is 40.5, and the y
                // offset is half the height minus 47.25.
                cardMatrices[i].preScale(gfxParams.width * 0.5f, gfxParams.width * 0.5f);
                cardMatrices[i].postTranslate(gfxParams.width * 0.3f,
                        gfxParams.height * 0.5f - gfxParams.width * 0.35f);
            }
            // Rotations of -30, -15, 0 and 15 degrees are applied before the scale, around the
            // point (0.5, CardRenderer.HEIGHT_TO_WIDTH) in unscaled card coordinates, which fans
            // the cards out.
            cardMatrices[0].preRotate(-30, 0.5f, CardRenderer.HEIGHT_TO_WIDTH);
            cardMatrices[1].preRotate(-15, 0.5f, CardRenderer.HEIGHT_TO_WIDTH);
            cardMatrices[2].preRotate(0, 0.5f, CardRenderer.HEIGHT_TO_WIDTH);
            cardMatrices[3].preRotate(15, 0.5f, CardRenderer.HEIGHT_TO_WIDTH);

            Matrix[] chipMatrices = new Matrix[]{new Matrix(), new Matrix(), new Matrix()};
            for (i = 0; i < chipMatrices.length; i++) {
                chipMatrices[i].preScale(gfxParams.width * 0.4f, gfxParams.width * 0.4f);
            }
            chipMatrices[0].postTranslate(gfxParams.width * 0.35f,
                    gfxParams.height * 0.5f + gfxParams.width * 0.23f);
            chipMatrices[1].postTranslate(gfxParams.width * 0.45f,
                    gfxParams.height * 0.5f + gfxParams.width * 0.05f);
            chipMatrices[2].postTranslate(gfxParams.width * 0.57f,
                    gfxParams.height * 0.5f + gfxParams.width * 0.19f);

            Card[] cardVals = new Card[]{Card.TA, Card.CA, Card.PA, Card.BA};
            // All shadows are drawn in the first pass and all faces in the second, so no shadow
            // lands on a card that was already drawn.
            for (int shadow = 0; shadow < 2; shadow++) {
                for (i = 0; i < cardMatrices.length; i++) {
                    c.save();
                    c.concat(cardMatrices[i]);
                    if (shadow == 0) {
                        CardRenderer.renderWeakShadow(c);
                    } else {
                        if (gfxParams.cardsOpen) {
                            CardRenderer.renderCard(c, cardVals[i]);
                        } else {
                            CardRenderer.renderClosedCard(c, false);
                        }
                    }
                    c.restore();
                }
            }
            for (i = 0; i < chipMatrices.length; i++) {
                // The chips are rotated by -15, -5 and 5 degrees for i = 0, 1 and 2.
                chipRenderer.setRotation((i + 1) * 10 - 25);
                c.save();
                c.concat(chipMatrices[i]);
                // Only CHIPS uses the thousand chip; any other currency gets the gold chip.
                if (gfxParams.currency == GameCurrency.CHIPS) {
                    chipRenderer.renderChip(Chip.THOUSAND, c);
                } else {
                    chipRenderer.renderGoldChip(c);
                }
                c.restore();
            }
            Paint erase = PaintUtils.linGradient(0, 0, 0, gfxParams.height, new int[]{
                    0x00000000, 0xFF000000, 0xFF000000, 0x00000000
            }, new float[]{0, 0.2f, 0.8f, 1});
            // DST_IN multiplies the existing pixels by the gradient's alpha, so the art is fully
            // kept between 20% and 80% of the height and fades to transparent toward the top and
            // bottom edges.
            erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            c.drawPaint(erase);
            return result;
        }

        @Override
        public boolean getPadding(Rect padding) {
            if (mode == null) {
                padding.top = 0;
                padding.bottom = 0;
                padding.left = 0;
                padding.right = 0;
            } else {
                padding.top = borderPadding;
                padding.bottom = borderPadding;
                padding.left = ((int) gfxWidth + borderPadding);
                padding.right = borderPadding;
            }
            return true;
        }

        @Override
        public int getIntrinsicHeight() {
            // A nonzero size is reported only while a mode is set.
            return mode == null ? 0 : 10;
        }

        @Override
        public int getIntrinsicWidth() {
            return mode == null ? 0 : 10;
        }

        /**
         * The fill goes down first, then the column gradient, and the border stroke goes last so
         * it stays on top.
         */
        public void draw(Canvas c) {
            if (mode != null) {
                c.drawPath(area, borderFill);
                c.drawPath(leftBg, leftBgGrad);
                c.drawPath(area, borderStroke);
                // The avatar is centered in the column and placed 40% of the way down; for
                // example, gfxWidth 135 with a 108-wide avatar gives x = 13. A schedule without an
                // avatar falls through to the cached art with closed cards.
                if (mode == BTSSchedule.class && ava != null) {
                    int x = (int) ((gfxWidth - ava.getWidth()) * 0.5f);
                    int y = (int) ((getBounds().height() - ava.getHeight()) * 0.4f);
                    c.drawBitmap(ava, x, y, avaBack);
                    c.drawPath(winnerText, winnerPaint1);
                    c.drawPath(winnerText, winnerPaint2);
                } else {
                    // On a cache miss the art is rendered once and stored, so other drawables with
                    // equal parameters reuse it.
                    Bitmap gfx = GfxCache.get(gfxParams);
                    if (gfx == null) {
                        gfx = prerenderGfx();
                        GfxCache.put(gfxParams, gfx);
                    }
                    c.drawBitmap(gfx, 0, 0, avaBack);
                }
            }
        }

        /**
         * Empty, so alpha and color filter requests have no effect on drawing.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Shared by every BGDrawable. The whole map sits behind a SoftReference, so the garbage
     * collector may drop all entries at once; get then returns null, and the next put starts a new
     * map.
     */
    static class GfxCache {
        private static SoftReference<Map<Params, Bitmap>> cache = null;

        public static Bitmap get(Params params) {
            Bitmap result = null;
            if (cache != null) {
                Map<Params, Bitmap> map = cache.get();
                if (map != null) {
                    result = map.get(params);
                }
            }
            return result;
        }

        public static void put(Params params, Bitmap gfx) {
            Map<Params, Bitmap> map = null;
            if (cache != null) {
                map = cache.get();
            }
            if (map == null) {
                map = new HashMap<Params, Bitmap>();
                cache = new SoftReference<Map<Params, Bitmap>>(map);
            }
            map.put(params, gfx);
        }

        /**
         * Value key for the cache: equal width, height, currency and card state select the same
         * bitmap.
         */
        public static class Params {
            public int width;
            public int height;
            public GameCurrency currency;
            public boolean cardsOpen;

            public Params(int width, int height, GameCurrency currency, boolean cardsOpen) {
                this.width = width;
                this.height = height;
                this.currency = currency;
                this.cardsOpen = cardsOpen;
            }

            @Override
            public boolean equals(Object o) {
                if (o == this) return true;
                if (!(o instanceof Params)) return false;
                Params s = (Params) o;
                return width == s.width && height == s.height && currency == s.currency && cardsOpen == s.cardsOpen;
            }

            @Override
            public int hashCode() {
                // Example: width 135, height 200, a currency with ordinal 1 and open cards give
                // 135 × 32768 + 200 × 4 + 2 + 1 = 4424483.
                return width * 0x8000 + height * 0x0004 + currency.ordinal() * 2 + (cardsOpen ? 1 : 0);
            }
        }
    }
}
