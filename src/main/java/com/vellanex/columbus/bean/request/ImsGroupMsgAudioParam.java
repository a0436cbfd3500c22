/*
 * Group message request whose content is an audio clip, given by URL and a long duration. Group
 * and sender IDs are long because sample IDs such as 295974194548707328 are far beyond the int
 * range.
 */
package com.vellanex.columbus.bean.request;

public class ImsGroupMsgAudioParam extends BaseParam {

    /**
     * groupId : 295974194548707328
     * fromId : 294005787669716992
     * fromType : 1
     * messageType : 0
     */

    public long groupId;
    public long fromId;
    public int fromType;
    public int messageType;
    public MessageContentAudio messageContent;

    /**
     * Static nested, so an instance can be created without an enclosing ImsGroupMsgAudioParam.
     */
    public static class MessageContentAudio {
        /**
         * duration : 12345
         */

        public String url;
        public long duration;
    }
}
