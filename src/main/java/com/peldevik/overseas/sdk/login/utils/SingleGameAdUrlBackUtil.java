/*
 * Reports the splash ad's open and click statuses at most once per saved day value, sending the
 * request on a background task, and defines the status strings used in those reports.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.app.Activity;
import android.content.Context;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;

import java.util.Calendar;

public class SingleGameAdUrlBackUtil {
	
	/**
	 * 上报闪屏广告的曝光与点击状态，每天只上报一次
	 */
	public static synchronized void adSplashPicStat(final Activity activity, final String openSuccess, final String clickSuccess) {
		final Context context = activity.getApplicationContext();
		int openTime = SharedPreferencesUtil.getIntValueFormXML(context, "THIRDSWITCH", "AD_OPEN_TIME"); // 上次上报的日期
		int today = Calendar.getInstance().get(Calendar.DATE);
		// Only the day of the month is compared, so a saved 5 skips every call made on any 5th.
		if(today == openTime){
			// 已经上报
			return;
		}
		// 先存再发
		SharedPreferencesUtil.saveIntValueToXML(context, "THIRDSWITCH", "AD_OPEN_TIME", today);
		// The day is saved before the task runs, so a failed send is not retried that day; the
		// task's result is ignored.
		final SdkAsyncTask<Result> task = new SdkAsyncTask<Result>() {

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected void onCancelled() {

			}

			@Override
			protected Result doInBackground() {
				Req request = Req.getInstance(context);
				Result r = request.doAdSplashPic(openSuccess, clickSuccess);
				return r;
			}

			@Override
			protected void onPostExecute(Result result) {
			}
			
		};
		task.execute();
	}
	
	/**
	 * 单机游戏广告状态（1表示成功，-1表示失败）
	 */
	public static enum ADVERTISMENT_STATUS{
		ADVERTISMENT_STATUS_FAIL("-1"),
		ADVERTISMENT_STATUS_SUCCESS("1");
		private String value;
		
		ADVERTISMENT_STATUS(String status){
			this.value = status;
		}
		
		public String getValue(){
			return this.value;
		}
	}
}
