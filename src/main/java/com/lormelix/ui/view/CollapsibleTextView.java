/*
 * Shows a text with a switch beneath it that folds long text to six lines or unfolds it. setDesc
 * first lays the text out at full length. After layout it counts the lines and applies the fold
 * state kept in the caller's map under the message id. A click on the switch flips that stored
 * state and applies it again.
 */
package com.lormelix.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * A text that folds to a few lines when long, with a "Full text" / "Collapse" switch under it.
 * Whether each message is unfolded is kept in the caller's map under its message id, so a
 * recycled list row shows every message the way the user left it.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_LINES = 6;

    private final TextView descView;
    private final TextView switchView;
    private String msgId;
    private Map<String, Boolean> switchStatusMap;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        descView = new TextView(context);
        descView.setTextColor(Color.BLACK);
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        switchView = new TextView(context);
        switchView.setTextColor(Color.rgb(0x57, 0x6b, 0x95));
        switchView.setVisibility(View.GONE);
        switchView.setOnClickListener(this);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDesc(CharSequence text, TextView.BufferType bufferType, String msgId,
                        Map<String, Boolean> switchStatusMap) {
        this.msgId = msgId;
        this.switchStatusMap = switchStatusMap;
        descView.setText(text, bufferType);
        descView.setMaxLines(Integer.MAX_VALUE);
        switchView.setVisibility(View.GONE);
        // The line count is only known after layout, so the fold is decided in a posted task
        // rather than here.
        descView.post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }

    private boolean isExpanded() {
        // A missing map, id or entry counts as folded.
        Boolean expanded = switchStatusMap == null || msgId == null ? null : switchStatusMap.get(msgId);
        return expanded != null && expanded;
    }

    private void applyState() {
        // Six lines or fewer never fold and get no switch. For example, ten lines with no stored
        // state show six lines and "Full text"; a click stores true and shows all ten with
        // "Collapse".
        if (descView.getLineCount() <= MAX_LINES) {
            switchView.setVisibility(View.GONE);
            descView.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        switchView.setVisibility(View.VISIBLE);
        if (isExpanded()) {
            descView.setMaxLines(Integer.MAX_VALUE);
            switchView.setText("Collapse");
        } else {
            descView.setMaxLines(MAX_LINES);
            switchView.setText("Full text");
        }
    }

    @Override
    public void onClick(View v) {
        // Without a map or id nothing is stored, so the click reapplies the folded state.
        if (switchStatusMap != null && msgId != null) {
            switchStatusMap.put(msgId, !isExpanded());
        }
        applyState();
    }
}
