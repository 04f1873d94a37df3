/*
 * Robolectric tests that walk the account screens as a user would. They cover registration
 * prompts, password-protection questions, login and its routing by the interface extra, the prompt
 * shown to a signed-out user, password retrieval, and the account screen's details, avatar and
 * password dialog. Screens are driven through helpers statically imported from Screens. Results
 * are read from views, toasts, started intents, the application object and the database. The
 * expected ids assume each test begins with no registered users, so the first account gets id 1.
 */
package com.example.SkinTracking;

import static com.example.SkinTracking.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.example.databases.DBmanager;
import com.example.variables.GlobalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * A new DBmanager on the test application reads the database the activities write, so each
	 * call sees their latest changes.
	 */
	private DBmanager db() {
		return new DBmanager(RuntimeEnvironment.getApplication());
	}

	/**
	 * The same application object the screens cast from getApplication(), so session fields they
	 * set are visible here.
	 */
	private GlobalVariables app() {
		return (GlobalVariables) RuntimeEnvironment.getApplication();
	}

	/**
	 * Takes the most recently shown PopupWindow from the application's shadow, requires it to be
	 * showing, and returns the list with the given id inside it.
	 */
	private static ListView popupList(int listId) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(listId);
	}

	@Test
	public void completeRegistrationOpensPasswordProtection() {
		Registration screen = open(Registration.class);
		type(screen, R.id.registration_username_Edit, "newuser");
		type(screen, R.id.registration_userpass_Edit, "654321");
		type(screen, R.id.registration_again_Edit, "654321");
		click(screen, R.id.password_protect_button);
		Intent next = next(screen);
		assertEquals(Set_password_protect.class.getName(), next.getComponent().getClassName());
		assertEquals("newuser", next.getStringExtra("user_name"));
		// The password reaches the next screen as its Registration.MD5 hash under MD5_password.
		assertEquals(Registration.MD5("654321"), next.getStringExtra("MD5_password"));
	}

	@Test
	public void registrationPromptsEachWrongFieldAndRefusesTheForm() {
		// taken1 exists beforehand, so the third username case gets the already-registered prompt.
		register("taken1", "123456");
		Registration screen = open(Registration.class);
		// Each pair is a username and the prompt that username_prompt_textview must show for it.
		String[][] names = { { "abc", "用户名长度为5-12位" }, { "_abcde", "用户名只能由字母、数字或者“_”构成，用户名的首字符必须为字母或者数字" },
				{ "taken1", "该用户名已注册，请重新输入" }, { "", "用户名不能为空" } };
		for (String[] c : names) {
			type(screen, R.id.registration_username_Edit, c[0]);
			assertEquals(c[1], text(screen, R.id.username_prompt_textview));
			assertTrue(screen.findViewById(R.id.username_prompt_textview).isShown());
		}
		type(screen, R.id.registration_userpass_Edit, "123");
		assertEquals("密码长度为6位", text(screen, R.id.password_prompt_textview));
		type(screen, R.id.registration_userpass_Edit, "");
		assertEquals("密码不能为空", text(screen, R.id.password_prompt_textview));
		type(screen, R.id.registration_userpass_Edit, "123456");
		type(screen, R.id.registration_again_Edit, "111111");
		assertEquals("两次密码不一致请重新输入", text(screen, R.id.password_again_prompt_textview));
		type(screen, R.id.registration_again_Edit, "");
		assertEquals("请再输入一次密码", text(screen, R.id.password_again_prompt_textview));
		// With every field invalid, the button only toasts and starts nothing.
		click(screen, R.id.password_protect_button);
		assertEquals("请完善用户信息", toast());
		assertNull(next(screen));
		// The confirmation is typed before the password changes to 654321, so the two differ and
		// the form must still be refused.
		type(screen, R.id.registration_username_Edit, "newuser");
		type(screen, R.id.registration_again_Edit, "123456");
		type(screen, R.id.registration_userpass_Edit, "654321");
		click(screen, R.id.password_protect_button);
		assertNull(next(screen));
	}

	@Test
	public void passwordProtectionCreatesTheUserAndOpensLogin() {
		Intent intent = new Intent().putExtra("user_name", "first").putExtra("MD5_password", Registration.MD5("123456"));
		Set_password_protect screen = open(Set_password_protect.class, intent);
		click(screen, R.id.drop_down1);
		// Both drop-downs show their choices in a list with id question1_listView. Position 2 is
		// picked for the first question and 3 for the second.
		ListView questions = popupList(R.id.question1_listView);
		assertEquals(5, questions.getAdapter().getCount());
		questions.performItemClick(null, 2, 2);
		assertEquals("你配偶的姓名是？", text(screen, R.id.edit_question1));
		click(screen, R.id.drop_down2);
		popupList(R.id.question1_listView).performItemClick(null, 3, 3);
		assertEquals("您的出生地是？", text(screen, R.id.edit_question2));
		type(screen, R.id.edit_answer1, "wife");
		click(screen, R.id.submit_button);
		// Only the first answer is filled, so submission is refused.
		assertEquals("问题和答案不能为空", toast());
		type(screen, R.id.edit_answer2, "city");
		click(screen, R.id.submit_button);

		User_Loign login = follow(screen, User_Loign.class);
		assertEquals("first", text(login, R.id.username_Edit));
		DBmanager db = db();
		// Ids are strings counted from 1 in registration order, so second gets 2 below.
		assertEquals("1", db.search_id("first"));
		assertTrue(db.search_Login("first", Registration.MD5("123456")));
		assertEquals(1, db.getCount("1"));
		// Registration also creates one user_information row with no year. That is why Reference
		// updates this row instead of adding one on the user's first check.
		assertNull(db.search_lastYear("1"));
		assertFalse(db.tableIsEmpty("user_account_information"));
		db.global_get_QA("1", app());
		assertEquals("你配偶的姓名是？", app().getquestion_1());
		// Questions are kept as chosen, and answers only as MD5 hashes.
		assertEquals(Registration.MD5("wife"), app().getanswer_1());
		assertEquals(Registration.MD5("city"), app().getanswer_2());

		register("second", "654321");
		assertEquals("2", db.search_id("second"));
	}

	@Test
	public void loginSetsTheUserAndTheNextStartShowsIt() {
		// register returns a User_Loign screen, which is used straight away for the login.
		login(register("alice1", "123456"), "alice1", "123456");
		assertEquals("1", app().getId());
		assertEquals("alice1", app().getusername());
		assertEquals("alice1", db().getLast_one_username());
		assertEquals("1", db().getautomatic_login_id());

		// After init() the main screen is opened afresh. The assertions expect it to show alice1,
		// offer account switching, and hold id 1 again.
		app().init();
		Main_TabHost main = open(Main_TabHost.class);
		assertEquals("alice1", text(main, R.id.menu_username));
		assertEquals("账号切换", text(main, R.id.left_menu2));
		assertEquals("1", app().getId());
	}

	@Test
	public void loginRefusesEmptyOrWrongInputAndFollowsTheCheckBox() {
		User_Loign screen = register("alice1", "123456");
		// An empty field gets one toast, and a wrong password or an unknown user gets another.
		// None of these sets an id.
		login(screen, "", "123456");
		assertEquals("用户或密码不能为空", toast());
		login(screen, "alice1", "654321");
		assertEquals("用户不存在或密码输入错误", toast());
		login(screen, "nobody", "123456");
		assertEquals("用户不存在或密码输入错误", toast());
		assertNull(app().getId());
		// Clicking checkBox1 before the good login leaves no automatic-login id, although the
		// login itself succeeds.
		click(screen, R.id.checkBox1);
		login(screen, "alice1", "123456");
		assertEquals("1", app().getId());
		assertNull(db().getautomatic_login_id());
	}

	@Test
	public void loginRoutesByInterfaceAndListsEarlierUsers() {
		register("alice1", "123456");
		register("bobby1", "123456");
		// Each row maps an interface extra to the screen login must open. The extra is passed on
		// unchanged, null included.
		String[][] routes = { { null, Main_TabHost.class.getName() }, { "menu_image", Account_Safe.class.getName() },
				{ "menu_set", Account_Safe.class.getName() }, { "skin_check", Skin_start.class.getName() } };
		for (String[] route : routes) {
			User_Loign screen = open(User_Loign.class, new Intent().putExtra("interface", route[0]));
			login(screen, "alice1", "123456");
			Intent next = next(screen);
			assertEquals(route[1], next.getComponent().getClassName());
			assertEquals(route[0], next.getStringExtra("interface"));
		}
		// A later login by another user replaces both the last username and the automatic-login
		// id.
		login(open(User_Loign.class), "bobby1", "123456");
		assertEquals("bobby1", db().getLast_one_username());
		assertEquals("2", db().getautomatic_login_id());

		User_Loign screen = open(User_Loign.class);
		assertEquals("bobby1", text(screen, R.id.username_Edit));
		click(screen, R.id.drop_down);
		ListView users = popupList(R.id.user_name_listView);
		// The drop-down holds two names, and position 0 is alice1.
		assertEquals(2, users.getAdapter().getCount());
		users.performItemClick(null, 0, 0);
		assertEquals("alice1", text(screen, R.id.username_Edit));
		click(screen, R.id.login_forget_password);
		assertEquals(Password_retrieve.class.getName(), next(screen).getComponent().getClassName());
	}

	/** Clicks a button of the login prompt that the screen has just shown. */
	private static Intent answerPrompt(Activity screen, int button) {
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.getWindow().findViewById(button).performClick();
		// Runs pending main-thread work so the button's effects have settled before the dialog and
		// any started intent are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		// Null when the button started nothing, as with cancel.
		return next(screen);
	}

	@Test
	public void loginPromptOpensLoginForWhereTheUserWasGoing() {
		// With no one logged in, the avatar, the first function and settings row 1 each raise the
		// prompt. Yes leads to login with an interface extra naming where the user was going.
		Main_TabHost main = open(Main_TabHost.class);
		click(main, R.id.left_menu1);
		assertEquals("menu_image", answerPrompt(main, R.id.yes_button).getStringExtra("interface"));
		click(main, R.id.function_1);
		Intent next = answerPrompt(main, R.id.yes_button);
		assertEquals(User_Loign.class.getName(), next.getComponent().getClassName());
		assertEquals("skin_check", next.getStringExtra("interface"));
		click(main, R.id.function_1);
		assertNull(answerPrompt(main, R.id.cancel_button));

		Menu_set settings = open(Menu_set.class);
		ListView rows = (ListView) settings.findViewById(R.id.listView);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals("menu_set", answerPrompt(settings, R.id.yes_button).getStringExtra("interface"));

		// The login screen is opened before alice1 exists, and logging in afterwards still routes
		// by the skin_check extra.
		User_Loign login = open(User_Loign.class, new Intent().putExtra("interface", "skin_check"));
		register("alice1", "123456");
		login(login, "alice1", "123456");
		assertEquals(Skin_start.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void passwordRetrievalAsksTheQuestionsThenChangesThePassword() {
		// The questions and the accepted answers mother and city are those that register stores.
		register("bobby1", "123456");
		Password_retrieve screen = open(Password_retrieve.class);
		type(screen, R.id.edit_username, "nobody");
		click(screen, R.id.password_protect_button);
		assertEquals("用户不存在，请重新输入", toast());
		type(screen, R.id.edit_username, "bobby1");
		click(screen, R.id.password_protect_button);
		assertEquals("您母亲的姓名是？", text(screen, R.id.text_question_1_content));
		assertEquals("您的出生地是？", text(screen, R.id.text_question_2_content));
		type(screen, R.id.edit_answer_1, "mother");
		type(screen, R.id.edit_answer_2, "town");
		click(screen, R.id.password_protect_button);
		assertEquals("答案错误，请重新填写", toast());
		type(screen, R.id.edit_answer_1, "mother");
		type(screen, R.id.edit_answer_2, "city");
		click(screen, R.id.password_protect_button);
		assertTrue(screen.findViewById(R.id.edit_password).isShown());
		// Each row holds a new password, its confirmation, and the toast expected for them.
		String[][] wrong = { { "", "", "密码不能为空" }, { "111111", "", "请再输入一遍密码" },
				{ "111111", "222222", "两遍密码不一致请重新输入" }, { "1111", "1111", "密码长度设置为6位" } };
		for (String[] c : wrong) {
			type(screen, R.id.edit_password, c[0]);
			type(screen, R.id.edit_password_again, c[1]);
			click(screen, R.id.password_protect_button);
			assertEquals(c[2], toast());
		}
		type(screen, R.id.edit_password, "999999");
		type(screen, R.id.edit_password_again, "999999");
		click(screen, R.id.password_protect_button);
		// Success opens login with bobby1 filled in, and the new password then logs in.
		User_Loign login = follow(screen, User_Loign.class);
		assertEquals("bobby1", text(login, R.id.username_Edit));
		login(login, "bobby1", "999999");
		assertEquals("1", app().getId());
	}

	@Test
	public void accountAndSecuritySavesTheDetailsAndTheAvatar() {
		login(register("alice1", "123456"), "alice1", "123456");
		// Main_TabHost is kept so the intent Account_Safe sends back can be delivered to it
		// through newIntent.
		ActivityController<Main_TabHost> main = Robolectric.buildActivity(Main_TabHost.class).setup();
		ActivityController<Account_Safe> controller = Robolectric.buildActivity(Account_Safe.class,
				new Intent().putExtra("interface", "menu_image")).setup();
		Account_Safe screen = controller.get();
		// Clears what setup started, so the started activities checked next come from the avatar
		// change.
		shadowOf(screen).clearNextStartedActivities();
		mediaProvider();
		ShadowActivity.IntentForResult crop = cameraToCrop(controller, R.id.userhead_update);
		screen = controller.get();
		ShadowActivity shadow = shadowOf(screen);
		Bitmap face = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.MAGENTA);
		// The crop result carries the picture as a Bitmap in the data extra, which must appear in
		// imageView1.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
		assertEquals(face, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap());
		((RadioButton) screen.findViewById(R.id.sex_woman)).setChecked(true);
		type(screen, R.id.nickname_Edit, "Ally");
		type(screen, R.id.phone_Edit, "13800000000");
		type(screen, R.id.mail_Edit, "a@example.com");
		click(screen, R.id.save_button);

		DBmanager db = db();
		// The woman button is stored as sex 1. Saving also writes the avatar to a file whose path
		// is kept in the database.
		assertEquals("1", db.getsex("1"));
		assertEquals("Ally", db.getNickname("1"));
		assertEquals("13800000000", db.getphone_number("1"));
		assertEquals("a@example.com", db.gete_mail("1"));
		assertTrue(new File(db.getHeadimagePath("1")).exists());
		Intent back = next(screen);
		assertEquals(Main_TabHost.class.getName(), back.getComponent().getClassName());
		// Delivering the returned intent to the existing main screen must refresh its nickname and
		// avatar.
		main.newIntent(back);
		assertEquals("Ally", text(main.get(), R.id.menu_username));
		assertEquals(face, ((BitmapDrawable) ((ImageView) main.get().findViewById(R.id.left_menu1)).getDrawable()).getBitmap());

		// A fresh Account_Safe loads the saved values back into its fields.
		Account_Safe again = open(Account_Safe.class);
		assertTrue(((RadioButton) again.findViewById(R.id.sex_woman)).isChecked());
		assertEquals("Ally", text(again, R.id.nickname_Edit));
		assertEquals("a@example.com", text(again, R.id.mail_Edit));
	}

	@Test
	public void accountPasswordDialogChecksThenChangesThePassword() {
		login(register("alice1", "123456"), "alice1", "123456");
		Account_Safe screen = open(Account_Safe.class);
		click(screen, R.id.password_update);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The same checks as retrieval, here with a two-character pair for the length message.
		String[][] wrong = { { "", "", "密码不能为空" }, { "111111", "", "请再输入一遍密码" },
				{ "111111", "222222", "两遍密码不一致请重新输入" }, { "11", "11", "密码长度设置为6位" } };
		for (String[] c : wrong) {
			((android.widget.EditText) dialog.findViewById(R.id.password_Edit)).setText(c[0]);
			((android.widget.EditText) dialog.findViewById(R.id.password_again_Edit)).setText(c[1]);
			dialog.findViewById(R.id.alter_password_save_button).performClick();
			assertEquals(c[2], toast());
		}
		((android.widget.EditText) dialog.findViewById(R.id.password_Edit)).setText("777777");
		((android.widget.EditText) dialog.findViewById(R.id.password_again_Edit)).setText("777777");
		// A valid pair closes the dialog and stores the new password's MD5.
		dialog.findViewById(R.id.alter_password_save_button).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(db().search_Login("alice1", Registration.MD5("777777")));
	}
}
