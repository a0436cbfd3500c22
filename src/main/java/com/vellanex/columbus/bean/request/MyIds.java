/*
 * Request that carries a list of integer IDs; the IDs are boxed Integer because generic lists need
 * objects.
 */
package com.vellanex.columbus.bean.request;

import java.util.List;

public class MyIds extends BaseParam{
    public List<Integer> ids;
}
