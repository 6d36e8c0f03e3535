/*
 * Drives LoginActivity through Robolectric against a FakeServer whose loginapp answer depends on
 * the posted password, then checks the toast, the saved preferences, the next screen and the
 * requests that reached the server.
 */
package com.belvalix.cargroup;

import static com.belvalix.cargroup.FakeServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.belvalix.cargroup.util.SysPara;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * The success answer; the tests expect it stored verbatim under userJson, and its username and
	 * userpass are what a later start is expected to put in the form.
	 */
	static final String USER_JSON = "{\"success\":true,\"data\":{\"userid\":\"alice\",\"users\":"
			+ "[{\"username\":\"alice\",\"userpass\":\"pw1\"}]}}";

	FakeServer server;

	@Before
	public void setUp() throws Exception {
		// Only a userpass field of pw1 succeeds; any other value, or none, gets success false.
		server = new FakeServer().on("loginapp",
				r -> "pw1".equals(r.form.get("userpass")) ? USER_JSON : "{\"success\":false}")
				.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * setup() takes the activity through create, start and resume before the fields are filled and
	 * the button is clicked.
	 */
	private Activity login(String name, String pass) {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.etLoginName)).setText(name);
		((EditText) a.findViewById(R.id.etPassword)).setText(pass);
		a.findViewById(R.id.btnLogin).performClick();
		return a;
	}

	@Test
	public void rightPasswordStoresUserAndOpensCarList() throws Exception {
		Activity a = login("alice", "pw1");
		// The login answer arrives on another thread, so the test waits; peek leaves the intent
		// for getNextStartedActivity to take.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CarListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(USER_JSON, a.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("userJson", null));
		assertEquals("alice", server.of("loginapp").get(0).form.get("username"));
	}

	@Test
	public void emptyPasswordToastsMustAndSendsNothing() throws Exception {
		Activity a = login("alice", "");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.must), ShadowToast.getTextOfLatestToast());
		// An empty password must be rejected before any request reaches the server.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void wrongPasswordToastsError() throws Exception {
		Activity a = login("alice", "bad");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		// A refused login must neither open the next screen nor save the answer.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(a.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("userJson", null));
	}

	@Test
	public void secondStartPrefillsTheFormAndAppliesTheSavedDomain() {
		Context c = org.robolectric.RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the saved login and domain are in place before the
		// activity is built; the saved domain is expected to replace the URL start() put in
		// SysPara.
		c.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("userJson", USER_JSON).putString("domain", "http://127.0.0.1:9").commit();
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("alice", ((EditText) a.findViewById(R.id.etLoginName)).getText().toString());
		assertEquals("pw1", ((EditText) a.findViewById(R.id.etPassword)).getText().toString());
		assertEquals("http://127.0.0.1:9", SysPara.SERVLET_URL_STRING);
	}
}
