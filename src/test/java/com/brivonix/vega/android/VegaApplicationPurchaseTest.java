package com.brivonix.vega.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.brivonix.vega.android.sn.SocialNetworkType;
import com.meldaza.wheepoker.billing.BillingService;
import com.meldaza.wheepoker.billing.Consts;
import com.meldaza.wheepoker.billing.PurchaseObserver;
import com.meldaza.wheepoker.billing.ResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's purchase path (VegaApplication.purchase, as the main menu's Get chips calls it) comes
 * back to the purchase observers unpaid: billing is reported as not supported, the request is
 * answered with a code other than RESULT_OK, and no purchase state arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class VegaApplicationPurchaseTest {

    private static class RecordingObserver extends PurchaseObserver {
        final List<String> products = new ArrayList<String>();
        final List<Consts.ResponseCode> codes = new ArrayList<Consts.ResponseCode>();
        final List<Consts.PurchaseState> states = new ArrayList<Consts.PurchaseState>();

        RecordingObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onBillingSupported(boolean supported) {
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                                          int quantity, long purchaseTime, String developerPayload) {
            states.add(purchaseState);
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                                              Consts.ResponseCode responseCode) {
            products.add(request.mProductId);
            codes.add(responseCode);
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                                                  Consts.ResponseCode responseCode) {
        }
    }

    @Test
    public void purchaseComesBackUnpaid() {
        VegaApplication app = (VegaApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.isBillingSupported());

        app.selectSnType(SocialNetworkType.GUEST);
        // Registers the app's own observer, as the first activity does.
        app.setLastActivity(null);
        RecordingObserver observer = new RecordingObserver();
        ResponseHandler.register(observer);

        app.purchase("chips_10k", 42L);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, observer.products.size());
        assertEquals("chips_10k", observer.products.get(0));
        assertNotEquals(Consts.ResponseCode.RESULT_OK, observer.codes.get(0));
        assertTrue(observer.states.isEmpty());
        assertFalse(app.isBillingSupported());
    }
}
