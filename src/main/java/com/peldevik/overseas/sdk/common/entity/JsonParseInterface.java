package com.peldevik.overseas.sdk.common.entity;

import org.json.JSONObject;

public  interface JsonParseInterface {
	/**
	 * 解析json格式成实体对象
	 * @param obj 指定的json对象
	 */
	public void parseJson(JSONObject obj);
	/**
	 * 构造json对象
	 * @return 返回json对象
	 */
	public JSONObject buildJson();
	
	/**
	 * Key under which this entity's object sits in the parent JSON.
	 */
	public String getShortName();
}
