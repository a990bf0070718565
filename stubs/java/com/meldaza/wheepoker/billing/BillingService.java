package com.meldaza.wheepoker.billing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the BillingService of Android Market in-app billing (v2), whose Market service is
 * retired. It answers unpaid: billing is not supported, and a purchase request comes back to the
 * registered observers with RESULT_BILLING_UNAVAILABLE and no purchase state. Only a test's own
 * call to setTestAnswer changes that.
 */
public class BillingService {

    private static final String TAG = "BillingService";

    private static boolean testBillingSupported = false;
    private static Consts.ResponseCode testResponseCode = Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE;
    private static Consts.PurchaseState testPurchaseState = null;

    /**
     * A purchase request for one product.
     */
    public static class RequestPurchase {
        public final String mProductId;
        public final String mDeveloperPayload;

        public RequestPurchase(String productId, String developerPayload) {
            mProductId = productId;
            mDeveloperPayload = developerPayload;
        }
    }

    /**
     * A request to restore earlier transactions; the app only names the type.
     */
    public static class RestoreTransactions {
    }

    private Context context;

    public BillingService() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * This stub returns the test setting at once and tells no observer, whereas the real service
     * answers later through ResponseHandler to the observer's onBillingSupported.
     */
    public boolean checkBillingSupported() {
        return testBillingSupported;
    }

    /**
     * Answers through the observers; returns whether the request was accepted.
     */
    public boolean requestPurchase(String productId, String developerPayload) {
        RequestPurchase request = new RequestPurchase(productId, developerPayload);
        Log.i(TAG, "Stand-in billing: purchase of " + productId + " answered with " + testResponseCode);
        ResponseHandler.responseCodeReceived(request, testResponseCode);
        if (testPurchaseState != null) {
            ResponseHandler.purchaseResponse(testPurchaseState, productId, System.currentTimeMillis(), developerPayload);
        }
        // This stub returns true only for RESULT_OK, whereas the real method returns whether the
        // request was sent to Market, before any response code arrives.
        return testResponseCode == Consts.ResponseCode.RESULT_OK;
    }

    /**
     * For tests only: sets what the stand-in answers from now on. A null purchase state sends no
     * purchase state change.
     */
    public static void setTestAnswer(boolean billingSupported, Consts.ResponseCode responseCode,
                                     Consts.PurchaseState purchaseState) {
        testBillingSupported = billingSupported;
        testResponseCode = responseCode;
        testPurchaseState = purchaseState;
    }
}
