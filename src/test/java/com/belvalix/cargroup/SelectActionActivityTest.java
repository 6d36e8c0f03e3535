/*
 * Opens SelectActionActivity for car 3 after a saved login, against a FakeServer that answers the
 * car, its position and commands, and checks the car text, the ten action rows and the form each
 * confirmed command posts. choose() finds an action by its label and clicks it, find() digs the
 * SeekBar or EditText out of the dialog, and confirm() presses OK, waits for the toast and returns
 * the first order_send form. Other tests hold answers on latches or make requests fail, to check
 * which thread does the work and that failures crash nothing.
 */
package com.belvalix.cargroup;

import static com.belvalix.cargroup.FakeServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class SelectActionActivityTest {
	static final String CAR = "{\"success\":true,\"data\":{\"carID\":3,\"carNO\":\"AB-123\",\"machineNO\":\"M-77\"}}";
	/**
	 * speed 42 is expected as the speed limit's starting value; la and lo are expected in the car
	 * text unconverted.
	 */
	static final String POS = "{\"success\":true,\"data\":[{\"positionID\":9,\"carID\":3,\"speed\":42,"
			+ "\"la\":39912345,\"lo\":116345678,\"gpsTime_str\":\"2026-12-16 08:00\",\"direction\":\"90\"}]}";

	FakeServer server;
	Activity a;
	ListView actions;

	/** The app's state after a login as alice, then the car's screen opened for car 3. */
	static Activity open(Class<? extends Activity> screen) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.edit().putString("userJson", LoginActivityTest.USER_JSON).commit();
		return Robolectric.buildActivity(screen, new Intent().putExtra("CarId", 3)).setup().get();
	}

	@Before
	public void setUp() throws Exception {
		// order_send succeeds only when the posted carid is 3.
		server = new FakeServer().on("cars_get2", CAR).on("querygpsdata2", POS)
				.on("order_send", r -> "3".equals(r.form.get("carid"))
						? "{\"success\":true}" : "{\"success\":false}").start();
		a = open(SelectActionActivity.class);
		actions = (ListView) a.findViewById(R.id.lvSelectActions);
		TextView info = (TextView) a.findViewById(R.id.tvCarInfo);
		// The car text is filled from server answers that come back on other threads, so setup
		// waits until it is non-empty.
		waitFor(() -> info.getText().length() > 0);
	}

	@After
	public void tearDown() {
		a.finish();
		server.stop();
	}

	private AlertDialog choose(int action) {
		return choose(a, action);
	}

	private static AlertDialog choose(Activity a, int action) {
		ListView actions = (ListView) a.findViewById(R.id.lvSelectActions);
		for (int i = 0; i < actions.getAdapter().getCount(); i++) {
			// A fresh row is built for each index just to read its label; if no label matches, the
			// AssertionError names the missing one.
			View row = actions.getAdapter().getView(i, null, actions);
			if (((TextView) row.findViewById(R.id.id_treenode_label)).getText()
					.equals(a.getString(action))) {
				actions.performItemClick(row, i, i);
				// The latest dialog the app showed is returned when it is an AlertDialog,
				// otherwise null.
				Dialog shown = ShadowDialog.getLatestDialog();
				return shown instanceof AlertDialog ? (AlertDialog) shown : null;
			}
		}
		throw new AssertionError("no action " + a.getString(action));
	}

	/**
	 * Depth-first, returning the first match in child order or null; dialog content is searched by
	 * type because the test knows no ids.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private Map<String, String> confirm(AlertDialog d) throws Exception {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The command goes out off the main thread, so the toast marks its answer; only the first
		// order_send form is returned.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return server.of("order_send").get(0).form;
	}

	@Test
	public void showsTheCarAndTenActions() {
		String info = ((TextView) a.findViewById(R.id.tvCarInfo)).getText().toString();
		// Lines end in \r\n, and speed, la and lo share the last line, separated by spaces.
		assertEquals(a.getString(R.string.ci_carID) + "3\r\n" + a.getString(R.string.ci_carNO)
				+ "AB-123\r\n" + a.getString(R.string.ci_machineNO) + "M-77\r\n"
				+ a.getString(R.string.ci_speed) + "42 " + a.getString(R.string.ci_la) + "39912345 "
				+ a.getString(R.string.ci_lo) + "116345678", info);
		assertEquals("carid=3", server.of("cars_get2").get(0).query);
		assertEquals(10, actions.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			TextView label = (TextView) actions.getAdapter().getView(i, null, actions)
					.findViewById(R.id.id_treenode_label);
			// Index 0 of getCompoundDrawables is the left drawable, so each row must show an icon
			// there.
			assertNotNull(label.getCompoundDrawables()[0]);
		}
	}

	@Test
	public void confirmedOilOffSendsCmdTwoWithoutValue() throws Exception {
		Map<String, String> form = confirm(choose(R.string.oil0));
		assertEquals(a.getString(R.string.ok), ShadowToast.getTextOfLatestToast());
		assertEquals("alice", form.get("username"));
		assertEquals("3", form.get("carid"));
		assertEquals("2", form.get("cmd"));
		assertFalse(form.containsKey("value"));
		assertFalse(form.containsKey("msg"));
	}

	/** An answer that waits until the test lets it go, and counts the waits that ran out. */
	private static Function<FakeServer.Request, String> held(CountDownLatch go, List<String> late,
			String json) {
		// Waits at most 3 seconds on the latch and then answers anyway; a timeout adds the action
		// to late. No executor is set, so HttpServer handles exchanges on its one dispatcher
		// thread, and a held answer delays every request behind it.
		return r -> {
			try {
				if (!go.await(3, TimeUnit.SECONDS)) {
					late.add(r.action);
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			return json;
		};
	}

	@Test
	public void intervalSendsItsSecondsThenPollsThePositionOffTheMainThread() throws Exception {
		List<String> late = new CopyOnWriteArrayList<String>();
		CountDownLatch sent = new CountDownLatch(1), polled = new CountDownLatch(1);
		server.on("order_send", held(sent, late, "{\"success\":true}"))
				.on("querygpsdata2", held(polled, late, POS));
		AlertDialog d = choose(R.string.interval);
		// A progress of 4 is expected to go out as value 5 with cmd 4, and the position to be
		// polled every 5 seconds.
		find(d.getWindow().getDecorView(), SeekBar.class).setProgress(4);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted before another action is picked.
		shadowOf(Looper.getMainLooper()).idle();
		// another action is picked while the interval command is on its way
		choose(R.string.locate).dismiss();
		sent.countDown();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		Map<String, String> form = server.of("order_send").get(0).form;
		assertEquals("4", form.get("cmd"));
		assertEquals("5", form.get("value"));
		int asked = server.of("querygpsdata2").size();
		// Four seconds of looper time must bring no new poll, and the fifth second brings one; if
		// the poll ran on the main looper, idleFor would block in the held answer until its
		// 3-second wait ran out, and late would not be empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(asked, server.of("querygpsdata2").size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		polled.countDown();
		// The poll is recorded before its held answer returns, so the count rises as soon as the
		// request arrives.
		waitFor(() -> server.of("querygpsdata2").size() == asked + 1);
		assertEquals("[]", late.toString());
	}

	@Test
	public void aCarOrPositionTheServerCannotGiveCrashesNothing() throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// Exceptions on worker threads reach the default handler, so it is swapped for one that
		// collects them and is restored in finally.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			// the position request fails (no answer), the car is there
			server.on("querygpsdata2", "");
			Activity b = open(SelectActionActivity.class);
			// Two polls: one from the screen built in setUp and one from b; the 300 ms sleep gives
			// b's worker time to handle the empty answer.
			waitFor(() -> server.of("querygpsdata2").size() == 2);
			Thread.sleep(300);
			AlertDialog d = choose(b, R.string.limit);
			// Without a position, the limit is expected to start at 0.
			assertEquals(0, find(d.getWindow().getDecorView(), SeekBar.class).getProgress());
			// the car request fails too: the actions wait for a car
			server.on("cars_get2", "");
			Activity c = open(SelectActionActivity.class);
			// The third poll shows c has asked for its position; choosing track is then expected
			// to start nothing.
			waitFor(() -> server.of("querygpsdata2").size() == 3);
			Thread.sleep(300);
			choose(c, R.string.track);
			assertNull(shadowOf(c).getNextStartedActivity());
			assertEquals("[]", crashes.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void speedLimitStartsAtTheCarsSpeedAndSendsIt() throws Exception {
		AlertDialog d = choose(R.string.limit);
		// The limit dialog starts at the car's speed from POS and sends it unchanged with cmd 0.
		assertEquals(42, find(d.getWindow().getDecorView(), SeekBar.class).getProgress());
		Map<String, String> form = confirm(d);
		assertEquals("0", form.get("cmd"));
		assertEquals("42", form.get("value"));
	}

	@Test
	public void messageIsSentAsCmd59WithItsText() throws Exception {
		AlertDialog d = choose(R.string.setmessage);
		// The dialog's text field goes out as msg with cmd 59 and no value.
		find(d.getWindow().getDecorView(), EditText.class).setText("come back");
		Map<String, String> form = confirm(d);
		assertEquals("59", form.get("cmd"));
		assertEquals("come back", form.get("msg"));
		assertFalse(form.containsKey("value"));
	}

	@Test
	public void refusedCommandToastsError() throws Exception {
		// Replaces the order_send answer registered in setUp.
		server.on("order_send", "{\"success\":false}");
		confirm(choose(R.string.locate));
		assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.of("order_send").get(0).form.get("cmd"));
		// A refused command is sent exactly once, as cmd 1 for locate.
		assertTrue(server.of("order_send").size() == 1);
	}
}
