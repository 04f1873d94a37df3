/*
 * Registration screen that checks a new username and a password typed twice, then passes the name
 * and an MD5 hex digest of the password to Set_password_protect. Each of the three fields has a
 * TextWatcher that re-checks it on every edit, shows or hides a prompt TextView under it, and sets
 * a 0/1 flag. onClick reads those flags plus a fresh password-equality check before leaving. The
 * back button and the system back key both open User_Loign and finish this activity.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.databases.DBmanager;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Registration extends Activity implements View.OnClickListener {
	
	private TextView username_prompt_textview;
	private TextView password_prompt_textview;
	private TextView password_again_prompt_textview;
	
	private Button back_button;
	private Button password_protect_button;
	
	private EditText registration_usernameEditText;
	private EditText registration_passwordEditText;
	private EditText registration_againEditText;
	
	private InputMethodManager manager;
	
	private DBmanager dbmanager = null;
	
	/**
	 * Each flag is 1 only after that field's last check passed and is reset to 0 at the start of
	 * every check, so a later bad edit clears it.
	 */
	private int username_flag;
	private int password_flag;
	private int password_again_flag;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		dbmanager = new DBmanager(this);
		
		username_flag = 0;
		password_flag = 0;
		password_again_flag = 0;
		manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		//实例化各个控件
		registration_usernameEditText = (EditText)findViewById(R.id.registration_username_Edit);
		registration_passwordEditText = (EditText)findViewById(R.id.registration_userpass_Edit);
		registration_againEditText = (EditText)findViewById(R.id.registration_again_Edit);
		back_button = (Button)findViewById(R.id.back_button);
		
		password_protect_button = (Button)findViewById(R.id.password_protect_button);
		username_prompt_textview = (TextView)findViewById(R.id.username_prompt_textview);
		password_prompt_textview = (TextView)findViewById(R.id.password_prompt_textview);
		password_again_prompt_textview = (TextView)findViewById(R.id.password_again_prompt_textview);
		
		//注册监听方法
		back_button.setOnClickListener(this);
		password_protect_button.setOnClickListener(this);
		registration_usernameEditText.setOnClickListener(this);
		registration_passwordEditText.setOnClickListener(this);
		registration_againEditText.setOnClickListener(this);
		
		// Prompts stay hidden until the user first edits a field, because the watchers only run on
		// text changes.
		username_prompt_textview.setVisibility(View.GONE);
		password_prompt_textview.setVisibility(View.GONE);
		password_again_prompt_textview.setVisibility(View.GONE);
		
		//取消焦点
		registration_usernameEditText.clearFocus();
		registration_passwordEditText.clearFocus();
		registration_againEditText.clearFocus();
		
		registration_usernameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				username_flag = 0;
				// The first character must be a letter or digit and the rest letters, digits or
				// '_' with at least two characters in total; for example "ab_cd" matches and
				// "_abcd" does not.
				Pattern p = Pattern.compile("^[0-9a-zA-Z][0-9a-zA-Z_]{1,}$");
				Matcher m = p.matcher(registration_usernameEditText.getText().toString());
				
				if("".equals(registration_usernameEditText.getText().toString())){
					username_prompt_textview.setText("用户名不能为空");
					username_prompt_textview.setVisibility(View.VISIBLE);
				}else if(registration_usernameEditText.getText().toString().length() < 5 ||
						registration_usernameEditText.getText().toString().length() > 12){
					// Length is checked before the pattern, so the character-rule message only
					// appears for names of 5 to 12 characters.
					username_prompt_textview.setText("用户名长度为5-12位");
					username_prompt_textview.setVisibility(View.VISIBLE);
				}else if(m.matches() == false){
					username_prompt_textview.setText("用户名只能由字母、数字或者“_”构成，用户名的首字符必须为字母或者数字");
					username_prompt_textview.setVisibility(View.VISIBLE);
				}else if(dbmanager.search_Registration(registration_usernameEditText.getText().toString())){
					// The name counts as taken whenever dbmanager.search_Registration returns true
					// for the current text.
					username_prompt_textview.setText("该用户名已注册，请重新输入");
					username_prompt_textview.setVisibility(View.VISIBLE);
				}else{
					username_prompt_textview.setVisibility(View.GONE);
					// Only reached when the name is non-empty, 5-12 characters long, matches the
					// pattern and is not already registered.
					username_flag = 1;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		registration_passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				password_flag = 0;
				if("".equals(registration_passwordEditText.getText().toString())){
					password_prompt_textview.setText("密码不能为空");
					password_prompt_textview.setVisibility(View.VISIBLE);
				}else if(registration_passwordEditText.getText().toString().length() != 6){
						password_prompt_textview.setText("密码长度为6位");
						password_prompt_textview.setVisibility(View.VISIBLE);
					}else{
						password_prompt_textview.setVisibility(View.GONE);
						password_flag = 1;
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		registration_againEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// This watcher runs only when the confirmation field changes, so its flag can stay
				// 1 after the first password is edited later.
				password_again_flag = 0;
				if("".equals(registration_againEditText.getText().toString())){
					password_again_prompt_textview.setText("请再输入一次密码");
					password_again_prompt_textview.setVisibility(View.VISIBLE);
				}else if(!(registration_passwordEditText.getText().toString().equals(registration_againEditText.getText().toString()))){
					password_again_prompt_textview.setText("两次密码不一致请重新输入");
					password_again_prompt_textview.setVisibility(View.VISIBLE);
				}else{
					password_again_prompt_textview.setVisibility(View.GONE);
					password_again_flag = 1;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.password_protect_button:
			// Equality is checked again here because password_again_flag alone can be stale once
			// the first password has been edited after the confirmation.
			if(username_flag == 1 && password_flag == 1 && password_again_flag == 1
					&& registration_passwordEditText.getText().toString().equals(registration_againEditText.getText().toString())){
				// Only the digest is placed in the Intent; Set_password_protect reads the extras
				// "user_name" and "MD5_password".
				String MD5_password = MD5(registration_passwordEditText.getText().toString());
				Intent intent = new Intent();
				intent.setClass(Registration.this, Set_password_protect.class);
				intent.putExtra("user_name",registration_usernameEditText.getText().toString());
				intent.putExtra("MD5_password", MD5_password);
				
				Log.v("Registration", "User_Loign");
				startActivity(intent);
				// finish() removes this screen, so going back from the next screen does not return
				// here.
				finish();
			}else{
				Toast.makeText(this, "请完善用户信息",Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.back_button:
			Intent back_intent = new Intent();
			back_intent.setClass(Registration.this, User_Loign.class);
			startActivity(back_intent);
			finish();
			break;
			
		default:
			break;	
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a touch-down that reaches the activity, such as a tap outside the inputs, the
		// keyboard is hidden for whichever view holds focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if ( getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null ) {  
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
             } 
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Returns 32 lowercase hex characters for the 16-byte MD5 digest, or "" if getInstance throws.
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
        for (int i = 0; i < chars.length; i++) {
            // The cast keeps only the low 8 bits of each char, so any character above 255 is
            // reduced to that byte; for example U+4E2D becomes 0x2D.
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
            // byte0 is sign-extended to int before the shift, and the & 0xf mask keeps only one
            // nibble; for byte 0xAB (-85) the high digit is (0xFFFFFFAB >>> 4) & 0xf = 0xA, giving
            // 'a', then 'b'.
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
		// Back starts a new User_Loign activity instead of popping the stack, then closes this
		// screen.
		Intent back_intent = new Intent();
		back_intent.setClass(Registration.this, User_Loign.class);
		startActivity(back_intent);
		finish();	
	}

}
