// Stand-in for the host player framework: what is to be played (the host's own data, opaque here).
package com.ixraren.player.core;

public class PlayInfo {
}
