/*
 * Wraps common UI feedback: toasts, a confirm-style AlertDialog that calls back through
 * DialogListener, and a list footer view switched between loading states. Each method builds its
 * view from the given Context and shows or returns it at once. None keeps state between calls.
 */
package com.zalvora.xyuanw.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvora.xyuanw.R;

public class ViewTools {

	/**
	 * 长时间显示Toast提示
	 * @param context
	 * @param text
	 */
	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * time is taken in seconds and multiplied by 1000 before being passed as the toast duration,
	 * so 2 becomes 2000.
	 */
	public static void showToast(Context context, String text, int time) {
		Toast.makeText(context, text, time*1000).show();
	}
	
	/**
	 * 短时间显示Toast提示
	 *
	 * @param context
	 * @param text
	 */
	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 长时间显示Toast提示
	 *
	 * @param context
	 * @param msg
	 */
	public static void showLongTestToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

	}
	
	/**
	 * 短时间显示Toast提示
	 *
	 * @param context
	 * @param msg
	 */
	public static void showShortTestToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 自定义view显示的Diolog
	 *
	 * @param context
	 * @param title
	 * @param message
	 * @param posText
	 * @param navText
	 * @param view
	 * @param cancelable
	 * @param listener
	 * @return
	 */
	public static AlertDialog showViewDialog(Context context, String title,
			String message, String posText, String navText, View view,
			boolean cancelable, final DialogListener listener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		// Each part below is added only when given. An empty or null title, message or button text
		// leaves that part out, so with both button texts empty the dialog has no buttons.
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
			dialog.setPositiveButton(posText, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// listener may be null, in which case the positive button only closes the
					// dialog.
					if (listener != null) {
						listener.confirm();
					}
				}
			});
		}

		if (!TextUtils.isEmpty(navText)) {
			// The negative button has no action of its own; pressing it only closes the dialog.
			dialog.setNegativeButton(navText, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		// show() both displays the dialog and returns it, so the caller can dismiss it later.
		return dialog.show();
	}

	/**
	 * Callback for the positive button; confirm runs after that button is pressed.
	 */
	public interface DialogListener {
		public void confirm();
	}

	/*
	 * 获取ListView的底部更多的布局
	 *
	 * @param loadingFooter
	 * @param footerViewState
	 * @return
	 */
	public static RelativeLayout getMoreFooterView(Context context, int footerViewState, RelativeLayout loadingFooter) {

		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		// Reuses the footer passed in, so repeated calls update one view; only a call with null
		// inflates a new one, with no parent.
		if (loadingFooter == null) {
			loadingFooter = (RelativeLayout) mInflater.inflate(R.layout.item_loading_footer, null);

		}

		RelativeLayout loadingRun = (RelativeLayout)loadingFooter.findViewById(R.id.loadingRun);
		RelativeLayout loadingNormal = (RelativeLayout)loadingFooter.findViewById(R.id.loadingNormal);
		RelativeLayout loadingOut = (RelativeLayout)loadingFooter.findViewById(R.id.loadingOut);

		// State 1 shows the running view, 2 the normal view and 3 the out view, each with the
		// other two gone. State 4 hides the footer and all three. Any other value leaves
		// visibility unchanged.
		if (footerViewState == 1) {
			loadingFooter.setVisibility(View.VISIBLE);

			loadingRun.setVisibility(View.VISIBLE);
			loadingNormal.setVisibility(View.GONE);
			loadingOut.setVisibility(View.GONE);

		}else if (footerViewState == 2){
			loadingFooter.setVisibility(View.VISIBLE);

			loadingRun.setVisibility(View.GONE);
			loadingNormal.setVisibility(View.VISIBLE);
			loadingOut.setVisibility(View.GONE);

		}else if (footerViewState == 3) {
			loadingFooter.setVisibility(View.VISIBLE);

			loadingRun.setVisibility(View.GONE);
			loadingNormal.setVisibility(View.GONE);
			loadingOut.setVisibility(View.VISIBLE);

		}else if (footerViewState == 4){

			loadingRun.setVisibility(View.GONE);
			loadingNormal.setVisibility(View.GONE);
			loadingOut.setVisibility(View.GONE);

			loadingFooter.setVisibility(View.GONE);
		}
		return loadingFooter;
	}
}
