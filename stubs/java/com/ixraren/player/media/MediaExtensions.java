// Stand-in for the host player framework: what the host asks of a player beyond android.media.MediaPlayer.
package com.ixraren.player.media;

import com.ixraren.player.core.PlayInfo;
import com.ixraren.player.core.PlayPackage;

import java.util.Map;

public interface MediaExtensions {
	String translateError(int[] err);

	void translateInfo(int[] info);

	String[] getCaps();

	PlayInfo joint(PlayPackage playPackage, PlayInfo playInfo, PlayInfo embeddedInfo);

	boolean switchSource(String url, Map<String, String> headers, int index);

	long getLiveBaseTime();
}
