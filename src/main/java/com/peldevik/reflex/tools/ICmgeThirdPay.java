package com.peldevik.reflex.tools;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * Implementations are created by class name in CmgePayTool and handed out as this type.
 */
public interface ICmgeThirdPay 
{
	/**
	 *   Initialization operation
	 * @param act  Activity
	 * @param appKey appkey
	 * @param cpId cp id
	 */
	void init(Activity act, String appKey, int cpId);

	
	/**
	 * set third pay result call back
	 * @param callBack ICmgeThirdPayCallBack
	 */
	void setCallBack(ICmgeThirdPayCallBack callBack);
	
	/**
	 * start pay
	 * @param act Activity
	 * @param orderId 
	 * @param classifyId
	 * @param price
	 * @param pars
	 */
	void pay(Activity act, String orderId, String classifyId,String price, HashMap<String, Object> pars);

	/**
	 * set activity result
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * channel consume
	 * @param pars
	 */
	void channelConsume(HashMap<String, Object> pars);
	
	 /**
	  * Result receiver registered through setCallBack.
	  */
	 public interface ICmgeThirdPayCallBack{
		 
	    	/**
	         * call back notification result
	         * @param isSuccess
	         * @param respCode Response code
	         * @param respMsg Response message
	         * @param others other message
	         */
	    	void notifyPayResult(boolean isSuccess, int respCode,
					String respMsg, HashMap<String, Object> others);
	    	
	    	/**
	    	 * A separate entry taking a free-form map, distinct from notifyPayResult.
	    	 */
	    	void callbackFromPlugin(HashMap<String, Object> obj);

		 };

}
