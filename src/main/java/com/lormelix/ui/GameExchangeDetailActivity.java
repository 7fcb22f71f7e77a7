/*
 * Shows the detail of one game exchange record. onCreate reads the record's id, type, amount text
 * and type name from the launching intent. It then asks EwalletUtils for the order detail while an
 * uncancellable progress dialog is shown, and registers this activity as the listener for the
 * answer. On success the dialog is hidden and the fields are filled from both the intent values
 * and the returned OrderDetialVo; on failure the reason is shown as a toast.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.OrderDetialVo;
import com.lormelix.bo.User;
import com.lormelix.e_wallet.TransferDetailActivity;
import com.lormelix.manager.EwalletUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ProgressDialogUtil;

public class GameExchangeDetailActivity extends BaseActivity implements View.OnClickListener ,EwalletUtils.OnRequestBillDetailListener {

  private ImageView back;
  private ScrollView scrollView1;
 
  private TextView tx_game_value;
  private TextView tx_game_title_value;
  private TextView tx_game_account_value;
  private TextView tx_game_type_value;
  private TextView tx_game_total;
  private TextView tx_game_time;
  private TextView tx_game_id;
  private TextView tx_game_before_value;
  private TextView tx_game_after_value;
  private TextView tx_game_type_finish;
  
  /**
   * Set from intent extras in initIntentData; eid and etype select the record to fetch, while bill
   * and etypeName are only displayed.
   */
  private String eid;
  private String etype;
  private String etypeName;
  private String bill;
  private EwalletUtils ewalletUtils;
  private User user;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_game_exchange_detail);
    ewalletUtils = new EwalletUtils();
    // Read before initData, which passes this user to the detail request.
    user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
    // Must run before initData, which sends eid and etype, and before any update, which shows bill
    // and etypeName.
    initIntentData();
    initView();
    initData();
    
  }

  private void initIntentData(){
    Intent intent = getIntent();
    eid = intent.getStringExtra(TransferDetailActivity.EID);
    etype = intent.getStringExtra(TransferDetailActivity.ETYPE);
    bill = intent.getStringExtra(TransferDetailActivity.BILL);
    etypeName = intent.getStringExtra("TypeName");
    
  }
  private void initView() {
    back = (ImageView) findViewById(R.id.btn_back);
    back.setOnClickListener(this);
    scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
    
    tx_game_value = (TextView) findViewById(R.id.tx_game_value);
    tx_game_title_value = (TextView) findViewById(R.id.tx_game_title_value);
    tx_game_account_value = (TextView) findViewById(R.id.tx_game_account_value);
    tx_game_type_value= (TextView) findViewById(R.id.tx_game_type_value);
    tx_game_total= (TextView) findViewById(R.id.tx_game_total);
    tx_game_time= (TextView) findViewById(R.id.tx_game_time);
    tx_game_id= (TextView) findViewById(R.id.tx_game_id);
    tx_game_before_value= (TextView) findViewById(R.id.tx_game_before_value);
    tx_game_after_value= (TextView) findViewById(R.id.tx_game_after_value);
    tx_game_type_finish = (TextView)findViewById(R.id.tx_game_type_finish);
  }

  private void initData() {
    ProgressDialogUtil.showUnCancelDialog(this, "");
    // The answer comes back through OnRequestBillDetailSuccess or OnRequestBillDetailFail on this
    // activity.
    ewalletUtils.getGameExchangeDetailTask(this, user, eid,etype);
    ewalletUtils.setRequestBillDetail(this);
  }
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_back:{
        finish();
      }break;
      default:break;
    }
  }
  
  /**
   * The scroll view is made visible only here, once detail data has arrived; the amount and type
   * name come from the intent, and every other value comes from result.
   */
  private void updateView(OrderDetialVo result){
    scrollView1.setVisibility(View.VISIBLE);
    
    tx_game_type_finish.setText(getString(R.string.game_exchange_success));
    tx_game_value.setText(bill);
    tx_game_title_value.setText(result.getMername());
    tx_game_account_value.setText(result.getMuserid());
    tx_game_type_value.setText(etypeName);
    tx_game_total.setText(result.getMrcoin());
    tx_game_time.setText(result.getEffectiveTime());
    
    tx_game_id.setText(result.getOrderid());
    tx_game_before_value.setText(result.getmBalance_BeforeRec());
    tx_game_after_value.setText(result.getmBalance_AfterRec());
  }

  @Override
  public void OnRequestBillDetailSuccess(OrderDetialVo result) {
    ProgressDialogUtil.hide();
    // A null result only dismisses the dialog and leaves the views untouched.
    if(result!=null){
      updateView(result);
    }
  }

  @Override
  public void OnRequestBillDetailFail(String reason) {
    ProgressDialogUtil.hide();
    // The screen stays open after a failure; only the back button closes it.
    Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
  }


}
