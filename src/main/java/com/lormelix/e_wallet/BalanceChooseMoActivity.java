/*
 * Shows a list of balanceMolistVo entries in a ListView and returns a choice to the caller through
 * setResult. onCreate finds the views first and only then loads the data, because initData hands
 * the list to listView, which initView must already have looked up. The Done text returns
 * RESULT_OK with whatever spuserid holds, under the "spuserid" extra. Back finishes without
 * setting a result, so the caller receives RESULT_CANCELED.
 */
package com.lormelix.e_wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.BalanceChooseMoAdapter;
import com.lormelix.bo.balanceMolistVo;
import com.lormelix.ui.ActivityBase;

import java.util.ArrayList;

public class BalanceChooseMoActivity extends ActivityBase implements View.OnClickListener {

    public static String IS_LANGUAGE_CHANGE = "isLanguageChange";

    private Button back;
    private ListView listView;
    private TextView tv_done;
    private TextView tv_title;
    private ArrayList<balanceMolistVo> spUserList;
    private BalanceChooseMoAdapter listAdpter;
    private String spuserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_mo);
        initView();
        initData();
    }

    private void initData() {
        // The "spUserList" extra is a list whose first element is itself the list of entries. An
        // empty extra makes get(0) throw, and a missing one makes the call on null throw.
        spUserList = (ArrayList) getIntent().getParcelableArrayListExtra("spUserList").get(0);
        listAdpter = new BalanceChooseMoAdapter(this, spUserList);
        listView.setAdapter(listAdpter);
    }

    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);

        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.select_mo_accout);

        tv_done.setText(R.string.ok);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            this.finish();

        } else if (id == R.id.tv_done) {
            Intent btnintent = new Intent();
            btnintent.putExtra("spuserid", spuserid);
            setResult(Activity.RESULT_OK, btnintent);
            this.finish();

        }
    }
}
