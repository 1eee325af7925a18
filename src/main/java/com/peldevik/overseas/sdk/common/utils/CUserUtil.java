/*
 * Reports game-role and valid-user events to the server on background threads, retrying a few
 * times until the result code is zero. For roles it also sends analytics events through Point. The
 * user id stored by Session ties these reports to the signed-in user.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;

public class CUserUtil {


    public static void recordUserRole(final Context appContextParam, final String action, String serverId, String serverName, String roleId, String roleName, String roleLvl, String exp, final String exts) {
        // The background thread holds only the application context, so it does not keep the
        // caller's context alive while it retries.
        final Context appContext = appContextParam.getApplicationContext();
              Pay paydata = new Pay() ;

             if (roleLvl == null) {
                 roleLvl = "";
             }
              // A Pay object carries the role data, and its callback-info slot holds the role
              // level. A null level was made "" above, so both reports get the same value.
              paydata.setCallBackInfo(roleLvl);
              paydata.setRole(roleName);
              paydata.setRoleId(roleId);
              paydata.setServer(serverName);
              paydata.setServerId(serverId);
        final Pay pay = paydata;
        Thread t = new Thread() {
            public void run() {
                // azrael平台用户role record最多轮询2次
                int count = 2;
                // At most two attempts, with no pause between them. A null result or a non-zero
                // code uses one attempt, and a failure after the last attempt is dropped.
                while (count > 0) {
                    Result res = Req.getInstance(appContext).doRecordUserRole(pay);
                    if (res != null) {
                        if (res.resultCode == 0) {
                            break;
                        }
                    }
                    count--;
                }
            }
        };
        t.start();
        //Начальные данные аналитики
        UserExtraData userEd = new UserExtraData();
        // The analytics report does not wait for the thread above and is sent whether or not the
        // record succeeds.
        userEd.setAction(action);
        // With no stored user id this sends "-2147483648", the string form of Integer.MIN_VALUE.
        userEd.setUserId(String.valueOf(Session.getUserId(appContext)));
        userEd.setRoleID(roleId);
        userEd.setRoleLevel(roleLvl);
        userEd.setRoleName(roleName);
        userEd.setServerID(serverId);
        userEd.setServerName(serverName);
        userEd.setExt(exts);
        //calling Point plug-in execution
        Point.doPointRole(appContextParam,userEd);
        // 选择服务器时额外上报点击事件
        if(action.equals("EV-SelectServer")){
        	// The click event carries the same user id string as the role report.
        	Point.doCLICK(appContextParam,new ClickData("EV-ClickGMSV01",""+ Session.getUserId(appContextParam)));
        }
    }


    public static void recordValidUser(final Context context) {
        Thread t = new Thread() {
            public void run() {
             // azrael平台用户valid record最多轮询3次
                int count = 3;
                // Same retry rule as recordUserRole, but with up to three attempts.
                while (count > 0) {
                    Result result = Req.getInstance(context).doValidUser();
                     if( null != result ) {
                         if (result.resultCode == 0) {
                             break;
                         }
                     }
                    count--;
                }
            }
        };
        t.start();
    }
}
