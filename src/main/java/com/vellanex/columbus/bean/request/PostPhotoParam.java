/*
 * Photo upload parameters: user id and userkey, a file suffix, a photo string and a java.io.File,
 * which is itself Serializable.
 */
package com.vellanex.columbus.bean.request;

import java.io.File;

public class PostPhotoParam extends BaseParam {

    private static final long serialVersionUID = 8287860167869575010L;

    public int id;
    public String userkey;
    public String suffix;
    public String photo;
    public File file;

}
