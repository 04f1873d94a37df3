package com.example.SkinTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Drives the app's screens in tests the way a user does. */
class Screens {

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(screen, null);
	}

	/** Opens the screen that the given screen started last, with its intent. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = next(from);
		if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + ", got " + next);
		}
		return open(screen, next);
	}

	static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The phone's media provider, which the framework asks to scan the file that a camera intent
	 * names (apps that target SDK 29 or lower); it hands back the file's own URI.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String authority, String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	static void mediaProvider() {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** Picks the camera in the picture dialog that the given button opens. */
	private static ShadowActivity.IntentForResult camera(Activity screen, int pictureButton) {
		click(screen, pictureButton);
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		return camera;
	}

	/**
	 * Cancels the camera, which starts no crop; then takes a photo while the screen is recreated, and
	 * returns the crop that the recreated screen starts on that photo's file.
	 */
	static ShadowActivity.IntentForResult cameraToCrop(ActivityController<? extends Activity> controller, int pictureButton) {
		ShadowActivity.IntentForResult camera = camera(controller.get(), pictureButton);
		shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
		camera = camera(controller.get(), pictureButton);
		ShadowActivity shadow = shadowOf(controller.recreate().get());
		shadow.callOnActivityResult(2, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		return crop;
	}

	/** Registers through password protection and returns the login screen it opens. */
	static User_Loign register(String name, String password) {
		Intent intent = new Intent().putExtra("user_name", name)
				.putExtra("MD5_password", Registration.MD5(password));
		Set_password_protect protect = open(Set_password_protect.class, intent);
		type(protect, R.id.edit_question1, "您母亲的姓名是？");
		type(protect, R.id.edit_answer1, "mother");
		type(protect, R.id.edit_question2, "您的出生地是？");
		type(protect, R.id.edit_answer2, "city");
		click(protect, R.id.submit_button);
		return follow(protect, User_Loign.class);
	}

	/** Logs in on the given login screen. */
	static void login(User_Loign screen, String name, String password) {
		type(screen, R.id.username_Edit, name);
		type(screen, R.id.userpass_Edit, password);
		click(screen, R.id.user_login_button);
	}
}
