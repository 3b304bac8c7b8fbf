/*
 * Calls a public method by name through reflection: a static method of a class looked up by name,
 * or an instance method of a given object. Load asks getParamTypes for the parameter types of the
 * last public method with that name, then resolves and invokes that exact signature, logging
 * failures and returning null.
 */
package com.zero.base;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 动态调用对象的参数方法.
 * 
 * 
 * 结合低级的 getParamTypes 方法共同调用对象的动态方法.
 * 
 * 
 */
public class LoadMethodEx {

	private static final String LogTag = "LoadMethodEx ERROR";

	/**
	 * 对象调用确定参数的方法下，因为目前暂时用于 反射调用 函数，暂时仅处理子类重载方法，基本数据类型和 数组动态赋值逻辑尚未做处理。
	 * 
	 * @param lpClassName
	 *            类名，如果为 null，那么直接调用Obj的方法.
	 * @param lpMethod
	 *            方法名
	 * @param arr
	 *            动态参数
	 * @param obj
	 *            类对象
	 * @return 方法返回值
	 */
	public static Object Load(String lpClassName, String lpMethod, Object[] arr, Object obj) {
		Object resultobj = null;
		Class cl = null;
		if (lpClassName != null) {
			try {
				cl = Class.forName(lpClassName);
				// With a class name, invoke gets a null target, which works only for static
				// methods.
				obj = null;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				obj = null;
				return resultobj;
			}
		} else {
			// obj must be non-null here, or getClass throws.
			cl = obj.getClass();
		}

		Class[] parametersType = getParamTypes(cl, lpMethod);
		try {
			Method m = cl.getMethod(lpMethod, parametersType);
			m.setAccessible(true);

			try {
				// Void methods also return null, so null alone does not signal failure.
				resultobj = m.invoke(obj, arr);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Log.e(LoadMethodEx.LogTag, "方法访问异常:" + lpMethod);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Log.e(LoadMethodEx.LogTag, "方法参数异常:" + lpMethod);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				Log.e(LoadMethodEx.LogTag, "调用目标异常:" + lpMethod);
			}

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e(LoadMethodEx.LogTag, "调用了不存在的方法或者参数个数错误.:" + lpMethod);
		}
		return resultobj;
	}

	/**
	 * 处理动态方法参数. 主要用于 子类向父类强制转型的函数处理,如果出现 子类重载的比父类复杂的情况，此方法返回的最后一个目标参数列表。
	 * 
	 * @param systemClass
	 *            系统类型
	 * @param methodname
	 *            方法名称
	 * @return 返回该系统类型的该方法名称下的最后一个参数【子类与父类不应该出现对应关系】(如果系统类型下面存在相同的多个参数，那只会返回最后一个)
	 */
	public static Class[] getParamTypes(Class systemClass, String methodname) {
		Class[] objParams = null;
		Method[] allMethods = systemClass.getMethods();

		// Each overload with the same name overwrites objParams, so the one getMethods lists last
		// wins, and that order is unspecified.
		for (int i = 0; i < allMethods.length; i++) {
			if (allMethods[i].getName().equals(methodname)) {
				objParams = allMethods[i].getParameterTypes();
			}
		}
		return objParams;
	}
}
