// Stand-in for GStreamer's Java entry (org.freedesktop.gstreamer.GStreamer): init readies the engine,
// and engineInit fails until it has.
package org.freedesktop.gstreamer;

import android.content.Context;

public class GStreamer {
	private static Context sContext;

	/**
	 * This stub only keeps the context, while GStreamer's init sets up the native engine.
	 */
	public static void init(Context context) throws Exception {
		sContext = context;
	}

	public static void engineInit() throws Exception {
		if (sContext == null) {
			throw new IllegalStateException("GStreamer.init has not run");
		}
	}
}
