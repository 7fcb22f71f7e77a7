/*
 * Bridge exposed to page JavaScript that hands text either to the share screen or to the moment
 * publisher, and shows a toast when the text is empty.
 */
package com.lormelix.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.util.AppContextUtils;

public class Handlers {

    private Context mContext;

    private String content;


    public Handlers(Context mcontext) {
        this.mContext = mcontext;
    }

    @JavascriptInterface
    public void show(String str, int isposition) {

        // The last text received is kept in the field.
        content = str;

        if (!TextUtils.isEmpty(content)) {
            if (isposition == 0) {
                AppContextUtils.SkiptoShareactivity(mContext, content, 4);
            } else if (isposition == 1) {
                Intent intent = new Intent(mContext, PublishCharacterActivity.class);
                intent.putExtra(PublishCharacterActivity.PUBLISH_TYPE, PublishCharacterActivity.PUBLISH_TYPE_SEND_MOMENT);
                intent.putExtra("SHARE_TEXT", content);
                mContext.startActivity(intent);
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.not_share), Toast.LENGTH_LONG)
                    .show();
        }

    }


}
