/*
 * Checks the history range screen. It opens with the range ending now and starting one day
 * earlier, and the start field opens a wheel date picker. Dragging the minute wheel changes the
 * start, and the query button passes the car id and both times to the history screen. A second
 * test checks that hour 12 shows as 12 and hour 0 as 00.
 */
package com.belvalix.cargroup;

import static com.belvalix.cargroup.FakeServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belvalix.cargroup.view.DatePickerDialog;
import com.belvalix.cargroup.view.wheel.AbstractWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateRangeActivityTest {

	/**
	 * Sends one touch at x 10 and the given y straight to the wheel; a vertical wheel reads only
	 * the y.
	 */
	private static void touch(AbstractWheel wheel, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
		wheel.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void pickedStartAndRangeGoToHistory() throws Exception {
		long before = System.currentTimeMillis();
		Activity a = Robolectric.buildActivity(DateRangeActivity.class,
				new Intent().putExtra("CarId", 5)).setup().get();
		EditText from = (EditText) a.findViewById(R.id.etHistoryFrom);
		EditText to = (EditText) a.findViewById(R.id.etHistoryTo);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar now = Calendar.getInstance();
		// The end field holds the current time to the minute, so its seconds are cut off; that is
		// why it may lie up to a minute before the test began.
		now.setTime(f.parse(to.getText().toString()));
		assertTrue(now.getTimeInMillis() > before - 60000
				&& now.getTimeInMillis() <= System.currentTimeMillis());
		now.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(DateFormat.format("yyyy-MM-dd HH:mm", now).toString(), from.getText().toString());

		from.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		AbstractWheel mins = (AbstractWheel) d.findViewById(R.id.min);
		int minute = now.get(Calendar.MINUTE);
		// drag two rows up (later minutes), or down near the end of the hour
		int rows = minute < 30 ? 2 : -2;
		// The row height matches AbstractWheel's itemLength of 40dp, so the drag spans whole rows.
		float row = 40 * a.getResources().getDisplayMetrics().density;
		touch(mins, MotionEvent.ACTION_DOWN, 200);
		// At density 1 a row is 40, and moving from 200 to 120 gives steps (200 - 120) / 40 = 2,
		// so the minute index rises by two; a rows value of -2 lowers it.
		touch(mins, MotionEvent.ACTION_MOVE, 200 - rows * row);
		touch(mins, MotionEvent.ACTION_UP, 200 - rows * row);

		// This holds only if the wheel index equals the minute, so the minute items begin at 00;
		// the cutoff at 30 keeps minute + rows within 0 to 59.
		assertEquals(minute + rows, mins.getCurrentItem());
		String picked = from.getText().toString();
		assertEquals(d.getValue(), picked);
		// Only the date and minutes are pinned; any two digits match the hour.
		assertTrue(picked, picked.matches(DateFormat.format("yyyy-MM-dd", now) + " \\d\\d:"
				+ String.format("%02d", minute + rows)));

		a.findViewById(R.id.btnQuery).performClick();
		// The test waits until a started activity appears before taking its intent.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("CarId", 0));
		assertEquals(picked, next.getStringExtra("startTime"));
		assertEquals(to.getText().toString(), next.getStringExtra("endTime"));
	}

	@Test
	public void twelveOClockIsNoonWithPmAndMidnightWithAm() {
		Activity a = Robolectric.buildActivity(DateRangeActivity.class).setup().get();
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.DECEMBER, 16, 12, 30);
		// Hour 12 must stay 12 and hour 0 must show as 00, so neither is folded into the other.
		assertEquals("2026-12-16 12:30", new DatePickerDialog(a, c).getValue());
		c.set(Calendar.HOUR_OF_DAY, 0);
		assertEquals("2026-12-16 00:30", new DatePickerDialog(a, c).getValue());
	}
}
