/*
 * Static helpers that show a short toast and keep the last chosen payment id as an int in private
 * shared preferences, where the file name and the key are the same string.
 */
package com.peldevik.overseas.sdk.payment.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class PayUtil {
    private static String CMGE_PAY = "cmge_pay";
    private static String LAST_PAY_ID = CMGE_PAY;

    public static void toast(Context mContext, String promt) {
        Toast toast = Toast.makeText(mContext, promt, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static int getLastPaymentID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CMGE_PAY, Context.MODE_PRIVATE);
        // Returns -1 when no id has been stored yet.
        return preferences.getInt(LAST_PAY_ID, -1);
    }

    public static void putLastPaymentId(Context context, int id) {
        SharedPreferences preferences = context.getSharedPreferences(CMGE_PAY, Context.MODE_PRIVATE);
        // commit() writes synchronously, so a read right after this call returns the new id.
        preferences.edit().putInt(LAST_PAY_ID, id).commit();
    }
}
