package com.belvalix.cargroup.view.wheel;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * The days around a given one, each row tagged with its day as yyyy-MM-dd.
 */
public class DayArrayAdapter extends ArrayWheelAdapter<String> {
	/** Days shown before and after the given one. */
	private static final int DAYS = 30;

	public DayArrayAdapter(Context context, Calendar day) {
		super(context, days(day));
	}

	private static String[] days(Calendar day) {
		String[] items = new String[2 * DAYS + 1];
		Calendar c = (Calendar) day.clone();
		c.add(Calendar.DAY_OF_MONTH, -DAYS);
		for (int i = 0; i < items.length; i++) {
			items[i] = DateFormat.format("yyyy-MM-dd", c).toString();
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return items;
	}

	/**
	 * Index of the given day.
	 */
	public int getToday() {
		return DAYS;
	}

	@Override
	public View getItem(int index, ViewGroup parent) {
		View v = super.getItem(index, parent);
		v.setTag(items[index]);
		return v;
	}
}
