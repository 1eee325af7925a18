/*
 * Runs the payment selection screen. start() records an analytics event and hands off to
 * GooglePayUtil or ThirdPayUtils when a Global flag asks for them first; otherwise it launches
 * this activity with the caller's order fields as intent extras. onCreate copies those extras into
 * a ChargeStyle, which is sent with the list request, and a CpPaymentInfo, which is passed to the
 * views, then runs getPayList behind a cancellable waiting dialog. When the list arrives, the
 * layout is inflated and the screen shows a PayListView, a web page for payment id 109, or a
 * PayErrorView. The shown content is the top of a view stack, and popping its last view reports a
 * failure to the static listener and closes the activity.
 */
package com.peldevik.overseas.sdk.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.DialogView;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.common.entity.BillingInfoResult;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeListsResult;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeStyle;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeStyleRespResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PaymentId;
import com.peldevik.overseas.sdk.payment.common.views.CmgeWebView;
import com.peldevik.overseas.sdk.payment.common.views.PayErrorView;
import com.peldevik.overseas.sdk.payment.common.views.PayListView;
import com.peldevik.overseas.sdk.payment.common.views.SuccessDialog;
import com.peldevik.overseas.sdk.payment.googleplay.GooglePayUtil;
import com.peldevik.overseas.sdk.payment.mycard.IngameView;
import com.peldevik.overseas.sdk.payment.thirdpay.ThirdPayUtils;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so start() can set it before any instance exists. It is shared by all instances and
     * replaced only when start() reaches the intent path; the first-choice hand-offs leave it
     * unchanged.
     */
    public static CmgePayListener listener;
    private ScrollView content;
    private TextView titleTv;
    private LinearLayout logoLl;
    private ImageView backIv;
    private Context mcontext;
    private BaseView currentView;
    private Dialog dialog;
    private LinearLayout webContent;
    /**
     * The top entry is always what updateContent last displayed after a push or pop. A single
     * remaining entry is the floor: going back from it closes the activity.
     */
    private Stack<BaseView> vStack = new Stack<BaseView>();
    private ChargeStyle chargeStyle;
    private CpPaymentInfo cppayment;
    /**
     * Filled by getSupportChargeLists from the supported entry with payment id 56 and handed to
     * PayListView. It stays null when no such entry comes back.
     */
    public BillingInfoResult[] billingInfoResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, which here happens only later in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mcontext = this;
        final Intent intent = getIntent();
        chargeStyle = new ChargeStyle();
        cppayment = new CpPaymentInfo();

        // serverId, roleId and feePointID go into both objects: ChargeStyle is what doPaymentList
        // sends, while CpPaymentInfo feeds the views and the failure callback.
        chargeStyle.setServerId(intent.getStringExtra("serverId"));
        chargeStyle.setRoleId(intent.getStringExtra("roleId"));
        chargeStyle.setFeePointId(intent.getStringExtra("feePointID"));
        cppayment.setServerId(intent.getStringExtra("serverId"));
        cppayment.setRoleId(intent.getStringExtra("roleId"));
        cppayment.setFeePointId(intent.getStringExtra("feePointID"));
        cppayment.setTitleStr(intent.getStringExtra("title"));
        cppayment.setServer(intent.getStringExtra("server"));
        cppayment.setRole(intent.getStringExtra("role"));
        cppayment.setGoodsDes(intent.getStringExtra("goodsDes"));
        cppayment.setGoodsName(intent.getStringExtra("goodsName"));
        cppayment.setCallBackInfo(intent.getStringExtra("callBackInfo"));
        cppayment.setArea(intent.getStringExtra("area"));
        // The waiting dialog shown next has a cancel listener that stops the task and finishes the
        // activity, so backing out during the wait never shows a list.
        getPayList.execute();
        dialog = DialogView.showWaitingDialog(mcontext, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (getPayList != null) {
                    getPayList.cancel(true);
                }
                finish();
            }
        });
    }

    /**
     * Runs only after the list request returns, so the view fields stay null until then;
     * pushViewToStack, setNewTitle and restoreTitle depend on it having run.
     */
    private void initView() {
        setContentView(ResUtil.getLayoutId(mcontext, "cmge_pay_activity"));
        backIv = (ImageView) findViewById(ResUtil.getId(mcontext, "cmge_pay_back"));
        backIv.setOnClickListener(this);
        titleTv = (TextView) findViewById(ResUtil.getId(mcontext, "cmge_pay_title"));
        content = (ScrollView) findViewById(ResUtil.getId(mcontext, "cmge_pay_content"));
        content.requestFocus();
        webContent = (LinearLayout) findViewById(ResUtil.getId(mcontext, "cmge_webview_content"));
        logoLl = (LinearLayout) findViewById(ResUtil.getId(mcontext, "cmge_logo_bar"));
        // A DevEnv.LOGO of 0 hides the logo bar; any other value shows it.
        if (DevEnv.LOGO == 0) {
            logoLl.setVisibility(View.GONE);
        } else {
            logoLl.setVisibility(View.VISIBLE);
        }
        titleTv.setText(cppayment.getTitleStr());

    }

    public void setNewTitle(String newTitle) {
        titleTv.setText(newTitle);
    }

    public void restoreTitle() {
        titleTv.setText(cppayment.getTitleStr());
    }

    /**
     * Synchronized on the activity so that the stack, currentView and the displayed content change
     * together.
     */
    @Override
    public void pushViewToStack(BaseView pv) {
        synchronized (this) {
            currentView = pv;
            vStack.push(pv);
            updateContent(pv);
        }
    }

    /**
     * A ScrollView holds only one direct child, so the old view must be removed before the new one
     * is added.
     */
    public void updateContent(View v) {
        content.removeAllViews();
        content.addView(v);
    }

    @Override
    public void popViewFromStack() {
        synchronized (this) {
            // With more than one view, the top is dropped and the one below is shown again. For
            // example, with a list under a form, popping shows the list.
            if (vStack.size() > 1) {
                vStack.pop().clearFocus();
                currentView = vStack.peek();
                updateContent(currentView);
            } else {
                // Leaving from the bottom view counts as a failed payment: status -1, the fee
                // point id and the localized failure text go to the listener, then the activity
                // finishes.
                PayCallbackInfo info = new PayCallbackInfo();
                info.statusCode = -1;
                info.feePointId = cppayment.getFeePointId();
                info.desc = getResources().getString(ResUtil.getStringId(mcontext, "cmge_pay_fail"));
                if (listener != null) {
                    listener.onPayFinish(info);
                }
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        synchronized (this) {
            if (vStack.size() > 1) {
                currentView = vStack.peek();
                if (currentView instanceof IngameView) {
                    ((IngameView) currentView).quitView();
                    Logger.print_red("Quit from MyCardIngameCharge server side");
                }
            }
        }
        // Called outside the block; popViewFromStack takes the same lock itself.
        popViewFromStack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(mcontext, "cmge_pay_back")) {
            onBackPressed();
        }
    }


    /**
     * These BaseActivity hooks are no-ops here, so views that call them change nothing on this
     * screen.
     */
    @Override
    public void cancelWaitingDialog() {
    }

    @Override
    public void showWaitingDialog() {
    }

    @Override
    public void setTitleStep1Content(String content) {
    }

    @Override
    public void setTitleDesc(int i, String text) {
    }

    @Override
    public void setTitleStep2Content(String content) {
    }

    @Override
    public void popViewFromStackWithUpdatedContent() {
    }

    @Override
    public void showLogoBar(int flag) {
    }

    @Override
    public void showTitleBar(boolean withTitle) {
    }

    /**
     * showToastMsg does nothing; displayToastMsg is the method that actually shows a toast.
     */
    @Override
    public void showToastMsg(String msg) {
    }

    public void displayToastMsg(final String Msg) {
        // Posting to the UI thread lets background code call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PayActivity.this, Msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void showTitleSteps(int menuID, int step) {

    }

    @Override
    public void showMenuItems(int id, int step) {

    }

    public void callback(final PayCallbackInfo callBack) {
        callback(callBack, false);
    }

    public void callback(final PayCallbackInfo callBack, final boolean paramExit) {
        // Only status 0 and -1 are handled below. Any other status closes the waiting dialog,
        // shows nothing and never notifies the listener.
        DialogView.cancelDialog(dialog);

        if (callBack.statusCode == 0) {
            // The localized text is used as a format string. Its slot gets the service phone
            // wrapped in a colored font tag, or an empty string when there is no phone or it is
            // blank.
            String text = getResources().getString(ResUtil.getStringId(this, "cmge_pay_success"));
            String tel = SdkBaseInfo.getChargeTel(getBaseContext());
            if (tel != null) {
                String telText = "";
                if (tel.trim().length() != 0) {
                    telText = ": <font color=\"#ce8373\">" + tel + "</font>";
                }
                text = String.format(text, telText);
            } else {
                text = String.format(text, "");
            }

            // The listener hears of the success only when the user taps the dialog's button, after
            // which the activity finishes.
            successDialog = new SuccessDialog(PayActivity.this, text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    successDialog.cancel();
                    if (listener != null) {
                        listener.onPayFinish(callBack);
                    }
                    finish();
                }
            });
            successDialog.show();
            // money is in hundredths: 1999 is reported as 19.99 in the analytics event, and a zero
            // amount sends no event.
            if (callBack.money != 0) {
                float money = ((float) callBack.money / (float) 100);
                ActionData mActionData = new ActionData("EV-Zf", String.valueOf(Session.getUserId(mcontext)), null,
                        null, null, null, callBack.orderId, money, callBack.currency, callBack.product_Id, callBack.statusCode);
                Point.doPoint(mcontext, mActionData);
            }

        } else if (callBack.statusCode == -1) {
            // For failures, the description itself is the format string, so a description without
            // a slot simply ignores the phone text.
            String text = callBack.desc;
            String tel = SdkBaseInfo.getChargeTel(getBaseContext());
            if (tel != null) {
                String telText = "";
                if (tel.trim().length() != 0) {
                    telText = ":<font color=\"#ce8373\">" + tel + "</font>";
                }
                text = String.format(text, telText);
            } else {
                text = String.format(text, "");
            }

            // When paramExit is false, the dialog only closes and the user stays on the current
            // view. When it is true, the listener gets the failure and the activity finishes.
            successDialog = new SuccessDialog(this, text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    successDialog.dismiss();
                    if (paramExit) {
                        if (listener != null) {
                            listener.onPayFinish(callBack);
                        }
                        finish();
                    }
                }
            });
            successDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the payment list off the UI thread through Req.doPaymentList, then picks the view to
     * show in onPostExecute. Every path calls initView before touching any view.
     */
    SdkAsyncTask<String> getPayList = new SdkAsyncTask<String>() {
        @Override
        public Activity getOwnerActivity() {
            return PayActivity.this;
        }

        @Override
        protected String doInBackground() {
            Logger.print_red("------开始获取支付列表--------");
            String rs = Req.getInstance(mcontext).doPaymentList(chargeStyle);
            return rs;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Logger.print_red(result);
            }
            DialogView.cancelDialog(dialog);
            String failInfo = mcontext.getResources().getString(ResUtil.getStringId(mcontext,
                    "cmge_pay_paylist_fail"));
            // Success requires a non-empty body with resultCode 0. Otherwise a non-empty server
            // resultDesc replaces the default failure text.
            if (!StringUtils.isEmpty(result)) {
                Result resultRs = JsonUtil.parseJSonObjectNotShortName(Result.class, result);
                if (resultRs != null && resultRs.resultCode == 0) {

                    ChargeStyleRespResult resp = JsonUtil.parseJSonObject(ChargeStyleRespResult.class, result);
                    if (resp != null && !StringUtils.isEmpty(resp.getChargeLists())) {
                        // Only entries whose payment id appears in PaymentId.getSupportPayID are
                        // kept; a null or empty result shows the error view.
                        ChargeListsResult[] chargeList = getSupportChargeLists(JsonUtil.parseJSonArrayNotShortName
                                (ChargeListsResult.class, resp.getChargeLists()));
                        if (chargeList == null || chargeList.length == 0) {
                            initView();
                            fail(failInfo);
                            return;
                        }
                        initView();
                        if (resp.showChargeList()) {
                            pushViewToStack(new PayListView(mcontext, PayActivity.this, resp, chargeList,
                                    cppayment, billingInfoResult));
                            return;
                        } else {
                            // When the list is not to be shown, the first entry with payment id
                            // 109 opens directly in a CmgeWebView. If no entry has that id, the
                            // loop ends and control falls through to the generic failure at the
                            // end.
                            for (final ChargeListsResult result1 : chargeList) {
                                if(109 == result1.getPaymentId()) {
                                    Point.doCLICK(mcontext, new ClickData("15_004_Callback", String.valueOf(Session.getUserId(mcontext)), 109, 0, null));
                                    CmgeWebView cmgeWebView = new CmgeWebView(PayActivity.this, cppayment, 1, result1);
                                    if (webContent != null) {
                                        webContent.addView(cmgeWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                                .MATCH_PARENT));

                                        // The web view lives in its own container; hiding content
                                        // keeps the stack's views off screen while it is shown.
                                        content.setVisibility(View.GONE);
                                        webContent.setVisibility(View.VISIBLE);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    if (resultRs != null && resultRs.resultCode != 0 && resultRs.resultDesc != null && resultRs.resultDesc.length() != 0) {
                        failInfo = resultRs.resultDesc;
                    }

                }
            }
            // Reached on an empty or unparseable body, a non-zero resultCode, missing charge
            // lists, or a hidden list with no entry whose id is 109.
            initView();
            fail(failInfo);
        }

        @Override
        protected void onCancelled() {
        }
    };


    /**
     * Kept as a field so the click listeners built in callback can close the dialog they belong
     * to.
     */
    SuccessDialog successDialog;

    private void fail(String failInfo) {
        pushViewToStack(new PayErrorView(mcontext, failInfo));
    }

    /**
     * The map keys must match the extras read in onCreate; a missing key becomes a null extra.
     */
    public static void start(Context context, HashMap<String, String> map, CmgePayListener payListener) {
        UserExtraData mUserExtraData = new UserExtraData();
        mUserExtraData.setAction("EV-PreZf");
        Point.doPointRole(context, mUserExtraData);
        // This flag is checked first, so it wins over the other three first-choice flags.
        if (Global.GOOGLE_PAY_FIRST) {
            GooglePayUtil.startForFirst(context, map, payListener);
            return;
        }
        if (Global.HUAWEI_PAY_FIRST || Global.VIVO_PAY_FIRST || Global.QOO_PAY_FIRST) {
            ThirdPayUtils.getInstance();
            ThirdPayUtils.startForFirst(context, map, payListener);
            return;

        }

        Intent intent = new Intent();
        listener = payListener;
        intent.putExtra("server", map.get("server"));
        intent.putExtra("serverId", map.get("serverId"));
        intent.putExtra("roleId", map.get("roleId"));
        intent.putExtra("role", map.get("role"));
        intent.putExtra("goodsName", map.get("goodsName"));
        intent.putExtra("goodsDes", map.get("goodsDes"));
        intent.putExtra("feePointID", map.get("feePointID"));
        intent.putExtra("callBackInfo", map.get("callBackInfo"));
        intent.putExtra("title", map.get("title"));
        intent.putExtra("area", map.get("area"));
        // NEW_TASK lets callers pass a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns null for null or empty input, and otherwise an array of supported entries that may
     * be empty; the caller treats both results as failure.
     */
    private ChargeListsResult[] getSupportChargeLists(ChargeListsResult[] chargeLists) {
        if (chargeLists == null || chargeLists.length == 0) {
            return null;
        }
        ArrayList<ChargeListsResult> supportChargeLists = new ArrayList<ChargeListsResult>();
        List<Integer> payIds = PaymentId.getSupportPayID();

        Logger.print_red("payId" + payIds);

        for (ChargeListsResult tmp : chargeLists) {
            if (payIds.contains(tmp.getPaymentId())) {
                supportChargeLists.add(tmp);
                if (tmp.getPaymentId() == 56) {
                    // Parsed as a side effect of filtering; if several supported entries have id
                    // 56, the last one wins.
                    billingInfoResult = JsonUtil.parseJSonArrayNotShortName(BillingInfoResult.class, tmp.getBillingInfoStr());
                }
            }
        }
        return supportChargeLists.toArray(new ChargeListsResult[supportChargeLists.size()]);
    }

}
