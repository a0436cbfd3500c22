// Stand-in for the player SDK's TimeRange (not served by any registry): a range of available media; the app only names the type.
package com.pelvador.playersdk.player;

public class TimeRange {
}
