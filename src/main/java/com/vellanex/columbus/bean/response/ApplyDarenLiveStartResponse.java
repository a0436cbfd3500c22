package com.vellanex.columbus.bean.response;

/**
 * The sample shows a thirteen-digit startTime and a null endTime.
 */
public class ApplyDarenLiveStartResponse extends BaseResult {

    /**
     * _id : 1
     * talentShowId : 31
     * startTime : 1476174836064
     * endTime : null
     * wonderfulRange : null
     * previewImage : http://192.168.1.5/image2/20160707221546386132.jpg
     * enableDanmu : 1
     * customerid : 1
     */

    public DarenLiveResponse.DarenLive data;

}
