/*
 * Drives the car tree screen against a fixed tree_groupcars2 answer. Groups fold and unfold on
 * tap, group rows show their car counts, icons follow group, online and offline, and a car row
 * opens the action screen for that car. The other tests check the action bar's visibility
 * attributes and that refresh asks for the tree again.
 */
package com.belvalix.cargroup;

import static com.belvalix.cargroup.FakeServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.cargroup.tree.Node;
import com.belvalix.cargroup.view.ControlActionBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarListActivityTest {
	// Fleet (group 100) holds group Vans (101, with offline car 8) and online car 7
	static final String TREE = "[{\"type\":0,\"objid\":100,\"text_old\":\"Fleet\",\"car_count\":2,"
			+ "\"iconCls\":\"icon-group\",\"children\":[{\"type\":0,\"objid\":101,\"text_old\":\"Vans\","
			+ "\"car_count\":1,\"iconCls\":\"icon-group\",\"children\":[{\"type\":1,\"objid\":8,"
			+ "\"text\":\"Van 8\",\"isonline\":0,\"leaf\":true,\"iconCls\":\"icon-offline\"}]},"
			+ "{\"type\":1,\"objid\":7,\"text\":\"Car 7\",\"isonline\":1,\"leaf\":true,"
			+ "\"iconCls\":\"icon-online\"}]}]";

	FakeServer server;
	Activity a;
	ListView tree;

	@Before
	public void setUp() throws Exception {
		server = new FakeServer().on("tree_groupcars2", TREE).start();
		a = Robolectric.buildActivity(CarListActivity.class).setup().get();
		tree = (ListView) a.findViewById(R.id.id_tree);
		waitFor(() -> tree.getAdapter() != null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Joins the names of the shown rows in order, for example "Fleet,Vans,Car 7", so one assert
	 * checks both which rows show and their order.
	 */
	private String rows() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			Node n = (Node) tree.getAdapter().getItem(i);
			sb.append(sb.length() == 0 ? "" : ",").append(n.getName());
		}
		return sb.toString();
	}

	private void tap(int position) {
		// A fresh row view is passed in; the tree's click handler uses only the position.
		tree.performItemClick(tree.getAdapter().getView(position, null, tree), position, position);
	}

	@Test
	public void groupsOpenAndShutAndACarOpensItsActions() throws Exception {
		// At first only the root shows, so the screen starts with every group shut.
		assertEquals("Fleet", rows());
		TextView count = (TextView) tree.getAdapter().getView(0, null, tree)
				.findViewById(R.id.id_treenode_label_count);
		// The count is the answer's car_count for Fleet, 2, which counts both Van 8 and Car 7.
		assertEquals("2", count.getText().toString());
		tap(0);
		assertEquals("Fleet,Vans,Car 7", rows());
		// Tapping an open group shuts it and hides every row below it; tapping a group starts no
		// activity.
		tap(0);
		assertEquals("Fleet", rows());
		assertNull(shadowOf(a).getNextStartedActivity());

		tap(0);
		tap(1);
		// Van 8 lands between Vans and Car 7 because rows follow tree order, not the order of the
		// taps.
		assertEquals("Fleet,Vans,Van 8,Car 7", rows());
		assertEquals(R.drawable.group, ((Node) tree.getAdapter().getItem(1)).getIconLeft());
		assertEquals(R.drawable.offline, ((Node) tree.getAdapter().getItem(2)).getIconLeft());
		assertEquals(R.drawable.online, ((Node) tree.getAdapter().getItem(3)).getIconLeft());
		tap(2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectActionActivity.class.getName(), next.getComponent().getClassName());
		// An offline car still opens its actions, and CarId carries its objid, 8.
		assertEquals(8, next.getIntExtra("CarId", 0));
	}

	@Test
	public void barButtonsFollowTheirVisibilityAttributes() {
		ControlActionBarView bar = new ControlActionBarView(a, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.btnLeftVisibility, "2").addAttribute(R.attr.btnRightVisibility, "1")
				.build());
		assertEquals(View.GONE, bar.findViewById(R.id.btn_action_bar_left).getVisibility());
		assertEquals(View.VISIBLE, bar.findViewById(R.id.btn_action_bar_right).getVisibility());
	}

	@Test
	public void refreshReloadsTheTree() throws Exception {
		a.findViewById(R.id.btn_action_bar_right).performClick();
		// setUp already made one request, so a count of two shows that refresh asked again.
		waitFor(() -> server.of("tree_groupcars2").size() == 2);
	}
}
