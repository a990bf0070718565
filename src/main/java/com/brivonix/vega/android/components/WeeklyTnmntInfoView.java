/*
 * A weekly-tournament panel that inflates the weekly_t_info layout into itself and fills it from
 * the WeeklyTournament passed to setT. loadSummary shows a no-tournament message for a negative
 * id; otherwise it fills the dates, the time left (as a day count, or a live countdown through the
 * base TimerUpdater when under a day), the prize pool and the rewards. A player holding chips then
 * sees their place, chips and a continue button; a player without chips sees a row of WeeklyBuyIn
 * options, which the tournament's condition string can hide. Button and option taps send Bundles
 * to the parent handler, and BGDrawable paints the rounded outer panel and the inner strips.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivonix.vega.android.drawable.ActionBtDrawable;
import com.brivonix.vega.android.game.model.Tournament;
import com.brivonix.vega.android.game.model.User;
import com.brivonix.vega.android.game.model.WeeklyTournament;
import com.brivonix.vega.android.infrastructure.communication.bean.BuyInOptionDTO;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.Messages;
import com.brivonix.vega.android.util.PaintUtils;
import com.facebook.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WeeklyTnmntInfoView extends TournamentInfoView {
        /**
         * Expects getDateTo as a two-digit day, two-digit month and four-digit year separated by
         * dots; anything else fails to parse and hides the time-left text.
         */
        private static DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        /**
         * Shared calendar used to move the parsed end date to the last second of that day.
         */
        private static Calendar cal = Calendar.getInstance();
        
        /**
         * The large rounded variant; its getPadding insets the whole panel's content by
         * borderPadding on every side.
         */
        private BGDrawable bgDrawable = new BGDrawable(true);
        
        private LinearLayout userStatus;
        private LinearLayout buyInOptions;
        private Button continueBtn;
        private Button showLeaders;
        
        
        public WeeklyTnmntInfoView(Context context, Handler handler) {
                super(context, handler);
                
                // Setting the background also applies the drawable's padding to this view, because
                // getPadding returns true.
                this.setBackgroundDrawable(bgDrawable);
        }
        
        
        @Override
        public void setT(Tournament t) {
                super.setT(t);
                
                // Setting the tournament refreshes the panel at once, so the argument must be a
                // non-null WeeklyTournament for the cast in loadSummary.
                loadSummary();
        }
        
        @Override
        protected void loadSummary() {
                final WeeklyTournament weeklyT = (WeeklyTournament) getT();
                
                // A negative id marks a tournament that has ended or does not exist.
                boolean isEnded = (weeklyT.getId() < 0);
                
                // The layout is inflated only when prevInflatedT is not already a
                // WeeklyTournament; otherwise the existing children are reused and only refilled
                // below.
                if (!(prevInflatedT instanceof WeeklyTournament)) {
                        removeAllViews();
                        inflate(getContext(), R.layout.weekly_t_info, this);
                        
                        if (!isEnded) {
                                // The map pairs each layout view id with a string resource id and
                                // is passed to T.t together with this view.
                                Map<Integer, Integer> translations = new HashMap<Integer, Integer>();
                                
                                translations.put(R.id.idWTPrizePool, R.string.weekly_t_prize_pool);
                                translations.put(R.id.idWTRewards, R.string.weekly_t_rewards);
                                translations.put(R.id.idWTContinue, R.string.weekly_t_continue);
                                translations.put(R.id.idWTUserChips, R.string.weekly_t_user_chips);
                                translations.put(R.id.idWTProgress, R.string.weekly_t_progress);
                                translations.put(R.id.idWTShowLeaders, R.string.weekly_t_show_leaders);
                                translations.put(R.id.idWTDateLeft, R.string.weekly_t_time_left);
                                
                                T.t(this, translations);
                        }
                }
                
                
                // Ended state shows only the message, hides the content and the leaders button,
                // and returns before any of the lookups below.
                if (isEnded) {
                        TextView tvNoTnmnt = (TextView) findViewById(R.id.idWTNoTnmnt);
                        tvNoTnmnt.setVisibility(View.VISIBLE);
                        tvNoTnmnt.setText(T.t(R.string.weekly_t_no_tnmnt));
                        
                        View content = findViewById(R.id.idWTContent);
                        content.setVisibility(View.GONE);
                        
                        View showLeaderBtn = findViewById(R.id.idWTShowLeaders);
                        showLeaderBtn.setVisibility(View.GONE);
                        
                        requestLayout();
                        return;
                }
                
                
                TextView tv;
                
                tv = (TextView) findViewById(R.id.idWTDateFromTill);
                tv.setText(weeklyT.getDateFrom() + " - " + weeklyT.getDateTo());
                
                tv = (TextView) findViewById(R.id.idWTDateLeftVal);
                
                Date now = new Date();
                try {
                        // A parse failure and the RuntimeException thrown below for a past end
                        // date both land in the catch, which hides the time-left text.
                        Date till = df.parse(weeklyT.getDateTo());
                        
                        // Adding a day and then removing one second moves the end from the start
                        // of the last day to 23:59:59 of that day, in the local time zone.
                        cal.setTime(till);
                        cal.add(Calendar.DATE, 1);
                        cal.add(Calendar.SECOND, -1);
                        
                        till = cal.getTime();
                        
                        long timeLeft = till.getTime() - now.getTime();
                        
                        // Divides by the milliseconds in a day (86,400,000); for example
                        // 216,000,000 ms, which is 2.5 days, gives 2.
                        int days = (int) timeLeft / (1000 * 60 * 60 * 24);
                        
                        if (now.after(till)) {
                                throw new RuntimeException();
                        }
                        
                        tv.setVisibility(View.VISIBLE);
                        
                        // One day or more is shown as a fixed day count; under a day a live
                        // countdown is started instead.
                        if (days >= 1) {
                                String left = T.t(R.string.weekly_t_time_left_days, new Object[] {days});
                                tv.setText(left);
                        } else {
                                // Adding timeLeft to the current clock puts the goal at about the
                                // end time computed above.
                                timerGoal = System.currentTimeMillis() + timeLeft;
                                // Pointing timer at this text view makes baseHandler write the
                                // countdown into it.
                                timer = tv;
                                
                                // Replacing timerUpdater makes any earlier updater stop at its
                                // next loop check, so repeated calls leave one countdown running.
                                timerUpdater = new TimerUpdater();
                                timerUpdater.start();
                        }
                } catch (Exception e) {
                        l.e("Parsing date error", e);
                        tv.setVisibility(View.GONE);
                }
                
                
                TextView tv2;
                // fill prize pool
                tv2 = (TextView) findViewById(R.id.idWTPrizePoolValue);
                tv2.setText(Long.toString(weeklyT.getBank()));
                
                // fill rewards
                tv2 = (TextView) findViewById(R.id.idWTRewardsValue);
                tv2.setText(T.t(weeklyT.getReward()));
                
                
                userStatus = (LinearLayout) findViewById(R.id.idWTUserStatus);
                
                
                // find action buttons
                continueBtn = (Button) findViewById(R.id.idWTContinue);
                showLeaders = (Button) findViewById(R.id.idWTShowLeaders);
                
                
                // set show leaders button click listeners
                showLeaders.setVisibility(View.VISIBLE);
                showLeaders.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
                showLeaders.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                Bundle b = new Bundle();
                                b.putLong("id", getT().getLobbyId());
                                // The parent handler receives the lobby id, not the tournament id,
                                // under the key "id", with what set to 7.
                                Message msg = Messages.create(7, b);
                                parentHandler.sendMessage(msg);
                        }
                });
                
                
                // A positive chip count means the player is already in the tournament; zero or
                // less leads to the buy-in options.
                if (weeklyT.getChips() > 0) {
                        // set continue button click listeners
                        continueBtn.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
                        continueBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                        Bundle b = new Bundle();
                                        b.putLong("tournamentId", getT().getId());
                                        // Uses the same code 6 as the buy-in join message, but
                                        // carries no buyInName key.
                                        Message msg = Messages.create(6, b);
                                        parentHandler.sendMessage(msg);
                                }
                        });
                        
                        
                        // fill progress
                        tv2 = (TextView) findViewById(R.id.idWTProgressVal);
                        // Shows the player's place and their percentage, with "%" appended to the
                        // percentage.
                        tv2.setText(
                                T.t(R.string.weekly_t_user_place,
                                        new Object[] {weeklyT.getPosition(), weeklyT.getPositionPercent()+"%"}));
                        
                        // fill user chips
                        tv = (TextView) findViewById(R.id.idWTUserChipsVal);
                        tv.setText(Long.toString(weeklyT.getChips()));
                        
                        userStatus.setVisibility(View.VISIBLE);
                        userStatus.setBackgroundDrawable(new BGDrawable(false));
                        
                        
                        showBuyIns(false);
                } else {
                        userStatus.setVisibility(View.GONE);
                        
                        // With no buy-in array, the method logs and returns before requestLayout.
                        if (weeklyT.getBuyins() == null) {
                                l.e("No buyIns in weekly tournament");
                                return;
                        }
                        
                        
                        
                        if (weeklyT.getCondition() != null) {
                                // The condition has the form "name;value". For "minLevel;10", a
                                // user at level 7 with no VIP days left gets no buy-ins, while a
                                // level 12 user or one with VIP days sees them; with no user set,
                                // they are shown.
                                String[] args = weeklyT.getCondition().split(";");
                                
                                if (args[0].contains("minLevel") && user != null
                                    && user.getLevel() < Integer.parseInt(args[1])
                                    && user.getVipDaysLeft() < 1) { // conditions not fulfilled
                                        showBuyIns(false);
                                } else {
                                        showBuyIns(true);
                                }
                        } else {
                                showBuyIns(true);
                        }
                        
                }
                
                
                requestLayout();
        }
        
        /**
         * Looks the option row up on every call; showing it fills it and hides userStatus, which
         * must already have been looked up.
         */
        private void showBuyIns(boolean show) {
                buyInOptions = (LinearLayout) findViewById(R.id.idWTBuyInOptions);
                // Each call attaches a new small-variant background to the row.
                buyInOptions.setBackgroundDrawable(new BGDrawable(false));
                
                if (show) {
                        updateBuyInOptions(((WeeklyTournament) getT()).getBuyins());
                        buyInOptions.setVisibility(View.VISIBLE);
                        userStatus.setVisibility(View.GONE);
                } else {
                        buyInOptions.setVisibility(View.GONE);
                }
        }
        
        private void updateBuyInOptions(final BuyInOptionDTO[] buyInOptions) {
                // The row is rebuilt only when the child count differs from the array length. Null
                // entries are skipped, so an array of 3 with one null yields 2 children and is
                // rebuilt on every call, while an unchanged count keeps the existing children and
                // their old values.
                if (this.buyInOptions.getChildCount() != buyInOptions.length) {
                        this.buyInOptions.removeAllViews();
                        
                        for (final BuyInOptionDTO bI : buyInOptions) {
                                if (bI == null) {
                                        continue;
                                }
                                
                                WeeklyBuyIn buyIn = new WeeklyBuyIn(getContext());
                                
                                // Adding the view first lets LinearLayout assign its default
                                // LinearLayout.LayoutParams, which the cast below relies on.
                                this.buyInOptions.addView(buyIn);
                                // These setters run before the view is first sized, as
                                // WeeklyBuyIn's onSizeChanged needs the amount and caption text.
                                buyIn.setPrice(bI.getMoney());
                                buyIn.setBuyInAmount(bI.getChips());
                                buyIn.setPriceCurrency(bI.getCurrency());
                                {
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buyIn.getLayoutParams();
                                        // Each option gets an equal share, for example 1/3 each
                                        // for three options; the divisor counts null entries too.
                                        params.weight = 1f / buyInOptions.length;
                                        buyIn.setLayoutParams(params);
                                }
                                // A tap checks the user's balance in the option's currency (1 for
                                // chips, 2 for gold) before asking to join; a shortfall shows a
                                // short toast.
                                buyIn.setClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                                User user = getUser();
                                                
                                                switch (bI.getCurrency()) {
                                                        case 1:
                                                                // The comparison is inclusive, so a balance exactly
                                                                // equal to the price is enough.
                                                                if (user.getChips() >= bI.getMoney()) {
                                                                        sendJoinMessage();
                                                                } else {
                                                                        Toast.makeText(getContext(),
                                                                                T.t(R.string.weekly_t_low_chips),
                                                                                Toast.LENGTH_SHORT).show();
                                                                }
                                                                break;
                                                                
                                                        case 2:
                                                                if (user.getGold() >= bI.getMoney()) {
                                                                        sendJoinMessage();
                                                                } else {
                                                                        Toast.makeText(getContext(),
                                                                                T.t(R.string.weekly_t_low_gold),
                                                                                Toast.LENGTH_SHORT).show();
                                                                }
                                                                break;
                                                                
                                                        default:
                                                                l.e("Unknown currency in tournament buyIn");
                                                                break;
                                                }
                                        }
                                        
                                        // The join request carries the tournament id and the
                                        // chosen option's name to the parent handler.
                                        private void sendJoinMessage() {
                                                Bundle b = new Bundle();
                                                b.putLong("tournamentId", getT().getId());
                                                b.putString("buyInName", bI.getName());
                                                Message msg = Messages.create(6, b);
                                                parentHandler.sendMessage(msg);
                                        }
                                });
                        }
                }
        }
        
        
        
        /**
         * Background for the panel: the large variant is a translucent rounded rectangle with a
         * grey outline, and the small variant is a full-width dark band whose fill and outline
         * fade out toward both ends.
         */
        private static class BGDrawable extends Drawable {
                /**
                 * Shared stroke width; the small variant uses half of it.
                 */
                private static float borderStrWdth = CommonHelpers.dtpf(1f);
                private static Paint borderFillBig =
                        PaintUtils.fill(0x88222222);
                
                /**
                 * Replaced in onBoundsChange by a horizontal gradient sized to the current width.
                 */
                private static Paint borderFillSmall = PaintUtils.fill(0xff0c1212);
                private int width;
                private int height;
                
                private Paint borderStroke;
                private Path area;
                
                private boolean isBigArea;
                
                
                private BGDrawable(boolean bigArea) {
                        isBigArea = bigArea;
                        
                        borderStroke =
                                PaintUtils.stroke(0xffaaaaaa, bigArea ?
                                        borderStrWdth : borderStrWdth / 2);
                }
                
                
                @Override
                protected void onBoundsChange(Rect bounds) {
                        width = bounds.width();
                        height = bounds.height();
                        
                        area = new Path();
                        
                        // Insetting by half the stroke width keeps the centred stroke inside the
                        // bounds; a 1-pixel stroke is inset by 0.5.
                        float strPad = borderStroke.getStrokeWidth() / 2;
                        
                        if (isBigArea) {
                                area.addRoundRect(
                                        new RectF(strPad, strPad, width - strPad,
                                                height - strPad),
                                        borderPadding, borderPadding, Path.Direction.CW);
                        } else {
                                // Extending the rectangle by borderPadding past both sides moves
                                // its vertical edges outside the width, so only the top and bottom
                                // lines run across.
                                area.addRect(new RectF(-borderPadding, strPad,
                                        width + borderPadding, height - strPad),
                                        Path.Direction.CW);
                                
                                // Six colour stops take the band from transparent through 0xcc to
                                // full opacity in the middle and back out again.
                                borderFillSmall = PaintUtils.linGradient(0, 0,
                                        width, 0, new int[] {
                                                0x000c1212, 0xcc0c1212, 0xff0c1212,
                                                0xff0c1212, 0xcc0c1212, 0x000c1212
                                        });
                                // With null positions the six colours are spaced evenly at 0, 0.2,
                                // 0.4, 0.6, 0.8 and 1 across the width, so the outline fades in
                                // step with the fill.
                                borderStroke.setShader(new LinearGradient(0, 0,
                                        width, 0,
                                        new int[] {
                                                0x00aaaaaa, 0xccaaaaaa,
                                                0xffaaaaaa, 0xffaaaaaa, 0xccaaaaaa,
                                                0x00aaaaaa
                                        }, null, Shader.TileMode.CLAMP));
                        }
                        
                        super.setBounds(bounds);
                }
                
                @Override
                public void draw(Canvas canvas) {
                        // The fill is drawn first and the stroke over it, so the outline stays on
                        // top.
                        canvas.drawPath(area, (isBigArea ?
                                borderFillBig : borderFillSmall));
                        canvas.drawPath(area, borderStroke);
                }
                
                @Override
                public void setAlpha(int alpha) {
                }
                
                @Override
                public void setColorFilter(ColorFilter cf) {
                }
                
                @Override
                public int getOpacity() {
                        // Reported as translucent because both fills contain alpha.
                        return PixelFormat.TRANSLUCENT;
                }
                
                /**
                 * The large variant insets content on all sides; the small variant insets only top
                 * and bottom, so strip content spans the full width. Returning true makes the view
                 * apply these values.
                 */
                @Override
                public boolean getPadding(Rect padding) {
                        if (isBigArea) {
                                padding.top = borderPadding;
                                padding.left = borderPadding;
                                padding.right = borderPadding;
                                padding.bottom = borderPadding;
                        } else {
                                padding.top = borderPadding;
                                padding.left = 0;
                                padding.right = 0;
                                padding.bottom = borderPadding;
                        }
                        
                        return true;
                }

        }
}
