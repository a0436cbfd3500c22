/*
 * Reuses the Smallclasses type nested in ClassroomResponse as the item type of its data list.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class SmallClassResponse extends BaseResult {
	public List<ClassroomResponse.Smallclasses> data;
}
