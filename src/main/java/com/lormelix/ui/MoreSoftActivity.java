/*
 * Screen that shows a title taken from its starting intent, if one is given, and closes when its
 * back icon is tapped.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;

public class MoreSoftActivity extends ActivityBase implements  View.OnClickListener{
	private static final String TAG = "MoreSoftActivity";
	private ImageView more_soft_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moresoft);	
		InintView();
	}
	public void InintView(){
 		 
 		more_soft_back = (ImageView)findViewById(R.id.more_soft_back);
 		more_soft_back.setOnClickListener(this);
 		 
 		TextView more_soft_windowtitle = (TextView)findViewById(R.id.more_soft_windowtitle);
 		 
 		// The title extra replaces the layout's title only when present; without it the layout
 		// text stays.
 		String titel =this.getIntent().getStringExtra("title");
 		 if(titel != null)
 			 more_soft_windowtitle.setText(titel);
 	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		// The back icon only finishes this screen; nothing is returned to the caller.
		case R.id.more_soft_back:
			finish();
			break;	
		  
		}
	}
}
