/*
 * Shows the details of one chat transfer, passed in as a Serializable ChatTransferVo under the
 * "transfer" extra. onCreate binds the views in InitView before InitDate fills them, and
 * InitDataBase does nothing. The back button only finishes the screen.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.ChatTransferVo;

/**
 * 
 * @ClassName: ChatTransferDitelActivity
 * @Description: 聊天中转详情页面
 */
public class ChatTransferDitelActivity extends BaseActivity implements
		OnClickListener {
	private Button btn_back;
	private ImageView chattransfer_icon_iv;
	private TextView chattransfer_username_tx;
	private TextView chattransfer_momeny_tx;
	private TextView chattransfer_time_tx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chattransferdetil);
		InitDataBase();
		InitView();
		InitDate();

	}

	public void InitDataBase() {

	}

	public void InitDate() {
		// The object created here is replaced by the intent extra on the next statement.
		ChatTransferVo transfer=new ChatTransferVo();
		transfer = (ChatTransferVo) this.getIntent().getSerializableExtra(
				"transfer");
		 // Transfertype "0" shows the send icon with the sender's name plus chat_transfer_send;
		 // any other value shows the accepted icon with the receiver's name plus chat_accepte.
		 if (transfer.getTransfertype().equals("0")) {
			chattransfer_icon_iv.setBackgroundResource(R.drawable.chat_transfer_send);
			chattransfer_username_tx.setText(transfer.getUsername()+getString(R.string.chat_transfer_send));
		 }else{
			chattransfer_icon_iv.setBackgroundResource(R.drawable.chat_transfer_ok);
			chattransfer_username_tx.setText(transfer.getRusername()+getString(R.string.chat_accepte));
		 }
		 // The amount follows a fixed "EzyPoint:" prefix, and the time is appended to the
		 // chat_transfer_time label.
		 chattransfer_momeny_tx.setText("EzyPoint:"+transfer.getMomeny());
		 chattransfer_time_tx.setText(getString(R.string.chat_transfer_time)+transfer.getTime());
	}

	public void InitView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		chattransfer_icon_iv = (ImageView) findViewById(R.id.chattransfer_icon_iv);
		chattransfer_username_tx = (TextView) findViewById(R.id.chattransfer_username_tx);
		chattransfer_momeny_tx = (TextView) findViewById(R.id.chattransfer_momeny_tx);
		chattransfer_time_tx = (TextView) findViewById(R.id.chattransfer_time_tx);
	}

	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		switch (ViewId) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

}
