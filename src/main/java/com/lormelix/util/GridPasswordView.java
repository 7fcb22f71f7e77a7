/*
 * Shows a fixed-length PIN as a row of six cells with a transparent EditText stacked over them, so
 * the keyboard types into the EditText while the cells draw what it holds. Every change to the
 * EditText's text, whether typed or set through setPassword or clearPassword, runs the text
 * watcher, which redraws the cells and tells the listener. What the cells show depends on the
 * passwordVisible flag, and the keyboard kind on passwordType; changing either takes effect at
 * once. Clicking the view focuses the EditText.
 */
package com.lormelix.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pay-PIN entry: a row of six cells, each showing one typed character (masked unless made
 * visible). Typing goes into one transparent EditText laid over the cells.
 */
public class GridPasswordView extends FrameLayout implements PasswordView {
	/**
	 * Sets both the number of cells and the most characters the EditText accepts, so each
	 * character has its own cell.
	 */
	private static final int PASSWORD_LENGTH = 6;
	private static final String MASK = "\u25CF";

	/** Told of each change of the typed text, and when all cells are filled. */
	public interface OnPasswordChangedListener {
		void onTextChanged(String psw);

		void onInputFinish(String psw);
	}

	private final TextView[] cells = new TextView[PASSWORD_LENGTH];
	private EditText input;
	private boolean passwordVisible = false;
	private PasswordType passwordType = PasswordType.NUMBER;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		super(context);
		init(context);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.BLACK);
			row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			cells[i] = cell;
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		input = new EditText(context);
		input.setBackgroundColor(Color.TRANSPARENT);
		input.setTextColor(Color.TRANSPARENT);
		input.setCursorVisible(false);
		// The length filter caps the text at six characters, so showCells never has more
		// characters than cells.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Must run after input is created, since it sets the type on that EditText.
		applyInputType();

		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String password = s.toString();
				showCells(password);
				if (listener != null) {
					listener.onTextChanged(password);
					// Checked on every change, so the finish callback fires again for any later
					// change that still leaves six characters, such as setPassword with another
					// six-character PIN.
					if (password.length() == PASSWORD_LENGTH) {
						listener.onInputFinish(password);
					}
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				input.requestFocus();
			}
		});
	}

	/**
	 * Fills one cell per character and blanks the rest; for "12" with masking on, cells 0 and 1
	 * show the dot and cells 2 to 5 are empty.
	 */
	private void showCells(String password) {
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			if (i < password.length()) {
				cells[i].setText(passwordVisible ? String.valueOf(password.charAt(i)) : MASK);
			} else {
				cells[i].setText("");
			}
		}
	}

	private void applyInputType() {
		int type;
		switch (passwordType) {
		case TEXT:
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case TEXTVISIBLE:
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			break;
		case TEXTWEB:
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
			break;
		// An unmatched type falls back to a numeric password keyboard, the same as NUMBER.
		case NUMBER:
		default:
			type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
			break;
		}
		input.setInputType(type);
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		this.passwordType = passwordType;
		applyInputType();
	}

	@Override
	public void setPassword(String password) {
		// Goes through the text watcher, so the cells and the listener update as for typed input;
		// null clears the view.
		input.setText(password == null ? "" : password);
	}

	@Override
	public String getPassWord() {
		return input.getText().toString();
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		// Redraws from the current text without changing it, so the listener is not called.
		passwordVisible = visible;
		showCells(getPassWord());
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!passwordVisible);
	}

	@Override
	public void clearPassword() {
		input.setText("");
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
		this.listener = onPasswordChangedListener;
	}
}
