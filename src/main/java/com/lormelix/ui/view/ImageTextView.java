/*
 * A horizontal bar on a dark grey background, with a 30dp square image on the left and white text
 * 8dp to its right. Either constructor builds both views in code. The text is set directly, and
 * the image is loaded from a URL through the image library's loader.
 */
package com.lormelix.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.imagelibrary.ImageManager;

/**
 * A small tip bar: an image (loaded from a URL) followed by a line of text, e.g. the moments
 * screen's "3 new messages" notice with the sender's portrait.
 */
public class ImageTextView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public ImageTextView(Context context) {
        super(context);
        init(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(float v) {
        // Converts dp to pixels and truncates: 6dp at density 1.5 gives 9 px, and 30dp gives 45
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(6), dp(4), dp(10), dp(4));
        setBackgroundColor(Color.DKGRAY);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(dp(30), dp(30)));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(8);
        addView(textView, lp);
    }

    public void setTextViewText(String text) {
        textView.setText(text);
    }

    public void setImageUrl(Context context, String url) {
        // Hands the loading into imageView to ImageManager's loader; what shows in the meantime is
        // up to that loader.
        ImageManager.getImageLoader().loadImage(context, url, imageView);
    }
}
