/*
 * Stand-in for the TalkingData charge tracking (analytics SDK, not served): logs each charge.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {

    public static void onChargeRequest(String orderId, String iapId, double amount, String currency,
                                       double virtualCurrency, String paymentType) {
        Log.i(TalkingDataGA.TAG, "charge request " + orderId + " " + iapId + " " + amount + " "
                + currency + " " + virtualCurrency + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i(TalkingDataGA.TAG, "charge success " + orderId);
    }
}
