/*
 * Shows one merchant's recharge amounts in a grid. onCreate reads merchant_id from the arguments
 * and requests the amounts at once, and the success callback fills the grid adapter. The adapter
 * is created only if it does not exist yet, so data loaded earlier survives a view recreation. A
 * null result, a failure and item taps all change nothing.
 */
package com.lormelix.publicnumber.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.publicnumber.Vo.ParValueVo;
import com.lormelix.publicnumber.adapter.ParValueAdapter;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.user.LoginUserManager;

import java.util.List;

public class EzyPointRechargeFragment extends Fragment implements EUnionHttpUtils.OnParValueCallBack,AdapterView.OnItemClickListener{

	private TextView tv_recharge_name;
	private GridView gv_recharge;
	private String merchant_id;
	private User mLoginUser;
	private ParValueAdapter adapter;
	private EUnionHttpUtils eUnionHttpUtils;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Configuration configuration = new AndroidConfiguration(getActivity());
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		eUnionHttpUtils = new EUnionHttpUtils(getActivity(), mLoginUser);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments merchant_id stays null and is sent to the request as null.
			merchant_id = bundle.getString("merchant_id");
		}

		requestDatas();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ezy_point_recharge, container, false);

		tv_recharge_name = (TextView) view.findViewById(R.id.tv_recharge_name);
		gv_recharge = (GridView) view.findViewById(R.id.gv_recharge);
		gv_recharge.setOnItemClickListener(this);
		// Reusing an existing adapter keeps the amounts already delivered when the view is
		// rebuilt.
		if (adapter == null) {
			adapter = new ParValueAdapter(getActivity());
		}
		gv_recharge.setAdapter(adapter);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}


/**
	 * 请求网络数据
	 */
	private void requestDatas() {
		eUnionHttpUtils.GetParValue(merchant_id);
		eUnionHttpUtils.setParValueBack(this);
	}

	@Override
	public void OnParValueSuccessBack(List<ParValueVo> parValueVo) {
		// A null result keeps whatever amounts the adapter already holds.
		if(parValueVo != null) {
			adapter.setDatas(parValueVo);
		}
	}

	@Override
	public void OnParValueFailureBack(String msg) {
	}
}
