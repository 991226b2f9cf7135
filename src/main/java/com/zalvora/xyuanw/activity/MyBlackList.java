/*
 * Shows the signed-in account's blocked contacts, read from a local SQLite store and scoped by the
 * account id passed in the intent extra "myhuanxin". initView loads the rows, switches between an
 * empty-state layout and the list, and attaches a swipe menu whose single item unblocks a contact.
 * Unblocking calls the EaseMob contact manager on a worker thread, then on the UI thread deletes
 * the local row, reloads the list into a new adapter and hides the loading overlay. Each row's
 * nickname and time come from a further per-row database query, and its avatar from a cached JPEG
 * named after the username.
 */
package com.zalvora.xyuanw.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.db.SqliteManager;
import com.zalvora.xyuanw.listview.SwipeMenu;
import com.zalvora.xyuanw.listview.SwipeMenuCreator;
import com.zalvora.xyuanw.listview.SwipeMenuItem;
import com.zalvora.xyuanw.listview.SwipeMenuListView;
import com.zalvora.xyuanw.util.BitMapUtil;
import com.zalvora.xyuanw.util.BlackList;
import com.zalvora.xyuanw.util.MyImageView;
import com.zalvora.xyuanw.util.ViewTools;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyBlackList extends BaseActivity  {

	private SwipeMenuListView blacklistlistview;
	private MyBlackListAdapter myblicklistadapter;
	private TextView back_chat;
	private TextView chatName;
	/**
	 * Read by position in the menu click handler, so it must hold the same rows the current
	 * adapter shows; it is replaced together with the adapter after each successful unblock.
	 */
	private List<BlackList> blacklist;
	private SqliteManager sqliteManager;
	private RelativeLayout loaddingRL; 
	private RelativeLayout reloadRL;
	/**
	 * Account id that scopes every database query here, both the full list and the per-row
	 * nickname lookups.
	 */
	private String myhuanxin;
	private TextView conversation_remove;
	@Override
	void initView() {

		// Android only accepts window features before any content is added, so this has to precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myblacklist);
		blacklistlistview = (SwipeMenuListView) findViewById(R.id.blacklistlistview);
		back_chat = (TextView) findViewById(R.id.back_chat);
		chatName =(TextView) findViewById(R.id.chatName);
		loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
		chatName.setText("我的黑名单");
		myhuanxin = getIntent().getStringExtra("myhuanxin");
		System.out.println("我的环信账号："+myhuanxin);
		conversation_remove = (TextView) findViewById(R.id.conversation_remove);
		conversation_remove.setVisibility(View.GONE);
		sqliteManager = new SqliteManager(getApplicationContext());
		blacklist = sqliteManager.selectallinfoforblacklist(myhuanxin);
		reloadRL = (RelativeLayout)findViewById(R.id.reloadRL);
		// An empty result shows the reload/empty layout instead of the list; the same switch is
		// repeated after an unblock, so removing the last entry also swaps the views.
		if(blacklist.size()==0){
			reloadRL.setVisibility(View.VISIBLE);
			blacklistlistview.setVisibility(View.GONE);
		}else{
			reloadRL.setVisibility(View.GONE);
			blacklistlistview.setVisibility(View.VISIBLE);
		}
		myblicklistadapter = new MyBlackListAdapter(blacklist);
		blacklistlistview.setAdapter(myblicklistadapter);

		// create a MenuCreator
		SwipeMenuCreator swipe = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("移出黑名单");
				// set item title fontsize
				deleteItem.setTitleSize(16);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);

			}

		};
		// set creator
		blacklistlistview.setMenuCreator(swipe);
		blacklistlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Index 0 is the only item the creator above adds, the unblock entry.
						switch (index) {
						case 0:
							//从黑名单移出
							loaddingRL.setVisibility(View.VISIBLE);
							// The username is read now, on the UI thread, because position refers
							// to the list as it is at click time and the worker thread needs a
							// final copy.
							final String u = blacklist.get(position).getUsername();
							System.out.println("要移出黑名单的环信账号："+u);
							// The server-side unblock is a blocking call, so it runs off the main
							// thread; the list and the overlay are updated back on it.
							new Thread(new Runnable() {
								public void run() {
									try {
										// The server-side unblock runs first; if it throws, the
										// local row is kept and a failure toast is shown.
										EMContactManager.getInstance().deleteUserFromBlackList(u);
										runOnUiThread(new Runnable() {
											public void run() {
												// The local row is removed only after the server
												// call returned without an exception; the list is
												// then re-read from the database rather than edited
												// in place.
												sqliteManager.deleteuserfromblacklist(myhuanxin, u);
												blacklist = sqliteManager.selectallinfoforblacklist(myhuanxin);
												myblicklistadapter = new MyBlackListAdapter(blacklist);
												blacklistlistview.setAdapter(myblicklistadapter);
												myblicklistadapter.notifyDataSetChanged();
												loaddingRL.setVisibility(View.GONE);
												if(blacklist.size()==0){
													reloadRL.setVisibility(View.VISIBLE);
													blacklistlistview.setVisibility(View.GONE);
												}else{
													reloadRL.setVisibility(View.GONE);
													blacklistlistview.setVisibility(View.VISIBLE);
												}

												ViewTools.showLongToast(context, "移出黑名单成功");
											}
										});
									} catch (EaseMobException e) {
										e.printStackTrace();
										// On failure only the overlay is hidden; the list and
										// database stay as they were.
										runOnUiThread(new Runnable() {
											public void run() {
												loaddingRL.setVisibility(View.GONE);
												ViewTools.showLongToast(context, "移出黑名单失败");
											}
										});
									}
								}
							}).start();
							break;
						}
					}
				});
	}
	/**
	 * Binds one blocked username per row; nickname and time are looked up again in the database
	 * for every bound row rather than taken from the list entries.
	 */
	class MyBlackListAdapter extends BaseAdapter {
		private List<BlackList> mylist;
		private MyImageView avatar;
		private LinearLayout blacklistb;
		private TextView nicheng;
		private TextView blacktime;
		/**
		 * Formatters use the device's default locale and time zone, so displayed times follow the
		 * phone's settings.
		 */
		private SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm");
		private SimpleDateFormat dd = new SimpleDateFormat("dd");
		private SimpleDateFormat MMdd = new SimpleDateFormat("MM-dd");
		public Bitmap bm = null;
		public MyBlackListAdapter(List<BlackList> list1) {
			mylist = list1;
			for(int i = 0;i<mylist.size();i++){
				System.out.println("黑名单 "+i+" ："+mylist.get(i));
			}
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return mylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.blacklist_item, null);
			}
			// 复用的convertView也要重新取出子控件
			nicheng = (TextView) convertView
					.findViewById(R.id.nicheng);
			blacktime = (TextView) convertView
					.findViewById(R.id.time);
			avatar = (MyImageView) convertView
					.findViewById(R.id.avatar);
			blacklistb = (LinearLayout) convertView
					.findViewById(R.id.blacklistb);
			// Even positions get one background and odd ones the grey variant, giving alternating
			// row shading.
			if(position%2==0){
				blacklistb.setBackgroundResource(R.drawable.mm_listitem);
			}else{
				blacklistb.setBackgroundResource(R.drawable.mm_listitem_grey);
			}
			
			System.out.println("对方环信账号："+mylist.get(position).getUsername());
			// Only the first match is used; when the query returns nothing, the nickname and time
			// views are not set in this call.
			List<BlackList> list = sqliteManager.selectnicknameforblacklist(myhuanxin, mylist.get(position).getUsername());
			if(list.size()>0){
				System.out.println("getView黑名单 :"+list.get(0).getNickname());
				nicheng.setText(list.get(0).getNickname());
				long timelong = list.get(0).getTime();
				String timestr = HHmm.format(new Date(timelong));
				// Today is detected by day-of-month alone: a row saved on the 3rd at 14:05 shows
				// "14:05" when the current day is also the 3rd, and "MM-dd" such as "06-03"
				// otherwise.
				int timeint = Integer.parseInt(dd.format(new Date(timelong)));
				int time = Integer.parseInt(dd.format(new Date()));
				if(timeint==time){
					blacktime.setText(timestr);
				}else{
					blacktime.setText(MMdd.format(new Date(timelong)));
				}
			}
			
			// Avatars are loaded only when a cached file named after the username exists under
			// CommonData.path; the decoded bitmap is also kept in the public bm field.
			File chatuserhead = new File(CommonData.path+mylist.get(position).getUsername()+".jpg");
			if(chatuserhead.exists()) { 
				Log.i("用户头像存在", mylist.get(position).getUsername()+".jpg 存在");
				bm = BitMapUtil.getBitmap(CommonData.path+mylist.get(position).getUsername()+".jpg", 100, 100);
				avatar.setImageBitmap(bm);
		    }
			
			return convertView;
		}

	}
	
	/**
	 * Converts density-independent pixels to pixels for the current screen, e.g. 90 dp at density
	 * 2.0 becomes 180 px.
	 */
	private int dp2px(int dp) {  
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  
	            dp, getResources().getDisplayMetrics());  
	}  
	
	@Override
	void initData() {
		
	}

	@Override
	void setLinstener() {
		// back_chat is assigned in initView, so this must run after it.
		back_chat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the back control then closes this screen.
		super.onClick(v);
		switch (v.getId()) {
		//返回键
		case R.id.back_chat:
			this.finish();
			break;

		default:
			break;
		}
	}


	
}
