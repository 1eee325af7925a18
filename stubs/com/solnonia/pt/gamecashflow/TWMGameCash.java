// Stand-in for the Dageda game-cash SDK's com.solnonia.pt.gamecashflow.TWMGameCash. pay answers unpaid
// (onError) unless a test first calls Testing.setNextPayResult; answers come on the main thread.
package com.solnonia.pt.gamecashflow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.solnonia.pt.gamecashflow.model.BillItem;
import com.solnonia.pt.gamecashflow.model.Result;

public class TWMGameCash {
    private static TWMGameCash gameCash;
    private static Result nextResult;
    private static String nextTransNo;
    private final Activity activity;
    private boolean staging;

    public interface GameCashCallback {
        void onComplete(BillItem billItem, Result result);

        void onError(String errCode, String errMsg);
    }

    public static final class Testing {
        /** The next pay completes with this result and transaction number. */
        public static synchronized void setNextPayResult(Result result, String transNo) {
            nextResult = result;
            nextTransNo = transNo;
        }
    }

    public TWMGameCash(Activity activity) {
        this.activity = activity;
    }

    public static void setGameCash(TWMGameCash cash) {
        gameCash = cash;
    }

    public static TWMGameCash getGameCash() {
        return gameCash;
    }

    public void setStaging(boolean staging) {
        this.staging = staging;
    }

    public void pay(Activity activity, String contentId, String orderId, final GameCashCallback callback) {
        final Result result;
        final String transNo;
        synchronized (Testing.class) {
            result = nextResult;
            transNo = nextTransNo;
            nextResult = null;
            nextTransNo = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.onError("-1", "");
                } else {
                    callback.onComplete(new BillItem(transNo), result);
                }
            }
        });
    }
}
