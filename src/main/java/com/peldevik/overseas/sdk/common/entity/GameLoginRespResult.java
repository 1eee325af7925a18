/*
 * Turns the login block of a server response into public fields and, while doing so, sets static
 * switches in Global and DevEnv, saves a logout URL and a server-sent id through helpers, and
 * copies part of the fields into the SdkBaseInfo preferences file. GameLoginResult passes the
 * whole response object, and parseJson looks up its own block by getShortName. A response without
 * that block changes no field and no global. The nested result objects read their keys from that
 * same block, except adUrlResult, which reads the sub-object under "aq". buildJson returns null,
 * so the class only reads.
 */
package com.peldevik.overseas.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.login.entity.AppFlyerConfig;
import com.peldevik.overseas.sdk.login.entity.VivoConfig;
import com.peldevik.overseas.sdk.login.results.AdUrlResult;
import com.peldevik.overseas.sdk.login.results.FacebookLoginResult;
import com.peldevik.overseas.sdk.login.results.FeePointMappingList;
import com.peldevik.overseas.sdk.login.results.GoogleSignInResult;
import com.peldevik.overseas.sdk.login.results.HmscoreConfig;
import com.peldevik.overseas.sdk.login.results.LineSignInResult;
import com.peldevik.overseas.sdk.login.results.QooConfigResult;
import com.peldevik.overseas.sdk.login.results.TwitterLoginResult;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.login.vk.VKLoginConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLoginRespResult implements JsonParseInterface {

    //关于登录相关的参数返回
    private final String _Game_Login_Result_Resp_Jason_Name = "GameLoginResp"; //结果

    /**
     * These short keys are both JSON keys and SharedPreferences keys; they must stay equal to the
     * keys in SdkBaseInfo, whose getters read what parseJson stores.
     */
    private final String _servQQ = "a";                    //客服qq
    private final String _servEmail = "b";                // 客服邮箱
    private final String _servTel = "c";                    // 客服电话
    private final String _bbsUrl = "d";                    // 论坛地址

    private final String _backPwdSms = "e";             // 找密保查询码
    private final String _backPwdSpNumber = "f";        //找回短信验证
    private final String _userAgreementUrl = "g";        // 用户协议
    private final String _showMoregame = "h";            // 是否显示更多游戏入口

    private final String _chargeTel = "m";                // 充值电话
    private final String _chargeQQ = "n";                // 充值qq
    private final String _chargeEmail = "o";            // 充值邮箱

    /**
     * Key of the nested object that adUrlResult parses; when the key is missing, adUrlResult is
     * left untouched.
     */
    private static final String _gamInitParameter = "aq";
    private static final String _twitter = "ar";

    private final String _googleChargeConfig = "az";    // google支付信息


    /**
     * parseJson maps 0 to DevEnv.LOGO 0 and any other value to 2, so a received 1 also ends as 2.
     */
    private final String _showLogo = "v";                //logo（0无 1 默认 2自定义）

    private final String _forgetPwdTipsUrl = "bi";     //忘记密码url
    private final String _arraignmentMode = "bl";      //申诉邮箱
    private final String _isBindMobileTips = "bq";    //是否绑定手机的提示
    /**
     * The value is a JSON string, not an object, so parseJson parses it a second time into
     * appFlyer.
     */
    private final String _appFlyerConfig = "bs";    // 买量打点数据
    private final String _showFindPassword = "bu"; //是否显示找回密码入口(1显示，0不显示

    private final String _overSeaLogoutUrl = "ca";  //海外注销地址
    private final String _huaweiChargeConfig = "cb"; //华为支付官方配置
    private final String _vivoLoginConfig = "cc";    //vivo登录官方配置
    private final String _vivoChargeConfig = "cd";    //vivo支付官方配置
    private final String _qooChargeConfig = "ch"; // qoo支付官方配置

    public String servQQ = "";
    public String servEmail = "";
    public String servTel = "";
    public String bbsUrl = "";
    public String backPwdSms = "";
    public String backPwdSpNumber = "";
    public String userAgreementUrl = "";
    /**
     * Integer.MIN_VALUE means no value was received; it is the same fallback
     * SdkBaseInfo.getIntInfoFromXml uses, so the stored marker reads back unchanged.
     */
    public int showMoregame = Integer.MIN_VALUE;

    public String chargeTel = "";
    public String chargeQQ = "";
    public String chargeEmail = "";

    public String forgetPwdTipsUrl = "";
    public String arraignmentMode = "";
    public String isBindMobileTips = "";
    public String appFlyerConfig = "";
    public int showFindPassword = 0;

    public AppFlyerConfig appFlyer = new AppFlyerConfig();


    public int showLogo;

    public static GameLoginRespResult _default() {
        return new GameLoginRespResult();
    }

    private final String _firstIMSIFromServer = "u";
    public String firstIMSIFromServer = "";

    public FacebookLoginResult facebookLoginResult = new FacebookLoginResult();
    public GoogleSignInResult googleSignInResult = new GoogleSignInResult();
    public TwitterLoginResult twittweLoginResult = new TwitterLoginResult();
    public VKLoginConfig vkLoginConfig = new VKLoginConfig(); //vk专用
    public AdUrlResult adUrlResult = new AdUrlResult();
    public LineSignInResult lineSignInResult = new LineSignInResult();
    public HmscoreConfig hmscoreConfig = new HmscoreConfig();
    /**
     * Only 1 turns Global.GOOGLE_PAY_FIRST on; 0, other numbers and a missing key turn it off.
     */
    public int googleChargeConfig = 0;
    public FeePointMappingList list = new FeePointMappingList();

    public String overSeaLogoutUrl = "";  //海外注销地址
    public String huaweiChargeConfig = ""; //华为支付官方配置
    public String vivoLoginConfig = "";    //vivo登录官方配置
    public String vivoChargeConfig ="";    //vivo支付官方配置
    public QooConfigResult qooLoginConfig = new QooConfigResult();//qoo专用
    public String qooChargeConfig = "";    // qoo支付官方配置

    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;

        // opt returns null for a missing block, which skips every step below; a present value must
        // be a JSONObject for the cast to hold.
        JSONObject obj = (JSONObject) jsonObject.opt(getShortName());
        if (obj != null) {
            servQQ = obj.optString(_servQQ, "");
            servEmail = obj.optString(_servEmail, "");
            servTel = obj.optString(_servTel, "");
            bbsUrl = obj.optString(_bbsUrl, "");

            chargeTel = obj.optString(_chargeTel, "");
            chargeQQ = obj.optString(_chargeQQ, "");
            chargeEmail = obj.optString(_chargeEmail, "");

            backPwdSms = obj.optString(_backPwdSms, "");
            backPwdSpNumber = obj.optString(_backPwdSpNumber, "");
            userAgreementUrl = obj.optString(_userAgreementUrl, "");

            forgetPwdTipsUrl = obj.optString(_forgetPwdTipsUrl,"");
            arraignmentMode = obj.optString(_arraignmentMode,"");
            isBindMobileTips = obj.optString(_isBindMobileTips,"");
            appFlyerConfig = obj.optString(_appFlyerConfig,"");
            // Only a non-empty string is parsed; malformed JSON is printed and leaves appFlyer as
            // it was, so the rest of parsing still runs.
            if (!TextUtils.isEmpty(appFlyerConfig)) {
                try {
                    appFlyer.parseJson(new JSONObject(appFlyerConfig));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            showMoregame = obj.optInt(_showMoregame, Integer.MIN_VALUE);
            // A missing key gives Integer.MIN_VALUE, so only an explicit 1 sets
            // Global.ISNEEDFILTER; the flag is rewritten on each parse, so an earlier true does
            // not carry over.
            showFindPassword = obj.optInt(_showFindPassword,Integer.MIN_VALUE);

            if(showFindPassword == 1){
                Global.ISNEEDFILTER = true;
            }else{
                Global.ISNEEDFILTER = false;
            }

            // Example: v=1 gives DevEnv.LOGO 2, and v absent gives 0; the preference write below
            // stores DevEnv.LOGO, not showLogo.
            showLogo = obj.optInt(_showLogo,0);
            if(showLogo == 0)
                DevEnv.LOGO = 0;
            else
                DevEnv.LOGO = 2;


            googleChargeConfig = obj.optInt(_googleChargeConfig,0);
            if(1 == googleChargeConfig){
                Global.GOOGLE_PAY_FIRST = true;
            }else{
                Global.GOOGLE_PAY_FIRST = false;
            }

            overSeaLogoutUrl = obj.optString(_overSeaLogoutUrl,"");
            // Saved on each parse, so a response without the key overwrites an earlier URL with an
            // empty string.
            SdkBaseInfo.saveDeleteUrl(Req.context,overSeaLogoutUrl);

            huaweiChargeConfig = obj.optString(_huaweiChargeConfig,"");
            // Presence decides the flag: any non-empty config string sets HUAWEI_PAY_FIRST without
            // looking at its content, and the vivo and qoo charge flags below follow the same
            // rule.
            if(TextUtils.isEmpty(huaweiChargeConfig)){
                Global.HUAWEI_PAY_FIRST = false;
            }else{
                Global.HUAWEI_PAY_FIRST = true;
            }

            vivoLoginConfig = obj.optString(_vivoLoginConfig,"");
            if(!TextUtils.isEmpty(vivoLoginConfig)){
                // Only the appid of the parsed config goes to Global; an empty string leaves
                // Global.VIVO_APP_ID as it was.
                Global.VIVO_APP_ID =((VivoConfig)JsonUtil.parseJSonObjectNotShortName(VivoConfig.class,vivoLoginConfig)).getAppid();
            }

            vivoChargeConfig = obj.optString(_vivoChargeConfig,"");
            if(TextUtils.isEmpty(vivoChargeConfig)){
                Global.VIVO_PAY_FIRST = false;
            }else{
                Global.VIVO_PAY_FIRST = true;
            }

            qooChargeConfig = obj.optString(_qooChargeConfig,"");
            if(TextUtils.isEmpty(qooChargeConfig)){
                Global.QOO_PAY_FIRST = false;
            }else{
                Global.QOO_PAY_FIRST = true;
            }

            firstIMSIFromServer = obj.optString(_firstIMSIFromServer, "");
            // Saved only when non-empty, so a response without the key keeps the previously saved
            // id.
            if (firstIMSIFromServer != null && !"".equals(firstIMSIFromServer)) {
                DevUtil.saveFirstIMSIFromServer(Req.context,
                        firstIMSIFromServer);
            }

            // Each nested result reads its own keys from this same block, so they share one key
            // space with the fields above.
            facebookLoginResult.parseJson(obj);
            googleSignInResult.parseJson(obj);
            twittweLoginResult.parseJson(obj);
            hmscoreConfig.parseJson(obj);
            vkLoginConfig.parseJson(obj);
            lineSignInResult.parseJson(obj);
            list.parseJson(obj);

            qooLoginConfig.parseJson(obj);
            //获取adurl
            JSONObject urlObj = (JSONObject) obj.opt(_gamInitParameter);
            if (urlObj != null) {
                adUrlResult.parseJson(urlObj);
            }

            // Without a context only the preference write is skipped; the fields and globals set
            // above stay in effect.
            if (Req.context == null) {
                return;
            }

            // Same file SdkBaseInfo reads, so its getters return the values written here.
            SharedPreferences sp = Req.context.getSharedPreferences(SdkBaseInfo._SDKBASEINFO_XML_NAME, Context.MODE_PRIVATE);
            if (sp != null) {
                Logger.print_red("-------更新SDKBaseInfo-------");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(_servQQ, servQQ);
                editor.putString(_servEmail, servEmail);
                editor.putString(_servTel, servTel);
                editor.putString(_bbsUrl, bbsUrl);

                editor.putString(_backPwdSms, backPwdSms);
                editor.putString(_backPwdSpNumber, backPwdSpNumber);
                editor.putString(_userAgreementUrl, userAgreementUrl);
                editor.putInt(_showMoregame, showMoregame);

                // Stores the mapped logo value, 0 or 2, not the raw server number.
                editor.putInt(_showLogo, DevEnv.LOGO);

                editor.putString(_chargeTel, chargeTel);
                editor.putString(_chargeQQ, chargeQQ);
                editor.putString(_chargeEmail, chargeEmail);

                editor.putString(_forgetPwdTipsUrl,forgetPwdTipsUrl);
                editor.putString(_arraignmentMode,arraignmentMode);
                editor.putString(_isBindMobileTips,isBindMobileTips);

                // commit writes synchronously, so the values are on disk before parseJson returns;
                // keys not put here keep their stored values, since the editor only changes the
                // keys it is given.
                editor.commit();
            }

        }
    }

    /**
     * Always null: the response is never serialized back.
     */
    public JSONObject buildJson() {
        return null;
    }

    public String getShortName() {
        return _Game_Login_Result_Resp_Jason_Name;
    }

}
