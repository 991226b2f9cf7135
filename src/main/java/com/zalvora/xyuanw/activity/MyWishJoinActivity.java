/*
 * Shows the current user's joined wishes in a pull-to-refresh list, fetched page by page from the
 * wish-join endpoint. onRefreshData resets to page 1, replaces the list and derives maxpage from
 * the server's "rows" count; onLoadMore, triggered when the last item becomes visible or the
 * footer is tapped, requests page + 1 and appends. The footer view is added or removed depending
 * on whether the total fits one page, tracked by hasFooter, and the static isExit flag keeps a
 * refresh response from re-adding it once onDestroy has run. Tapping an item opens
 * WishDetailActivity with that wish's id and JSON.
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
import com.zalvora.xyuanw.adapter.MyWishJoinAdapter;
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

/**
 * 我的参与
 */
public class MyWishJoinActivity extends BaseActivity {
	private static final String tag = "MyWishJoinActivity";
	/**
	 * Static, so shared by every instance: set false in initView and true in onDestroy, and read
	 * before re-adding the footer.
	 */
	public static boolean isExit = false;
	/**
	 * 返回按钮
	 */
	private Button backBtn;
	/**
	 * 标题
	 */
	private TextView centerTitle;
	/**
	 * 加载错误提示界面
	 */
	private RelativeLayout reloadRL;
	/**
	 * 列表
	 */
	private PullToRefreshListView myListView;
	/**
	 * 脚部布局
	 */
	private RelativeLayout loadingFooter;
	/**
	 * 数据
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	/**
	 * The inner ListView of the pull-to-refresh wrapper; the footer and adapter attach to it, not
	 * to the wrapper.
	 */
	private ListView mainListView;
	/**
	 * 是否有底部布局
	 */
	private boolean hasFooter;
	/**
	 * page is the last page successfully loaded, perpage the fixed page size sent with every
	 * request, and maxpage the page count derived from rows; maxpage starts at 1, so load-more
	 * sends no request before the first refresh sets it.
	 */
	private int page = 1;
	private int perpage = 10;
	private int maxpage = 1;
	private int uid;
	/**
	 * Guards against overlapping load-more requests; set just before the request and cleared when
	 * any response, null included, arrives.
	 */
	private boolean isLoadingMore = false;

	private MyWishJoinAdapter mWishJoinAdapter;

	@Override
	void initView() {
		setContentView(R.layout.activity_mywishjoin);
		isExit = false;
		backBtn = (Button) findViewById(R.id.back);
		// Bound to the main looper so the delayed refresh in loadNews runs on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
		myListView = (PullToRefreshListView) findViewById(R.id.myListView);
		mainListView = myListView.getRefreshableView();
		mainListView.setFadingEdgeLength(0);

		// 脚布局
		loadingFooter = ViewTools.getMoreFooterView(context,
				2, loadingFooter);
		mainListView.addFooterView(loadingFooter);
		// hasFooter mirrors whether loadingFooter is currently attached, so it is never added
		// twice.
		hasFooter = true;

		// One dialog per activity, shown when a refresh starts and dismissed when it ends, on
		// pause, and when no user is stored.
		dialog = AlertDialog.createLoadingDialog(context, "正在努力加载...",
				true);
	}

	Dialog dialog = null;

	@Override
	void initData() {

		centerTitle.setText("圆梦清单");

		// onResume calls initData, so each return to this screen builds a new adapter and, for a
		// stored user, refetches page 1.
		mWishJoinAdapter = new MyWishJoinAdapter(context);
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user", "sp_user_uid", 0);
		// uid 0 means no stored user id; the reload panel is shown instead of a request.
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
	 * 下拉刷新加载更多处理Action
	 */
	private Handler handler;

	/**
	 * 消息刷新
	 */
	private void loadNews() {
		// 刷新动作
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Ends the pull gesture's spinner after a one-second delay, then starts the
				// refresh, whose response ends it again.
				myListView.onRefreshComplete();
				onRefreshData();
			}
		}, 1000);
	}

	/**
	 * 下拉刷新数据
	 */
	private void onRefreshData() {
		// Resets page so later load-more calls continue from page 2.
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
			public void onRequestServerBegin() {
				reloadRL.setVisibility(View.GONE);
				if (dialog != null) {
					dialog.show();
				}
			}

			@Override
			public void onRequestServerEnd(Object result) {
				myListView.onRefreshComplete();
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) { // 获取服务器数据成功
					try {
						JSONObject resultObj = new JSONObject(
								result.toString());
						if (resultObj.has("result")) {
							int resultCode = resultObj.getInt("result");
							if (resultCode == 1) {
								if (resultObj.has("list")) {

									// The refreshed list replaces datas rather than appending to
									// it; an empty or missing list shows the reload panel.
									datas = DataUtils.jsonArrayToJSONList(resultObj
											.getString("list"));
									if (datas != null && datas.size() > 0) {
										mWishJoinAdapter.setData(datas);
										mainListView.setAdapter(mWishJoinAdapter);
									} else {
										reloadRL.setVisibility(View.VISIBLE);
									}
								} else {
									reloadRL.setVisibility(View.VISIBLE);
								}

								if (resultObj.has("rows")) {
									int rows = resultObj.getInt("rows");
									// Ceiling division: rows 23 with perpage 10 gives pages 2 with
									// remainder 3, so maxpage 3; rows 20 gives maxpage 2; rows 0
									// gives maxpage 0.
									int pages = rows / perpage;
									if (rows % perpage == 0) {
										maxpage = pages;
									} else {
										maxpage = pages + 1;
									}
									// A total that fits one page (10 rows or fewer) drops the
									// footer; larger totals re-add it only if it was removed
									// earlier and isExit is false.
									if (rows <= perpage) {// 不需要显示脚部
										mainListView
												.removeFooterView(loadingFooter);
										hasFooter = false;
									} else {// 显示脚部
										if (!hasFooter && !isExit) {
											loadingFooter = ViewTools
													.getMoreFooterView(
															context,
															2,
															loadingFooter);
											mainListView
													.addFooterView(loadingFooter);
											hasFooter = true;
										}
									}
								}
							} else {// 加载失败 显示重新加载界面
								reloadRL.setVisibility(View.VISIBLE);
							}
						} else {// 无数据 显示重新加载界面
							reloadRL.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// 加载失败 显示重新加载界面
						reloadRL.setVisibility(View.VISIBLE);
					}
				} else {// 获取服务器数据失败 显示重新加载界面
					reloadRL.setVisibility(View.VISIBLE);
				}
			}

		}).setParams("http://www.wish-app.example/app-mywishjoin.html", false, -1)
				.execute(params);
	}

	private void onLoadMore() {

		// The page is advanced only after a successful response, so past maxpage each further
		// call only shows the no-more footer.
		if (isLoadingMore) {
			return;
		}
		// Captured final so the callback commits exactly the page it asked for.
		final int nextPage = page + 1;
		if (nextPage > maxpage) {// 没有更多数据了
			ViewTools.getMoreFooterView(context,
					3,
					loadingFooter);
		} else {
			JSONObject params = new JSONObject();
			try {
				params.put("uid", uid);
				params.put("page", nextPage);
				params.put("perpage", perpage);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			isLoadingMore = true;
			new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
					// 显示加载更多...
					ViewTools.getMoreFooterView(context,
							1,
							loadingFooter);
				}

				@Override
				public void onRequestServerEnd(Object result) {
					isLoadingMore = false;
					// Puts the footer back in its idle mode before parsing, whatever the outcome.
					noMoreDatas();
					try {
						if (result != null) { // 获取服务器数据成功
							JSONObject resultObj = new JSONObject(
									result.toString());
							if (resultObj.has("result")
									&& resultObj.getInt("result") == 1) {
								page = nextPage;
								if (resultObj.has("list")) {
									ArrayList<JSONObject> moreDatas = DataUtils
											.jsonArrayToJSONList(resultObj
													.getString("list"));
									if (moreDatas != null
											&& moreDatas.size() > 0) {
										// Appends to the same datas list the item click handler
										// indexes into.
										datas.addAll(moreDatas);
										mWishJoinAdapter.setData(datas);
										mWishJoinAdapter.notifyDataSetChanged();
									}
								}

								if (resultObj.has("rows")) {
									int rows = resultObj.getInt("rows");
									int pages = rows / perpage;
									if (rows % perpage == 0) {
										maxpage = pages;
									} else {
										maxpage = pages + 1;
									}
									Log.i("加载更多", "加载更多： rows:" + rows
											+ " perpage:" + perpage + " page:"
											+ page + " maxpage:" + maxpage);
									// With rows 23 and perpage 10, loading page 3 makes page equal
									// maxpage 3, so the footer is removed and a done toast shows.
									if (page == maxpage) {// 加载完全部数据
										ViewTools.showShortToast(context,
												"数据加载完毕");
										mainListView
												.removeFooterView(loadingFooter);
										hasFooter = false;
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}).setParams("http://www.wish-app.example/app-mywishjoin.html", false, -1)
					.execute(params);

		}
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		myListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		myListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadNews();
					}
				});
		myListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				onLoadMore();
			}
		});
		// 加载更多隐藏的Footer监听器
		loadingFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Footer taps check the bound first and only toast once page has reached maxpage;
				// otherwise onLoadMore applies its own guards.
				if (page >= maxpage) {
					ViewTools.showLongToast(context, "没有更多数据啦");
				} else {
					onLoadMore();
				}
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				try {
					Intent intent = new Intent(context, WishDetailActivity.class);
					// position runs one ahead of datas, so position 1 maps to index 0; a missing
					// "wishid" or an out-of-range position is caught and only logged.
					intent.putExtra("id", datas.get(position - 1)
							.getInt("wishid"));
					intent.putExtra("wishJson", datas.get(position - 1)
							.toString());
					intent.putExtra("falg", "true");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// Dismissing the dialog here keeps it from outliving the screen; initData on resume shows
		// it again for the new refresh.
		if (dialog != null) {
			dialog.dismiss();
		}
		// Also cancels any toast still showing so it does not linger over the next screen.
		ViewTools.cancelToast();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadRL: // 重新加载
			// Retries page 1 from the reload panel.
			onRefreshData();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so a refresh response that arrives later sees it and skips
		// re-adding the footer.
		isExit = true;
		super.onDestroy();

	}

	/**
	 * 重置脚部布局状态
	 */
	private void noMoreDatas() {
		ViewTools.getMoreFooterView(context,
				2, loadingFooter);
	}

}
