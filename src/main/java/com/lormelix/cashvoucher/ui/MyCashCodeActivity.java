/*
 * Lists the cash codes handed over by the launching screen, with the list and a type string from
 * the intent passed to MyCashCodeAdapter. onCreate reads the extras first, then binds the list
 * view, then attaches the adapter, because InitData needs both the data and the bound list. The
 * back button only closes the screen.
 */
package com.lormelix.cashvoucher.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.cashvoucher.adpter.MyCashCodeAdapter;
import com.lormelix.cashvoucher.bo.MyCodeVo;
import com.lormelix.ui.ActivityBase;
import com.lormelix.user.LoginUserManager;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.List;

public class MyCashCodeActivity extends ActivityBase implements View.OnClickListener {
	private ListView mycashcode_lv;
	private ImageView back;
	private User mLoginUser;
	private AndroidConfiguration configuration;
	private MyCashCodeAdapter myCashCodeAdapter;
	public static String TAG = "MyCashCodeActivity";
	private List<MyCodeVo> myCodeVos = new ArrayList<MyCodeVo>();
	private String type;
	public static String TYPE = "type";
	public static String FROMMYODERDRTAIL = "oder";
	public static String FORMSUREODER = "sureoder";
	/**
	 * Extra key for the code list; the parcelable list sent under it must hold the actual list of
	 * codes as its first element.
	 */
	public static String MYCODELIST = "codelist";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycashcode);
		InitBaseData();
		InitView();
		InitData();
		

	}

	public void InitBaseData() {
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// Takes element 0 and casts it to a list, so the sender wraps the codes list inside
		// another list; a missing extra or an empty outer list throws here.
		myCodeVos = (ArrayList<MyCodeVo>) getIntent().getParcelableArrayListExtra(MYCODELIST).get(0);
		type = getIntent().getExtras().getString(TYPE);
		Log.i(TAG, "myCodeVos" + myCodeVos + "type" + type);
	}

	public void InitData() {
		// The type string from the intent goes to the adapter unchanged.
		myCashCodeAdapter = new MyCashCodeAdapter(this, myCodeVos,type);
		mycashcode_lv.setAdapter(myCashCodeAdapter);
	}

	public void InitView() {

		mycashcode_lv = (ListView) this.findViewById(R.id.mycashcode_lv);
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int ViewId=v.getId();
		if (ViewId==R.id.back) {
			finish();
		}
	}
}
