// Stand-in for the maker's base library (com.ixraren.base.prop): property values by key name, parcelable.
package com.ixraren.base.prop;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.util.HashMap;

public class PropertySet implements Parcelable {
	private final HashMap<String, Object> mProps = new HashMap<String, Object>();

	public <T> void setProp(PropConfigurableKey<T> key, T value) {
		mProps.put(key.getName(), value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getProp(PropConfigurableKey<T> key) {
		return (T) mProps.get(key.getName());
	}

	public <T> T getProp(PropConfigurableKey<T> key, T def) {
		T value = getProp(key);
		return value == null ? def : value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(mProps);
	}

	/** Rebuilds a set of the given class, with its values, from a parcel. */
	public static class PropertySetCreator<T extends PropertySet> implements Parcelable.Creator<T> {
		private final Class<T> mClass;

		private PropertySetCreator(Class<T> cls) {
			mClass = cls;
		}

		public static <T extends PropertySet> Parcelable.Creator<T> get(Class<T> cls) {
			return new PropertySetCreator<T>(cls);
		}

		@Override
		public T createFromParcel(Parcel source) {
			try {
				T set = mClass.getDeclaredConstructor().newInstance();
				source.readMap(((PropertySet) set).mProps, mClass.getClassLoader());
				return set;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public T[] newArray(int size) {
			return (T[]) Array.newInstance(mClass, size);
		}
	}
}
