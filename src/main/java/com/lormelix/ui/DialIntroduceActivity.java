/*
 * Shows one full-width introduction image scaled to the screen width, with a back button that
 * closes the activity.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lormelix.R;

public class DialIntroduceActivity extends ActivityBase implements View.OnClickListener{

	private Button btn_back;
	private ImageView iv_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dial_introduce_layout);
		
		btn_back = (Button) findViewById(R.id.back);
		btn_back.setOnClickListener(this);
		
		iv_content = (ImageView) findViewById(R.id.iv_content);
		
		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		int displayHeigth = getWindowManager().getDefaultDisplay().getHeight();
		if(displayWidth > 0){
			 // Keeps the image's 640:1690 aspect ratio at full screen width, multiplying before
			 // dividing so integer division loses only the final fraction: a 1080-pixel width
			 // gives 1690*1080/640 = 2851. With a width of 0, the display height is kept.
			 displayHeigth = 1690*displayWidth/640;
		}
		ViewGroup.LayoutParams params = iv_content.getLayoutParams();
		params.height = displayHeigth;
		params.width = displayWidth;
		iv_content.setLayoutParams(params);
		iv_content.setImageResource(R.drawable.no);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}
}
