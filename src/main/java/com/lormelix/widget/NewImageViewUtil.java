/*
 * Shows a chat image in a bubble: LoderImageview picks the incoming or outgoing bubble background
 * for the second image view from the message orientation, then loads the image at the given path
 * into the first image view through ImageManager, with the loading drawable as placeholder and
 * error image. LoderImageviewnull clears the images of both views.
 */
package com.lormelix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormelix.R;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import hk.taldazo.common.util.ContextUtils;

public class NewImageViewUtil extends LinearLayout {
	private static final String TAG = "NewImageViewUtil";
	public static int CHAT_IN = 0;
	public static int CHAT_OUT = 1;
	public int type = 0;
	private Context context;
	private ImageView imageView1;
	private ImageView imgaeView2;
	private int mIamgeMaxSize;
	private int mIamgeMinSize;

	public NewImageViewUtil(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only this constructor inflates sinp_temp and finds the two image views; the one-argument
	 * constructor leaves them unset.
	 */
	public NewImageViewUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (mIamgeMaxSize == 0) {
			mIamgeMaxSize = ContextUtils.convertDIP2PX(context, 140);
		}
		if (mIamgeMinSize == 0) {
			mIamgeMinSize = ContextUtils.convertDIP2PX(context, 120);
		}
		LayoutInflater.from(context).inflate(R.layout.sinp_temp, this);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imgaeView2 = (ImageView) findViewById(R.id.imageView2);
	}

	public void LoderImageview(String path, XMPPMessage xmppMessage) {
		// Only OUT maps to 1 (CHAT_OUT); every other orientation counts as incoming with 0.
		if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {
			type = 1;
		} else {
			type = 0;
		}
		if (type == 0) {
			imgaeView2.setBackgroundResource(R.drawable.chat_in_img_bg_up);
		} else {
			imgaeView2.setBackgroundResource(R.drawable.chat_out_img_bg_up);
		}
		ImageManager.getImageLoader().loadImage(context, path,
				new Options.Builder().setErrorId(R.drawable.loading)
						.setPlaceholderId(R.drawable.loading).build(),
				imageView1);
	}

	public void LoderImageviewnull() {
		// Only the image content is cleared; the bubble backgrounds set by LoderImageview remain.
		imageView1.setImageBitmap(null);
		imgaeView2.setImageBitmap(null);
	}
}
