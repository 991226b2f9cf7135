/*
 * Shows a small dialog-like menu for a long-pressed chat message, half the screen wide, offering
 * copy text or save image, plus delete. Intent extras choose the mode: non-empty keycontent gives
 * copy, empty content with an image URL turns the first item into a save action, and neither
 * leaves only delete. Saving starts a download through FileUtils.fileDown1 and closes at once. The
 * static mHandler later reports the saved path through the static context. Deleting removes the
 * message from the named conversation, calls ChatActivity.chatlongdown and closes.
 */
package com.zalvora.xyuanw.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.util.FileUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatLongDown extends Activity {

	private TextView copytv, deletetv;
	private View chatv;
	/**
	 * These defaults are replaced by getStringExtra, which returns null for an absent extra.
	 * keycontent and imageRemoteUrl must be supplied, because length() and equals() are called on
	 * them below.
	 */
	private String contentKey = "", keychatname = "", keymsgid = "",
			imageRemoteUrl = "";
	private SimpleDateFormat sdf = null;

	/**
	 * Holds the application context so the static mHandler can still show toasts after this
	 * activity has finished.
	 */
	private static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(R.layout.activity_chatlongdown);
		setFinishOnTouchOutside(true);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高

		Window dialogWindow = this.getWindow();

		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		// The width is set on the window's attribute object; for example, a 1080-pixel-wide screen
		// gives 540.
		p.width = d.getWidth() / 2;// 宽度为屏幕一半
		sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		contentKey = getIntent().getStringExtra("keycontent");// 文字内容
		keychatname = getIntent().getStringExtra("keychatname");// 聊天人
		keymsgid = getIntent().getStringExtra("keymsgid");// 对应聊天的id
		imageRemoteUrl = getIntent().getStringExtra("imageRemoteUrl");// 图片地址
		Log.i("imageRemoteUrl", imageRemoteUrl);

		copytv = (TextView) findViewById(R.id.copytv);
		deletetv = (TextView) findViewById(R.id.deletetv);
		chatv = findViewById(R.id.chatv);

		// On a 1920-pixel-high screen, text and image modes get a height of 192, and delete-only
		// mode gets 96.
		if (contentKey.length() == 0) {

			if (!imageRemoteUrl.equals("")) {// 图片
				p.height = d.getHeight() / 10;// 高度为屏幕十分之一
			} else { // 既无文字也无图片：只显示删除
				p.height = d.getHeight() / 20;
				copytv.setVisibility(View.GONE);
				chatv.setVisibility(View.GONE);
			}
			// This label is set in both empty-content cases, but copytv is hidden in the
			// delete-only case.
			copytv.setText("保存图片到本地");
		} else {// 文字框时
			p.height = d.getHeight() / 10;// 高度为屏幕十分之一
		}
		copytv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The action is picked by comparing the label with the text set above, so the two
				// strings must stay identical.
				if (copytv.getText().toString().trim().equals("保存图片到本地")) {

					System.out.println("你点击了 保存图片到本地...");
					FileUtils.fileDown1(imageRemoteUrl, "chat", "picture",
							"userdown",
							"/" + sdf.format(new Date()) + ".jpg", mHandler);
					// The activity closes straight away, and the download result arrives later
					// through mHandler.
					ChatLongDown.this.finish();
				} else {
					copy(contentKey, ChatLongDown.this);// 复制

					ChatLongDown.this.finish();
				}
			}
		});
		deletetv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				EMConversation conversation = EMChatManager.getInstance()
						.getConversation(keychatname);

				// 删除此消息
				conversation.removeMessage(keymsgid);

				ChatActivity.chatlongdown();
				Log.i("deletetv", keychatname+" "+keymsgid);

				ChatLongDown.this.finish();
			}
		});

	}

	/**
	 * 复制方法
	 */
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content);
		System.out.println("复制内容：" + content);
	}

	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A missing or empty "path" in the message data is treated as a failed save.
			String path = msg.getData().getString("path");
			if (path != null && !path.equals("")) {
				Toast.makeText(context, "图片保存成功，保存路径为：" + path,
						Toast.LENGTH_LONG).show();
				MediaScannerConnection.scanFile(context,// 让图库重新扫描SD卡，就能看到最新save的图片了
						new String[] { path }, null, null);
				System.out.println("图片下载完成，地址:" + path);

			} else {
				Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void finish() {
		super.finish();
		// Overriding finish makes every close path play R.anim.close; 0 means no enter animation
		// for the revealed screen.
		overridePendingTransition(R.anim.close, 0);// 关闭动画

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
