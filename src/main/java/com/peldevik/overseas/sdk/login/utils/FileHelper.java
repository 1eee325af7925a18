/*
 * File helpers for the login flow. They write raw bytes to a path, read back Base64 text of
 * encrypted content and decrypt it with SE, and save a view as a PNG picture. Every method logs
 * and swallows exceptions, and the reader signals failure with null.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SE;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileHelper {

    /**
     * Writes the bytes to absPath, creating its parent directories.
     */
    public static void write(Context context, byte[] data, String absPath) {
        try {
            File file = new File(absPath);
            File parent = file.getParentFile();
            // Missing parent directories are created so writing into a new folder works.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Replaces any existing content; there is no append.
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Logger.print_red("FileHelper.write " + e.getLocalizedMessage());
        }
    }

    /**
     * Reads a file written by {@link #write} with Base64(SE.encrypt(text)); null when missing or unreadable.
     */
    public static String readFiledecrypted(String absPath) {
        File file = new File(absPath);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            // The file holds Base64 text, so decoding comes before decryption, the reverse of how
            // it was written.
            byte[] raw = Base64.decode(bos.toByteArray(), Base64.DEFAULT);
            byte[] plain = SE.getInstance().decrypt(raw, 0, raw.length);
            // A null from decrypt is passed on as null.
            return plain == null ? null : new String(plain, "utf-8");
        } catch (Exception e) {
            Logger.print_red("FileHelper.readFiledecrypted " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Saves a PNG picture of the view in the app's external pictures directory.
     */
    public static void saveBitmap(Activity activity, View view) {
        try {
            // The view must be laid out: a zero width or height makes createBitmap throw, which is
            // caught and logged.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when external storage is unavailable, so the app's
            // internal files directory is used instead.
            if (dir == null) {
                dir = activity.getFilesDir();
            }
            dir.mkdirs();
            // The timestamp gives each picture a distinct name for saves made in different
            // milliseconds.
            File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // Recycled after compressing to free the pixel memory at once.
            bitmap.recycle();
            Logger.d("saveBitmap " + file.getAbsolutePath());
        } catch (Exception e) {
            Logger.print_red("FileHelper.saveBitmap " + e.getLocalizedMessage());
        }
    }
}
