/*
 * Carries one payment request: the calling Activity, the requested behavior, an optional bill
 * item, a callback and a failure flag. Constructors fix activity, behavior and bill, while the
 * callback is attached afterwards and the failure flag can be changed later.
 */
package com.solnonia.pt.gamecashflow.request;

import android.app.Activity;

import com.solnonia.pt.gamecashflow.TWMGameCash;
import com.solnonia.pt.gamecashflow.model.BillItem;
import com.solnonia.pt.gamecashflow.model.CashRequestBehavior;

import java.io.Serializable;

public class PayRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private Activity activity;
    private TWMGameCash.GameCashCallback gameCashCallback;
    /**
     * Defaults to NONE, but both constructors overwrite it, so a null argument leaves it null.
     */
    private CashRequestBehavior behavior = CashRequestBehavior.NONE;
    private BillItem billItem;
    /**
     * Starts false; only setPayFail changes it.
     */
    private boolean payFail=false;
    public int oriention=0;

    /**
     * Leaves billItem null, so getBillItem returns null for requests built this way.
     */
    public PayRequest(Activity activity, CashRequestBehavior behavior) {
        this.activity = activity;
        this.behavior = behavior;
    }

    public PayRequest(Activity activity, CashRequestBehavior behavior, BillItem billItem) {
        this.activity = activity;
        this.behavior = behavior;
        this.billItem = billItem;

    }

    public Activity getActivityContext() {
        return activity;
    }

    /**
     * Returns this so the callback can be set in the same expression that builds the request.
     */
    public PayRequest setCallback(TWMGameCash.GameCashCallback cb){
        this.gameCashCallback=cb;
        return this;
    }

    public boolean isPayFail() {
        return payFail;
    }

    public void setPayFail(boolean payFail) {
        this.payFail = payFail;
    }

    public TWMGameCash.GameCashCallback getCallback() {
        return this.gameCashCallback;
    }

    public CashRequestBehavior getBehavior() {
        return behavior;
    }

    public BillItem getBillItem() {
        return billItem;
    }
}
