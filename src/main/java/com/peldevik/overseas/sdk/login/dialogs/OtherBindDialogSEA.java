/*
 * Shows the outcome of a bind or unbind as an icon plus a result line, reusing the phone-bind
 * layout with its detail row hidden. The int state picks the icon and message. The result button
 * runs the caller's listener and then dismisses the dialog.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.utils.ResUtil;

public class OtherBindDialogSEA extends Dialog {

	LinearLayout myView;
	ImageView headIc;
	TextView phoneResult;
	TextView phoneText;
	Button submit;
	/**
	 * State codes passed by callers: 0 bind success, 1 bind failure, 2 unbind success, 3 unbind
	 * failure.
	 */
	private static final int SUCCESS = 0;
	private static final int FAILED = 1;
	private static final int UNBINDSUCCESS = 2;
	private static final int UNBINDFAILED = 3;
	public OtherBindDialogSEA(Context context, final View.OnClickListener listener, int state) {
		super(context, ResUtil.getStyleId(context,
				"cmge_base_dialog_style"));
		myView = (LinearLayout) LayoutInflater
				.from(context).inflate(
						ResUtil.getLayoutId(context,
								"cmge_phone_bind_dialog_sea"), null);
		setContentView(myView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		headIc = (ImageView)myView.findViewById(ResUtil.getId(context, "cmge_dialog_ic"));
		phoneResult = (TextView)myView.findViewById(ResUtil.getId(context, "cmge_dialog_result"));
		phoneText = (TextView)myView.findViewById(ResUtil.getId(context, "cmge_dialog_result_text"));
		// The detail row is hidden for every state, whereas PhoneBindDialogSEA fills it for a bind
		// success.
		phoneText.setVisibility(View.GONE);
		// Success states get the success icon and failure states the failure icon. A state outside
		// 0 to 3 matches no branch and keeps the icon and text defined in the layout.
		if(state == SUCCESS){
			Resources res = context.getResources();
			Drawable drawable = res.getDrawable(ResUtil.getDrawableId(context, "cmge_success_ic"));
			headIc.setImageDrawable(drawable);
			String text = context.getString(ResUtil.getStringId(context, "cmge_bind_phone_success"));
			phoneResult.setText(text);
		}else if(UNBINDSUCCESS == state){
			Resources res = context.getResources();
			Drawable drawable = res.getDrawable(ResUtil.getDrawableId(context, "cmge_success_ic"));
			headIc.setImageDrawable(drawable);
			String text = context.getString(ResUtil.getStringId(context, "cmge_unbind_phone_success"));
			phoneResult.setText(text);
		}else if(FAILED == state){
			Resources res = context.getResources();
			Drawable drawable = res.getDrawable(ResUtil.getDrawableId(context, "cmge_failed_ic"));
			headIc.setImageDrawable(drawable);
			String text = context.getString(ResUtil.getStringId(context, "cmge_bind_phone_failed"));
			phoneResult.setText(text);
		}else if(UNBINDFAILED == state){
			Resources res = context.getResources();
			Drawable drawable =res.getDrawable(ResUtil.getDrawableId(context, "cmge_failed_ic"));
			headIc.setImageDrawable(drawable);
			String text =context.getString(ResUtil.getStringId(context, "cmge_unbind_phone_failed"));
			phoneResult.setText(text);
		}
		
		submit = (Button)myView.findViewById(ResUtil.getId(context, "dialog_result_button"));
		// With a null listener no click handler is set here. Otherwise the dialog is dismissed
		// only after the listener returns.
		if(listener != null){
			submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onClick(v);
					OtherBindDialogSEA.this.dismiss();
					
				}
			});
		}
	}

}
