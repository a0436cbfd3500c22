/*
 * Group message request whose content wraps a single text string. The group and sender IDs are
 * long because the sample values exceed what an int can hold.
 */
package com.vellanex.columbus.bean.request;

public class ImsGroupMsgTextParam extends BaseParam {

    /**
     * groupId : 295974194548707328
     * fromId : 294005787669716992
     * fromType : 1
     * messageType : 0
     * messageContent : {"text":"hahhahahahah"}
     */

    public long groupId;
    public long fromId;
    public int fromType;
    public int messageType;
    public MessageContentText messageContent;

    /**
     * Static nested holder for the text, so it can be created without an outer message instance.
     */
    public static class MessageContentText {
        /**
         * text : hahhahahahah
         */

        public String text;
    }
}
