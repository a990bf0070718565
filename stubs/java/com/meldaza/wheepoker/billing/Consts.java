package com.meldaza.wheepoker.billing;

/**
 * Stand-in for the Consts class of Android Market in-app billing (v2): the purchase states and
 * response codes the app checks, plus the code the stand-in answers with.
 */
public class Consts {

    public enum PurchaseState {
        /**
         * This stub has only PURCHASED, whereas the real enum also has CANCELED and REFUNDED.
         */
        PURCHASED
    }

    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_BILLING_UNAVAILABLE
    }
}
