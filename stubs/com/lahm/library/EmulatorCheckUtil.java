// Stand-in for com.lahm.library.EmulatorCheckUtil (emulator-check library): counts emulator hints
// in the device's build properties; 0 means none found.
package com.lahm.library;

import android.content.Context;
import android.os.Build;

public class EmulatorCheckUtil {
    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    public int readSysProperty(Context context, EmulatorCheckCallback callback) {
        StringBuilder info = new StringBuilder();
        int count = 0;
        count += hint(info, "fingerprint", Build.FINGERPRINT, "generic", "emulator");
        count += hint(info, "hardware", Build.HARDWARE, "goldfish", "ranchu", "vbox");
        count += hint(info, "model", Build.MODEL, "sdk", "emulator");
        count += hint(info, "product", Build.PRODUCT, "sdk", "emulator");
        count += hint(info, "manufacturer", Build.MANUFACTURER, "genymotion");
        count += hint(info, "brand", Build.BRAND, "generic");
        if (callback != null && count > 0) {
            callback.findEmulator(info.toString());
        }
        return count;
    }

    private static int hint(StringBuilder info, String name, String value, String... marks) {
        String v = value == null ? "" : value.toLowerCase();
        for (String mark : marks) {
            if (v.contains(mark)) {
                info.append(name).append('=').append(value).append(';');
                return 1;
            }
        }
        return 0;
    }
}
