/*
 * Shows a prompt asking the user to bind a phone number. Its single button refreshes the displayed
 * account, opens the phone-binding view on the activity's view stack and logs a click event tagged
 * with the user id.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.view.View;
import android.widget.Button;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

/**
 * 进行绑定的提示界面(SEA)
 */
public class BindPhoneNoticeSEA extends BaseView {

	BaseActivity activityMgr;
	
	Button goBind;//前去进行绑定
	ILoginCallback loginCallback;
	
	public BindPhoneNoticeSEA(BaseActivity activityMgr, ILoginCallback loginCallback) {
		super(activityMgr, ResUtil.getLayoutId(activityMgr, "cmge_bind_phone_notice"));
		
		this.activityMgr = activityMgr;
		this.loginCallback = loginCallback;
		
		// This view is registered as the button's listener, so taps arrive in onClick below.
		goBind = (Button) findViewById(ResUtil.getId(activityMgr, "cmge_bind_phone_notice_bind"));
		goBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		// The check compares object identity, so clicks from any other view are ignored.
		if(view == goBind){
			// The account display is refreshed before the binding view is pushed on top.
			LoginViewUtils.updateShow(activityMgr, Session.getUserAccount(activityMgr));
			// The same login callback is handed on, so the binding view reports through the
			// caller's callback.
			activityMgr.pushViewToStack(new BindAccountPhoneSEA(activityMgr, loginCallback));
			
			// 2_001_Click绑定手机，点击按钮
			Point.doCLICK(activityMgr, new ClickData("2_001_Click", Session.getUserId(activityMgr) + ""));
		}
	}

}
