/*
 * Shows the customer-service phone line and changes the login header while on screen. A missing or
 * empty number hides the text. Otherwise the view shows either a filtered notice or a template
 * with the number filled in. Attaching to the window shows the back button and title and hides the
 * close button and logo; detaching restores the header through initViewTitle. The activity must be
 * a LoginActivity.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.view.View;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 展示客服联系方式的View(SEA版)
 */
public class ContractUsSEA extends BaseView {

	private BaseActivity activityMgr;
	
	public ContractUsSEA(BaseActivity activityMgr) {
		super(activityMgr, ResUtil.getLayoutId(activityMgr, "cmge_login_contractus"));
		this.activityMgr = activityMgr;
		
		TextView contract_phone = (TextView) findViewById(ResUtil.getId(activityMgr, "cmge_contract_phone"));
		
		String server_phone = SdkBaseInfo.getServTel(activityMgr);
		// GONE, unlike INVISIBLE, also frees the text's space in the layout.
		if(server_phone == null || "".equals(server_phone)){
			contract_phone.setVisibility(View.GONE);
		}else{
			// 需要进行敏感过滤时使用替代的提示文案
			if (Global.ISNEEDFILTER) {
				
				// With filtering on, the alternate notice is shown and the number itself is never
				// displayed.
				contract_phone.setText(ResUtil.getStringId(activityMgr, "cmge_hotline_rod"));
			} else {
				
				// Every 'x' in the template is replaced, so a template of "Call x" and number
				// "123" gives "Call 123".
				contract_phone.setText(ResourceUtil.getStringFromRes(activityMgr, ResUtil.getStringId(getContext(), "cmge_hotline")).replace("x", server_phone));
			}
		}
	}

	/**
	 * Nothing in this view is clickable, so clicks are ignored.
	 */
	@Override
	public void onClick(View v) {}

	/**
	 * Each cast throws ClassCastException if the hosting activity is not a LoginActivity.
	 */
	@Override
	protected void onAttachedToWindow() {
		((LoginActivity) activityMgr).getBackImge().setVisibility(View.VISIBLE);
		((LoginActivity) activityMgr).getCloseImge().setVisibility(View.INVISIBLE);
		((LoginActivity) activityMgr).getLogoView().setVisibility(View.GONE);
		((LoginActivity) activityMgr).getTitleTextView().setVisibility(View.VISIBLE);
		((LoginActivity) activityMgr).getTitleTextView().setText(ResUtil.getStringId(getContext(), "cmge_contact_us_title"));
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		((LoginActivity) activityMgr).initViewTitle(activityMgr);
		super.onDetachedFromWindow();
	}
}
