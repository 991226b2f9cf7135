/*
 * Shows one category's wish items in a pull-to-refresh list, either fetched page by page from the
 * server or copied from search results held in CommonData.searchTemDatas. initView finds the
 * views, and initData relies on them when it picks the data source from the intent action.
 * setLinstener wires a pull to onRefreshData, and reaching the last row or tapping the footer to
 * onLoadMore. Both requests share index, pageSize, maxPage and datas: a refresh resets index to 1
 * and replaces datas, while load-more appends to it. In search mode no request is ever sent.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.WishListAdapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.LogUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WishListActivity extends BaseActivity {
	private Button backBtn;

	private TextView centerTitle;

	private PullToRefreshListView wishListView;
	private ListView mainListView;

	/**
	 * A successful refresh replaces this with a new list and hands it to the adapter again, while
	 * load-more appends to the current list in place.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	private RelativeLayout loaddingRL;
	private RelativeLayout reloadRL;
	private RelativeLayout loadingFooter;
	private WishListAdapter mWishListAdapter;

	private int catId;
	private String catName;

	/**
	 * One-based page number sent as "index"; maxPage is its upper bound, recomputed from the
	 * "rows" total after every response.
	 */
	private int index = 1;
	private int pageSize = 10;
	private int maxPage = 1;

	private int parentId;
	private String parentName;
	/**
	 * When this equals "ACTION_FROM_SEARCH", all network loading is switched off; getAction may
	 * return null, which TextUtils.equals handles.
	 */
	private String action = "";

	@Override
	void initView() {
		setContentView(R.layout.activity_wish_list);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);

		reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
		loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
		wishListView = (PullToRefreshListView) findViewById(R.id.wishListView);
		mainListView = wishListView.getRefreshableView();
		mainListView.setFadingEdgeLength(0);

		// The footer starts in mode 2, the same state noMoreDatas restores after each load-more
		// response.
		loadingFooter = ViewTools.getMoreFooterView(context,
				2, loadingFooter);
		mainListView.addFooterView(loadingFooter);
	}

	@Override
	void initData() {
		Intent intent = getIntent();
		mWishListAdapter = new WishListAdapter(context, intent.getFlags());
		action = intent.getAction();

		// Search mode shows the cached results as they are; an empty or null cache shows the
		// reload panel instead.
		if (TextUtils.equals(action, "ACTION_FROM_SEARCH")) {
			if (CommonData.searchTemDatas != null
					&& CommonData.searchTemDatas.size() > 0) {
				datas.addAll(CommonData.searchTemDatas);
				mWishListAdapter.setData(datas);
				mainListView.setAdapter(mWishListAdapter);

				loaddingRL.setVisibility(View.GONE);
				reloadRL.setVisibility(View.GONE);

				// Category fields come from the first item, and a missing key stops at that line,
				// so later fields keep their defaults, for example catId 0 and no title.
				try {
					parentId = datas.get(0).getInt("parent_id");
					parentName = datas.get(0).getString("parent_name");
					centerTitle.setText(datas.get(0).getString("cat_name"));
					catId = datas.get(0).getInt("cat_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				reloadRL.setVisibility(View.VISIBLE);
				loaddingRL.setVisibility(View.GONE);
			}

		} else {
			// A cat_id of 0, including an absent extra, counts as no category, so no request is
			// made and the reload panel is shown.
			catId = intent.getIntExtra("cat_id", 0);
			catName = intent.getStringExtra("cat_name");
			centerTitle.setText(catName);
			parentId = intent.getIntExtra("parent_id", 0);
			parentName = intent.getStringExtra("name");
			if (catId != 0) {
				onRefreshData();
			} else {
				reloadRL.setVisibility(View.VISIBLE);
				loaddingRL.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 刷新
	 */
	private void onRefreshData() {
		// In search mode a pull only ends the refresh animation, since there is no server page to
		// reload.
		if (!TextUtils.equals(action, "ACTION_FROM_SEARCH")) {
			index = 1;
			JSONObject params = new JSONObject();
			try {
				params.put("cat_id", catId);
				params.put("index", index);
				params.put("page_size", pageSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			new RequestDataService(context,
					new BaseRequestAsyncTask.RequestServerListener() {

						@Override
						public void onRequestServerEnd(Object result) {
							// The pull indicator and loading panel are cleared first, so they stop
							// whatever the response turns out to be.
							wishListView.onRefreshComplete();
							loaddingRL.setVisibility(View.GONE);
							JSONObject resultObj;
							try {
								if (result != null) {
									LogUtils.e("result", result.toString());
									resultObj = new JSONObject(result.toString());
									if (resultObj.has("result")) {
										int resultCode = resultObj.getInt("result");
										if (resultCode == 1) {
											if (resultObj.has("list")) {
												// The first page replaces every row loaded before,
												// which is why index was reset to 1 before sending.
												datas = DataUtils
														.jsonArrayToJSONList(resultObj
																.getString("list"));
												if (datas != null
														&& datas
																.size() > 0) {
													mWishListAdapter
															.setData(datas);
													mainListView
															.setAdapter(mWishListAdapter);
												} else {
													// Every failure path on a refresh, including an
													// empty list, a missing key, a non-1 result, a null
													// result or bad JSON, shows the reload panel, whose
													// click retries through onClick.
													reloadRL.setVisibility(View.VISIBLE);
												}
											} else {
												reloadRL.setVisibility(View.VISIBLE);
											}

											if (resultObj.has("rows")) {
												int rows = resultObj.getInt("rows");
												// Rounds up to whole pages: rows 25 with pageSize 10
												// gives 25 % 10 = 5, so 2 + 1 = 3 pages; rows 20
												// gives exactly 2; rows 0 gives 0.
												maxPage = rows % pageSize == 0 ? rows
														/ pageSize
														: (rows / pageSize) + 1;
											}

										} else {
											reloadRL.setVisibility(View.VISIBLE);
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

						}

						@Override
						public void onRequestServerBegin() {
							// Hides a reload panel left over from an earlier failure before the
							// loading panel appears.
							reloadRL.setVisibility(View.GONE);
							loaddingRL.setVisibility(View.VISIBLE);
						}
					}).setParams("http://192.168.1.195/xyuanw/app/wishlist.php", false,
					-1).execute(params);
		} else {
			wishListView.onRefreshComplete();
		}
	}

	/**
	 * 加载更多
	 */
	private void onLoadMore() {

		if (!TextUtils.equals(action, "ACTION_FROM_SEARCH")) {
			// The page number is advanced before the check, so with maxPage 3 and index 3 the next
			// call makes index 4 and returns without a request.
			index = index + 1;
			if (index > maxPage) {
				return;
			}
			JSONObject params = new JSONObject();
			try {
				params.put("cat_id", catId);
				params.put("index", index);
				params.put("page_size", pageSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			new RequestDataService(context,
					new BaseRequestAsyncTask.RequestServerListener() {

						@Override
						public void onRequestServerEnd(Object result) {
							// The footer is reset first, so it leaves its loading state whether
							// the response succeeds, fails or is null.
							noMoreDatas();
							JSONObject resultObj;
							try {
								if (result != null) {
									resultObj = new JSONObject(result.toString());
									if (resultObj.has("result")) {
										int resultCode = resultObj.getInt("result");
										if (resultCode == 1) {
											if (resultObj.has("list")) {
												ArrayList<JSONObject> moreDatas = DataUtils
														.jsonArrayToJSONList(resultObj
																.getString("list"));
												if (moreDatas != null
														&& moreDatas.size() > 0) {
													// New rows are appended and the list is redrawn in
													// place; any failure in this response keeps the rows
													// already shown and sends no message.
													datas.addAll(moreDatas);
													mWishListAdapter
															.setData(datas);
													mWishListAdapter
															.notifyDataSetChanged();
												}
											}
											if (resultObj.has("rows")) {
												int rows = resultObj.getInt("rows");
												maxPage = rows % pageSize == 0 ? rows
														/ pageSize
														: (rows / pageSize) + 1;
											}
										}
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onRequestServerBegin() {

							// Switches the footer to mode 1 while the page request runs.
							ViewTools.getMoreFooterView(context,
									1, loadingFooter);
						}
					}).setParams("http://192.168.1.195/xyuanw/app/wishlist.php", false,
					-1).execute(params);
		}
	}

	/**
	 * 没有更多数据
	 */
	private void noMoreDatas() {
		ViewTools.getMoreFooterView(context, 2,
				loadingFooter);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);

		reloadRL.setOnClickListener(this);

		wishListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch still reach the pull-to-refresh list's own
				// handling.
				wishListView.getLoadingLayoutProxy().setLastUpdatedLabel("刚刚");
				return false;
			}
		});

		wishListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						onRefreshData();
					}
				});

		wishListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						onLoadMore();
					}
				});

		loadingFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked before onLoadMore increments: with index 2 and maxPage 2 the user gets a
				// toast and no request is sent.
				if (index >= maxPage) {
					ViewTools.showLongToast(context, "没有更多数据啦");
					return;
				}
				onLoadMore();
			}
		});

		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position 1 opens the search screen, and the rest are offset by two against
				// datas, so position 2 maps to datas[0].
				if (position == 1) {
					// 搜索愿望
					startActivity(new Intent(context, SearchActivity.class));
				} else {
					try {
						Intent intent = new Intent(context, WishDetailActivity.class);
						// Search results carry their id under "content_id", while category pages
						// use "id".
						if (TextUtils.equals(action,
								"ACTION_FROM_SEARCH")) {
							intent.putExtra("id",
									datas.get(position - 2).getInt("content_id"));
						} else {
							intent.putExtra("id", datas.get(position - 2).getInt("id"));
						}

						intent.putExtra("parent_id", parentId);
						intent.putExtra("wishJson", datas.get(position - 2).toString());
						LogUtils.e("wishJson", datas.get(position - 2).toString());
						intent.putExtra("name", parentName);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The reload panel doubles as a retry button that re-runs the first-page request.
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

}
