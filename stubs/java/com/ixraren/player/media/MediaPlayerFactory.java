// Stand-in for the host player framework: the host's registry of player factories by name.
package com.ixraren.player.media;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayerFactory {
	private static final Map<String, IMediaPlayerFactory> sFactories = new HashMap<String, IMediaPlayerFactory>();

	public static synchronized void register(String name, IMediaPlayerFactory factory) {
		sFactories.put(name, factory);
	}

	public static synchronized IMediaPlayerFactory get(String name) {
		return sFactories.get(name);
	}
}
