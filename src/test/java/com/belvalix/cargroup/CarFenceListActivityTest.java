/*
 * Checks the fence list screen. Only fences whose carID matches the selected car are shown. A
 * tapped fence opens its detail screen with the fence passed as a parcel, and the create button
 * opens the create screen for that car. The create screen's blank-name check and map page are
 * tried too. A second test shows that create starts nothing when the car never loaded.
 */
package com.belvalix.cargroup;

import static com.belvalix.cargroup.FakeServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.cargroup.bean.Fence;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarFenceListActivityTest {
	FakeServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsThisCarsFencesAndOpensThemOrTheCreateScreen() throws Exception {
		// Two fences come back, one for car 4 and one for car 3; only the car-3 fence should be
		// listed, as the count of 1 below checks.
		server = new FakeServer().on("cars_get2", SelectActionActivityTest.CAR)
				.on("getfence", "{\"success\":true,\"data\":["
						+ "{\"carID\":4,\"AREANAME\":\"Other car\",\"LATLT\":1,\"LONLT\":2,\"LONRB\":3,\"IOTYPE\":0},"
						+ "{\"carID\":3,\"AREANAME\":\"Depot\",\"LATLT\":39.9,\"LONLT\":116.3,\"LONRB\":116.31,\"IOTYPE\":1}]}")
				.start();
		Activity a = SelectActionActivityTest.open(CarFenceListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lvFenceList);
		waitFor(() -> list.getAdapter() != null);
		// The fences are asked for by username, not by car, so the matching to car 3 is done on
		// the phone.
		assertEquals("alice", server.of("getfence").get(0).form.get("username"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Depot", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.id_treenode_label)).getText().toString());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent fence = shadowOf(a).getNextStartedActivity();
		assertEquals(CarFenceActivity.class.getName(), fence.getComponent().getClassName());
		Fence f = fence.getParcelableExtra("fence");
		assertEquals("Depot", f.getAREANAME());
		// LONRB keeps its decimal value through the parcel and is compared exactly, with delta 0.
		assertEquals(116.31, f.getLONRB(), 0);
		assertEquals(1, f.getIOTYPE());

		a.findViewById(R.id.btnCreateFence).performClick();
		Intent create = shadowOf(a).getNextStartedActivity();
		assertEquals(CarFenceCreateActivity.class.getName(), create.getComponent().getClassName());
		assertEquals(3, create.getIntExtra("CarId", 0));

		Activity c = Robolectric.buildActivity(CarFenceCreateActivity.class, create).setup().get();
		((EditText) c.findViewById(R.id.etAreaName)).setText(" ");
		c.findViewById(R.id.btn_action_bar_right).performClick();
		assertEquals(c.getString(R.string.must), ShadowToast.getTextOfLatestToast());
		assertEquals("file:///android_asset/www/fence.html",
				shadowOf((android.webkit.WebView) c.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void createWaitsForTheCar() throws Exception {
		// Without a cars_get2 reply the car never loads, so the test waits for the toast that
		// failure brings.
		server = new FakeServer().start();
		Activity a = SelectActionActivityTest.open(CarFenceListActivity.class);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		a.findViewById(R.id.btnCreateFence).performClick();
		// With no car loaded, the create button starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
