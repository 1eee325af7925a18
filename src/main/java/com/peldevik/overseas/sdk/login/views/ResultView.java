/*
 * Shows the result of binding or unbinding a phone number. The constructor fills the
 * customer-service phone and QQ lines when they are set. When the given title matches the
 * bind-success or unbind-success string, it puts the number into an HTML sentence and sets a
 * follow-up line. The matched title is shown in the host title bar on attach, and the confirm
 * button pops this view through the activity manager.
 */
package com.peldevik.overseas.sdk.login.views;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.IActivityManager;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class ResultView extends BaseView{

	IActivityManager activityMgr;
	
	TextView phoneTv,qqTv,rstTv,line21;
	
	Button confirmBt;
	
	
	private Context mContext;
	
	/**
	 * The single "?" in each template is replaced by the phone number before Html.fromHtml renders
	 * the colored spans; number must be non-null, since String.replace rejects null.
	 */
	private final String bindSucceeded = "<span><font color='#535353'>您的手机</font><font color='#ff7700'>?</font><font color='#535353'>绑定账号成功</font></span> ";
	private final String unbindSucceeded = "<span><font color='#535353'>您的账号已与手机</font><font color='#ff7700'>?</font><font color='#535353'>解除绑定</font></span> ";

	/**
	 * Stays empty unless the constructor's title matches one of the two success titles; otherwise
	 * the title bar shows an empty title.
	 */
	String title = "";

	public ResultView(Context mContext,IActivityManager mActivityMgr,String title,String uId,String number) {
		super(mContext,ResUtil.getLayoutId(mContext,"slyx_result_view"));

		this.activityMgr = mActivityMgr;
		this.mContext = mContext;
		//确认按钮
		confirmBt = (Button) findViewById(ResUtil.getId(mContext, "slyx_result_confirm_bt"));
		confirmBt.setOnClickListener(this);
		
		line21 = (TextView)findViewById(ResUtil.getId(mContext, "slyx_rst_line2_1"));
		
		rstTv = (TextView)findViewById(ResUtil.getId(mContext, "slyx_bindunbind_rst"));
		phoneTv =((TextView) findViewById(ResUtil.getId(mContext, "slyx_rst_phone")));
		qqTv = ((TextView) findViewById(ResUtil.getId(mContext, "slyx_rst_qq")));
		
		// Cleared first, so each line stays empty when its value is not set.
		phoneTv.setText("");
		qqTv.setText("");
		
		final String qq = SdkBaseInfo.getServQQ(mContext);
		final String tel = SdkBaseInfo.getServTel(mContext);
		
		if(tel!=null&&!"".equals(tel)){
			// String.replace swaps every "x" character in the resource text for the value, not
			// only a single placeholder.
			phoneTv.setText(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext, "cmge_hotline")).replace("x", tel));
		}
		if(qq!=null&&!"".equals(qq)){
			qqTv.setText(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext, "slyx_qq")).replace("x", qq));
		}
		
		
		//FOR BIND TITLE
		if(title.equalsIgnoreCase(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext, "slyx_bind_success_title")))){

			this.title = title;
			String content = bindSucceeded.replace("?", number);

			rstTv.setText(Html.fromHtml(content));
			// setText with an int treats it as a string resource id, so the follow-up text comes
			// from resources.
			line21.setText(ResUtil.getStringId(mContext, "slyx_rst_afteryes"));
		}else
			//FOR UNBIND TITLE
		if(title.equalsIgnoreCase(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext, "cmge_unbind_success_title")))){

			this.title = title;
			String content = unbindSucceeded.replace("?", number);
			
			rstTv.setText(Html.fromHtml(content));
			line21.setText(ResUtil.getStringId(mContext, "slyx_rst_afterno"));

		}

	}
	
	@Override
	protected void onAttachedToWindow() {
		activityMgr.showTitleBar(true);
		activityMgr.setTitleDesc(0, title);

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		activityMgr.showTitleBar(false);
		activityMgr.setTitleDesc(View.GONE, "");

		super.onDetachedFromWindow();
	}
	
	@Override
	public void onClick(View v) {

		if (v.getId() == ResUtil.getId(mContext, "slyx_result_confirm_bt")) {
			// Goes back to the view below through the activity manager's view stack.
			activityMgr.popViewFromStackWithUpdatedContent();
		}
	}
	
	
}
