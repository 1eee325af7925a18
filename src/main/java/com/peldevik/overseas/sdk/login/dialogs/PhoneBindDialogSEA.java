/*
 * Shows the result of a phone bind or unbind, using the same state codes as OtherBindDialogSEA,
 * and fills the row below the result line according to the state. On bind success the two numbers
 * are formatted into that row. On bind failure each serialnumber entry becomes its own centred
 * line inserted above the row, which is then hidden. Both unbind states hide the row. The result
 * button runs the caller's listener, then dismisses the dialog.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.utils.ResUtil;

public class PhoneBindDialogSEA extends Dialog{

	LinearLayout myView;
	ImageView headIc;
	TextView phoneResult;
	TextView phoneText;
	Button submit;
	private static final int SUCCESS = 0;
	private static final int FAILED = 1;
	private static final int UNBINDSUCCESS = 2;
	private static final int UNBINDFAILED = 3;
	public PhoneBindDialogSEA(Context context, String firstnumber, String secondnumber, String[] serialnumber, final View.OnClickListener listener, int state){
		super(context, ResUtil.getStyleId(context,
				"cmge_base_dialog_style"));
		myView = (LinearLayout)LayoutInflater
				.from(context).inflate(
						ResUtil.getLayoutId(context,
								"cmge_phone_bind_dialog_sea"), null);
		setContentView(myView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		headIc = (ImageView)myView.findViewById(ResUtil.getId(context, "cmge_dialog_ic"));
		phoneResult = (TextView)myView.findViewById(ResUtil.getId(context, "cmge_dialog_result"));
		phoneText = (TextView)myView.findViewById(ResUtil.getId(context, "cmge_dialog_result_text"));
		if(state == SUCCESS){
			Resources res = context.getResources();
			Drawable drawable = res.getDrawable(ResUtil.getDrawableId(context, "cmge_success_ic"));
			headIc.setImageDrawable(drawable);
			String text = context.getString(ResUtil.getStringId(context, "cmge_bind_phone_success"));
			phoneResult.setText(text);
			// Both numbers must be non-empty to fill the format string's two arguments; otherwise
			// the row keeps the text from the layout.
			if(!TextUtils.isEmpty(firstnumber)&&!TextUtils.isEmpty(secondnumber)){
				String result = context.getString(ResUtil.getStringId(context, "cmge_bind_phone_text"),firstnumber,secondnumber);
				phoneText.setText(result);
			}
		}else if(UNBINDSUCCESS == state){
			Resources res = context.getResources();
			Drawable drawable = res.getDrawable(ResUtil.getDrawableId(context, "cmge_success_ic"));
			headIc.setImageDrawable(drawable);
			String text = context.getString(ResUtil.getStringId(context, "cmge_unbind_phone_success"));
			phoneResult.setText(text);
			phoneText.setVisibility(View.GONE);
		}else if(FAILED == state){
			Resources res = context.getResources();
			Drawable drawable = res.getDrawable(ResUtil.getDrawableId(context, "cmge_failed_ic"));
			headIc.setImageDrawable(drawable);
			String text = context.getString(ResUtil.getStringId(context, "cmge_bind_phone_failed"));
			phoneResult.setText(text);
			// serialnumber must be non-null in the FAILED state, because iterating over a null
			// array throws NullPointerException.
			for (String str : serialnumber) {
				TextView tv = new TextView(context);
				tv.setText(str);
				tv.setTextColor(Color.parseColor("#ff626262"));
				tv.setTextSize(18);
				tv.setGravity(Gravity.CENTER);
				ViewGroup parent = (ViewGroup) phoneText.getParent();
				// Each line is inserted at phoneText's current index, which pushes phoneText down,
				// so the lines keep array order. For ["A","B"] with phoneText at index 2: A goes
				// to 2, phoneText moves to 3, B goes to 3, giving A, B, phoneText.
				parent.addView(tv, parent.indexOfChild(phoneText));
			}
			// The row is hidden after the loop, so it takes no space below the inserted lines.
			phoneText.setVisibility(View.GONE);
		}else if(UNBINDFAILED == state){
			Resources res = context.getResources();
			Drawable drawable =res.getDrawable(ResUtil.getDrawableId(context, "cmge_failed_ic"));
			headIc.setImageDrawable(drawable);
			String text =context.getString(ResUtil.getStringId(context, "cmge_unbind_phone_failed"));
			phoneResult.setText(text);
			phoneText.setVisibility(View.GONE);
		}
		
		submit = (Button)myView.findViewById(ResUtil.getId(context, "dialog_result_button"));
		// As in the other SEA dialogs, a null listener leaves the button without a handler from
		// this code.
		if(listener != null){
			submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onClick(v);
					PhoneBindDialogSEA.this.dismiss();
					
				}
			});
		}
		
	}
	
}
