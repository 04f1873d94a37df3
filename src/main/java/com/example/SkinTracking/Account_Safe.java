/*
 * Lets a logged-in user edit their account details, change their password and replace their head
 * image. onCreate loads sex, nickname, phone, e-mail and head image path through DBmanager for the
 * id held in the shared GlobalVariables application object. Save writes these back and also copies
 * the nickname and any new bitmap into that shared object. A new head image comes from a chain of
 * activity results: a camera shot (request 2) or a gallery pick (request 1) goes to a square crop
 * (request 3), whose bitmap is written as a JPEG and its path kept until save. A single onClick
 * handles the buttons of the activity and of both dialogs.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.example.databases.DBmanager;
import com.example.variables.GlobalVariables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Date;

public class Account_Safe extends Activity  implements View.OnClickListener {
    
	
	private Button back_button, head_update_button,password_update_button;
	private Button save_button, cancel_button;
	private Button alter_password_save_button, alter_password_cancel_button;
	private EditText nicknameEditText, phoneEditText;
	private EditText e_mailEditText, alter_password, alter_passwordagain;
	/**
	 * Holds whichever dialog was opened last, either the image-source picker or the password
	 * dialog, so the dismiss and cancel calls in onClick act on that one.
	 */
	private Dialog dlg;
	private ImageView user_image;
	
	private RadioButton sex_man, sex_woman;
	/**
	 * Sex is stored as these strings; any other stored value leaves both radio buttons unchecked.
	 */
	private final String SEX_MAN = "0";
	private final String SEX_WOMAN = "1";
	
	
	private GlobalVariables app;
	private DBmanager dbmanager = null;
	private String user_sex;
	
	private Button camerabButton = null;
	private Button pictureButton = null;
	/**
	 * Camera output path, kept in onSaveInstanceState because the activity may be rebuilt while
	 * the camera runs; request 2 reads it back to find the photo.
	 */
	private String fileName;
	private Bitmap bmap = null;
	/**
	 * Set to 1 once a crop result arrives with data, so that save also pushes bmap into the shared
	 * state.
	 */
	private int head_image_flag;
	/**
	 * Path of the stored head image: it is loaded from the database, replaced by each new crop and
	 * written back to the database only on save.
	 */
	private String headimage_path;
	/**
	 * Names the screen that opened this one; "menu_image" and "skin_check" are recognised and
	 * decide where back goes.
	 */
	private String interfaceString;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accont_safe);
        // Restores the camera path when the activity is rebuilt during a capture.
        if(savedInstanceState != null)
        	fileName = savedInstanceState.getString("fileName");
		
		this.dbmanager = new DBmanager(this);
		app = (GlobalVariables) getApplication();
		interfaceString = this.getIntent().getStringExtra("interface");
		
		head_image_flag = 0;
		
		back_button = (Button)findViewById(R.id.back_button);
		head_update_button = (Button)findViewById(R.id.userhead_update);
		password_update_button = (Button)findViewById(R.id.password_update);
		save_button = (Button)findViewById(R.id.save_button);
		cancel_button = (Button)findViewById(R.id.cancel_button);
		user_image = (ImageView)findViewById(R.id.imageView1);
		sex_man = (RadioButton)findViewById(R.id.sex_man);
		sex_woman = (RadioButton)findViewById(R.id.sex_woman);
		nicknameEditText = (EditText)findViewById(R.id.nickname_Edit);
		phoneEditText = (EditText)findViewById(R.id.phone_Edit);
		e_mailEditText = (EditText)findViewById(R.id.mail_Edit);
		
		back_button.setOnClickListener(this);
		head_update_button.setOnClickListener(this);
		password_update_button.setOnClickListener(this);
		save_button.setOnClickListener(this);
		cancel_button.setOnClickListener(this);
		
		// Without a logged-in id the fields stay empty and headimage_path stays null.
		if(app.getId() != null){
			headimage_path = this.dbmanager.getHeadimagePath(app.getId());
			
			if(SEX_MAN.equals(dbmanager.getsex(app.getId()))){
				sex_man.setChecked(true);
			}else if(SEX_WOMAN.equals(dbmanager.getsex(app.getId()))){
				sex_woman.setChecked(true);
			}
			
			nicknameEditText.setText(dbmanager.getNickname(app.getId()));
			
			phoneEditText.setText(dbmanager.getphone_number(app.getId()));
			e_mailEditText.setText(dbmanager.gete_mail(app.getId()));
			
			// Decodes the image only if the stored path still exists on disk.
			if(this.dbmanager.getHeadimagePath(app.getId()) != null){
				 File head_image = new File(this.dbmanager.getHeadimagePath(app.getId()));
					if(head_image.exists()){
						user_image.setImageBitmap(BitmapFactory.decodeFile(this.dbmanager.getHeadimagePath(app.getId())));
					}
			}
			
		}
    }
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			// A null or unrecognised caller just pops the back stack; each of the two known
			// callers starts a fresh screen and finishes this one.
			if(interfaceString == null){
				super.onBackPressed();
			}else if(interfaceString.equals("menu_image")){
				Intent intent = new Intent();
				intent.setClass(this, Main_TabHost.class);
				this.startActivity(intent);
				finish();
			}else if(interfaceString.equals("skin_check")){
				Intent intent = new Intent();
				intent.setClass(this, Menu_set.class);
				this.startActivity(intent);
				finish();
			}else{
				super.onBackPressed();
			}
			
			break;
		case R.id.userhead_update:
			// The picker's buttons use this same listener, so their clicks come back as
			// R.id.camera and R.id.photo_album.
			dlg = new AlertDialog.Builder(this).create();
		    dlg.show();
		    Window window = dlg.getWindow();
		    window.setContentView(R.layout.selet_picture);
		    
		    camerabButton = (Button)window.findViewById(R.id.camera);
		    pictureButton = (Button)window.findViewById(R.id.photo_album);
		    
		    camerabButton.setOnClickListener(this);
		    pictureButton.setOnClickListener(this);
			break;
		case R.id.password_update:
			dlg = new Dialog(this);
		       //得到dlg的窗口
		       dlg.show();
		       Window tdl = dlg.getWindow();
		       
		       tdl.setContentView(R.layout.alter_password);
		     
		       tdl.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置窗口背景透明
		       	
		       alter_password_save_button = (Button)tdl.findViewById(R.id.alter_password_save_button);
		       alter_password_cancel_button = (Button)tdl.findViewById(R.id.alter_password_cancel_button);
		       alter_password = (EditText)tdl.findViewById(R.id.password_Edit);
		       alter_passwordagain= (EditText)tdl.findViewById(R.id.password_again_Edit);
		       alter_password_save_button.setOnClickListener(this);
		       alter_password_cancel_button.setOnClickListener(this);
			break;
		case R.id.cancel_button:
			Intent intent = new Intent();
			intent.setClass(this, Main_TabHost.class);
			this.startActivity(intent);
			finish();
			break;
		case R.id.save_button:
			
			// If neither radio button is checked, the sex is saved as null.
			if(sex_man.isChecked()){
				user_sex = SEX_MAN;
			}else if(sex_woman.isChecked()){
				user_sex = SEX_WOMAN;
			}else{
				user_sex = null;
			}
			
			if(app.getId() != null){
				// Saves the current head image path, which may come from a crop made in this
				// session; the last argument names the table.
				dbmanager.updateUserAccountInformation(app.getId(), headimage_path, user_sex, 
						nicknameEditText.getText().toString(), 
						phoneEditText.getText().toString(), e_mailEditText.getText().toString(), "user_account_information");
				
				
			}
			if(head_image_flag == 1){
				app.setuserbitmap(bmap);
			}
			
			// The nickname is copied to the shared state even when no user is logged in.
			app.setusernickname(nicknameEditText.getText().toString());
			
			intent = new Intent();
			intent.setClass(this, Main_TabHost.class);
			this.startActivity(intent);
			finish();
			break;
		case R.id.alter_password_save_button:
			   // Checks run in order and the first one that fails only shows a toast, leaving the
			   // dialog open: empty password, empty confirmation, mismatch, length other than 6,
			   // no logged-in user. For example, "12345" typed twice passes the match check but
			   // fails the length check.
			   if("".equals(alter_password.getText().toString())){
			    
			    Toast.makeText(Account_Safe.this, "密码不能为空", Toast.LENGTH_LONG).show();
			    
			   }else if("".equals(alter_passwordagain.getText().toString())){
			    
			    Toast.makeText(Account_Safe.this, "请再输入一遍密码", Toast.LENGTH_LONG).show();
			    
			   }else if(!alter_password.getText().toString().equals(alter_passwordagain.getText().toString())){
			    
			    Toast.makeText(Account_Safe.this, "两遍密码不一致请重新输入", Toast.LENGTH_LONG).show();
			    
			   }else if(alter_password.getText().toString().length() != 6){
			    
			    Toast.makeText(Account_Safe.this, "密码长度设置为6位", Toast.LENGTH_LONG).show();
			    
			   }else if(app.getusername() == null){  //检测有没有登录
			    
			    Toast.makeText(Account_Safe.this, "请先登录用户", Toast.LENGTH_LONG).show();
			    
			   }else{
			    
			    // Only the MD5 hex digest is passed to DBmanager.update, keyed by user name rather
			    // than id.
			    String MD5_password = MD5(alter_password.getText().toString());
			    dbmanager.update(app.getusername(), MD5_password);
			    dlg.cancel();    
			    
			   }
			break;
			
		case R.id.alter_password_cancel_button:
			dlg.cancel();
			break;
			
        case R.id.camera:
		Intent intent_camere = new Intent(
		MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to a timestamped file, for example a time of 1000 gives .../1000.jpg;
		// onActivityResult rebuilds the Uri from fileName, not from the result intent.
		File appDir = new File("/sdcard/myImage/account/");
		appDir.mkdirs();
		Date date = new Date();
		fileName = "/sdcard/myImage/account/"+date.getTime()+".jpg";
		intent_camere.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
		startActivityForResult(intent_camere,2);
		dlg.dismiss();
		break;
	  case R.id.photo_album:
		// Request code 1 marks a gallery pick; onActivityResult reads the chosen Uri from the
		// returned intent.
		Intent intent_photo = new Intent(Intent.ACTION_PICK,null);
		intent_photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent_photo,1);
		dlg.dismiss();
		break;
		default:
			break;
		}
		
	}

	@Override    
    protected void onActivityResult(int requestCode, int resultCode, Intent data){     
		// A gallery result is accepted whenever the intent is non-null, whatever the resultCode,
		// and is cropped to 150 pixels.
		if(requestCode == 1){
	           if(data!=null){
	              startPhotoZoom(data.getData(),150);
	            }
	    }else if(requestCode == 2 && resultCode == RESULT_OK){
	          WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	          int width = wm.getDefaultDisplay().getWidth();
	          File temp = new File(fileName);
	          startPhotoZoom(Uri.fromFile(temp),width/3);
	    }else if(requestCode == 3){
	         if(data!=null){
	             // The crop returns the bitmap inline in the "data" extra because startPhotoZoom
	             // sets return-data.
	             bmap = data.getParcelableExtra("data");
	        	 head_image_flag = 1;
	         if(bmap != null){
	             app.setuserbitmap(bmap);
	        
	            user_image.setImageBitmap(bmap);
	            
	            FileOutputStream fOut = null;
	    		File appDir = new File("/sdcard/myImage/account_headimage/");
				appDir.mkdirs();
				Date date = new Date();
				// If the output file can't be opened, the previous path is restored, so save still
				// points at the old image while the new bitmap is shown.
				String old_headimage_path = headimage_path;
				headimage_path =  "/sdcard/myImage/account_headimage/"+date.getTime()+".jpg";
				try {
					fOut = new FileOutputStream(headimage_path);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					headimage_path = old_headimage_path;
				}
			     
				
	            if(bmap != null && fOut != null){
	            	// Quality 100 is the highest JPEG quality; the file is written only when the
	            	// stream opened.
	            	bmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	            	try {
	            		fOut.close();
	            	} catch (IOException e) {
	            		e.printStackTrace();
	            	}
				}
	           }
	         }
	     }
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
	}
	/**
	* Crop
	*/
	private void startPhotoZoom(Uri uri ,int size){
	       // Sends the image to the platform crop action with a 1:1 aspect and a size-by-size
	       // output, returning under request code 3; size is the side length in pixels.
	       Intent intent = new Intent("com.android.camera.action.CROP");
	       intent.setDataAndType(uri, "image/*");
	       intent.putExtra("crop", "true");
	       intent.putExtra("aspectX", 1);
	       intent.putExtra("aspectY", 1);
	       intent.putExtra("outputX", size);
	       intent.putExtra("outputY", size);
	       intent.putExtra("return-data",true);
	       startActivityForResult(intent,3);
	}
	
	
	/**
	 * 用于点击edittext的其他地方使其他失去焦点
	 */
	
	@Override
	  public boolean onTouchEvent(MotionEvent event) {
	         //点击屏幕关闭输入键盘
	         InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	         // On each touch-down that reaches the activity, hides the soft keyboard from the
	         // focused view's window; super still handles the event.
	         if(event.getAction() == MotionEvent.ACTION_DOWN){
	   	      if(this.getCurrentFocus() != null){
	   	    	  if(this.getCurrentFocus().getWindowToken() != null){
	   	    		  imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	   	    	  }
	   	    	  
	   	      }
	         }
	         return super.onTouchEvent(event);
	      }
	
	
	
	/**
	 * 用于MD5加密
	 */
	public static String MD5(String str)
	  {
	    MessageDigest md5;
	    try
	    {
	      // If MD5 is unavailable, an empty string is returned instead of a digest.
	      md5 = MessageDigest.getInstance("MD5");
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      return "";
	    }

	      char[] charArray = str.toCharArray();
	      byte[] byteArray = new byte[charArray.length];

	      for (int i = 0; i < charArray.length; i++) {
	        // Each char is cast to a byte, which keeps only its low 8 bits.
	        byteArray[i] = (byte)charArray[i];
	      }
	      byte[] md5Bytes = md5.digest(byteArray);

	      StringBuffer hexValue = new StringBuffer();

	      for (int j = 0; j < md5Bytes.length; j++) {
	        // Masking gives 0 to 255, and values under 16 get a leading zero so that every byte is
	        // two hex digits, for example 0x0A becomes "0a"; the 16-byte digest yields 32
	        // characters.
	        int val = md5Bytes[j] & 0xFF;
	        if (val < 16) {
	          hexValue.append("0");
	        }
	        hexValue.append(Integer.toHexString(val));
	      }
	      return hexValue.toString();
	  }
}
