// Stand-in for the maker's base library (com.ixraren.base.util.reflect): calls a class's static
// methods by name, giving null when the class or the method is missing.
package com.ixraren.base.util.reflect;

import android.util.Log;

import java.lang.reflect.Method;

public class ClassWrapper<T> {
	private static final String TAG = "ClassWrapper";
	private final Class<T> mClass;

	private ClassWrapper(Class<T> cls) {
		mClass = cls;
	}

	@SuppressWarnings("unchecked")
	public static ClassWrapper<?> wrap(String className) {
		try {
			return new ClassWrapper<Object>((Class<Object>) Class.forName(className));
		} catch (ClassNotFoundException e) {
			Log.w(TAG, "wrap " + className, e);
			return new ClassWrapper<Object>(null);
		}
	}

	public Object invoke(String methodName, Object[] args) {
		if (mClass == null) {
			return null;
		}
		Class<?>[] types = new Class<?>[args.length];
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = ((ObjectWrapper) args[i]).mType;
			values[i] = ((ObjectWrapper) args[i]).mValue;
		}
		try {
			Method method = mClass.getMethod(methodName, types);
			return method.invoke(null, values);
		} catch (ReflectiveOperationException e) {
			Log.w(TAG, "invoke " + methodName, e);
			return null;
		}
	}
}
