/*
 * Shows in a grid the album photo list passed under AlbumPhotoActivity.EXTRA_USERALBUMPHOTOLIST,
 * as sent by the grid button of Chat_AlbumActivity. initBaseData fills mList from the extras,
 * initView finds the grid and back button, and initData binds Chat_GridAdapter to that grid with
 * the list.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.adapter.Chat_GridAdapter;
import com.lormelix.base.BaseActivity;
import com.lormelix.bean.AlbumPhotoInfo;
import com.lormelix.ui.view.MotionlessGridView;

import java.util.ArrayList;

public class Chat_AlbumPhotoActivity extends BaseActivity implements View.OnClickListener {


    private ImageView back;
    private Chat_GridAdapter chat_GridAdapter;
    private MotionlessGridView gv_item_msg_imgs;
    private ArrayList<AlbumPhotoInfo> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_albumphoto);
        initBaseData();
        initView();
        // initData must run after initView, because it sets the adapter on the grid that initView
        // looks up.
        initData();

    }

    public void initBaseData() {

        // Without extras the grid is built from this empty list.
        mList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mList = bundle.getParcelableArrayList(AlbumPhotoActivity.EXTRA_USERALBUMPHOTOLIST);
        }
    }

    public void initData() {
        chat_GridAdapter = new Chat_GridAdapter(this, mList);
        gv_item_msg_imgs.setAdapter(chat_GridAdapter);
    }

    public void initView() {
        gv_item_msg_imgs = (MotionlessGridView) findViewById(R.id.gv_item_msg_imgs);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        if (ViewId == R.id.back) {
            finish();

        }
    }
}
