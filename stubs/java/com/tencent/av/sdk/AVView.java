// Stand-in for the Tencent AV SDK's AVView (not served by any registry): which picture of a member is asked for.
package com.tencent.av.sdk;

public class AVView {
	public int videoSrcType;
	public int viewSizeType;
}
