package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.IActivityManager;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 客服中心
 * 
 */
public class CustomerServicesView extends BaseView {

	private IActivityManager activityMgr;
	private TextView hotlineTv;
	private TextView emailTv;
	/**
	 * Set by the constructor but not read by any code in this class.
	 */
	private boolean isFromLoginView = false;
	LinearLayout CopyRight;
	
	public CustomerServicesView(BaseActivity activityMgr,boolean fromLoginView) {
		super(activityMgr, ResUtil.getLayoutId(activityMgr, "cmge_customer_services_view"));
		this.activityMgr = activityMgr;
		this.isFromLoginView = fromLoginView;
		initView();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void initView() {
		CopyRight = (LinearLayout)findViewById(ResUtil.getId(getContext(), "cmge_s_4"));
		if (DevEnv.LOGO == 0) {
			CopyRight.setVisibility(View.GONE);
		}else {
			CopyRight.setVisibility(View.VISIBLE);
		}
		
		hotlineTv = (TextView)findViewById(ResUtil.getId(getContext(), "cmge_s_hotline_tv"));
		emailTv = (TextView)findViewById(ResUtil.getId(getContext(), "cmge_s_email_tv"));
		
		// Cleared first so that a missing or empty phone or email leaves its line blank.
		hotlineTv.setText("");
		emailTv.setText("");
		
		String tel = SdkBaseInfo.getServTel(getContext());
		String email = SdkBaseInfo.getServEmail(getContext());
		if(tel!=null&&!"".equals(tel)){
			String s = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_hotline"));
			// Every literal "x" in the label template is replaced by the phone number; the email
			// below works the same way.
			s = s.replace("x", tel);
			hotlineTv.setText(s);
			
		}if(email!=null&&!"".equals(email)){
			String s = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_email"));
			s = s.replace("x", email);
			emailTv.setText(s);
		}
	}

}
