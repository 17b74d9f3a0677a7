// Stand-in for the host player framework: what the host calls on a player factory.
package com.ixraren.player.media;

import com.ixraren.base.prop.PropertySet;

import java.util.Map;

public interface IMediaPlayerFactory {
	String getDisplayName();

	String[] getStaticCaps();

	int getCapQuality(String cap);

	PropertySet getConfigSet();

	int probe(String url, Map<String, String> headers);

	int probe(String url, String mimetype);

	void startLocal();

	MediaPlayer create();

	MediaExtensions getExtensions(android.media.MediaPlayer player);
}
