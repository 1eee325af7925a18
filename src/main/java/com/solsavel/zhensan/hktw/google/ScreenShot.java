/*
 * Watches the MediaStore image tables and reports new images that look like screenshots. init
 * builds a background thread and one observer each for the internal and external image URIs, and
 * must run before register; unregister detaches them. On each change the observer reads the newest
 * row by DATE_ADDED, drops it unless it was added within about a second of now, then tests the
 * lower-cased path for screenshot keywords before passing the path to the callback.
 */
package com.solsavel.zhensan.hktw.google;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;

public class ScreenShot {
    ContentResolver mContentResolver;
    Handler mHandler;
    HandlerThread mHandlerThread;
    MediaContentObserver mInternalObserver;
    MediaContentObserver mExternalObserver;
    IScreenshotCallback mScreenshotCallback;
    /**
     * The Handler on the new Screenshot_Observer thread delivers every onChange, so the queries
     * and sleeps below run off the caller's thread.
     */
    public void init(ContentResolver contentResolver,IScreenshotCallback screenshotCallback){
        mContentResolver = contentResolver;
        mScreenshotCallback = screenshotCallback;

        mHandlerThread = new HandlerThread("Screenshot_Observer");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        //读取内部存储
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,mHandler);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,mHandler);

    }
    public void register() {
        Log.e("ScreenShot","register");
        // notifyForDescendants is true, so changes to single image rows below each URI also reach
        // onChange.
        mContentResolver.registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContentResolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    public void unregister() {
        Log.e("ScreenShot","unregister");
        // The observers built in init stay in place, so register can be called again later.
        mContentResolver.unregisterContentObserver(mInternalObserver);
        mContentResolver.unregisterContentObserver(mExternalObserver);
    }


    // 截屏依据中的路径判断关键字
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-sh", "screen shot",
            "screencapture", "screen_capture ", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    // 读取媒体数据库时需要读取的列
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };



    /**
     * 成功读取到截屏资料，处理截图
     * @param path
     * @param dateTaken
     */
    private void handleMediaRowData(String path,long dateTaken,long dateAdd) {
        // Only rows added in the current or the previous second count. Older images changed in
        // the store are ignored.
        if (!isTimeVaild(dateAdd))
        {
            Log.e("Media","无效时间");
            return;
        }
        // The loop sleeps at duration 0, 100, up to 500, so a path without a keyword costs six
        // sleeps, about 600 ms, on the observer thread.
        long duration = 0;
        while(!checkScreenshot(path) && duration <= 500) {
            //这里会计算500毫秒内是否有截屏
            Log.e("Media","duration"+duration);
            duration += 100;
            try {
                // 如果没有找到，休眠100ms，继续查找
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only a keyword match in the path fires the callback; with no callback set the match is
        // just logged.
        if (checkScreenshot(path)) {
            // 如果符合所有判断需求则为截屏动作
            Log.e("Media","screenshot event"+path+" "+dateTaken);
            if (mScreenshotCallback != null){
                Log.e("Media","mScreenshotCallback");
                mScreenshotCallback.screenshotTaken(path);
            }else{
                Log.e("Media","Not screenshot event");
            }
        }
    }
    /**
     * 判断指定的数据行是否符合截屏条件
     * @param date_added
     */
    private boolean isTimeVaild(long date_added){
        long currentTimeMillis = System.currentTimeMillis();
        Log.e("ScreenShot",""+"System currentTimeMillis() "+currentTimeMillis);
        Log.e("ScreenShot",""+"dateAdd "+date_added);


        // DATE_ADDED is in seconds, so the clock is cut to seconds first. Example: now 5100 ms
        // gives 5 s. date_added 5 and 4 pass, so a save late in the last second still counts,
        // and 3 fails.
        long userTime = (currentTimeMillis/1000) - date_added ;
        // Math.abs also lets a row stamped up to one second ahead of the clock pass.
        if (Math.abs(userTime) <= 1){
            return true;
        }

        return false;
    }

    /**
     * 查询最后加入的一条数据并处理
     */
    private void handleMediaContentChange(Uri contentUri) {
        // Each change notification runs this; any exception is printed and that change is dropped
        // without a callback.
        Cursor cursor = null;
        // Sorting by DATE_ADDED descending puts the newest row first, and only that row is read.
        try {
            // 数据改变时，查询数据库中最后加入的一条数据
            cursor = mContentResolver.query(
                    contentUri,
                    MEDIA_PROJECTIONS,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc"
            );

            // A null cursor or an empty table ends the handling with nothing reported.
            if (cursor == null) {
                return;
            }

            if (!cursor.moveToFirst()) {
                return;
            }

            // Columns are found by name rather than by their place in MEDIA_PROJECTIONS.
            int path = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTaken = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            int dateAdd = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);

            // 处理获取到的第一行数据
            handleMediaRowData(cursor.getString(path), cursor.getLong(dateTaken), cursor.getLong(dateAdd));

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The finally closes the cursor on every path, the early returns included.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

        }
    }

    /**
     * 获取ContentResolver监听器
     */
    public class MediaContentObserver extends ContentObserver {
        /**
         * The URI this observer was built for; onChange(boolean) gets no URI, so this field
         * decides which table is queried.
         */
        private final Uri mContentUri;
        public MediaContentObserver(Uri contentUri, Handler handler) {
            // The handler sends onChange to the thread created in init.
            super(handler);
            Log.e("Media","contentUri"+contentUri);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.e("Media","selfChange"+selfChange);
            // selfChange is only logged; every notification leads to the same query.
            handleMediaContentChange(mContentUri);
        }
    }

    /**
     * 判断指定的路径是否为截屏
     * @param str
     */
    private boolean checkScreenshot(String str) {
        if (str == null) {
            return false;
        }
        // Lower-casing makes the match case-insensitive: a path such as
        // /Pictures/Screenshots/a.png contains screenshot once lower-cased.
        str = str.toLowerCase();
        // 判断图片路径是否含有指定的关键字之一，如果有，则认为当前截屏了
        // 如果短时间内拍摄了多张截屏，可能无法判断
        for (String keyword : KEYWORDS) {
            // A substring match anywhere in the full path, folders included, is enough; the first
            // keyword found decides.
            if (str.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

}
