/*
 * Shows the stored user's collected wishes in a pull-to-refresh list and fetches them from the
 * server one page at a time. onRefreshData asks for page 1, replaces the whole list and works out
 * maxpage from the reply's "rows" count. Reaching the last item or tapping the footer calls
 * onLoadMore, which moves to the next page, appends its rows, and steps page back when the reply
 * does not report success. hasFooter tracks whether loadingFooter is attached, and the static
 * isExit flag (true after onDestroy, false after onResume) stops the footer being added back.
 * onResume calls initData each time, so the list is fetched again whenever the screen comes back.
 */
package com.zalvora.xyuanw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.MyCollectiedWishListAdapter;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity {

	private static final String tag = "MyCollectionActivity";
	private TextView centerTitle;
	private Button backBtn;
	private PullToRefreshListView collectedListView;
	private ListView mainListView;
	private RelativeLayout reloadRL;
	private RelativeLayout loadingFooter;
	private Handler handler;
	private MyCollectiedWishListAdapter mCollectiedWishListAdapter;
	/**
	 * Static, so every instance shares it; it is checked in onRefreshData before the footer is
	 * added back.
	 */
	public static boolean isExit = false;
	/**
	 * Every loaded item in list order: onRefreshData replaces it, onLoadMore appends to it, and
	 * item clicks index into it.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	/**
	 * Keeps removeFooterView and addFooterView from running twice in a row for the same footer.
	 */
	private boolean hasFooter;
	/**
	 * Zero means no user is stored; initData then sends no request.
	 */
	private int uid;
	/**
	 * page is the last page asked for; maxpage starts at 1 until a reply gives "rows".
	 */
	private int page = 1;
	private int perpage = 10;
	private int maxpage = 1;
	Dialog dialog = null;

	@Override
	void initView() {
		setContentView(R.layout.activity_mycollection);
		// Bound to the main looper so the delayed refresh in loadNews runs on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
		collectedListView = (PullToRefreshListView) findViewById(R.id.collectedListView);
		mainListView = collectedListView.getRefreshableView();
		mainListView.setFadingEdgeLength(0);
		loadingFooter = ViewTools.
				getMoreFooterView(context, 2, loadingFooter);
		// The footer is attached here, before onRefreshData sets any adapter on mainListView.
		mainListView.addFooterView(loadingFooter);
		hasFooter = true;
		// One dialog is reused: onRequestServerBegin shows it, and it is dismissed when a reply
		// arrives, in onPause, or when there is no uid.
		dialog = AlertDialog.createLoadingDialog(context, "正在努力加载...", true);
	}

	@Override
	void initData() {
		centerTitle.setText("我的收藏");
		mCollectiedWishListAdapter = new MyCollectiedWishListAdapter(context);
		// Falls back to 0 when the preference is missing, which the check below treats as no user.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
		Log.i(tag, "我是uid的值：" + uid);
		if (uid != 0) {
			onRefreshData();
		} else {
			reloadRL.setVisibility(View.VISIBLE);
			if (dialog != null) {
				dialog.dismiss();
			}
		}

	}

	/**
	 * 下拉刷新
	 */
	private void loadNews() {
		// Waits 1000 ms, then ends the pull animation and fetches page 1 again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				collectedListView.onRefreshComplete();
				onRefreshData();
			}
		}, 1000);
	}

	/**
	 * 初始化数据
	 */
	private void onRefreshData() {
		// Starting again from 1 makes the next onLoadMore ask for page 2.
		page = 1;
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
			public void onRequestServerEnd(Object result) {
				collectedListView.onRefreshComplete();
				if (dialog != null) {
					dialog.dismiss();
				}
				Log.i(tag, "我是result的值：" + result);
				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							int resultCode = resultObj.getInt("result");
							if (resultCode == 1) {
								if (resultObj.has("list")) {
									// The fetched list replaces datas, and the adapter is set on
									// the list view again.
									datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
									if (datas != null && datas.size() > 0) {
										mCollectiedWishListAdapter.setData(datas);
										mainListView.setAdapter(mCollectiedWishListAdapter);
									} else {
										reloadRL.setVisibility(View.VISIBLE);
									}
								} else {
									reloadRL.setVisibility(View.VISIBLE);
								}
								if (resultObj.has("rows")) {
									int rows = resultObj.getInt("rows");
									// Rounds up: rows 25 with perpage 10 gives 25 % 10 = 5, so 25
									// / 10 + 1 = 3 pages; rows 20 gives exactly 2.
									maxpage =
										rows % perpage == 0 ? rows
											/ perpage : rows / perpage + 1;
									// With rows no more than perpage, one page holds everything,
									// so the footer comes off; otherwise it goes back on only if
									// it was removed and the activity is not destroyed.
									if (rows <= perpage) {
										mainListView.removeFooterView(loadingFooter);
										hasFooter = false;
									} else if (!hasFooter && !isExit) {
										loadingFooter =
											ViewTools.getMoreFooterView(context,
												2, loadingFooter);
										mainListView.addFooterView(loadingFooter);
										hasFooter = true;
									}
								}
							} else {
								reloadRL.setVisibility(View.VISIBLE);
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

			@Override
			public void onRequestServerBegin() {
				// Hides the reload area before each request so only a failed reply shows it again.
				reloadRL.setVisibility(View.GONE);
				if (dialog != null) {
					dialog.show();
				}
			}
		}).setParams("http://www.app-host.example/app-myfavorites.html", false, -1).execute(params);

	}

	/**
	 * 加载更多
	 */
	private void onLoadMore() {
		// page goes up before the check; past maxpage no request is sent and the footer is
		// switched to mode 3.
		page++;
		if (page > maxpage) {
			ViewTools.getMoreFooterView(context, 3,
				loadingFooter);
		} else {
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
				public void onRequestServerEnd(Object result) {
					// The footer goes back to mode 2 on every reply, whether it succeeded or not.
					noMoreDatas();
					// Set only when "result" is 1. Otherwise page is stepped back below, so a
					// failed page 2 leaves page at 1 and the next call asks for page 2 again.
					boolean loaded = false;
					try {
						if (result != null) {
							JSONObject resultObj = new JSONObject(result.toString());
							if (resultObj.has("result")) {
								if (resultObj.getInt("result") == 1) {
									loaded = true;
									if (resultObj.has("list")) {
										ArrayList<JSONObject> moreDatas =
											DataUtils
												.jsonArrayToJSONList(resultObj.getString("list"));
										if (moreDatas != null && moreDatas.size() > 0) {
											datas.addAll(moreDatas);
											mCollectiedWishListAdapter.setData(datas);
											mCollectiedWishListAdapter.notifyDataSetChanged();
										}
									}
									if (resultObj.has("rows")) {
										int rows = resultObj.getInt("rows");
										maxpage =
											rows % perpage == 0 ? rows
												/ perpage : rows / perpage + 1;
										// Once the page just loaded is the last one, the user is
										// told and the footer is removed.
										if (page == maxpage) {
											ViewTools.showShortToast(context, "数据加载完毕");
											mainListView.removeFooterView(loadingFooter);
											hasFooter = false;
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (!loaded) {
						page--;
					}
				}

				@Override
				public void onRequestServerBegin() {
					// Footer mode 1 is shown while this request runs.
					ViewTools.getMoreFooterView(context, 1,
						loadingFooter);
				}
			}).setParams("http://www.app-host.example/app-myfavorites.html", false, -1).execute(params);

		}

	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		collectedListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// 返回false，不拦截事件，列表照常滑动
				return false;
			}
		});
		collectedListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNews();
			}
		});
		collectedListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				onLoadMore();
			}
		});
		loadingFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At or past maxpage, a tap shows a toast and sends no request.
				if (page >= maxpage) {
					ViewTools.showLongToast(context, "没有更多数据啦");
				} else {
					onLoadMore();
				}
			}
		});

		//许愿墙条目点击事件
		collectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					// Position is reduced by one to index datas, so the first data row is expected
					// at position 1; a bad index or a missing "id" is caught and logged.
					Log.i(tag, "我被点击了...................." + datas.get(position - 1));
					Intent intent = new Intent(context, WishDetailActivity.class);
					intent.putExtra("id", datas.get(position - 1).getInt("id"));
					intent.putExtra("wishJson", datas.get(position - 1).toString());
					intent.putExtra("falg","true");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Runs again on every resume, which reads uid again and refetches page 1.
		initData();
		MainActivity.isHint = false;
		// Clearing the flag lets onRefreshData attach the footer again.
		isExit = false;
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// The dialog is dismissed on pause; the refetch on resume shows it again.
		if (dialog != null) {
			dialog.dismiss();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Choosing the reload area asks for page 1 again.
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
	 * Puts the footer back in mode 2, the same mode initView first creates it with.
	 */
	private void noMoreDatas() {
		ViewTools.getMoreFooterView(context, 2,
			loadingFooter);
	}
	
	protected void onDestroy() {
		// Set before super.onDestroy so that replies arriving later do not add the footer back.
		isExit = true;
		super.onDestroy();
	}

}
