// Stand-in for the player SDK's com.pelvador.live.Constants (not served by any registry): the text for a webinar watch status.
package com.pelvador.live;

public class Constants {

	public static String getStatusStr(int status) {
		switch (status) {
		case 1:
			return "直播中";
		case 2:
			return "直播尚未开始";
		case 3:
			return "直播已结束";
		default:
			return "暂时无法观看";
		}
	}
}
