/*
 * The SEA login screen, with a user-name and password form, a popup of saved accounts, a tourist
 * login, register and forgot-password links, terms links and a privacy checkbox. The constructor's
 * order matters: initViewTail sets tail_privacy before initViewThird passes it on, and
 * initViewMain finds content_expand before getHistoryAccountList may hide it. All taps go through
 * onClick, which runs the action and then logs a click event through Point. Password login,
 * register and tourist login all first require the privacy box to be checked. The password and
 * tourist-dialog paths report through the shared iLoginCallback.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.login.views.TermsView;
import com.peldevik.overseas.sdk.utils.PointUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;
import com.tormerel.jtlyanalytics.plugin.point.event.ActivationEventData;

import java.util.ArrayList;
import java.util.Locale;

public class LoginViewSEA extends BaseView implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	BaseActivity mActivity;
	private TextView content_account;
	private ImageView content_expand;
	private TextView content_psd;
	private ImageView content_psd_visible;
	private Button content_login;
	private TextView content_regist;
	private TextView content_forget;
	private TextView content_tourist;
	private TextView tail_contract;
	private TextView tail_lincese;
	private TextView tail_text;
	private CheckBox tail_privacy;
	private ImageView title_close;
	private PopupWindow popupWindow=null;
	

	/**
	 * The same list object is handed to HistoryAccountAdaptor, so a row deleted there is gone here
	 * too, and popup positions keep matching indexes in this list.
	 */
	private ArrayList<Account> accountList;

	/**
	 * When true, the password field uses the masked input type. The first tap flips it to false,
	 * which shows the password as plain text.
	 */
	private boolean psdVisible=true;
	
	private Account mAccount;

	public LoginViewSEA(BaseActivity mActivity) {
		super(mActivity, ResUtil.getLayoutId(mActivity, "cmge_login_view_sea"));
		this.mActivity=mActivity;
		initViewTitle(mActivity);
		initViewTail(mActivity);
		initViewThird(mActivity);
		initViewMain(mActivity);
		initViewPopWind(mActivity);
		uploadActivation(mActivity);
	}
	
	//视图加载完成 上传 激活事件
	private void uploadActivation(BaseActivity mActivity) {
		ActivationEventData activationEventData = new ActivationEventData();
		activationEventData.setPositionId(200);
		Point.UpLoadEventData(mActivity, activationEventData);
	}

	/**
	 * Loads saved accounts and builds the popup, then prefills both fields from
	 * AccountHelper.initAccount. A null account leaves the fields empty.
	 */
	private void initViewPopWind(BaseActivity mActivity) {
		accountList = getHistoryAccountList(mActivity);
		initPopWin(mActivity, accountList);
		mAccount = AccountHelper.initAccount(mActivity);
		if (mAccount != null) {
			content_account.setText(mAccount.user_name);
			content_psd.setText(mAccount.user_password);
		} 
	}

	private void initViewMain(BaseActivity mActivity) {
		content_account = (TextView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_account"));
		content_expand = (ImageView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_expand"));
		content_psd = (TextView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_psd"));
		content_psd_visible = (ImageView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_psd_visiable"));
		content_login = (Button) findViewById(ResUtil.getId(mActivity, "cmge_login_view_login"));
		content_regist = (TextView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_regist"));
		content_forget = (TextView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_forgetPsd"));
		content_tourist = (TextView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_tourist"));

		content_account.setOnFocusChangeListener(this);
		content_psd.setOnFocusChangeListener(this);
		content_expand.setOnClickListener(this);
		content_psd_visible.setOnClickListener(this);
		content_login.setOnClickListener(this);
		content_forget.setOnClickListener(this);
		content_regist.setOnClickListener(this);
		content_tourist.setOnClickListener(this);

		content_account.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		content_psd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	/**
	 * When ThirdLoginUtils reports no login types, the whole container is hidden and no item views
	 * are built. Otherwise the items receive tail_privacy, which initViewTail must already have
	 * set.
	 */
	private void initViewThird(BaseActivity mActivity) {
		LinearLayout third_container = (LinearLayout) findViewById(ResUtil.getId(mActivity, "cmge_login_third_container"));
		ArrayList<Integer> thidList=ThirdLoginUtils.getInstance(mActivity).getThridLoginType();
		if(thidList.size()==0){
			third_container.setVisibility(View.GONE);
			return;
		}
		ThirdLoginUtils.getInstance(mActivity).setItemViews(third_container, thidList,tail_privacy);
	}

	/**
	 * Shows one of two tail layouts, chosen by comparing the default locale's language with that
	 * of Locale("in", "ID"). In both branches tail_layout ends up pointing at the visible layout,
	 * so the checkbox and links below are always looked up in the layout the user sees.
	 */
	private void initViewTail(BaseActivity mActivity) {
		LinearLayout tail_layout = (LinearLayout) findViewById(ResUtil.getId(mActivity, "cmge_login_common_tail_other"));
		LinearLayout base_layout = (LinearLayout) findViewById(ResUtil.getId(mActivity, "cmge_login_common_tail_normal"));
		String arg0_language=Locale.getDefault().getLanguage();
		Locale in_Locale = new Locale("in", "ID");
		if(in_Locale.getLanguage().equalsIgnoreCase(arg0_language)){
			tail_layout.setVisibility(View.VISIBLE);
			base_layout.setVisibility(View.GONE);
		}else{
			tail_layout.setVisibility(View.GONE);
			base_layout.setVisibility(View.VISIBLE);
			tail_layout = base_layout;
		}
		tail_privacy = (CheckBox) tail_layout.findViewById(ResUtil.getId(mActivity, "cmge_login_tail_checkbox"));
		tail_text = (TextView) tail_layout.findViewById(ResUtil.getId(mActivity, "cmge_login_tail_text"));
		tail_lincese = (TextView) tail_layout.findViewById(ResUtil.getId(mActivity, "cmge_login_tail_user_lincese"));
		tail_contract = (TextView) tail_layout.findViewById(ResUtil.getId(mActivity, "cmge_login_tail_contract"));
		tail_privacy.setOnCheckedChangeListener(this);
		tail_lincese.setOnClickListener(this);
		tail_contract.setOnClickListener(this);
	}

	private void initViewTitle(BaseActivity mActivity) {
		// The cast requires the hosting activity to be a LoginActivity, as do the casts in the
		// login callbacks.
		LoginActivity loginActivity=(LoginActivity)mActivity;
		loginActivity.getBackImge().setVisibility(View.INVISIBLE);
		loginActivity.getCloseImge().setVisibility(View.VISIBLE);
		if(DevEnv.LOGO!=0){
			loginActivity.getLogoView().setVisibility(View.VISIBLE);//登录视图的左上图标显示
		}else{
			loginActivity.getLogoView().setVisibility(View.GONE);//登录视图的左上图标隐藏
		}
		loginActivity.getTitleTextView().setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		if(tail_text==v||tail_privacy ==v){
			// Inverting the checkbox fires onCheckedChanged, which logs 1_009 when it becomes
			// checked or 1_010 when it becomes unchecked.
			tail_privacy.setChecked(!tail_privacy.isChecked());
		}
		if(tail_lincese==v){
			mActivity.pushViewToStack(new TermsView(mActivity, mActivity));
			Point.doCLICK(mActivity,new ClickData("1_011_Click",""+ Session.getUserId(mActivity)));
		}
		if(tail_contract==v){
			showNoticeView();
			Point.doCLICK(mActivity,new ClickData("1_013_Click",""+ Session.getUserId(mActivity)));
		}
		if (content_expand == v) {
			expandHistoryAccoount();
			Point.doCLICK(mActivity,new ClickData("1_002_Click",""+ Session.getUserId(mActivity)));
		}
		if (content_psd_visible == v) {
			passWordVisibleChange();
			Point.doCLICK(mActivity,new ClickData("1_005_Click",""+ Session.getUserId(mActivity)));
		}
		if (content_login == v) {
			loginAction();
			// This event is logged after loginAction returns, even when validation or the privacy
			// check stopped the login.
			Point.doCLICK(mActivity,new ClickData("1_008_Click",String.valueOf(Session.getUserId(mActivity)),1,0,null));
		}
		if (content_regist == v) {
			showRegistView();
			Point.doCLICK(mActivity,new ClickData("1_007_Click",""+ Session.getUserId(mActivity)));
		}
		if (content_forget == v) {
			showForgetPsdView();
			Point.doCLICK(mActivity,new ClickData("1_006_Click",""+ Session.getUserId(mActivity)));
		}
		// The privacy box is checked first. With no user id stored, a brand-new one-key login
		// starts and no click is logged. With a stored id, a dialog offers a new account or the
		// old one, and the click is logged.
		if (content_tourist == v) {
			if(!isAgreePrivacy()){
				return;
			}
			String userId=LoginUtils.getUserIdfromSp(mActivity);

			if(TextUtils.isEmpty(userId)){
				loginByNewAcount();
				return;
			}
			loginoneKeyWithDialog();
			Point.doCLICK(mActivity,new ClickData("1_008_Click",String.valueOf(Session.getUserId(mActivity)),1,0,null));
		}

	}

	/**
	 *
	 * @Description:是否同意政策,默认同意
	 * @return boolean
	 */
	private boolean isAgreePrivacy(){
		// A missing checkbox counts as agreement. When the box is unchecked, a toast is shown and
		// false is returned.
		boolean isAgree=tail_privacy ==null?true:tail_privacy.isChecked();
		Logger.print_red("isAgreePrivacy = "+isAgree);
		if(!isAgree){
			String tipotherland=mActivity.getResources().getText(ResUtil.getStringId(mActivity, "cmge_agree_no")).toString();
			mActivity.showToastMsg(tipotherland);
		}
		return isAgree;
	}
	/**
	 * RetCode 0 counts as success: the activity is notified and 1_014 is logged using
	 * data.loginType, so data must not be null on success. Any other code is forwarded to the
	 * static LoginActivity.loginCallback and logged as 1_015 without a user id.
	 */
	private ILoginCallback iLoginCallback=new ILoginCallback() {


		@Override
		public void callback(int RetCode, String RetMsg, LoginResult data) {
			if(RetCode==0){
				((LoginActivity)mActivity).notifyLoginSucceeded(data);
				//登录结果 上报点
				Point.doCLICK(mActivity,new ClickData("1_014_Callback",String.valueOf(Session.getUserId(mActivity)),data.loginType,RetCode,RetMsg));
				PointUtil.doHWpoint(mActivity,0,"Account","success","");

			}else{
				LoginActivity.loginCallback.callback(RetCode,RetMsg,data);
				//登录结果 上报点
				Point.doCLICK(mActivity,new ClickData("1_015_Callback",null,null,RetCode,RetMsg));
				PointUtil.doHWpoint(mActivity,0,"Account","fail",TextUtils.isEmpty(RetMsg)? "":RetMsg);
			}
		}
	};
	/**
	 * On success, sets loginType to 1 and saves the new session user id, so the next tourist tap
	 * takes the dialog path instead. On failure, a non-empty RetMsg is shown as a toast, and
	 * nothing is forwarded to LoginActivity.loginCallback.
	 */
	private void loginByNewAcount() {
		LoginUtils.getInstance().oneKeyLogin(mActivity, false, false, new ILoginCallback() {

			@Override
			public void callback(int RetCode, String RetMsg, LoginResult data) {
				if(RetCode==0){
					data.loginType = 1;
					LoginUtils.saveUserIdToSp(mActivity,String.valueOf(Session.getUserId(mActivity)));
					((LoginActivity)mActivity).notifyLoginSucceeded(data);
					PointUtil.doHWpoint(mActivity,0,"Account","success","");

				}else{
					if(!TextUtils.isEmpty(RetMsg)) {
						mActivity.showToastMsg(RetMsg);
					}
					PointUtil.doHWpoint(mActivity,0,"Account","fail",TextUtils.isEmpty(RetMsg)? "":RetMsg);
				}
				
			}
		}, true);
	}
	//创建账号、旧账号登录
	private void loginoneKeyWithDialog() {
		// The positive button creates a new tourist account through showTouristWay. The negative
		// button logs in again with the stored user id.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity,android.R.style.Theme_Material_Light_Dialog_Alert);
		alertDialog.setTitle(ResUtil.getStringId(mActivity,"create_new_account"));
		alertDialog.setMessage(ResUtil.getStringId(mActivity, "create_new_account_warn"));
		alertDialog.setPositiveButton(ResUtil.getStringId(mActivity, "create_new_account_confim"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showTouristWay();
			}
		});
		alertDialog.setNegativeButton(ResUtil.getStringId(mActivity, "create_new_account_login_old"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String userId = LoginUtils.getUserIdfromSp(mActivity);
				if(TextUtils.isEmpty(userId)){
					return;
				}
				// The stored id must be a decimal string in int range, because parseInt throws
				// otherwise. For example, "1024" gives 1024.
				int mUserID = Integer.parseInt(userId);
				LoginUtils.getInstance().autoCommonAccountLoginByUserId(mActivity, mUserID, iLoginCallback);
			}
		});
		alertDialog.show();
	}
	
	private void showNoticeView() {
		if(mActivity==null){
			return;
		}
		mActivity.pushViewToStack(new ContractUsSEA(mActivity));
	}

	private void passWordVisibleChange() {
		Drawable mDrawable;
		psdVisible = !psdVisible;
		if (psdVisible) {
			content_psd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mDrawable = getResources().getDrawable(
					ResUtil.getDrawableId(mActivity,
							"cmge_login_account_invisiable"));
		} else {
			content_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			mDrawable = getResources().getDrawable(
					ResUtil.getDrawableId(mActivity,
							"cmge_login_account_visiable"));
		}
		content_psd_visible.setImageDrawable(mDrawable);
	}

	/**
	 * Does nothing when there are no saved accounts. A popup that is already showing is dismissed
	 * and shown again, so this tap never simply closes it.
	 */
	private void expandHistoryAccoount() {
		if (accountList.size() == 0) {
			return;
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		showPopWin();
	}
	private void showForgetPsdView() {
		if(mActivity==null){
			return;
		}
		mActivity.pushViewToStack(new ForgetViewSEA(mActivity));
	}
	private void showRegistView() {
		if(!isAgreePrivacy()){
			return;
		}
		if(mActivity==null){
			return;
		}
		mActivity.pushViewToStack(new RegistViewSEA(mActivity));
	}
	private void showTouristWay() {
		LoginUtils.getInstance().oneKeyLoginForSEA(mActivity, false, true, iLoginCallback, false);
	}

	/**
	 * The user name is checked before the password, and the first result other than IS_OK is shown
	 * as a toast. Only when both pass is EV-ClickLGLG02 logged and the login sent, with results
	 * going to iLoginCallback.
	 */
	private void loginAction() {
		String account = content_account.getText().toString();
		String psword = content_psd.getText().toString();
		if(!isAgreePrivacy()){
			return;
		}
		String tip = Checker.checkLoginUsername(account, getContext());
		if (tip.equals(Checker.IS_OK)) {
			tip = Checker.checkPassword(psword, getContext());
			if (!tip.equals(Checker.IS_OK)) {
				mActivity.showToastMsg(tip);
				return;
			}
			Point.doCLICK(mActivity,new ClickData("EV-ClickLGLG02",""+ Session.getUserId(mActivity)));
			LoginUtils.getInstance().login(mActivity, account, psword, false,1, iLoginCallback, true,false);
		} else {
			mActivity.showToastMsg(tip);
		}
	}

	/**
	 * Called by HistoryAccountAdaptor when a row is deleted. Both fields are cleared only when the
	 * trimmed account text equals the deleted name.
	 */
	public void clearData(String account) {
		if (content_account.getText().toString().trim().equals(account)) {
			content_account.setText("");
			content_psd.setText("");
		}
	}

	/**
	 * Prefers locally stored valid accounts and reverses their order, so [a, b, c] becomes [c, b,
	 * a]. If there are none, it falls back to the database's valid accounts in their stored order.
	 * If both sources are empty, the expand button is hidden.
	 */
	private ArrayList<Account> getHistoryAccountList(Context mContext) {
		ArrayList<Account> acctList=new ArrayList<Account>();
		ArrayList<AccountHelper.Local_Account> local_valid_accts = AccountHelper
				.getLocalAccountsAsArrayList(mContext, true);
		Logger.d("local_valid_accts = "+ local_valid_accts);
		if (local_valid_accts.size() > 0) {
			for (int i = local_valid_accts.size()-1; i >=0; i--) {
				AccountHelper.Local_Account acct = local_valid_accts.get(i);
				acctList.add(new Account(acct.username, acct.password, 1));
			}
		} else {
			ArrayList<DBHelper.SDK_ACCOUNT> sdk_ACCOUNTs = DBHelper
					.getDatabaseInstance(mContext).getAllValidAccounts();
			if (sdk_ACCOUNTs.size() > 0) {
				for (int i = 0; i < sdk_ACCOUNTs.size(); i++) {
					DBHelper.SDK_ACCOUNT sdk_ACCOUNT = sdk_ACCOUNTs.get(i);
					acctList.add(new Account(sdk_ACCOUNT.user_name,
							sdk_ACCOUNT.user_password, 1));
				}
			} else {
				disableExpand();
			}
		}
		return acctList;
	}

	private void disableExpand() {
		content_expand.setClickable(false);
		content_expand.setVisibility(View.GONE);
	}

	/**
	 * The popup is 310 dp wide, sizes its height to the list, and is created only while
	 * popupWindow is null. The focus, outside-touch, dismiss-listener and background settings are
	 * reapplied on each call.
	 */
	private void initPopWin(final Context mContext, ArrayList<Account> accounts) {
		LinearLayout account_layout =(LinearLayout) findViewById(ResUtil.getId(mContext, "cmge_login_view_account_layout"));
		account_layout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		account_layout.getMeasuredWidthAndState();

		HistoryAccountAdaptor adaptor = new HistoryAccountAdaptor(mContext, accounts, this);
		ListView listView = new ListView(mContext);
		listView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(mContext, "cmge_img_line")));
		listView.setCacheColorHint(0xFFEFEEE8);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adaptor);
		if(popupWindow==null){
			popupWindow = new PopupWindow(listView, LoginViewUtils.dp2px(mContext, 310), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// Every dismissal shows the expand arrow again.
			public void onDismiss() {
				content_expand.setVisibility(View.VISIBLE);
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext, "cmge_input_down")));
	}

	private void showPopWin() {
		LinearLayout account_layout = (LinearLayout) findViewById(ResUtil.getId(mActivity, "cmge_login_view_account_layout"));
		// Anchors the popup just below the account row, raised by 2 px.
		popupWindow.showAsDropDown(account_layout, 0, -2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Indexing accountList directly is valid because the adapter draws its rows from this same
		// list.
		Account account = accountList.get(position);
		if (account == null) {
			return;
		}
		content_account.setText(account.user_name);
		content_psd.setText(account.user_password);
		popupWindow.dismiss();
	}

	/**
	 * dismiss triggers the dismiss listener, which makes the arrow visible again. disableExpand
	 * must run after it so that the arrow stays hidden once the list is empty.
	 */
	public void dismissPopWin() {
		popupWindow.dismiss();
		disableExpand();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		Logger.print_red("onFocusChange == "+view.getClass()+"hasFocus = "+hasFocus);
		if(content_account==view&&hasFocus){
			Point.doCLICK(mActivity,new ClickData("1_001_Click",""+ Session.getUserId(mActivity)));
		}
		if(content_psd==view&&hasFocus){
			Point.doCLICK(mActivity,new ClickData("1_004_Click",""+ Session.getUserId(mActivity)));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			Point.doCLICK(mActivity,new ClickData("1_009_Click",""+ Session.getUserId(mActivity)));
		}else{
			Point.doCLICK(mActivity,new ClickData("1_010_Click",""+ Session.getUserId(mActivity)));
		}
	}
}
