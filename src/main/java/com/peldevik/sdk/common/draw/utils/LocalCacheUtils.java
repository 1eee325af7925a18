/*
 * Stores downloaded bitmaps as JPEG files in a picture_cache folder on external storage and reads
 * them back. Each file is named by the MD5 hex of its URL. Both directions run only when
 * DevUtil.checkPermission allows the write-storage permission and the storage is mounted;
 * otherwise writes are skipped and reads return null. setLocalCache creates the folder when
 * needed, while getLocalCache only looks for an existing file.
 */
package com.peldevik.sdk.common.draw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.peldevik.overseas.sdk.common.utils.DevUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LocalCacheUtils{
	
	private static final String LOCAL_CACHE_PATH = "/picture_cache";

	
	public void setLocalCache(Context context , String httpUrl , Bitmap bitmap){
		if(DevUtil.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")){
			String status = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(status)) {
				try {
					String PathFiles = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ LOCAL_CACHE_PATH;
					File dir = new File(PathFiles);
					// Creates the folder, with any missing parents, when the path is absent or is
					// not a directory; any later failure to open the file is caught below.
					if (!dir.exists() || !dir.isDirectory())
						dir.mkdirs();
					// cached files are named by the MD5 of the url
					String fileName = getMD5(httpUrl);
					File file = new File(dir, fileName);
					try (FileOutputStream out = new FileOutputStream(file)) {
						// Quality 100 is the highest JPEG setting, but JPEG keeps no transparency,
						// so alpha is lost in the cached copy.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
	}
	
	public Bitmap getLocalCache(Context context , String httpUrl){
		if(DevUtil.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")){
			String status = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(status)) {
				
				try {
					String PathFiles = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ LOCAL_CACHE_PATH;
					File dir = new File(PathFiles);
					String fileName = getMD5(httpUrl);
					File file = new File(dir, fileName);
					// A miss returns null, which lets the caller fall through to the next cache
					// layer.
					if(file.exists()){
						try (FileInputStream in = new FileInputStream(file)) {
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							return bitmap;
						}
					}else{
						return null;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} 
			}
		}
		return null;
	}

	
	public String getMD5(String val) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(val.getBytes("UTF-8"));
			byte[] m = md5.digest();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < m.length; i++) {
				// Pads single-digit bytes so each byte yields two characters: 0x0A gives "a" and
				// is written as "0a", so the 16-byte digest becomes 32 characters.
				if (Integer.toHexString(0xFF & m[i]).length() == 1) {
					buffer.append("0").append(Integer.toHexString(0xFF & m[i]));
				} else {
					buffer.append(Integer.toHexString(0xFF & m[i]));
				}
			}
			return buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

}
