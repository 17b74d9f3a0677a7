// Stand-in for the host player framework: what the host app calls on a player plug-in it loads.
package com.ixraren.player;

import android.content.Context;

public interface PluginPlayer {
	int start(Context context);

	void stop();
}
