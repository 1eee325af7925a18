/*
 * Shows the bound email address in a custom layout inside BaseDialog, with a confirm button whose
 * optional listener runs before the dialog cancels.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 自定义的邮箱绑定成功弹出窗口
 *
 */
public class EmailBindDialog extends BaseDialog {

	/** 本dialog的主要内容视图 */
	private View myView = null;
	private TextView emailTv = null;	/** 显示email地址 */
	
	public EmailBindDialog(Context context, String email, View.OnClickListener listener) {
		super(context);
		myView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "cmge_email_bind_dialog_v"), null);
		setContent(myView);
		// The window width follows the layout's unconstrained width plus BaseDialog's margin,
		// capped at 90% of the screen. It is measured before the email text is set.
		setDialogWidth(getViewWidth(myView));
		
		emailTv = (TextView) findViewById(ResUtil.getId(context, "cmge_bind_email_tv"));
		emailTv.setText(email);
		
		setBtnText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_confirm")));
		if(listener != null){
			setBtnClickListener(listener);
		}
		
	}
	
	

}
