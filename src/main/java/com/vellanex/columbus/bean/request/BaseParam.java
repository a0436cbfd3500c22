/*
 * Serializable base class for request parameter beans; it adds nothing but its own
 * serialVersionUID, so subclasses get Serializable through it.
 */
package com.vellanex.columbus.bean.request;

import java.io.Serializable;

public class BaseParam implements Serializable {

    private static final long serialVersionUID = -576644236313834708L;
    
    
    
}
