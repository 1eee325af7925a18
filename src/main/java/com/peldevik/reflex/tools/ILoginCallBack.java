package com.peldevik.reflex.tools;

import java.util.HashMap;

public interface ILoginCallBack {
	/**
	 * Shared key strings; each value equals its own name.
	 */
	static final String EXT_KEY_ERRORCODE = "EXT_KEY_ERRORCODE";
	
	static final String EXT_KEY_ERRORDECS = "EXT_KEY_ERRORDECS";
	
	/**
	 * Login result Call Back  
	 * @param isPlugLogin
	 * @param userId
	 * @param token
	 * @param callBackPars
	 */
	void loginResult(boolean isPlugLogin, String userId,
			String token, HashMap<String, Object> callBackPars);
	
}
