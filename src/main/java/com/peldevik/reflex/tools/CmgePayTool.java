/*
 * Loads a payment plugin by reflection from a PayType's class name; load or construction failures
 * are printed and return null.
 */
package com.peldevik.reflex.tools;

public class CmgePayTool 
{
	
	private static ICmgeThirdPay getClassObject(PayType type)
	{
		ICmgeThirdPay thirdObj = null;
		try {
			thirdObj = (ICmgeThirdPay)ReflexUtil.newInstance(type.getClassName(type));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thirdObj;
	}
	
	public static ICmgeThirdPay getICmgeThirdPay(PayType type)
	{
		return getClassObject(type);
	}

}
