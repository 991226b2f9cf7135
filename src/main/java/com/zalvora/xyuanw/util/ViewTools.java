/*
 * UI helpers for toasts, a generic AlertDialog builder, and a list footer whose visible row
 * follows a numeric state. The plain toast methods share one static Toast, so a new message
 * replaces the one on screen rather than queueing behind it, and cancelToast can hide it. The Test
 * variants make a fresh Toast each time, outside that sharing.
 */
package com.zalvora.xyuanw.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvora.xyuanw.R;

public class ViewTools {
	/**
	 * Created from the first caller's context and kept afterwards; later calls only change its
	 * text and duration.
	 */
	public static Toast mToast;

	public static void showLongToast(Context context, String text) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}

	/**
	 * i is passed straight through as the Toast duration, such as Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void showToast(Context context, String text,int i) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, i);
		} else {
			mToast.setText(text);
			mToast.setDuration(i);
		}
		mToast.show();
	}

	public static void showShortToast(Context context, String text) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	public static void showLongTestToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
	
	public static void showShortTestToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public interface DialogListener {
		public abstract void confirm();

	}
	
	/**
	 * Each part is added only when given: a null or empty title, message or button text leaves it
	 * out, and a null view adds none. The positive button calls listener.confirm when a listener
	 * exists; the negative one does nothing beyond the dialog closing on click. Returns the dialog
	 * already shown.
	 */
	public static AlertDialog showViewDialog(Context context, String title,
			String message, String posText, String navText, View view, boolean cancelable, final DialogListener listener) {
		Builder dialog = new AlertDialog.Builder(context);
		dialog.setCancelable(cancelable);
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		if (view != null) {
			dialog.setView(view);
		}
		if (!TextUtils.isEmpty(message)) {
			dialog.setMessage(message);
		}
		if (!TextUtils.isEmpty(posText)) {
			dialog.setPositiveButton(posText, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.confirm();
					}
				}
			});
		}
		if (!TextUtils.isEmpty(navText)) {
			dialog.setNegativeButton(navText, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		}
		return dialog.show();
	}
	
	public static void cancelToast() {
		if (mToast != null)
			mToast.cancel();
	}
	
	// footerViewState: 1 loading, 2 normal, 3 out, 4 hidden
	public static RelativeLayout getMoreFooterView(
			Context context, int footerViewState, RelativeLayout loadingFooter) {
		// Pass the previous footer back in to reuse it; null inflates a new one, so
		// getMoreFooterView(ctx, 1, null) returns a fresh footer showing only loadingRun.
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (loadingFooter == null) {
			loadingFooter = (RelativeLayout) mInflater.inflate(R.layout.item_loading_footer,
					null);
		}

		RelativeLayout loadingRun = (RelativeLayout) loadingFooter.findViewById(R.id.loadingRun);
		RelativeLayout loadingNormal = (RelativeLayout) loadingFooter.findViewById(R.id.loadingNormal);
		RelativeLayout loadingOut = (RelativeLayout) loadingFooter.findViewById(R.id.loadingOut);

		// State 1 shows the loading row, 2 the normal row, 3 the out row, and 4 hides the whole
		// footer; any other value leaves visibility as it was.
		if (footerViewState == 1) {
			loadingFooter.setVisibility(View.VISIBLE);
			loadingRun.setVisibility(View.VISIBLE);
			loadingNormal.setVisibility(View.GONE);
			loadingOut.setVisibility(View.GONE);
		} else if (footerViewState == 2) {
			loadingFooter.setVisibility(View.VISIBLE);
			loadingRun.setVisibility(View.GONE);
			loadingNormal.setVisibility(View.VISIBLE);
			loadingOut.setVisibility(View.GONE);
		} else if (footerViewState == 3) {
			loadingFooter.setVisibility(View.VISIBLE);
			loadingRun.setVisibility(View.GONE);
			loadingNormal.setVisibility(View.GONE);
			loadingOut.setVisibility(View.VISIBLE);
		} else if (footerViewState == 4) {
			loadingRun.setVisibility(View.GONE);
			loadingNormal.setVisibility(View.GONE);
			loadingOut.setVisibility(View.GONE);
			loadingFooter.setVisibility(View.GONE);
		}

		return loadingFooter;
	}

}
