/*
 * Collects device identifiers (via getDeviceId) and subscriber identifiers (via getSubscriberId)
 * from every telephony source it can reach, and also returns the SIM operator code and network
 * operator name. getImeiList and getImsiList first ask each manager named in mServiceNames, then
 * append what the four reflective dual-SIM readers return, filter everything through validNumber
 * and drop duplicates with a HashMap. All manager lookups except the one in
 * getQualcommDoubleSimNumber pass through getTelephonyManager, which returns null unless
 * READ_PHONE_STATE is granted. Failures are swallowed: callers get null, an empty list or an empty
 * string instead of an exception.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimInfoUtils {

    /**
     * Tried last in mServiceNames; getSystemService returns null for a name the platform does not
     * know, and that is treated as no manager.
     */
    private static final String SPREAD_DOUBLE_SIM_SERVICE_NAME = "SpreadDoubleSim";

    /**
     * Selector passed as typeRet to the dual-SIM readers: 0 reads getDeviceId values, 1 reads
     * getSubscriberId values. Any other value makes getMtkDoubleSimNumber return null and the
     * other three readers return an empty list.
     */
    private static final int SIM_INFO_TYPE_IMEI = 0;
    private static final int SIM_INFO_TYPE_IMSI = 1;

    /**
     * Tried in this order by both list methods. The same identifier can come back from here and
     * again from a reflective reader; the HashMap step in the list methods collapses such repeats.
     */
    private static String[] mServiceNames = {Context.TELEPHONY_SERVICE, "phone1", "phone2", SPREAD_DOUBLE_SIM_SERVICE_NAME};

    /**
     * Logs any exception from the named-service lookup through Logger.d and turns it into null, so
     * the list loops just skip that service.
     */
    private static class TelephonyManagerFactory {
        public static TelephonyManager factory(Context context, String serviceName) {
            try {
                return getTelephonyManager(context, serviceName);
            } catch (Exception ex) {
                Logger.d("Invoke TelephonyManagerFactory factory fail," + ex.getMessage());
                return null;
            }
        }
    }

    /**
     * Returns the default telephony manager only for a non-null context with READ_PHONE_STATE
     * granted. The Mtk, MtkSecond and AndroidL readers and both operator methods depend on it and
     * give up when it is null.
     */
    private static TelephonyManager getTelephonyManager(Context ctx) {
        if (ctx == null) {
            return null;
        }
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        TelephonyManager tm = null;
        Object obj = ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (obj instanceof TelephonyManager) {
            tm = (TelephonyManager) obj;
        }
        return tm;
    }

    /**
     * Same checks for an arbitrary service name; the instanceof test turns both a null service and
     * one of another type into null.
     */
    private static TelephonyManager getTelephonyManager(Context ctx, String serviceName) {
        if (ctx == null) {
            return null;
        }

        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        TelephonyManager tm = null;
        Object obj = ctx.getSystemService(serviceName);
        if (obj instanceof TelephonyManager) {
            tm = (TelephonyManager) obj;
        }
        return tm;
    }


    /**
     * Works in three stages: per-service reads, the four reflective readers, then a second
     * validNumber pass whose survivors become HashMap keys. Keys are the strings as read, not
     * trimmed, so values differing only by spaces stay separate. The result follows HashMap order,
     * not the order in which sources were tried.
     */
    public static List<String> getImeiList(Context context) {
        Map<String, Object> twoMapImei = new HashMap<String, Object>();
        List<String> lRet = new ArrayList<String>();
        List<String> lImei = new ArrayList<String>();
        TelephonyManager tm = null;
        for (String ServiceName : mServiceNames) {
            tm = TelephonyManagerFactory.factory(context, ServiceName);
            if (tm == null) {
                continue;
            }
            // Each service is read in its own try, so a throwing getDeviceId skips only that
            // service.
            try {
                String strImei = tm.getDeviceId();
                if (null == strImei) {
                    continue;
                }
                if (!validNumber(strImei.trim())) {
                    continue;
                }
                lImei.add(strImei);
            } catch (Exception ex) {
                continue;
            }
        }
        // Each reader returns null when its classes or methods are missing; null and empty results
        // are both skipped.
        List<String> lImeiTemp = getQualcommDoubleSimNumber(context, SIM_INFO_TYPE_IMEI);
        if (lImeiTemp != null && lImeiTemp.size() > 0) {
            lImei.addAll(lImeiTemp);
        }
        lImeiTemp = getMtkDoubleSimNumber(context, SIM_INFO_TYPE_IMEI);
        if (lImeiTemp != null && lImeiTemp.size() > 0) {
            lImei.addAll(lImeiTemp);
        }
        lImeiTemp = getMtkSecondDoubleSimNumber(context, SIM_INFO_TYPE_IMEI);
        if (lImeiTemp != null && lImeiTemp.size() > 0) {
            lImei.addAll(lImeiTemp);
        }
        lImeiTemp = getAndroidLDoubleSimNumber(context, SIM_INFO_TYPE_IMEI);
        if (lImeiTemp != null && lImeiTemp.size() > 0) {
            lImei.addAll(lImeiTemp);
        }

        String imeiTemp = null;
        for (String imei : lImei) {
            imeiTemp = imei;
            if (imeiTemp == null) {
                continue;
            }
            imeiTemp = imeiTemp.trim();
            if (!validNumber(imeiTemp)) {
                continue;
            }
            twoMapImei.put(imei, "");
        }

        Set<String> sImeiTemp = twoMapImei.keySet();
        for (String imei : sImeiTemp) {
            lRet.add(imei);
        }
        return lRet;
    }

    /**
     * Same pipeline as getImeiList, but one try covers every step. An exception from any
     * getSubscriberId call abandons the remaining sources. lRet is only filled in the last loop,
     * so the caller gets an empty list.
     */
    public static List<String> getImsiList(Context context) {
        Map<String, Object> twoMapImsi = new HashMap<String, Object>();
        List<String> lRet = new ArrayList<String>();
        List<String> lImsi = new ArrayList<String>();

        try {
            TelephonyManager tm = null;
            for (String ServiceName : mServiceNames) {
                tm = TelephonyManagerFactory.factory(context, ServiceName);
                if (tm == null) {
                    continue;
                }
                String strImsi = tm.getSubscriberId();
                if (null == strImsi) {
                    continue;
                }
                if (!validNumber(strImsi.trim())) {
                    continue;
                }
                lImsi.add(strImsi);
            }

            List<String> lImsiTemp = getQualcommDoubleSimNumber(context, SIM_INFO_TYPE_IMSI);
            if (lImsiTemp != null && lImsiTemp.size() > 0) {
                lImsi.addAll(lImsiTemp);
            }
            lImsiTemp = getMtkDoubleSimNumber(context, SIM_INFO_TYPE_IMSI);
            if (lImsiTemp != null && lImsiTemp.size() > 0) {
                lImsi.addAll(lImsiTemp);
            }
            lImsiTemp = getMtkSecondDoubleSimNumber(context, SIM_INFO_TYPE_IMSI);
            if (lImsiTemp != null && lImsiTemp.size() > 0) {
                lImsi.addAll(lImsiTemp);
            }
            lImsiTemp = getAndroidLDoubleSimNumber(context, SIM_INFO_TYPE_IMSI);
            if (lImsiTemp != null && lImsiTemp.size() > 0) {
                lImsi.addAll(lImsiTemp);
            }

            String imsiTemp = null;
            for (String imsi : lImsi) {
                imsiTemp = imsi;
                if (imsiTemp == null) {
                    continue;
                }
                imsiTemp = imsiTemp.trim();
                if (!validNumber(imsiTemp)) {
                    continue;
                }
                twoMapImsi.put(imsi, "");
            }

            Set<String> sImsiTemp = twoMapImsi.keySet();
            for (String imsi : sImsiTemp) {
                lRet.add(imsi);
            }
        } catch (Exception ex) {
            return lRet;
        }

        return lRet;
    }


    /**
     * True when every character equals the first, e.g. "111111111111". An empty string also gives
     * true because the loop never runs; null gives false.
     */
    private static Boolean validNumberSame(String src) {
        Boolean bRet = false;
        if (src == null) {
            return bRet;
        }
        int tmp = '0';
        if (src.length() > 0) {
            tmp = src.charAt(0);
        }
        bRet = true;
        for (int i = 0; i < src.length(); i++) {
            if (tmp != src.charAt(i)) {
                bRet = false;
                break;
            }
        }
        return bRet;
    }

    /**
     * Accepts a raw length of 11 to 19 inclusive, provided the trimmed text is not one repeated
     * character; digits are not checked. Example: "123456789012345" passes, "000000000000000"
     * fails the repeat test, and a 10-character string fails on length. Spaces count toward the
     * length.
     */
    public static Boolean validNumber(String number) {
        Boolean bRet = false;
        if (number == null) {
            return bRet;
        }
        Integer l = number.length();
        if (l > 10 && l < 20) {
            if (!validNumberSame(number.trim())) {
                bRet = true;
            }
        }
        return bRet;
    }

    //mtk 双卡获取
    private static List<String> getMtkDoubleSimNumber(Context context, int typeRet) {
        // Calls the hidden getDeviceIdGemini or getSubscriberIdGemini methods once per slot. Slot
        // indexes come from Phone.GEMINI_SIM_1 and GEMINI_SIM_2, or 0 and 1 if those fields can't
        // be read. If the Phone class is missing, the outer catch returns null.
        try {
            TelephonyManager telManager = getTelephonyManager(context);
            if (telManager == null) {
                return null;
            }

            Class<?> clsTm = Class.forName("com.android.internal.telephony.Phone");
            Integer gemini_sim_1 = 0;
            Integer gemini_sim_2 = 1;
            try {
                Field fieldSim1 = clsTm.getField("GEMINI_SIM_1");
                fieldSim1.setAccessible(true);
                gemini_sim_1 = (Integer) fieldSim1.get(null);
                Field fieldSim2 = clsTm.getField("GEMINI_SIM_2");
                fieldSim2.setAccessible(true);
                gemini_sim_2 = (Integer) fieldSim2.get(null);
            } catch (Exception ex) {
                gemini_sim_1 = 0;
                gemini_sim_2 = 1;
            }
            Method gemini = null;
            String name1 = "";
            String name2 = "";
            // getDeclaredMethod finds only methods declared on TelephonyManager itself. For an
            // unknown typeRet, gemini stays null, invoke throws, and the result is null.
            if (typeRet == SIM_INFO_TYPE_IMEI) {
                gemini = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", int.class);
            } else if (typeRet == SIM_INFO_TYPE_IMSI) {
                gemini = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", int.class);
            }

            name1 = (String) gemini.invoke(telManager, gemini_sim_1);
            name2 = (String) gemini.invoke(telManager, gemini_sim_2);
            // A null from either slot makes trim throw, so that slot also discards the other
            // slot's value.
            name1 = name1.trim();
            name2 = name2.trim();
            List<String> lRet = new ArrayList<String>();
            if (validNumber(name1)) {
                lRet.add(name1);
            }
            if (validNumber(name2)) {
                lRet.add(name2);
            }
            return lRet;
        } catch (Exception e) {
            return null;
        }
    }

    //mtk2双卡获取
    private static List<String> getMtkSecondDoubleSimNumber(Context context, int typeRet) {
        // Gets one TelephonyManager per slot from getDefault(int) and reads each slot with the
        // public getters. Lookup failures return null, while read failures still return a list,
        // possibly empty.
        TelephonyManager telManagerSim1;
        TelephonyManager telManagerSim2;
        try {
            TelephonyManager telManager = getTelephonyManager(context);
            if (telManager == null) {
                return null;
            }
            Class<?> clsTm = Class.forName("com.android.internal.telephony.Phone");
            Integer gemini_sim_1 = 0;
            Integer gemini_sim_2 = 1;
            try {
                Field fieldSim1 = clsTm.getField("GEMINI_SIM_1");
                fieldSim1.setAccessible(true);
                gemini_sim_1 = (Integer) fieldSim1.get(null);
                Field fieldSim2 = clsTm.getField("GEMINI_SIM_2");
                fieldSim2.setAccessible(true);
                gemini_sim_2 = (Integer) fieldSim2.get(null);
            } catch (Exception ex) {
                gemini_sim_1 = 0;
                gemini_sim_2 = 1;
            }

            Method gemini = null;
            // telManager is passed as receiver, and reflection ignores it if getDefault is static.
            gemini = TelephonyManager.class.getMethod("getDefault", int.class);
            telManagerSim1 = (TelephonyManager) gemini.invoke(telManager, gemini_sim_1);
            telManagerSim2 = (TelephonyManager) gemini.invoke(telManager, gemini_sim_2);
        } catch (Exception e) {
            return null;
        }

        String name1 = "";
        String name2 = "";
        try {
            if (typeRet == SIM_INFO_TYPE_IMEI) {
                name1 = telManagerSim1.getDeviceId().trim();
                name2 = telManagerSim2.getDeviceId().trim();
            } else if (typeRet == SIM_INFO_TYPE_IMSI) {
                name1 = telManagerSim1.getSubscriberId().trim();
                name2 = telManagerSim2.getSubscriberId().trim();
            }
        } catch (Exception e) {
            // a failed read leaves this and the following number empty
        }

        // Empty strings from a failed read or an unknown typeRet fail validNumber and are left
        // out.
        List<String> lRet = new ArrayList<String>();
        if (validNumber(name1)) {
            lRet.add(name1);
        }
        if (validNumber(name2)) {
            lRet.add(name2);
        }
        return lRet;
    }

    //Android L 双sim获取
    private static List<String> getAndroidLDoubleSimNumber(Context context, int typeRet) {
        // Uses the getDeviceId(int) or getSubscriberId(int) overloads, with slot ids taken from
        // PhoneConstants.SIM_ID_1 and SIM_ID_2 or 0 and 1 as fallback. A missing class or method,
        // or a null from either slot, returns null.
        try {
            TelephonyManager telManager = getTelephonyManager(context);
            if (telManager == null) {
                return null;
            }
            Class<?> clsTm = Class.forName("com.android.internal.telephony.PhoneConstants");
            Integer gemini_sim_1 = 0;
            Integer gemini_sim_2 = 1;
            try {
                Field field1 = clsTm.getField("SIM_ID_1");
                field1.setAccessible(true);
                gemini_sim_1 = (Integer) field1.get(null);
                Field field2 = clsTm.getField("SIM_ID_2");
                field2.setAccessible(true);
                gemini_sim_2 = (Integer) field2.get(null);
            } catch (Exception ex) {
                gemini_sim_1 = 0;
                gemini_sim_2 = 1;
            }
            Method gemini = null;
            String name1 = "";
            String name2 = "";

            if (typeRet == SIM_INFO_TYPE_IMEI) {
                gemini = TelephonyManager.class.getDeclaredMethod("getDeviceId", int.class);
                name1 = (String) gemini.invoke(telManager, gemini_sim_1);
                name2 = (String) gemini.invoke(telManager, gemini_sim_2);
                name1 = name1.trim();
                name2 = name2.trim();
            } else if (typeRet == SIM_INFO_TYPE_IMSI) {
                gemini = TelephonyManager.class.getDeclaredMethod("getSubscriberId", int.class);
                name1 = (String) gemini.invoke(telManager, gemini_sim_1);
                name2 = (String) gemini.invoke(telManager, gemini_sim_2);
                name1 = name1.trim();
                name2 = name2.trim();
            }

            List<String> lRet = new ArrayList<String>();
            if (validNumber(name1)) {
                lRet.add(name1);
            }
            if (validNumber(name2)) {
                lRet.add(name2);
            }
            return lRet;
        } catch (Exception e) {
            return null;
        }
    }

    //高通双卡获取
    public static List<String> getQualcommDoubleSimNumber(Context context, int typeRet) {
        // Looks up the MSimTelephonyManager class first, then the "phone_msim" service, and reads
        // fixed slots 0 and 1. A missing class or service, a null context or a null slot value all
        // give null.
        String name1 = "";
        String name2 = "";

        try {
            Class<?> clsMsimTM = Class.forName("android.telephony.MSimTelephonyManager");
            Object objMsimTM = context.getSystemService("phone_msim");
            Method method = null;
            if (null == objMsimTM) {
                return null;
            }

            if (typeRet == SIM_INFO_TYPE_IMEI) {
                method = clsMsimTM.getMethod("getDeviceId", int.class);
                name1 = (String) method.invoke(objMsimTM, 0);
                name2 = (String) method.invoke(objMsimTM, 1);
                name1 = name1.trim();
                name2 = name2.trim();
            } else if (typeRet == SIM_INFO_TYPE_IMSI) {
                method = clsMsimTM.getMethod("getSubscriberId", int.class);
                name1 = (String) method.invoke(objMsimTM, 0);
                name2 = (String) method.invoke(objMsimTM, 1);
                name1 = name1.trim();
                name2 = name2.trim();
            }
            List<String> lRet = new ArrayList<String>();

            if (validNumber(name1)) {
                lRet.add(name1);
            }
            if (validNumber(name2)) {
                lRet.add(name2);
            }
            return lRet;
        } catch (Exception e) {}
        return null;
    }

    /**
     * Returns "" when no manager is available or the call throws; otherwise the platform's value
     * is passed through unchanged.
     */
    public static String getSimOperater(Context context) {
        String strSimOperaterCode = "";
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm == null) {
                return "";
            }
            strSimOperaterCode = tm.getSimOperator();
        } catch (Exception ex) {
        }

        return strSimOperaterCode;
    }

    /**
     * Same pattern as getSimOperater, applied to the operator name of the registered network.
     */
    public static String getNetworkOperatorName(Context context) {
        String strValue = "";
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm == null) {
                return "";
            }
            strValue = tm.getNetworkOperatorName();
        } catch (Exception ex) {
        }

        return strValue;
    }

}
