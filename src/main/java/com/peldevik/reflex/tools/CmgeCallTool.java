/*
 * Calls third-party login plugins by reflection: a THIRD_LOGIN_TYPE names a class, and each
 * wrapper uses the instance passed in or, if that is null, builds a new one, then invokes the
 * named method through ReflexUtil. Exceptions are printed and swallowed. A new instance carries no
 * state from earlier calls, so callers pass back the object init returned.
 */
package com.peldevik.reflex.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

public class CmgeCallTool 
{
	
	/**
	 * Each constant's value is the switch key in getClassName, so a new constant needs a matching
	 * case or it maps to null.
	 */
	public static enum THIRD_LOGIN_TYPE
	{
		FB_LOGIN_UTIL(1),TW_LOGIN_UTIL(2),GS_LOGIN_UTIL(3),VK_LOGIN_UTIL(4),LINE_LOGIN_UTIL(5),HW_LOGIN_UTIL(6),GS_WEB_LOGIN_UTIL(7),VIVO_LOGIN_UTIL(8),QOO_LOGIN_UTIL(9);
		
		int value = 0;
		
		THIRD_LOGIN_TYPE(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return this.value;
		}
		
		/**
		 * @param type
		 * @return implementation class name for the login type, or null
		 */
		public String getClassName(THIRD_LOGIN_TYPE type)
		{
			String className = null;
			// Switches on the argument, not on this; for example VK_LOGIN_UTIL has value 4 and
			// gets the Vk class name.
			switch(type.getValue())
			{
			case 1:
				className = "com.peldevik.tools.CmgeFbLoginUtil";
				break;
			case 2:
				className = "com.peldevik.tools.CmgeTwLoginUtil";
				break;
			case 3:
				className = "com.peldevik.tools.CmgeGsLoginUtil";
				break;
			case 4:
				className = "com.peldevik.tools.CmgeVkLoginUtil";
				break;
			case 5:
				className = "com.peldevik.tools.CmgeLineLoginUtil";
				break;
			case 6:
				className = "com.peldevik.tools.CmgeHwLoginUtil";
				break;
			case 7:
				className = "com.peldevik.tools.CmgeGsWebLoginUtil";
				break;
			case 8:
				className = "com.peldevik.tools.CmgeVivoLoginUtil";
				break;
			case 9:
				className = "com.peldevik.tools.CmgeQooLoginUtil";
				break;
			}
			return className;
		}
		
		
	}
	
	/**
	 * Returns null when the name is null or the class cannot be loaded, since ReflexUtil.getClass
	 * swallows the error.
	 */
	public static Class<?> getClass(THIRD_LOGIN_TYPE type){
		return ReflexUtil.getClass(type.getClassName(type));
	}
	
	/**
	 * Needs a public no-argument constructor; a missing class or a failed cast is printed and
	 * gives null.
	 */
	public static ICmgeThirdLogin getClassObject(THIRD_LOGIN_TYPE type)
	{
		ICmgeThirdLogin thirdObj = null;
		try {
			thirdObj = (ICmgeThirdLogin)ReflexUtil.newInstance(type.getClassName(type));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thirdObj;
	}
	
	public static ICmgeThirdLogin init(THIRD_LOGIN_TYPE type,ICmgeThirdLogin obj,Application application)
	{
		ICmgeThirdLogin retObj = obj;
		if(retObj == null)
		{
			retObj = getClassObject(type);
		}
		if(retObj != null)
		{
			try {
				// Looks up init by the exact parameter type Application; a null return would fail
				// on unboxing and, being caught, also ends in null.
				boolean isInit = (Boolean)ReflexUtil.invokeMethod(retObj, "init",Application.class,application);
				if(isInit)
				{
					return retObj;
				}else{
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static ICmgeThirdLogin loginPrepare(THIRD_LOGIN_TYPE type,ICmgeThirdLogin obj,ILoginCallBack callBack)
	{
		ICmgeThirdLogin retObj = obj;
		if(retObj == null)
		{
			retObj = getClassObject(type);
		}
		if(retObj != null)
		{
			// The Object[] overload resolves the method by name and by argument count, here one.
			Object[] pars = {callBack};
			try {
				ReflexUtil.invokeMethod(retObj, "loginPrepare",pars);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retObj;
	}
	
	public static View getButtonView(THIRD_LOGIN_TYPE type,ICmgeThirdLogin obj,Activity activity,int width)
	{
		ICmgeThirdLogin retObj = obj;
		if(retObj == null)
		{
			retObj = getClassObject(type);
		}
		if(retObj != null)
		{
			// The width is boxed so reflection can unbox it into the int parameter of a
			// two-argument getButtonView.
			Object[] pars = {activity,new Integer(width)};
			try {
				return (View)ReflexUtil.invokeMethod(retObj, "getButtonView", pars);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	public static ICmgeThirdLogin setActivityResult(THIRD_LOGIN_TYPE type,ICmgeThirdLogin obj,int requestCode,int resultCode,Intent data)
	{
		ICmgeThirdLogin retObj = obj;
		if(retObj == null)
		{
			retObj = getClassObject(type);
		}
		if(retObj != null)
		{
			Object[] pars = new Object[3];
			pars[0] = new Integer(requestCode);
			pars[1] = new Integer(resultCode);
			pars[2] = data;
			try {
				ReflexUtil.invokeMethod(retObj, "setActivityResult",pars );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retObj;
	}
	
	public static ICmgeThirdLogin onDestroy(THIRD_LOGIN_TYPE type,ICmgeThirdLogin obj)
	{
		ICmgeThirdLogin retObj = obj;
		if(retObj == null)
		{
			retObj = getClassObject(type);
		}
		if(retObj != null)
		{
			try {
				// Uses the no-argument overload, which looks up onDestroy with an empty parameter
				// list.
				ReflexUtil.invokeMethod(retObj, "onDestroy");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retObj;
	}
	
	public static ICmgeThirdLogin autoMaticallLogin(THIRD_LOGIN_TYPE type,ICmgeThirdLogin obj,Activity act)
	{
		ICmgeThirdLogin retObj = obj;
		if(retObj == null)
		{
			retObj = getClassObject(type);
		}
		if(retObj != null)
		{
			Object[] pars = {act};
			try {
				ReflexUtil.invokeMethod(retObj, "autoMaticallLogin",pars);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retObj;
	}

}
