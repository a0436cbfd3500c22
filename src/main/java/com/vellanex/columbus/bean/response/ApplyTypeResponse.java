/*
 * Response that extends BaseResult's result and msg with a list of entries, each holding an id, a
 * name and a state.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class ApplyTypeResponse extends BaseResult{

    public List<ApplyTypeResponse1> data;

    public class ApplyTypeResponse1{
        public int id;
        public String name;
        public int state;
    }
}
