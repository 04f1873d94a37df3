/*
 * Shows a settings list of five rows built from item_text through a SimpleAdapter, and acts on the
 * row position of each click. The account row needs a logged-in id in GlobalVariables; otherwise
 * it opens a login prompt whose yes button starts User_Loign with the "menu_set" extra. The
 * version row shows a dialog with the package's versionName, and the back button returns to
 * Main_TabHost and finishes this screen.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.variables.GlobalVariables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Menu_set extends Activity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, AdapterView.OnItemClickListener
{
	private Button back_button, yes_button, cancel_button;
	private ListView listView;
	private SimpleAdapter listViewAdapter;
	private List<Map<String, Object>> listItems;
	private GlobalVariables app;
	/**
	 * Row positions 0 to 4 follow this order, and onItemClick switches on those positions.
	 */
	private String[] item_text =
	{ "消息提醒", "账户与安全", "软件使用说明", "版本检查更新", "关于我们" };
	private AlertDialog dlg;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		app = (GlobalVariables) getApplication();
		// This field dialog serves only the login prompt; the version row builds its own local
		// dialog.
		dlg = new AlertDialog.Builder(this).create();

		listView = (ListView) this.findViewById(R.id.listView);

		back_button = (Button) findViewById(R.id.back_button);
		back_button.setOnClickListener(this);

		listItems = new ArrayList<Map<String, Object>>();
		// The cases in onItemClick follow item_text's
		// order.
		for (int i = 0; i < item_text.length; i++)
		{
			Map<String, Object> listItem = new HashMap<String, Object>();
			// The key "item_text" must match the from-array given to the SimpleAdapter, or the row
			// text stays empty.
			listItem.put("item_text", this.item_text[i]);
			listItems.add(listItem);
		}

		// 创建一个simpleAdapter
		listViewAdapter = new SimpleAdapter(this, listItems,
				R.layout.set_list_item, new String[]
				{ "item_text" }, new int[]
				{ R.id.item_text });
		// 添加并显示
		listView.setAdapter(listViewAdapter);

		listView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		// Starts Main_TabHost and finishes, so the settings screen is not left behind it on the
		// back stack.
		case R.id.back_button:
			Intent intent = new Intent();
			intent.setClass(Menu_set.this, Main_TabHost.class);
			startActivity(intent);
			finish();
			break;
		case R.id.yes_button:
			Intent intent1 = new Intent();
			intent1.putExtra("interface", "menu_set");
			intent1.setClass(Menu_set.this, User_Loign.class);
			Log.v("Main_TabHost", "User_Loign");
			startActivity(intent1);
			dlg.cancel();
			break;
		case R.id.cancel_button:
			dlg.cancel();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		buttonView.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The row index comes from getPositionForView, counted from 0 in the same order as
		// item_text.
		switch (parent.getPositionForView(view))
		{
		case 0:
			Intent intent = new Intent();
			intent.setClass(Menu_set.this, Message_set.class);
			startActivity(intent);
			break;

		case 1:
			// With no logged-in id, the prompt opens and the break skips Account_Safe.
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
				break;
			}
			Intent intent1 = new Intent();
			intent1.setClass(Menu_set.this, Account_Safe.class);
			startActivity(intent1);
			break;

		case 2:
			Intent intent2 = new Intent();
			intent2.putExtra("position", 2);
			intent2.setClass(Menu_set.this,
					Soft_Instruction.class);
			startActivity(intent2);
			break;

		case 3:
			// This local dialog shadows the field, so the button callback cancels this one.
			// setCancelable(false) leaves the button as the only way to close it.
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setTitle("提示");
			dlg.setMessage("当前版本号是" + getVersion() + ",已经是最新版本，不需要更新");
			dlg.setButton("确定", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dlg.cancel();

				}
			});
			dlg.setCancelable(false);
			dlg.show();
			break;

		case 4:

			Intent intent_about_our = new Intent();
			intent_about_our.putExtra("position", 4);
			intent_about_our.setClass(Menu_set.this, About_our.class);
			startActivity(intent_about_our);
			break;
		}
	}

	/**
	 * Reads versionName from the PackageManager; if the lookup throws, it returns the text
	 * "false", which then appears in the version message.
	 */
	public String getVersion()
	{
		try
		{
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "false";
		}
	}

}
