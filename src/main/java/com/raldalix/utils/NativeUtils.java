/*
 * Reports free external storage in bytes, or -1 when external storage is not mounted.
 */
package com.raldalix.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class NativeUtils {
    public static long getStorageFreeSize() {
        String sdcar = Environment.getExternalStorageState();

        if(!sdcar.equals(Environment.MEDIA_MOUNTED)) {
            return -1;
        }

        File file = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        // Block size times available blocks, e.g. 4096 bytes × 1000 blocks gives 4096000 bytes.
        return blockSize * blocks;
    }
}
