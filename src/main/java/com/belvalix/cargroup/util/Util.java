package com.belvalix.cargroup.util;

import android.content.Context;

public final class Util {

	/**
	 * Width of the screen in pixels.
	 */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
