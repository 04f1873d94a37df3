/*
 * Runs the login screen: a login click hashes the typed password with MD5, checks name and hash
 * through DBmanager and, on success, stores id, name, avatar and nickname in the GlobalVariables
 * application object. It then updates the logged-in users and automatic-login records and opens
 * the next screen chosen by the "interface" extra. A drop-down button opens a PopupWindow listing
 * stored user names, and picking one fills the name field. The arrow state in
 * drop_down_button_image_flag is shared by onClick, onTouchEvent, the popup's touch listener and
 * onItemClick, which each reset it when the popup closes.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.databases.DBmanager;
import com.example.variables.GlobalVariables;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *	描述:用户登陆界面
 *	PopupWindow 已登录用户列表弹框
 * 
 */

public class User_Loign extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	/* 登录界面 UI */
	private Button loginButton, registrationButton, back_button;
	/**
	 * Its checked state is only mirrored into automatic_loginString by onCheckedChanged.
	 */
	private CheckBox login_checkbox;
	private TextView login_forget_password;
	private EditText user_nameEditText, user_passEditText;
	/**
	 * Both are read fresh from the edit texts on each login click.
	 */
	private String user_name;
	private String user_pass;
	/* 获取用户上一个登录的信息 */
	private DBmanager dbmanager = null;
	/**
	 * Name from the logged-in users table, used only to prefill the name field.
	 */
	private String last_user_name;
	/* 自动登录的标志 */
	private String automatic_loginString;
	/* 获取注册用户名 */
	private String registration_user_name = null;
	/* 返回的界面标志 */
	private String interfaceString;
	/* PopupWindow */
	private List<Map<String, Object>> listItems;
	private SimpleAdapter listViewAdapter;
	private Button drop_down_button;
	private RelativeLayout user_RelativeLayout;
	private PopupWindow popupwindow;
	/**
	 * 0 means the arrow points down (popup closed) and 1 means it points up (popup open).
	 */
	private int drop_down_button_image_flag;
	/**
	 * Names shown in the popup, kept so onItemClick can map a row position back to a name; null
	 * when the database returned none.
	 */
	private String[] item_text;
	/**
	 * Both are recomputed on every initPopwindow call from the measured layout sizes.
	 */
	private int popwindow_width;
	private int popwindow_height;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		drop_down_button_image_flag = 0;
		dbmanager = new DBmanager(this);
		loginButton = (Button) findViewById(R.id.user_login_button);
		registrationButton = (Button) findViewById(R.id.registration_button);
		user_nameEditText = (EditText) findViewById(R.id.username_Edit);
		user_passEditText = (EditText) findViewById(R.id.userpass_Edit);
		back_button = (Button) findViewById(R.id.back_button);
		login_checkbox = (CheckBox) findViewById(R.id.checkBox1);
		drop_down_button = (Button) findViewById(R.id.drop_down);
		user_RelativeLayout = (RelativeLayout) findViewById(R.id.user_name_layout);
		login_forget_password = (TextView) findViewById(R.id.login_forget_password);
		// 设置下划线
		login_forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 抗锯齿
		login_forget_password.getPaint().setAntiAlias(true);
		// 注册监听器
		loginButton.setOnClickListener(this);
		registrationButton.setOnClickListener(this);
		back_button.setOnClickListener(this);
		login_checkbox.setOnCheckedChangeListener(this);
		drop_down_button.setOnClickListener(this);
		login_forget_password.setOnClickListener(this);
		// 获得跳转界面的信息
		Intent intent = getIntent();
		// A null value means the screen was opened without this extra, which later sends a
		// successful login to Main_TabHost.
		interfaceString = intent.getStringExtra("interface");
		registration_user_name = intent.getStringExtra("user_name");
		// 默认自动登录 并填入上次登录的用户名
		automatic_loginString = "true";
		last_user_name = dbmanager.getLast_one_username();
		if (last_user_name != null) {
			user_nameEditText.setText(last_user_name);
		}
		// Set after the last user name, so a name passed from registration wins over the stored
		// one.
		if (registration_user_name != null) {
			user_nameEditText.setText(registration_user_name);
		}
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.user_login_button:
			user_name = user_nameEditText.getText().toString();
			user_pass = user_passEditText.getText().toString();
			// The hash is computed before the empty check, so an empty password is hashed but
			// never used.
			String MD5_password = MD5(user_pass);
			if ("".equals(user_name) || "".equals(user_pass)) {
				Toast.makeText(User_Loign.this, "用户或密码不能为空", Toast.LENGTH_LONG)
						.show();
			} else {
				// 进行登陆检测 数据库中是否存在输入的用户名和密码
				if (dbmanager.search_Login(user_name, MD5_password)) {
					// 将用户状态保存
					String id = dbmanager.search_id(user_name);
					GlobalVariables app = (GlobalVariables) getApplication();
					app.setId(id);
					app.setusername(user_name);
					// Either way, the user returned by getLast_one_username is marked "false"
					// first, then the current user is inserted or updated as "true".
					if (dbmanager.getLast_user_exists(user_name) != true) {
						String temp_user_name = dbmanager.getLast_one_username();
						if (temp_user_name != null) {
							dbmanager.updateLogin_users(temp_user_name, "false",
									"logined_users");
						}
						dbmanager.add(user_name, "true", "logined_users");

					} else {
						String temp_user_name = dbmanager.getLast_one_username();
						if (temp_user_name != null) {
							dbmanager.updateLogin_users(temp_user_name, "false",
									"logined_users");
						}
						dbmanager.updateLogin_users(user_name, "true",
								"logined_users");
					}
					// 改变自动登录的用户
					if (automatic_loginString.equals("true")) {
						String old_automatic_login_id = dbmanager
								.getautomatic_login_id();
						dbmanager.updateautomaticlogin(old_automatic_login_id,
								"false");
					}
					dbmanager.updateautomaticlogin(id, automatic_loginString);
					// 检查本地是否有头像
					if (dbmanager.getHeadimagePath(app.getId()) != null) {
						File head_image = new File(
								dbmanager.getHeadimagePath(app.getId()));
						if (head_image.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(dbmanager
									.getHeadimagePath(app.getId()));
							// 设置用户头像
							app.setuserbitmap(bitmap);
						}
					} else {
						// 数据库中无头像路径
						app.setuserbitmap(null);
					}
					// 检查本地存在昵称
					if (dbmanager.getNickname(id) != null) {
						app.setusernickname(dbmanager.getNickname(app.getId()));
					} else {
						app.setusernickname(null);
					}
					Intent intent = new Intent();
					// The same extra is passed on, so "skin_check" opens Skin_start with interface
					// "skin_check".
					if (interfaceString == null) {
						intent.setClass(User_Loign.this, Main_TabHost.class);
					} else if (interfaceString.equals("menu_image")) {
						intent.putExtra("interface", "menu_image");
						intent.setClass(User_Loign.this, Account_Safe.class);
					} else if (interfaceString.equals("menu_set")) {
						intent.putExtra("interface", "menu_set");
						intent.setClass(User_Loign.this, Account_Safe.class);
					} else if (interfaceString.equals("skin_check")) {
						intent.putExtra("interface", "skin_check");
						intent.setClass(User_Loign.this, Skin_start.class);
					}
					startActivity(intent);
					// Finishing removes the login screen, so Back from the next screen does not
					// return here.
					finish();
				} else {
					Toast.makeText(User_Loign.this, "用户不存在或密码输入错误", Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		case R.id.registration_button:
			Intent intent = new Intent();
			intent.setClass(User_Loign.this, Registration.class);
			startActivity(intent);
			finish();
			break;
		case R.id.back_button:
			super.onBackPressed();
			break;
		case R.id.drop_down:
			// 改变弹出框的箭头按钮状态
			if (drop_down_button_image_flag == 0) {
				drop_down_button_image_flag = 1;
				drop_down_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drop_up));
			} else {
				drop_down_button_image_flag = 0;
				drop_down_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drop_down));
			}
			// 弹出框的处理
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initPopwindow();
				// Shown 5 pixels below the user name row, with the same width as that row.
				popupwindow.showAsDropDown(user_RelativeLayout, 0, 5);
			}
			break;
		case R.id.login_forget_password:
			// Opens password retrieval and closes this screen.
			Intent password_retrieve = new Intent();
			password_retrieve.setClass(User_Loign.this, Password_retrieve.class);
			startActivity(password_retrieve);
			finish();
		default:
			break;
		}

	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Called for touches that no child view consumed; on a press it hides the keyboard,
		// restores the down arrow and closes the popup.
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {

				manager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

			// 点击的时候 如果下拉框还打开着 那么就关闭掉.
			if (drop_down_button_image_flag == 1) {
				drop_down_button_image_flag = 0;
				drop_down_button
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.drop_down));
			}

			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Maps the checkbox to the "true" or "false" string that updateautomaticlogin later receives.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkBox1:
			if (isChecked) {
				automatic_loginString = "true";
			} else {
				automatic_loginString = "false";
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Measured sizes are only valid after the layout has been measured, which holds once the user
	 * can press the drop-down button.
	 */
	public void initPopwindow() {
		// 获取控件的宽高 后面需要设置PopupWindow的跟随宽高
		popwindow_width = user_RelativeLayout.getMeasuredWidth();
		popwindow_height = user_nameEditText.getMeasuredHeight(); // 获取组件的高度
		// 得到 LayoutInflater 用于将xml 布局转换为 View 对象
		View customView = getLayoutInflater().inflate(
				R.layout.login_users_list, null, false);
		// 已登录的用户列表信息
		listView = (ListView) customView.findViewById(R.id.user_name_listView);
		listView.setOnItemClickListener(this);
		listView.setDivider(new ColorDrawable(Color.rgb(192, 192, 192)));
		listView.setDividerHeight(1);
		// 获取已登录的用户列表
		item_text = dbmanager.getLogin_users();
		listItems = new ArrayList<Map<String, Object>>();
		if (item_text != null) {
			for (int i = 0; i < item_text.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("user_name", item_text[i]);
				listItems.add(map);
			}
		} else {
			// With no stored names, one blank row is shown so the popup is not empty.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_name", "");
			listItems.add(map);
		}
		listViewAdapter = new SimpleAdapter(this, listItems,
				R.layout.login_users_list_item, new String[] { "user_name" },
				new int[] { R.id.user_text });
		listView.setAdapter(listViewAdapter);
		//计算listview的高度
		if (item_text != null && item_text.length <= 5 && item_text.length > 0) {
			// One row per name, using the name field's height; for example 3 names with a 48 px
			// field give 144 px, and 8 names are capped at 5 rows, giving 240 px.
			popwindow_height = popwindow_height * item_text.length;
		} else if (item_text != null && item_text.length > 5) {
			popwindow_height = popwindow_height * 5;
		}
		// 创建PopupWindow实例
		popupwindow = new PopupWindow(customView, popwindow_width,
				popwindow_height);
		// 让弹出框获得焦点 否则无法进行点击事件
		popupwindow.setFocusable(true);
		// Any touch on the popup content closes it and sets popupwindow to null, which is why
		// other code checks for null before use.
		customView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				// 点击空白处时 如果箭头向上 就恢复成箭头向下的样式.
				if (drop_down_button_image_flag == 1) {
					drop_down_button_image_flag = 0;
					drop_down_button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.drop_down));
				}
				// Returning false leaves the touch unconsumed, so it can still reach the list.
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        if(drop_down_button_image_flag == 1) {
        	//点击item后按钮状态改变
        	drop_down_button_image_flag = 0;
        	drop_down_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down));
        }
		// Rows were built in the same order as item_text, so position indexes the matching name.
		popupwindow.dismiss();
		if (item_text != null) {
			user_nameEditText.setText(item_text[position]);
		}
	}

	// MD5加密算法
	public static String MD5(String s) {
		MessageDigest messageD;
		try {
			messageD = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is narrowed to its low 8 bits before hashing, so only the low byte of each
		// character affects the digest.
		char[] charArray = s.toCharArray();
		byte[] array = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++) {
			array[i] = (byte) charArray[i];
		}
		byte[] b = messageD.digest(array);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			int val = (b[i] & 0xff);
			// Pads single-digit bytes, for example 10 becomes "0a", so the 16-byte digest always
			// gives 32 lowercase hex characters.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
