// Stand-in for the maker's base library (com.ixraren.base.prop): keeps the registered contexts and
// their property sets.
package com.ixraren.base.prop;

import java.util.HashMap;
import java.util.Map;

public class PropertyManager {
	private static final PropertyManager sInstance = new PropertyManager();
	private final Map<String, Object> mContexts = new HashMap<String, Object>();
	private final Map<Object, Map<String, PropertySet>> mSets = new HashMap<Object, Map<String, PropertySet>>();

	public static PropertyManager getInstance() {
		return sInstance;
	}

	public synchronized void registerContext(String name, Object context) {
		mContexts.put(name, context);
	}

	public synchronized void register(Object context, String name, PropertySet set) {
		Map<String, PropertySet> sets = mSets.get(context);
		if (sets == null) {
			sets = new HashMap<String, PropertySet>();
			mSets.put(context, sets);
		}
		sets.put(name, set);
	}

	public synchronized void unregister(Object context, String name) {
		Map<String, PropertySet> sets = mSets.get(context);
		if (sets != null) {
			sets.remove(name);
		}
	}

	public synchronized void unregisterContext(Object context) {
		mContexts.values().remove(context);
		mSets.remove(context);
	}
}
