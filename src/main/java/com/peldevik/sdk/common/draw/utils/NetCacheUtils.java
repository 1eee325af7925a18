/*
 * Downloads a bitmap in an AsyncTask and races the download against a three-second CountDownTimer.
 * callResult is the single exit: it stops the timer, cancels and forgets the task, and then calls
 * back. Whichever of the timeout or completion comes first therefore reports, and the other
 * becomes a no-op. A successful download is written to the shared file and memory caches before it
 * is reported.
 */
package com.peldevik.sdk.common.draw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetCacheUtils {
	/**
	 * Static, so starting a request on any instance cancels the pending timeout of another
	 * instance's request.
	 */
	private static CountDownTimer timer;
	//结果回调
	private MyBitmapUtils.DownBitmapCallBackInterface callBack = null;
	
	private LocalCacheUtils mLocalCacheUtil;
	private MemoryCacheUtils mMemoryCacheUtil;
	private BitmapTask downTask = null;
	private Context mContext = null;
	
	public NetCacheUtils(LocalCacheUtils mLocalCacheUtil, MemoryCacheUtils mMemoryCacheUtil) {
		this.mLocalCacheUtil = mLocalCacheUtil;
		this.mMemoryCacheUtil = mMemoryCacheUtil;
	}
	

	/**
	 * Callback and context are stored on the instance, so a second call before the first finishes
	 * replaces the first request; only the newest one reports.
	 */
	public void getBitmapFromNet(Context context ,String httpUrl , final MyBitmapUtils.DownBitmapCallBackInterface callBack){
		this.callBack = callBack;
		this.mContext = context;
		if(timer != null){
			timer.cancel();
		}
		// reports a failure if the download has not finished in time
		timer = new CountDownTimer(3000, 1000){
			
			@Override
			public void onFinish() {
				// callResult cancels the task, so its onPostExecute is not delivered afterwards;
				// onCancelled runs instead and reports nothing more.
				callResult(MyBitmapUtils.DownBitmapStatus.DOWNLOAD_FAIL, null);
			}
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
		};
		downTask = new BitmapTask();
		downTask.execute(httpUrl);
		timer.start();
	}
	
    private void callResult(MyBitmapUtils.DownBitmapStatus status, Bitmap bitmap ){
    	if(timer != null){
    		timer.cancel();
    	}  
    	if(downTask != null){
    		if(!downTask.isCancelled()){
    			downTask.cancel(true);
    		}
    		// Clearing downTask before the callback lets the task's onCancelled and onPostExecute
    		// see that they are no longer current, so they stay silent.
    		downTask = null;
    	}  
    	callBack.call(status, bitmap);
    }
	
	public Bitmap download(String httpUrl) {
		try {
			URL url = new URL(httpUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);
			urlConnection.connect();
			// A status other than 200 yields null, as does any exception, such as a malformed URL
			// or a 5000 ms connect or read timeout. The task reports that null as a failure.
			int code = urlConnection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				Bitmap bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
    class BitmapTask extends AsyncTask<Object, Integer, Bitmap>{
    	
    	private String url;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
			}

			@Override
			protected Bitmap doInBackground(Object... params) {
				// Runs on a worker thread; the URL is kept so that onPostExecute can key both
				// caches by it.
				url = (String) params[0];
				return download(url);
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// A task that was replaced by a newer request, or already settled by the timeout,
				// finds downTask changed and reports nothing.
				if(downTask != this){
					return;
				}
				if(result != null){
					if(url != null && !url.equals("")){
						System.out.println("从网络加载图片啦.....");
						mLocalCacheUtil.setLocalCache(mContext.getApplicationContext(), url, result);
						mMemoryCacheUtil.setMemoryCache(url, result);
						callResult(MyBitmapUtils.DownBitmapStatus.DOWNLOAD_SUCCESS, result);
					}
				}else{
					callResult(MyBitmapUtils.DownBitmapStatus.DOWNLOAD_FAIL, null);
				}
				
			}

			@Override
			protected void onCancelled() {
				if(downTask == this){
					callResult(MyBitmapUtils.DownBitmapStatus.DOWNLOAD_CANCEL, null);
				}
				super.onCancelled();
			}
    	
    }
}
