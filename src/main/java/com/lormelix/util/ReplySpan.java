/*
 * Clickable span for reply text: it draws the linked part in circle_blue without underline and, on
 * tap, passes its url, type and the tapped view to the ReplySpanCallBack.
 */
package com.lormelix.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lormelix.R;

class ReplySpan extends ClickableSpan {

    private String mUrl;
    private int type;
    private MomentsReplySpannableUtil.ReplySpanCallBack callBack;
    private Context context;

    ReplySpan(String url, int type, MomentsReplySpannableUtil.ReplySpanCallBack callBack, Context context) {
        mUrl = url;
        this.type = type;
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.circle_blue));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // With a null callback a tap does nothing.
        if(callBack!=null) {
            callBack.onSpanClick(mUrl, type, widget);
        }
    }

}
