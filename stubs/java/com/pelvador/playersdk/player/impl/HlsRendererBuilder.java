// Stand-in for the player SDK's HlsRendererBuilder (not served by any registry): where and how the player reads its stream.
package com.pelvador.playersdk.player.impl;

import android.content.Context;

public class HlsRendererBuilder {
	final Context context;
	final String userAgent;
	final String url;

	public HlsRendererBuilder(Context context, String userAgent, String url) {
		this.context = context;
		this.userAgent = userAgent;
		this.url = url;
	}
}
