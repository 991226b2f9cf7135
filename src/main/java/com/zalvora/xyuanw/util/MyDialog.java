/*
 * Dialog that binds a custom layout's title, content and two buttons, then applies button text and
 * listeners stored beforehand. Calls must run in order: setDialog binds the views,
 * setPositiveButton and setNegativeButton store text and listener, createDialog applies them, and
 * showDialog displays the dialog. Calling createDialog before setDialog finds the button fields
 * still null.
 */
package com.zalvora.xyuanw.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalvora.xyuanw.R;

public class MyDialog extends Dialog {

	/**
	 * Kept to resolve string resource ids in the int button setters.
	 */
	private Context context;

	private Window window = null;

	public TextView title = null;

	public TextView content = null;

	public Button okButton = null;

	public Button closeButton = null;

	private String positiveButtonText;

	private String negativeButtonText;

	private OnClickListener positiveButtonClickListener;

	private OnClickListener negativeButtonClickListener;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The layout must contain the four ids looked up here; a missing id leaves that field null.
	 */
	public void setDialog(int layoutResID) {
		this.setContentView(layoutResID);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		okButton = (Button) findViewById(R.id.dialog_button_ok);
		closeButton = (Button) findViewById(R.id.dialog_button_cancel);
		window = this.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
	}

	public void setPositiveButton(int positiveButtonText,
			OnClickListener listener) {
		this.positiveButtonText = (String) context.getText(positiveButtonText);
		this.positiveButtonClickListener = listener;
	}

	public void setPositiveButton(String positiveButtonText,
			OnClickListener listener) {
		this.positiveButtonText = positiveButtonText;
		this.positiveButtonClickListener = listener;
	}

	public void setNegativeButton(int negativeButtonText,
			OnClickListener listener) {
		this.negativeButtonText = (String) context.getText(negativeButtonText);
		this.negativeButtonClickListener = listener;
	}

	public void setNegativeButton(String negativeButtonText,
			OnClickListener listener) {
		this.negativeButtonText = negativeButtonText;
		this.negativeButtonClickListener = listener;
	}

	/**
	 * Null text hides the button with GONE; text without a listener shows the button with no click
	 * handler. The stored listener is called with this dialog and BUTTON_POSITIVE or
	 * BUTTON_NEGATIVE, and the dialog stays open unless the listener dismisses it.
	 */
	public void createDialog() {
		if (positiveButtonText != null) {
			okButton.setText(positiveButtonText);
			if (positiveButtonClickListener != null) {
				okButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listener receives this dialog, so it can dismiss through that argument.
						positiveButtonClickListener.onClick(MyDialog.this,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
		} else {
			okButton.setVisibility(View.GONE);

		}

		if (negativeButtonText != null) {
			closeButton.setText(negativeButtonText);
			if (negativeButtonClickListener != null) {
				closeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						negativeButtonClickListener.onClick(MyDialog.this,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
		} else {
			closeButton.setVisibility(View.GONE);
		}

	}

	/**
	 * showDialog and closedDialog only forward to show and dismiss.
	 */
	public void showDialog() {
		this.show();
	}

	public void closedDialog() {
		this.dismiss();
	}
}
