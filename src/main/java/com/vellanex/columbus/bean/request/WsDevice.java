/*
 * Plain record of the name, mac and type strings; it does not extend BaseParam.
 */
package com.vellanex.columbus.bean.request;

public class WsDevice {
    public String name;
    public String mac;
    public String type;
}
