/*
 * Checks and requests runtime permissions for MainActivity through the EasyPermissions library.
 * RequestDefaultPermission asks for storage and audio-settings permissions under code 101.
 * RequestPermisson either tells the activity at once that the permissions are held or starts a
 * request with a rationale text.
 */
package com.solsavel.zhensan.hktw.google;

import android.Manifest;
import android.util.Log;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

public class PermissionMgr {
    public static  int NORMAL_REQUEST = 100;
    public static  int DIRECT_REQUEST = 101;
    public static  int MIC_REQUEST = 102;

    /**
     * Static, so each new PermissionMgr replaces the activity used by every instance.
     */
    private static MainActivity mActivity = null;


    public String[] mPermissionParams = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS};

    public PermissionMgr(MainActivity activity){
        mActivity = activity;
    }

    public void RequestDefaultPermission(){
        boolean isGranted = EasyPermissions.hasPermissions(mActivity, mPermissionParams);
        // A request is made only when at least one listed permission is missing.
        if(!isGranted){
            PermissionHelper.newInstance(mActivity).directRequestPermissions(DIRECT_REQUEST, mPermissionParams);
        }
    }

    public void RequestPermisson(String[] permissons,String rationStr,int requestCode)
    {
        // When every permission is already granted, the activity is called back with the same
        // request code and no system dialog appears.
        if (EasyPermissions.hasPermissions(mActivity,permissons)) {
            Log.d("PermissionMgr","hasPermissions");
            mActivity.onNoNeedRequestPermissions(requestCode);
        } else {
            Log.d("PermissionMgr","permisson request");
            // If some permission was denied before, ShowPermissionDesc runs instead and no request
            // is made here.
            if (EasyPermissions.somePermissionDenied(mActivity, permissons)) {
                ShowPermissionDesc();
            } else {
                EasyPermissions.requestPermissions(mActivity, rationStr, requestCode, permissons);
            }
        }

    }


    public void ShowPermissionDesc() {
    }

    public void ShowDirectSettingDialog(){
    }
}
