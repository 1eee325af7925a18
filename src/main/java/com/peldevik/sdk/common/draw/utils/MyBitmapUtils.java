/*
 * Loads a bitmap for a URL through three layers: the in-memory cache, then the file cache, then a
 * network download. The network helper receives the same two cache objects, so a successful
 * download fills both caches.
 */
package com.peldevik.sdk.common.draw.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class MyBitmapUtils {
	private MemoryCacheUtils mMemoryCacheUtil;
	private LocalCacheUtils mLocalCacheUtil;
	private NetCacheUtils mNetCacheUtil;
	
	public MyBitmapUtils(){
		this.mMemoryCacheUtil = new MemoryCacheUtils();
		this.mLocalCacheUtil = new LocalCacheUtils();
		this.mNetCacheUtil = new NetCacheUtils(mLocalCacheUtil, mMemoryCacheUtil);
	}
	
	
	/**
	 * 使用该方法进行显示，在这里实现三级缓存的处理
	 * @param context
	 * @param httpUrl
	 * @param callBack
	 */
	public void display(Context context , String httpUrl , DownBitmapCallBackInterface callBack){

		Bitmap bitmap;
		//  使用内存缓存
		bitmap = mMemoryCacheUtil.getMemoryCache(httpUrl);
		if(bitmap != null){
			System.out.println("从内存中加载");
			callBack.call(DownBitmapStatus.DOWNLOAD_SUCCESS,  bitmap);
			return;
		}
		// 使用本地缓存
		bitmap = mLocalCacheUtil.getLocalCache(context, httpUrl);
		if(bitmap != null){
			System.out.println("从本地加载");
			// Promotes a file-cache hit into memory, so the next request for this URL stops at the
			// first layer.
			mMemoryCacheUtil.setMemoryCache(httpUrl, bitmap);
			callBack.call(DownBitmapStatus.DOWNLOAD_SUCCESS,  bitmap);
			return;
		}
		
		// On this path the callback fires later and asynchronously, and it may report failure or
		// cancellation instead of success.
		mNetCacheUtil.getBitmapFromNet(context.getApplicationContext(), httpUrl, callBack);
		System.out.println("从网络加载");
	}
	
	// 表示图片下载调用的接口
	public interface DownBitmapCallBackInterface{
		// 图片下载后的回调方法，status 表示图片下载成功、失败或取消
		void call(DownBitmapStatus status ,Bitmap bitmap);
	}
	
	public enum DownBitmapStatus{
		DOWNLOAD_SUCCESS,DOWNLOAD_FAIL,DOWNLOAD_CANCEL;
	}
}
