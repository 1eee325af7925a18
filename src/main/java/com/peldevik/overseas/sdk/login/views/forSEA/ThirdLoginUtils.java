/*
 * Builds a row of third-party login buttons and carries a tap through to a finished SDK login.
 * getThridLoginType picks the type codes whose config id is set and whose login tool exists.
 * setItemViews or setItemViewsOnTop turn each code into a TextView tagged with that code. A tap
 * checks the privacy box and runs the provider grant through LoginUtils. The flow then either
 * looks up bound SDK uids (getBindUserId, then loginByUserId) or goes straight to startLogin,
 * which logs in on a background task; every path ends in LoginActivity.notifyLoginSucceeded or a
 * toast plus an analytics event. One shared instance holds the activity and the third-party id
 * across these asynchronous callbacks, so getInstance must first be called with the current
 * activity.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.results.UserLoginResult;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.PointUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

import java.util.ArrayList;
import java.util.List;

public class ThirdLoginUtils {
    private static final String FACEBOOK_LOGIN_STATE = "facebook_login_state";



    /**
     * Static and replaced on every getInstance call, so each callback uses whichever activity was
     * passed most recently when it fires. Success paths cast it to LoginActivity.
     */
    private static BaseActivity mActivity;

    /**
     * Written by each grant callback and read later by startLogin as the account name and by
     * onPostExecute as the saved third uid. Because the instance is shared, a second grant that
     * returns before the first login finishes replaces it.
     */
    private String thirdPartyUserId = null;
    private String facebookBusinessId = null;
    private String hmscoreOpenId = null;
    /**
     * Filled by startLogin just before the background task reads them; setLoginType writes uname
     * again after a successful login.
     */
    private String uname = null;
    private String upass = null;
    private DBHelper dbHelper;

    private LinearLayout container;
    /**
     * Preference file name; FACEBOOK_LOGIN_STATE is the boolean key in it, set true after a type 4
     * or 10 login or a bind platform 2 login.
     */
    private static final String    LOGIN_STATE                  = "ThirdLoginState";
    /**
     * Kept from the last setItemViews call; setItemViewsOnTop does not touch it, so the click
     * check uses whatever box was stored last.
     */
    private  CheckBox tail_privacy;

    private ThirdLoginUtils() {

    }

    /**
     * Holder-class idiom: INSTANCE is created when ITEMVIEW is first touched, and class loading
     * guarantees it is built once. Every call still rebinds the static activity before returning
     * it.
     */
    public static ThirdLoginUtils getInstance(BaseActivity mActivity) {
        ThirdLoginUtils.mActivity = mActivity;
        return ITEMVIEW.INSTANCE;
    }

    private static class ITEMVIEW{
        static ThirdLoginUtils INSTANCE = new ThirdLoginUtils();
    }


    /**
     * Passed as the orientation argument; the visible difference between the two rows is the icon
     * size, 24dp for setItemViews and 40dp for setItemViewsOnTop.
     */
    private static final int LEFTDRAWABLEDIRECTION = 1;
    private static final int TOPDRAWABLEDIRECTION = 2;

    /**
     * Adds one button per type in list order. The privacy box is stored before the null and empty
     * checks, so even an early return replaces the earlier box. A group that is not a LinearLayout
     * leaves container pointing at the previously used layout.
     */
    public  void setItemViews(ViewGroup group, ArrayList<Integer> loginTypeList , CheckBox tail_privacy) {
        this.tail_privacy=tail_privacy;
        if(group==null){
            return;
        }
        if(loginTypeList.size()==0){
            return;
        }
        if(group instanceof LinearLayout){
          container = (LinearLayout) group;
        }

        for (Integer loginType : loginTypeList) {
            container.addView(getItemView(group.getContext(), loginType,LoginViewUtils.dp2px(group.getContext(), 24f),LEFTDRAWABLEDIRECTION));
        }

    }

    /**
     * Same flow as setItemViews with 40dp icons and no privacy box argument.
     */
    public void setItemViewsOnTop(ViewGroup group,ArrayList<Integer> loginTypeList){
        if(group==null){
            return;
        }
        if(loginTypeList.size()==0){
            return;
        }
        if(group instanceof LinearLayout){
            container = (LinearLayout) group;
        }

        for (Integer loginType : loginTypeList) {
            container.addView(getItemView(group.getContext(), loginType,LoginViewUtils.dp2px(group.getContext(), 40f),TOPDRAWABLEDIRECTION));
        }

    }

    /**
     * Resolves the icon by the name ItemText maps from loginType, sizes it to an iconWidth square
     * and tags the view with loginType so the shared click listener can tell buttons apart.
     */
    public TextView getItemView(Context context,int loginType,int iconWidth,int orientation) {
        ItemText sett = new ItemText(loginType);
        TextView socialItem =  new TextView(context);
        Drawable drawable;
        // Context.getDrawable(int) exists only from API 21, so older devices go through
        // Resources.getDrawable.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            drawable = context.getResources().getDrawable(ResUtil.getDrawableId(context,sett.getDrawableName()));
        }else{
            drawable = context.getDrawable(ResUtil.getDrawableId(context,sett.getDrawableName()));
        }
        // setCompoundDrawables uses the bounds as given, unlike the WithIntrinsicBounds variant,
        // so without this call the icon would be drawn with empty bounds.
        drawable.setBounds(0,0,iconWidth,iconWidth);

        socialItem.setGravity(Gravity.CENTER_HORIZONTAL);
        // the icon is placed on top for every orientation
        socialItem.setCompoundDrawables(null,drawable,null,null);
        // Width 0 with weight 1.0 splits the row equally; four buttons in a 400px wide container
        // get 100px each.
        socialItem.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
        socialItem.setTag(loginType);
        socialItem.setOnClickListener(itemClickListener);
        return socialItem;
    }


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blocks the grant only when a box exists and is unchecked; a null box lets the tap
            // through. The toast text comes from the cmge_agree_no string resource.
            if(tail_privacy==null? false :!tail_privacy.isChecked()){
                String string = mActivity.getResources().
                        getText(ResUtil.getStringId(mActivity,
                                "cmge_agree_no")).toString();
                mActivity.showToastMsg(string);
                return;
            }
            // The tag was set from an int in getItemView, so the cast and unboxing give back the
            // original type code.
            thirdLoginGrant(mActivity, (Integer) v.getTag());

        }
    };

    /**
     * Maps a type code to a drawable resource name; a code with no case leaves the name null.
     */
    private static class ItemText {

        private int loginType;
        private String drawableName = null;

        ItemText(int type) {
            loginType = type;
            initParams();
        }

        String getDrawableName() {
            return drawableName;
        }

        private void initParams() {
            switch (loginType) {
                case 4:
                    drawableName = "login_view_facebook";
                    break;

                case 6:
                    drawableName = "login_view_google";
                    break;
                case 9:
                    drawableName = "login_view_twitter";
                    break;
                case 13:
                    drawableName = "login_view_line";
                    break;
                case 19:
                    drawableName = "login_view_huawei";
                    break;
                case 21:
                    drawableName = "login_view_google_web";
                    break;
                case 22:
                    drawableName = "login_view_vivo";
                    break;
                case 23:
                    drawableName = "login_view_qoo";
                    break;
            }
        }
    }


    /**
     * The order of the checks sets the button order: 4, 6, 13, 9, 19, 21, 22, 23. A type is
     * offered only when its config id is non-empty and CmgeThirdLoginUtil returns a non-null tool
     * for it.
     */
    public  ArrayList<Integer> getThridLoginType() {
        ArrayList<Integer> loginTypes = new ArrayList<>();
        if (Global.FACEBOOK_APP_ID != null && !TextUtils.isEmpty(Global.FACEBOOK_APP_ID) && CmgeThirdLoginUtil.getInstance().getFbLoginTool() != null) {
            loginTypes.add(4);
        }
        if (Global.GOOGLESIGNIN_APP_ID != null && !TextUtils.isEmpty(Global.GOOGLESIGNIN_APP_ID) && CmgeThirdLoginUtil.getInstance().getGsLoginTool() != null) {
            loginTypes.add(6);
        }
        if (Global.LINE_CHANNEL_ID != null && !TextUtils.isEmpty(Global.LINE_CHANNEL_ID) && CmgeThirdLoginUtil.getInstance().getLineLoginTool() != null) {
            loginTypes.add(13);
        }
        if (Global.TWITTER_ID != null && !TextUtils.isEmpty(Global.TWITTER_ID) && CmgeThirdLoginUtil.getInstance().getTwLoginTool() != null) {
            loginTypes.add(9);
        }
        if (Global.HMSCORE_APP_ID != null && !TextUtils.isEmpty(Global.HMSCORE_APP_ID) && CmgeThirdLoginUtil.getInstance().getHwLoginTool() != null) {
            loginTypes.add(19);
        }
        if (Global.GOOGLESIGNIN_WEB_APP_ID != null && !TextUtils.isEmpty(Global.GOOGLESIGNIN_WEB_APP_ID) && CmgeThirdLoginUtil.getInstance().getGSWebLoginTool() != null) {
            loginTypes.add(21);
        }
        if (Global.VIVO_APP_ID!=null &&!TextUtils.isEmpty(Global.VIVO_APP_ID)&&CmgeThirdLoginUtil.getInstance().getVivoLoginTool()!=null){
            loginTypes.add(22);
        }
        if (Global.QOO_APP_ID!=null&&!TextUtils.isEmpty(Global.QOO_APP_ID)&&CmgeThirdLoginUtil.getInstance().getQooLoginTool()!=null){
            loginTypes.add(23);
        }
        Logger.print_red("loginTypes = "+loginTypes);
        return loginTypes;
    }
    /**
     * Runs the provider sign-in for the tapped type and routes the result. Types 6, 4 and 13 go to
     * the bind lookup as platform codes 1, 2 and 5. Types 19, 22 and 23 start the server login
     * directly, and 21 starts it as type 6. Any other type passes its own code to the bind lookup.
     */
    private void thirdLoginGrant(final Activity activity, final int type) {
        LoginUtils.getInstance().thirdLogin(activity, type, new LoginUtils.IThirdLoginResult() {
            @Override
            public void thirdLoginResult(boolean isSuccess, String code, String msg, String thirdPartyUserId, String accessToken) {
                Logger.d("openId = "+thirdPartyUserId+" extra"+accessToken);
                // Stored before the success check, so a failed grant also overwrites the id kept
                // from an earlier attempt.
                ThirdLoginUtils.this.thirdPartyUserId = thirdPartyUserId;
                if (isSuccess) {
                    if (6 == type) {// google login
                        getBindUserId(1, thirdPartyUserId, accessToken);
                        Point.doCLICK(mActivity,new ClickData("1_008_Click",String.valueOf(Session.getUserId(mActivity)),6,0,null));
                    } else if (4 == type) {// facebook login
                        getBindUserId(2, thirdPartyUserId, accessToken);
                        Point.doCLICK(mActivity,new ClickData("1_008_Click",String.valueOf(Session.getUserId(mActivity)),4,0,null));
                    } else if (13 == type) {
                        getBindUserId(5, thirdPartyUserId, accessToken);
                    } else if (19 == type){
                        startLogin(19);
                    } else if (21 == type){
                        startLogin(6);
                    } else if (22  == type){
                        startLogin(22);
                    }else if (23 == type){
                        startLogin(23);
                    } else {
                        getBindUserId(type, thirdPartyUserId, accessToken);
                    }
                } else {
                    // Turns the provider's error code into the event's int. "12" is digits only
                    // and gives 12, while "E12" gives -1. An empty code becomes "-200", but
                    // isDigitsOnly is false because of the minus sign, so -1 is reported. The try
                    // catches a parse failure on digit strings too long for an int, such as
                    // "99999999999".
                    if (TextUtils.isEmpty(code)) code = "-200";
                    if(TextUtils.isDigitsOnly(code)){
                        try{
                            Point.doCLICK(activity, new ClickData("1_015_Callback", null, type, Integer.parseInt(code), msg));
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        Point.doCLICK(activity, new ClickData("1_015_Callback", null, type, -1, msg));
                    }
                    // Reports the failure through PointUtil, then drops the waiting dialog and
                    // toasts the provider message.
                    PointUtil.doHWpoint(mActivity, 0, PointUtil.getLoginType(type), "fail" , TextUtils.isEmpty(msg)?"":msg);
                    mActivity.cancelWaitingDialog();
                    mActivity.showToastMsg(msg);
                }
            }

        });
    }

    /**
     * A failed lookup shows its message. Otherwise the returned uid list decides between logging in
     * an existing user and starting a fresh third-party login.
     */
    public void getBindUserId(final int type, String openId, String openIdToken) {
        // On success the returned uid list, which may be null or empty, goes to loginByUserId with
        // the same bind platform code; on failure the dialog closes and a non-empty message is
        // shown.
        LoginUtils.getInstance().thirdBindCmge(mActivity, type, 0L, 1, openId, openIdToken, null, new IOperationThirdCallback() {
            @Override
            public void operationCallback(boolean isOperSuccess, String errorCode, String errorMsg, List<String> bindUids, String enter) {
                if (!isOperSuccess) {
                    mActivity.cancelWaitingDialog();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        mActivity.showToastMsg(errorMsg);
                    }
                    return;
                }
                ThirdLoginUtils.this.loginByUserId(bindUids, type);
            }
        },false);
    }

    /**
     * Uses only the first uid. A non-empty list logs in that existing user. A null or empty list
     * starts a fresh server login with the platform code mapped back: 2 becomes 4, 1 becomes 6,
     * and any other code, such as 5, is passed unchanged.
     */
    private void loginByUserId(List<String> list, final int type) {
        Logger.d( "bind list "+list);
        if (list != null && list.size() > 0) {
            LoginUtils.getInstance().loginWithUserId(mActivity, list.get(0), new ILoginCallback() {
                @Override
                public void callback(int code, String errorMsg, LoginResult userInfo) {
                    // A null userInfo counts as failure whatever the code is; the message is shown
                    // only when non-empty.
                    if (userInfo == null) {
                        mActivity.cancelWaitingDialog();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            mActivity.showToastMsg(errorMsg);
                        }
                        return;
                    }
                    // map the bind platform type back to its login type
                    if (type == 2) {
                        userInfo.loginType = 4;
                        SharedPreferencesUtil.saveValueToXML(mActivity, LOGIN_STATE, FACEBOOK_LOGIN_STATE, true);
                    } else if (type == 1) {
                        userInfo.loginType = 6;
                    } else if (type == 5) {
                        userInfo.loginType = 13;
                    }
                    // Saves the mapped type so later launches know the last method; other platform
                    // codes keep the loginType the server result already carries.
                    SdkBaseInfo.putLastLoginType(mActivity, userInfo.loginType);
                    mActivity.cancelWaitingDialog();
                    ((LoginActivity) mActivity).notifyLoginSucceeded(userInfo);

                    // Sends the success event with the callback's code and message, and PointUtil
                    // records the success under the mapped login type.
                    Point.doCLICK(mActivity,new ClickData("1_014_Callback",String.valueOf(Session.getUserId(mActivity)),userInfo.loginType,code,errorMsg));
                    PointUtil.doHWpoint(mActivity, 0, PointUtil.getLoginType(userInfo.loginType), "success" , "");

                }
            });

        } else {
            if (type == 2) {
                startLogin(4);
            } else if (type == 1) {
                startLogin(6);
            } else {
                startLogin(type);
            }
        }
    }

    /**
     * Accepts only the listed codes and otherwise returns without doing anything. It also returns
     * before any request when there is no network, after showing the cmge_no_netwrok_connected
     * message.
     */
    private void startLogin(final int loginType) {
        Logger.d( "startLogin 1 = " + loginType );
        if (!(4 == loginType || 6 == loginType || 9 == loginType || 10 == loginType || 5 == loginType|| 13 == loginType||19 ==loginType
        ||21 ==loginType ||22 == loginType ||23 ==loginType)) {
            return;
        }
        // The third-party id stands as the account name with an empty password for the server
        // login.
        uname = thirdPartyUserId;
        upass = "";
        Logger.d( "startLogin 2 = " + loginType );

        if (!NetworkImpl.isNetworkConnected(mActivity)) {
            String errorMsg = mActivity.getString(ResUtil.getStringId(mActivity, "cmge_no_netwrok_connected"));
            mActivity.showToastMsg(errorMsg);
            return;
        }
        Logger.d( "startLogin 3 = " + loginType );

        // Refreshes the shared count of locally stored accounts before the request is sent.
        SdkBaseInfo.USED_ACCOUNTS = DBHelper.getDatabaseInstance(mActivity).getAllAccounts().size();

        SdkAsyncTask<UserLoginResult> task = new SdkAsyncTask<UserLoginResult>() {
            // Reset to 0 at the start of onPostExecute and set from the server only for non-1
            // types.
            int isNewUser = 0;

            @Override
            protected UserLoginResult doInBackground() {
                Logger.d( "doInBackground 1 = " + loginType );

                // Type 10 uses the overload that also sends facebookBusinessId; every other
                // accepted type uses the three-argument request.
                if (10 == loginType) {
                    return Req.getInstance(mActivity).doUserLogin(uname, upass, facebookBusinessId, loginType);
                }
                Logger.d( "doInBackground 2 = " + loginType );

                return Req.getInstance(mActivity).doUserLogin(uname, upass, loginType);
            }

            @Override
            protected void onPostExecute(UserLoginResult result) {
                // The dialog is cancelled first, so every outcome, including a null result, leaves
                // it closed.
                mActivity.cancelWaitingDialog();
                isNewUser = 0;
                Logger.d( "onPostExecute 1 UserLoginResult = " + result );

                if (result != null) {
                    if (result.resultCode == 0) { // successful
                        // Type 1 updates the stored account with the session user id and server
                        // timestamp; other types take firstThirdLogin as the new-user flag
                        // instead.
                        if (loginType == 1) {
                            AccountHelper.updateAccount(mActivity, uname, upass, Session.getUserId(mActivity), result.UserLoginResp.timestamp);
                        } else {
                            isNewUser = result.UserLoginResp.firstThirdLogin;
                        }
                        // Prefers the ZZ user id and falls back to the numeric session user id as
                        // text when it is null or empty.
                        String productId = Session.getZZUserId(mActivity);
                        if (productId == null || "".equals(productId)) {
                            productId = "" + Session.getUserId(mActivity);
                        }

                        boolean isGoolgeBind = false;
                        // Each bind flag counts as bound only when the server sends exactly 1. All
                        // four flags are written to Session before the LoginResult is built.
                        if (result.UserLoginResp.thirdBand.googel == 1) {
                            isGoolgeBind = true;
                        }
                        boolean isFaceBookBind = false;
                        if (result.UserLoginResp.thirdBand.facekook == 1) {
                            isFaceBookBind = true;
                        }

                        boolean isLineBind = (result.UserLoginResp.thirdBand.line == 1);
                        boolean isVivoBind = (result.UserLoginResp.thirdBand.vivo == 1);

                        Session.setIsLineBind(mActivity, isLineBind);
                        Session.setIsGoogleBind(mActivity, isGoolgeBind);
                        Session.setIsFaceBookBind(mActivity, isFaceBookBind);
                        Session.setIsVivoBind(mActivity,isVivoBind);

                        LoginResult user = new LoginResult(productId, Session.getUserAccount(mActivity),
                                Session.isVIP(mActivity), isNewUser, result.UserLoginResp.supportSmsPrices, result.UserLoginResp.timestamp, result.UserLoginResp.sign,
                                isFaceBookBind, isGoolgeBind);

                        // Persists the account type, the raw login type and the third uid for the
                        // next launch.
                        SdkBaseInfo.putAccountType(mActivity, result.UserLoginResp.accountType);
                        SdkBaseInfo.putLastLoginType(mActivity, loginType);
                        SdkBaseInfo.saveLastThirdUid(mActivity, thirdPartyUserId);
                        Logger.d( "save = " + (4 == loginType || 10 == loginType));
                        // Types 4 and 10 save the business id pair and set the preference flag;
                        // the log lines read the flag back.
                        if (4 == loginType || 10 == loginType) {
                            SdkBaseInfo.saveFaceBookLoginInfo(mActivity, thirdPartyUserId, facebookBusinessId);
                            SharedPreferencesUtil.saveValueToXML(mActivity, LOGIN_STATE, FACEBOOK_LOGIN_STATE, true);
                            Logger.d( "save ==================done ");
                            Logger.d( "save ========= " + SharedPreferencesUtil.getBooleanValueFormXML(mActivity, LOGIN_STATE, FACEBOOK_LOGIN_STATE));
                        }

                        if (6 == loginType) {
                            SdkBaseInfo.saveGoogleLoginInfo(mActivity, thirdPartyUserId);
                        }
                        // Normalises the type shown to the caller, so a type 10 login reports 4.
                        setLoginType(user, loginType);

                        // firstThirdLogin of 1 marks the first third-party login; any other value
                        // is false.
                        user.setFirstThirdLogin(result.UserLoginResp.firstThirdLogin == 1 ? true : false);
                        ((LoginActivity)mActivity).notifyLoginSucceeded(user);

                        Point.doCLICK(mActivity,new ClickData("1_014_Callback",String.valueOf(Session.getUserId(mActivity)),user.loginType,result.resultCode,result.resultDesc));
                        PointUtil.doHWpoint(mActivity, 0, PointUtil.getLoginType(loginType), "success" , "");

                    } else {
                        // Server-side failure: the description is toasted only when non-empty, and
                        // the event carries the server result code.
                        if (result.resultDesc != null && !"".equals(result.resultDesc)) {
                            mActivity.showToastMsg(result.resultDesc);
                        }
                        Point.doCLICK(mActivity,new ClickData("1_015_Callback",null,loginType,result.resultCode,result.resultDesc));
                        PointUtil.doHWpoint(mActivity, 0, PointUtil.getLoginType(loginType), "fail" , TextUtils.isEmpty(result.resultDesc)?"":result.resultDesc);
                    }
                } else {
                    // A null result is treated as a network error and reported with code -100.
                    String errorMsg = mActivity.getString(ResUtil.getStringId(mActivity, "cmge_netwrok_error"));
                    mActivity.showToastMsg(errorMsg);
                    Point.doCLICK(mActivity,new ClickData("1_015_Callback",null,loginType,-100,errorMsg));

                }
            }

            @Override
            public Activity getOwnerActivity() {
                return mActivity;
            }

            @Override
            protected void onCancelled() {
            }

        };

        Logger.d( "startLogin 4 = " + loginType );
        task.execute();
    }

    /**
     * Sets user.loginType to 4 for types 4 and 10 and to 6 for type 6, leaving it unchanged for
     * any other type; it also sets uname back to the current third-party id.
     */
    private void setLoginType(LoginResult user, int type) {
        uname = thirdPartyUserId;
        if (type == 4 || type == 10) {
            user.loginType = 4;
        } else if (type == 6) {
            user.loginType = 6;
        }
    }
}
