/*
 * Runs a three-step password reset on one screen, using stepflag to decide what the single action
 * button does and which views are shown. Step one looks up the typed username through DBmanager
 * and loads its two security questions and answers into the shared GlobalVariables application
 * object. Step two compares the MD5 hex of the typed answers with the loaded answers, and step
 * three validates a new six-character password, stores its MD5 hex via dbmanager.update and
 * returns to User_Loign with the username. Back navigation from the button or the system key also
 * returns to User_Loign and closes this screen.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.databases.DBmanager;
import com.example.variables.GlobalVariables;

import java.security.MessageDigest;

public class Password_retrieve extends Activity implements android.view.View.OnClickListener
{
	private DBmanager dbmanager	;
	private Button back_button;
	private EditText edit_username,edit_answer_1,edit_answer_2,edit_password,edit_password_again;
	private TextView text_question_1,text_question_2,text_question_1_content,text_question_2_content,text_password;
	private Button password_protect_button;
	private String question_1,question_2,answer_1,answer_2;
	private String username,id;
	/**
	 * Current step: 1 asks for the username, 2 for the answers, 3 for the new password; it only
	 * moves forward.
	 */
	private int stepflag;
	private GlobalVariables app;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.password_retrieve);
		stepflag =1;
		dbmanager = new DBmanager(this);
		app= (GlobalVariables)getApplication();
		
		back_button = (Button) this.findViewById(R.id.back_button);
		edit_username = (EditText) this.findViewById(R.id.edit_username);
		text_question_1 = (TextView) this.findViewById(R.id.text_question_1);
		text_question_1_content = (TextView) this.findViewById(R.id.text_question_1_content);
		edit_answer_1 = (EditText) this.findViewById(R.id.edit_answer_1);
		text_question_2 = (TextView) this.findViewById(R.id.text_question_2);
		text_question_2_content = (TextView) this.findViewById(R.id.text_question_2_content);
		edit_answer_2 = (EditText) this.findViewById(R.id.edit_answer_2);
		text_password = (TextView) this.findViewById(R.id.text_password);
		edit_password = (EditText) this.findViewById(R.id.edit_password);
		edit_password_again = (EditText) this.findViewById(R.id.edit_password_again);
		password_protect_button = (Button)this.findViewById(R.id.password_protect_button);
		
		
		back_button.setOnClickListener(this);
		password_protect_button.setOnClickListener(this);
		
		
		// Only the username field is visible at start; the other steps' views are revealed as
		// stepflag advances.
		edit_username.setVisibility(View.VISIBLE);
		text_question_1.setVisibility(View.GONE);
		text_question_1_content.setVisibility(View.GONE);
		edit_answer_1.setVisibility(View.GONE);
		text_question_2.setVisibility(View.GONE);
		text_question_2_content.setVisibility(View.GONE);
		edit_answer_2.setVisibility(View.GONE);
		text_password.setVisibility(View.GONE);
		edit_password.setVisibility(View.GONE);
		edit_password_again.setVisibility(View.GONE);
	}
	

	public void onClick(View v)
	{
			switch(v.getId())
			{
				case R.id.back_button:
				{
					Intent intent = new Intent();
					intent.setClass(Password_retrieve.this, User_Loign.class);
					startActivity(intent);
					finish();
					break;
				}
				case R.id.password_protect_button:
				{	
					if(stepflag==1)
					{
						username = edit_username.getText().toString();
						// A null id means no such user, which keeps stepflag at 1 and clears the
						// field for another try.
						id = dbmanager.search_id(username);

						if (id != null)
						{
							// Fills app with the question and answer pair for this id; the getters
							// below read them back, so this call must come first.
							dbmanager.global_get_QA(id, app);

							question_1 = app.getquestion_1();
							answer_1 = app.getanswer_1();

							question_2 = app.getquestion_2();
							answer_2 = app.getanswer_2();

							text_question_1_content.setText(question_1);
							text_question_2_content.setText(question_2);

							edit_username.setVisibility(View.GONE);
							text_question_1.setVisibility(View.VISIBLE);
							text_question_1_content.setVisibility(View.VISIBLE);
							edit_answer_1.setVisibility(View.VISIBLE);
							text_question_2.setVisibility(View.VISIBLE);
							text_question_2_content.setVisibility(View.VISIBLE);
							edit_answer_2.setVisibility(View.VISIBLE);

							stepflag = 2;
						}
						else
						{
							Toast.makeText(Password_retrieve.this, "用户不存在，请重新输入", Toast.LENGTH_LONG).show();
							edit_username.setText("");
						}
					}
					else if(stepflag==2)
					{
						// Typed answers are hashed before comparison, so they match only if the
						// stored answers are held as MD5 hex in the same form.
						String tem_A1 = MD5(edit_answer_1.getText().toString());
						String tem_A2 = MD5(edit_answer_2.getText().toString());

						// Both answers must match; on any mismatch both fields are cleared and the
						// step stays at 2.
						if (answer_1.equals(tem_A1) && answer_2.equals(tem_A2))
						{
							stepflag = 3;

							text_question_1.setVisibility(View.GONE);
							text_question_1_content.setVisibility(View.GONE);
							edit_answer_1.setVisibility(View.GONE);
							text_question_2.setVisibility(View.GONE);
							text_question_2_content.setVisibility(View.GONE);
							edit_answer_2.setVisibility(View.GONE);
							text_password.setVisibility(View.VISIBLE);
							edit_password.setVisibility(View.VISIBLE);
							edit_password_again.setVisibility(View.VISIBLE);

							password_protect_button.setText("确定");

						}
						else
						{
							Toast.makeText(Password_retrieve.this, "答案错误，请重新填写", Toast.LENGTH_LONG).show();
							edit_answer_1.setText("");
							edit_answer_2.setText("");
		                }
					}
					else if(stepflag==3)
					{
						// Checks run in order and stop at the first failure: empty password, empty
						// repeat, mismatch, then a length other than exactly 6.
						if("".equals(edit_password.getText().toString()))
						{
							Toast.makeText(Password_retrieve.this, "密码不能为空", Toast.LENGTH_LONG).show();
						}
						else if("".equals(edit_password_again.getText().toString()))
						{
							Toast.makeText(Password_retrieve.this, "请再输入一遍密码", Toast.LENGTH_LONG).show();
						}
						else if(edit_password.getText().toString().equals(edit_password_again.getText().toString()) == false)  
						{     
							Toast.makeText(Password_retrieve.this, "两遍密码不一致请重新输入", Toast.LENGTH_LONG).show();           
						}
						else if(edit_password.getText().toString().length()!=6 )
						{
							Toast.makeText(Password_retrieve.this, "密码长度设置为6位", Toast.LENGTH_LONG).show();     
						}
						else 
						{
							String MD5_password=MD5(edit_password.getText().toString());
							// The hash, not the plain text, is saved for username, and the name is
							// passed on so the login screen can prefill it.
							dbmanager.update(username, MD5_password);
							Intent intent = new Intent();
							intent.setClass(Password_retrieve.this, User_Loign.class);
							intent.putExtra("user_name", username);
							startActivity(intent);
							Toast.makeText(Password_retrieve.this, "密码设置成功，请重新登陆", Toast.LENGTH_LONG).show();
							finish();
						}
					}
				}
			}
	   }

	   public static String encryptmd5(String str)
	   {
		   // 定义一个字符数组
		    char[] a = str.toCharArray();

		    // 将字符数组中每个字符经过异或运算
		    for (int i = 0; i < a.length; i++)
		    {
		        // XORs each char with the fixed constant 0x6C; applying the method twice returns
		        // the original string.
		        a[i] = (char)(a[i] ^ 0x6C);
		    }
		    
		    String b = new String(a);

		    // 返回经过异或运算字符数组的字符串显示形式
		    return b;
	   }
	   /**
	    * A touch that reaches the activity itself hides the soft keyboard of the focused view on
	    * ACTION_DOWN, then falls back to default handling.
	    */
	   public boolean onTouchEvent(MotionEvent event) 
		{

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			if (event.getAction() == MotionEvent.ACTION_DOWN) 

			{

				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)

				{

					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); }

				}

			return super.onTouchEvent(event);

		}
	   /**
	    * Replaces the default back behaviour so it matches the back button: open User_Loign and
	    * finish.
	    */
	   @Override
		public void onBackPressed()  
		    {
			   	Intent intent = new Intent();
				intent.setClass(Password_retrieve.this, User_Loign.class);
				startActivity(intent);
				finish();
		    }  
	   public static String MD5(String s)
	   {
           //MessageDigest类用于为应用程序提供信息摘要算法的功能，如 MD5 或 SHA 算法。
           //信息摘要是安全的单向哈希函数，它接收任意大小的数据，并输出固定长度的哈希值。
	        MessageDigest md;
			try 
			{
				// If the MD5 algorithm is unavailable the method returns an empty string instead
				// of throwing.
				md = MessageDigest.getInstance("MD5");
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				return "";
			}
				
	        //toCharArray()将此字符串转换为一个新的字符数组。
			char[] charArray = s.toCharArray();
	        //byte 数据类型是8位、有符号的，以二进制补码表示的整数；
	   
	        //最小值是 -128（-2^7）；最大值是 127（2^7-1）；  
			byte[] byteArray = new byte[charArray.length];
	        

			for (int i = 0; i < charArray.length; i++) 
			{
	                  // The cast keeps only the low 8 bits of each char, so for example U+4E2D
	                  // becomes 0x2D, while ASCII input is unchanged.
	                  byteArray[i] = (byte) charArray[i];
			}
			byte[] md5Bytes = md.digest(byteArray);
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) 
			{
	                    // Masking turns a signed byte into 0..255, e.g. -1 becomes 255 and is
	                    // written "ff".
	                    int val = md5Bytes[i] & 0xff; 
	                   if (val < 16)
	                   {
	                	   // Pads values below 16 so every byte gives two digits, e.g. 10 becomes
	                	   // "0a", giving 32 lowercase hex characters for the 16-byte digest.
	                	   hexValue.append("0");
	                   }
	                   hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
	   }
}
