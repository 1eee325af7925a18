/*
 * Sets up process-wide services when the app starts: the superclass first, then the analytics
 * tracker, then the third-party login helper, then MultiDex. The tracker gets a fixed parameter
 * map, the SDK version as a string and an anonymous PointDataProxy. Each proxy method hands one
 * device, network or session value back to the tracker by delegating to DevUtil, NetworkImpl or
 * Session.
 */
package com.peldevik.overseas.sdk;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.ano.gshell.AnoApplication;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.PointDataProxy;

import java.util.HashMap;

public class Application extends AnoApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the login helper init, so the tracker is set up before any later step in
        // onCreate.
        initPoint();
        CmgeThirdLoginUtil.getInstance().init(this);

        MultiDex.install(this);
    }

    //初始化灯塔
    private void initPoint() {
        // The params are set on Point before Point.init is called, so the tracker has the type_sdk
        // tag with the value OS from its first use.
        HashMap<String, String> params = new HashMap<>();
        params.put("type_sdk", "OS");
        Point.setParams(params);
        // The version is passed as a string built from SdkBaseInfo.sdkVersion. The proxy below is
        // the tracker's source for device and user values, and each method reads its value when
        // the tracker calls it rather than capturing it once here.
        Point.init(this,String.valueOf(SdkBaseInfo.sdkVersion),"20220922115911",
                new PointDataProxy() {
                    @Override
                    public String getCurrentImei(Context context) {
                        return DevUtil.getCurrentImei(context);
                    }

                    @Override
                    public String getFirstUUID(Context context) {
                        return DevUtil.getFirstUUID(context);
                    }

                    @Override
                    public String getLocalUUID(Context context) {
                        // The local UUID comes from DevUtil.getUUID, a different call from the
                        // getFirstUUID used just above.
                        return DevUtil.getUUID(context);
                    }

                    @Override
                    public String getIMSI(Context context) {
                        return DevUtil.getIMSI(context);
                    }

                    @Override
                    public String getWebViewUA(Context context) {
                        return DevUtil.getWebViewUA(context);
                    }

                    @Override
                    public String getNetworkTypeName(Context context) {
                        return NetworkImpl.getNetworkTypeName(context);
                    }

                    @Override
                    public String getPhoneMod(Context context) {
                        return DevUtil.getPhoneMod(context);
                    }

                    @Override
                    public int getUserId(Context context) {
                        // The user id is an int from Session, while the account below is a String.
                        return Session.getUserId(context);
                    }

                    @Override
                    public String getUserAccount(Context context) {
                        return Session.getUserAccount(context);
                    }
                });
    }
}
