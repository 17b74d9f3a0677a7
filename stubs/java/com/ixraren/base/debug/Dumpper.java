// Stand-in for the maker's base library (com.ixraren.base.debug): writes named values, one a line,
// going into Dumpable values, arrays and maps; a Binder value dumps itself to the descriptor.
package com.ixraren.base.debug;

import android.os.Binder;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Map;

public class Dumpper {
	private final FileDescriptor mFd;
	private final PrintWriter mWriter;
	private final String[] mArgs;
	private String mIndent = "";

	public Dumpper(FileDescriptor fd, PrintWriter writer, String[] args) {
		mFd = fd;
		mWriter = writer;
		mArgs = args;
	}

	public void dump(String name, Object value) {
		if (value instanceof Dumpable || value instanceof Map || (value != null && value.getClass().isArray())) {
			mWriter.println(mIndent + name + ":");
			String indent = mIndent;
			mIndent += "  ";
			if (value instanceof Dumpable) {
				((Dumpable) value).dump(this);
			} else if (value instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
					dump(String.valueOf(e.getKey()), e.getValue());
				}
			} else {
				for (int i = 0; i < Array.getLength(value); i++) {
					dump("[" + i + "]", Array.get(value, i));
				}
			}
			mIndent = indent;
		} else {
			mWriter.println(mIndent + name + ": " + value);
			if (value instanceof Binder) {
				mWriter.flush();
				((Binder) value).dump(mFd, mArgs);
			}
		}
	}
}
