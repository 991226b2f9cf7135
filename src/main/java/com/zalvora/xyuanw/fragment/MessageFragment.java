/*
 * Shows the chat SDK's conversations in a swipeable list, newest first, and lets the user mark one
 * read, delete it by swipe or long press, or tap it to open ChatActivity. The list, adapter,
 * context and status views are static fields, so the static refresh() can reload the list from
 * anywhere once onActivityCreated has assigned them. refresh(), onResume(), listClear() and
 * adapterIsNull() all rely on that setup having run first. After each read or delete,
 * isHaveNewMessage() updates MainActivity's unread badge, and the refresh TextView doubles as the
 * empty-state or logged-out label.
 */
package com.zalvora.xyuanw.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.ChatActivity;
import com.zalvora.xyuanw.activity.MainActivity;
import com.zalvora.xyuanw.adapter.ChatAllHistoryAdapter;
import com.zalvora.xyuanw.db.SqliteManager;
import com.zalvora.xyuanw.listview.SwipeMenu;
import com.zalvora.xyuanw.listview.SwipeMenuCreator;
import com.zalvora.xyuanw.listview.SwipeMenuItem;
import com.zalvora.xyuanw.listview.SwipeMenuListView;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.BitMapUtil;
import com.zalvora.xyuanw.util.Message;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class MessageFragment extends Fragment implements View.OnClickListener{

	private static SwipeMenuListView listView;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, never replaced, so the
	 * adapter keeps seeing the same object.
	 */
	private static ArrayList<EMConversation> conversationList = new ArrayList<EMConversation>();
	private static ChatAllHistoryAdapter adapter;
	/**
	 * Set in onActivityCreated; refresh() casts it to Activity to reach the UI thread, and the
	 * long-press dialog is built on it.
	 */
	static Context context;
	private static Handler handler;
	
	/**
	 * Status label over the list; refresh() always hides it, and callers show it again with a
	 * message when the list ends up empty.
	 */
	public static TextView refresh;
	private static TextView refreshtv;
	private static ProgressBar refreshpb;
	
	private boolean flag;
	private SqliteManager sqliteManager;
	private InputMethodManager inputMethodManager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("************onCreateView************");
		return inflater.inflate(R.layout.fragment_chatallhistory, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A restore flagged isConflict skips all setup below, so this instance assigns no static
		// fields, adapter or listeners.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
			context = getActivity();
			sqliteManager = new SqliteManager(getActivity());
			inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// addAll appends to whatever the static list still holds; the refresh() from onStart,
			// which runs after this, clears and reloads it.
			conversationList.addAll(loadConversationsWithRecentChat());
			listView = (SwipeMenuListView) getView().findViewById(R.id.chathistorylist);
			adapter = new ChatAllHistoryAdapter(getActivity(), 1,conversationList);

			listView.setAdapter(adapter);

			// Items are added in order, so swipe index 0 is the mark-read item and index 1 is
			// delete, matching the switch in onMenuItemClick.
			SwipeMenuCreator swipe = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {

					SwipeMenuItem openItem = new SwipeMenuItem(getActivity());

					openItem.setBackground(new ColorDrawable(Color.rgb(
							0xC9, 0xC9, 0xCE)));

					// dp2px converts 90dp into device pixels, e.g. 270px at a density of 3.0.
					openItem.setWidth(dp2px(90));
					openItem.setTitle("标为已读");
					openItem.setTitleSize(18);
					openItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(openItem);

					SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(
							0xF9, 0x3F, 0x25)));
					deleteItem.setWidth(dp2px(90));
					deleteItem.setTitle("删除");
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
				}
			};

			listView.setMenuCreator(swipe);
			listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					switch (index) {
					case 0:
						EMConversation readconversation = adapter.getItem(position);
						// The unread count is reset on the SDK's own conversation for this user
						// name, then the badge and list are reloaded.
						EMConversation conversation = EMChatManager.getInstance().getConversation(readconversation.getUserName());
						conversation.resetUnreadMsgCount();
						isHaveNewMessage();
						refresh();
						break;
					case 1:
						// Delete order: drop the cached avatar bitmap, delete the SDK
						// conversation, update badge and list, then remove local SQLite rows for
						// the current user and this peer.
						EMConversation deleteconversation = adapter.getItem(position);
						String deleteusername = deleteconversation.getUserName();
						BitMapUtil.destoryforpath("http://images.example/attachment/image/"+deleteusername+".jpg_100_100");
						EMChatManager.getInstance().deleteConversation(deleteusername);
						isHaveNewMessage();
						refresh();
						SqliteManager sm = new SqliteManager(getActivity());
						sm.delete(EMChatManager.getInstance().getCurrentUser(), deleteusername);
						// This runs on the UI thread, where runOnUiThread executes refresh's
						// Runnable at once, so isEmpty already reflects the reloaded list.
						if(adapter.isEmpty()){
							refresh.clearAnimation();
							refresh.setText("暂时没有新消息");
							refresh.setVisibility(View.VISIBLE);
						}else{
							refresh.clearAnimation();
							refresh.setVisibility(View.GONE);
						}
						break;
					}
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					EMConversation conversation = adapter.getItem(position);
					Log.i("setOnItemClickListener", "setOnItemClickListener");
					if (conversation == null) {
						ViewTools.showLongToast(getActivity(), "会话记录为空");
					}else{
						Log.i("setOnItemClickListener", "setOnItemClickListener1");
						String username = conversation.getUserName();
						if (username == null) {
							ViewTools.showLongToast(getActivity(), "对方账号不存在或已被删除");
						}else{
							Log.i("setOnItemClickListener", "setOnItemClickListener2");
							EMConversation conversationc = EMChatManager.getInstance().getConversation(username);
							conversationc.resetUnreadMsgCount();
							// Local rows from this peer to MainActivity.username supply a nickname
							// from the first row; with no rows ChatActivity receives only toName.
							List<Message> fromMsg = sqliteManager.selectbytoname(username, MainActivity.username);
							Log.i("setOnItemClickListener","对方环信用户名："+username+" list大小："+fromMsg.size());
							isHaveNewMessage();
							Intent intent = new Intent(getActivity(), ChatActivity.class);
							intent.putExtra("toName", username);
							if(fromMsg.size()!=0){
								Log.i("对方昵称*****"," 对方昵称********："+fromMsg.get(0).getNickname());
								intent.putExtra("nickname", fromMsg.get(0).getNickname());
							}
							startActivity(intent);
						}
					}
				}
			});
        // These views are looked up after the listeners are registered; that is enough because the
        // listeners read them only on later events.
        refresh = (TextView) getView().findViewById(R.id.refresh);
        refreshtv = (TextView) getView().findViewById(R.id.refreshtv);
        refreshpb = (ProgressBar) getView().findViewById(R.id.refreshpb);
        // Always hides the keyboard and returns false so the list still scrolls and clicks. Only
        // when the list is empty, the user is logged in and local rows exist does a press show the
        // progress views and a release hide them and reload.
        listView.setOnTouchListener(new View.OnTouchListener() {
        	@SuppressLint("ClickableViewAccessibility")
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		hideSoftKeyboard();
        		if(adapter.isEmpty()){
        			// The login flag and the chat user name come from separate preference files,
        			// with false and an empty name as defaults.
        			boolean logined = SharedPreferencesUtils.getBooleanPreference(getActivity(), "sp_root_user", "sp_login_state", false);
        			if(logined){
        				String username = SharedPreferencesUtils.getStringPreference(getActivity(), "huanxin_user", "huanxin_username", "");
        				Log.i("SDK聊天记录加载异常",username+"已登录");
        				List<Message> list = sqliteManager.selectbyfromname(username);
        				if(list.size()!=0){
        					if (event.getAction() == MotionEvent.ACTION_DOWN) {
        						if(adapter.isEmpty()){
        							Log.i("onTouch", "手指放下..."+event.getAction());
        							refresh.setVisibility(View.GONE);
        							refreshpb.setVisibility(View.VISIBLE);
        							refreshtv.setVisibility(View.VISIBLE);
        						}
        					}else if(event.getAction() == MotionEvent.ACTION_UP){
        						Log.i("onTouch", "手指离开..."+event.getAction());
        						refreshpb.clearAnimation();
        						refreshtv.clearAnimation();
        						refreshpb.setVisibility(View.GONE);
        						refreshtv.setVisibility(View.GONE);
        						refresh();
        						if(adapter.isEmpty()){
        							refresh.clearAnimation();
        							refresh.setVisibility(View.VISIBLE);
        						}else{
        							refresh.clearAnimation();
        							refresh.setVisibility(View.GONE);
        						}
        					}
        				}
        			}
        		}
        		return false;
        	}
        });
        // Returning true consumes the long press, so the item click listener does not also open
        // the chat.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        	@Override
        	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
        		EMConversation deleteconversation = adapter.getItem(position);
        		final String deleteusername = deleteconversation.getUserName();
        		final AlertDialog dialog = new AlertDialog(context, R.style.myDialogTheme);
        		dialog.setTitle("提示");
        		dialog.setMessage("是否删除与对方的全部聊天记录?");
        		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface arg0, int arg1) {
        				// Same delete sequence as the swipe delete item, run only when the user
        				// confirms.
        				BitMapUtil.destoryforpath("http://images.example/attachment/image/"+deleteusername+".jpg_100_100");
						EMChatManager.getInstance().deleteConversation(deleteusername);
        				isHaveNewMessage();
        				refresh();
        				SqliteManager sm = new SqliteManager(getActivity());
        				sm.delete(EMChatManager.getInstance().getCurrentUser(), deleteusername);
        				if(adapter.isEmpty()){
        					refresh.clearAnimation();
        					refresh.setText("暂时没有新消息");
        					refresh.setVisibility(View.VISIBLE);
        				}else{
        					refresh.clearAnimation();
        					refresh.setVisibility(View.GONE);
        				}
        				dialog.dismiss();
        			}
        		});
        		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface arg0, int arg1) {
        				dialog.dismiss();
        			}
        		});
        		dialog.create();
        		return true;
        	}
        });
			handler = new Handler();
	}

	/**
	 * Empties the shared list and notifies the adapter, shows the not-logged-in label and hides
	 * the badge; onResume calls it when the user is logged out but rows remain.
	 */
	public void listClear(){
		Log.i("已退出或未登录","用户已退出或未登录，清空聊天记录");
		conversationList.clear();
		adapter.notifyDataSetChanged();
		refresh.clearAnimation();
		refresh.setText("您尚未登录，暂时无法接收新消息");
		refresh.setVisibility(View.VISIBLE);
		MainActivity.MessageHintTextView.setVisibility(View.GONE);
	}
	
	/**
	 * Uses the SDK's unread total across all conversations: 3 shows a badge reading "3", 0 hides
	 * it, though the text is still set.
	 */
	private void isHaveNewMessage(){
		int unread1 = EMChatManager.getInstance().getUnreadMsgsCount();
		if (unread1 > 0) {
			MainActivity.MessageHintTextView.setVisibility(View.VISIBLE);
			MainActivity.MessageHintTextView.setText(unread1 + "");
		} else {
			MainActivity.MessageHintTextView.setVisibility(View.GONE);
			MainActivity.MessageHintTextView.setText(unread1 + "");
		}
	}

	/**
	 * Hides the keyboard only when the window's soft input mode is not state-hidden and some view
	 * has focus, whose window token the call needs.
	 */
	void hideSoftKeyboard() {
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null){
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("************onStart************");
		refresh();
	}

	/**
	 * Static so other classes can call it without an instance, but only after onActivityCreated
	 * has set context, adapter and refresh. From a background thread the Runnable is posted; on
	 * the UI thread it runs immediately.
	 */
	public static void refresh() {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				conversationList.clear();
				conversationList.addAll(loadConversationsWithRecentChat());
				if (adapter != null||adapter.isEmpty())
					adapter.notifyDataSetChanged();
				refresh.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Pairs each conversation holding at least one message with its last message time, sorts the
	 * pairs, then unwraps them into a plain list.
	 */
	private static List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		System.out.println("loadConversationsWithRecentChat中conversations是否为空(MessageFragment):"+conversations.size());
		List<Pair<Long, EMConversation>> sortlist = new ArrayList<Pair<Long, EMConversation>>();
		// Locking the Hashtable holds off its other synchronized methods while its values are
		// iterated.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortlist.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(),conversation));
				}
			}
		}
		// If sorting throws, the failure is logged and the list keeps the Hashtable's iteration
		// order.
		try {
			sortConversationByLastChatTime(sortlist);
		} catch (Exception e) {
			Log.i("聊天记录排序异常：", e.getMessage());
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortlist) {
			list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * Sorts descending by time: for times 100 and 200, compare returns 1 when the second is
	 * larger, so 200 comes first. Equal times return 0, and Collections.sort keeps their existing
	 * order.
	 */
	private static void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1,final Pair<Long, EMConversation> con2) {
				if (con1.first.longValue() == con2.first.longValue()) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Scales dp by the display's density via TypedValue, truncating to int.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}

	@Override
	public void onResume() {
		System.out.println("************onResume************");
		super.onResume();
		boolean logined = SharedPreferencesUtils.getBooleanPreference(getActivity(), "sp_root_user", "sp_login_state", false);
		if(adapter.isEmpty()){
			if(logined){
				String username = SharedPreferencesUtils.getStringPreference(getActivity(), "huanxin_user", "huanxin_username", "");
				List<Message> list = sqliteManager.selectbyfromname(username);
				Log.i("SDK聊天记录加载异常",username+" 已登录:"+list.size());
				if(list.size()!=0){
					refresh();
				}else{
					refresh.setText("暂时没有新消息");
					refresh.clearAnimation();
					refresh.setVisibility(View.VISIBLE);
				}
			}else{
				refresh.clearAnimation();
				refresh.setText("您尚未登录，暂时无法接收新消息");
				refresh.setVisibility(View.VISIBLE);
			}

		}else{
			if(logined==false){
				listClear();
			}
		}
		// The progress views are hidden in every case, so a press left unfinished when the
		// fragment was left does not keep them showing.
		MessageFragment.this.refreshpb.clearAnimation();
		MessageFragment.this.refreshtv.clearAnimation();
		MessageFragment.this.refreshpb.setVisibility(View.GONE);
		MessageFragment.this.refreshtv.setVisibility(View.GONE);
	}
	
	/**
	 * Reports whether the adapter holds no conversations; it needs the adapter created in
	 * onActivityCreated.
	 */
	public static boolean adapterIsNull(){
		return adapter.isEmpty();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
