/*
 * Shows a full-screen, non-cancelable ad image with a text countdown, then reports one outcome to
 * the caller's callback and closes. A CountDownTimer started by show() updates the countdown text
 * on each tick; when it expires, it reports a completed display and dismisses. Tapping the image
 * opens adUrl in a viewing activity and reports a click, while tapping the text skips the
 * countdown and reports a completed display. dismiss() cancels the timer, so a tap that closes the
 * dialog prevents a later timer report.
 */
package com.peldevik.sdk.common.draw.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class SingleGameAdDialog extends Dialog implements View.OnClickListener{
	private ImageView imageView;
	private TextView textView;
	private Activity mActivity;
	private CountDownTimer timer = null;
	private Bitmap bitmap = null;
	/**
	 * Milliseconds left. It serves both as the timer length and, decremented on each tick, as the
	 * number of seconds displayed.
	 */
	private long time = 3000;
	private AdvertisementCallBackInterface callBack;
	private String adUrl;
	public SingleGameAdDialog(Activity mActivity, AdvertisementCallBackInterface callBack, Bitmap bitmap , String adUrl) {
		super(mActivity, ResUtil.getStyleId(mActivity, "slyx_full_dialog_window"));
		// A fully transparent window background, so only the inflated layout is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setCancelable(false);
		this.mActivity = mActivity;
		// Must come before setContentView in initView, because Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.callBack = callBack;
		this.adUrl = adUrl;
		this.bitmap = bitmap;
		// callBack and bitmap are assigned first because initView reads both: it shows the bitmap
		// and reports any failure through the callback.
		initView(mActivity);
		// counts down the remaining seconds and closes the ad when done
		timer = new CountDownTimer(time,  1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Subtracts a second before formatting, so the text starts at 3 from initView and
				// the first tick shows 2.
				time = time - 1000;
				int resId = ResUtil.getStringId(mActivity, "slyx_singlegame_text");
				String text = String.format(ResourceUtil.getStringFromRes(mActivity, resId), time/1000);
				textView.setText(text);
			}
			
			@Override
			public void onFinish() {
				int resId = ResUtil.getStringId(mActivity, "slyx_singlegame_text");
				String text = String.format(ResourceUtil.getStringFromRes(mActivity, resId), 0);
				textView.setText(text);
				callBack.call(AdvertisementStatus.ADVERTISEMENT_DISPLAY_SUCCESS);
				dismiss();
			}
		};
	}
	
	private void initView(Context mContext){
		LayoutInflater factory = LayoutInflater.from(mContext);
		try {
			int layoutId = ResUtil.getLayoutId(mContext, "cmge_singlegame_advertisement");
			final View view = factory.inflate(layoutId, null); 
			
	        setContentView(view);
			int imageViewId = ResUtil.getId(mContext, "slyx_singlegame_ad");
			imageView = (ImageView) view.findViewById(imageViewId);
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
			}

	        imageView.setOnClickListener(this);
			int textViewId = ResUtil.getId(mContext, "slyx_singlegame_ad_txt");
			textView = (TextView) view.findViewById(textViewId);
			textView.setOnClickListener(this);
			int imageNameId = ResUtil.getStringId(mContext, "slyx_singlegame_text");
			String text = String.format(ResourceUtil.getStringFromRes(getContext(), imageNameId), time/1000);
			textView.setText(text);
		} catch (Exception e) {
			Logger.e("UI hava a problem");
			callBack.call(AdvertisementStatus.ADVERTISEMENT_FAIL);
			dismiss();
		}
		
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == ResUtil.getId(getContext(), "slyx_singlegame_ad")){
			// Without a link, image taps are ignored and the countdown keeps running.
			if(adUrl == null || adUrl.equals("")){
				return;
			}
			Intent i = new Intent();
			try {  
			    i.setAction("android.intent.action.VIEW");    
			    i.setData(Uri.parse(adUrl));
			    mActivity.startActivity(i);  
			} catch (Exception e) {  
			} finally {
				callBack.call(AdvertisementStatus.ADVERTISEMENT_CLICK_SUCCESS);
				dismiss();
			} 
		}else if(v.getId() == ResUtil.getId(getContext(), "slyx_singlegame_ad_txt")){
        	callBack.call(AdvertisementStatus.ADVERTISEMENT_DISPLAY_SUCCESS);
        	dismiss();
        }
	}
	
	public enum AdvertisementStatus{
		ADVERTISEMENT_DISPLAY_SUCCESS, ADVERTISEMENT_CLICK_SUCCESS, ADVERTISEMENT_FAIL , ADVERTISEMENT_CANCEL;
	}
	
	public interface AdvertisementCallBackInterface{
		void call(AdvertisementStatus status);
	}
	
	@Override
	public void dismiss() {
		
		if(timer != null){
			timer.cancel();
		}
		super.dismiss();
	}
	
	@Override
	public void show() {
		// Starting the timer here rather than in the constructor means the countdown begins only
		// when the dialog is shown.
		if(timer != null){
			timer.start();
		}
		super.show();
	}

}
