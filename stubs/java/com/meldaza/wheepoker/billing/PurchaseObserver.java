package com.meldaza.wheepoker.billing;

import android.os.Handler;

/**
 * Stand-in for the PurchaseObserver of Android Market in-app billing (v2): the app subclasses it
 * and registers it with ResponseHandler; the callbacks run through the given Handler.
 */
public abstract class PurchaseObserver {

    private final Handler handler;

    /**
     * This stub takes only a Handler, whereas the real constructor also takes the Activity used to
     * launch the buy page.
     */
    public PurchaseObserver(Handler handler) {
        this.handler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                                               int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                                                   Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                                                       Consts.ResponseCode responseCode);

    /**
     * Runs the callback on the observer's handler, or at once when it has none.
     */
    void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }
}
