package com.peldevik.reflex.tools;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers. getClass and doClassStaticMethod swallow failures and return null, while
 * newInstance, the property getters and the invoke methods throw.
 */
public class ReflexUtil 
{
	
	/**
	 * get class object
	 * @param className
	 * @return Class
	 */
	public static Class<?> getClass(String className)
	{
		
		// A null name returns at once. Any load failure is swallowed, so null covers both cases.
		if(className == null)return null;
		
		try 
		{
			 return  Class.forName(className);
		} 
		catch (Exception e) 
		{
			
		}
		
		return null;
	}
	
	/**
	 * get class wide method infor
	 *@param classtype
	 *@param methodName
	 *@param desc
	 *@return Class<?>
	 */
	private static Class<?>[]  getMethodInfo(String classtype,String methodName,int desc)
	{
		// Returns the parameter types of the first public method, inherited ones included, whose
		// name equals the trimmed methodName and whose parameter count equals desc. desc must be
		// positive, so zero-argument methods are never matched. getMethods order is unspecified,
		// so among overloads with the same count the winner is not fixed.
		if(classtype != null && methodName != null && desc > 0)
		{
			Class<?> clazz;
			try 
			{
				clazz = Class.forName(classtype);
				Method[] list = clazz.getMethods();
				 for(int i=0;i<list.length;i++)
				 {
					 String name = list[i].getName();
					 if(name.equals(methodName.trim()))
					 {
						 System.out.println("方法名称:" + name);
					    Class<?>[] types = list[i].getParameterTypes();
                        if(types!=null && desc ==types.length)
                        {
                        	return types;
                        }
					 }
				   
				 }
			} 
			catch (ClassNotFoundException e) 
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * get class super class method infor
	 *@param clazz
	 *@param methodName
	 *@param desc
	 *@return Class<?>
	 */
	private static Class<?>[]  getMethodInfo(Class<?> clazz,String methodName,int desc)
	{
		// Same search on an already loaded class. Here any exception is printed, not only
		// ClassNotFoundException.
		if(clazz != null && methodName != null && desc > 0)
		{
			try 
			{
				Method[] list = clazz.getMethods();
				 for(int i=0;i<list.length;i++)
				 {
					 String name = list[i].getName();
					 if(name.equals(methodName.trim()))
					 {
						 System.out.println("方法名称:" + name);
					    Class<?>[] types = list[i].getParameterTypes();
                        if(types!=null && desc ==types.length)
                        {
                        	return types;
                        }
					 }
				   
				 }
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * create default class instance
	 * @param className
	 * @return Object
	 * @throws Exception
	 */
	public static Object newInstance(String className)throws Exception
	{
		if(className == null)return null;
		// Requires a public no-argument constructor. A null name gives null rather than an
		// exception.
		return Class.forName(className).getConstructor().newInstance();
	}
	
	/**
	 * create class instance with parameters
	 * @param className
	 * @param pars
	 * @return Object
	 * @throws Exception
	 */
	public static Object newInstance(String className,Object[] pars)throws Exception
	{
		if(className == null)return null;
		Class<?> clazz = Class.forName(className);
		// Types come from each argument's runtime class, so a null element throws. An Integer
		// argument will not match an int parameter.
		Class[] types = new Class[pars.length];
		for(int i = 0,len = pars.length;i < len;i++)
		{
			types[i] = pars[i].getClass();
		}
		Constructor<?> cons = clazz.getConstructor(types);
		return cons.newInstance(pars);
	}
	
	/**
	 * get static field
	 * @param className
	 * @param fieldName
	 * @return Object
	 * @throws Exception
	 */
	public Object getStaticProperty(String className, String fieldName)throws Exception
	{
		if(className == null)return null;
		Class<?> clazz = Class.forName(className);
		Field field = clazz.getField(fieldName);
		// For a static field the object argument is ignored. An instance field throws here.
		return field.get(clazz);
	}
	
	/**
	 * get object property
	 * @param obj
	 * @param fieldName
	 * @return Object
	 * @throws Exception
	 */
	public Object getProperty(Object obj, String fieldName)throws Exception
	{
		Class<?> clazz = obj.getClass();
		// getField sees public fields only, inherited ones included.
		Field field = clazz.getField(fieldName);
		return field.get(obj);
	}
	/**
	 * invoke static method
	 * @param className
	 * @param methodName
	 * @param pars
	 * @return Object
	 */
	public static Object doClassStaticMethod(String className,String methodName,Object[] pars)
	{
		try 
		{
			Class<?> clazz = Class.forName(className);
			if(clazz != null)
			{
				Class[] types = new Class[pars.length];
				// When no method has that count, null types make getMethod look up the no-argument
				// overload. Every exception ends as null.
				Class<?>[] clz = getMethodInfo(className,methodName,pars.length);
				Method method = clazz.getMethod(methodName, clz);
				Object result = method.invoke(null, pars);
				return result;
			}
		}
		catch (Exception e) 
		{
			
		}
		return null;
	}
	
		/**
	 * invoke static method
	 * @param className
	 * @param methodName
	 * @param pars
	 * @return Object
	 * @throws Exception
	 */
	public static Object invokeStaticMethod(String className, String methodName, Object[] pars) throws Exception
	{
		Class<?> clazz = Class.forName(className);
		Class[] types = new Class[pars.length];
		// Same lookup as doClassStaticMethod, but exceptions propagate to the caller.
		Method method = clazz.getMethod(methodName, getMethodInfo(className, methodName, pars.length));
		Object result = method.invoke(null, pars);
		return result;
	}
	
	/**
	 * invoke default method
	 * @param obj
	 * @param methodName
	 * @return Object
	 * @throws Exception
	 */
	public static Object invokeMethod(Object obj, String methodName) throws Exception
	{
		Class<?> clazz = obj.getClass();
		// Matches only a public no-argument method, inherited ones included.
		Method method = clazz.getMethod(methodName);
		Object result = method.invoke(obj);
		return result;
	}
	
	/**
	 * invoke method
	 * @param obj
	 * @param methodName
	 * @param parType 参数类型
	 * @param pars 参数值
	 * @return Object
	 * @throws Exception
	 */
	public static Object invokeMethod(Object obj, String methodName,Class<?> parType,Object pars) throws Exception
	{
		Class<?> clazz = obj.getClass();
		// Needs an exact parameter type match, e.g. Application.class. The value is passed as the
		// single argument.
		Method method = clazz.getMethod(methodName,parType);
		Object result = method.invoke(obj, pars);
		return result;
	}
	

	/**
	 * invoke method
	 * @param obj
	 * @param methodName
	 * @param pars
	 * @return Object
	 * @throws Exception
	 */
	public static Object invokeMethod(Object obj, String methodName, Object[] pars) throws Exception
	{
		Class<?> clazz = obj.getClass();
		Class[] types = new Class[pars.length];
		// The overload is chosen by argument count only. With no match, null types select the
		// no-argument method, and invoke then throws for a non-empty pars.
		Method method = clazz.getMethod(methodName, getMethodInfo(obj.getClass(), methodName, pars.length));
		Object result = method.invoke(obj, pars);
		return result;
	}
	
	/**
	 * instance of
	 * @param obj
	 * @param classname
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	public static boolean isInstance(Object obj,Class<?>  classname)
	{
		// Returns true only for a non-null obj assignable to classname. A null classname throws.
		return classname.isInstance(obj);
	}
}
