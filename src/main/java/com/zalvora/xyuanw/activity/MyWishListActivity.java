/*
 * Shows the signed-in user's wishes in a pull-to-refresh list with a swipe-to-delete menu, and
 * uses one server endpoint for the first page, for load-more and for delete. initView builds the
 * widgets and the swipe menu, initData (run again on every onResume) reads the stored uid and
 * requests page 1, and setLinstener wires the row, menu and back handlers. onRefreshData replaces
 * datas and recomputes maxpage, while onLoadMore advances page and calls loadMore, which appends
 * to datas. Every row handler indexes into the shared datas list, so it must match what the
 * adapter shows. reloadRL and loaddingRL are toggled as the retry/empty overlay and the loading
 * overlay.
 */
package com.zalvora.xyuanw.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.listview.SwipeMenu;
import com.zalvora.xyuanw.listview.SwipeMenuCreator;
import com.zalvora.xyuanw.listview.SwipeMenuItem;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.MyWishListAdapter;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.pulltorefresh.RefreshTime;
import com.zalvora.xyuanw.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.easemob.util.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's listener interface so pull-down and pull-up gestures call onRefresh and
 * onLoadMore here.
 */
public class MyWishListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	
	private static final String tag = "MyWishListActivity";
	
	private TextView centerTitle;
	private Button backBtn;
	private PullToRefreshSwipeMenuListView myListView;
	private MyWishListAdapter mWishListAdapter;
	private LinearLayout reloadRL;
	private RelativeLayout loaddingRL;
	/**
	 * Backing list shared by the adapter and every row handler; onRefreshData replaces it and
	 * loadMore appends to it.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	
	private int uid;
	private TextView chongxinjiazaitv ,tipText;

	private Handler mHandler;
	
	/**
	 * One-based page number for the next request; onRefreshData resets it to 1 and onLoadMore
	 * advances it.
	 */
	private int page = 1;
	
	private int perpage = 10;
	
	/**
	 * Page count derived from the server's rows field; onLoadMore stops requesting once page
	 * passes it.
	 */
	private int maxpage = 1;
	
	
	@Override
	void initView() {
		setContentView(R.layout.activity_mywishlist);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		reloadRL = (LinearLayout) findViewById(R.id.reloadRL);
		loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
		
		// A uid of 0 is treated throughout as not signed in.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
		
		chongxinjiazaitv = (TextView) findViewById(R.id.chongxinjiazaitv);
		tipText = (TextView) findViewById(R.id.tipText);
		
		
		chongxinjiazaitv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retrying needs a network connection, and without a stored uid it opens the login
				// screen instead of requesting.
				if (NetUtils.hasNetwork(context)) {
					if (uid != 0) {
						reloadRL.setVisibility(View.GONE);
						onRefreshData();
					} else {
						//未登录
						startActivity(new Intent(context, LoginActivity.class));//登录
					}
				} else {
					Toast.makeText(context, "请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		myListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.myListView);
		mWishListAdapter = new MyWishListAdapter(context);
		myListView.setPullRefreshEnable(true);
		myListView.setPullLoadEnable(true);
		myListView.setXListViewListener(this);
		myListView.setCacheColorHint(0);
		// Created on the UI thread and used to delay the end of refresh and load-more gestures.
		mHandler = new Handler();
		 
		 
			// The creator adds a single item, so the menu click handler only ever sees index 0 for
			// delete.
			SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						MyWishListActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除愿望");
				deleteItem.setTitleColor(Color.parseColor("#ffffff"));
				deleteItem.setTitleSize(14);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		 	myListView.setMenuCreator(creator);
		 
		 chongxinjiazaitv.setText("重新加载");
		tipText.setText("世界上最遥远的距离就是没网");
	}

	@Override
	void initData() {
		centerTitle.setText("愿望清单");
		// Read again because initData runs on every resume, which picks up a login made in
		// LoginActivity.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
		myListView.setRefreshTime(RefreshTime.getRefreshTime(this));
		if (uid != 0) {
			onRefreshData();
		} else {
			// Signed out: show the retry overlay, whose button leads to login.
			reloadRL.setVisibility(View.VISIBLE);
			loaddingRL.setVisibility(View.GONE);
		} 
		// Both callbacks receive the row position and read the matching entry from datas.
		mWishListAdapter.setOnBtnClickListener(new MyWishListAdapter.OnBtnClickListener() {
			@Override
			public void onEdit(View v, int position) {
				try{
					Intent it = new Intent(context, EditWishActivity.class);
					// A missing key throws JSONException, which is caught below, and then the edit
					// screen is not opened.
					it.putExtra("id", datas.get(position).getInt("id"));
					it.putExtra("catid", datas.get(position).getInt("catid"));
					it.putExtra("ttid", datas.get(position).getInt("ttid"));
					it.putExtra("catname", datas.get(position).getString("catname"));
					it.putExtra("ttname", datas.get(position).getString("tradename"));
					it.putExtra("wishfieldtable", datas.get(position).getString("fieldtable"));
					startActivity(it);
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onDraft(View v, final int position) {
				try {
					// A status of "0" offers a choice between paying now and continuing as a
					// draft; any other status goes straight to the draft screen.
					if (datas.get(position).getString("status").equals("0")) {
						final AlertDialog ad = new AlertDialog(context, R.style.myDialogTheme);
						ad.setTitle("提示");
						ad.setMessage("该愿望尚未付款，是否现在去付款？");
						ad.setPositiveButton("立即付款", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ad.dismiss();
								Intent in =new Intent(MyWishListActivity.this,PayTypeActivity.class);
								try {
									Log.i(tag, "月老费："+datas.get(position).getInt("price")+" 愿望ID："+datas.get(position).getInt("id"));
									// price and id are sent as strings, although the log line
									// above reads them as ints.
									in.putExtra("wishMoney", datas.get(position).getString("price")); 
									in.putExtra("wishid", datas.get(position).getString("id")); 
									startActivity(in); 
									// This screen is finished after opening payment, so a later
									// visit builds it again and reloads page 1.
									MyWishListActivity.this.finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						});
						ad.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ad.dismiss();
										Intent it = new Intent(context, DraftWishActivity.class);
										try {
											it.putExtra("id", datas.get(position).getInt("id"));
											it.putExtra("catid", datas.get(position).getInt("catid"));
											it.putExtra("ttid", datas.get(position).getInt("ttid"));
											it.putExtra("catname", datas.get(position).getString("catname"));
											it.putExtra("ttname", datas.get(position).getString("tradename"));
											it.putExtra("wishfieldtable", datas.get(position).getString("fieldtable"));
											startActivity(it);
											MyWishListActivity.this.finish();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
						ad.create();
					} else {
						Intent it = new Intent(context, DraftWishActivity.class);
						try {
							it.putExtra("id", datas.get(position).getInt("id"));
							it.putExtra("catid", datas.get(position).getInt("catid"));
							it.putExtra("ttid", datas.get(position).getInt("ttid"));
							it.putExtra("catname", datas.get(position).getString("catname"));
							it.putExtra("ttname", datas.get(position).getString("tradename"));
							it.putExtra("wishfieldtable", datas.get(position).getString("fieldtable"));
							startActivity(it);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	private void onRefreshData(){
		// Restarts from page 1; the old list is replaced only when the response arrives.
		page = 1;
		JSONObject params = new JSONObject();
		try {
			params.put("uid", uid);
			params.put("page", page);
			params.put("perpage", perpage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The begin callback shows the loading overlay, and the end callback hides it and picks
		// either the list or the retry overlay.
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerBegin() {
				reloadRL.setVisibility(View.GONE);
				loaddingRL.setVisibility(View.VISIBLE);
			}

			@Override
			public void onRequestServerEnd(Object result) {
				loaddingRL.setVisibility(View.GONE);
				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							if (resultObj.getInt("result") == 1) {
								if (resultObj.has("list")) {
									// Replacing datas wholesale means the row handlers read the
									// new list from here on.
									datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
									if (datas != null && datas.size() > 0) {
										mWishListAdapter.setData(datas);
										myListView.setAdapter(mWishListAdapter);
									} else {
										// An empty or null list becomes an empty ArrayList, so
										// datas is not left null for the row handlers.
										datas = new ArrayList<JSONObject>();
										mWishListAdapter.setData(datas);
										mWishListAdapter.notifyDataSetChanged();
										reloadRL.setVisibility(View.VISIBLE);
									}
								} else {
									reloadRL.setVisibility(View.VISIBLE);
								}
								if (resultObj.has("rows")) {
									int rows = resultObj.getInt("rows");
									// Ceiling division: rows 25 with perpage 10 gives 25 % 10 = 5,
									// so 2 + 1 = 3 pages; rows 20 gives exactly 2; rows 0 gives 0.
									maxpage = (rows % perpage == 0)? (rows / perpage) : (rows / perpage) + 1; 
								}
							} else {
								// A result other than 1 is shown as having no data: the retry
								// button is hidden and the tip text replaced.
								reloadRL.setVisibility(View.VISIBLE);
								chongxinjiazaitv.setVisibility(View.GONE);
								tipText.setText("暂时没有数据");
							}
						} else {
							reloadRL.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						reloadRL.setVisibility(View.VISIBLE);
					} 
				} else {
					reloadRL.setVisibility(View.VISIBLE);
				}
			}
		}).setParams("http://www.wishsite.example/app-mywishlist.html", false, -1).execute(params);
	}
	
	/**
	 * Fetches the page number already advanced by onLoadMore and appends the rows; no loading
	 * overlay is shown.
	 */
	private void loadMore(){
		Log.i(tag, "loadMore");
		JSONObject params = new JSONObject();
		try {
			params.put("uid", uid);
			params.put("page", page);
			params.put("perpage", perpage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			
			@Override
			public void onRequestServerBegin() {
			}
			
			@Override
			public void onRequestServerEnd(Object result) {
				try {
					if (result != null) {
							JSONObject resultObj = new JSONObject(result.toString());
							if (resultObj.has("result")) {
								if (resultObj.getInt("result") == 1) {
									if (resultObj.has("list")) {
										ArrayList<JSONObject> moreDatas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
										if (moreDatas != null && moreDatas.size() > 0) {
											// Appending leaves earlier rows at their positions, so
											// open handlers still index the same entries.
											datas.addAll(moreDatas);
											mWishListAdapter.setData(datas);
											mWishListAdapter.notifyDataSetChanged();
										}
									}
									if (resultObj.has("rows")) {
										int rows = resultObj.getInt("rows");
										maxpage = (rows % perpage == 0)? (rows / perpage) : (rows / perpage) + 1; 
									}
								}
							}
					} else {
						// A null response steps page back, so the next pull-up asks for the same
						// page again.
						page--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		}).setParams("http://www.wishsite.example/app-mywishlist.html", false, -1).execute(params);

	}
	
	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		 
		// listener item click event
		 
		 myListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// Index 0 is the delete item, the only one the menu creator adds.
				switch (index) {
                case 0:
                	// delete
                	try {
						// whishid takes the row's status field, and a status of 3 leads to the
						// cannot-delete branch.
						whishid = datas.get(position).getInt("status");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					 mWishListAdapter.getItem(position);
                	
                	final AlertDialog ad = new AlertDialog(context, R.style.myDialogTheme);
					ad.setTitle("提示");
					// Status 3 gets the delete wording; every other status gets the cancel
					// wording, which says the wish fee goes back to the account.
					if (whishid != 3) {
						ad.setMessage("取消愿望后该愿望会从数据库中清除且无法恢复，许愿费将会返回到您的账户，确定要取消该愿望吗？");
					} else {
						ad.setMessage("删除愿望后该愿望会从数据库中清除且无法恢复，确定要删除该愿望吗？");
					}
					ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i(tag, "我是position的值：" + position);
							try {
								// whishid is a field, so on confirm it holds the status of the row
								// last opened in the swipe menu.
								if (whishid != 3) {
									//删除愿望
									delete(datas.get(position).getInt("id"),ad);		
								} else {
									//不可被删除
									ad.dismiss();
									Toast.makeText(context, "目前不支持删除已被投稿或已实现的愿望", Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					});
					ad.create();
                break;
                default:
                	break;
				}
			}
		});
		 
		 // set SwipeListener
		 myListView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}
			
			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		 
		// test item long click
		myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
		
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {
					Intent it = new Intent(context, WishDetailActivity.class);
					// position - 1 is used as the datas index, so list position 1 opens datas[0].
					it.putExtra("id", datas.get(position-1).getInt("id"));
					it.putExtra("catid", datas.get(position-1).getInt("catid"));
					it.putExtra("wishJson", datas.get(position-1).toString());
					it.putExtra("falg", "myWish");
					startActivity(it);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, so returning from the edit, draft or detail screens
		// shows fresh server data.
		initData();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		// Back finishes the screen; a reloadRL id restarts the list from page 1.
		switch (v.getId()) {
		case R.id.reloadRL:
			onRefreshData();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Ends both pull indicators and shows the stored refresh time.
	 */
	private void onLoad() {
		myListView.setRefreshTime(RefreshTime.getRefreshTime(this));
		myListView.stopRefresh();
		myListView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh only stores the current time as "MM-dd HH:mm" and closes the indicator
		// after 2 s; it does not call onRefreshData.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(MyWishListActivity.this, df.format(new Date()));
				onLoad();
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.i(tag, "run1");
				onLoad();
				// page is advanced before the check: with maxpage 3 and page 3, page becomes 4 >
				// 3, so a no-more-data toast shows and no request is sent. page stays above
				// maxpage until onRefreshData resets it.
				page++;
				if (page > maxpage) {
					Toast.makeText(context, "已经没有更多数据", Toast.LENGTH_LONG).show();
				} else {
						loadMore();
				}
			}
		}, 500);
	}

	/**
	 * Public entry that reloads the list from page 1.
	 */
	public void deleteRefresh() {
		onRefreshData();
	}
	
	/**
	 * Status of the row last opened in the swipe menu, shared with that menu's confirm dialog
	 * callback.
	 */
	int whishid = 0;
	/**
	 * Converts dp to pixels with the screen density; for example, 90 dp at density 2.0 gives a 180
	 * px wide delete button.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	/**
	 * 删除许愿单
	 * @param id  许愿ID
	 * @param ad  确认对话框，请求开始时关闭
	 */
	private void delete(int id,final AlertDialog ad){
		JSONObject params = new JSONObject();
		try {
			// The uid is read again from preferences instead of from the field.
			params.put("uid", SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0));
			params.put("id", id);
			params.put("op", "del");
			Log.i(tag, "我是id的值：" + id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerBegin() {
				// The confirm dialog closes as soon as the request starts.
				ad.dismiss();
			}

			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							int resultCode = resultObj.getInt("result");
							Log.i(tag, "resultCode：" + resultCode);
							if (resultCode == 1) {
								Toast.makeText(context, "愿望删除成功", Toast.LENGTH_LONG).show();
								// On success the list reloads from page 1, so row positions are
								// rebuilt from server data.
								onRefreshData();
							} else {
								Toast.makeText(context, "愿望删除失败", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, "愿望删除失败", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "愿望删除失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, "愿望删除失败", Toast.LENGTH_LONG).show();
				}
			}
		}).setParams("http://www.wishsite.example/app-mywishlist.html", false, -1).execute(params);
	}
}
