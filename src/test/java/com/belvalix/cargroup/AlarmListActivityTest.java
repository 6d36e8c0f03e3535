/*
 * Checks the alarm list screen against a fake server. The screen loads the car, asks querygpsdata
 * for that car's alarms and shows one row per alarm, and the query button handles every listed
 * alarm at once. The querygpsdata reply is rebuilt from open on each request, so alarms removed by
 * alarm_handle drop out of the next answer.
 */
package com.belvalix.cargroup;

import static com.belvalix.cargroup.FakeServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.format.DateFormat;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.cargroup.util.SysPara;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmListActivityTest {
	FakeServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsOpenAlarmsAndHandlesThemAll() throws Exception {
		// A resizable list is needed because the alarm_handle reply removes ids from it; a list
		// from Arrays.asList alone cannot shrink.
		List<String> open = new ArrayList<String>(Arrays.asList("7", "12"));
		long t = 1765872000000L;
		server = new FakeServer().on("cars_get2", SelectActionActivityTest.CAR)
				.on("querygpsdata", r -> {
					StringBuilder sb = new StringBuilder("{\"success\":true,\"alarmlist\":[");
					for (String id : open) {
						// A comma goes before every entry except the first, giving two objects for
						// ids 7 and 12.
						sb.append(id.equals(open.get(0)) ? "" : ",").append("{\"alarmID\":").append(id)
								.append(",\"carID\":3,\"alarm\":\"Alarm ").append(id)
								.append("\",\"gpsTime\":new UtcDate(").append(t).append(")}");
					}
					return sb.append("]}").toString();
				}).on("alarm_handle", r -> {
					open.removeAll(Arrays.asList(r.form.get("alarmid").split(",")));
					return "{\"success\":true}";
				}).start();
		Activity a = SelectActionActivityTest.open(AlarmListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lvAlarmList);
		// The test waits here because the list gets its adapter only after the answer arrives.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("3", server.of("querygpsdata").get(0).form.get("carid"));
		assertEquals(2, list.getAdapter().getCount());
		TextView time = (TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.id_treenode_label_count);
		TextView name = (TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.id_treenode_label);
		assertEquals("Alarm 12", name.getText().toString());
		// The row's count slot carries the alarm time, formatted with SysPara.Format_Date from the
		// gpsTime milliseconds.
		assertEquals(DateFormat.format(SysPara.Format_Date, t).toString(), time.getText().toString());

		a.findViewById(R.id.btnQueryAlarm).performClick();
		// With every alarm handled the next answer is empty and the list loses its adapter; the
		// second querygpsdata request asserted below is that reload.
		waitFor(() -> list.getAdapter() == null);
		assertEquals("7,12", server.of("alarm_handle").get(0).form.get("alarmid"));
		assertEquals(2, server.of("querygpsdata").size());
	}
}
