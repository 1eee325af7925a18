/*
 * Gathers device identifiers and small per-device settings, all kept in one preferences file. The
 * first IMSI and first UUID go through readId and saveId. Reads try preferences, then the
 * external-storage file, and copy a found value back; writes go to preferences and, when storage
 * permission is held, to the file. The synchronized getters make the read-then-create step atomic,
 * so two threads calling them cannot create two different ids. The click throttles share nothing
 * but this class's static timestamps.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.peldevik.overseas.sdk.common.configs.FileDir;
import com.peldevik.overseas.sdk.common.entity.ContactsInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Device ids, permissions, click throttles and small settings kept in the preferences file
 * FileDir.XML_NAME_NEW. The first IMSI and the first UUID are also mirrored to the files that
 * FileDir names on external storage, so they outlive a reinstall.
 */
public class DevUtil {

    private static final String KEY_FIRST_IMSI = "first_imsi";
    private static final String KEY_FIRST_UUID = "first_uuid";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_CONTACTS = "contacts_info";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_WEBVIEW_UA = "webview_ua";
    /** manifest meta-data holding the project id of this channel */
    private static final String META_PROJECT_ID = "PROJECT_ID";
    /**
     * Minimum gap in milliseconds between accepted clicks, for both canDoing and canGoing.
     */
    private static final long CLICK_INTERVAL = 1000;

    /**
     * Zero means no click has been accepted yet, so the first click always passes.
     */
    private static long lastDoingTime = 0;
    private static long lastGoingTime = 0;

    /**
     * True only when the permission is granted at runtime; checked before every external-storage
     * read or write here.
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The first IMSI: the one the server sent, else the first one seen on this device; "" if none.
     */
    public static synchronized String getIMSI(Context context) {
        // Order: the stored id (preferences, then file), else the first SIM entry, which is then
        // saved; an empty SIM list returns "" and saves nothing, so the next call tries again.
        String imsi = readId(context, KEY_FIRST_IMSI, FileDir.IMSI_FILE_NEW);
        if (TextUtils.isEmpty(imsi)) {
            List<String> list = SimInfoUtils.getImsiList(context);
            if (list.isEmpty()) {
                return "";
            }
            imsi = list.get(0);
            saveId(context, KEY_FIRST_IMSI, FileDir.IMSI_FILE_NEW, imsi);
        }
        return imsi;
    }

    /**
     * Overwrites any stored first IMSI, in preferences and the file, so the server's value
     * replaces the device's.
     */
    public static synchronized void saveFirstIMSIFromServer(Context context, String imsi) {
        saveId(context, KEY_FIRST_IMSI, FileDir.IMSI_FILE_NEW, imsi);
    }

    public static String getCurrentImei(Context context) {
        // Read fresh on every call and never stored.
        List<String> list = SimInfoUtils.getImeiList(context);
        return list.isEmpty() ? "" : list.get(0);
    }

    /**
     * Device UUID, made once and kept in preferences and in FileDir.UUID_FILE_NEW.
     */
    public static synchronized String getFirstUUID(Context context) {
        String uuid = readId(context, KEY_FIRST_UUID, FileDir.UUID_FILE_NEW);
        // Created only when neither preferences nor the file hold one, so the value outlives
        // cleared preferences when storage permission lets the file be read.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UniRequestId.get();
            saveId(context, KEY_FIRST_UUID, FileDir.UUID_FILE_NEW, uuid);
        }
        return uuid;
    }

    /**
     * Local UUID of this installation, kept in preferences only.
     */
    public static synchronized String getUUID(Context context) {
        String uuid = SharedPreferencesUtil.getStringValueFormXML(context, FileDir.XML_NAME_NEW, KEY_UUID);
        // Unlike getFirstUUID there is no file copy, so clearing the app's data yields a new id.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UniRequestId.get();
            SharedPreferencesUtil.saveValueToXML(context, FileDir.XML_NAME_NEW, KEY_UUID, uuid);
        }
        return uuid;
    }

    public static String getPhoneMod(Context context) {
        return Build.MODEL;
    }

    /**
     * Project id from the manifest meta-data PROJECT_ID; "" when it is not set.
     */
    public static String getProjectId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // toString because the meta-data value may be parsed as a number rather than a string;
            // a missing key or package gives "".
            if (info.metaData != null && info.metaData.get(META_PROJECT_ID) != null) {
                return info.metaData.get(META_PROJECT_ID).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.print_red(e.getMessage());
        }
        return "";
    }

    public static void setWebViewUA(Context context) {
        // Stores the system WebView user agent; getWebViewUA reads "" until this has run.
        SharedPreferencesUtil.saveValueToXML(context, FileDir.XML_NAME_NEW, KEY_WEBVIEW_UA,
                WebSettings.getDefaultUserAgent(context));
    }

    public static String getWebViewUA(Context context) {
        return SharedPreferencesUtil.getStringValueFormXML(context, FileDir.XML_NAME_NEW, KEY_WEBVIEW_UA);
    }

    public static void saveContactsInfo(Context context, ContactsInfo info) {
        // Stored as the entity's toString text and read back with ContactsInfo.parse, so the two
        // formats must match.
        SharedPreferencesUtil.saveValueToXML(context, FileDir.XML_NAME_NEW, KEY_CONTACTS, info.toString());
    }

    /**
     * null until saveContactsInfo has run.
     */
    public static ContactsInfo getContactsInfo(Context context) {
        String str = SharedPreferencesUtil.getStringValueFormXML(context, FileDir.XML_NAME_NEW, KEY_CONTACTS);
        return TextUtils.isEmpty(str) ? null : ContactsInfo.parse(str);
    }

    /**
     * The auto-login switch; on until the user turns it off.
     */
    public static boolean getIsAutoLogin(Context context) {
        // Read directly because SharedPreferencesUtil's boolean getter defaults to false, while
        // this switch must default to true.
        return context.getSharedPreferences(FileDir.XML_NAME_NEW, Context.MODE_PRIVATE)
                .getBoolean(KEY_AUTO_LOGIN, true);
    }

    public static void setIsAutoLogin(Context context, boolean isAutoLogin) {
        SharedPreferencesUtil.saveValueToXML(context, FileDir.XML_NAME_NEW, KEY_AUTO_LOGIN, isAutoLogin);
    }

    /**
     * Submit-button throttle: false when the previous accepted click was less than a second ago.
     */
    public static boolean canDoing() {
        long now = SystemClock.elapsedRealtime();
        // Example: accepted at 5000 ms, then 5600 is refused (600 < 1000) and 6000 passes; refused
        // clicks don't move the timer, and elapsedRealtime ignores wall-clock changes.
        if (lastDoingTime != 0 && now - lastDoingTime < CLICK_INTERVAL) {
            return false;
        }
        lastDoingTime = now;
        return true;
    }

    /**
     * Same as canDoing, with its own timer, for the verification-code buttons.
     */
    public static boolean canGoing() {
        long now = SystemClock.elapsedRealtime();
        // A separate timestamp, so a submit click never blocks a verification-code click or the
        // reverse.
        if (lastGoingTime != 0 && now - lastGoingTime < CLICK_INTERVAL) {
            return false;
        }
        lastGoingTime = now;
        return true;
    }

    /**
     * Preferences first, then the external file (copied back into preferences).
     */
    private static String readId(Context context, String key, String path) {
        String value = SharedPreferencesUtil.getStringValueFormXML(context, FileDir.XML_NAME_NEW, key);
        // The file is consulted only when preferences hold nothing and storage permission is
        // granted; otherwise the empty preference value is returned.
        if (TextUtils.isEmpty(value) && checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
            if (file.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    byte[] buf = new byte[(int) file.length()];
                    int len = fis.read(buf);
                    fis.close();
                    // Trimmed so a trailing newline in the file does not become part of the id.
                    value = len > 0 ? new String(buf, 0, len, "utf-8").trim() : "";
                } catch (Exception e) {
                    Logger.print_red(e.getMessage());
                }
                // Copying back means later reads skip the file.
                if (!TextUtils.isEmpty(value)) {
                    SharedPreferencesUtil.saveValueToXML(context, FileDir.XML_NAME_NEW, key, value);
                }
            }
        }
        return value;
    }

    private static void saveId(Context context, String key, String path, String value) {
        // Preferences are written first and regardless of permission, so the id is kept locally
        // even when the file write fails or is skipped.
        SharedPreferencesUtil.saveValueToXML(context, FileDir.XML_NAME_NEW, key, value);
        if (checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
                // Creates the directories that the FileDir path names; errors here and below are
                // logged and swallowed.
                file.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(value.getBytes("utf-8"));
                fos.close();
            } catch (Exception e) {
                Logger.print_red(e.getMessage());
            }
        }
    }
}
