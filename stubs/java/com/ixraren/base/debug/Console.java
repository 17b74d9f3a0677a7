// Stand-in for the maker's base library debug console (com.ixraren.base.debug): keeps modules by name.
package com.ixraren.base.debug;

import java.util.HashMap;
import java.util.Map;

public class Console {
	private static final Console sInstance = new Console();
	private final Map<String, Dumpable> mModules = new HashMap<String, Dumpable>();

	public static Console getInstance() {
		return sInstance;
	}

	public synchronized void registerModule(String name, Dumpable module) {
		mModules.put(name, module);
	}
}
