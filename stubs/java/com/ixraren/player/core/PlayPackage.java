// Stand-in for the host player framework: a package of play infos (the host's own data, opaque here).
package com.ixraren.player.core;

public class PlayPackage {
}
