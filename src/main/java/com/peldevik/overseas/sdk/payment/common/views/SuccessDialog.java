/*
 * Shows a modal dialog that cannot be cancelled, with an HTML message and one confirm button whose
 * click listener the caller supplies. Nothing in the dialog dismisses it, so closing it is left to
 * that listener. When the window gains focus while its decor view still has zero width or height,
 * it asks for layout again.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class SuccessDialog extends Dialog {
	
	private Context context;

	/**
	 * @param context
	 * @param message HTML text shown in the dialog
	 * @param clickListener listener of the confirm button
	 */
	public SuccessDialog(Context context, String message,
			View.OnClickListener clickListener) {
		super(context);
		this.context = context;
		// Color 0 makes the window background transparent, so only the layout's own drawables
		// show.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(context, "cmge_pay_success_dialog"));
		// The back key and outside taps do not close the dialog, so the confirm button is the only
		// way out.
		setCancelable(false);
		TextView des = (TextView) findViewById(ResUtil.getId(context,
				"cmge_paysuccess_des"));
		Button comfirm = (Button) findViewById(ResUtil.getId(context,
				"cmge_paysuccess_comfirm"));
		comfirm.setOnClickListener(clickListener);
		des.setText(Html.fromHtml(message));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Window window = getWindow();
		if(hasFocus && window != null){
			View decorView = window.getDecorView();
			// A zero width or height here means the decor has no usable size yet, so requestLayout
			// forces another measure and layout pass.
			if(decorView.getWidth() == 0 || decorView.getHeight() == 0) {
				Logger.print_red("SuccessDialog", "onWindowFocusChanged executed");
				decorView.requestLayout();
				Logger.print_red("SuccessDialog", "requestLayout executed");
			}
		}

	}
}
