/*
 * Lets the user pick an ad region and an ad type from two grids and hands the picks back to the
 * calling screen. Each grid is filled by a cursor loader over a content URI, and each pick is
 * shown as a row of inflated items. A pick that carries a nested JSON list also opens a
 * sub-picker, whose result is appended to the pick. Either the back key or the back button returns
 * four string lists with RESULT_OK. A network category fetch runs behind a progress dialog that
 * cannot be cancelled; a success or failure callback hides it.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.adapter.CategoryOrgnalCursorAdapter;
import com.lormelix.adapter.CategorytypeCursorAdapter;
import com.lormelix.adv.data.AdAdTypeVo;
import com.lormelix.adv.data.AdRegionalVo;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.AdAdReginaDateAdapter;
import com.lormelix.data.AdAdTypeDateAdapter;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.MenuGridView;
import com.lormelix.util.ProgressDialogUtil;
import com.example.imagelibrary.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides its own clicks, it receives the type adapter's HasnewsBack callback and the category
 * fetch results from AdvHttpUtils.
 */
public class CategorySelectActivity extends FragmentActivity implements View.OnClickListener, CategorytypeCursorAdapter.HasnewsBack,AdvHttpUtils.OnAdvCategoryCallBackLister{
	
	/**
	 * Intent extra keys shared with the sub-pickers. One sends the nested JSON list, and the
	 * sub-pickers reply with names under the same keys.
	 */
	public static String ADVSELECTTYPE = "advselecttype";
	public static String ADVSELECTPROVINCE = "advselectprovince";
	public static String ADVSELECTPSECONDROVINCE = "advselectdecondprovince";
	/**
	 * Loader ids. The callbacks below use them to choose the region table (0) or the type table
	 * (any other id).
	 */
	public static final int CATEGORY_TYPE_ORIGAN = 0;
	public static final int CATEGORY_TYPE_TYPE = 1;
	private Button back;
	private AndroidConfiguration configuration;
	private User mLoginUser;
	private UserInfo userInfo;
	private AdvHttpUtils advHttpUtils;
	private CategoryOrgnalCursorAdapter orgnalCursorAdapter = null;
	private CategorytypeCursorAdapter categorytypeCursorAdapter = null;
	/**
	 * Request codes that tell onActivityResult which sub-picker replied.
	 */
	private final int REQUEST_CODE_GET_ADVTYPE = 1001;
	private final int REQUEST_CODE_GET_PROVINCE = 1002;
	private LinearLayout category_addorgnial_ly,category_addtype_ly;
	/**
	 * Selected region names and region codes. A grid tap or adapter click resets each list to one
	 * entry, and a sub-picker may append more. A sub-picker's names and codes are each added only
	 * when non-empty, so these two lists need not stay the same length.
	 */
	private ArrayList<String> catagorylistStr = new ArrayList<String>();
	/**
	 * Selected type names and type codes, kept the same way as the region lists above.
	 */
	private ArrayList<String> typelistStr =  new ArrayList<String>();
	private ArrayList<String> catagoryCodelistStr = new ArrayList<String>();
	private ArrayList<String> typelistCodeStr =  new ArrayList<String>();
	private MenuGridView shake_reginal_gv, shake_select_gv;
	/**
	 * Icon URLs from the last grid tap. They are passed to the image loader for later rows, whose
	 * image views are set to GONE.
	 */
	private String advtypeimageurl,cataforyimageurl;
	private ScrollView scrollView1;
    /**
     * Shared by both loaders. The loader id picks the content URI and projection, and the matching
     * adapter receives the cursor.
     */
    private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            Loader<Cursor> loader = null;

            // Both loaders here start with a null bundle, so key stays null and the unfiltered
            // query runs. A non-empty key would leave loader null.
            String key = null;
            if (bundle != null) {
                key = bundle.getString("cloudconstant_key");
            }
            if (id == CATEGORY_TYPE_ORIGAN) {
                if (TextUtils.isEmpty(key)) {
                	AdAdReginaDateAdapter adAdReginaDateAdapter = new AdAdReginaDateAdapter();
                	Uri uri = adAdReginaDateAdapter.getContentUri(CategorySelectActivity.this);
                    // No selection, arguments or sort order, so every row of the region table is
                    // loaded.
                    loader = new CursorLoader(CategorySelectActivity.this, uri,
                    		AdAdReginaDateAdapter.TAB_ADREGINA_PRONJN, null, null, null);
                }

            } else {
                if (TextUtils.isEmpty(key)) {
                	AdAdTypeDateAdapter adAdTypeDateAdapter = new AdAdTypeDateAdapter();
                    Uri uri = adAdTypeDateAdapter.getContentUri(CategorySelectActivity.this);
                    loader = new CursorLoader(CategorySelectActivity.this, uri,
                    		AdAdTypeDateAdapter.TAB_ADTYPE_PRONJN, null, null, null);
                } 
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
             // Routes the cursor by loader id. The null check skips delivery if the adapter was
             // never created.
             if (loader.getId() == CATEGORY_TYPE_ORIGAN) {

                    if (orgnalCursorAdapter != null) {
                    	orgnalCursorAdapter.changeCursor(cursor);
                    }
                } 
                 else {

                    if (categorytypeCursorAdapter != null) {
                    	categorytypeCursorAdapter.changeCursor(cursor);
                    }
              }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        	
        	   // Per the LoaderManager contract, the old cursor is about to be closed. Passing
        	   // null stops the adapter from reading a closed cursor.
        	   if (loader.getId() == CATEGORY_TYPE_ORIGAN) {

                   if (orgnalCursorAdapter != null) {
                	   orgnalCursorAdapter.changeCursor(null);
                   }
               } else {

                   if (categorytypeCursorAdapter != null) {
                	   categorytypeCursorAdapter.changeCursor(null);
                   }
             }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of these steps matters. InitView needs the layout and the intent extras, and
		// mLoginUser must be non-null before getUserNumber is called. setHasnewsBack must come
		// after InitTypeDate, or categorytypeCursorAdapter would still be null.
		setContentView(R.layout.activity_categoryselect);
		configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
		InitView();
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(mLoginUser.getUserNumber(),CategorySelectActivity.this);
		advHttpUtils = new AdvHttpUtils(this, mLoginUser, userInfo, null);
        // Starts the category fetch. The progress dialog shown below stays up until SuccessBack or
        // one of the failure callbacks hides it.
        advHttpUtils.GetCategoryInfoTask(CategorySelectActivity.this);
        advHttpUtils.setOnAdvCategoryCallBackLister(CategorySelectActivity.this);
        InitTypeDate();
		InitOrignalData();
		ProgressDialogUtil.showUnCancelDialog(CategorySelectActivity.this, "");
		categorytypeCursorAdapter.setHasnewsBack(CategorySelectActivity.this);
	}
	 
	/**
	 * Binds the views and shows the caller's current picks. The intent must carry extras, or
	 * getExtras() returns null and the next line throws. The strings are only displayed, not
	 * copied into the result lists. If the user leaves without picking, those lists go back empty.
	 */
	public void InitView()
	{
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		shake_reginal_gv = (MenuGridView) findViewById(R.id.shake_reginal_gv);
		shake_select_gv = (MenuGridView) findViewById(R.id.shake_select_gv);
		category_addorgnial_ly = (LinearLayout) findViewById(R.id.category_addorgnial_ly);
		category_addtype_ly = (LinearLayout) findViewById(R.id.category_addtype_ly);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		// Keeps the scroll view at the top when the screen opens.
		scrollView1.smoothScrollTo(0, 0);
		ArrayList<String> OriginaStrs = getIntent().getExtras().getStringArrayList(ShakeAdvActivity.ORIGINASTR);
		ArrayList<String> AdvtypeStrs = getIntent().getExtras().getStringArrayList(ShakeAdvActivity.ADVTYPESTR);
		// A missing or empty list shows a single placeholder item instead: "all" for types, "near"
		// for regions.
		if (AdvtypeStrs != null && AdvtypeStrs.size() >0) {
			for (int i = 0; i < AdvtypeStrs.size(); i++) {
				AddAdvView(AdvtypeStrs.get(i));
			}
		}
		else {
			AddAdvView(getString(R.string.adv_all));
		}
		
		
		if (OriginaStrs != null && OriginaStrs.size() >0) {
			for (int i = 0; i < OriginaStrs.size(); i++) {
				AddCategoryView(OriginaStrs.get(i));
			}
		}
		else {
			AddCategoryView(getString(R.string.adv_near));
		}
		
			
	}

	
     /**
      * The adapter starts with no cursor and is filled when loader 0 finishes. The adapter's own
      * click handler, ChoseClickListen, and the grid item click below both set the selection the
      * same way.
      */
     public void InitOrignalData()
     {
    	 orgnalCursorAdapter = new CategoryOrgnalCursorAdapter(
    			 CategorySelectActivity.this, null,ChoseClickListen);
    	 shake_reginal_gv.setAdapter(orgnalCursorAdapter); 
    	 // The grid does not take focus, and a transparent selector replaces the default
    	 // highlight. The adapter's setSeclection marks the chosen cell instead.
    	 shake_reginal_gv.setFocusable(false);
    	 shake_reginal_gv.setSelector(new ColorDrawable(0));
    	 shake_reginal_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the tapped row through the loader's cursor, using the region table's
				// column names: ctname, ctcode, icon and jasoncountrylist.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
	    		int nameindex = cursor.getColumnIndex("ctname");
	    		int codeindex = cursor.getColumnIndex("ctcode");
	    		int iconindex = cursor.getColumnIndex("icon");
	    		String url = cursor.getString(iconindex);
	    		String code = cursor.getString(codeindex);
	    		String name = cursor.getString(nameindex);
	    		int secondjasolistIndex = cursor.getColumnIndex("jasoncountrylist");
	    		String jasolist = cursor.getString(secondjasolistIndex);
	    		cataforyimageurl = url;
	    		// An empty nested list or a literal "[]" means the region has no sub-regions. Only
	    		// the region row and the two lists are replaced.
	    		if (TextUtils.isEmpty(jasolist) || "[]".equals(jasolist)) {
	    			
		    		category_addorgnial_ly.removeAllViews();
		    		catagorylistStr.clear();
		    		catagoryCodelistStr.clear();
		    		catagoryCodelistStr.add(code);
			    	catagorylistStr.add(name);
			    	AddCategoryView(name); 

				}
	    		else {
					// the region has sub-regions: let the user pick one
					category_addorgnial_ly.removeAllViews();
					// For example, tapping region X whose list is not empty sets the lists to [X]
					// and [codeX]. If ProvinceSelectActivity returns P, a second name C and two
					// codes, they become [X, P, C] and [codeX, codeP, codeC].
					catagorylistStr.clear();
					catagorylistStr.add(name);
					catagoryCodelistStr.clear();
					catagoryCodelistStr.add(code);
	    			AddCategoryView(name); 
	    			Intent intent = new Intent(CategorySelectActivity.this,ProvinceSelectActivity.class);
	    			intent.putExtra(CategorySelectActivity.ADVSELECTPROVINCE, jasolist);
	    			startActivityForResult(intent,REQUEST_CODE_GET_PROVINCE);
	    		}
	    		// Marks the tapped cell and redraws the grid. This runs in both branches.
	    		orgnalCursorAdapter.setSeclection(position);
	    		orgnalCursorAdapter.notifyDataSetChanged();
			}
		});
		getSupportLoaderManager().initLoader(CATEGORY_TYPE_ORIGAN, null, cursorLoaderCallBack);
    	                 	 
     }
     
     /**
      * Mirrors InitOrignalData for types, using loader 1, AdTypeChoseClickListen and the type row.
      */
     public void InitTypeDate()
     {
    	 
    	 categorytypeCursorAdapter = new CategorytypeCursorAdapter(
    			 CategorySelectActivity.this, null,AdTypeChoseClickListen);
			shake_select_gv.setSelector(new ColorDrawable(0));
			shake_select_gv.setAdapter(categorytypeCursorAdapter);
			shake_select_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The type table uses other column names than the region table: name, code,
					// SecondJsoList and Icon (with a capital I).
					Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		    		int nameindex = cursor.getColumnIndex("name");
		    		String name = cursor.getString(nameindex);
		    		int secondjasolistIndex = cursor.getColumnIndex("SecondJsoList");
		    		int codeindex = cursor.getColumnIndex("code");
		    		String code = cursor.getString(codeindex);
		    		String secondjasolist = cursor.getString(secondjasolistIndex);
		    		int iconindex = cursor.getColumnIndex("Icon");
		    		String url = cursor.getString(iconindex);
		    		advtypeimageurl = url;
		    		// An empty or "[]" SecondJsoList means no sub-types, so the tapped type alone
		    		// becomes the selection.
		    		if (TextUtils.isEmpty(secondjasolist) || "[]".equals(secondjasolist) ) {
		    			
		    			category_addtype_ly.removeAllViews();
			    		typelistStr.clear();
			    		typelistStr.add(name);
			    		typelistCodeStr.clear();
			    		typelistCodeStr.add(code);
			    	
					    AddAdvView(name);
					}
		    		else {
		    			// the type has sub-types: let the user pick one
		    			category_addtype_ly.removeAllViews();
			    		typelistStr.clear();
			    		typelistStr.add(name);
			    		typelistCodeStr.clear();
			    		typelistCodeStr.add(code);
			    	
			    		AddAdvView(name);
			    		// The sub-picker's reply arrives in onActivityResult under
			    		// REQUEST_CODE_GET_ADVTYPE and is appended after this type.
			    		Intent intent = new Intent(CategorySelectActivity.this,AdvTypeSelectActuvity.class);
		    			intent.putExtra(CategorySelectActivity.ADVSELECTTYPE, secondjasolist);
		    			startActivityForResult(intent,REQUEST_CODE_GET_ADVTYPE);
					}
		    		categorytypeCursorAdapter.setSeclection(position);
		    		categorytypeCursorAdapter.notifyDataSetChanged();
				}
			});
			getSupportLoaderManager().initLoader(CATEGORY_TYPE_TYPE, null, cursorLoaderCallBack);
     }
     
	/**
	 * Appends one item to the type row. It does not clear the row first, so callers that replace
	 * the selection call removeAllViews beforehand.
	 */
	public void AddAdvView(String name)
	{
		final View views;
		views = View.inflate(this, R.layout.category_show_item, null);
		TextView button =(TextView) views.findViewById(R.id.category_bt);
		ImageView catagory_showiv = (ImageView) views.findViewById(R.id.catagory_showiv);
		category_addtype_ly.addView(views);
		catagory_showiv.setVisibility(View.GONE);
		ImageManager.getImageLoader().loadImage(CategorySelectActivity.this, cataforyimageurl , catagory_showiv);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.catagory_type_selector);
		button.setText(name);
    	
	}
	
	/**
	 * Appends one item to the region row, the same way AddAdvView does for types, but with the
	 * region background selector.
	 */
	public void AddCategoryView(String name)
	{
		final View views;
		views = View.inflate(this, R.layout.category_show_item, null);
		TextView button =(TextView) views.findViewById(R.id.category_bt);
		ImageView catagory_showivs = (ImageView) views.findViewById(R.id.catagory_showiv);
		catagory_showivs.setVisibility(View.GONE);
		category_addorgnial_ly.addView(views);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.catagory_orginal_selector);
		ImageManager.getImageLoader().loadImage(CategorySelectActivity.this, advtypeimageurl , catagory_showivs);
		button.setText(name);
    	
	}
	

	       @Override
	        public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		      // The back key is consumed (true) after the result is set. Every other key goes to
		      // the default handling.
		      boolean ret = true;
		        switch (keyCode) {
		        case KeyEvent.KEYCODE_BACK:
		    	 	 
		    	 	// Builds the same four lists as the back button in onClick, so both ways out
		    	 	// return the same data. The two blocks must be changed together.
		    	 	Intent intent=new Intent();  
		            intent.putStringArrayListExtra(ShakeAdvActivity.ORIGINASTR, catagorylistStr);   
		            intent.putStringArrayListExtra(ShakeAdvActivity.ADVTYPESTR, typelistStr);
		            intent.putStringArrayListExtra(ShakeAdvActivity.ORIGINCODEASTR, catagoryCodelistStr);   
		            intent.putStringArrayListExtra(ShakeAdvActivity.ADVTYPCODEESTR, typelistCodeStr);
		            CategorySelectActivity.this.setResult(Activity.RESULT_OK, intent); 
		        	finish();
		        	
		            break;
		        default:
		        	ret = super.onKeyDown(keyCode, event);
		        	break;
		        }
		        return ret;
		    }


	       @Override
	       protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	       	// A cancelled sub-picker changes nothing, so the parent pick chosen before it opened
	       	// stays as the whole selection.
	       	if(resultCode == Activity.RESULT_OK)
	       	{
	       		if(requestCode == REQUEST_CODE_GET_ADVTYPE)
	       		{
	       			if(data != null)
	       			{
	       				// The type sub-picker returns its name under ADVSELECTTYPE. The name is
	       				// shown and appended only when non-empty, and the code is handled the same
	       				// way separately.
	       				String name = data.getStringExtra(ADVSELECTTYPE);
	       				if (!TextUtils.isEmpty(name)) {
	       					AddAdvView(name);
	       					typelistStr.add(name);
						}
	       				
	       				String code = data.getStringExtra(ShakeAdvActivity.ADVTYPCODEESTR);
	       				if (!TextUtils.isEmpty(code)) {
	       					typelistCodeStr.add(code);
						}
	       				
	       			}
	       		}else if(requestCode == REQUEST_CODE_GET_PROVINCE)
	       		{
	       			if(data != null)
	       			{
	       				// The region sub-picker can return up to two names and two codes. Each
	       				// non-empty one is appended in order: first, then second.
	       				String name = data.getStringExtra(ADVSELECTPROVINCE);
	       				String Secondname = data.getStringExtra(ADVSELECTPSECONDROVINCE);
	       				if (!TextUtils.isEmpty(name)) {
	       					AddCategoryView(name);
		       				catagorylistStr.add(name);
						}
	       				if (!TextUtils.isEmpty(Secondname)) {
	       					AddCategoryView(Secondname);
		       				catagorylistStr.add(Secondname);
						}
	       				String code = data.getStringExtra(ShakeAdvActivity.ORIGINCODEASTR);
	       				if (!TextUtils.isEmpty(code)) {
	       					catagoryCodelistStr.add(code);
						}
	       				String code1 = data.getStringExtra(ShakeAdvActivity.ORIGINCODEASTR1);
	       				if (!TextUtils.isEmpty(code1)) {
	       					catagoryCodelistStr.add(code1);
						}
	       			}
	       		}
	       	}
	       	// Called for every request code, after this class has handled its own.
	       	super.onActivityResult(requestCode, resultCode, data);
	       }
	      

	
	/**
	 * Click handler passed to the region adapter. The clicked view's tag must be an AdRegionalVo.
	 * As with a grid tap, the tapped region replaces the earlier selection in the shown row and in
	 * the result lists, so a returning sub-picker appends to this one.
	 */
	private View.OnClickListener ChoseClickListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	AdRegionalVo adRegionalVo = (AdRegionalVo) v
					.getTag();
        	catagorylistStr.clear();
        	catagorylistStr.add(adRegionalVo.getCtname());
        	catagoryCodelistStr.clear();
        	catagoryCodelistStr.add(adRegionalVo.getCtcode());
        	if (TextUtils.isEmpty(adRegionalVo.getJasoncountrylist())) {
				
        		category_addorgnial_ly.removeAllViews();
        		AddCategoryView(adRegionalVo.getCtname()); 

			}
        	else {
				
        		category_addorgnial_ly.removeAllViews();
    			AddCategoryView(adRegionalVo.getCtname());
    			Intent intent = new Intent(CategorySelectActivity.this,ProvinceSelectActivity.class);
    			intent.putExtra(CategorySelectActivity.ADVSELECTPROVINCE, adRegionalVo.getJasoncountrylist());
    			startActivityForResult(intent,REQUEST_CODE_GET_PROVINCE);
			}
        	
        	
        }
    };
    
     /**
      * Click handler passed to the type adapter. The clicked view's tag must be an AdAdTypeVo. As
      * with regions, the tapped type replaces the earlier selection in the result lists.
      */
     private View.OnClickListener AdTypeChoseClickListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	AdAdTypeVo adAdTypeVo = (AdAdTypeVo) v
					.getTag();
        	typelistStr.clear();
        	typelistStr.add(adAdTypeVo.getName());
        	typelistCodeStr.clear();
        	typelistCodeStr.add(adAdTypeVo.getCode());
        	
        	if (TextUtils.isEmpty(adAdTypeVo.getSecondJsoList())) {
			
        		category_addtype_ly.removeAllViews();
        		AddAdvView(adAdTypeVo.getName());
			}
        	else {
			
        		category_addtype_ly.removeAllViews();
        		AddAdvView(adAdTypeVo.getName());
    			Intent intent = new Intent(CategorySelectActivity.this,AdvTypeSelectActuvity.class);
    			intent.putExtra(CategorySelectActivity.ADVSELECTTYPE, adAdTypeVo.getSecondJsoList());
    			startActivityForResult(intent,REQUEST_CODE_GET_ADVTYPE);
			}
        	
        	
        }
    };

	

	/**
	 * Only the back button is handled here; any other view id is ignored.
	 */
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.back:  
			 // Returns the current picks as RESULT_OK before finishing, the same as the back key
			 // in onKeyDown.
			 Intent intent=new Intent();  
	            intent.putStringArrayListExtra(ShakeAdvActivity.ORIGINASTR, catagorylistStr);   
	            intent.putStringArrayListExtra(ShakeAdvActivity.ADVTYPESTR, typelistStr); 
	            intent.putStringArrayListExtra(ShakeAdvActivity.ORIGINCODEASTR, catagoryCodelistStr);   
	            intent.putStringArrayListExtra(ShakeAdvActivity.ADVTYPCODEESTR, typelistCodeStr);
	            
	            CategorySelectActivity.this.setResult(Activity.RESULT_OK, intent); 
	       	
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void SuccessBack() {
		ProgressDialogUtil.hide();
	}

	@Override
	public void OnOriginalListSuccessBack(List<AdRegionalVo> adRegionalVos) {
		
	}

	/**
	 * Every failure callback waits 1000 ms on a new Handler. It then hides the dialog and shows
	 * the same generic failure message, whatever the message argument says.
	 */
	@Override
	public void OnOriginalListFailureBack(String message) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				ProgressDialogUtil.hide();
				Toast.makeText(CategorySelectActivity.this,
						getString(R.string.signin_failed_info),
						Toast.LENGTH_LONG).show();
			}
		}, 1000);
		
	}
	@Override
	public void OnAdvTypeListSuccessBack(List<AdAdTypeVo> adAdTypeVos) {
		
	}
	@Override
	public void OnAdvTypeListFailureBack(String message) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				ProgressDialogUtil.hide();
				Toast.makeText(CategorySelectActivity.this,
						getString(R.string.signin_failed_info),
						Toast.LENGTH_LONG).show();
			}
		}, 1000);
	}
	@Override
	public void OnAdvCategoryFailureBack(String message) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				ProgressDialogUtil.hide();
				Toast.makeText(CategorySelectActivity.this,
						getString(R.string.signin_failed_info),
						Toast.LENGTH_LONG).show();
			}
		}, 1000);
		
	}
}
