/*
 * Shows a fixed sequence of four guide images, one per tap of next, and opens the main screen
 * after the last one. As soon as the screen opens it stores false under the "isShowEunionGuide"
 * preference key.
 */
package com.lormelix.publicnumber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.base.BaseActivity;
import com.lormelix.util.SharedPreferencesUtil;

@Deprecated
public class EunionGuideActivity extends BaseActivity implements View.OnClickListener {

    private Button btClose;
    private Button btNext;
    private ImageView ivGuide;
    /**
     * Position of the shown image in drawableIds, from 0 up to 3.
     */
    private int index;
    private int[] drawableIds = new int[]{R.drawable.eunion_guide_1, R.drawable.eunion_guide_2,
            R.drawable.eunion_guide_3, R.drawable.eunion_guide_4};
    private SharedPreferencesUtil sharedPreferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eunion_guide);
        initView();
        sharedPreferencesUtil = new SharedPreferencesUtil(this);
        sharedPreferencesUtil.put("isShowEunionGuide", false);
    }

    private void initView() {
        btClose = findViewById(R.id.bt_close);
        btNext = findViewById(R.id.bt_next);
        btClose.setOnClickListener(this);
        btNext.setOnClickListener(this);
        ivGuide = findViewById(R.id.iv_guide);
        ivGuide.setImageResource(drawableIds[0]);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.bt_next) {
            // Before the last image, next shows the following image; on the last one (index 3 of
            // 4) it opens the main screen and closes this one.
            if (index != drawableIds.length - 1) {
                ivGuide.setImageResource(drawableIds[index + 1]);
            } else {
                Intent intent = new Intent(this, EUnionMainActivity.class);
                startActivity(intent);
                finish();
            }
            // Stops the index at the last position so it never goes past the array.
            index = index == drawableIds.length - 1 ? index : index + 1;
        } else if (i == R.id.bt_close) {
            // Close only finishes the screen while the first image is shown.
            if (index == 0) {
                finish();
            }
        }

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EunionGuideActivity.class);
        context.startActivity(intent);
    }
}
