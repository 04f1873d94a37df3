/*
 * Starts a skin check. It shows when the current account was last checked, lets the user take or
 * pick a photo, crops the photo to a square and moves on to the Reference screen. Image handling
 * is a chain of activity results keyed by request code: 1 for a gallery pick, 2 for a camera shot
 * and 3 for the crop, with 1 and 2 both feeding startPhotoZoom. The cropped bitmap is stored on
 * the GlobalVariables application object and written to a new JPEG before Reference opens.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.databases.DBmanager;
import com.example.variables.GlobalVariables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class Skin_start extends Activity implements View.OnClickListener{
	private AlertDialog dlg;
	private Button back_button;
	private Button manageButton = null;// 选择照片按钮
	private Button camerabButton = null;   //拍照按钮
	private Button pictureButton = null;   //相册按钮
	private TextView timeTextView;    //文本框,显示上次检测时间

	private DBmanager dbmanager;
	private GlobalVariables app;
	private Bitmap bmap = null;  
	private  String fileName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_1);
		// Restores the camera output path if the activity was recreated while the camera was open;
		// without it, request 2 would build its File from a null name.
		if(savedInstanceState != null)
			fileName = savedInstanceState.getString("fileName");
	
		dbmanager=new DBmanager(Skin_start.this);	
		app = (GlobalVariables)getApplication();
		
		manageButton = (Button)findViewById(R.id.manage_button);
		back_button = (Button)findViewById(R.id.back_button);
		timeTextView = (TextView)findViewById(R.id.time_text);
		back_button.setOnClickListener(this);  
		manageButton.setOnClickListener(this);   //注册监听

		// A null last year for this account id is taken to mean no earlier check. Otherwise the
		// month and day of the last check are shown, with a suggestion to check again in seven
		// days.
		if(dbmanager.search_lastYear(app.getId())==null){
			timeTextView.setText("本账号为第一次检测");
		}
		else
			timeTextView.setText("上次检测时间："+dbmanager.search_lastMonth(app.getId())+"月"+dbmanager.search_lastDay(app.getId())+"日    建议7天后再次检测");

	}

		//监听按钮点击
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.back_button: 
					Intent intent = new Intent();
		        	intent.setClass(Skin_start.this,Main_TabHost.class);
		    		startActivity(intent);
		    		finish();
		    		break;
				// The dialog's two buttons get this same listener, so their clicks come back
				// through this switch as the camera and photo_album cases.
				case R.id.manage_button:   //若点击开始检测后先弹框
					dlg = new AlertDialog.Builder(Skin_start.this).create();
					dlg.show();
					Window window=dlg.getWindow();
					window.setContentView(R.layout.selet_picture);
					camerabButton = (Button)window.findViewById(R.id.camera);
					pictureButton = (Button)window.findViewById(R.id.photo_album);
					camerabButton.setOnClickListener(this);    //注册
					pictureButton.setOnClickListener(this);
					break;
				case R.id.camera: 
					Intent intent1 =new Intent("android.media.action.IMAGE_CAPTURE");
					File file = new File("/sdcard/myImage/");
					file.mkdirs();
					// 创建一个以当前时间为名称的文件
					Date date = new Date();
					// Names the photo by the current time in milliseconds, so each shot gets a new
					// file. The path is kept in the field because request 2 rebuilds the Uri from
					// it rather than from the returned Intent.
					fileName="/sdcard/myImage/" +date.getTime() + ".jpg";
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
					startActivityForResult(intent1, 2);
					dlg.dismiss();// 关闭对话框
					break;
				case R.id.photo_album: 
					Intent intent2=new Intent(Intent.ACTION_PICK,null);
					intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
					startActivityForResult(intent2, 1);
					dlg.dismiss();// 关闭对话框
					break;
			}
		}

		// 当调用摄像和相机程序后返回时
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Gallery result: this proceeds on any result code as long as an Intent came back, and
	        // crops the Uri of the picked image.
	        if (requestCode == 1){
	            if (data != null){ 
	            	startPhotoZoom(data.getData(),150);//调用了方法进行 -照片的裁减处理
	            } 
	        } 
	        else if (requestCode == 2 && resultCode == RESULT_OK){
	        	startPhotoZoom(Uri.fromFile(new File(fileName)),150);//调用了方法进行 -照片的裁减处理
	        } 
	        else if (requestCode == 3) { 
	        	if(data == null)
	        		return;
	        	bmap=data.getParcelableExtra("data");
	        
	        	if(bmap!=null){
	        		
	        		// The bitmap is stored on the application object before Reference opens.
	        		app.setbitmap(bmap);
	        		
	        		uploadHead();// 将裁剪后的照片保存到本地
	        		Intent intent = new Intent();
	        		intent.setClass(Skin_start.this,Reference.class);    //跳转至对照界面
	        		startActivity(intent);
	        	}
	        } 	
	    }
		
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putString("fileName", fileName);
		}

		private void uploadHead(){  
			FileOutputStream stream=null;
			File file = new File("/sdcard/myImage/");
			file.mkdirs();
			// 创建一个以当前时间为名称的文件
			Date date = new Date();
			// A local name with a fresh timestamp, so saving the crop writes a second file and
			// leaves the camera path in the field unchanged.
			String fileName="/sdcard/myImage/" +date.getTime() + ".jpg";
			try {
				stream = new FileOutputStream(fileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			  
			 // If the file could not be opened, stream stays null and nothing is written, but the
			 // caller still goes on to Reference.
			 if(bmap!=null && stream!=null){
				 bmap.compress(Bitmap.CompressFormat.JPEG, 100, stream); 
				 try {
					 stream.close();
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }
			}
		
		/**
		 * Launches the system crop action with a 1:1 aspect and a size-by-size output. With size
		 * 150 the result is a 150 x 150 bitmap, returned inline and handled as request 3.
		 */
		private void startPhotoZoom(Uri uri,int size) { 
	    	Intent intent=new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri,"image/*");
			intent.putExtra("crop","true");
			intent.putExtra("aspectX",1);
			intent.putExtra("aspectY",1);
			intent.putExtra("outputX",size);
			intent.putExtra("outputY",size);
			intent.putExtra("return-data",true);
			startActivityForResult(intent,3);
	    }
}
