/*
 * Keeps decoded bitmaps in memory, keyed by URL, behind soft references that the garbage collector
 * may clear under memory pressure; the map is created on the first store.
 */
package com.peldevik.sdk.common.draw.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCacheUtils {
	
	private HashMap<String ,SoftReference<Bitmap>> hash;
	
	public void setMemoryCache(String httpUrl , Bitmap bitmap){
		if(hash == null){
			hash = new HashMap<String , SoftReference<Bitmap>>();
		}
		SoftReference<Bitmap> bitmapSoft = new SoftReference<Bitmap>(bitmap);
		hash.put(httpUrl, bitmapSoft);
	}
	
	public Bitmap getMemoryCache(String httpUrl){
		Bitmap bitmap = null;
		if(hash != null && hash.containsKey(httpUrl)){
			// Yields null when the entry exists but its bitmap was collected, which callers treat
			// as a miss.
			bitmap = hash.get(httpUrl).get();
		}
		return bitmap;
	}
	
}
