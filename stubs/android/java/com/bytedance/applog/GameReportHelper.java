// Stand-in for the OceanEngine SDK's GameReportHelper: each event records nothing, it only logs
// what it was given under the tag "OceanEngineStub".
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    private static final String TAG = "OceanEngineStub";

    private GameReportHelper() {
    }

    public static void onEventRegister(String way, boolean isSuccess) {
        Log.d(TAG, "register way=" + way + " success=" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId,
            int contentNumber, String paymentChannel, String currency, boolean isSuccess,
            int currencyAmount) {
        Log.d(TAG, "purchase contentType=" + contentType + " contentName=" + contentName
                + " contentId=" + contentId + " contentNumber=" + contentNumber
                + " paymentChannel=" + paymentChannel + " currency=" + currency
                + " success=" + isSuccess + " amount=" + currencyAmount);
    }
}
