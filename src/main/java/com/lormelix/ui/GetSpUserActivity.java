/*
 * Lets the user pick one account from the list of maps passed in the "spUserList" intent extra,
 * reusing the language-setting layout with a new title. The first entry is selected by default.
 * Tapping a row changes the selection. Done returns the selected id under "spuserid" with
 * RESULT_OK, while back only finishes.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.SpUserListAdpter;

import java.util.ArrayList;
import java.util.HashMap;

public class GetSpUserActivity extends ActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button back;
    private TextView tv_done;
    private ListView listView;
    private SpUserListAdpter listAdpter;
    private ArrayList<HashMap<String, String>> spUserList;
    /**
     * The id returned to the caller; it is kept in step with the last tapped row.
     */
    private String spuserid;
    private TextView tv_title;
    public static String IS_LANGUAGE_CHANGE = "isLanguageChange";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        initView();
        initData();

    }

    private void initData() {
        // The list must be supplied by the starting intent, and the adapter gets 0 as its initial
        // position.
        spUserList = (ArrayList<HashMap<String, String>>) this.getIntent().getSerializableExtra("spUserList");
        listAdpter = new SpUserListAdpter(this, spUserList, 0);
        // Index 0 is selected before any tap, so Done always has an id to return.
        spuserid = listAdpter.getSelectId(0);
        listView.setAdapter(listAdpter);
    }

    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.select_mo_accout);
        tv_done.setText(R.string.ok);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            // Finishing without setResult leaves the caller with the platform default,
            // RESULT_CANCELED.
            finish();
        } else if (viewId == R.id.tv_done) {
            Intent intent = new Intent();
            intent.putExtra("spuserid", spuserid);
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The list has no header rows, so position is used directly as the adapter index.
        spuserid = listAdpter.getSelectId(position);
    }
}
