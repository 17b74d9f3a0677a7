// Stand-in for the host app's GstMediaPlayer class, which the plug-in reaches by reflection for
// probe and joint: a plain rating and choice, not the host's own.
package com.ixraren.wallpaperplayer.media;

import android.text.TextUtils;

import com.ixraren.player.core.PlayInfo;
import com.ixraren.player.core.PlayPackage;
import com.ixraren.player.media.IMediaPlayerFactory;

import java.util.Map;

public class GstMediaPlayer {
	public static int probe(IMediaPlayerFactory factory, String url, Map<String, String> headers) {
		return TextUtils.isEmpty(url) ? 0 : factory.getCapQuality("com.ixraren.player.MAIN");
	}

	public static int probe(IMediaPlayerFactory factory, String url, String mimetype) {
		return probe(factory, url, (Map<String, String>) null);
	}

	public static PlayInfo joint(IMediaPlayerFactory factory, PlayPackage playPackage, PlayInfo playInfo, PlayInfo embeddedInfo) {
		return embeddedInfo != null ? embeddedInfo : playInfo;
	}
}
