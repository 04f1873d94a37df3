/*
 * Shows a static help screen: onCreate fills in a title and fixed text describing the app's steps,
 * and the back button leaves the screen.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Soft_Instruction extends Activity implements View.OnClickListener{
	private TextView title,textContent;
	private Button back_button;                 //返回按钮
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_instruction);
		
		
		title=(TextView)findViewById(R.id.text);
		textContent=(TextView)findViewById(R.id.textView1);
		back_button=(Button)findViewById(R.id.back_button);

		back_button.setOnClickListener(this);  //注册监听
		
		// The title and body are set in code, replacing any text the layout gives these views.
		title.setText("软件使用说明");
		
		textContent.setText("软件简介：\n"+
                "\t    本软件的主要功能是检测用户皮肤斑的面积变化。使用说明如下：\n"+
                "\t    ①用户登录，只有登录用户才能使用软件的一系列功能。\n"+
                "\t    ②开始检测，设置检测照片，可以通过拍照/图库进行照片的设置，拍照时请保证光线充足，剪裁照片的时候，请确保剪裁框内只有参照物、斑以及皮肤（务必确保）。\n"+
                "\t    ③设置你要检测的部位，可进行新建/删除操作。\n"+
                "\t    ④设置参照物长宽。\n"+
                "\t    ⑤获取检测结果，查看面积变化曲线。");
	}
	
	public void onClick(View v) {
		switch(v.getId()){
			// Back goes through onBackPressed, which finishes this screen and returns to the one
			// that opened it.
			case R.id.back_button: super.onBackPressed();
			                       break;
			default:
			 break;
		}
	}
}
