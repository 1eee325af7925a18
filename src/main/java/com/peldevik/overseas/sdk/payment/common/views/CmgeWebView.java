/*
 * Shows a web payment page inside the SDK's pay flow. The constructor sets up a WebView and, when
 * the network is up, calls getDataAndDoTrans. That method builds a Pay from the game's
 * CpPaymentInfo and the chosen payment method on a background task and submits it through Req. On
 * a successful reply it loads the returned pay URL and records an analytics point. Any other
 * outcome becomes a PayCallbackInfo with status -1, handed to the host when it is a PayActivity.
 * Attaching shows the host's title bar; detaching hides it, clears WebView data and destroys the
 * WebView, so a removed view cannot be reused.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.DialogView;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeListsResult;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResp;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

public class CmgeWebView extends BaseView {
    private BaseActivity activityMgr = null;
    public WebView webview;
    private CpPaymentInfo cppayment = null;
    private Dialog dialog;
    /**
     * Kept so the waiting dialog's cancel listener and finalize can cancel the running request.
     */
    private SdkAsyncTask<String> etask = null;
    /**
     * Supplies the payment method id used both in the request and in the analytics point.
     */
    private ChargeListsResult chargeListReult = null;
    /**
     * Replaced with a new instance on every request in doInBackground.
     */
    private Pay pay;
    /**
     * Set from the server reply before the pay page loads; null until then.
     */
    private String orderId = null;
    LayoutInflater inflater;
    public LinearLayout containerView;
    public ProgressBar progressBar;
    /**
     * Passed as the last argument of the analytics ActionData when the pay page opens.
     */
    public static final int OPEN_TYPE_GAMESEDAL_PAY = 1;

    public CmgeWebView(BaseActivity base, CpPaymentInfo cppayment, int type, ChargeListsResult chargeListResult) {
        super(base);
        this.chargeListReult = chargeListResult;
        this.activityMgr = base;
        this.cppayment = cppayment;
        inflater = LayoutInflater.from(getContext());
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕的默认分辨率
        wm.getDefaultDisplay().getMetrics(dm);
        // The layout is inflated only to obtain the WebView and the progress bar. removeAllViews
        // below detaches both from it, because a view that already has a parent cannot be added
        // elsewhere.
        containerView = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(getContext(), "cmge_bbs_view"), null);
        webview = (WebView) containerView.findViewById(ResUtil.getId(getContext(), "cmge_bbs_webview"));
        webview.setBackgroundColor(Color.parseColor("#fff2ebdc"));
        // LOAD_NO_CACHE sends every load to the network, so a pay page is not shown from a stored
        // copy.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        progressBar = (ProgressBar) containerView.findViewById(ResUtil.getId(getContext(), "cmge_bbs_pbar"));
        containerView.removeAllViews();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        //设置WebView是否支持缩放
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.requestFocus();
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ChargeResult chargeResult = new ChargeResult();
                chargeResult.setOrderId(orderId);
                chargeResult.setPaymentId(chargeListReult.getPaymentId());
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new CmgeWebChromeClient());
        setMainViewAsWebView(progressBar, webview);
        // With no connection, only a toast appears and no request is made, so no callback reaches
        // the host.
        if (!NetworkImpl.isNetworkConnected(getContext())) {
            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "slyx_no_netwrok_connected")));
        } else {
            getDataAndDoTrans();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Drives the shared progress bar from page-load progress. Its onReceivedSslError builds a
     * dialog whose two buttons either proceed or cancel the given handler.
     */
    class CmgeWebChromeClient extends WebChromeClient {
        //<-------------处理ssl----------->
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            error.getCertificate();

            // Title, message and button texts all come from the SDK's string resources. The dialog
            // is owned by the host activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(activityMgr, android.R.style.Theme_Material_Light_Dialog_Alert);
            String title = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_ssl_err_title"));
            String msg = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_ssl_err_content"));
            String goon = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_continue"));
            String cancel = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_cancel"));
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(goon, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }
        //<-------------处理ssl----------->
        //更新进度条
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //如果整个页面加载完毕，使进度条消失，否则显示进度
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            // At progress 1 the WebView is stretched to its parent's full height; at 100 the bar
            // is hidden. A load that stops short of 100 leaves the bar visible.
            if (1 == newProgress) {
                ViewGroup.LayoutParams params = webview.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                webview.setLayoutParams(params);
            }
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }

            super.onProgressChanged(view, newProgress);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Value and mask are both FLAG_FULLSCREEN, so only that flag is set and the other window
        // flags are kept.
        activityMgr.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activityMgr.showTitleBar(false);
        activityMgr.setTitleDesc(View.GONE, "");

        //清除WebView store
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.getSettings().setDisplayZoomControls(false);
        }
        // Clears the cache, including disk files, and deletes the two WebView database files
        // before the WebView is destroyed.
        webview.clearCache(true);
        getContext().deleteDatabase("webview.db");
        getContext().deleteDatabase("webviewCache.db");
        //页面loadUrl(url)后销毁自身时添加以下代码来避免内存的泄漏：
        webview.destroy();
        // After destroy the WebView must not be touched, so nothing may load a URL into it once
        // the view has been detached.
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        // Mirrors onDetachedFromWindow, which hides the title bar and its description again.
        activityMgr.showTitleBar(true);
        activityMgr.setTitleDesc(View.VISIBLE, null);
        super.onAttachedToWindow();
    }

    /**
     * Builds the request task, shows a waiting dialog, then starts the task. etask is assigned
     * before the dialog is created because the dialog's cancel listener reads it.
     */
    public void getDataAndDoTrans() {
        etask = new SdkAsyncTask<String>() {

            @Override
            public Activity getOwnerActivity() {
                return activityMgr;
            }

            @SuppressWarnings("deprecation")
            @Override
            protected void onPostExecute(final String result) {

                if (dialog != null && dialog.isShowing())
                    dialog.cancel();
                // The default failure text. It is replaced only by a nonempty resultDesc from a
                // reply whose resultCode is nonzero.
                String dialogContent = activityMgr.getResources().getString(ResUtil.getStringId(activityMgr, "cmge_pay_purchase_failure"));
                // Only a code 0 reply with a parsable ChargeResp and a nonempty pay URL returns
                // early. These cases fall through to the failure callback: an empty or null reply,
                // an unparsable reply, code 0 with no ChargeResp or no URL (default text kept),
                // and a nonzero code (server text if given).
                if (result != null && !result.equals("")) {
                    Logger.print_red(result);
                    Result mResult = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, result);
                    if (mResult != null) {
                        if (mResult.resultCode == 0) {
                            // The same JSON is parsed a second time as ChargeResp to read the
                            // order id and the pay URL.
                            ChargeResp resp = (ChargeResp) JsonUtil.parseJSonObject(ChargeResp.class, result);
                            Logger.print_red(mResult.resultDesc);
                            if (resp != null) {
                                // orderId is stored even when no URL follows, in which case the
                                // failure callback still runs.
                                orderId = resp.getOrderId();

                                String payUrl = resp.getCmgeWebPayUrl();
                                if (payUrl != null && !"".equals(payUrl)) {
                                    webview.loadUrl(payUrl);
                                    //发出支付点
                                    Point.doPoint(activityMgr, new ActionData("EV-PreZf", String.valueOf(Session.getUserId(activityMgr)), cppayment.getRoleId(),
                                            cppayment.getRole(), cppayment.getServerId(), cppayment.getServer(), orderId, cppayment.getMoney(), String.valueOf(chargeListReult.getPaymentId()), cppayment.getGoodsName(), OPEN_TYPE_GAMESEDAL_PAY));
                                    return;
                                }
                            }
                        } else if (mResult.resultDesc != null && !"".equals(mResult.resultDesc))
                            dialogContent = mResult.resultDesc;
                    }
                }
                // statusCode -1 marks failure. Hosts that are not a PayActivity receive no
                // callback.
                PayCallbackInfo backInfo = new PayCallbackInfo();
                backInfo.statusCode = -1;
                backInfo.desc = dialogContent;
                if (activityMgr instanceof PayActivity) {
                    ((PayActivity) activityMgr).callback(backInfo);
                }
            }

            @Override
            protected String doInBackground() {

                // Any previous Pay is dropped and a fresh one is filled, so a repeated request
                // does not reuse fields from an earlier one.
                if (pay != null) {
                    pay = null;
                }
                pay = new Pay();
                pay.setRole(cppayment.getRole());
                pay.setRoleId(cppayment.getRoleId());
                pay.setServer(cppayment.getServer());
                pay.setServerId(cppayment.getServerId());
                pay.setGoodName(cppayment.getGoodsName());
                pay.setGoodDes(cppayment.getGoodsDes());
                pay.setPaymentId(chargeListReult.getPaymentId());//paymentId 支付方式id
                pay.setCallBackInfo(cppayment.getCallBackInfo());
                // Only the fee point id is set on the Charge. The request returns the raw reply
                // string that onPostExecute parses.
                Charge charge = new Charge();
                charge.setFeePointId(cppayment.getFeePointId());//计费点id
                return Req.getInstance(activityMgr).doChargeCard(pay, charge);
            }

            @Override
            protected void onCancelled() {

            }

        };
        // Dismissing the waiting dialog cancels the running request task.
        dialog = DialogView.showWaitingDialog(activityMgr, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(
                    DialogInterface dialog) {
                if (etask != null) {
                    etask.cancel(true);
                }
            }
        });
        etask.execute();
    }

    /**
     * Cancels a still-running request when the view is garbage collected. This runs only at
     * collection time, so it does not stop the request promptly.
     */
    @Override
    protected void finalize() throws Throwable {
        if (etask != null) {
            etask.cancel(true);
        }
        super.finalize();
    }

}
