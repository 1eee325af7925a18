/*
 * Shows the password-recovery web page inside a WebView built in code, with JavaScript enabled and
 * caching off. The constructor loads the URL from SdkBaseInfo only when the network is up and the
 * URL is non-empty. In that case a waiting dialog stays up until the page reports 100% progress.
 * Attaching shows the logo and a titled bar; detaching clears the WebView's cache and databases,
 * destroys it and hides the bar again.
 */
package com.peldevik.overseas.sdk.login.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.IActivityManager;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class ForgetPwdWebView extends BaseView {

	Context mContext;
	IActivityManager activityMgr;
	LayoutInflater inflater;
	LinearLayout lineshadow;
	WebView webview;

	public ForgetPwdWebView(Context context, IActivityManager activityMgr) {
		super(context);

		this.mContext = context;
		this.activityMgr = activityMgr;

		inflater = LayoutInflater.from(mContext);

		lineshadow = (LinearLayout) inflater.inflate(
				ResUtil.getLayoutId(mContext, "cmge_line_and_shadow"), null);

		webview = new WebView(getContext());
		webview.setBackgroundColor(Color.parseColor("#fff2ebdc"));
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webview.getSettings().setJavaScriptEnabled(true);
		// Loading the URL in this same view and returning true keeps followed links inside this
		// WebView rather than handing them to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Dismisses the dialog shown just before loadUrl. Intermediate progress values
				// leave it up.
				if (newProgress == 100) {
					ForgetPwdWebView.this.activityMgr.cancelWaitingDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		setMainViewAsWebView(webview);

		// Both early returns leave the WebView blank and never show the waiting dialog.
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr
					.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
							ResUtil.getStringId(mContext,
									"cmge_no_netwrok_connected")));
			return;
		}
		String forgetpasswordURL = SdkBaseInfo
				.getFindPassWebUrl(mContext);
		if (forgetpasswordURL == null || "".equals(forgetpasswordURL)) {
			return;
		}
		activityMgr.showWaitingDialog();
		webview.loadUrl(forgetpasswordURL);
	}

	@Override
	protected void onAttachedToWindow() {
		activityMgr.showLogoBar(View.VISIBLE);
		activityMgr.showTitleBar(true);

		activityMgr
				.setTitleDesc(
						View.VISIBLE,
						ResourceUtil.getStringFromRes(
										getContext(),
										ResUtil.getStringId(mContext,
														"cmge_login_find_password")));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		Logger.print_red("BBSView onDetachedFromWindow() called");
		// The cache and the WebView databases are cleared before destroy(), because the WebView
		// cannot be used after it is destroyed.
		webview.clearCache(true);
		getContext().deleteDatabase("webview.db");
		getContext().deleteDatabase("webviewCache.db");
		webview.destroy();

		activityMgr.showLogoBar(View.GONE);
		activityMgr.showTitleBar(false);
		activityMgr.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void stopSyncTask(boolean isMain) {
		activityMgr.cancelWaitingDialog();
	}
}
