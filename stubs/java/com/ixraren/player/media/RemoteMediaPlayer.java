// Stand-in for the host player framework: the base of factories whose players the host may run.
package com.ixraren.player.media;

import android.content.Context;

public class RemoteMediaPlayer {
	public abstract static class Factory implements IMediaPlayerFactory {
		public Factory(Context context) {
		}

		@Override
		public abstract MediaPlayer create();
	}
}
