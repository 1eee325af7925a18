/*
 * Static helpers that build a full-screen waiting dialog from named layout, animation and style
 * resources, start its spinning image, show it and return it so it can be closed later with
 * cancelDialog. The two builders differ only in cancelling: one lets the back key cancel it and
 * report to a listener, the other cannot be cancelled by the user.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 基础对话窗口接口
 * 
 */
public class DialogView {
	static public Dialog showWaitingDialog(final Context context, DialogInterface.OnCancelListener cancelLis) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View loadingView = inflater.inflate(ResUtil.getLayoutId(context, "cmge_waiting_dialog"),
				null);
		// main view of loading dialog
		LinearLayout layout = (LinearLayout) loadingView.findViewById(ResUtil.getId(context,
				"cmge_waiting_dialog_layout"));
		// rotate circle in main view
		ImageView rotateCircleImg = (ImageView) loadingView.findViewById(ResUtil.getId(context,
				"cmge_waiting_img"));
		// load rotate anim
		Animation rotateAnimation = AnimationUtils.loadAnimation(context,
				ResUtil.getAnimId(context, "cmge_waiting_anim"));
		// The animation starts before the dialog is shown, so the image is already spinning when
		// it appears.
		rotateCircleImg.startAnimation(rotateAnimation);

		Dialog dialog = new Dialog(context,
				ResUtil.getStyleId(context, "cmge_waiting_dialog_style"));
		ViewGroup.LayoutParams lyParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// set layout to dialog
		dialog.setContentView(layout, lyParams);
		// The back key cancels the dialog and calls cancelLis, but touches outside it do not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelLis);
		dialog.show();
		return dialog;
	}

	static public Dialog showWaitingDialog(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View loadingView = inflater.inflate(ResUtil.getLayoutId(context, "cmge_waiting_dialog"),
				null);
		// main view of loading dialog
		LinearLayout layout = (LinearLayout) loadingView.findViewById(ResUtil.getId(context,
				"cmge_waiting_dialog_layout"));
		// rotate circle in main view
		ImageView rotateCircleImg = (ImageView) loadingView.findViewById(ResUtil.getId(context,
				"cmge_waiting_img"));
		// load rotate anim
		Animation rotateAnimation = AnimationUtils.loadAnimation(context,
				ResUtil.getAnimId(context, "cmge_waiting_anim"));
		rotateCircleImg.startAnimation(rotateAnimation);
		Dialog dialog = new Dialog(context,
				ResUtil.getStyleId(context, "cmge_waiting_dialog_style"));
		ViewGroup.LayoutParams lyParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// set layout to dialog
		dialog.setContentView(layout, lyParams);
		// It cannot be cancelled, so it stays until the caller closes it, for example with
		// cancelDialog.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	static public void cancelDialog(Dialog dialog) {
		// A null dialog or one already hidden is accepted, and then nothing happens.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
