/*
 * Response listing classrooms, each with display text, images, counts, pricing and status flags, a
 * share URL and a list of Smallclasses sessions. Both nested types are Serializable non-static
 * inner classes, so serializing either one also writes the enclosing ClassroomResponse, which
 * BaseResult keeps Serializable.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class ClassroomResponse extends BaseResult{
    public List<Classroom> data;

    /**
     * One classroom entry; isrecommend, needpay and status are plain int flags.
     */
    public class Classroom implements Serializable{
        /** 专家真名 **/
        public String _panelname;

        public int id;
        public String title;
        public String image;
        public String imagesmall;
        public String description;
        public int isrecommend;
        /** 观看人数 **/
        public int onlinenumber;
        public int capacity;
        public long createtime;
        public int type;
        public String url;
        /** 房间密码 **/
        public int password;
        public int needpay;
        public int status;
        /** 分享地址 **/
        public String url_share;
        public String descabstract;
        public String contentabstract;
        /**
         * Kept as long, unlike the int ids in the rest of this class.
         */
        public long im_theme_id;
        /**
         * Sessions of this classroom; each entry also carries its own classroom_id field.
         */
        public List<Smallclasses> smallclasses;
    }
    /**
     * One session with its consultant's id, names and abstract, plus start and stop times held as
     * long values.
     */
    public class Smallclasses implements Serializable{
        public int id;
        public String title;
        public int classroom_id;
        public int status;
        public int consultant_id;
        /** 专家化名 **/
        public String consultant_name;
        public long starttime;
        public long stoptime;
        /** 排序显示类型(先降序再升序) **/
        public int showtype;
        public String consultant_abstract;
        /** 专家真名 **/
        public String consultant_account;
    }
}
