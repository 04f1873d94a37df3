/*
 * Robolectric tests of the skin check flow, each run as a user that loggedIn registers and logs
 * in. The photo helper draws synthetic photos with a dark reference square and a dark spot of
 * known pixel sizes. The check helper feeds one photo through the application object into the
 * Reference screen with a chosen part and reference size, so stored areas and texture features can
 * be compared with hand-computed values. Results are read back through DBmanager and the
 * GlobalVariables arrays. The Check_result test reads the chart's first series from the last view
 * in its layout.
 */
package com.example.SkinTracking;

import static com.example.SkinTracking.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.databases.DBmanager;
import com.example.variables.GlobalVariables;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SkinCheckTest {
	/**
	 * The reference square and the spot are both drawn in DARK on SKIN ground, so a full photo
	 * holds two dark regions on a lighter background.
	 */
	private static final int SKIN = Color.rgb(230, 190, 160), DARK = Color.rgb(32, 32, 32);
	private GlobalVariables app;
	private DBmanager db;

	@Before
	public void loggedIn() {
		app = (GlobalVariables) RuntimeEnvironment.getApplication();
		db = new DBmanager(app);
		// Every test runs as alice1, and the DB calls below read this user's rows by id "1".
		login(register("alice1", "123456"), "alice1", "123456");
		// Clears the intents that registration and login started, so next(...) in a test sees only
		// what that test starts.
		shadowOf(app).clearNextStartedActivities();
	}

	/** Skin ground with a 40 x 40 reference square and, when given, a spot of spotW x spotH pixels. */
	private static Bitmap photo(int spotW, int spotH, int... stripes) {
		// On this 100 x 80 bitmap the square covers x 5–44 and y 5–44 (1600 px). The spot starts
		// at x 60, y 20, so even a 20 x 20 spot ends at x 79 and y 39 and never touches the
		// square.
		Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(SKIN);
		fill(photo, 5, 5, 40, 40, DARK);
		for (int x = 0; x < spotW; x++) {
			// Spot column x takes stripes[x % stripes.length], so two stripe colors alternate
			// column by column; with no stripes the spot is flat DARK.
			fill(photo, 60 + x, 20, 1, spotH, stripes.length == 0 ? DARK : stripes[x % stripes.length]);
		}
		return photo;
	}

	private static void fill(Bitmap b, int left, int top, int w, int h, int color) {
		for (int x = left; x < left + w; x++)
			for (int y = top; y < top + h; y++)
				b.setPixel(x, y, color);
	}

	/** Runs the check set screen on the photo for the part at the given position. */
	private Reference check(Bitmap photo, int part, String width, String height) {
		// The photo reaches Reference through the application object, the same place the crop
		// result lands in the Skin_start test.
		app.setbitmap(photo);
		Reference screen = open(Reference.class);
		((Spinner) screen.findViewById(R.id.spinner1)).setSelection(part);
		type(screen, R.id.hint_width, width);
		type(screen, R.id.hint_height, height);
		click(screen, R.id.get_result);
		return screen;
	}

	private static String[] parts(Reference screen) {
		Spinner spinner = (Spinner) screen.findViewById(R.id.spinner1);
		String[] parts = new String[spinner.getCount()];
		for (int i = 0; i < parts.length; i++) parts[i] = (String) spinner.getItemAtPosition(i);
		return parts;
	}

	@Test
	public void skinStartTakesAnAlbumOrCameraPhotoThroughTheCropToReference() {
		mediaProvider();
		ActivityController<Skin_start> controller = Robolectric.buildActivity(Skin_start.class).setup();
		Skin_start screen = controller.get();
		// A user with no checks yet sees the first-check text.
		assertEquals("本账号为第一次检测", text(screen, R.id.time_text));
		ShadowActivity shadow = shadowOf(screen);
		click(screen, R.id.manage_button);
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.photo_album).performClick();
		ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The URI returned from the album must come back as the data of the crop intent that
		// follows.
		shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadow.getNextStartedActivityForResult().intent.getData());

		// cameraToCrop recreates the activity, so the screen and its shadow are fetched again from
		// the controller.
		ShadowActivity.IntentForResult crop = cameraToCrop(controller, R.id.manage_button);
		screen = controller.get();
		shadow = shadowOf(screen);

		// Counts the files already in the folder, so the assertion below only needs one new file
		// to appear.
		int saved = new File("/sdcard/myImage/").list().length;
		Bitmap cropped = photo(20, 10);
		// The crop returns its bitmap in the "data" extra. The screen keeps it in the app, writes
		// a file under /sdcard/myImage and starts Reference.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(cropped, app.getBitmap());
		assertTrue(new File("/sdcard/myImage/").list().length > saved);
		assertEquals(Reference.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void referenceMeasuresTheSpotStoresTheCheckAndOpensTheResult() {
		// 20 x 10 = 200 spot px against the 1600 px square of 2 x 2 = 4 cm² gives 200 / 1600 × 4 =
		// 0.5 cm². Position 1 is the second default part.
		Reference screen = check(photo(20, 10), 1, "2", "2");
		assertEquals(Check_result.class.getName(), next(screen).getComponent().getClassName());
		assertEquals(0.5, app.getArea(), 0);
		assertEquals("部位二", app.getcheck_part());
		Bitmap marked = app.getresultBitmap();
		// The marked copy paints the reference blue and the spot red, and leaves skin outside both
		// unchanged.
		assertEquals(Color.BLUE, marked.getPixel(20, 20));
		assertEquals(Color.RED, marked.getPixel(65, 25));
		assertEquals(SKIN, marked.getPixel(90, 70));

		Calendar today = Calendar.getInstance();
		// Sets up the app's per-check arrays for one record. getPartInformation then fills them
		// for the part and returns the count.
		app.setinforNum(1);
		app.defineUserInformation();
		assertEquals(1, db.getPartInformation("1", "部位二", app));
		assertEquals(today.get(Calendar.MONTH) + 1, app.getmonth()[0]);
		assertEquals(today.get(Calendar.DAY_OF_MONTH), app.getday()[0]);
		assertEquals(0.5, app.getmole_area()[0], 0);
		// Reopening Skin_start now shows today's date as the last check, together with the
		// seven-day advice.
		assertEquals("上次检测时间：" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH)
				+ "日    建议7天后再次检测", text(open(Skin_start.class), R.id.time_text));
	}

	@Test
	public void firstCheckFillsTheEmptyRowAndLaterChecksAddRows() {
		// The user already has one row before any check, and the first check fills that row
		// instead of adding one.
		assertEquals(1, db.getCount("1"));
		check(photo(20, 10), 0, "2", "2");
		assertEquals(1, db.getCount("1"));
		check(photo(10, 10), 0, "2", "2");
		// Position 2 is the third default part, so the three checks leave two rows for the first
		// part and one for the third.
		check(photo(20, 20), 2, "4", "1");
		assertEquals(3, db.getCount("1"));
		assertEquals(2, db.getPartCount("1", "部位一"));
		assertEquals(1, db.getPartCount("1", "部位三"));
	}

	@Test
	public void areaAndTextureFollowTheSpotAndTheReferenceSize() {
		// Gray 16 and gray 50 alternate across the 20 x 10 spot. With 4 x 1 = 4 cm² the area is
		// still 0.5 cm².
		check(photo(20, 10, Color.rgb(16, 16, 16), Color.rgb(50, 50, 50)), 0, "4", "1");
		app.setinforNum(1);
		app.defineUserInformation();
		db.getPartInformation("1", "部位一", app);
		assertEquals(0.5, app.getmole_area()[0], 0);
		// 190 horizontal pairs: 100 of levels (1, 3) and 90 of (3, 1)
		double p = 100 / 190.0, q = 90 / 190.0;
		// With pair shares p and q, the angular second moment is p² + q² and the entropy is -p·ln
		// p - q·ln q.
		assertEquals(p * p + q * q, app.getfeature_asm()[0], 1e-9);
		assertEquals(-p * Math.log(p) - q * Math.log(q), app.getfeature_ent()[0], 1e-9);
		// Every pair differs by two levels, so contrast is (3 − 1)² = 4 and homogeneity is 1 / (1
		// + 4) = 0.2. Correlation is -1 because the pairs are only (1, 3) or (3, 1).
		assertEquals(4, app.getfeature_con()[0], 1e-9);
		assertEquals(0.2, app.getfeature_hom()[0], 1e-9);
		assertEquals(-1, app.getfeature_cor()[0], 1e-9);

		// 7 x 3 = 21 px of the 1600 px square at 1 x 1 = 1 cm² is 0.013125 cm², and the expected
		// value is 0.01, two decimals.
		check(photo(7, 3), 0, "1", "1");
		assertEquals(0.01, app.getArea(), 0);
	}

	@Test
	public void photosWithoutTwoDarkRegionsOrWithBadSizesStoreNothing() {
		// Empty, non-numeric, zero and negative sizes each get the size toast and start nothing.
		String[][] sizes = { { "", "2" }, { "2", "" }, { "abc", "2" }, { "0", "2" }, { "2", "-1" } };
		for (String[] size : sizes) {
			Reference screen = check(photo(20, 10), 0, size[0], size[1]);
			assertEquals("请正确输入参照物的宽和高", toast());
			assertNull(next(screen));
		}
		// With no spot only the reference square is dark, so recognition fails.
		Reference screen = check(photo(0, 0), 0, "2", "2");
		assertEquals("未能识别参照物和斑块，请重新拍照", toast());
		assertNull(next(screen));
		Bitmap plain = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		plain.eraseColor(SKIN);
		// A plain skin photo has no dark region at all.
		check(plain, 0, "2", "2");
		assertEquals("未能识别参照物和斑块，请重新拍照", toast());
		// None of the attempts above stored a check for the user.
		assertNull(db.search_lastYear("1"));
	}

	@Test
	public void partsAreAddedAndDeletedForTheUser() {
		// A new user starts with five default parts.
		Reference screen = open(Reference.class);
		assertArrayEquals(new String[] { "部位一", "部位二", "部位三", "部位四", "部位五" }, parts(screen));
		click(screen, R.id.add_content);
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.add_content_save_button).performClick();
		// The empty name is refused, and the same dialog is then filled and saved again.
		assertEquals("部位名称不能为空", toast());
		((EditText) add.findViewById(R.id.parts_name)).setText("左臂");
		add.findViewById(R.id.add_content_save_button).performClick();
		// Saving a name adds the part and selects it in the spinner.
		assertEquals("左臂", ((Spinner) screen.findViewById(R.id.spinner1)).getSelectedItem());

		click(screen, R.id.delete_content);
		Dialog delete = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) delete.findViewById(R.id.delete_content_listView);
		// Rows 0 and 2 are built through the adapter and checked, which marks the first and third
		// default parts.
		for (int i : new int[] { 0, 2 }) {
			View row = rows.getAdapter().getView(i, null, rows);
			((CheckBox) row.findViewById(R.id.delete_content_item_checkbox)).setChecked(true);
		}
		delete.findViewById(R.id.delete_content_delete_button).performClick();
		String[] left = { "部位二", "部位四", "部位五", "左臂" };
		assertArrayEquals(left, parts(screen));
		// The remaining parts are stored for the user as one comma-joined string, so they come
		// back when Reference reopens.
		assertEquals("部位二,部位四,部位五,左臂", db.getUserCheckparts("1"));
		assertArrayEquals(left, parts(open(Reference.class)));
	}

	private static double[] chart(Check_result screen) {
		ViewGroup layout = (ViewGroup) screen.findViewById(R.id.check_result);
		// The chart view is the layout's last child. Its first series holds one y value per check
		// of the selected part, in the order the checks were made.
		View last = layout.getChildAt(layout.getChildCount() - 1);
		XYSeries series = ((ChartFactory.LineChartView) last).getDataset().getSeriesAt(0);
		double[] values = new double[series.getItemCount()];
		for (int i = 0; i < values.length; i++) values[i] = series.getY(i);
		return values;
	}

	private static void select(Check_result screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// Spinner selection callbacks are posted to the main looper, so it is idled before the
		// chart is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void checkResultShowsThePhotosTheAreaAndEachPartsHistory() {
		// Three checks of the first part (0.5, 0.25 and 1.0 cm²) and one of the second (0.25 cm²).
		// The last check is 20 x 20 = 400 px, or 1.0 cm².
		check(photo(20, 10), 0, "2", "2");
		check(photo(10, 10), 1, "2", "2");
		check(photo(10, 10), 0, "2", "2");
		check(photo(20, 20), 0, "2", "2");
		long now = System.currentTimeMillis();
		Check_result screen = open(Check_result.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getBitmap(), ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.skin_image)).getDrawable()).getBitmap());
		assertEquals(app.getresultBitmap(), ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.result_image)).getDrawable()).getBitmap());
		// The result text reports the latest check's area, 1.0.
		assertTrue(text(screen, R.id.result).contains("斑块面积是1.0平方厘米"));
		assertEquals("alice1", app.getusername());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// Opening the result schedules an alarm seven days ahead that targets AlarmActivity. The 5
		// s slack covers the gap between this clock reading and the screen's own.
		assertEquals(now + 7L * 24 * 3600 * 1000, alarm.triggerAtTime, 5000);
		assertEquals(com.example.calendar.AlarmActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		assertEquals("部位一", ((Spinner) screen.findViewById(R.id.history_check_part_spinner)).getSelectedItem());
		assertArrayEquals(new double[] { 0.5, 0.25, 1.0 }, chart(screen), 0);
		// Content position 3 switches the text and the chart, and the flat spots give 0 for all
		// three checks.
		select(screen, R.id.history_check_content_spinner, 3);
		assertEquals("\t下面是所拍摄的皮肤斑块的深浅程度变化趋势图，其值越大表明斑块纹理沟纹越深。", text(screen, R.id.result));
		assertArrayEquals(new double[] { 0, 0, 0 }, chart(screen), 0);
		select(screen, R.id.history_check_content_spinner, 0);
		// The second part has a single check.
		select(screen, R.id.history_check_part_spinner, 1);
		assertArrayEquals(new double[] { 0.25 }, chart(screen), 0);
		// The third part has no checks, so its series is empty.
		select(screen, R.id.history_check_part_spinner, 2);
		assertArrayEquals(new double[0], chart(screen), 0);

		// Both the back button and the system back start Main_TabHost.
		click(screen, R.id.back_button);
		assertEquals(Main_TabHost.class.getName(), next(screen).getComponent().getClassName());
		Check_result again = open(Check_result.class);
		again.onBackPressed();
		assertEquals(Main_TabHost.class.getName(), next(again).getComponent().getClassName());
	}
}
