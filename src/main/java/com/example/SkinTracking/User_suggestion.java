/*
 * Collects feedback text and a phone number and hands them as one plain-text message to whichever
 * app the user picks in the system chooser, then closes the screen.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 意见反馈：把意见和手机号交给手机的邮件或分享程序
 */
public class User_suggestion extends Activity implements View.OnClickListener {
	private Button back_button, submit_button;
	private EditText editContent, phoneContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_suggestion);

		back_button = (Button) findViewById(R.id.back_button);
		submit_button = (Button) findViewById(R.id.submit_button);
		editContent = (EditText) findViewById(R.id.editContent);
		phoneContent = (EditText) findViewById(R.id.phoneContent);

		back_button.setOnClickListener(this);
		submit_button.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.submit_button:
			String content = editContent.getText().toString();
			// Only an exactly empty string is refused. The text is not trimmed, so spaces alone
			// pass.
			if ("".equals(content)) {
				Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
			// The phone number goes on its own line after the text, even when the field is empty.
			intent.putExtra(Intent.EXTRA_TEXT, content + "\n手机号码：" + phoneContent.getText().toString());
			startActivity(Intent.createChooser(intent, "选择发送方式"));
			// Finishes as soon as the chooser is started, whether or not anything is then sent.
			finish();
			break;
		default:
			break;
		}
	}
}
