/*
 * Plain mutable record of one recharge: payment tier, order ids, status and result codes,
 * description, currency and amount, each kept as set with no checks.
 */
package com.peldevik.reflex.tools;

public class ChargeInfo{
	
	/**
	 * 充值档次
	 * */
	private int paymentId;
	
	/**
	 * 业务订单号
	 * */
	private String orderId;
	
	
	/**
	 * 状态码
	 * */
	private String statusCode;
	
	/**
	 * 支付相关的返回结果
	 * */
	private String resultCode;
	
	/**
	 * 描述
	 * */
	private String desc;
	
	/**
	 * 第三方订单号
	 * 可为空.
	 * */
	private String thirdOrderId;
	
	/**
	 * 交易币种
	 * */
	private String currency;
	
	/**
	 * 金额
	 * */
	private int money;
	
	/**
	 * No range check is made here or in setMoney, so negative or zero values are stored as given.
	 */
	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setThirdOrderId(String thirdOrderId) {
		this.thirdOrderId = thirdOrderId;
	}
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public void setMoney(int money) {
		this.money = money;
	}
	
	
	/**
	 * Getters return stored values unchanged; before any setter runs, int fields read 0 and String
	 * fields read null.
	 */
	public int getPaymentId() {
		return paymentId;
	}
	
	public String getOrderId() {
		return orderId;
	}
	
	public String getStatusCode() {
		return statusCode;
	}
	
	public String getResultCode() {
		return resultCode;
	}
	
	public String getThirdOrderId() {
		return thirdOrderId;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public int getMoney() {
		return money;
	}
	
}
