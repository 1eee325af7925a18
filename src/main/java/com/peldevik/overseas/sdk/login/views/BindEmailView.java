/*
 * Binds an email address to an account: it reads username, password and email, checks them
 * locally, then sends the bind request on a background task. The constructor inflates the layout
 * and initView fills the fields according to the login state. Attaching and detaching show and
 * hide the logo and title bars. stopSyncTask cancels the request in flight and removes the waiting
 * dialog.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.results.BindRelatedResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 绑定邮箱页面
 *
 */
public class BindEmailView extends BaseView {
	private BaseActivity activityMgr;
	
	private ImageView userImg, upassImg, emailImg;
	
	private EditText usernameEt, upassEt;
	private EditText emailEt;
	
	
	private RelativeLayout passLayout;
	private Button bindBt;
	
	/**
	 * Prefilled into the username field.
	 */
	private String userName;	//用来标识当前用户
	
	//表示当前是否已登陆
	private boolean hasLogin;
	
	private String acct = null;
	private String pho = null;
	
	/**
	 * Kept so stopSyncTask can cancel the request in flight.
	 */
	private SdkAsyncTask<BindRelatedResult> syncTask = null;
	
	/************************************************************************************
	 **  构造函数
	 * @param userName	要绑定邮箱的用户名
	 * @param hasLogin 若当前已登陆，则隐藏用户密码输入框；否则进行显示
	 ************************************************************************************/
	public BindEmailView(BaseActivity activity, String userName, boolean hasLogin){
		super(activity, ResUtil.getLayoutId(activity, "cmge_bind_email_view"));
		this.activityMgr = activity;
		this.userName = userName;
		this.hasLogin = hasLogin;
		initView();
	}
	
	@Override
	protected void onAttachedToWindow() {
		activityMgr.showLogoBar(View.VISIBLE);
		activityMgr.showTitleBar(true);
		activityMgr.setTitleDesc(View.VISIBLE,  ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_bind_title")));
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		activityMgr.showLogoBar(View.GONE);
		activityMgr.showTitleBar(false);
		activityMgr.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}
	
	/************************************************************************************
	 **  布局初始化
	 ************************************************************************************/
	private void initView(){
		bindBt = (Button) findViewById(ResUtil.getId(getContext(), "cmge_bind_submit_btn"));
		bindBt.setOnClickListener(this);
		
		usernameEt = (EditText) findViewById(ResUtil.getId(getContext(), "cmge_bind_username_et"));
		usernameEt.setText(userName);
		// Read-only by default, and editable again only when not logged in.
		usernameEt.setEnabled(false);
		userImg = (ImageView) findViewById(ResUtil.getId(getContext(), "cmge_bind_user_img"));
		
		passLayout = (RelativeLayout) findViewById(ResUtil.getId(getContext(), "cmge_bind_pass1"));
		upassImg = (ImageView) findViewById(ResUtil.getId(getContext(), "cmge_bind_pass1_img"));
		upassEt = (EditText) findViewById(ResUtil.getId(getContext(), "cmge_bind_password_et"));
		upassEt.setOnFocusChangeListener(new EtOnFocusChangeListener(upassImg));
		
		// When not logged in, the user types both username and password.
		if(!hasLogin){
			passLayout.setVisibility(View.VISIBLE);
			usernameEt.setEnabled(true);
			usernameEt.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
		}else {
			// When logged in, the password row is hidden but doBind still validates the field, so
			// it is filled here. For last login type 1 it gets the stored account password, or the
			// row is shown again if there is no stored account. For any other type it gets the
			// username.
			passLayout.setVisibility(GONE);
			userImg.setSelected(true);
			if (SdkBaseInfo.getLastLoginType(getContext()) == 1) {
				Account account = AccountHelper.initAccount(getContext());
				if (account != null) {
					upassEt.setText(account.user_password);
				} else {
					passLayout.setVisibility(VISIBLE);
				}
			} else {
				upassEt.setText(userName);
			}
		}
		
		emailImg = (ImageView) findViewById(ResUtil.getId(getContext(), "cmge_bind_email_img"));
		emailEt = (EditText) findViewById(ResUtil.getId(getContext(), "cmge_bind_email_et"));
		emailEt.setOnFocusChangeListener(new EtOnFocusChangeListener(emailImg));
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.peldevik.overseas.sdk.common.views.BaseView#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The bind runs only for the submit button, and only when DevUtil.canDoing() allows it.
		if(v.getId() == ResUtil.getId(getContext(), "cmge_bind_submit_btn") && DevUtil.canDoing()){
			doBind();
		}
	}
	
	/************************************************************************************
	 **  绑定邮箱
	 ************************************************************************************/
	private void doBind(){
		// 获取用户名和密码
		final String username = usernameEt.getText().toString().trim();
		final String userpass = upassEt.getText().toString().trim();
		
			// Username, password and email are checked in that order. The first failure shows its
			// message and stops, so nothing is sent.
			String isOK = Checker.checkUsername(username, getContext());
			if (!isOK.equals(Checker.IS_OK)) {
				activityMgr.showToastMsg(isOK);
				
				return;
			}
			String isOK1 = Checker.checkPassword(userpass, getContext());
			if (!isOK1.equals(Checker.IS_OK)) {
				activityMgr.showToastMsg(isOK1);
				
				return;
			}
		
		//获取**电子邮箱**输入框数据，并进行合理性校验
		final String email = emailEt.getText().toString().trim();
		// A code of 0 passes, 1 means empty and 2 means bad format. Any other code does nothing.
		int checkEmailCode = Checker.checkEmail(email);
		if(checkEmailCode == 0) {	//验证通过
			
			// The connection is checked before any task is created, so no waiting dialog appears
			// when offline.
			if (!NetworkImpl.isNetworkConnected(getContext())) {
				activityMgr.showToastMsg(
						ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_no_netwrok_connected")));
				return;
			}
			
			syncTask = new SdkAsyncTask<BindRelatedResult>(){

				@Override
				protected BindRelatedResult doInBackground() {
					return Req.getInstance(BindEmailView.this.getContext()).doAccountBindToEmail(username, userpass, email);
				}

				@Override
				protected void onPostExecute(BindRelatedResult result) {
					// The waiting dialog opened after execute() is closed before the result is
					// handled.
					activityMgr.cancelWaitingDialog();
					
					if (result != null) {
						// Code 0 means bound and 435 means the email is taken. Any other code
						// shows the server text if it is not empty, and a null result shows a
						// network error.
						if (result.resultCode == 0){	//绑定成功
							DialogFactory.showEmailBindDoneDialog(activityMgr, email, new OnClickListener(){
								@Override
								public void onClick(View v) {
									// Returns to the previous view with its content refreshed.
									activityMgr.popViewFromStackWithUpdatedContent();
								}
							});
							
						} else if(result.resultCode == 435){ //邮箱已被使用
							DialogFactory.showAlreadyBindError(activityMgr, new String[]{ResourceUtil.getStringFromRes(activityMgr.getBaseContext(),
									ResUtil.getStringId(activityMgr.getBaseContext(), "cmge_email_used_error"))});
						}else if (result.resultDesc != null && !"".equals(result.resultDesc)) {
							activityMgr.showToastMsg(result.resultDesc);
						}
						
						
					} else {
						activityMgr.showToastMsg(ResourceUtil.getStringFromRes(BindEmailView.this.getContext(), ResUtil.getStringId(BindEmailView.this.getContext(), "cmge_netwrok_error")));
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
			syncTask.execute();
			
			// The waiting dialog is shown after the task starts; it is closed in onPostExecute or
			// stopSyncTask.
			activityMgr.showWaitingDialog();
			
		} else if(checkEmailCode == 1){	//： 邮箱为空时，返回1 
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_input_email_null")));
		} else if(checkEmailCode == 2){ //邮箱格式不合理时候，返回2
			DialogFactory.showEmailFormatError(activityMgr);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.peldevik.overseas.sdk.common.views.BaseView#stopSyncTask(boolean)
	 */
	@Override
	public void stopSyncTask(boolean cancel) {
		// Cancels only if a bind was started. The waiting dialog is closed either way.
		if (syncTask != null) {
			syncTask.cancel(cancel);
		}
		activityMgr.cancelWaitingDialog();
	}
}
