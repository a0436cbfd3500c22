// Stand-in for the player SDK's chunk.Format (not served by any registry): a media format; the app only names the type.
package com.pelvador.playersdk.player.chunk;

public class Format {
}
