/*
 * Collects the order details for one payment through setters: role, server, amount, fee point id,
 * callback info, and the goods name and description. buildJson sends them as a flat object under
 * single-letter keys, with the name "Pay". The type is only sent, so parseJson is empty and there
 * are no getters.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay implements JsonParseInterface {
	public static final String _role = "a";
	public static final String _roleId = "b";
	public static final String _server = "c";
	public static final String _serverId = "d";
	public static final String _money = "e";
	public static final String _paymentId = "f";
	public static final String _callBackInfo = "g";
	public static final String _goodname = "j";
	public static final String _gooddes = "k";
	private String role;
	private String roleId;
	private String server;
	private String serverId;
	/**
	 * money and paymentId are primitives, so they are always written, as 0.0 and 0 when never set.
	 */
	private double money;
	private int paymentId;
	private String callBackInfo;
	private String goodName;
	private String goodDes;

	/**
	 * 设置角色名字
	 *
	 * @param role
	 */
	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * 设置角色ID
	 *
	 * @param roleId
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * 设置区名称
	 *
	 * @param server
	 */
	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * 设置区ID
	 *
	 * @param serverId
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * 设置支付金额
	 *
	 * @param money
	 */
	public void setMoney(double money) {
		this.money = money;
	}

	/**
	 * 设置支付计费点
	 *
	 * @param paymentId
	 */
	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	/**
	 * 设置支付返回的信息
	 */
	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject object = new JSONObject();
			// org.json drops a key whose value is null, so unset string fields are left out of the
			// object rather than sent as null.
			object.put(_role, role);
			object.put(_roleId, roleId);
			object.put(_server, server);
			object.put(_serverId, serverId);
			object.put(_money, money);
			object.put(_paymentId, paymentId);
			object.put(_callBackInfo, callBackInfo);
			object.put(_goodname, goodName);
			object.put(_gooddes, goodDes);
			return object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when put throws, as org.json does for a NaN or infinite money value; the caller
		// then gets null.
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {

	}

	@Override
	public String getShortName() {
		return "Pay";
	}

	/**
	 * set the pay good's name
	 *
	 * @param good_name
	 *            like gold
	 */
	public void setGoodName(String good_name) {
		this.goodName = good_name;
	}

	/**
	 * set the pay good's description
	 *
	 * @param good_des
	 *            like copper 1
	 */
	public void setGoodDes(String good_des) {
		this.goodDes = good_des;
	}

}
