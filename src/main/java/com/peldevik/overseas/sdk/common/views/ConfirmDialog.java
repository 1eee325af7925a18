/*
 * Modal confirm dialog with a title, a message and OK and Cancel buttons, built from named layout
 * resources that ResUtil looks up. Each button press reports CONFIRM or CANCEL to the callback and
 * then dismisses the dialog. The setters change the text and which buttons show, and they keep the
 * spacer between the buttons in step.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private TextView title;
	private TextView content;
	private Button okBtn;
	private Button cancelBtn;
	private Space space;
	private Activity mActivity;
	private ConfirmCallBackInterface callBack;

	public ConfirmDialog(Activity context, ConfirmCallBackInterface callBack) {
		super(context);
		// A fully transparent window background lets the inflated layout draw the dialog's visible
		// shape.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// This must run before setContentView, which initView calls, because window features
		// cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key and taps outside do not close it, so the callback is reached only through a
		// button or a failed layout.
		setCancelable(false);
		this.mActivity = context;
		this.callBack = callBack;
		initView(context);
	}

	public void setTitle(String s) {
		this.title.setText(s);
	}

	public void setContent(String s) {
		this.content.setText(s);
	}

	/** show the cancel button if enable = true , otherwise hide the button */
	public void setCancelBtnEnable(boolean enable) {
		if (enable)
			cancelBtn.setVisibility(View.VISIBLE);
		else
			cancelBtn.setVisibility(View.GONE);
		checkSpaceButton();
	}

	/** show the ok button if enable = true , otherwise hide the button */
	public void setOkBtnEnable(boolean enable) {
		if (enable)
			okBtn.setVisibility(View.VISIBLE);
		else
			okBtn.setVisibility(View.GONE);
		checkSpaceButton();
	}

	private void checkSpaceButton() {
		// The spacer shows only while both buttons are visible; with one or none it is gone, so a
		// lone button has no gap beside it.
		if (okBtn.getVisibility() != View.GONE
				&& cancelBtn.getVisibility() != View.GONE)
			space.setVisibility(View.VISIBLE);
		else
			space.setVisibility(View.GONE);
	}

	private void initView(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// If inflation or any id lookup throws, the callback gets CANCEL at once and the dialog is
		// dismissed, leaving the fields not yet found unset.
		try {
			View v = inflater.inflate(ResUtil.getLayoutId(context,
					"cmge_confirm_dialog_view"), null);
			setContentView(v);
			okBtn = (Button) v.findViewById(ResUtil.getId(context,
					"cmge_confirm_dialog_view_conform"));
			okBtn.setOnClickListener(this);
			cancelBtn = (Button) v.findViewById(ResUtil.getId(context,
					"cmge_confirm_dialog_view_cancel"));
			cancelBtn.setOnClickListener(this);
			space = (Space) v.findViewById(ResUtil.getId(context,
					"cmge_confirm_dialog_view_space"));
			title = (TextView) v.findViewById(ResUtil.getId(context,
					"cmge_confirm_dialog_view_title"));
			content = (TextView) v.findViewById(ResUtil.getId(context,
					"cmge_confirm_dialog_view_content"));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("UI hava a problem");
			callBack.call(Status.CANCEL);
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are looked up by name again on each click and compared with the clicked view's id.
		if (id == ResUtil.getId(getContext(), "cmge_confirm_dialog_view_conform")) {
			callBack.call(Status.CONFIRM);
			this.dismiss();
		} else if (id == ResUtil.getId(getContext(), "cmge_confirm_dialog_view_cancel")) {
			callBack.call(Status.CANCEL);
			this.dismiss();
		}
	}

	public interface ConfirmCallBackInterface {

		public void call(Status status);
	}

	public enum Status {
		CONFIRM, CANCEL
	}
}
