/*
 * Shows the auto-login countdown inside the shared BaseDialog frame, with a cancel button. The
 * caller pushes the remaining time through setSeconds. Any cancel of the dialog raises the static
 * LoginView.auto_cancel flag for the login flow to read.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.login.views.LoginView;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class AutoLoginDialog extends BaseDialog {

	public View myView;
	private TextView secondsTv;
	
	public AutoLoginDialog(Context context) {
		super(context);
		myView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "cmge_auto_login_dialog_v"), null);
		setContent(myView);
		
		// This id lookup finds the view because setContent has already placed myView inside the
		// dialog's content area.
		secondsTv = (TextView) findViewById(ResUtil.getId(context, "cmge_autologin_seconds_tv"));
		
		setBtnText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_cancel")));
		setBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
					
			}
		});
		
		/* 相当于直接关闭自动登录窗口，设置静态变量用以表示 */
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				LoginView.auto_cancel = true;
				
			}
		});
		
	}
	
	public void setSeconds(int n){
		secondsTv.setText(""+n);
		
	}

}
