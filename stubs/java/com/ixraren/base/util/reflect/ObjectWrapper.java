// Stand-in for the maker's base library (com.ixraren.base.util.reflect): a value with the type that
// a reflective call declares for it.
package com.ixraren.base.util.reflect;

public class ObjectWrapper {
	final Class<?> mType;
	final Object mValue;

	public ObjectWrapper(Class<?> type, Object value) {
		mType = type;
		mValue = value;
	}
}
