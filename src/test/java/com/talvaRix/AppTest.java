/*
 * Drives the whole app under Robolectric through the activity's views, action bar and dialogs,
 * checking screens, titles, stored favorites and drawn images. Each test starts a fresh activity
 * with the more-app flag reset. Helpers tap rows and buttons and then idle the main looper, so
 * posted fragment transactions and thumbnail posts run before the assertions. Images are compared
 * by the colour of their centre pixel, not by identity, and the static controller lets a test
 * recreate the activity as a rotation would.
 */
package com.talvaRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeno.human.anatomy.system.R;
import com.talvaRix.data.DataManager;
import com.talvaRix.screen.FavoritesScreen;
import com.talvaRix.screen.MainListDrugsScreen;
import com.talvaRix.screen.ScreenAbout;
import com.talvaRix.screen.ScreenDetailSimple;
import com.talvaRix.screen.ScreenMoreApp;
import com.talvaRix.screen.SystemAnatomyScreen;
import com.talvaRix.ui.main.NavigationMain;
import com.talvaRix.utils.Utils;
import com.talvaRix.widget.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** The app's jobs, run from NavigationMain as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Expected subtitles of grid cells 0 to 5, in cell order.
	 */
	private static final String[] SYSTEMS = { "Skeletal System", "Muscular System",
			"Nervous System", "Cardiovascular System", "Digestive System",
			"Anatomical Position" };
	private NavigationMain activity;
	/**
	 * Static so the static start() can set it; recreate acts on the activity started last.
	 */
	private static ActivityController<NavigationMain> controller;

	@Before
	public void setUp() {
		activity = start();
	}

	/** Starts the app as its launcher does, with no system's list seen yet. */
	static NavigationMain start() {
		// The flag is static, so a value left by an earlier test would bring up the more-app
		// dialog.
		Utils.showMoreApp = false;
		controller = Robolectric.buildActivity(NavigationMain.class).setup();
		idle();
		return controller.get();
	}

	static void idle() {
		// Runs everything queued on the main looper, transactions and posts included.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the background thumbnail work has met condition. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s, since thumbnails come from pool threads by a post.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	private String title() {
		return String.valueOf(activity.getActionBar().getTitle());
	}

	private String subtitle() {
		return String.valueOf(activity.getActionBar().getSubtitle());
	}

	private String favoritesRow() {
		return (String) ((ListView) view(R.id.navigation_list)).getAdapter().getItem(3);
	}

	private void tap(AbsListView list, int position) {
		// Takes child index as position, so the list must be at its top.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private void navigate(int row) {
		tap((ListView) view(R.id.navigation_list), row);
	}

	private ListView openSystem(int cell) {
		tap((AbsListView) view(R.id.gridview), cell);
		return view(R.id.listview);
	}

	private void click(int id) {
		((View) view(id)).performClick();
		idle();
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private boolean upShown() {
		// Reads the bit that settingActionBar sets through setDisplayHomeAsUpEnabled.
		return (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
	}

	private void home() {
		// Sends the home item straight to onOptionsItemSelected, as a tap on the action bar's home
		// does.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		idle();
	}

	/** The colour at the centre of what a drawable shows. */
	static int colour(Drawable drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Only a BitmapDrawable works here; any other drawable fails the cast.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static int colour(String drawableName) {
		// Looks up a drawable by name in the app's package.
		return colour(RuntimeEnvironment.getApplication().getResources().getDrawable(
				RuntimeEnvironment.getApplication().getResources().getIdentifier(drawableName,
						"drawable", "com.galdeno.human.anatomy.system")));
	}

	@Test
	public void startsOnTheGridWithTheStoredFavoritesCount() {
		assertTrue(screen() instanceof SystemAnatomyScreen);
		assertEquals(activity.getString(R.string.app_name_title), title());
		assertEquals("Anatomy System", subtitle());
		// Nothing is stored yet, so the row shows 0.
		assertEquals("Favorites (0)", favoritesRow());

		new DataManager(activity).updateFavorites(4, true);
		// The new activity counts the stored favorites again in onCreate.
		activity = start();
		assertEquals("Favorites (1)", favoritesRow());
	}

	@Test
	public void eachCellOpensItsSystemWithTheTitleOfItsType() {
		for (int cell = 0; cell < SYSTEMS.length; cell++) {
			ListView list = openSystem(cell);
			assertTrue(screen() instanceof MainListDrugsScreen);
			assertEquals(SYSTEMS[cell], subtitle());
			// types 8 to 12 are systems, 13 the position
			assertEquals(cell < 5 ? "Anatomy System" : "Position System", title());
			// Each system has three figures.
			assertEquals(3, list.getChildCount());
			for (int row = 0; row < 3; row++) {
				View item = list.getChildAt(row);
				assertEquals("Figures " + (row + 1),
						((TextView) item.findViewById(R.id.nickNameView)).getText().toString());
				assertEquals(new DataManager(activity).getAllNameDiseases(cell + 8).get(row)
						.getDetail(), ((TextView) item.findViewById(R.id.fullNameView)).getText()
						.toString());
			}
			// Back to the grid before the next cell.
			activity.onBackPressed();
			idle();
		}
	}

	@Test
	public void aRowOpensItsFigure() {
		tap(openSystem(1), 1);
		assertTrue(screen() instanceof ScreenDetailSimple);
		assertEquals("Muscles of the upper arm", ((TextView) view(R.id.detail)).getText()
				.toString());
		assertEquals("Detail Figures 2", subtitle());
		assertEquals("Muscular System", title());
		assertEquals(colour("muscular_2"), colour(((ImageView) view(R.id.img)).getDrawable()));
	}

	@Test
	public void nextAndPrevStepThroughTheSystemAndStopAtItsEnds() {
		tap(openSystem(0), 1);
		TextView detail = view(R.id.detail);
		Button next = view(R.id.next);
		Button prev = view(R.id.prev);

		click(R.id.next);
		assertEquals("Bones of the hand", detail.getText().toString());
		assertEquals("Detail Figures 3", subtitle());
		assertEquals(colour("next"), colour(next.getBackground()));
		// Figure 3 is the last, so another next leaves it.
		click(R.id.next);
		assertEquals("Bones of the hand", detail.getText().toString());

		click(R.id.prev);
		// Two steps back from figure 3 reach figure 1; a third step stays there.
		click(R.id.prev);
		assertEquals("Skull, front view", detail.getText().toString());
		assertEquals("Detail Figures 1", subtitle());
		assertEquals(colour("prev_button"), colour(prev.getBackground()));
		assertEquals(colour("nextbutton"), colour(next.getBackground()));
		click(R.id.prev);
		assertEquals("Skull, front view", detail.getText().toString());
		click(R.id.next);
		assertEquals(colour("prev"), colour(prev.getBackground()));
		assertEquals(colour("skeletal_2"), colour(((ImageView) view(R.id.img)).getDrawable()));

		// a rotation brings the kept figure to the new activity, built with it
		activity = controller.recreate().get();
		idle();
		assertEquals(activity, ((View) view(R.id.detail)).getContext());
		assertTrue(upShown());
		click(R.id.next);
		assertEquals("Bones of the hand", ((TextView) view(R.id.detail)).getText().toString());
		assertEquals("Detail Figures 3", subtitle());
	}

	private static MotionEvent touch(int action, float... xy) {
		// Two floats per pointer, an (x, y) pair each.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				0, 0);
	}

	private static void pinch(View view, float fromSpan, float toSpan) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - fromSpan / 2, y));
		// The pointer index in the action marks the second finger going down.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - fromSpan / 2, y,
				x + fromSpan / 2, y));
		// The spread grows 25% a move, so the detector sees small steps: 200 to 300 sends 200,
		// 250, then exactly 300 below.
		for (float span = fromSpan; span < toSpan; span *= 1.25f) {
			view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - span / 2, y, x + span / 2,
					y));
		}
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - toSpan / 2, y, x + toSpan / 2,
				y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - toSpan / 2, y,
				x + toSpan / 2, y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - toSpan / 2, y));
	}

	private static RectF shown(ImageView view) {
		Drawable drawable = view.getDrawable();
		RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		// The drawable's rectangle as drawn, after the image matrix.
		view.getImageMatrix().mapRect(bounds);
		return bounds;
	}

	@Test
	public void aPinchZoomsUpToThreeTimesADragPansAndNextResets() {
		tap(openSystem(2), 0);
		TouchImageView img = view(R.id.img);
		float fitted = shown(img).width();
		assertTrue(fitted > 0);

		pinch(img, 200, 300);
		float zoomed = shown(img).width() / fitted;
		// A 200 to 300 spread asks for about 1.5 times; only the range between 1.1 and 3 is
		// checked.
		assertTrue(zoomed > 1.1f && zoomed < 3f);
		pinch(img, 200, 4000);
		// A twentyfold spread is clamped at the max zoom, 3.
		assertEquals(3f, shown(img).width() / fitted, 0.01f);

		float x = img.getWidth() / 2f, y = img.getHeight() / 2f;
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 30, y));
		RectF panned = shown(img);
		// A huge drag up and left is stopped where the image's right edge meets the view's right
		// edge.
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 5000, y - 5000));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 5000, y - 5000));
		RectF edge = shown(img);
		assertTrue(edge.left < panned.left);
		assertEquals(img.getWidth(), edge.right, 0.5f);

		// The next figure goes through setImageDrawable, which resets the zoom.
		click(R.id.next);
		assertEquals(fitted, shown(img).width(), 0.5f);
	}

	@Test
	public void markingAFavoriteAsksAndStoresIt() {
		ListView list = openSystem(3);
		ImageView heart = (ImageView) list.getChildAt(0).findViewById(R.id.favoriteIcon);
		int notFavorite = colour(heart.getDrawable());

		heart.performClick();
		// Declining leaves both the icon and storage unchanged.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(notFavorite, colour(heart.getDrawable()));
		assertEquals(0, new DataManager(activity).countFavorites());

		heart.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(colour("favorite_active"), colour(heart.getDrawable()));
		assertEquals(1, new DataManager(activity).getAllNameDiseasesFavorites().size());
		assertEquals("Favorites (1)", favoritesRow());

		// A second confirmed tap unmarks it.
		heart.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(notFavorite, colour(heart.getDrawable()));
		assertEquals(0, new DataManager(activity).countFavorites());
		assertEquals("Favorites (0)", favoritesRow());
	}

	@Test
	public void favoritesListsStoredOnesTogglesAtOnceAndStepsThroughThem() {
		// Marks three items directly in storage before opening the Favorites screen.
		DataManager data = new DataManager(activity);
		data.updateFavorites(2, true);
		data.updateFavorites(7, true);
		data.updateFavorites(11, true);
		navigate(3);
		assertTrue(screen() instanceof FavoritesScreen);
		ListView list = view(R.id.listview_simple);
		assertEquals(3, list.getChildCount());

		((View) list.getChildAt(1).findViewById(R.id.favoriteIcon)).performClick();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, data.countFavorites());
		assertEquals("Favorites (2)", favoritesRow());

		// Row 0 is item 2; next goes on to 11, past the removed one, and stops there as the last.
		tap(list, 0);
		assertEquals(data.getDetail(2).getDetail(), ((TextView) view(R.id.detail)).getText()
				.toString());
		click(R.id.next);
		assertEquals(data.getDetail(11).getDetail(), ((TextView) view(R.id.detail)).getText()
				.toString());
		click(R.id.next);
		assertEquals(data.getDetail(11).getDetail(), ((TextView) view(R.id.detail)).getText()
				.toString());
	}

	@Test
	public void aboutAndMoreAppOpenFromTheNavigation() {
		// The list stays hidden until home on the grid shows it.
		home();
		assertEquals(View.VISIBLE, ((View) view(R.id.navigation_list)).getVisibility());
		navigate(1);
		assertTrue(screen() instanceof ScreenAbout);
		assertEquals("About", subtitle());
		navigate(2);
		assertTrue(screen() instanceof ScreenMoreApp);
		assertEquals("More App", subtitle());
	}

	@Test
	public void theGridOffersMoreAppsOnceAfterASystemsList() {
		openSystem(0);
		activity.onBackPressed();
		idle();
		// Going back to the grid after a system's list offers more apps.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(screen() instanceof SystemAnatomyScreen);

		// Forgets the last dialog, so the null check below sees only a new one.
		ShadowAlertDialog.reset();
		openSystem(1);
		activity.onBackPressed();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A new start resets the flag, so the offer comes again.
		activity = start();
		openSystem(2);
		activity.onBackPressed();
		idle();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen() instanceof ScreenMoreApp);
	}

	@Test
	public void backAndUpReturnToTheScreenBeforeWithItsView() {
		View grid = view(R.id.gridview);
		ListView list = openSystem(4);
		tap(list, 2);
		assertTrue(upShown());
		// Up from a figure pops one entry, back to the same list view the screen kept.
		home();
		assertTrue(screen() instanceof MainListDrugsScreen);
		assertEquals(list, view(R.id.listview));
		assertEquals("Digestive System", subtitle());
		activity.onBackPressed();
		idle();
		assertTrue(screen() instanceof SystemAnatomyScreen);
		assertEquals(grid, view(R.id.gridview));
		assertFalse(upShown());

		ShadowAlertDialog.reset();
		openSystem(5);
		tap((ListView) view(R.id.listview), 0);
		// Row 0 pops the whole stack from two screens deep, back to the kept grid.
		navigate(0);
		assertTrue(screen() instanceof SystemAnatomyScreen);
		assertEquals(grid, view(R.id.gridview));
		assertEquals("Anatomy System", subtitle());
	}
}
