package com.meldaza.wheepoker.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ResponseHandler of Android Market in-app billing (v2): keeps the registered
 * purchase observers and hands them the answers of the stand-in BillingService.
 */
public class ResponseHandler {

    private static final List<PurchaseObserver> observers = new ArrayList<PurchaseObserver>();

    public static synchronized void register(PurchaseObserver observer) {
        // This stub keeps every registered observer and sends each answer to all of them, whereas
        // the real handler holds one observer that each register call replaces.
        observers.add(observer);
    }

    static synchronized void responseCodeReceived(final BillingService.RequestPurchase request,
                                                  final Consts.ResponseCode responseCode) {
        for (final PurchaseObserver observer : observers) {
            observer.post(new Runnable() {
                @Override
                public void run() {
                    observer.onRequestPurchaseResponse(request, responseCode);
                }
            });
        }
    }

    static synchronized void purchaseResponse(final Consts.PurchaseState purchaseState, final String itemId,
                                              final long purchaseTime, final String developerPayload) {
        for (final PurchaseObserver observer : observers) {
            observer.post(new Runnable() {
                @Override
                public void run() {
                    observer.onPurchaseStateChange(purchaseState, itemId, 1, purchaseTime, developerPayload);
                }
            });
        }
    }
}
