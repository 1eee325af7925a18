/*
 * Connects an Android activity to the native library NativeLib, which the static initializer loads
 * when the class is first used, so Init can pass the activity's AssetManager straight to the
 * native SetAssetManager. Emulator checks go to EmulatorCheckUtil's single instance.
 */
package com.mivotia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.res.AssetManager;

import com.lahm.library.EmulatorCheckUtil;

import java.util.List;

public class NativeHelper {
    /**
     * Looked up on the first call to getCurrentProcessMemory, then reused; being static, it is
     * shared by every activity passed in.
     */
    private static ActivityManager mActivityManager = null;

    public static void Init(Activity activity) {
        SetAssetManager(activity.getAssets());
    }
    public static int CheckEmulator(Activity activity) {
        return EmulatorCheckUtil.getSingleInstance().readSysProperty(activity, null);
    }

    private static float getCurrentProcessMemory(Activity context) {  
        if (mActivityManager == null)
            mActivityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        float MemMBytes = 0;
        String processName = context.getPackageName();  
        List<RunningAppProcessInfo> appProcessList = mActivityManager  
                .getRunningAppProcesses();  
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {  
            // The running process whose name equals the package name is the app's own process.
            if (appProcess.processName.equals(processName)) {   
                final int pids[] = new int[1];  
                pids[0] = appProcess.pid;  
                android.os.Debug.MemoryInfo memoryInfo[] = mActivityManager  
                        .getProcessMemoryInfo(pids);  
                // Private dirty memory is read in kilobytes and divided by 1024, so 51200 kB gives
                // 50.0 MB; if no process matches, the loop ends and 0 is returned.
                MemMBytes = memoryInfo[0].getTotalPrivateDirty()/(float)1024;  
                break;  
            }  
        }  
        return MemMBytes;  
    }  

    public static native void SetAssetManager(AssetManager assetManager);

    static  {
        System.loadLibrary("NativeLib");
    }


}
