/*
 * On start, registers a GstMediaPlayer factory under the name "gstplayer" when a factory reports
 * support, and otherwise calls its unregisterAll; start always returns 0 and stop does nothing.
 */
package com.ixraren.gstplayer;

import android.content.Context;

import com.ixraren.player.PluginPlayer;
import com.ixraren.player.media.MediaPlayerFactory;

@SuppressWarnings("unused")
public class Plugin implements PluginPlayer {

	@Override
	public int start(Context context) {
		GstMediaPlayer.Factory factory = new GstMediaPlayer.Factory(context);
		if (factory.isSupport()) {
			MediaPlayerFactory.register("gstplayer", new GstMediaPlayer.Factory(context));
		} else {
			factory.unregisterAll();
		}
		return 0;
	}

	@Override
	public void stop() {
	}

}
