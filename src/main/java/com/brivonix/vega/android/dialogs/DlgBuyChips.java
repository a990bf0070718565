/*
 * Lists the chip offers held by the MarketProductList singleton and records which offer the user
 * taps. The adapter reads the singleton's list on every call rather than keeping a copy, so
 * prepare only has to notify the adapter for changes to appear. Tapping a row stores that record's
 * item id and dismisses the dialog, while Cancel and Back clear the id and cancel. After the
 * dialog closes, getRequestedItemId is therefore null unless a row that still had a record was
 * tapped.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.components.IconView;
import com.brivonix.vega.android.drawable.CornerBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.game.GameCurrency;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.GoogleMarketInventoryRecord;
import com.brivonix.vega.android.util.IconRenderer;
import com.facebook.android.R;
import com.meldaza.wheepoker.billing.MarketProductList;

import java.util.HashMap;
import java.util.Map;

public class DlgBuyChips extends BaseDialog {
    public static final Logger L = LoggerFactory.createLogger(DlgBuyChips.class);

    private ListView chipOffers;

    private IconButton btnCancel;

    /**
     * Null until a row with a record is tapped; Cancel and Back set it back to null.
     */
    private String requestedItemId = null;

    public DlgBuyChips(Context context) {
        super(context);

        setContentView(R.layout.dlg_buy_chips);

        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createNoPadding());

        btnCancel = (IconButton) findViewById(R.id.idBtnDlgBuyChipsCancel);
        btnCancel.setBackgroundDrawable(new CornerBtDrawable(-10092544));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cleared before cancel so that code reading getRequestedItemId afterwards sees no
                // choice.
                requestedItemId = null;
                cancel();
            }
        });

        chipOffers = (ListView) findViewById(R.id.idBuyChipOffersLV);
        chipOffers.setScrollbarFadingEnabled(false);
        chipOffers.setAdapter(new BaseAdapter() {
            public int getCount() {
                // Count and items come from the singleton on each call, so the list always shows
                // its current contents.
                return MarketProductList.getInstance().getList().size();
            }

            public Object getItem(int i) {
                return MarketProductList.getInstance().getList().get(i);
            }

            public long getItemId(int i) {
                // The position doubles as the id; onItemClick uses that id to index the same list.
                return i;
            }

            private boolean alienView(View v) {
                // A recycled row is reused only if it holds both the title and the price views;
                // otherwise a fresh buy_chips_li row is inflated.
                return v.findViewById(R.id.idChipPackTitle) == null || v.findViewById(R.id.idChipPriceVal) == null;
            }

            public View getView(int i, View oldView, ViewGroup parent) {
                final View view;
                if (oldView == null || alienView(oldView)) {
                    view = getLayoutInflater().inflate(R.layout.buy_chips_li, parent, false);
                } else {
                    view = oldView;
                }

                TextView vTitle = (TextView) view.findViewById(R.id.idChipPackTitle);
                TextView vTitlePlus = (TextView) view.findViewById(R.id.idChipPlus);
                TextView vSubTitle = (TextView) view.findViewById(R.id.idChipPackSubtitle);
                TextView vPrice = (TextView) view.findViewById(R.id.idChipPriceVal);
                IconView icon = (IconView) view.findViewById(R.id.idChipIcon);
                MarketProductList pl = MarketProductList.getInstance();

                // The list may have shrunk since getCount was read; rows past its end show "???"
                // placeholders.
                if (i >= pl.getList().size()) {
                    vTitle.setText("???");
                    vSubTitle.setText("???");
                    vPrice.setText("???");
                    vTitlePlus.setText("");
                } else {
                    // Every list element must be of this record type, or the cast throws.
                    GoogleMarketInventoryRecord request = (GoogleMarketInventoryRecord) pl.getList().get(i);
                    vTitle.setText(T.td(request.getTitleKey(), request.getTitle()));
                    vSubTitle.setText(T.td(request.getSubtitleKey(), request.getSubtitle()));
                    vPrice.setText(request.getApproxPrice());
                    // With an empty subtitle, the "+" and the subtitle both show a single space.
                    if ("".equals(vSubTitle.getText())) {
                        vTitlePlus.setText(" ");
                        vSubTitle.setText(" ");
                    } else {
                        vTitlePlus.setText("+");
                    }
                    // GOLD gets the gold icon and any other currency, null included, gets the
                    // plain chip; DlgBtsBet.iconForCurrency defaults the other way.
                    icon.setIconType(request.getCurrency() == GameCurrency.GOLD ? IconRenderer.Type.GOLD_CHIP : IconRenderer.Type.CHIP);
                }

                // Runs on every bind, so reused rows get their label text again too.
                translateListItem(view);
                return view;
            }
        });

        chipOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MarketProductList pl = MarketProductList.getInstance();
                // l is the position from getItemId; if the list is now shorter, nothing is stored
                // but the dialog still closes.
                if (pl.getList().size() > l) {
                    GoogleMarketInventoryRecord request = (GoogleMarketInventoryRecord) pl.getList().get((int) l);
                    requestedItemId = request.getItemId();
                }
                // Dismissed rather than cancelled, so a cancel listener does not fire when an
                // offer is picked.
                DlgBuyChips.this.dismiss();
            }
        });
    }

    @Override
    public void translate() {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(R.id.idTVDlgBuyChipsTitle, R.string.dlg_buy_chips_title);
        T.t(this, map);
    }

    public void translateListItem(View group) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(R.id.idChipPriceLabel, R.string.dlg_chip_price_label);
        T.t(group, map);
    }

    public String getRequestedItemId() {
        return requestedItemId;
    }

    public void prepare() {
        // Makes the list query the singleton again, so calling this before showing picks up a
        // changed product list.
        if (chipOffers != null) {
            ((BaseAdapter) chipOffers.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Cleared before the default handling, which cancels the dialog when it is cancelable, so
        // Back reports no choice just as Cancel does.
        requestedItemId = null;
        super.onBackPressed();
    }
}
