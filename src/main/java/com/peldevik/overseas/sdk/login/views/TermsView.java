/*
 * Shows the user agreement page in an embedded WebView inside the login flow. The constructor sets
 * up the WebView. If there is no network it shows a toast; otherwise it shows a waiting dialog and
 * loads the agreement URL, and the chrome client cancels that dialog when progress reaches 100.
 * Attaching and detaching switch the header between two layouts, chosen by
 * LoginActivity.isNewDialogMode. Detaching also clears the WebView cache databases and destroys
 * the WebView.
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
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.IActivityManager;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class TermsView extends BaseView{
	 Context mContext;
	 WebView webview;
	 LayoutInflater inflater;
	 IActivityManager activityMgr;
	 LinearLayout lineshadow;

	public TermsView(Context mContext,IActivityManager mgr){
		super(mContext);
		this.mContext = mContext;
		activityMgr = mgr;
		inflater = LayoutInflater.from(mContext);
		lineshadow = (LinearLayout)inflater.inflate(ResUtil.getLayoutId(mContext, "cmge_line_and_shadow"),null);
		webview = new WebView(getContext());
		webview.setBackgroundColor(Color.parseColor("#fff2ebdc"));
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webview.getSettings().setJavaScriptEnabled(true);
		// Loading each requested URL into this same WebView and returning true keeps link
		// navigation inside the view rather than handing it to another app.
		webview.setWebViewClient(new WebViewClient() {
		    @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
		});
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The dialog shown before loadUrl is only cancelled here, once loading finishes,
				// or in stopSyncTask.
				if (progress == 100)
				  {
					activityMgr.cancelWaitingDialog();
				  }
				super.onProgressChanged(view, progress);
			}
		});
		setMainViewAsWebView(webview);
		if (!NetworkImpl.isNetworkConnected(getContext())){
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "cmge_no_netwrok_connected")));
		}else {
			String url = SdkBaseInfo.getUserAgreementUrl(mContext);
			// A null or empty URL leaves the page blank, with no dialog and no message.
			if (url != null && !"".equals(url)){
				activityMgr.showWaitingDialog();
				webview.loadUrl(url);
			}
		}
	}


	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onAttachedToWindow() {
			
		
		// In new dialog mode activityMgr is cast to LoginActivity, so the manager must be that
		// activity. The back button is shown, and the close button and logo are hidden.
		if(LoginActivity.isNewDialogMode) {
			((LoginActivity)activityMgr).getBackImge().setVisibility(View.VISIBLE);
			((LoginActivity)activityMgr).getCloseImge().setVisibility(View.INVISIBLE);
			((LoginActivity)activityMgr).getLogoView().setVisibility(View.INVISIBLE);
			((LoginActivity)activityMgr).getTitleTextView().setVisibility(View.VISIBLE);
			((LoginActivity)activityMgr).getTitleTextView().setText(ResUtil.getStringId(getContext(), "cmge_terms_title"));
		} else {
			activityMgr.showLogoBar(View.VISIBLE);
			activityMgr.showTitleBar(true);
			activityMgr.setTitleDesc(View.VISIBLE, ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "cmge_terms_title")));
			
		}


		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		


		Logger.print_red("BBSView onDetachedFromWindow() called");

		// The WebView is destroyed right after this cleanup, so this view cannot be shown again
		// once it is detached.
		webview.clearCache(true);
		getContext().deleteDatabase("webview.db");
		getContext().deleteDatabase("webviewCache.db");

		webview.destroy();
		// Mirrors the two branches in onAttachedToWindow, restoring the header this view changed.
		if(LoginActivity.isNewDialogMode) {
		
				((LoginActivity)activityMgr).initViewTitle((BaseActivity)activityMgr);
		} else {
			
			activityMgr.showLogoBar(View.GONE);
			activityMgr.showTitleBar(false);
			activityMgr.setTitleDesc(View.GONE, "");
		}
		
		super.onDetachedFromWindow();
	}

	@Override
	public void stopSyncTask(boolean isBackb) {
		// Cancels the waiting dialog so that stopping does not leave it on screen when loading
		// never completes.
		activityMgr.cancelWaitingDialog();
	}
}
