/*
 * Group message request whose content is a picture, given by a URL and a thumbnail. The group and
 * sender IDs use long, like the other group message params.
 */
package com.vellanex.columbus.bean.request;

public class ImsGroupMsgPictureParam extends BaseParam {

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
    public MessageContentPicture messageContent;

    /**
     * Static nested, so it can be built on its own and assigned to messageContent.
     */
    public static class MessageContentPicture {
        public String url;
        public String thumbnail;
    }
}
