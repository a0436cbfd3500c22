/*
 * Wraps a single DarenLiveResponse.DarenLive record as data instead of a list.
 */
package com.vellanex.columbus.bean.response;

public class DarenLiveTalentshowinfoResponse extends BaseResult {
	public DarenLiveResponse.DarenLive data;
}
