/*
 * Shows a progress dialog with an animated image while login runs. Callers use showIt to start the
 * animation and show the dialog, and DismissIt to stop the animation and dismiss it. The back key
 * cancels the dialog and fires the optional cancel listener, while touches outside it are ignored.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 正在登陆的动画窗口
 *
 */
public class WaitingDialog extends Dialog {
	private LayoutInflater inflater;
	private Animation anim;
	private ImageView iv;

	private LinearLayout dialogLayout;

	public WaitingDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
		super(context, ResUtil.getStyleId(context, "cmge_waiting_dialog_style"));
		inflater = LayoutInflater.from(context);
		if (cancelListener != null) {
			setOnCancelListener(cancelListener);
		}
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		// Any inflation or lookup exception is dropped, which can leave iv null; showIt and
		// DismissIt both check for that.
		try {
			/** 加载dialog的主界面布局view */
			dialogLayout = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(context, "cmge_waiting_dialog"), null);
			setContentView(dialogLayout,	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			
			iv = (ImageView) findViewById(ResUtil.getId(context, "cmge_waiting_img"));
			
		} catch (Exception e) {}
	}

	/** 显示dialog，并由iv播放动画 */
	public void showIt(){
		try {
			
			// The animation is reloaded on every call and started on the image before show() is
			// called.
			anim = AnimationUtils.loadAnimation(getContext(), ResUtil.getAnimId(getContext(), "cmge_waiting_anim"));
			
			if (iv != null) { iv.startAnimation(anim); }
			
			this.show();
		} catch (Exception e) {}
		
	}
	
	/** 清除动画，并dismiss */
	public void DismissIt(){
		try {
			
			if(iv != null){ iv.clearAnimation(); }
			
			this.dismiss();
		} catch (Exception e) {}
	}
	
}
