// Stand-in for the host player framework: the base extensions, with the host's own translations.
package com.ixraren.player.media;

public abstract class DefaultMediaExtensions implements MediaExtensions {
	protected android.media.MediaPlayer mPlayer;

	public DefaultMediaExtensions(android.media.MediaPlayer player) {
		mPlayer = player;
	}

	@Override
	public String translateError(int[] err) {
		return err[0] + "/" + err[1];
	}

	@Override
	public void translateInfo(int[] info) {
	}
}
