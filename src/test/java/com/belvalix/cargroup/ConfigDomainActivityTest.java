/*
 * Checks the server address screen reached through the login screen's Option button. A new address
 * is first tried with a test request. Only when that succeeds is it stored in the userInfo
 * preferences and made the live SysPara address, and the stored cookie is removed. An address that
 * nothing answers and a blank one are both refused and nothing is stored.
 */
package com.belvalix.cargroup;

import static com.belvalix.cargroup.FakeServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.belvalix.cargroup.util.SysPara;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ConfigDomainActivityTest {
	FakeServer server;
	Activity a;

	@Before
	public void setUp() throws Exception {
		// Only the test action is answered; the reachable case saves this server's own url.
		server = new FakeServer().on("test", "{\"success\":true}").start();
		// the app still points at the unreachable default address
		SysPara.SERVLET_URL_STRING = "http://127.0.0.1:1";
		// as a user gets there: Option on the login screen
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnOption).performClick();
		// The activity is built from the intent the login screen started, so it opens as a user
		// reaches it.
		a = Robolectric.buildActivity(ConfigDomainActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String save(String domain) throws Exception {
		((EditText) a.findViewById(R.id.etDomain)).setText(domain);
		((Button) a.findViewById(R.id.btnSave)).performClick();
		// save returns the first toast that shows, so a test that needs a particular toast waits
		// again for it.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private SharedPreferences prefs() {
		return a.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	@Test
	public void reachableAddressIsTestedStoredAndUsed() throws Exception {
		// The field starts with the address currently in use.
		assertEquals("http://127.0.0.1:1", ((EditText) a.findViewById(R.id.etDomain)).getText().toString());
		// A cookie is stored first so the test can see that a new address removes it.
		prefs().edit().putString("cookie", "sid=old").commit();
		assertEquals(a.getString(R.string.ok), save(server.url()));
		assertEquals(1, server.of("test").size());
		assertEquals(server.url(), prefs().getString("domain", null));
		assertFalse(prefs().contains("cookie"));
		assertEquals(server.url(), SysPara.SERVLET_URL_STRING);
	}

	@Test
	public void unreachableAddressStoresNothing() throws Exception {
		int port;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so the test request to it fails.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		save("http://127.0.0.1:" + port);
		waitFor(() -> a.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(prefs().contains("domain"));
		// A failed test leaves the live address as it was.
		assertEquals("http://127.0.0.1:1", SysPara.SERVLET_URL_STRING);
	}

	@Test
	public void emptyAddressToastsMust() throws Exception {
		// A space-only address counts as empty: the must toast shows and no address is stored.
		assertEquals(a.getString(R.string.must), save(" "));
		assertFalse(prefs().contains("domain"));
	}
}
