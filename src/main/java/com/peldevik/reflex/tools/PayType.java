/*
 * Lists the payment channels, each with a numeric value that getClassName maps to the class
 * CmgePayTool instantiates.
 */
package com.peldevik.reflex.tools;

public enum PayType 
{
	/**
	 * 华为
	 */
    HW_PAY_UTIL(1),
    
    /**
     * Vivo
     */
    VIVO_PAY_UTIL(2),
    
    /**
     * Qoo
     */
    QOO_PAY_UTIL(3);
	
	int value = 0;
	
	PayType(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return this.value;
	}
	
	public String getClassName(PayType type)
	{
		String className = null;
		// Switches on the argument's value, not the receiver's; a value with no case gives null.
		switch(type.getValue())
		{
		    case 1:
		    	className = "com.peldevik.tools.CmgeHwPayUtil";
		    	break;
		    case 2:
		    	className = "com.peldevik.tools.CmgeVivoPayUtil";
		    	break;
		    case 3:
		    	className = "com.peldevik.tools.CmgeQooPayUtil";
		    	break;
		}
		return className;
	}
}
