/*
 * Second registration step that records two security questions and answers, then creates the
 * account rows. Questions are picked from a fixed list in a PopupWindow that drops down under
 * either question field. The last drop-down button pressed, the arrow state and the target field
 * are held in shared fields that onClick sets and onItemClick and the touch handlers read. On
 * submit, the answers are MD5-hashed and the user is stored under a new numeric ID in four tables,
 * using the name and password digest received from Registration. The activity then opens
 * User_Loign.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.databases.DBmanager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One activity handles both button clicks and list item clicks, switching on the view ID.
 */
public class Set_password_protect extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView listView;//弹出窗口上的listView
	private SimpleAdapter listViewAdapter;//listView的适配器
	private List<Map<String, Object>> listItems;
	private View customView;
	private PopupWindow questionWindow;
	private int popwindow_height;
	private int popwindow_width;
	private EditText question_1;
	private Button drop_down_button1;
	private EditText question_2;
	private Button drop_down_button2;
	private RelativeLayout question1_RelativeLayout;
	private RelativeLayout question2_RelativeLayout;
	private EditText answer_1;
	private EditText answer_2;
	private Button submit_button;
	private Button back_button;
	/**
	 * Despite its name, this flag tracks the arrow state of whichever drop-down button was pressed
	 * last: 1 means the arrow is up and a pick is expected.
	 */
	private int drop_down_button1_image_flag;
	/**
	 * 1 sends a picked question to question_1 and 2 sends it to question_2.
	 */
	private int drop_down_flag;
	/**
	 * Holds the last drop-down button pressed; it is assigned before drop_down_button1_image_flag
	 * can become 1, so code guarded by that flag sees it set.
	 */
	private Button drop_down_button;
	
	private DBmanager dbmanager;

	private String MD5_password;           //用户的登录密码
	private String user_name;  			   //用户的用户名
	private String answer_1String;
	private String answer_2String;
	
	/**
	 * The popup lists these entries in this order, and onItemClick uses the clicked position as an
	 * index into this array.
	 */
	private String[] question_item = {
			"您母亲的姓名是？",
			"您父亲的姓名是？",
			"你配偶的姓名是？",
			"您的出生地是？",
			"您的出生日期是？"
	};
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_protect);
		drop_down_button1_image_flag = 0;
		drop_down_flag = 0;
		
		dbmanager = new DBmanager(this);
		
		question_1 = (EditText)findViewById(R.id.edit_question1);
		answer_1 = (EditText)findViewById(R.id.edit_answer1);
		drop_down_button1 = (Button)findViewById(R.id.drop_down1);
		answer_2 = (EditText)findViewById(R.id.edit_answer2);
		question_2 = (EditText)findViewById(R.id.edit_question2);
		drop_down_button2 = (Button)findViewById(R.id.drop_down2);
		question1_RelativeLayout = (RelativeLayout)findViewById(R.id.question1_layout);
		question2_RelativeLayout = (RelativeLayout)findViewById(R.id.question2_layout);
		submit_button = (Button)findViewById(R.id.submit_button);
		back_button = (Button)findViewById(R.id.back_button);
		
		drop_down_button1.setOnClickListener(this);
		drop_down_button2.setOnClickListener(this);
		submit_button.setOnClickListener(this);
		back_button.setOnClickListener(this);
		
		// Both extras are put into the Intent by Registration; the password arrives already
		// hashed.
		Intent intent = getIntent();         //获取输入的用户名和密码
		MD5_password = intent.getStringExtra("MD5_password");
		user_name = intent.getStringExtra("user_name");
		
		
	}
	
	/**
	 * Builds a new list and PopupWindow on every call; onClick calls it each time the popup is
	 * opened.
	 */
	public void initPopwindow() {
		//获取需要设置PopupWindow的View的宽高
		popwindow_width = question1_RelativeLayout.getMeasuredWidth();
		// The height of one question field is used as the height of one list row when sizing the
		// popup below.
		popwindow_height = question_1.getMeasuredHeight();
		//获取自定义布局文件question_1_list.xml的视图
		customView = getLayoutInflater().inflate(R.layout.question_1_list, null, false);
		
		listView = (ListView) customView.findViewById(R.id.question1_listView);
		listView.setOnItemClickListener(this);
		
		listView.setDivider(new ColorDrawable(Color.rgb(192, 192, 192)));
		listView.setDividerHeight(1);
		
		// Each question goes under the key "user_name", which the adapter below maps to the
		// R.id.user_text view of each row.
		listItems = new ArrayList<Map<String, Object>>();
		if(question_item != null){
			for (int i=0; i<question_item.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("user_name", question_item[i]);
				listItems.add(map);
			}	
		}else{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_name", "");
			listItems.add(map);
		}
		
		listViewAdapter = new SimpleAdapter(this,
				listItems, // listItems数据源
				R.layout.question1_list_item, // ListItem的XML布局实现
				new String[] { "user_name" },
				new int[] { R.id.user_text });
		listView.setAdapter(listViewAdapter);//为ListView绑定适配器
		// The popup shows at most 4 rows; with the 5 questions here the height is 4 times the
		// field height, and the list scrolls to show the fifth.
		if(question_item.length <= 4 && question_item.length > 0){
			popwindow_height = popwindow_height * question_item.length;
		}else if(question_item.length > 4){
			popwindow_height = popwindow_height *4;
		}
		
		//创建PopupWindow对象
		questionWindow = new PopupWindow(customView, popwindow_width, popwindow_height);
		// A focusable popup takes input focus while it is shown.
		questionWindow.setFocusable(true);
		//触摸弹出窗口的内容时关闭窗口
		customView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the popup content closes it, drops the reference so the next click
				// builds a new one, and turns the arrow back down.
				if (questionWindow != null && questionWindow.isShowing()) {
					questionWindow.dismiss();
					questionWindow = null;
				}
				
				if(drop_down_button1_image_flag == 1){
					drop_down_button1_image_flag = 0;
					drop_down_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down));
				}
				// Returning false leaves the touch unconsumed, so the ListView can still handle it
				// as an item click.
				return false;
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// A pick is applied only while the arrow flag is 1, that is, while a drop-down was opened
		// from a button.
		if(drop_down_button1_image_flag == 1){
			drop_down_button1_image_flag = 0;
			drop_down_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down));
			questionWindow.dismiss();
			if(drop_down_flag == 1){
				question_1.setText(question_item[position]);
			}else if(drop_down_flag == 2){
				question_2.setText(question_item[position]);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
			onBackPressed();
			break;
			
		case R.id.drop_down1:
			// Each press toggles the arrow; a press while the popup is showing closes it and
			// returns without building a new one.
			drop_down_flag = 1;
			drop_down_button = drop_down_button1;
			if(drop_down_button1_image_flag == 0){
				drop_down_button1_image_flag = 1;
				drop_down_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.drop_up));
			}else{
				drop_down_button1_image_flag = 0;
				drop_down_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down));
				
			}
			
			if(questionWindow != null && questionWindow.isShowing()){
				questionWindow.dismiss();
				return;
			}else{
				// Opens a new popup 5 pixels below the first question's row.
				initPopwindow();
				questionWindow.showAsDropDown(question1_RelativeLayout,  0, 5);
			}
			break;
			
		case R.id.drop_down2:
			// Same flow as the first button, but picks go to question_2 and the popup opens under
			// the second row.
			drop_down_flag = 2;
			drop_down_button = drop_down_button2;
			if(drop_down_button1_image_flag == 0){
				drop_down_button1_image_flag = 1;
				drop_down_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.drop_up));
			}else{
				drop_down_button1_image_flag = 0;
				drop_down_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down));
				
			}
			
			if(questionWindow != null && questionWindow.isShowing()){
				questionWindow.dismiss();
				return;
			}else{
				initPopwindow();
				questionWindow.showAsDropDown(question2_RelativeLayout, 0, 5);
			}
			break;
			
		case R.id.submit_button:
			
			if("".equals(question_1.getText().toString()) || 
					"".equals(answer_1.getText().toString()) || 
					"".equals(question_2.getText().toString()) || 
					"".equals(answer_2.getText().toString())){
				// Submit does nothing more until both questions and both answers are non-empty.
				Toast.makeText(Set_password_protect.this, "问题和答案不能为空", Toast.LENGTH_LONG).show();
			}else{
				// Answers are stored only as MD5 hex digests, using the same conversion as
				// Registration, so the stored value depends on exact case and spacing.
				answer_1String = MD5(answer_1.getText().toString());
				answer_2String = MD5(answer_2.getText().toString());
				
				//向数据库中添加用户的信息
				if(dbmanager.tableIsEmpty("UserTable")){       //判断数据库中的表是否为空，若为空则为第一个用户
					// With an empty UserTable, the first user gets ID "1", and that ID keys the
					// new row in every one of the four tables.
					dbmanager.add(user_name, MD5_password, "1", "false", "UserTable");
					
					dbmanager.add("1", null, null, null, null, null, null, null, null, null, null, "user_information");
					
					dbmanager.add("1", null, null, null, null, null, null, "user_account_information");
					
					//UserID、问题一、答案一、问题二、答案二
					dbmanager.add("1", question_1.getText().toString(), answer_1String, 
							question_2.getText().toString(), answer_2String, "user_protect_question");
					
				}else{           //若不为空则为第n+1个用户，UserID为n+1
					// The new ID is one more than the value returned by getLastId; for example "7"
					// gives "8". Integer.parseInt throws NumberFormatException if that value is
					// not a decimal integer.
					int id = Integer.parseInt(dbmanager.getLastId());
					id = id+1;
					
					dbmanager.add(user_name, MD5_password, Integer.toString(id), "false", "UserTable");
					dbmanager.add(Integer.toString(id), null, null, null, null, null, null, null, null, null, null, "user_information");
					dbmanager.add(Integer.toString(id), null, null, null, null, null, null, "user_account_information");
					dbmanager.add(Integer.toString(id), question_1.getText().toString(), answer_1String, 
							question_2.getText().toString(), answer_2String, "user_protect_question");
				}
				Log.v("Set_password_protect", "protect question saved");
				
				// The login screen receives the new user name in the "user_name" extra.
				Intent intent2 = new Intent();
				intent2.setClass(Set_password_protect.this, User_Loign.class);
				intent2.putExtra("user_name",user_name);
				startActivity(intent2);
				finish();
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if ( getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null ) {  
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
             } 
			
			// A touch-down outside the popup also resets the arrow and closes any open popup.
			if(drop_down_button1_image_flag == 1){
				drop_down_button1_image_flag = 0;
				drop_down_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down));
			}
			
			
			if(questionWindow != null && questionWindow.isShowing()){
				questionWindow.dismiss();
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Same conversion as Registration.MD5: 32 lowercase hex characters, or "" if the MD5 algorithm
	 * cannot be obtained.
	 */
	public static String MD5(String pwd){
        //用于转换的十六进制字符   
        char md5String[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',   
                'a', 'b', 'c', 'd', 'e', 'f' }; 
       
        MessageDigest mdInst;
        try {
            mdInst = MessageDigest.getInstance("MD5");
        } catch (Exception e) {  
            e.printStackTrace();
            return "";
        }
        // 每个字符强制转换为一个byte（只保留低8位）
        char[] chars = pwd.toCharArray();
        byte[] btInput = new byte[chars.length];
        // Each char is cut to its low 8 bits before hashing.
        for (int i = 0; i < chars.length; i++) {
            btInput[i] = (byte) chars[i];
        }
        // MessageDigest对象通过使用 update方法处理数据,使用指定的 byte数组更新摘要  
        mdInst.update(btInput);
        // 摘要更新后,通过调用digest()执行哈希计算
        byte[] md = mdInst.digest();    
        // 把摘要转换成十六进制的字符串形式
        // 一个byte是八位二进制,也就是2位十六进制字符（2的8次方等于16的2次方）
        int j = md.length;  
        // 用于保存转换成16进制后的字符数组  
        char str[] = new char[j * 2];  
        int k = 0;      
        for (int i = 0; i < j; i++) {    
            byte byte0 = md[i];  // 取第i个字节 
            // 取字节中高4位的数字转换
            str[k++] = md5String[byte0 >>> 4 & 0xf];
            // 取字节中低4位的数字转换  
            str[k++] = md5String[byte0 & 0xf];    
        }
        // 返回十六进制的摘要字符串  
        return new String(str);   
   }
	
	@Override
	public void onBackPressed(){
		// Back always opens User_Loign and finishes, so this step's input is discarded.
		Intent intent = new Intent();
		intent.setClass(this, User_Loign.class);
		startActivity(intent);
		finish();
	}
}
