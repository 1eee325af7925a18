/*
 * Hosts a stack of BaseView screens for account management, email binding and customer service,
 * laid out either full screen or as a 350dp-wide dialog depending on
 * LoginActivity.isNewDialogMode. onCreate reads the launch extras, picks the theme and inflates
 * the layout, then init wires the matching title bar and calls showViewById to seed the stack.
 * pushViewToStack puts a view on top and updateContent swaps it into either the ScrollView or the
 * web view container. Back presses pop the stack until it is empty, and then the activity closes.
 * Hosted views also get a waiting dialog and toasts, and activity results go to the top BBSView or
 * to a third-party login tool.
 */
package com.peldevik.overseas.sdk.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.IBindPhoneCallback;
import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.AndroidBug5497Workaround;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.dialogs.WaitingDialog;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.views.AccountManagementView;
import com.peldevik.overseas.sdk.login.views.BBSView;
import com.peldevik.overseas.sdk.login.views.BindEmailView;
import com.peldevik.overseas.sdk.login.views.CustomerServicesView;
import com.peldevik.overseas.sdk.login.views.forSEA.AccountManagerViewForSEA;
import com.peldevik.overseas.sdk.login.views.forSEA.BindAccountEmailSEA;
import com.peldevik.overseas.sdk.login.views.forSEA.LoginViewUtils;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.Stack;

public class ManagementCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * View ids carried in the MC_VIEW_ID extra and handled by showViewById; any other value
	 * reaches its default branch, which pushes nothing and leaves the content empty.
	 */
	public static final int ACCOUNT_MANAGEMENT_VIEW_ID = 1;
	public static final int CUSTOMER_SERVICES_VIEW_ID = 2;
	public static final int BIND_EMAIL_VIEW_ID = 4;
	public static final int SERVICE_VIEW_ID = 6;
	
	/**
	 * Extra keys read in onCreate; the last two carry the login state and user name passed from
	 * the login screen.
	 */
	public static final String MC_VIEW_ID = "mc_view_id";
	public static final String MC_OPEN_FROM_BUTTON = "mc_open_source";
	public static final String MC_OPEN_FOR_BIND = "mc_open_for_bind";
	public static final String MC_OPEN_FROM_LOGIN_VIEW = "mc_open_from_login";
	public static final String MC_UNAME_FROM_LOGIN_VIEW = "mc_uname_from_login";

	/**
	 * Id of the screen last chosen by showViewById; defaults to account management when the intent
	 * lacks the extra, and onConfigurationChanged compares it with SERVICE_VIEW_ID to pick the
	 * theme.
	 */
	private int cur_view_id = ACCOUNT_MANAGEMENT_VIEW_ID;

	private TextView titleDes;

	AsyncTask<?, ?, ?> async = null;

	private ScrollView content;
	/**
	 * Back-navigation stack whose top is the view on screen; pushViewToStack and onBackPressed
	 * both lock the activity itself while changing it.
	 */
	private Stack<BaseView> vStack = new Stack<BaseView>();
	/**
	 * Shared layout params for every non-web view put into the ScrollView.
	 */
	private FrameLayout.LayoutParams ScrollViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.FILL_PARENT);

	private ImageView backBt;
	private Button menu_acct;
	private Button menu_serv;
	private LinearLayout menu_items;
	private LinearLayout webViewLayout;
	private LinearLayout logoBar;
	private LinearLayout titleBar;
	private LinearLayout newTitle;
	private ImageView title_back;
	private ImageView title_close;
	private TextView title_text;

	private WaitingDialog waitingDialog = null;

	/**
	 * Both are overwritten in onCreate; hasLogin stays true when the extra is absent, while
	 * userName becomes null then, since getStringExtra returns null for a missing key.
	 */
	private String userName = "";
	private boolean hasLogin = true;

	private ImageView title_logo;

	/**
	 * Static, so the last launch's extras apply to every instance; when isOpenedFromButton is
	 * false, emptying the stack re-shows the dragon controller before closing.
	 */
	public static boolean isOpenedFromButton = false;
	public static boolean isOpenedForBindPhone = false;

	/**
	 * Needs FLAG_ACTIVITY_NEW_TASK because the context may not be an activity; always opens
	 * account management and marks the launch as from the button, so closing does not re-show the
	 * dragon controller.
	 */
	public static void openUserManagementCenterFromButton(Context context, boolean isLogin, String userName) {
		Intent intent = new Intent(context, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(MC_VIEW_ID, ACCOUNT_MANAGEMENT_VIEW_ID);
		intent.putExtra(MC_OPEN_FROM_BUTTON, true);
		intent.putExtra(MC_OPEN_FROM_LOGIN_VIEW, isLogin);
		intent.putExtra(MC_UNAME_FROM_LOGIN_VIEW, userName);
		context.startActivity(intent);
	}


	/**
	 * Repeats onCreate's theme choice on configuration changes, except that the service view gets
	 * the translucent full-screen theme here rather than the opaque one.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (cur_view_id == SERVICE_VIEW_ID) {
			this.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		} else {
			if (LoginActivity.isNewDialogMode) {
				this.setFinishOnTouchOutside(false);
				this.setTheme(ResUtil.getStyleId(ManagementCenterActivity.this, "cmge_dialogtheme"));
				
			} else {
				this.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getIntent() != null) {
			cur_view_id = this.getIntent().getIntExtra(MC_VIEW_ID, ACCOUNT_MANAGEMENT_VIEW_ID);
			isOpenedFromButton = this.getIntent().getBooleanExtra(MC_OPEN_FROM_BUTTON, false);
			isOpenedForBindPhone = this.getIntent().getBooleanExtra(MC_OPEN_FOR_BIND, false);
			// Defaults to true, so a launch without login information is treated as logged in.
			hasLogin = this.getIntent().getBooleanExtra(MC_OPEN_FROM_LOGIN_VIEW,true);
			userName = this.getIntent().getStringExtra(MC_UNAME_FROM_LOGIN_VIEW);
			Logger.print_red("ManagementCenterActivity Opened with viewid=" + cur_view_id + " isOpenedFromButton="
					+ isOpenedFromButton);
		}
		// The theme is chosen before setContentView below, because a theme set after inflation
		// does not restyle views already created.
		if (cur_view_id == SERVICE_VIEW_ID) {
			this.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
			setonFullscreen();
		} else {
			if (LoginActivity.isNewDialogMode) {
				this.setFinishOnTouchOutside(false);
				this.setTheme(ResUtil.getStyleId(ManagementCenterActivity.this, "cmge_dialogtheme"));
			} else {
				this.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			}
		}

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(ResUtil.getLayoutId(getBaseContext(), "cmge_management_center_activity"));

		init();
		AndroidBug5497Workaround.assistActivity(this);
	}

	/**
	 * From API 28 on, lets the window draw into the display cutout area and lays content out
	 * behind the system bars; older versions keep default insets.
	 */
	private void setonFullscreen() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

			getWindow().setAttributes(params);
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	/**
	 * Dialog mode shows the new title bar, hides the old title and logo bars and fixes the content
	 * at 350dp wide with wrapped height. Otherwise the content fills the screen and the old title
	 * bar with its menu and back buttons is wired. The menu buttons, back button and title
	 * description are only looked up outside dialog mode and stay null in it.
	 */
	public void init() {
		webViewLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_webview_content"));
		logoBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_logo_bar"));
		titleBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_title_bar"));
		newTitle = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_logn_new_title"));
		content = (ScrollView) findViewById(ResUtil.getId(getBaseContext(), "cmge_m_content"));
		ViewGroup.LayoutParams leLayoutParams = content.getLayoutParams();
		if (LoginActivity.isNewDialogMode) {
			initViewTitle(ManagementCenterActivity.this);
			titleBar.setVisibility(View.GONE);
			logoBar.setVisibility(View.GONE);
			leLayoutParams.width = LoginViewUtils.dp2px(this, 350);
			leLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
			newTitle.setVisibility(View.GONE);
			leLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			leLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
			titleBar.setVisibility(View.VISIBLE);
			// The logo bar is shown only when DevEnv.LOGO is 0.
			if (DevEnv.LOGO == 0) {
				logoBar.setVisibility(View.VISIBLE);
			} else {
				logoBar.setVisibility(View.GONE);
			}
			
			titleDes = (TextView) findViewById(ResUtil.getId(getBaseContext(), "cmge_title_desc"));

			menu_items = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_menu_items"));
			menu_acct = (Button) findViewById(ResUtil.getId(getBaseContext(), "cmge_menu_acct"));
			menu_acct.setOnClickListener(this);
			menu_serv = (Button) findViewById(ResUtil.getId(getBaseContext(), "cmge_menu_serv"));
			menu_serv.setOnClickListener(this);
			backBt = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "cmge_back"));
			backBt.setOnClickListener(this);
		}
		content.setLayoutParams(leLayoutParams);
		// Runs last, because pushing a view calls updateContent, which needs content and
		// webViewLayout already found.
		showViewById(cur_view_id);
	}

	/**
	 * Resizes the content to the dialog size without rebuilding the stacked views.
	 */
	public void setViewInDialogMode() {
		// 适配style
		this.setFinishOnTouchOutside(false);
		this.setTheme(ResUtil.getStyleId(ManagementCenterActivity.this, "cmge_dialogtheme"));
		//不适配style也行，在不适配的基础代码上强制写上宽高
		ViewGroup.LayoutParams leLayoutParams = content.getLayoutParams();
		leLayoutParams.width = LoginViewUtils.dp2px(this, 350);
		leLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(leLayoutParams);
	}

	/**
	 * Counterpart of setViewInDialogMode, letting the content fill the screen again.
	 */
	public void setViewInFullMode() {
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		ViewGroup.LayoutParams leLayoutParams = content.getLayoutParams();
		leLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		leLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		content.setLayoutParams(leLayoutParams);
	}

	/**
	 * The next three hooks are empty, so title steps are never shown here.
	 */
	@Override
	public void showTitleSteps(int curStep, int total) {
	}

	@Override
	public void setTitleStep1Content(String content) {

	}

	@Override
	public void setTitleStep2Content(String content) {

	}

	/**
	 * 界面新顶部
	 * @param ac
	 */
	public void initViewTitle(BaseActivity ac) {
		title_back = (ImageView) findViewById(ResUtil.getId(ac, "cmge_login_title_back"));
		title_text = (TextView) findViewById(ResUtil.getId(ac, "cmge_login_title_text"));
		title_close = (ImageView) findViewById(ResUtil.getId(ac, "cmge_login_title_close"));
		title_logo = (ImageView) findViewById(ResUtil.getId(ac, "cmge_login_title_logo"));
		title_close.setOnClickListener(this);
		title_back.setOnClickListener(this);
		title_text.setVisibility(View.INVISIBLE);
		title_back.setVisibility(View.INVISIBLE);
		title_logo.setVisibility(View.VISIBLE);
		title_close.setVisibility(View.VISIBLE);
	}

	public LinearLayout getNewTitle() {
		return newTitle;
	}

	public ImageView getBackImge() {
		return title_back;
	}

	public ImageView getCloseImge() {
		return title_close;
	}

	public TextView getTitleTextView() {
		return title_text;
	}

	public ImageView getLogoView() {
		return title_logo;
	}

	public void showShadowView(boolean isShow) {
	}

	/**
	 * Each case clears the stack first, so switching tabs discards any history. The bind-email
	 * case pushes the account view beneath the bind view, so a back press returns to account
	 * management instead of closing. For customer services, a service URL that starts with "http"
	 * opens as a web page; otherwise the native CustomerServicesView is used.
	 */
	private void showViewById(int id) {
		cur_view_id = id;
		switch (id) {
		case ACCOUNT_MANAGEMENT_VIEW_ID:
			this.vStack.clear();
			if (LoginActivity.isNewDialogMode) {
				this.pushViewToStack(new AccountManagerViewForSEA(this));
			} else {
				this.pushViewToStack(new AccountManagementView(this, hasLogin, userName));
			}
			break;
		case CUSTOMER_SERVICES_VIEW_ID:
			this.vStack.clear();
			String url = SdkBaseInfo.getServiceUrl(getBaseContext()).trim();
			if (url != null && !url.equals("") && url.startsWith("http")) {
				this.pushViewToStack(new BBSView(this, SdkBaseInfo.getServiceUrl(this), SERVICE_VIEW_ID));
			} else {
				this.pushViewToStack(new CustomerServicesView(this, false));
			}
			break;
		case BIND_EMAIL_VIEW_ID:
			this.vStack.clear();
			if (LoginActivity.isNewDialogMode) {
				this.pushViewToStack(new AccountManagerViewForSEA(this));
				this.pushViewToStack(new BindAccountEmailSEA(this, 0));
			} else {
				this.pushViewToStack(new AccountManagementView(this,hasLogin,userName));
				// A logged-in user binds the session's account; otherwise the name passed from the
				// login screen is used.
				if (hasLogin) {
					this.pushViewToStack(new BindEmailView(this, Session.getUserAccount(this),hasLogin));
				} else {
					this.pushViewToStack(new BindEmailView(this, userName,hasLogin));
				}
			}
			break;
		case SERVICE_VIEW_ID:
			this.vStack.clear();
			isDialogMode = LoginActivity.isNewDialogMode;
			this.pushViewToStack(new BBSView(this, SdkBaseInfo.getServiceUrl(this), SERVICE_VIEW_ID));
			break;
		default:
			break;
		}
	}

	/**
	 * Synchronized on the activity, the same lock that onBackPressed takes.
	 */
	@Override
	public synchronized void pushViewToStack(BaseView v) {
		vStack.push(v);
		updateContent(v);
	}

	/**
	 * A BBSView goes into the web container and is added only when that container is empty, so a
	 * page already loaded there is kept. Any other view replaces the ScrollView's child.
	 * removeAllViews must come first, because a ScrollView accepts only one direct child and
	 * throws on a second.
	 */
	public void updateContent(View content_view) {
		if (content_view instanceof BBSView) {
			if (webViewLayout.getChildCount() <= 0) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				webViewLayout.addView(content_view, param);
			}
			webViewLayout.setVisibility(View.VISIBLE);
			content.removeAllViews();
			this.content.setVisibility(View.GONE);
		} else {
			this.content.setVisibility(View.VISIBLE);
			webViewLayout.setVisibility(View.GONE);
			content.removeAllViews();
			content.addView(content_view, ScrollViewLayoutParams);

			content_view.invalidate();
		}
	}

	/**
	 * Only removes the top entry and does not touch the screen; onPressedBackView shows the new
	 * top afterwards.
	 */
	@Override
	public void popViewFromStack() {
		if (vStack.size() > 0) {
			vStack.pop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * When a web page is on top, back first walks the page's own history. Once there is none left,
	 * the web container is emptied and hidden and the stack is popped. Any exception during this
	 * also falls back to a pop. With an empty stack the activity closes, re-showing the dragon
	 * controller unless it was opened from the button.
	 */
	@Override
	public void onBackPressed() {

		synchronized (ManagementCenterActivity.this) {
			if (this.vStack.size() > 0) {
				if (this.vStack.peek() instanceof BBSView) {
					BBSView v = (BBSView) this.vStack.peek();
					try {
						if (v.webview != null && v.webview.canGoBack()) {
							v.webview.goBack();
						} else {
							this.webViewLayout.setVisibility(View.GONE);
							this.webViewLayout.removeAllViews();
							this.content.setVisibility(View.VISIBLE);
							onPressedBackView();
						}
					} catch (Exception e) {
						e.printStackTrace();
						onPressedBackView();
					}
				} else {
					onPressedBackView();
				}
			} else {
				if (!isOpenedFromButton) {
					CmgeSdkManager.getInstance().showDragonController(this.getBaseContext(), 300, 300);
				}
				super.onBackPressed();
			}
		}
	}

	/**
	 * Pops, then shows the new top or closes when nothing is left. It calls super.onBackPressed so
	 * this class's override is not re-entered, and exceptions are swallowed. Example: in full mode
	 * a bind-email launch stacks [account, bindEmail]; one back shows account management and a
	 * second one closes.
	 */
	private void onPressedBackView() {
		try {
			this.popViewFromStack();
			if (this.vStack.size() > 0) {
				updateContent(this.vStack.peek());
			} else {
				if (!isOpenedFromButton) {
					CmgeSdkManager.getInstance().showDragonController(this.getBaseContext(), 300, 300);
				}
				super.onBackPressed();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Ids are resolved by resource name on each click. The new title's back and close buttons are
	 * compared by reference because they exist only in dialog mode. Close finishes without walking
	 * the stack or showing the dragon controller.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == ResUtil.getId(this.getBaseContext(), "cmge_back")) {
			onBackPressed();
		} else if (id == ResUtil.getId(this.getBaseContext(), "cmge_menu_acct")) {
			showViewById(ACCOUNT_MANAGEMENT_VIEW_ID);
		} else if (id == ResUtil.getId(this.getBaseContext(), "cmge_menu_serv")) {
			showViewById(CUSTOMER_SERVICES_VIEW_ID);
		}
		if (title_back == v) {
			onBackPressed();
		}
		if (title_close == v) {
			finish();
		}
	}

	/**
	 * Posted to the UI thread, so background tasks may call it.
	 */
	@Override
	public void showToastMsg(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ManagementCenterActivity.this, str, Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Replaces any dialog already open. If the user cancels it, a toast reports the cancellation
	 * and the top view is told to stop its running task.
	 */
	@Override
	public void showWaitingDialog() {
		cancelWaitingDialog();
		waitingDialog = new WaitingDialog(ManagementCenterActivity.this, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (vStack.size() > 0) {
					showToastMsg(ResourceUtil.getStringFromRes(ManagementCenterActivity.this.getBaseContext(), ResUtil.getStringId(
							ManagementCenterActivity.this.getBaseContext(), "cmge_operate_cancelled")));
					BaseView v = vStack.peek();
					v.stopSyncTask(true);
				}
			}
		});
		waitingDialog.showIt();
	}

	/**
	 * Clears the reference even when the dialog was not showing, so a later call starts fresh.
	 */
	@Override
	public void cancelWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.DismissIt();
		}
		waitingDialog = null;
	}

	/**
	 * Goes through onBackPressed, so with a web page on top this may step back in page history
	 * instead of popping.
	 */
	@Override
	public void popViewFromStackWithUpdatedContent() {
		onBackPressed();
	}

	@Override
	public void showTitleBar(boolean visibility) {
		if (visibility) {
			if (titleBar != null) {
				titleBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (titleBar != null) {
				titleBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * show takes a View visibility constant; a tab other than the two menu ids leaves the
	 * selection as it was. It uses the menu buttons, which init finds only outside dialog mode.
	 */
	@Override
	public void showMenuItems(int show, int selectTab) {
		menu_items.setVisibility(show);
		if (selectTab == ACCOUNT_MANAGEMENT_VIEW_ID) {
			menu_acct.setSelected(true);
			menu_serv.setSelected(false);
		} else if (selectTab == CUSTOMER_SERVICES_VIEW_ID) {
			menu_acct.setSelected(false);
			menu_serv.setSelected(true);
		}
	}

	/**
	 * Does nothing in dialog mode, where titleDes is never looked up; a null description keeps the
	 * current text.
	 */
	@Override
	public void setTitleDesc(int show, String mTitleDesc) {
		if (!LoginActivity.isNewDialogMode) {
			titleDes.setVisibility(show);
			if (mTitleDesc != null) {
				titleDes.setText(mTitleDesc);
			}
		}
	}

	/**
	 * When DevEnv.LOGO is 0 the bar is hidden whatever is passed; any other value applies the
	 * given visibility.
	 */
	@Override
	public void showLogoBar(int visibility) {
		if (logoBar != null) {
			if (DevEnv.LOGO == 0) {
				logoBar.setVisibility(View.GONE);
			} else {
				logoBar.setVisibility(visibility);
			}
		}
	}

	private boolean isDialogMode = false;

	public static IBindPhoneCallback bindCallback = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The file chooser's result goes to the BBSView on top of the stack. Other codes go to the first
		// third-party login tool whose request code matches, and unmatched results are ignored.
		if (requestCode == BBSView.FILECHOOSER_RESULTCODE && vStack.peek() instanceof BBSView) {
			((BBSView) vStack.peek()).onActivityResult(requestCode, resultCode, data);
		} else {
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

}
