/*
 * Shows a web page such as a forum inside an SDK screen, and passes the page's file-picker
 * requests to the hosting activity. The constructor inflates the layout, sets up the WebView and
 * attaches two clients. The WebViewClient decides where links go, and the chrome client drives the
 * progress bar and the file choosers. The URL is loaded only when a network is connected. Each
 * pending picker callback is kept in one of two fields until the activity forwards
 * onActivityResult with FILECHOOSER_RESULTCODE. Detaching clears the cache and destroys the
 * WebView, so the view cannot be shown again after removal.
 */
package com.peldevik.overseas.sdk.login.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 用户论坛
 *
 */
public class BBSView extends BaseView {
    /**
     * Request code shared by every chooser path; onActivityResult ignores results that carry any
     * other code.
     */
    public static final int FILECHOOSER_RESULTCODE = 298801;
    public LinearLayout v;
    public WebView webview;
    public ProgressBar progressBar;
    BaseActivity activityMgr;
    LayoutInflater inflater;
    /**
     * Overwritten in the constructor with the display height in pixels.
     */
    private int windowHeight = 1300;
    /**
     * The value 6 turns on the portrait lock and title-bar hiding in onAttachedToWindow.
     */
    private int type = 6;
    private boolean isDialogMode = false;
    private String mUrl;
    /**
     * Single-Uri callback stored by the openFileChooser overloads and cleared once it has been
     * answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri callback stored by onShowFileChooser and cleared after onActivityResultAboveL
     * answers it.
     */
    public ValueCallback<Uri[]> uploadMessage;


    public BBSView(BaseActivity am, String url, int type) {
        super(am);
        this.type = type;
        this.activityMgr = am;
        mUrl = url;
        inflater = LayoutInflater.from(getContext());
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        windowHeight = outMetrics.heightPixels;
        // Inflated only to reach the WebView and ProgressBar inside it.
        v = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(this.getContext(), "cmge_bbs_view"), null);

        webview = (WebView) v.findViewById(ResUtil.getId(this.getContext(), "cmge_bbs_webview"));
        webview.setBackgroundColor(Color.parseColor("#fff2ebdc"));
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        progressBar = (ProgressBar) v.findViewById(ResUtil.getId(this.getContext(), "cmge_bbs_pbar"));
        // Detaches the WebView and bar from the inflated parent, because a view that still has a
        // parent cannot be added to another container by setMainViewAsWebView.
        v.removeAllViews();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true);
        // File and content access let pages load local and content-provider URIs.
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.requestFocus();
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
                // A customer-service link inside ManagementCenterActivity clears history, leaves
                // the screen and returns false. In any other activity it falls through to loadUrl
                // below.
                if (url.contains("kf.vendor.example/wap")) {  //点击联系客服关闭webview
                    if (activityMgr instanceof ManagementCenterActivity) {
                        webview.clearHistory();
                        ((ManagementCenterActivity) activityMgr).onBackPressed();
                        return false;
                    }
                } else if (url.startsWith("tel:")) {
                    // A tel: link is handed to a dialer. If no app handles it, the error is only
                    // logged, and returning true keeps the WebView from trying to load it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        activityMgr.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.print_red("BBSView no app to handle tel link");
                    }
                    return true;
                }
                // Every other URL loads in this same WebView, and returning true marks it as
                // handled here.
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new CmgeWebChromeClient());
        setMainViewAsWebView(progressBar, webview);

        // When offline, only a toast is shown and no load is attempted.
        if (!NetworkImpl.isNetworkConnected(this.getContext())) {
            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(this.getContext(), "slyx_no_netwrok_connected")));
        } else {
            // A null or empty URL leaves the page blank.
            if (url != null && !"".equals(url)) {
                webview.loadUrl(url);
            }
        }

    }

    public int getType() {
        return type;
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.print_red("BBSView onDetachedFromWindow() called");
        // In new dialog mode the cast requires the host to be ManagementCenterActivity. It
        // restores the title hidden in onAttachedToWindow.
        if (LoginActivity.isNewDialogMode){
            ((ManagementCenterActivity) activityMgr).getNewTitle().setVisibility(View.VISIBLE);
        }
        webview.getSettings().setSupportZoom(true  );
        webview.getSettings().setBuiltInZoomControls(true);

        // Hides the on-screen zoom buttons while keeping pinch zoom. The method exists only from
        // API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.getSettings().setDisplayZoomControls(false);
        }
        // Cache and the WebView database files are removed before destroy(). After this point the
        // WebView must not be used.
        webview.clearCache(true);
        this.getContext().deleteDatabase("webview.db");
        this.getContext().deleteDatabase("webviewCache.db");
        webview.destroy();
        super.onDetachedFromWindow();
    }

    class CmgeWebChromeClient extends WebChromeClient {
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
            // Asks the user whether to continue despite a certificate error: Continue calls
            // proceed() and Cancel calls cancel() on the handler.
            final AlertDialog.Builder builder = new AlertDialog.Builder(activityMgr, android.R.style.Theme_Material_Light_Dialog_Alert);
            error.getCertificate();

            String title = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_ssl_err_title"));
            String msg = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_ssl_err_content"));
            String contiune = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_continue"));
            String cancel = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_cancel"));
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(contiune, new DialogInterface.OnClickListener() {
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

            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is made visible on every update and hidden only when progress reaches 100.
            BBSView.this.progressBar.setVisibility(View.VISIBLE);
            BBSView.this.progressBar.setProgress(newProgress);

            // At the first progress step (1) the WebView height is reset to MATCH_PARENT so the
            // page fills the container.
            if (1 == newProgress) {
                ViewGroup.LayoutParams lp = webview.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                webview.setLayoutParams(lp);
            }
            if (newProgress == 100) {
                BBSView.this.progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // An earlier unanswered callback is completed with null, because the WebView expects
            // exactly one answer per chooser request.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            uploadMessage = filePathCallback;

            // Builds the picker intent from the page's accepted types.
            Intent intent = fileChooserParams.createIntent();

            try {
                activityMgr.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
            } catch (ActivityNotFoundException e) {
                // If no activity can pick files, the field is cleared and false is returned, which
                // tells the WebView that no chooser opened.
                uploadMessage = null;
                Toast.makeText(activityMgr.getApplicationContext(),
                        "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }

            return true;
        }

        /**
         * Entry point for older WebViews, which call it by name rather than as an override. It
         * always asks for images, whatever acceptType says.
         */
        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activityMgr.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

        }

        /**
         * Same flow as the two-argument overload. The capture hint is ignored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activityMgr.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

        }


        /**
         * Oldest overload, with no type argument; it also requests images only.
         */
        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activityMgr.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

        }


    }


    @Override
    protected void onAttachedToWindow() {
        final String customerService = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_dragon_cust"));

        // Hides the management-center title while this view is attached.
        if (LoginActivity.isNewDialogMode){
            ((ManagementCenterActivity) activityMgr).getNewTitle().setVisibility(View.GONE);
        }
        // For type 6, an http or https URL hides the title bar, and the activity is locked to
        // portrait if it is not already.
        if (type == 6) {
            if (mUrl != null && (mUrl.contains("http://") || mUrl.contains("https://"))) {  //如果是https://url过来，需要把bar藏起来
                activityMgr.showTitleBar(false);
            }
            if (activityMgr.getRequestedOrientation() != Configuration.ORIENTATION_PORTRAIT) {
                activityMgr.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
            }

        }
        super.onAttachedToWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Depends on the hosting activity forwarding its results here.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage && null == uploadMessage)
                return;

            // The result is null when the picker was cancelled or returned no intent.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();

            // The multi-Uri callback takes priority. The single-Uri one is answered only when no
            // multi-Uri request is pending.
            if (uploadMessage != null) {//这里是针对从Android5.0开始的webview处理
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else {

                if (mUploadMessage != null) {

                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;

                }
            }

        }
    }

    @SuppressWarnings("null")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || uploadMessage == null)
            return;
        Uri[] results = null;
        // A cancelled picker answers null, so the page sees no files.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // With multi-select, each ClipData item becomes one entry; for example, three
                // picked files give an array of three Uris.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // If the intent also has a data string, it replaces the ClipData array with a
                // single-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered exactly once and then cleared, so a later result cannot reach
        // it.
        uploadMessage.onReceiveValue(results);
        uploadMessage = null;
    }

    /**
     * Clicks need no handling; all interaction happens inside the WebView.
     */
    @Override
    public void onClick(View view) {
    }
}
