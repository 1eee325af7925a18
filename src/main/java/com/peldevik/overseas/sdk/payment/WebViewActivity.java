/*
 * Hosts a payment web page in a full-screen WebView and reports back to the caller through a
 * Handler. A caller uses start, which stores the Handler and message code in static fields and
 * launches the activity. onCreate then reads the URL and title from the Intent, builds the
 * WebView, attaches the JsAndroid bridge and loads the page behind a waiting dialog. Navigation is
 * steered by scheme: wallet schemes and other non-web links go to outside apps, while web links
 * stay in the WebView. The static WebView lets sendMsgToH5 call page script from elsewhere, and a
 * back press with no history left sends a cancel message before closing.
 */
package com.peldevik.overseas.sdk.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.views.DialogView;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity implements android.view.View.OnClickListener {
	private TextView titleTv;
	private ImageView backIv;
	/**
	 * Set only by start and cleared in onDestroy. initView passes it to the bridge and
	 * onBackPressed posts the cancel message to it, so it stays null if the activity is launched
	 * some other way.
	 */
	static Handler handler;
	static int what;
	private Dialog dialog;
	/**
	 * The first URL loaded; its host decides which later pages keep the JsAndroid bridge.
	 */
	String url;

	private static String URL = "url";
	private static String TITLE = "title";
	private static String HIDE_TITLE = "hide_title";
	/**
	 * Static so sendMsgToH5 can reach the page without an activity reference; it points at the
	 * WebView of the most recently created instance.
	 */
	private static WebView webView;
	private PayCbJsInterface bridge;
	private LinearLayout cmgelogobarLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "cmge_pay_web_activity"));
		cmgelogobarLl = (LinearLayout)findViewById(ResUtil.getId(this, "cmge_logo_bar"));
		setonFullscreen();
		titleTv = (TextView) findViewById(ResUtil.getId(this, "cmge_pay_title"));
		backIv = (ImageView) findViewById(ResUtil.getId(this, "cmge_pay_back"));
		backIv.setOnClickListener(this);
		// A LOGO value of zero hides the logo bar; any other value leaves the layout's own
		// visibility.
		if(DevEnv.LOGO == 0){
			cmgelogobarLl.setVisibility(View.GONE);
		}
		backIv.setOnClickListener(this);
		webView = (WebView) findViewById(ResUtil.getId(this, "cmge_pay_wv"));
		Intent intent = getIntent();
		url = intent.getStringExtra(URL);
        Logger.print_red("Loading Pay Website - URL:"+url);
		titleTv.setText(intent.getStringExtra(TITLE));
		LinearLayout titleLl = (LinearLayout) findViewById(ResUtil.getId(this, "cmge_title_bar"));
		// start always puts true here, so launches through it hide the title bar; a missing extra
		// defaults to showing it.
		boolean hideTitle = intent.getBooleanExtra(HIDE_TITLE, false);
		if (hideTitle) {
			titleLl.setVisibility(View.GONE);
		} else {
			titleLl.setVisibility(View.VISIBLE);
		}
		// Must run after url is read, since initView loads that URL and later host checks compare
		// against it.
		initView();
	}

	private void setonFullscreen() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Before API 28 nothing changes. On 28+ the window may draw into the display cutout on
		// short edges, and the layout flags let content sit behind the status bar with stable
		// insets.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
			int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			getWindow().getDecorView().setSystemUiVisibility(flag);
		}
	}
	private void initView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDatabaseEnabled(false);
		webSettings.setDomStorageEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The bridge takes handler and what as they are at this moment, so start must have set
		// them before this activity is created.
		bridge = new PayCbJsInterface(this, handler, what);
		webView.addJavascriptInterface(bridge, "JsAndroid");
		webView.setWebViewClient(new WebViewClient() {

			// 处理SSL证书错误问题
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				error.getCertificate();
				// 弹出对话框，询问用户是否继续加载
				AlertDialog.Builder sslBuilder = new AlertDialog.Builder(WebViewActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
				String title = ResourceUtil.getStringFromRes(WebViewActivity.this, ResUtil.getStringId(WebViewActivity.this, "cmge_ssl_err_title"));
				String content = ResourceUtil.getStringFromRes(WebViewActivity.this, ResUtil.getStringId(WebViewActivity.this, "cmge_ssl_err_content"));
				String continueWord = ResourceUtil.getStringFromRes(WebViewActivity.this, ResUtil.getStringId(WebViewActivity.this, "cmge_continue"));
				String cancel = ResourceUtil.getStringFromRes(WebViewActivity.this, ResUtil.getStringId(WebViewActivity.this, "cmge_cancel"));
				sslBuilder.setTitle(title);
				sslBuilder.setMessage(content);
				sslBuilder.setPositiveButton(continueWord, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 如果选择继续，继续加载页面
						handler.proceed();
					}
				});
				sslBuilder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 如果选择取消，停止加载页面
						handler.cancel();
					}
				});
				AlertDialog dialog = sslBuilder.create();
				dialog.show();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs for every page that finishes, not just the first, closing the waiting
				// dialog shown in initView.
				DialogView.cancelDialog(dialog);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Map<String, String> extraHeaders = new HashMap();
				if (view.getUrl() != null) {
					extraHeaders.put("Referer", view.getUrl());
				}
				// 判断重定向的url是否为支付宝或者微信
				if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
					try {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
						startActivity(intent);
					}
					catch (Exception e) {
						if (url.startsWith("weixin://")) {
							Toast.makeText(WebViewActivity.this, ResUtil.getStringId(WebViewActivity.this, "PAY_WECHAT_NO_FIND"), Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				}
				else if (url.startsWith("http:") || url.startsWith("https:")) {
					// Only pages on the pay page's own host get the JsAndroid bridge.
					if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewActivity.this.url).getHost())) {
						view.addJavascriptInterface(bridge, "JsAndroid");
					} else {
						view.removeJavascriptInterface("JsAndroid");
					}
					return false;
				}
				else {
					// Any other scheme, such as intent:, opens outside the WebView, and the shared
					// return true below stops the WebView from loading it.
					handleIntent(url);
				}
				return true;
			}

			String packageName;
			/**
			 * 处理Android APP内跳转
			 *
			 * @param uri
			 */
			private void handleIntent(String uri) {
				try {
					// Reset so a package from an earlier link can't steer the fallback in
					// handleCatch.
					this.packageName = null;
					Intent intent = null;
					if (uri.startsWith("intent://")) {
						intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
						// Clearing the component and selector leaves only implicit resolution, and
						// BROWSABLE limits matches to activities that accept browser links. The
						// package named in the URI is kept for the store fallback.
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						this.packageName = intent.getPackage();
					}
					else {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
					}
					startActivity(intent);
				}
				catch (Exception e) {
					handleCatch(e);
				}
			}
			/**
			 * 处理Exception
			 *
			 * @param e
			 */
			private void handleCatch(Exception e) {
				// A package known from an intent: URI sends the user to its store page; otherwise
				// the exception text is shown.
				if (packageName != null) {
					toGooglePaly(packageName);
				}
				else {
					Toast.makeText(WebViewActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			/**
			 * 跳转GooglePlay
			 *
			 * @param packageName
			 */
			private void toGooglePaly(String packageName) {
				try {
					// Tries the store app first; if no activity handles market:, it opens the web
					// store page instead, and a failure there is not caught.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				}
				catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
				}
			}
		});
		// Shown before loadUrl and closed in onPageFinished; cancelling it finishes the activity.
		dialog = DialogView.showWaitingDialog(this, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				WebViewActivity.this.finish();
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Walks back through WebView history first; only when no history is left does the caller
		// hear of the cancel.
		if (webView.canGoBack()) {
			webView.goBack();
		}
		else {
			if (handler != null) {
				// The message carries the what passed to start, resultCode OPERAT_CANCEL and a
				// localized description.
				Message msg = handler.obtainMessage();
				msg.what = what;
				Bundle data = new Bundle();
				data.putString("resultCode", "OPERAT_CANCEL");
				data.putString("resultDes", getString(ResUtil.getStringId(WebViewActivity.this, "cmge_operate_cancelled")));
				msg.setData(data);
				handler.sendMessage(msg);
			}
			finish();
		}
	}

	public static void start(Context context, Handler handler, int what, String url, String title) {
		WebViewActivity.handler = handler;
		WebViewActivity.what = what;
		Intent intent = new Intent();
		intent.putExtra(URL, url);
		intent.putExtra(TITLE, title);
		intent.putExtra(HIDE_TITLE, true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, WebViewActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Runs the page function thirdOpenId with data as a quoted string argument; when no WebView
	 * has been created, it only logs.
	 */
	public static void sendMsgToH5(String data) {
        Logger.print_red("data = " + data);
		if (webView != null) {
			//data内的反斜杠和双引号需要做转义
			String escapedData = data.replace("\\", "\\\\").replace("\"", "\\\"");
            String formatString = "javascript:thirdOpenId(\"" + escapedData + "\")";
            Logger.print_red(formatString);
			webView.loadUrl(formatString);
		}
		else {
            Logger.print_red("webview is null");
		}
	}

	@Override
	public void onClick(View v) {
		// The on-screen back button behaves exactly like the system back key.
		if (v.getId() == ResUtil.getId(this, "cmge_pay_back")) {
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// After this, onBackPressed sends nothing until start sets a handler again.
			handler = null;
		}
		super.onDestroy();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("__MY_LOG__", "onActivityResult->requestCode:" + requestCode + "; resultCode:" + resultCode);

		// Results go to the first login tool in this fixed order whose request code matches. Null
		// tools are skipped, and a code that matches none is ignored.
		if (CmgeThirdLoginUtil.getInstance().getGsLoginTool() != null
				&& CmgeThirdLoginUtil.getInstance().getGsLoginTool().getRequestCode() == requestCode) {
			CmgeThirdLoginUtil.getInstance().getGsLoginTool().setActivityResult(requestCode, resultCode, data);
		} else if (CmgeThirdLoginUtil.getInstance().getVkLoginTool() != null
				&& CmgeThirdLoginUtil.getInstance().getVkLoginTool().getRequestCode() == requestCode) {
			CmgeThirdLoginUtil.getInstance().getVkLoginTool().setActivityResult(requestCode, resultCode, data);
		} else if (CmgeThirdLoginUtil.getInstance().getTwLoginTool() != null
				&& CmgeThirdLoginUtil.getInstance().getTwLoginTool().getRequestCode() == requestCode) {
			CmgeThirdLoginUtil.getInstance().getTwLoginTool().setActivityResult(requestCode, resultCode, data);
		} else if (CmgeThirdLoginUtil.getInstance().getLineLoginTool() != null
				&& CmgeThirdLoginUtil.getInstance().getLineLoginTool().getRequestCode() == requestCode) {
			CmgeThirdLoginUtil.getInstance().getLineLoginTool().setActivityResult(requestCode, resultCode, data);
		} else if (CmgeThirdLoginUtil.getInstance().getFbLoginTool() != null
				&& CmgeThirdLoginUtil.getInstance().getFbLoginTool().getRequestCode() == requestCode) {
			CmgeThirdLoginUtil.getInstance().getFbLoginTool().setActivityResult(requestCode, resultCode, data);
		} else if (CmgeThirdLoginUtil.getInstance().getHwLoginTool() != null
				&& CmgeThirdLoginUtil.getInstance().getHwLoginTool().getRequestCode() == requestCode) {
			CmgeThirdLoginUtil.getInstance().getHwLoginTool().setActivityResult(requestCode, resultCode, data);
		} else if (CmgeThirdLoginUtil.getInstance().getGSWebLoginTool() != null
				&& CmgeThirdLoginUtil.getInstance().getGSWebLoginTool().getRequestCode() == requestCode) {
			CmgeThirdLoginUtil.getInstance().getGSWebLoginTool().setActivityResult(requestCode, resultCode, data);
		}
	}
}
