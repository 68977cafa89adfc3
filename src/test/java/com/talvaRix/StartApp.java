/*
 * Boots NavigationMain through its whole lifecycle under Robolectric, drains the main looper, then
 * prints the action bar title and subtitle and the system name in each grid cell.
 */
package com.talvaRix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.galdeno.human.anatomy.system.R;
import com.talvaRix.ui.main.NavigationMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints what its first screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		NavigationMain activity = Robolectric.buildActivity(NavigationMain.class).setup().get();
		// Idling runs the work posted to the main looper, so the grid's cells are in place before
		// they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Title: " + activity.getActionBar().getTitle());
		System.out.println("Subtitle: " + activity.getActionBar().getSubtitle());
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// getChildCount counts only the cells the GridView has laid out, so with no layout pass no
		// system lines are printed.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.systemName);
			System.out.println("System: " + name.getText());
		}
	}
}
