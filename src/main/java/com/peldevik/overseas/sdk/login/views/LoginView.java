/*
 * Builds a login screen with two modes: a one-key play button, or a username and password form
 * with account help links. It also shows third-party sign-in buttons, which initView adds only for
 * providers whose Global id is set. Every sign-in path ends in startLogin, which checks the
 * agreement checkbox, the input and the network, then runs an SdkAsyncTask that calls Req off the
 * main thread and, on success, stores bind flags in Session and hands a LoginResult to the hosting
 * LoginActivity. One-key play runs its own task and pushes a OneKeyLoginView instead. The static
 * uname, upass and thirdPartyUserId carry credentials from the callbacks through startLogin into
 * the task, and a popup list of saved accounts lets the user fill the form or delete an entry.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.DimensionUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.dialogs.AutoLoginDialog;
import com.peldevik.overseas.sdk.login.results.OneKeyGameResult;
import com.peldevik.overseas.sdk.login.results.UserLoginResult;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录sdk view
 * 
 */
public class LoginView extends BaseView implements AdapterView.OnItemClickListener{
	
	/**
	 * -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, and this constant is only used as
	 * the popup height in popupWindowInit, so the account list popup wraps its content instead of
	 * getting a dp height.
	 */
	public static final int LOGIN_VIEW_HEIGHT_IN_DIP = -2;//登录界面高度(dp)

	/**
	 * Pixel width of the username row, read again on every popupWindowInit call; the PopupWindow
	 * is built only once, so it keeps the width read the first time.
	 */
	private int width;
	public static boolean auto_cancel;//是否为了自动登录而取消的标记
	/**
	 * Static, so it is shared by every LoginView; startLogin fills it from the form (type 1) or
	 * from thirdPartyUserId, the account-manager click overwrites it, and the login task reads it
	 * on its background thread.
	 */
	public static String uname="";//用户名
	public static String upass="";//用户密码
	/**
	 * Written by each provider callback just before it calls startLogin, which copies it into
	 * uname; after a successful type 4, 10 or 6 login it is also saved through SdkBaseInfo.
	 */
	public static String thirdPartyUserId="";//第三方登录所使用到的用户ID
	private ImageView logoImg;//显示的logo图片
	private EditText usernameEt;//用户名输入框
	private EditText passwordEt;//密码输入框
	private Button loginSubmitBt;//登录按钮
	private Button regBt;//注册按钮
	private TextView accManagerTv;//账号管理
	private TextView findTv;//找回密码
	private TextView contactUsTv;//联系我们
	private TextView hotTv;//多款热门游戏热销中
	private ImageView userImg;// 用户名图标
	private ImageView passImg;//密码图标
	private ImageView eyeImg;//密码不可见图标
	//第三方登录相关
	private ViewGroup thridLoginBtnView;//第三方登录按钮容器
	/**
	 * Hidden by initView and onAttachedToWindow when no provider button was added to
	 * thridLoginBtnView.
	 */
	RelativeLayout thirdPartyLayout; //第三方登录区域整体布局
	private ICmgeThirdLogin fbLoginTool = null;//facebook登录工具
	private ICmgeThirdLogin gsLoginTool = null;//google+登录工具
	private ICmgeThirdLogin vkLoginTool = null;//vk登录工具
	private ICmgeThirdLogin twLoginTool = null;//twitter登录工具
	private ICmgeThirdLogin lineLoginTool=null; //line登录工具
	private ICmgeThirdLogin hwLoginTool=null; //华为登录工具
	/**
	 * Created only when Global.GOOGLESIGNIN_WEB_APP_ID is non-empty; its callback starts login
	 * type 6, the same type gsLoginTool uses.
	 */
	private ICmgeThirdLogin gsWebLoginTool=null;
	// 一键游戏相关
	private Button onekeyBt;
	private ImageView loginDownImg;
	// 第三方登录按钮尺寸
	private final int BUTTON_HEIGHT = 30;
	private final int BUTTON_WIDHT = 60;
	private final int BUTTON_PADDING_WIDHT = 8;
	private final int BUTTON_PADDING_WIDHT_TOP=4;
	// 本地记录相关
	private PopupWindow popupWindow = null;
	private ListView popListView = null;
	private AccountShowAdatper adapter = null;
	private RelativeLayout downImgLayout;

	// 注册条款
	private LinearLayout cmge_reg_terms_layout;
	private TextView reg_protocal_txt;

	/**
	 * Set from the constructor's isDefault; when true, onAttachedToWindow resizes and centres the
	 * host window as a dialog.
	 */
	private boolean dialogTheme = false;
	/**
	 * Backing list of the account popup, cleared and refilled on each dropdown click; the adapter
	 * holds this same list, so a delete in the adapter also removes the entry here, and
	 * onItemClick indexes it by list position.
	 */
	ArrayList<Account> acctArray = new ArrayList<Account>();
	LayoutInflater inflater;
	DBHelper dbHelper;
	/**
	 * Fallback source for the popup, read only when AccountHelper returns no local accounts.
	 */
	ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
	// 本地记录相关
	ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();
	/**
	 * userInfoLayout, userHelpLayout, regBt, onekeyBt and spaceView are always switched together
	 * by setViewContents.
	 */
	RelativeLayout userInfoLayout;//账号密码区域
	RelativeLayout userHelpLayout;//用户帮助（管理账号和找回密码）
	private CheckBox cmge_reg_cb;
	AsyncTask<Integer, Integer, Integer> autoSyncTask;
	AutoLoginDialog autoDialog;
	/**
	 * Saved account from AccountHelper.initAccount at construction; when non-null the form is
	 * prefilled and shown instead of the one-key button.
	 */
	private Account mAccount;
	private View spaceView=null;//用于调整登录方式和按钮直接的空白处
	/**
	 * Filled only when the Facebook callback reports a non-blank businessId; login type 10 then
	 * passes it to doUserLogin as an extra argument.
	 */
	private String facebookBusinessId = "";

	private BaseActivity activityMgr;
	
	/**
	 * 构造函数
	 * 
	 * @param cx 所属界面
	 * @param isDefault 是否使用对话框主题
	 */
	public LoginView(BaseActivity cx,boolean isDefault) {
		// BaseView inflates the layout resource named here; the assignments below must come before
		// initView, because initView and the listeners it installs use activityMgr, dbHelper and
		// mAccount.
		super(cx, ResUtil.getLayoutId(cx, "cmge_login_view"));
		
		activityMgr = cx;
		dialogTheme = isDefault;
		inflater =LayoutInflater.from(getContext());
		dbHelper = DBHelper.getDatabaseInstance(getContext());
		mAccount = AccountHelper.initAccount(activityMgr);
		
		// If initView throws partway through, the exception is printed and not rethrown, so the
		// constructor still returns and any field initView had not yet assigned stays null.
		try{
			initView();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 初始化登录
	 */
	@Override
	protected void onAttachedToWindow() {

		// Dialog mode sizes the window before the view is drawn: 300 x 470 dp in portrait and 469
		// x 330 dp in landscape, with the height capped at the display height. For example, if 470
		// dp converts to 900 px on an 800 px tall display, the height becomes 800.
		if(dialogTheme){

			activityMgr.setTheme(ResUtil.getStyleId(activityMgr, "cmge_dialogtheme"));
			Display d = activityMgr.getWindowManager()
					.getDefaultDisplay();
			WindowManager.LayoutParams params = activityMgr.getWindow()
					.getAttributes();

			/* 当屏幕为竖屏的时候 */
			if (1 == activityMgr.getResources().getConfiguration().orientation) {
				// Orientation value 1 is Configuration.ORIENTATION_PORTRAIT; any other value takes
				// the landscape branch below.
				params.height = DimensionUtil.dip2px(activityMgr, 470);
				//dialog高度不能超过屏幕
				if(params.height > d.getHeight())
					params.height = d.getHeight();
				params.width = DimensionUtil.dip2px(activityMgr, 300);
			} else {
				params.height = DimensionUtil.dip2px(activityMgr, 330);
				if(params.height > d.getHeight())
					params.height = d.getHeight();
				params.width = DimensionUtil.dip2px(activityMgr, 469);
				// Landscape only: tightens the logo, bottom-area and third-party margins to 4 or 9
				// dp and sets the three main buttons to 35 dp, so the form fits the shorter 330 dp
				// window.
				LinearLayout llLogo = (LinearLayout) findViewById(ResUtil.getId(activityMgr, "cmge_login_logo_ll"));
				((ViewGroup.MarginLayoutParams)llLogo.
						getLayoutParams()).topMargin=DimensionUtil.dip2px(getContext(), 4);
				((ViewGroup.MarginLayoutParams)llLogo.
						getLayoutParams()).bottomMargin=DimensionUtil.dip2px(getContext(), 9);
				RelativeLayout button_l=(RelativeLayout) 
						findViewById(ResUtil.getId(activityMgr, "cmge_login_bottom"));
				((ViewGroup.MarginLayoutParams)button_l.getLayoutParams()).topMargin=DimensionUtil.dip2px(getContext(), 4);
				RelativeLayout tp_l=(RelativeLayout) 
						findViewById(ResUtil.getId(activityMgr, "cmge_login_thirdparty_layout"));
				((ViewGroup.MarginLayoutParams)tp_l.getLayoutParams()).topMargin=DimensionUtil.dip2px(getContext(), 4);
				((ViewGroup.MarginLayoutParams)regBt.getLayoutParams()).height=DimensionUtil.dip2px(getContext(), 35);
				((ViewGroup.MarginLayoutParams)onekeyBt.getLayoutParams()).height=DimensionUtil.dip2px(getContext(), 35);
				((ViewGroup.MarginLayoutParams)loginSubmitBt.getLayoutParams()).height=DimensionUtil.dip2px(getContext(), 35);
			}

			params.gravity = Gravity.CENTER;
			// Applies the computed width, height and centre gravity to the host window; none of it
			// takes effect until setAttributes is called.
			activityMgr.getWindow().setAttributes(params);

		}

		// With DevEnv.ORI equal to 0, the host's logo bar and title bar are shown with the login
		// title. When LOGO is 0, the in-view logo is hidden and Version_type then decides the
		// bars: 0 hides them and 1 shows them. With any other LOGO value, the in-view logo
		// replaces both bars.
		if(DevEnv.ORI==0){

			activityMgr.showLogoBar(View.VISIBLE);
			activityMgr.showTitleBar(true);
			activityMgr.setTitleDesc(View.VISIBLE,ResourceUtil.getStringFromRes(getContext(),
					ResUtil.getStringId(activityMgr, "cmge_login_title")));
			if(DevEnv.LOGO==0){

				logoImg.setVisibility(View.GONE);

				if(DevEnv.Version_type==0){
					activityMgr.showLogoBar(View.GONE);	
					activityMgr.showTitleBar(false);
				}else if(DevEnv.Version_type==1){
					activityMgr.showLogoBar(View.VISIBLE);
					activityMgr.showTitleBar(true);
				}

			}else{
				logoImg.setVisibility(View.VISIBLE);
				activityMgr.showLogoBar(View.GONE);
				activityMgr.showTitleBar(false);
			}

		}else{

			activityMgr.showLogoBar(View.GONE);
			activityMgr.showTitleBar(false);
			if(DevEnv.LOGO==0){
				logoImg.setVisibility(View.GONE);
			}else{
				logoImg.setVisibility(View.VISIBLE);
			}
		}

		// Re-applied on every attach: hides the third-party area when no provider button was added
		// and shows it otherwise; if thridLoginBtnView is null, the visibility is left unchanged.
		if(thridLoginBtnView!=null&&
				thridLoginBtnView.getChildCount()==0){
			thirdPartyLayout.setVisibility(View.GONE);
		}else{
			if(thridLoginBtnView!=null&&
					thridLoginBtnView.getChildCount()>0){
				thirdPartyLayout.setVisibility(View.VISIBLE);
			}
		}
		// The parent's attach handling runs only after the theme, window size and bars are set;
		// postInvalidate then requests a redraw with the new sizes.
		super.onAttachedToWindow();

		postInvalidate();
	}

	/**
	 * 处理离开登录界面的逻辑
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Leaving the screen restores the common theme and hides both bars in either ORI mode;
		// only the ORI 0 branch also clears the title text set on attach.
		activityMgr.setTheme(ResUtil.getStyleId(activityMgr, "cmge_commonTheme"));

		if(DevEnv.ORI==0){

			activityMgr.showLogoBar(View.GONE);
			activityMgr.showTitleBar(false);//不显示系统默认的标题栏
			activityMgr.setTitleDesc(View.GONE, "");//不显示我们自己设置的标题栏
		}else{

			activityMgr.showLogoBar(View.GONE);
			activityMgr.showTitleBar(false);
		}
		super.onDetachedFromWindow();

	}

	/**
	 * 初始化登录界面配置参数
	 */
	private void initView() {
		
		// Every view is looked up by resource name through ResUtil, so the layout must contain
		// each of these ids; a missing one gives null and throws at its first use, which the
		// constructor catches.
		activityMgr.showTitleBar(false);
		logoImg = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_login_logo_img"));
		// Opens the string resource cmge_net_add with an ACTION_VIEW intent, but only when that
		// resource exists (its id is non-zero) and its text is not blank; otherwise the tap does
		// nothing.
		logoImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int netAddRsId = ResUtil.getStringId(activityMgr, "cmge_net_add");
				if(netAddRsId!=0){
					String net_add = ResourceUtil.getStringFromRes(activityMgr, netAddRsId);
					if(net_add!=null&&!net_add.trim().equals("")){
						Uri uri = Uri.parse(net_add); 
						Intent it = new Intent(Intent.ACTION_VIEW, uri); 
						activityMgr.startActivity(it);
					}
				}
			}
		});
		
		userImg = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_login_user_img"));
		usernameEt = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_login_username_et"));
		// Each input field gets its own EtOnFocusChangeListener bound to the icon next to it.
		usernameEt.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
		passImg= (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_login_pass_img"));
		passwordEt = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_login_password_et"));
		passwordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passImg));
		eyeImg = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_login_eye_img"));
		// The eye starts unselected with the eye-off image and a masked password; each tap flips
		// the selected state, the image and the input type between TYPE_TEXT_VARIATION_PASSWORD
		// and TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
		eyeImg.setSelected(false);
		eyeImg.setBackgroundResource(ResUtil.getDrawableId(activityMgr, "cmge_eye_off"));
		eyeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (eyeImg.isSelected()) {
					eyeImg.setSelected(false);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(activityMgr, "cmge_eye_off"));
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT|
							InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}else{
					eyeImg.setSelected(true);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(activityMgr, "cmge_eye_on"));
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
		userInfoLayout = (RelativeLayout) findViewById(ResUtil.getId(activityMgr, "cmge_login_user_info_layout"));
		loginSubmitBt = (Button) findViewById(ResUtil.getId(activityMgr, "cmge_login_submit_bt"));
		// The buttons and links below share this view's onClick, which tells them apart by
		// comparing resource ids.
		loginSubmitBt.setOnClickListener(this);
		regBt = (Button) findViewById(ResUtil.getId(activityMgr, "cmge_register_btn"));
		regBt.setOnClickListener(this);
		accManagerTv = (TextView) findViewById(ResUtil.getId(activityMgr, "cmge_account_manager_tv"));
		accManagerTv.setOnClickListener(this);
		findTv = (TextView) findViewById(ResUtil.getId(activityMgr, "cmge_find_password_tv"));
		findTv.setOnClickListener(this);
		contactUsTv = (TextView) findViewById(ResUtil.getId(activityMgr, "cmge_login_contact_tv"));
		contactUsTv.setOnClickListener(this);
		thirdPartyLayout=(RelativeLayout) findViewById(ResUtil.getId(activityMgr, "cmge_login_thirdparty_layout"));
		thridLoginBtnView = (ViewGroup) findViewById(ResUtil.getId(activityMgr, "third_login_btn_view"));
		onekeyBt = (Button) findViewById(ResUtil.getId(activityMgr, "cmge_onekey_bt"));
		onekeyBt.setOnClickListener(this);
		loginDownImg = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_login_down"));
		spaceView=findViewById(ResUtil.getId(activityMgr, "cmge_button_third_space_view"));

		downImgLayout = (RelativeLayout) findViewById(ResUtil
				.getId(activityMgr, "cmge_login_down_container"));
		downImgLayout.setOnClickListener(this);
		userHelpLayout = (RelativeLayout) findViewById(ResUtil.getId(activityMgr, "cmge_login_passm_layout"));

		cmge_reg_terms_layout = (LinearLayout) this
				.findViewById(ResUtil.getId(activityMgr, "cmge_reg_terms_layout"));
		String termsUrl = SdkBaseInfo.getUserAgreementUrl(activityMgr);
		// The terms row is hidden when the agreement URL is null or empty, or when DevEnv.LOGO is
		// 0; the checkbox checked by isAgree stays in place either way.
		if (termsUrl == null || "".equals(termsUrl) || DevEnv.LOGO == 0) {
			cmge_reg_terms_layout.setVisibility(View.GONE);
		} else {
			cmge_reg_terms_layout.setVisibility(View.VISIBLE);
		}


		// One variable is reused for every provider; each anonymous callback is handed over at its
		// own loginPrepare call, so assigning the next one later does not change the earlier
		// tools.
		ILoginCallBack callback;
		//Facebook第三方登录是否需要开启
		if(Global.FACEBOOK_APP_ID!=null&&!"".equals(Global.FACEBOOK_APP_ID)){
			fbLoginTool=CmgeThirdLoginUtil.getInstance().getFbLoginTool();
			//第三方登录结果回调
			callback = new ILoginCallBack() {
				@Override
				public void loginResult(boolean isSuccess, String faceBookId, String businessId, HashMap<String, Object> map) {
					// Success needs a non-blank id. A non-blank businessId selects login type 10
					// and is kept in facebookBusinessId; without it, type 4 is used. Any failure
					// shows the login-fail toast.
					if(isSuccess&&faceBookId!=null&&
							!faceBookId.trim().equals("")){
						thirdPartyUserId=faceBookId;
						if (businessId != null && !businessId.trim().equals("")) {
							facebookBusinessId = businessId;
							startLogin(10);
						} else {
							startLogin(4);
						}
					}else{
						activityMgr.showToastMsg(ResourceUtil.getStringFromRes(activityMgr, 
								ResUtil.getStringId(activityMgr, "cmge_login_fail")));
					}
				}
			};

			// loginPrepare runs before getButtonView; the returned view is cast to Button to set a
			// 16 text size, so the tool must return a Button.
			if(fbLoginTool!=null){
				//facebook登录初始化
				fbLoginTool.loginPrepare(callback, null);

				View fbButtonView=fbLoginTool.getButtonView(activityMgr, 
						ResUtil.getDrawableId(activityMgr, "cmge_img_facebook_s"));
				if(fbButtonView!=null){
					((Button)fbButtonView).setTextSize(16);
					// Every provider button uses MATCH_PARENT with weight 1 and the same side and
					// top margins, so the buttons share the container's space evenly.
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
							, DimensionUtil.dip2px(activityMgr, BUTTON_HEIGHT));
					params.weight=1;
					params.setMargins(DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT), 
							DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT_TOP), DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT), 0);
					thridLoginBtnView.addView(fbButtonView, params);	
				}
			}
		}

		//GoogleLogin 登录是否需要开启
		if(Global.GOOGLESIGNIN_APP_ID!=null&&!"".equals(Global.GOOGLESIGNIN_APP_ID)){
			gsLoginTool=CmgeThirdLoginUtil.getInstance().getGsLoginTool();
			//第三方登录结果回调
			callback=new ILoginCallBack() {
				@Override
				public void loginResult(boolean L, String userName, String businessId, HashMap<String, Object> map) {
					// Google result: a non-blank userName becomes thirdPartyUserId and starts
					// login type 6; anything else shows the login-fail toast.
					if(L&&userName!=null&&
							!userName.trim().equals("")){
						thirdPartyUserId=userName;
						startLogin(6);
					}else{
						activityMgr.showToastMsg(ResourceUtil.getStringFromRes(activityMgr, 
								ResUtil.getStringId(activityMgr, "cmge_login_fail")));
					}
				}
			};

			if(gsLoginTool!=null){
				gsLoginTool.loginPrepare(callback, null);

				View gsButtonView=gsLoginTool.getButtonView(activityMgr, 0x00000000);
				if(gsButtonView!=null){
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
							DimensionUtil.dip2px(activityMgr, 38));
					params.weight=1;
					params.setMargins(DimensionUtil.dip2px(activityMgr,BUTTON_PADDING_WIDHT), 
							DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT_TOP), DimensionUtil.dip2px(activityMgr,BUTTON_PADDING_WIDHT), 0);
					thridLoginBtnView.addView(gsButtonView,params);	
				}
			}
		}

		//vk登录是否需要开启
		if(Global.VK_APP_ID!=null&&!"".equals(Global.VK_APP_ID)){
			vkLoginTool= CmgeThirdLoginUtil.getInstance().getVkLoginTool();

			//第三方登录结果回调
			callback=new ILoginCallBack() {
				@Override
				public void loginResult(boolean L, String userName, String businessId, HashMap<String, Object> map) {
					// VK result starts login type 5 on success; on failure nothing is shown, and
					// the id is not checked for blank here.
					if(L){
						thirdPartyUserId=userName;
						startLogin(5);
					}
				}
			};

			if(vkLoginTool!=null){
				vkLoginTool.loginPrepare(callback, null);

				View vkButtonView=vkLoginTool.getButtonView(activityMgr, 
						ResUtil.getDrawableId(activityMgr, "cmge_img_vk_s"));
				if(vkButtonView!=null){
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
							, DimensionUtil.dip2px(activityMgr, BUTTON_HEIGHT));
					params.weight=1;
					params.setMargins(DimensionUtil.dip2px(activityMgr,BUTTON_PADDING_WIDHT), 
							DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT_TOP),DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT), 0);
					thridLoginBtnView.addView(vkButtonView, params);
					// setOnClickListener replaces any click listener the tool put on the button,
					// so a tap always goes to autoMaticallLogin with the host activity.
					vkButtonView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							vkLoginTool.autoMaticallLogin(activityMgr);
						}
					});
				}
			}
		}

		//Twitter登录是否需要开启
		if(Global.TWITTER_ID!=null&&!"".equals(Global.TWITTER_ID)){
			twLoginTool=CmgeThirdLoginUtil.getInstance().getTwLoginTool();
			//第三方登录结果回调
			callback=new ILoginCallBack() {
				@Override
				public void loginResult(boolean L, String userName, String businessId, HashMap<String, Object> map) {
					// Twitter result starts login type 9 on success and does nothing on failure.
					if(L){
						thirdPartyUserId=userName;
						startLogin(9);
					}
				}
			};

			if(twLoginTool!=null){
				//配置文件
				String[] configs={Global.TWITTER_ID,Global.TWITTER_SECRET};
				twLoginTool.loginPrepare(callback,configs);
				View twButtonView=twLoginTool.getButtonView(activityMgr, 0x00000000);
				if(twButtonView!=null){
					((Button) twButtonView).setText(ResUtil.getStringId(activityMgr, "cmge_login_submit"));
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
							, DimensionUtil.dip2px(activityMgr, BUTTON_HEIGHT));
					params.weight=1;
					params.setMargins(DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT), 
							DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT_TOP), DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT), 0);
					thridLoginBtnView.addView((twButtonView),params);		
				}
			}
		}

		//Line 第三方登录
		if(Global.LINE_CHANNEL_ID!=null&&!"".equals(Global.LINE_CHANNEL_ID)){
			lineLoginTool = CmgeThirdLoginUtil.getInstance().getLineLoginTool();
			if(lineLoginTool != null){
				//配置文件
				String[] configs={Global.LINE_CHANNEL_ID};
				//第三方登录结果回调
				callback=new ILoginCallBack() {
					@Override
					public void loginResult(boolean isSuccess, String userId, String businessId, HashMap<String, Object> map) {
						// Line result starts login type 13 on success; the tool is only set up
						// when getLineLoginTool returns non-null.
						if(isSuccess){
							thirdPartyUserId = userId;
							startLogin(13);
						}
					}
				};
				lineLoginTool.loginPrepare(callback, configs);
				View lineButtonView = lineLoginTool.getButtonView(activityMgr, ResUtil.getDrawableId(activityMgr, "cmge_img_line_s"));
				if(lineButtonView != null){
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
							, DimensionUtil.dip2px(activityMgr, BUTTON_HEIGHT));
					params.weight=1;
					params.setMargins(DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT), 
							DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT_TOP), DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT), 0);
					thridLoginBtnView.addView(lineButtonView,params);
					lineButtonView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							lineLoginTool.autoMaticallLogin(activityMgr);
						}
					});
				}
			}

		}

		//华为 第三方登录
		if(Global.HMSCORE_APP_ID!=null&&!TextUtils.isEmpty(Global.HMSCORE_APP_ID)){
			hwLoginTool = CmgeThirdLoginUtil.getInstance().getHwLoginTool();
			if(hwLoginTool != null){
				//配置文件
				String[] configs={Global.LINE_CHANNEL_ID};
				//第三方登录结果回调
				callback=new ILoginCallBack() {
					@Override
					public void loginResult(boolean isSuccess, String userId, String businessId, HashMap<String, Object> map) {
						// Result from hwLoginTool starts login type 19 on success.
						if(isSuccess){
							thirdPartyUserId = userId;
							startLogin(19);
						}
					}
				};
				hwLoginTool.loginPrepare(callback, configs);
				View lineButtonView = hwLoginTool.getButtonView(activityMgr, ResUtil.getDrawableId(activityMgr, "cmge_img_line_s"));
				if(lineButtonView != null){
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
							, DimensionUtil.dip2px(activityMgr, BUTTON_HEIGHT));
					params.weight=1;
					params.setMargins(DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT),
							DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT_TOP), DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT), 0);
					thridLoginBtnView.addView(lineButtonView,params);
					lineButtonView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							hwLoginTool.autoMaticallLogin(activityMgr);
						}
					});
				}

			}
		}

		//GoogleLogin 网页 登录是否需要开启
		if(Global.GOOGLESIGNIN_WEB_APP_ID!=null&&!TextUtils.isEmpty(Global.GOOGLESIGNIN_WEB_APP_ID)){
			gsWebLoginTool=CmgeThirdLoginUtil.getInstance().getGSWebLoginTool();
			if(gsWebLoginTool != null){
				//配置文件
				String[] configs={Global.LINE_CHANNEL_ID};
				//第三方登录结果回调
				callback=new ILoginCallBack() {
					@Override
					public void loginResult(boolean isSuccess, String userId, String businessId, HashMap<String, Object> map) {
						// The web Google tool reuses login type 6, so after success its id is
						// saved through saveGoogleLoginInfo just like gsLoginTool's.
						if(isSuccess){
							thirdPartyUserId = userId;
							startLogin(6);
						}
					}
				};
				gsWebLoginTool.loginPrepare(callback, configs);
				View lineButtonView = gsWebLoginTool.getButtonView(activityMgr, ResUtil.getDrawableId(activityMgr, "cmge_img_line_s"));
				if(lineButtonView != null){
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
							, DimensionUtil.dip2px(activityMgr, BUTTON_HEIGHT));
					params.weight=1;
					params.setMargins(DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT),
							DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT_TOP), DimensionUtil.dip2px(activityMgr, BUTTON_PADDING_WIDHT), 0);
					thridLoginBtnView.addView(lineButtonView,params);
					lineButtonView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							gsWebLoginTool.autoMaticallLogin(activityMgr);
						}
					});
				}

			}
		}

		// Hides the third-party area at build time when no provider button was added;
		// onAttachedToWindow checks this again on every attach.
		if(thridLoginBtnView.getChildCount()==0){
			thirdPartyLayout.setVisibility(View.GONE);
		}

		// 用户是否已同意注册条款
		cmge_reg_cb = (CheckBox) findViewById(ResUtil.getId(activityMgr,
				"cmge_reg_cb_sele"));

		// Tapping the agreement text opens TermsView through onClick, and the underline flag marks
		// it as a link.
		reg_protocal_txt = (TextView) findViewById(ResUtil.getId(activityMgr, "cmge_reg_txt_protocal"));
		reg_protocal_txt.setOnClickListener(this);
		reg_protocal_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		// 设置布局
		if(mAccount!=null)
		{
			// With a saved account, both fields are prefilled and the form is shown; otherwise the
			// screen opens in one-key mode.
			usernameEt.setText(mAccount.user_name);
			passwordEt.setText(mAccount.user_password);
			setViewContents(true);
		}else{
			setViewContents(false);
		}

	}

	/**
	 * 重写后退键回调函数
	 * 
	 * @return false：不拦截 true：拦截
	 */
	@Override
	public boolean canDoBack(){
		// Consumes the back press only when no account is saved and the form is showing (onekeyBt
		// is GONE); it then switches back to one-key mode. With a saved account, back is never
		// consumed here.
		boolean isCancel = false;

		//没有保存的账号且正在显示账号输入区域时，后退切回一键游戏界面
		if(AccountHelper.initAccount(activityMgr) == null &&
				View.GONE == onekeyBt.getVisibility()){
			isCancel = true;
			setViewContents(false);
			
		}

		return isCancel;
	}

	/**
	 * 根据标志设置用户登录账户或一键游戏的显示
	 * 
	 * @param isLogin 是否是显示用户名密码的界面
	 * 
	 */
	private void setViewContents(boolean isLogin) {
		// true shows the form, the register button and the help links and hides the one-key button
		// and spacer, with a 0 dp logo top margin; false does the opposite with a 10 dp margin.
		if (isLogin) {// 显示登录账号
			userInfoLayout.setVisibility(View.VISIBLE);
			onekeyBt.setVisibility(View.GONE);
			regBt.setVisibility(View.VISIBLE);
			userHelpLayout.setVisibility(View.VISIBLE);
			spaceView.setVisibility(View.GONE);//密码框输入框的出现，取消行间距
			LinearLayout.LayoutParams logoLp=((LinearLayout.LayoutParams)logoImg.getLayoutParams());
			logoLp.topMargin=DimensionUtil.dip2px(activityMgr, 0);
		} else {
			userInfoLayout.setVisibility(View.GONE);
			onekeyBt.setVisibility(View.VISIBLE);
			regBt.setVisibility(View.GONE);
			userHelpLayout.setVisibility(View.GONE);
			spaceView.setVisibility(View.VISIBLE);//取消密码框输入框时，显示首选方式的行间距
			LinearLayout.LayoutParams logoLp=((LinearLayout.LayoutParams)logoImg.getLayoutParams());
			logoLp.topMargin=DimensionUtil.dip2px(activityMgr, 10);
		}
	}

	/*
	 * 开始登录游戏
	 */
	private void startLogin(final int loginType) {
		// The agreement check runs first for every type, so an unchecked box stops third-party
		// logins too, even after the provider has already reported success.
		if (!isAgree()) {
			return;
		}
		if (loginType == 1) {
			uname = usernameEt.getText().toString().trim();
			upass = passwordEt.getText().toString().trim();
			// Checker returns Checker.IS_OK or an error message; the first failing message is
			// toasted, and the password is checked only after the username passes.
			String error = Checker.checkLoginUsername(uname, getContext());
			if (!error.equals(Checker.IS_OK)) {
				activityMgr.showToastMsg(error);
				return;
			}
			error = Checker.checkPassword(upass, getContext());
			if (!error.equals(Checker.IS_OK)) {
				activityMgr.showToastMsg(error);
				return;
			}
		} else if (loginType == 4 || loginType == 10 ||
				6 == loginType || 5 == loginType ||
				9 == loginType || 13 == loginType || 19 == loginType) {
			// 第三方登录
			uname = thirdPartyUserId;
			upass = "";
		} else {
			return;
		}

		// Without a connection, a toast is shown and no task or waiting dialog is started.
		if(!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), 
					ResUtil.getStringId(activityMgr, "cmge_no_netwrok_connected")));
			return;
		}

		// Records how many accounts DBHelper holds before the request is sent.
		SdkBaseInfo.USED_ACCOUNTS = dbHelper
				.getAllAccounts().size();

		// Kept in a field so stopSyncTask can cancel it; each call replaces the reference, and
		// only the latest task can be cancelled that way.
		loginSyncTask = new SdkAsyncTask<UserLoginResult>() {

			int isNewUser = 0;

			@Override
			protected UserLoginResult doInBackground() {
				// Only type 10 uses the overload that also sends facebookBusinessId; all other
				// types send just the name, password and type.
				if (10 == loginType) {
					return Req.getInstance(getContext()).doUserLogin(uname, upass, 
							facebookBusinessId, loginType);
				} else {
					return Req.getInstance(getContext()).doUserLogin(uname, upass, loginType);
				}	
			}

			@Override
			protected void onPostExecute(UserLoginResult result) {
				// The waiting dialog opened in startLogin is dismissed first, whatever the result
				// is.
				activityMgr.cancelWaitingDialog();
				isNewUser = 0;

				if (result != null) {
					// resultCode 0 means success. A password login (type 1) saves the name,
					// password, Session user id and server timestamp through AccountHelper, while
					// a third-party login takes isNewUser from firstThirdLogin.
					if (result.resultCode == 0) {
						if (loginType == 1) {
							AccountHelper.updateAccount(getContext(),uname, 
									upass, Session.getUserId(getContext()),
									result.UserLoginResp.timestamp);
						} else {
							isNewUser = result.UserLoginResp.firstThirdLogin;
						}
						// Prefers the ZZ user id from Session; when it is null or empty, the plain
						// Session user id is appended to the empty string and used instead.
						String zzUserId = Session.getZZUserId(getContext());
						String userId = "";
						if((zzUserId == null || "".equals(zzUserId))){
							userId += Session.getUserId(getContext());
						}else{
							userId = zzUserId;
						}

						// Each thirdBand field counts as bound only when it equals 1. All four
						// flags go to Session, but only the Google and Facebook ones go into
						// LoginResult.
						boolean isBindGoogle = false;
						if (result.UserLoginResp.thirdBand.googel == 1)// 是否有绑定google
							isBindGoogle = true;
						boolean isBindFacebook = false;
						if (result.UserLoginResp.thirdBand.facekook == 1)// 是否有绑定facebook
							isBindFacebook = true;
						boolean isBindLine=false;
						if (result.UserLoginResp.thirdBand.line == 1) {
							isBindLine = true;
						}
						Session.setIsLineBind(getContext(), isBindLine);
						Session.setIsGoogleBind(getContext(), isBindGoogle);
						Session.setIsFaceBookBind(getContext(), isBindFacebook);
						boolean isVivoBind=false;
						if(result.UserLoginResp.thirdBand.vivo==1){
							isVivoBind=true;
						}
						Session.setIsVivoBind(getContext(), isVivoBind);
						
						LoginResult loginResult = new LoginResult(userId,
								Session.getUserAccount(activityMgr),
								Session.isVIP(activityMgr), isNewUser,
								result.UserLoginResp.supportSmsPrices,
								result.UserLoginResp.timestamp,
								result.UserLoginResp.sign,
                                isBindFacebook,
								isBindGoogle);
						loginResult.loginType = loginType;
						// Stores the type of the last successful login. Types 4 and 10 also save
						// the Facebook id with facebookBusinessId, and type 6 saves the Google id.
						SdkBaseInfo.putLastLoginType(activityMgr, loginType);
						// 保存第三方登录信息
						if (4 == loginType || 10 == loginType) {
							SdkBaseInfo.saveFaceBookLoginInfo(activityMgr, thirdPartyUserId, facebookBusinessId);
						}
						if (6 == loginType) {
							SdkBaseInfo.saveGoogleLoginInfo(activityMgr, thirdPartyUserId);
						}
						// firstThirdLogin counts as a first third-party login only when it equals
						// 1; for a type 1 login, isNewUser keeps the 0 set above.
						loginResult.setFirstThirdLogin(result.UserLoginResp.firstThirdLogin == 1);

						((LoginActivity) activityMgr)
						.notifyLoginSucceeded(loginResult);

					}else{
						// On a non-zero code, the server's resultDesc is toasted only when it is
						// non-empty; otherwise the failure is silent.
						if (result.resultDesc != null
								&& !"".equals(result.resultDesc)) {
							activityMgr.showToastMsg(result.resultDesc);
						}
					}
				} else {//连接超时或网络错误
					// A null result is reported with the generic network-error toast.
					activityMgr.showToastMsg(ResourceUtil.
							getStringFromRes(getContext(), 
									ResUtil.getStringId(activityMgr, "cmge_netwrok_error")));
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return activityMgr;
			}

			@Override
			protected void onCancelled() {
			}
		};

		// The task starts before the waiting dialog is shown; onPostExecute is what closes the
		// dialog.
		loginSyncTask.execute();
		activityMgr.showWaitingDialog();
	}

	/**
	 * Both fields stay null until their first request, which is why stopSyncTask checks them for
	 * null.
	 */
	SdkAsyncTask<UserLoginResult> loginSyncTask;
	SdkAsyncTask<OneKeyGameResult> onekeySyncTask;

	/**
	 * 开始一键游戏
	 */
	private void startOneKeyLogin() {
		//检查网络
		if(!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), 
					ResUtil.getStringId(activityMgr, "cmge_no_netwrok_connected")));
			return;
		}

		// On code 0, the one-key login succeeds only with a non-empty account and password. The
		// pair is saved, a LoginResult with isNewUser 1 and loginType 1 is built, and both go to
		// OneKeyLoginView, which is pushed instead of notifying LoginActivity here. Code 0 with an
		// empty field shows the network-error toast.
		onekeySyncTask = new SdkAsyncTask<OneKeyGameResult>() {

			@Override
			protected OneKeyGameResult doInBackground() {
				return Req.getInstance(getContext()).doOneKeyGame();
			}

			@Override
			protected void onPostExecute(OneKeyGameResult result) {
				activityMgr.cancelWaitingDialog();
				if (result != null) {
					if (result.resultCode == 0) {
						if (result.OneKeyGameResp.userAccount != null
								&& !"".equals(result.OneKeyGameResp.userAccount)
								&& result.OneKeyGameResp.password != null
								&& !"".equals(result.OneKeyGameResp.password)) {
							AccountHelper.updateAccount(getContext(),
									result.OneKeyGameResp.userAccount,
									result.OneKeyGameResp.password,
									Session.getUserId(getContext()),
									result.OneKeyGameResp.timestamp);
							String zzUserId = Session.getZZUserId(getContext());
							String userId = "";
							if((zzUserId == null || "".equals(zzUserId))){
								userId += Session.getUserId(getContext());
							}else{
								userId = zzUserId;
							}
							LoginResult loginResult = new LoginResult(userId,
									result.OneKeyGameResp.userAccount,
									Session.isVIP(activityMgr),
									1, // new account
									result.OneKeyGameResp.supportSmsPrices,
									result.OneKeyGameResp.timestamp,
									result.OneKeyGameResp.sign, false, false);
							loginResult.loginType = 1;
							SdkBaseInfo.putLastLoginType(activityMgr, 1);
							activityMgr.pushViewToStack(new OneKeyLoginView(
									((LoginActivity) activityMgr), result.OneKeyGameResp.userAccount,
									result.OneKeyGameResp.password, loginResult));
						} else {
							activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), 
									ResUtil.getStringId(activityMgr, "cmge_netwrok_error")));
						}
					} else {
						if (result.resultDesc != null
								&& !"".equals(result.resultDesc)) {
							activityMgr.showToastMsg(result.resultDesc);
						}
					}
				} else {
					activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), 
							ResUtil.getStringId(activityMgr, "cmge_netwrok_error")));
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return activityMgr;
			}

			@Override
			protected void onCancelled() {
			}
		};

		onekeySyncTask.execute();
		activityMgr.showWaitingDialog();
	}

	/**
	 * 网络请求线程任务停止
	 */
	@Override
	public void stopSyncTask(boolean interrupt) {
		// Cancels whichever of the two requests has been created, passing interrupt through; tasks
		// that already finished are cancelled as well, since only null is checked.
		if (loginSyncTask != null) {
			Logger.print_red("Login Request is going to be cancelled");
			loginSyncTask.cancel(interrupt);
		}
		if (onekeySyncTask != null) {
			Logger.print_red("OneKeyGame Request is going to be cancelled");
			onekeySyncTask.cancel(interrupt);
		}
	}

	/**
	 * 按钮点击事件处理
	 */
	@Override
	public void onClick(View v) {

		// The ids are resolved through ResUtil again on every click and compared in order; the
		// first match wins.
		int id = v.getId();

		if (id == ResUtil.getId(activityMgr, "cmge_login_submit_bt")) {//按钮登录事件
			// In one-key mode, the first tap on the submit button only reveals the form; a login
			// starts on a later tap, and only when DevUtil.canDoing() and isAgree() both pass.
			if (onekeyBt.getVisibility() == View.VISIBLE) {// not show user info
				setViewContents(true);
			} else {
				if (DevUtil.canDoing()) {
					if(isAgree()) {
						startLogin(1);
					}
				}
			}
		} else if (id == ResUtil.getId(activityMgr, "cmge_onekey_bt")) {//一键游戏事件
			if (DevUtil.canDoing()) {
				if(isAgree()) {
					startOneKeyLogin();
				}
			}
		}  else if (id == ResUtil.getId(activityMgr, "cmge_register_btn")) {//注册事件
			// The new RegisterView gets this view's current mainView size so it can match the
			// login screen.
			if (isAgree()) {
				activityMgr.pushViewToStack(new RegisterView(activityMgr,
						mainView.getWidth(), mainView.getHeight()));
			}
		} else if (id == ResUtil.getId(activityMgr, "cmge_account_manager_tv")) {// 管理账号
			// The trimmed username is written to the static uname before the management centre
			// opens with it.
			uname = usernameEt.getText().toString().trim();
			ManagementCenterActivity.openUserManagementCenterFromButton(activityMgr, false, uname);
		} else if (id == ResUtil.getId(activityMgr, "cmge_find_password_tv")) {// 找回密码
			activityMgr.pushViewToStack(new FindPasswordView(activityMgr));
		} else if (id == ResUtil.getId(activityMgr, "cmge_login_contact_tv")) {// 联系我们
			activityMgr.pushViewToStack(new CustomerServicesView(activityMgr, true));
		} else if (id == ResUtil.getId(activityMgr, 
				"cmge_login_down_container")) {// 本地记录处理
			// Rebuilds the account list on every click. The popup is shown only when it is hidden
			// and the list is non-empty; otherwise it is dismissed. For example, with two stored
			// accounts the first click shows the popup and the next click hides it.
			popupWindowInit();
			if (!popupWindow.isShowing() && acctArray.size() != 0) {// 列表未显示
				// 且列表不为空
				popupWindowShow();
			} else {// 列表显示狀態
				popupWindowDismiss();
			}
		}  else if (id == ResUtil.getId(activityMgr,
				"cmge_reg_txt_protocal")) {// 注册条款
			activityMgr.pushViewToStack(new TermsView(getContext(), activityMgr));
		} else if(id ==  ResUtil.getId(activityMgr,"cmge_g_sign_in_button")) {

		}
	}

	/**
	 * Local accounts from AccountHelper take priority and are added newest first: a stored order
	 * a, b, c becomes c, b, a. DBHelper accounts are used, in their own order, only when there are
	 * no local ones; with neither, the arrow row is made unclickable.
	 */
	private void popupWindowInit() {
		width = findViewById(
				ResUtil.getId(activityMgr, "cmge_login_user_layout")).getWidth();
		acctArray.clear();
		if ((local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(activityMgr, true)).size() > 0) {
			downImgLayout.setClickable(true);
			for (int i = local_valid_accts.size()-1; i >= 0; i--) {
				AccountHelper.Local_Account temp = local_valid_accts.get(i);
				acctArray.add(new Account(temp.username, temp.password, 1));
			}
		} else if ((db_valid_accts = dbHelper.getAllValidAccounts()).size() > 0) {
			downImgLayout.setClickable(true);
			for (int i = 0; i < db_valid_accts.size(); i++) {
				DBHelper.SDK_ACCOUNT temp = db_valid_accts.get(i);
				acctArray.add(new Account(temp.user_name, temp.user_password, 1));
			}
		} else {
			downImgLayout.setClickable(false);
		}

		// The adapter is given the same acctArray object every time, so the delete handler in
		// getView and onItemClick always work on one list.
		if (adapter == null) {
			adapter = new AccountShowAdatper(acctArray);
		} else {
			adapter.setAdapterObj(acctArray);
		}

		if (popListView == null) {
			popListView = new ListView(activityMgr);
		}
		popListView.setDivider(getResources().getDrawable(
				ResUtil.getDrawableId(activityMgr, "cmge_img_line")));
		// The list also gets a cache color hint, a divider drawable and this view as its
		// item-click listener on every call.
		popListView.setCacheColorHint(0xffefeee8);
		popListView.setOnItemClickListener(this);
		popListView.setAdapter(adapter);

		// Built once as a focusable popup with wrap-content height; the later setFocusable and
		// setOutsideTouchable calls let a touch outside the popup dismiss it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popListView, width,
					LOGIN_VIEW_HEIGHT_IN_DIP,
					true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Any dismissal puts back the plain arrow image that popupWindowShow swapped out.
				if (loginDownImg != null) {
					loginDownImg.setBackgroundResource(ResUtil.getDrawableId(activityMgr, "cmge_arrow_down"));
				}
			}
		});

		// 设置背景图片
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				ResUtil.getDrawableId(activityMgr, "cmge_input_down")));
	}

	/**
	 * 下拉式 弹出 pop菜单 parent 右下角
	 */
	public void popupWindowShow() {
		/** 获取用户名布局框的位置 **/
		RelativeLayout layout = (RelativeLayout) findViewById(
				ResUtil.getId(activityMgr, "cmge_login_user_layout"));
		/** 显示下拉框 **/
		popupWindow.showAsDropDown(layout, 0, -2);
		// The popup sits under the username row, shifted up 2 px, and the arrow switches to its
		// selected image until the dismiss listener restores it.
		loginDownImg.setBackgroundResource(ResUtil.getDrawableId(activityMgr,
				"cmge_arrow_down_sel"));
	}

	public void popupWindowDismiss() {
		// Needs popupWindow to exist already; popupWindowInit creates it before any caller in this
		// view reaches here.
		popupWindow.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes acctArray, the same list the adapter draws, so the chosen row's name
		// and password go straight into the form before the popup closes.
		Account temp = acctArray.get(position);
		String temp_name = temp.user_name;
		String temp_passwd = temp.user_password;
		usernameEt.setText(temp_name);
		passwordEt.setText(temp_passwd);
		popupWindowDismiss();
	}

	private boolean isAgree() {
		// When the agreement box is unchecked, a toast is shown and false is returned; every login
		// and register path checks this.
		if (!cmge_reg_cb.isChecked()) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
					getContext(), ResUtil.getStringId(activityMgr, 
							"cmge_agree_no")));
			return false;
		}
		return true;
	}
	/**
	 * Holds a row's name label and delete area so a recycled row does not need to look them up
	 * again.
	 */
	class ViewHolder {

		TextView account;
		RelativeLayout delete;
	}

	/**
	 * 用户登录账号列表适配器
	 * 
	 *
	 */
	public class AccountShowAdatper extends BaseAdapter {
		/**
		 * The same ArrayList as LoginView.acctArray; the delete handler removes entries from it
		 * directly.
		 */
		ArrayList<Account> array;

		public AccountShowAdatper(ArrayList<Account> array) {
			this.array = array;

		}

		public void setAdapterObj(ArrayList<Account> array) {
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int arg0) {
			return array.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The item id is simply the position, since the accounts carry no id of their own.
			return arg0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// A recycled convertView reuses the holder stored in its tag, and only an inflated row
			// looks its views up; the delete listener is attached again each time with this pos.
			Log.e("position", "" + pos);
			final View view;
			final String curUser = array.get(pos).user_name;
			final String curPasswd = array.get(pos).user_password;
			final ViewHolder holder;
			if (convertView == null) {

				view = inflater.inflate(ResUtil.getLayoutId(activityMgr, "cmge_account_list_item"),
						null);
				holder = new ViewHolder();
				holder.account = (TextView) view.findViewById(ResUtil
						.getId(activityMgr,"cmge_account_name"));
				holder.delete = (RelativeLayout) view.findViewById(ResUtil
						.getId(activityMgr,	"cmge_account_dele"));

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			holder.account.setText(curUser);
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Deleting removes the row at pos and clears the form when it shows that
					// username. It then marks the name invalid in DBHelper and passes a
					// Local_Account with flag 0 to AccountHelper.updateLocalAccounts. When the
					// last entry goes, the popup closes and the screen returns to one-key mode;
					// notifyDataSetChanged then redraws the list.
					AccountHelper.Local_Account temp = new AccountHelper.Local_Account(curUser, curPasswd, 0);
					array.remove(pos);
					if (usernameEt.getText().toString().trim()
							.equals(temp.username)) {
						usernameEt.setText("");
						passwordEt.setText("");
					}
					dbHelper.setAccountInvalid(curUser);
					AccountHelper.updateLocalAccounts(activityMgr, temp);
					if (array.size() == 0) {
						popupWindowDismiss();
						setViewContents(false);
					}
					adapter.notifyDataSetChanged();
				}
			});
			return view;
		}
	}
}
