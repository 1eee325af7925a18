/*
 * Shows the bound email address in a standalone styled dialog that does not use BaseDialog. Its
 * button runs the caller's listener and then dismisses the dialog.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.utils.ResUtil;

public class EmailBindDialogSEA extends Dialog{
	
	LinearLayout myView;
	TextView emailText;
	Button submit;

	public EmailBindDialogSEA(Context context, String email,
			final View.OnClickListener listener) {
		super(context, ResUtil.getStyleId(context,
				"cmge_base_dialog_style"));
		
		myView = (LinearLayout) LayoutInflater
				.from(context).inflate(
						ResUtil.getLayoutId(context,
								"cmge_email_bind_dialog_sea"), null);
		setContentView(myView);
		
		emailText = (TextView)myView.findViewById(ResUtil.getId(context, "cmge_bind_email_tv"));
		emailText.setText(email);
		
		submit = (Button)myView.findViewById(ResUtil.getId(context, "dialog_success_dismiss"));
		// With a null listener this code sets no click handler on the button, so nothing here
		// dismisses the dialog on click.
		if(listener != null){
			submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onClick(v);
					// Dismiss comes after the listener, so the listener runs while the dialog is
					// still showing.
					EmailBindDialogSEA.this.dismiss();
					
				}
			});
		}
	}

}
