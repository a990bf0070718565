/*
 * Shows a gift-buying dialog in two stages: a strip of category buttons, then a grid of the gifts
 * in the chosen category. The caller must call setFocusedUser before showing it. That call stores
 * the buyer, builds the recipient list and returns the view to the category stage. Picking a cell
 * records the gift id and updates the price label. The "everyone" toggle multiplies the price by
 * the number of table recipients. After the dialog closes, the caller reads isResultingState,
 * getSelectedGiftId and getUserIds to learn what to buy and for whom.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonix.vega.android.components.AvatarView;
import com.brivonix.vega.android.components.BuyGiftView;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.components.IconView;
import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.CornerBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.game.GameCurrency;
import com.brivonix.vega.android.game.model.GiftMap;
import com.brivonix.vega.android.game.model.PokerTable;
import com.brivonix.vega.android.game.model.User;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.IconRenderer;
import com.brivonix.vega.android.util.ImageHelpers;
import com.brivonix.vega.android.util.PaintUtils;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class DlgBuyGifts extends BaseDialog {

    /**
     * Index into the array returned by GiftMap.getTabs. The grid adapter reads it on every call,
     * so setting it and then notifying the adapter switches the grid to another category.
     */
    private int selectedGiftCat = 0;
    /**
     * Id of the chosen gift, or -4 after a reset or after tapping a disabled cell. It is not
     * cleared when the dialog closes, so callers read it only when isResultingState is true.
     */
    private int selectedGiftId;

    /**
     * True only when the buy button closed the dialog. Cancel and setFocusedUser set it back to
     * false.
     */
    private boolean resultingState = false;
    private User user;

    private Long focusedUserId;
    /**
     * Every table recipient except the buyer, or just the focused user when there is no table. It
     * is filled in setFocusedUser, and refreshPrice reads its length.
     */
    private Long[] userIds;

    /**
     * When true, the purchase goes to all of userIds and the shown price is multiplied.
     * setFocusedUser resets it to false.
     */
    private boolean buyForTable = false;

    private FrameLayout catCntr;
    private LinearLayout giftCat;

    private GridView grid;

    private TextView focusedUserTV;

    private IconView iVEveryoneCheckMark;

    private IconView iVEveryoneCheckBox;

    private LinearLayout everyoneBtn;

    private TextView tvGiftPrice;
    private IconView ivGiftPriceChip;

    /**
     * The cell currently marked as clicked, so the mark can be cleared when another cell is chosen
     * or the stage changes.
     */
    private BuyGiftView prevSelectedView = null;

    private IconButton btnBackToCatSel;

    public DlgBuyGifts(Context context) {
        super(context);
        setContentView(R.layout.dlg_buy_gifts);

        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createBasic());

        IconButton ic = (IconButton) findViewById(R.id.idBtnDlgBuyGiftsCancel);
        ic.setBackgroundDrawable(new CornerBtDrawable(0xFF660000));
        ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultingState = false;
                // Going back to the category stage after cancel means the next showing starts with
                // no selection and a zero price.
                cancel();
                showCatSelection();
            }
        });

        btnBackToCatSel = (IconButton) findViewById(R.id.idBtnDlgBuyGiftsBack);
        btnBackToCatSel.setBackgroundDrawable(new CornerBtDrawable(0x99611909));
        btnBackToCatSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCatSelection();
            }
        });

        Button btn = (Button) findViewById(R.id.idBtnBuyGift);
        btn.setBackgroundDrawable(new BottomBtDrawable(0xFFBD340F));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultingState = true;
                dismiss();
            }
        });

        tvGiftPrice = (TextView) findViewById(R.id.idGiftPrice);
        ivGiftPriceChip = (IconView) findViewById(R.id.idGiftPriceChip);


        grid = (GridView) findViewById(R.id.idGiftGrid);

        // Every adapter method indexes GiftMap.getTabs(isVip())[selectedGiftCat]. The gift set
        // therefore follows the buyer's VIP status at the moment the grid asks for it, not when
        // the adapter was made.
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return GiftMap.getTabs(isVip())[selectedGiftCat].length;
            }

            @Override
            public Object getItem(final int pos) {
                int id = GiftMap.getTabs(isVip())[selectedGiftCat][pos];
                return GiftMap.getGiftById(id);
            }

            @Override
            public long getItemId(final int pos) {
                return GiftMap.getTabs(isVip())[selectedGiftCat][pos];
            }

            @Override
            public View getView(final int pos, View view, ViewGroup viewGroup) {
                final GiftMap.Gift gift = (GiftMap.Gift) getItem(pos);
                BuyGiftView giftView;

                // A recycled cell still holds the previous item's state. So gift info, mode,
                // enabled flag and click listener are all set again on every call.
                if (view == null) {
                    giftView = new BuyGiftView(getContext());
                } else {
                    giftView = (BuyGiftView) view;
                }
                giftView.setGiftInfo(gift);
                giftView.setCatMode(false);

                // Gold gifts need both VIP status and enough gold. Other gifts need only enough
                // chips. For example, a 500-chip gift is disabled for a buyer holding 400 chips.
                if (gift.getCurrency().equals(GameCurrency.GOLD)) {
                    if (gift.getPrice() <= user.getGold() && isVip()) {
                        giftView.setEnabled(true);
                    } else {
                        giftView.setEnabled(false);
                    }
                } else {

                    giftView.setEnabled((gift.getPrice() > user.getChips()) ? false : true);

                }

                final BuyGiftView finalGiftView = giftView;
                // A listener on the cell itself routes taps straight to selectItem, the same path
                // used by the grid's own item click and item selection listeners below.
                giftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectItem(finalGiftView);
                    }
                });

                return giftView;
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem((BuyGiftView) view);
            }
        });

        grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectItem((BuyGiftView) view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        focusedUserTV = (TextView) findViewById(R.id.idTVFocusedUser);

        iVEveryoneCheckMark = (IconView) findViewById(R.id.idIVEveryoneCheckMark);
        iVEveryoneCheckBox = (IconView) findViewById(R.id.idIVEveryoneCheckBox);

        everyoneBtn = (LinearLayout) findViewById(R.id.idEveryone);
        everyoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling changes the recipient count, so the total for the current gift is
                // recomputed. This happens only when the stored id resolves to a gift.
                buyForTable = !buyForTable;
                iVEveryoneCheckMark.setVisibility(buyForTable ? View.VISIBLE : View.INVISIBLE);

                GiftMap.Gift gift = GiftMap.getGiftById(selectedGiftId);
                if (gift != null) {
                    refreshPrice(gift.getCurrency(), gift.getPrice());
                }
            }
        });

        catCntr = (FrameLayout) findViewById(R.id.idGiftScrollBG);
        catCntr.setBackgroundDrawable(new BGDrawable());

        giftCat = (LinearLayout) findViewById(R.id.idGiftCatCntr);

        // Builds one category button per tab key, with a 2 dp spacer between buttons but none
        // after the last.
        int[] btnTrans = GiftMap.getTabKeys();

        for (int i = 0; i < btnTrans.length; i++) {
            BuyGiftView button = new BuyGiftView(getContext());
            button.setCatMode(true);
            button.setCatName(btnTrans[i]);
            // isVip() is false here because user is still null until setFocusedUser. The counts
            // and preview gifts therefore come from the non-VIP tab set.
            button.setCatGiftCount(GiftMap.getTabs(isVip())[i].length);
            final int index = i;
            // The preview uses the second gift of the first tab and the first gift of every other
            // tab. The first tab must therefore hold at least two ids.
            int giftId = GiftMap.getTabs(isVip())[i][(i == 0 ? 1 : 0)];
            button.setGiftInfo(GiftMap.getGiftById(giftId));
            button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedGiftCat = index;
                    showGiftSelection();
                }
            });
            giftCat.addView(button);

            if (i != btnTrans.length - 1) {
                View v = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonHelpers.dtp(2), LinearLayout.LayoutParams.MATCH_PARENT);
                v.setLayoutParams(params);
                giftCat.addView(v);
            }
        }
    }

    /**
     * A buyer counts as VIP only while vip days left is above zero. Before setFocusedUser has run,
     * the answer is false.
     */
    private boolean isVip() {
        return user != null && user.getVipDaysLeft() > 0;
    }

    /**
     * The previous mark is always cleared. A disabled cell is not marked: the id drops to -4 and
     * the price shows 0 chips. In that case prevSelectedView keeps pointing to the earlier cell.
     */
    private void selectItem(BuyGiftView giftView) {

        if (prevSelectedView != null) {
            prevSelectedView.setClicked(false);
        }
        if (giftView.isEnabled()) {
            giftView.setClicked(true);
            prevSelectedView = giftView;
            selectedGiftId = giftView.getGiftInfo().getId();
            refreshPrice(giftView.getGiftInfo().getCurrency(), giftView.getGiftInfo().getPrice());
        } else {
            selectedGiftId = -4;
            refreshPrice(GameCurrency.CHIPS, 0);
        }


    }

    /**
     * The label shows the per-gift price times the recipient count when "everyone" is on. For
     * example, 3 table recipients and a 500 price show "1500". userIds must already be set by
     * setFocusedUser.
     */
    private void refreshPrice(GameCurrency currency, long price) {
        ivGiftPriceChip.setIconType(currency == GameCurrency.GOLD ? IconRenderer.Type.GOLD_CHIP : IconRenderer.Type.CHIP);
        tvGiftPrice.setText(Long.toString((buyForTable ? userIds.length : 1) * price));
        ivGiftPriceChip.invalidate();
    }

    /**
     * Returns to the first stage. It drops any selection, zeroes the price, shows the categories,
     * hides the grid and back button, and syncs the check mark with buyForTable.
     */
    private void showCatSelection() {
        cleanSelection();
        cleanPriceTV();
        catCntr.setVisibility(View.VISIBLE);
        grid.setVisibility(View.INVISIBLE);
        btnBackToCatSel.setVisibility(View.INVISIBLE);

        iVEveryoneCheckMark.setVisibility(buyForTable ? View.VISIBLE : View.INVISIBLE);
    }

    private void cleanPriceTV() {
        selectedGiftId = -4;
        refreshPrice(GameCurrency.CHIPS, 0);
    }

    /**
     * notifyDataSetChanged makes the grid rebuild its cells for the new selectedGiftCat. That
     * rebuild also recomputes each cell's enabled state against the buyer's current balance.
     */
    private void showGiftSelection() {
        cleanSelection();
        grid.setVisibility(View.VISIBLE);
        catCntr.setVisibility(View.INVISIBLE);
        btnBackToCatSel.setVisibility(View.VISIBLE);
        if (grid != null) {
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        }
    }

    private void cleanSelection() {
        if (prevSelectedView != null) {
            prevSelectedView.setClicked(false);
        }
        prevSelectedView = null;
    }

    /**
     * Prepares the dialog for one showing. It stores the buyer, clears both flags, shows the
     * recipient's nick and avatar, builds userIds and returns to category selection.
     */
    public void setFocusedUser(User user, User focusedUserInfo, PokerTable currentTable) {
        this.user = user;
        this.focusedUserId = focusedUserInfo.getUserId();
        buyForTable = false;
        resultingState = false;
        focusedUserTV.setText(focusedUserInfo.getNick());

        AvatarView ava = (AvatarView) findViewById(R.id.idAvaFocusedUser);
        ImageHelpers.drawRemoteImage(ava, focusedUserInfo.getAvatar());

        // With no table, the only recipient is the focused user. The "everyone" button is hidden,
        // so buyForTable stays false.
        if (currentTable == null) {
            userIds = null;
            userIds = new Long[] {focusedUserId};
            everyoneBtn.setVisibility(View.GONE);
        } else {
            // The array has one slot fewer when the buyer is seated. For example, 5 seated players
            // including the buyer give 4 ids. The loop skips the buyer's own id.
            Long[] userIdsTemp = new Long[currentTable.isSeatIn() ? currentTable.getSeatPlayerMap().size() - 1 : currentTable.getSeatPlayerMap().size()];
            int i = 0;
            for (Long userId : currentTable.getSeatPlayerMap().values()) {
                if (userId.longValue() != user.getUserId()) {
                    userIdsTemp[i] = userId;
                    i++;
                }
            }
            userIds = userIdsTemp;
            everyoneBtn.setVisibility(View.VISIBLE);
            // The check box and its label pulse from full to half opacity. The animation runs 400
            // ms, repeats 5 times in reverse (6 passes, 2.4 s in all) and ends back at full
            // opacity. Both views share one animation.
            AlphaAnimation anim = new AlphaAnimation(1f, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(400);
            anim.setRepeatCount(5);
            anim.setFillAfter(false);
            anim.setRepeatMode(AlphaAnimation.REVERSE);

            iVEveryoneCheckBox.startAnimation(anim);
            findViewById(R.id.idTVEveryone).startAnimation(anim);
        }

        showCatSelection();
    }

    public boolean isResultingState() {
        return resultingState;
    }

    public int getSelectedGiftId() {
        return selectedGiftId;
    }

    /**
     * Returns all table recipients only while "everyone" is checked. Otherwise it returns a
     * one-element array with the focused user.
     */
    public Object[] getUserIds() {
        return buyForTable ? userIds : new Long[] {focusedUserId};
    }

    @Override
    public void translate() {
        Map<Integer, Integer> translations = new HashMap<Integer, Integer>();
        translations.put(R.id.idBtnBuyGift, R.string.btn_buy_gift);
        translations.put(R.id.idTVBuyGiftsTitle, R.string.dlg_buy_gift_title);
        translations.put(R.id.idTVEveryone, R.string.buy_gift_everyone_on_table);
        T.t(this, translations);
    }

    /**
     * Background for the category strip. It fills its bounds with a horizontal gradient whose end
     * stops fade out at both edges.
     */
    private static class BGDrawable extends Drawable {

        private int width;
        private int height;

        private Path area;

        private Paint borderFillSmall;

        @Override
        protected void onBoundsChange(Rect bounds) {
            width = bounds.width();
            height = bounds.height();
            area = new Path();
            area.addRect(new RectF(0, 0, width, height), Path.Direction.CW);

            borderFillSmall = PaintUtils.linGradient(0, 0, width, 0,
                    new int[] {0x000C1212, 0xCC0C1212, 0xFF0C1212, 0xFF0C1212, 0xCC0C1212, 0x000C1212});

            super.setBounds(bounds);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(area, borderFillSmall);
        }

        @Override
        public void setAlpha(int i) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public boolean getPadding(Rect padding) {
            return false;
        }
    }

}
