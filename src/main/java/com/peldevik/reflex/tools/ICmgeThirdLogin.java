package com.peldevik.reflex.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;

/**
 * CmgeCallTool calls these methods reflectively by name and argument count. Renaming or
 * overloading one here therefore does not fail at compile time there.
 */
public interface ICmgeThirdLogin 
{
	
	/**
	 * 初始化操作
	 * @param application
	 * @return boolean
	 */
	boolean init(Application application);
	
	/**
	 * @param callback ILoginCallBack
	 * @param pars
	 */
	void loginPrepare(final ILoginCallBack callback,String[] pars);
	/**
	 * 玩家取第三方User信息
	 */
	void getThirdTypeUserInfo(IThirdPartUserInfo thirdPartUserInfo);
	
	/**
	 * 获取请求码
	 * @return
	 */
	int getRequestCode();
	
	/**
	 * @param act
	 * @param btnId 获取按钮id
	 */
	View getButtonView(Activity act, int btnId);
	
	/**
	 * @param requestCode
	 * @param resultCode
	 * @param data Intent
	 */
	void setActivityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * @param callBack 设置call back
	 */
	void setThirdPartCallBack(ICmgeThirdPay.ICmgeThirdPayCallBack callBack);
	
	/**
	 * onDestroy
	 */
	void onDestroy();
	
	/**
	 * 自动登录
	 * @param act Activity
	 */
	void autoMaticallLogin(Activity act);
	
	/**
	 * Receives the user data as a free-form map.
	 */
	public interface IThirdPartUserInfo
	{
		/**
		 * 第三方用户信息回调
		 */
		void thirdPartUserInfo(HashMap<String, Object> obj);
	}
	

}
