/*
 * Turns dump arguments into the path segments that follow a --path= prefix, returning null when
 * none remain.
 */
package com.ixraren.gstplayer.util;

import android.text.TextUtils;

import com.ixraren.base.debug.Log;

public class DumpUtil {
	private static final String TAG = "DumpUtil";

	/**
	 * Example: ["--path=/Player", "player/rules/a"] gives parent "player", remainder "/rules/a"
	 * and result {"rules", "a"}. Arguments before --path are ignored, matching is case-sensitive
	 * against the lowered path, and the last matching argument wins.
	 */
	public static String[] convertDumpperArgs(String[] dumpperArgs) {
		String parent = "";
		String last = "";
		for (String str : dumpperArgs) {
			Log.d(TAG, "str = " + str);
			if (str.startsWith("--path=")) {
				parent = str.substring("--path=".length()).toLowerCase();
				if (parent.startsWith("/")) {
					parent = parent.substring(1);
				}
				Log.d(TAG, "path = " + parent);
			} else if (!TextUtils.isEmpty(parent)) {
				if (str.startsWith(parent)) {
					last = str.substring(parent.length());
					Log.d(TAG, "args = " + last);
				}
			}
		}

		if (last.startsWith("/")) {
			last = last.substring(1);
		}
		String[] args = last.split("/");
		// only the first segment decides whether there are arguments
		if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
			return args;
		}

		return null;
	}

}
