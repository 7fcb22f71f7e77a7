/*
 * Recharge centre: fetches the list of recharge cards in the background and shows them in a
 * ListView. GetCardListTask posts an empty JSON body to the card-list URL. On a "success" result
 * it stores the list in cardList, and onPostExecute binds that list to an adapter. Tapping a card
 * opens RechargeCardBuyActivity with that card's fields. The other rows open RechargeActivity or
 * show a notice dialog.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lormelix.R;
import com.lormelix.adapter.RechargeCardListAdapter;
import com.lormelix.bo.RechargeCard;
import com.lormelix.bo.RequestVo;
import com.lormelix.e_wallet.RechargeActivity;
import com.lormelix.parser.RechargeCardListParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.NetUtil;
import com.lormelix.view.SetupLinearLayout;

import java.util.List;
import java.util.Map;

/**
 * 充值中心
 */
public class RechargeMainActivity extends ActivityBase implements View.OnClickListener  {
	
	private Button btn_back;
	private SetupLinearLayout setupitem_taldazo_recharge, setupitem_sale;
	private ListView lv_recharge_card;
	
	/**
	 * Written by doInBackground; the item-click handler reads it by position. Rows only exist
	 * after onPostExecute sets the adapter, so clicks cannot arrive before the list is assigned.
	 */
	private List<RechargeCard> cardList;
	
	private DialogUtil dialogUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_main);

		initUI();
		
		// Created after initUI, but the sale row's click handler uses it, so it must exist before
		// the user can tap.
		dialogUtil = new DialogUtil(RechargeMainActivity.this);
		
		//请求充值卡列表并绑定展示
		GetCardListTask task = new GetCardListTask();
		// The task is started on every onCreate, so the card list is requested again each time the
		// screen is created.
		task.execute();
		
	}

	private void initUI() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		setupitem_taldazo_recharge = (SetupLinearLayout) findViewById(R.id.setupitem_taldazo_recharge);
		setupitem_taldazo_recharge.setOnClickListener(this);
		setupitem_sale = (SetupLinearLayout) findViewById(R.id.setupitem_sale);
		setupitem_sale.setOnClickListener(this);
		
		lv_recharge_card = (ListView) findViewById(R.id.lv_recharge_card);
		lv_recharge_card.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RechargeMainActivity.this,RechargeCardBuyActivity.class);
				// The position indexes cardList directly, which works because the adapter is built
				// from the same list in the same order.
				RechargeCard cardInfo = cardList.get(position);
				// These extra keys must match the ones RechargeCardBuyActivity reads in initUI.
				intent.putExtra("typeId",cardInfo.getTypeId());
				intent.putExtra("subject",cardInfo.getSubject());
				intent.putExtra("detail", cardInfo.getDetail());
				intent.putExtra("price", cardInfo.getPrice());
				startActivity(intent);
			}	
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.setupitem_taldazo_recharge:
			Intent intent = new Intent(this,RechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.setupitem_sale:
			// Shows the more_tip message; the callback hides the same dialogUtil instance
			// whichever button was pressed.
			dialogUtil.show(getString(R.string.more_tip),new DialogUtil.OnDialogclickListenr() {
						@Override
						public void onClickCallBack(boolean is) {
							dialogUtil.hide();
						}
					});
			break;
		default:
			break;
		}
	}

	private class GetCardListTask extends AsyncTask<Void, Void, List<RechargeCard>>{

		@Override
		protected List<RechargeCard> doInBackground(Void... params) {
			 try {
				// The URL comes from the get_cardlist_url resource, and the body is an empty JSON
				// object; RechargeCardListParser turns the response into the map checked below.
				String requestUrl = TaldazoHttpUtils.getRequestUrl(
						RechargeMainActivity.this, R.string.get_cardlist_url);
				RequestVo requesVo = new RequestVo(requestUrl,
						new org.json.JSONObject(), new RechargeCardListParser());
				
				@SuppressWarnings("unchecked")
				Map<String,Object> reqMap = (Map<String, Object>) NetUtil
						.jsonPost(RechargeMainActivity.this, requesVo);
				// A list is returned only for a non-null map whose "result" equals "success". A
				// null map, any other result, or an exception all end in null.
				if(reqMap != null){
					String result = (String) reqMap.get("result");
					if("success".equals(result)){
						cardList = (List<RechargeCard>) reqMap.get("cardList");
						return cardList;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return null;
		}
		
		@Override
		protected void onPostExecute(List<RechargeCard> cardList){
			super.onPostExecute(cardList);
			// A null list leaves the ListView without an adapter, so it stays empty and no error
			// is shown.
			if(cardList != null){
				//添加适配器
				RechargeCardListAdapter cardListAdapter = new RechargeCardListAdapter(RechargeMainActivity.this,cardList);
				lv_recharge_card.setAdapter(cardListAdapter);
			}
		}
		
	}
	
}
