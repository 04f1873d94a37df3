/*
 * Shows a fixed about screen: onCreate inflates the layout, sets the title text and registers the
 * activity itself as the back button's click listener, and onClick leaves the screen when that
 * button is pressed.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class About_our extends Activity  implements View.OnClickListener {
    
	private TextView title;
	private TextView textContent;
	private Button back_button;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_our);
		
        title = (TextView)findViewById(R.id.text);
		textContent = (TextView)findViewById(R.id.textView1);
		back_button = (Button)findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		
		title.setText("关于我们");	
		
    }
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			// Uses the default back behaviour, which finishes this activity and returns to the
			// previous one.
			super.onBackPressed();
			break;

		default:
			break;
		}
		
	}
}
