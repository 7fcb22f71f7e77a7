/*
 * Lists merchant regions read through a content URI and returns the chosen one to the calling
 * activity. InintView attaches a cursor adapter that starts with no cursor, then starts loader 1,
 * whose callbacks swap in the loaded cursor or clear it on reset. Clicking a row reads its "name"
 * and "code" columns and finishes with RESULT_OK, carrying them under MerchantTabActivity's
 * SET_COURTROUY_BACK and SET_COURTCODEROUY_BACK keys. The back button finishes without setting a
 * result.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lormelix.R;
import com.lormelix.adapter.MerchantCountrySelectoryCursorAdapter;
import com.lormelix.data.DataAdapter;
import com.lormelix.data.MerRegionDataAdapter;
import com.lormelix.tab.MerchantTabActivity;

public class MerchantCountrySelectorActivity extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

   private static final String TAG="MerchantCountrySelectorActivity";
   private ImageView Back;
   private ListView listView;
   private MerchantCountrySelectoryCursorAdapter merchantCountrySelectoryCursorAdapter=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_countryselectory);
		InintView();

	}
	
	
	
	public void InintDate(){
		
		
	}
	public void InintView(){
		
		Back=(ImageView)findViewById(R.id.back);
		
		Back.setOnClickListener(this);

		listView=(ListView)findViewById(R.id.listView1);
		
        // The adapter starts without data; rows appear only once onLoadFinished hands it the
        // loaded cursor.
        merchantCountrySelectoryCursorAdapter=new MerchantCountrySelectoryCursorAdapter(this,null);
        
        listView.setAdapter(merchantCountrySelectoryCursorAdapter);
        
        listView.setFocusable(false);
        
        // A ColorDrawable of colour 0 is fully transparent, so pressed rows show no highlight.
        listView.setSelector(new ColorDrawable(0));
        
        listView.setOnItemClickListener(this);
        
        // Loader id 1 with null arguments is the one case onCreateLoader answers with the region
        // query.
        getSupportLoaderManager().initLoader(1, null, cursorLoaderCallBack); 


	}
	
	
	@Override
	public void onClick(View v) {
		  int ViewId=v.getId();
		  switch(ViewId){
		  
		  case R.id.back:
			   finish();
			   break;
		  
		  }
		
		 
	}
	
	
	private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack=new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			
			CursorLoader cursorLoader=null;
			
			String text=null;
			
	        if(bundle!=null){
	        	
				text=bundle.getString("cloudconstant_key");
	        }
	        // If the bundle carries non-empty "cloudconstant_key" text, or the id is not 1, no
	        // loader is built and null is returned.
	        if(id==1&&TextUtils.isEmpty(text)){
	        	DataAdapter adAdReginaDateAdapter=new MerRegionDataAdapter();
	        	// The query uses the TAB_ADREGINA_PRONJN projection, with no selection, selection
	        	// arguments or sort order.
	        	cursorLoader=new CursorLoader(MerchantCountrySelectorActivity.this,adAdReginaDateAdapter.getContentUri(MerchantCountrySelectorActivity.this),MerRegionDataAdapter.TAB_ADREGINA_PRONJN,null,null,null);
	        }
			
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			  
			  if(loader.getId()==1&&merchantCountrySelectoryCursorAdapter!=null){
				  
				  // Only loader 1's cursor is passed on, replacing whatever cursor the adapter
				  // held before.
				  merchantCountrySelectoryCursorAdapter.changeCursor(cursor);
			  }
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			   if(loader.getId()==1&&merchantCountrySelectoryCursorAdapter!=null){
				   
				   // On reset the adapter drops its cursor, so it stops reading data the loader is
				   // releasing.
				   merchantCountrySelectoryCursorAdapter.changeCursor(null);
			   }
			
		}
	};



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		 // The clicked item is cast to a Cursor at that row; "name" and "code" must be in the
		 // projection, since getColumnIndex returns -1 for a missing column.
		 Cursor cursor=(Cursor)parent.getItemAtPosition(position);
		
		 int nameindex=cursor.getColumnIndex("name");
		
		 String name=cursor.getString(nameindex);
		 
		 int codeindex=cursor.getColumnIndex("code");
		 
		 String code=cursor.getString(codeindex);
		 
		Intent intent=new Intent();
		
		intent.putExtra(MerchantTabActivity.SET_COURTROUY_BACK,name);
		
		intent.putExtra(MerchantTabActivity.SET_COURTCODEROUY_BACK,code);
		
		// The caller receives the region name and code in its onActivityResult together with
		// RESULT_OK.
		setResult(RESULT_OK, intent);
		
		finish();
		
		
		 
	}
	
	

}
