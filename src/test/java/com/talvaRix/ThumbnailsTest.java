/*
 * Drives the app's ImageFetcher from a newly started activity through three cases: thumbnails
 * reaching grid cells and list rows and reloading from memory, pause and early exit holding back
 * or dropping loads, and flushCache writing files that are read back once closeCache has run.
 * Files sit in the human_thumbs folder under the cache directory. Each is named by resource id,
 * width, height and the last loadImage argument, so digestive_2 at 40, 40, 0 gives "<id>_40x40_0".
 */
package com.talvaRix;

import static com.talvaRix.AppTest.colour;
import static com.talvaRix.AppTest.idle;
import static com.talvaRix.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdeno.human.anatomy.system.R;
import com.gray.anatomy.bitmap.util.ImageFetcher;
import com.talvaRix.ui.main.NavigationMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Thumbnails through the image cache: memory, then the human_thumbs folder, then the drawable. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailsTest {

	private NavigationMain activity;
	private ImageFetcher fetcher;

	@Before
	public void setUp() {
		activity = AppTest.start();
		fetcher = activity.getmImageFetcher();
	}

	@Test
	public void gridCellsAndListRowsShowTheirDrawablesAndReloadFromMemory() throws Exception {
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		waitFor(() -> ((ImageView) grid.getChildAt(5).findViewById(R.id.systemImage))
				.getDrawable() != null);
		// Cell 5 must show the position_system drawable, compared by colour.
		assertEquals(colour("position_system"), colour(((ImageView) grid.getChildAt(5)
				.findViewById(R.id.systemImage)).getDrawable()));

		// Clicking cell 1 fills the list, whose first three rows must show muscular_1 to
		// muscular_3 in order.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		idle();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		for (int row = 0; row < 3; row++) {
			final ImageView thumb = (ImageView) list.getChildAt(row).findViewById(R.id.userImg);
			waitFor(() -> thumb.getDrawable() != null);
			assertEquals(colour("muscular_" + (row + 1)), colour(thumb.getDrawable()));
		}

		ImageView again = new ImageView(activity);
		// This is asserted with no wait, so the drawable must be set inside loadImage itself. That
		// holds only if the grid's earlier load left position_system in memory under these same
		// arguments.
		fetcher.loadImage(R.drawable.position_system, again, 80, 80, 12);
		assertNotNull(again.getDrawable());
	}

	@Test
	public void aPausedFetcherSetsNothingUntilResumedAndExitEarlyEndsPendingLoads()
			throws Exception {
		fetcher.setPauseWork(true);
		final ImageView paused = new ImageView(activity);
		fetcher.loadImage(R.drawable.nervous_1, paused, 40, 40, 0);
		// The sleep and idle give a worker time to finish, so a null drawable afterwards shows
		// that the pause held the load back.
		Thread.sleep(200);
		idle();
		assertNull(paused.getDrawable());
		fetcher.setPauseWork(false);
		waitFor(() -> paused.getDrawable() != null);

		fetcher.setPauseWork(true);
		ImageView dropped = new ImageView(activity);
		fetcher.loadImage(R.drawable.nervous_2, dropped, 40, 40, 0);
		// Early exit is switched on while the load is still paused, so nervous_2 is ended without
		// being set. It is switched off again before resuming so that later loads still run.
		fetcher.setExitTasksEarly(true);
		Thread.sleep(200);
		fetcher.setExitTasksEarly(false);
		fetcher.setPauseWork(false);
		final ImageView later = new ImageView(activity);
		fetcher.loadImage(R.drawable.nervous_3, later, 40, 40, 0);
		waitFor(() -> later.getDrawable() != null);
		// Waiting for the later load first gives the dropped one as much time to appear as it
		// would have needed had it run.
		assertNull(dropped.getDrawable());
	}

	@Test
	public void flushWritesThumbnailsToTheFolderAndClosedCachesReadThemBack() throws Exception {
		final ImageView first = new ImageView(activity);
		fetcher.loadImage(R.drawable.digestive_2, first, 40, 40, 0);
		waitFor(() -> first.getDrawable() != null);
		File file = new File(new File(activity.getCacheDir(), "human_thumbs"),
				R.drawable.digestive_2 + "_40x40_0");
		// Loading alone writes nothing to the folder; only flushCache does.
		assertFalse(file.exists());
		fetcher.flushCache();
		// Pixel (20, 20) is the centre of the 40 by 40 thumbnail.
		assertEquals(colour("digestive_2"), BitmapFactory.decodeFile(file.getPath()).getPixel(20, 20));

		// A thumbnail that only the folder holds shows that a closed cache reads the folder.
		Bitmap marked = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// Magenta differs from the drawable's own colour, so seeing it in second proves the image
		// came from the file.
		marked.eraseColor(Color.MAGENTA);
		FileOutputStream out = new FileOutputStream(file);
		marked.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		fetcher.closeCache();
		final ImageView second = new ImageView(activity);
		fetcher.loadImage(R.drawable.digestive_2, second, 40, 40, 0);
		// After closeCache, memory no longer holds the thumbnail, so loadImage cannot set it at
		// once.
		assertNull(second.getDrawable());
		waitFor(() -> second.getDrawable() != null);
		assertEquals(Color.MAGENTA, colour(second.getDrawable()));
	}
}
