/*
 * Lists chat conversations taken straight from the caller's list, which ArrayAdapter uses as its
 * backing data. For each row it shows a nickname, the last message with smileys rendered, its
 * time, an unread badge and an avatar. The nickname comes from the local SQLite chat history, one
 * query per row bind, falling back to the chat user name. Avatars are decoded from CommonData.path
 * plus the user name plus ".jpg". They are kept in a static map shared by every instance until
 * clearBitMap empties it.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.MainActivity;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.db.SqliteManager;
import com.zalvora.xyuanw.util.BitMapUtil;
import com.zalvora.xyuanw.util.Message;
import com.zalvora.xyuanw.util.SmileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表 (消息页): 对方昵称、最后一条消息、时间、未读数、头像. 直接使用调用方的会话列表.
 * 头像是本地的 CommonData.path + 对方环信名 + ".jpg", 读出后缓存; 头像重新下载后调 clearBitMap() 让各行重新读取
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

	/**
	 * The map is keyed by chat user name and never evicts on its own. Only clearBitMap removes
	 * entries.
	 */
	private static final HashMap<String, Bitmap> avatars = new HashMap<String, Bitmap>();
	private LayoutInflater inflater;
	private SqliteManager sqliteManager;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		// The database helper is created once per adapter and reused for every nickname lookup.
		sqliteManager = new SqliteManager(context);
	}

	/** 丢掉缓存的头像 */
	public static void clearBitMap() {
		avatars.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		holder.name.setText(getNickname(username));
		int unread = conversation.getUnreadMsgCount();
		holder.unreadLabel.setText(String.valueOf(unread));
		// INVISIBLE rather than GONE keeps the badge's space in the row layout when the count is
		// 0.
		holder.unreadLabel.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
		EMMessage last = conversation.getLastMessage();
		// A conversation with no messages shows an empty message and time.
		holder.message.setText(last == null ? "" : SmileUtils.getSmiledText(getContext(), getMessageDigest(last)));
		holder.time.setText(last == null ? "" : formatTime(last.getMsgTime()));
		Bitmap bm = getAvatar(username);
		if (bm != null) {
			holder.avatar.setImageBitmap(bm);
		} else {
			holder.avatar.setImageResource(R.drawable.avtar_default);
		}
		return convertView;
	}

	/** 聊天记录库里保存的对方昵称, 没有时用环信名 */
	private String getNickname(String username) {
		// The first stored record's nickname wins. Null, empty or no records fall back to the chat
		// user name.
		List<Message> msgs = sqliteManager.selectbytoname(username, MainActivity.username);
		if (!msgs.isEmpty() && msgs.get(0).getNickname() != null && msgs.get(0).getNickname().length() > 0) {
			return msgs.get(0).getNickname();
		}
		return username;
	}

	private String getMessageDigest(EMMessage message) {
		switch (message.getType()) {
		// Text messages show their content. Images and voice show a localized label, and every
		// other type shows nothing.
		case TXT:
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return getContext().getString(R.string.picture);
		case VOICE:
			return getContext().getString(R.string.voice);
		default:
			return "";
		}
	}

	/** 今天的消息显示时分, 更早的显示月日 */
	private String formatTime(long time) {
		// A message from today at 09:05 shows "09:05". One from an earlier day shows, for example,
		// "03-07".
		String pattern = DateUtils.isToday(time) ? "HH:mm" : "MM-dd";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	private Bitmap getAvatar(String username) {
		Bitmap bm = avatars.get(username);
		// A recycled bitmap can no longer be drawn, so it is reloaded from disk just like a
		// missing one.
		if (bm == null || bm.isRecycled()) {
			String path = CommonData.path + username + ".jpg";
			// A missing file or failed decode yields null, which is not cached. The row then shows
			// the default avatar and the file is checked again on the next bind.
			bm = new File(path).exists() ? BitMapUtil.getBitmap(path, 100, 100) : null;
			if (bm != null) {
				avatars.put(username, bm);
			}
		}
		return bm;
	}

	/**
	 * The holder is stored as the row's tag so recycled rows skip the findViewById calls.
	 */
	public static class ViewHolder {
		public ImageView avatar;
		TextView name;
		TextView message;
		TextView time;
		TextView unreadLabel;
	}
}
