/*
 * Builds the main screen: three tabs with icon-and-label indicators, a left sliding menu, and the
 * user restored from the local database's auto-login id into the shared GlobalVariables
 * application object. Clicks from the search buttons, side-menu rows, avatar and login-prompt
 * dialog all go through one onClick switch. The login prompt records in login_flag where login
 * should lead, and its yes button reads that flag. The search tab's WebView keeps every link
 * inside itself, and the back key steps back through its history before the two-press exit in
 * onBackPressed. onNewIntent refreshes the side menu from the application object.
 */
package com.example.SkinTracking;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.example.databases.DBmanager;
import com.example.variables.GlobalVariables;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;

public class Main_TabHost extends TabActivity implements View.OnClickListener,
		View.OnTouchListener
{
	private String automatic_login_id;
	/**
	 * Set to 1 when the prompt comes from the skin check button and 2 when it comes from the
	 * avatar; the yes_button case turns it into the "interface" extra passed to User_Loign.
	 */
	private int login_flag;
	private DBmanager dbmanager;
	private TabHost tabHost;
	private SlidingMenu menu;
	private GlobalVariables app;
	private TabWidget mTabWidget;
	private RelativeLayout layout1, layout2, layout3;
	private View view1, view3, view4;
	private TextView tv1, tv3, tv4;
	private ImageView iv1, iv3, iv4;
	private Button yes_button, cancel_button;
	private EditText findEditText;
	private TextView check_tab, menu1, username;
	private WebView webView;
	private Button skinButton, setButton, findButton, health_knowledge,
			drug_button;
	private ImageView menu_imageview;
	private AlertDialog dlg;
	/**
	 * Starts at 1 in onCreate, and onBackPressed only moves it to 2, which arms the exit on the
	 * next back press.
	 */
	private int backflag;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_interface);
		dbmanager = new DBmanager(this);
		app = (GlobalVariables) getApplication();
		// One dialog is reused for both login prompts; its layout is set on the window after
		// show(), because showing the dialog builds its default layout first.
		dlg = new AlertDialog.Builder(this).create();
		backflag = 1;
		tabHost = getTabHost();
		mTabWidget = tabHost.getTabWidget();

		// All three indicators inflate the same tabwidgt_item layout, so tv and iv must be looked
		// up on each inflated view rather than on the activity.
		view1 = getLayoutInflater().inflate(R.layout.tabwidgt_item, null);
		tv1 = (TextView) view1.findViewById(R.id.tv);
		iv1 = (ImageView) view1.findViewById(R.id.iv);
		tv1.setText("健康检测");
		Bitmap bmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab1);
		iv1.setImageBitmap(bmap);
		view3 = getLayoutInflater().inflate(R.layout.tabwidgt_item, null);
		tv3 = (TextView) view3.findViewById(R.id.tv);
		iv3 = (ImageView) view3.findViewById(R.id.iv);
		tv3.setText("搜索");
		bmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.searchicon);
		iv3.setImageBitmap(bmap);
		view4 = getLayoutInflater().inflate(R.layout.tabwidgt_item, null);
		tv4 = (TextView) view4.findViewById(R.id.tv);
		iv4 = (ImageView) view4.findViewById(R.id.iv);
		tv4.setText("健康手册");
		bmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab4);
		iv4.setImageBitmap(bmap);

		// The tabs get indices 0, 1 and 2 in addTab order, and getChildTabViewAt and setCurrentTab
		// below rely on that order.
		TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1")
				.setIndicator(view1).setContent(R.id.tab1);
		TabHost.TabSpec spec3 = tabHost.newTabSpec("tab3")
				.setIndicator(view3).setContent(R.id.tab3);
		TabHost.TabSpec spec4 = tabHost.newTabSpec("tab4")
				.setIndicator(view4).setContent(R.id.tab4);

		// Add tab into Tabhost
		tabHost.addTab(spec1);
		tabHost.addTab(spec3);
		tabHost.addTab(spec4);

		tabHost.setCurrentTab(0);

		// Green marks the selected tab's label and grey (194,194,194) marks the others; tab 0
		// starts selected.
		tv1.setTextColor(Color.rgb(10, 180, 62));

		// main_interface
		setButton = (Button) findViewById(R.id.set);
		skinButton = (Button) findViewById(R.id.function_1);

		check_tab = (TextView) findViewById(R.id.text);
		// tab_search
		findButton = (Button) findViewById(R.id.findbutton);
		webView = (WebView) findViewById(R.id.webview);
		health_knowledge = (Button) findViewById(R.id.knowledge);
		findEditText = (EditText) findViewById(R.id.findedit);
		drug_button = (Button) findViewById(R.id.drug);

		skinButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		findButton.setOnClickListener(this);
		health_knowledge.setOnClickListener(this);
		drug_button.setOnClickListener(this);

		check_tab.setText("皮肤健康检测");

		// These listeners replace the default indicator click, so the heading text and label
		// colours change together with setCurrentTab.
		View view = mTabWidget.getChildTabViewAt(0);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				check_tab.setText("皮肤健康检测");
				tv1.setTextColor(Color.rgb(10, 180, 62));
				tv3.setTextColor(Color.rgb(194, 194, 194));
				tv4.setTextColor(Color.rgb(194, 194, 194));
				tabHost.setCurrentTab(0);
			}
		});
		// main_interface 检测按钮和搜索按钮的链接处理
		view = mTabWidget.getChildTabViewAt(1);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				check_tab.setText("搜索");
				tv3.setTextColor(Color.rgb(10, 180, 62));
				tv4.setTextColor(Color.rgb(194, 194, 194));
				tv1.setTextColor(Color.rgb(194, 194, 194));
				// The search box is reset and the page cleared only when switching in from another
				// tab; tapping the search tab while already on it keeps the current results.
				if (tabHost.getCurrentTab() != 1) {
					findEditText.setHint("请输入搜索内容");
					findButton.setVisibility(View.VISIBLE);
					findEditText.setVisibility(View.VISIBLE);
					MyWebViewClient myWebViewClient = new MyWebViewClient();
					webView.setWebViewClient(myWebViewClient);
					webView.loadUrl("");
				}
				tabHost.setCurrentTab(1);
			}
		});
		view = mTabWidget.getChildTabViewAt(2);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				check_tab.setText("皮肤健康手册");
				tv4.setTextColor(Color.rgb(10, 180, 62));
				tv1.setTextColor(Color.rgb(194, 194, 194));
				tv3.setTextColor(Color.rgb(194, 194, 194));
				tabHost.setCurrentTab(2);
			}
		});

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.left_menu);
		// These lookups come after setMenu, because the left_menu views are only in the view tree
		// once the menu is set.
		menu1 = (TextView) findViewById(R.id.left_menu2);
		menu_imageview = (ImageView) findViewById(R.id.left_menu1);
		username = (TextView) findViewById(R.id.menu_username);
		layout1 = (RelativeLayout) findViewById(R.id.left1);
		layout2 = (RelativeLayout) findViewById(R.id.left2);
		layout3 = (RelativeLayout) findViewById(R.id.left3);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		menu_imageview.setOnClickListener(this);

		/**
		 * 设置应用中显示的用户头像和账号信息 在 menu_imageview 中
		 */
		automatic_login_id = dbmanager.getautomatic_login_id();

		// A null id means no auto-login user, so the side menu keeps its layout defaults and app's
		// id stays unset.
		if (automatic_login_id != null)
		{
			app.setId(automatic_login_id);
			app.setusernickname(dbmanager.getNickname(automatic_login_id));
			app.setusername(dbmanager.search_name(automatic_login_id));
			// The stored path must be non-null and the file must exist before decoding; the menu
			// image and app's bitmap each decode the file separately.
			if (dbmanager.getHeadimagePath(app.getId()) != null)
			{
				File userFacedir = new File(dbmanager
						.getHeadimagePath(app.getId()));
				if (userFacedir.exists())
				{
					menu_imageview.setImageBitmap(BitmapFactory
							.decodeFile(dbmanager
									.getHeadimagePath(automatic_login_id)));
					app.setuserbitmap(BitmapFactory.decodeFile(dbmanager
							.getHeadimagePath(automatic_login_id)));
				}
			}

			menu1.setText("账号切换");
			// The name is shown first and the nickname then overwrites it. For example, with name
			// "a" and nickname "b" the menu shows "b"; with an empty nickname it keeps "a".
			if (dbmanager.search_name(automatic_login_id) != null)
			{
				Log.v("", "search_name");
				username.setText(dbmanager.search_name(automatic_login_id));
			}
			if (dbmanager.getNickname(automatic_login_id) != null
					&& !app.getusernickname().equals(""))
			{
				username.setText(dbmanager.getNickname(automatic_login_id));
				Log.v("",
						"getNickname="
								+ dbmanager.getNickname(automatic_login_id));
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		case R.id.set:
			menu.showMenu();
			break;
		case R.id.left1:
			Intent intent1 = new Intent();
			intent1.setClass(Main_TabHost.this, User_Loign.class);
			startActivity(intent1);
			break;

		case R.id.left2:
			Intent intent5 = new Intent();
			intent5.setClass(Main_TabHost.this, Menu_set.class);
			startActivity(intent5);
			break;

		case R.id.left3:
			Intent intent2 = new Intent();
			intent2.setClass(Main_TabHost.this, User_suggestion.class);
			startActivity(intent2);
			break;

		// With no logged-in id, the prompt opens with login_flag 2 and the break skips
		// Account_Safe; otherwise Account_Safe opens directly.
		case R.id.left_menu1:
			if (app.getId() == null)
			{
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.login_prompt_dialog);

				yes_button = (Button) window.findViewById(R.id.yes_button);
				cancel_button = (Button) window
						.findViewById(R.id.cancel_button);

				yes_button.setOnClickListener(this);
				cancel_button.setOnClickListener(this);
				login_flag = 2;// 登录之后进入账号安全界面
				break;
			}
			Intent intent7 = new Intent();
			intent7.setClass(Main_TabHost.this, Account_Safe.class);
			intent7.putExtra("interface", "menu_image");
			startActivity(intent7);
			break;
		// Same login gate as the avatar, with login_flag 1; a logged-in user goes straight to
		// Skin_start.
		case R.id.function_1:
			if (app.getId() == null)
			{
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.login_prompt_dialog);

				yes_button = (Button) window.findViewById(R.id.yes_button);
				cancel_button = (Button) window
						.findViewById(R.id.cancel_button);

				yes_button.setOnClickListener(this);
				cancel_button.setOnClickListener(this);
				login_flag = 1;
				break;
			}

			Intent intent6 = new Intent();
			intent6.putExtra("interface", "menu_image");
			intent6.setClass(Main_TabHost.this, Skin_start.class);
			startActivity(intent6);
			break;
		// The query is URL-encoded with Uri.encode, and the box and button are hidden while
		// results show; they return only when the search tab is entered again from another tab.
		case R.id.findbutton:
			findButton.setVisibility(View.GONE);
			findEditText.setVisibility(View.GONE);
			MyWebViewClient myWebViewClient3 = new MyWebViewClient();
			webView.setWebViewClient(myWebViewClient3);
			webView.loadUrl("http://www.baidu.com/s?wd="
					+ Uri.encode(findEditText.getText().toString()));
			break;
		// Switching by setCurrentTab here bypasses the search tab's indicator listener, so its
		// highlighting is repeated by hand and the search box stays hidden over the fixed query's
		// results.
		case R.id.knowledge:
			findButton.setVisibility(View.GONE);
			findEditText.setVisibility(View.GONE);
			MyWebViewClient myWebViewClient1 = new MyWebViewClient();
			webView.setWebViewClient(myWebViewClient1);
			webView.loadUrl("http://www.baidu.com/s?wd=皮肤");
			check_tab.setText("搜索");
			tv3.setTextColor(Color.rgb(10, 180, 62));
			tv4.setTextColor(Color.rgb(194, 194, 194));
			tv1.setTextColor(Color.rgb(194, 194, 194));
			tabHost.setCurrentTab(1);
			break;
		case R.id.drug:
			findButton.setVisibility(View.GONE);
			findEditText.setVisibility(View.GONE);
			MyWebViewClient myWebViewClient2 = new MyWebViewClient();
			webView.setWebViewClient(myWebViewClient2);
			webView.loadUrl("http://www.baidu.com/s?wd=药品查询");
			check_tab.setText("搜索");
			tv3.setTextColor(Color.rgb(10, 180, 62));
			tv4.setTextColor(Color.rgb(194, 194, 194));
			tv1.setTextColor(Color.rgb(194, 194, 194));
			tabHost.setCurrentTab(1);
			break;
		case R.id.yes_button:
			Intent intent3 = new Intent();
			// login_flag starts at 0, so a yes press not preceded by either prompt would start
			// User_Loign with no "interface" extra.
			if (login_flag == 1)
			{
				intent3.putExtra("interface", "skin_check");
			}
			else if (login_flag == 2)
			{
				intent3.putExtra("interface", "menu_image");
			}
			intent3.setClass(Main_TabHost.this, User_Loign.class);
			startActivity(intent3);
			dlg.cancel();
			break;
		case R.id.cancel_button:
			dlg.cancel();
			break;
		}
	}

	/**
	 * 触摸监听,消费所有事件
	 * */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		}
		return true;
	}

	/**
	 * 点击menu键相应事件,和侧边滑动的响应事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 點擊menu鍵實現側邊滑出
		if (keyCode == KeyEvent.KEYCODE_MENU)
			menu.showMenu();

		// On the search tab with page history, back goes to the previous page; anywhere else it
		// falls through to the two-press exit.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (webView.canGoBack() && tabHost.getCurrentTab() == 1)
			{
				webView.goBack();
			}
			else
			{
				onBackPressed();
			}

		}
		// Menu and back are handled here; other keys, such as volume, get their default handling.
		if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		// Returning true for menu and back stops the default handling, so back does not also
		// finish the activity.
		return true;
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/*
	 * 重新进入界面时刷新侧边菜单中的用户信息
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Closes the side menu first, then re-reads the shared user state that a login screen may
		// have changed.
		menu.showContent();
		app = (GlobalVariables) getApplication();
		super.onNewIntent(intent);
		intent.getStringExtra("login_result");

		if (app.getId() != null)
		{
			menu1.setText("账号切换");
		}

		if (app.getusername() != null)
		{
			username.setText(app.getusername());
		}
		// With no stored bitmap, the avatar falls back to the default picture, so a switched
		// account does not keep the previous picture.
		if (app.getuserbitmap() != null)
		{
			menu_imageview.setImageBitmap(app.getuserbitmap());
		}
		else
		{
			menu_imageview
					.setImageDrawable(getResources().getDrawable(
							R.drawable.default_user_pic));
		}
		// As in onCreate, a non-empty nickname overwrites the username set just above.
		if (app.getusernickname() != null && !app.getusernickname().equals(""))
		{
			username.setText(app.getusernickname());
		}
	}

	/**
	 * Loads every followed link in the same WebView and returns true, so links do not leave the
	 * app for an external browser.
	 */
	private class MyWebViewClient extends WebViewClient
	{
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// On ACTION_DOWN the keyboard is hidden for the focused view. Only touches that no child
		// view consumes reach this method.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{

			if (this.getCurrentFocus() != null)
			{
				if (this.getCurrentFocus().getWindowToken() != null)
				{
					imm.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 监听系统返回键
	 */
	public void onBackPressed()
	{
		// The first press shows the toast and sets backflag to 2; the next press calls finish()
		// and then System.exit(0), which ends the process.
		if (backflag == 1)
		{
			backflag = 2;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
		}
		else if (backflag == 2)
		{
			finish();
			System.exit(0);
		}
	}

}
