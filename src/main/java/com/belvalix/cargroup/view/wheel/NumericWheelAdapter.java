/*
 * Builds the text items for a number wheel, each padded to two digits.
 */
package com.belvalix.cargroup.view.wheel;

import android.content.Context;

/**
 * The numbers min to max, two digits each.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	public NumericWheelAdapter(Context context, int min, int max) {
		super(context, numbers(min, max));
	}

	private static String[] numbers(int min, int max) {
		String[] items = new String[max - min + 1];
		for (int i = 0; i < items.length; i++) {
			// For example, min 0 and max 59 give 60 items, "00" to "59", so the index is the value
			// minus min; three-digit numbers print unpadded.
			items[i] = String.format("%02d", min + i);
		}
		return items;
	}
}
