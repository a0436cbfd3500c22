/*
 * Response holding one data object with email, name, pass and an int id.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;

public class ClassZhiBo extends BaseResult{
    public ClassZhiBo1 data;

    public class ClassZhiBo1 implements Serializable{
        public String email;
        public String name;
        public String pass;
        public int id;
    }
}
