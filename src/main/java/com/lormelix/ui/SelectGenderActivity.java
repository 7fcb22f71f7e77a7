/*
 * Shows a gender choice dialog and returns the pick as the int extra "gender_num" with RESULT_OK:
 * 0 for btn_1 and 1 for btn_2. Any other click, including cancel and the background layout,
 * returns the default 3 and closes the dialog.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lormelix.R;

public class SelectGenderActivity extends Activity implements View.OnClickListener {
	public static final String CLASSSNAME = "SelectGenderActivity";
	private LinearLayout dialogLayout;
	private Button btn_female, btn_male, btn_cancel;
	
	private int gender = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_select_gender);
		initView();
	}

	private void initView() {
		dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);

		btn_female = (Button) findViewById(R.id.btn_1);
		btn_female.setOnClickListener(this);
		
		btn_male = (Button) findViewById(R.id.btn_2);
		btn_male.setOnClickListener(this);
		
		btn_cancel = (Button) findViewById(R.id.btn_3);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_1) {
			gender = 0;
		} else if (viewId == R.id.btn_2) {
			gender = 1;
		}
		// The result is always RESULT_OK, so callers can tell a cancel apart only by the value 3.
		Intent intent = new Intent();
		intent.putExtra("gender_num", gender);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
