/*
 * Parses the UserLoginCommon object of a login reply into public fields and saves the
 * customer-service URL and email settings through SdkBaseInfo, using Req.context. URLs are trimmed
 * and kept only when they begin with http. The email settings arrive as a JSON string nested
 * inside the object.
 */
package com.peldevik.overseas.sdk.common.entity;

import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.login.entity.ServiceEmailEntity;
import com.peldevik.overseas.sdk.login.utils.Req;

import org.json.JSONObject;

public class UserLoginCommon implements JsonParseInterface {

	/** Azrael token 密钥 */
	private final String _yayaToken = "a";
	/**
	 * Holds b after parsing, or "" when b is missing or does not start with http; parseJson saves
	 * it as the service URL at its end.
	 */
	public String serviceUrl = "";
	/** activate example "1" */
	public int activate = 0;
	private final String _serviceUrl = "b";
	private final String _activate = "c";
	/** VIP levels of territory example"铜" */
	private final String _vipRank = "d";
	/** Mobile terminal user center in the browser URL */
	private String userCentryUrl = "";
	private final String _userCentryUrl = "e";
	
	private String gameZoneUrl = "";
	private final String _gameZoneUrl = "f";
	/** Real name identification switch **/
	private final String _realNameSwitch = "g";
	/** Anti-addiction switch */
	public int antiAddiction = 0;
	private final String _antiAddiction = "h";
	
	/** 是否显示cmge推荐信息 **/
	private final String _cmgeMessage = "i";
	
	/** 微信轮询检测订单时间间隔 **/
	private final String _wxPollingTime = "m";
	public int wxPollingTime = 0;
	
	/** 邮件路由信息 **/
	private final String _serviceEmail = "o";
	public String serviceEmail = "";

	/**
	 * 解析登录公共信息，并保存客服链接与客服邮件信息
	 * 
	 * @param jobj
	 */
	@Override
	public void parseJson(JSONObject jobj) {
		
		// The four email values are blanked before anything else, even for a null reply, so only a
		// complete email entry from this reply survives.
		SdkBaseInfo.saveServiceEmail(Req.context, "");
		SdkBaseInfo.saveEmailSubject(Req.context, "");
		SdkBaseInfo.saveEmailContent(Req.context, "");
		SdkBaseInfo.saveEmailTips(Req.context, "");
		
		if (jobj == null)
			return;


		try {

		JSONObject jobj_item = (JSONObject) jobj.opt(getShortName());
		if (jobj_item != null) {
			// принять OK
			this.activate = jobj_item.optInt(_activate, 0);
			// принять jb
			String jb = jobj_item.optString(_vipRank, "");
			// принять service url http
			this.serviceUrl = jobj_item.optString(_serviceUrl, "").trim();
			this.userCentryUrl = jobj_item.optString(_userCentryUrl, "").trim();
			// 获取游戏客户端路由信息
			this.gameZoneUrl = jobj_item.optString(_gameZoneUrl, "").trim();
			if (!this.serviceUrl.startsWith("http")) {
				this.serviceUrl = "";
			}
			
			if (!this.userCentryUrl.startsWith("http")) {
				this.userCentryUrl = "";
			}
			
			/**
			 * 判断游戏客户端路由是否存在
			 */
			if (!this.gameZoneUrl.startsWith("http")) {
				this.gameZoneUrl = "";
			}
			this.antiAddiction = jobj_item.optInt(_antiAddiction, 0);
			
			String realNameSwitch = jobj_item.optString(_realNameSwitch, "");
			
			String cmgeMessage = jobj_item.optString(_cmgeMessage, "");
			
			// 微信轮询检测时间
			this.wxPollingTime = jobj_item.optInt(_wxPollingTime, 0);
			// Field o is a string that contains JSON; if it cannot be parsed, the exception is
			// swallowed below and the email settings stay blank.
			this.serviceEmail = jobj_item.optString(_serviceEmail, "").trim();
			if(!StringUtils.isEmpty(this.serviceEmail))
			{
				ServiceEmailEntity emailEntity = new ServiceEmailEntity();

				emailEntity.parseJson(new JSONObject(this.serviceEmail));

				// The four values are saved together or not at all, never in part.
				if(emailEntity.isComplete())
				{
					SdkBaseInfo.saveServiceEmail(Req.context, emailEntity.emailAddress.trim());
	  				SdkBaseInfo.saveEmailSubject(Req.context, emailEntity.emailSubject.trim());
	 				SdkBaseInfo.saveEmailContent(Req.context, emailEntity.emailContent.trim());
	 				SdkBaseInfo.saveEmailTips(Req.context, emailEntity.emailTips.trim()); 
				} 
			}
			
		}
			
		} catch(Exception e) 
		{
		}
	
		// This runs after the try block, so the URL is saved even when parsing failed partway. It
		// is skipped only for a null reply. If the nested object is missing, the field's current
		// value is saved.
		SdkBaseInfo.saveServiceUrl(Req.context, serviceUrl);
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "UserLoginCommon";
	}
}
