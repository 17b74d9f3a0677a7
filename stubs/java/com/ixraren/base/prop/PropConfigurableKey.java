// Stand-in for the maker's base library (com.ixraren.base.prop): a named, typed property key.
package com.ixraren.base.prop;

public class PropConfigurableKey<T> {
	private final String mName;

	public PropConfigurableKey(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
