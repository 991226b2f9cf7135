package com.zalvora.xyuanw.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvora.xyuanw.R;

/**
 * 提示框: 标题, 内容, 确定/取消两个按钮, 建在 MyDialog (布局 activity_mydialog) 上。
 * 布局在构造时装上; 调用方只调用 create(), 它同时显示对话框; 按钮的监听器收到的 DialogInterface 就是这个对话框,
 * 按钮本身不关闭对话框 (由监听器 dismiss)。没有设置的按钮不显示。
 * 另有两个静态方法造加载框和注册成功框, 它们只造不显示。
 */
public class AlertDialog extends MyDialog {

	public AlertDialog(Context context, int theme) {
		super(context, theme);
		setDialog(R.layout.activity_mydialog);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title.setText(title);
	}

	public void setMessage(String message) {
		content.setText(message);
	}

	/** 装上按钮, 然后显示 */
	@Override
	public void create() {
		createDialog();
		show();
	}

	/**
	 * 加载框 (转圈加提示文字), 未显示; cancelable 为 false 时返回键不能关闭它
	 */
	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
		View view = View.inflate(context, R.layout.loading_dialog, null);
		TextView tipText = (TextView) view.findViewById(R.id.loadingtv);
		if (msg == null || msg.length() == 0) {
			tipText.setVisibility(View.GONE);
		} else {
			tipText.setText(msg);
		}
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 注册成功提示框 (注册后回到登录页时显示), 点 "确定" 关闭; 未显示
	 */
	public static Dialog createLoadingDialog(Context context, boolean cancelable) {
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		dialog.setContentView(R.layout.registersuccess_alert);
		dialog.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
