/*
 * Shows a list of wishes in a pull-to-refresh list, in one of two modes picked by the intent
 * action. With "ACTION_FROM_SEARCH" it shows results already held in CommonData.searchTemDatas and
 * sends no requests. Otherwise it pages through one category from the wish-list endpoint, four
 * entries at a time. onRefreshData loads page 1 and replaces the list, while onLoadMore, triggered
 * by reaching the last row or tapping the footer, appends the next page. Both recompute the page
 * count from "rows". The action stored by initData decides the mode for every later call, and
 * tapping a row opens WishDetailActivity with that row's id and JSON.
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
import com.zalvora.xyuanw.util.ViewTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WishListActivity extends BaseActivity {

	private Button backBtn;

	private TextView centerTitle;

	private PullToRefreshListView wishListView;

	private ListView mainListView;

	private WishListAdapter mWishListAdapter;

	private RelativeLayout reloadRL;

	private RelativeLayout loaddingRL;

	private int catid;

	private int parentid;

	private String catname;

	private String parentname;

	/**
	 * Backing list for the adapter and the row-click handler. A refresh swaps in a new list, while
	 * load-more appends to the current one.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	/**
	 * Last page requested. onLoadMore raises it before checking it against maxpage, and
	 * onRefreshData resets it to 1.
	 */
	private int page = 1;
	private int perpage = 4;
	/**
	 * Page count derived from the "rows" total. It starts at 1, so load-more before the first
	 * reply is refused.
	 */
	private int maxpage = 1;
	private RelativeLayout loadingFooter;
	private String action = "";

	@Override
	void initView() {
		setContentView(R.layout.activity_wishlist);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
		loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);

		wishListView = (PullToRefreshListView) findViewById(R.id.wishListView);
		mainListView = wishListView.getRefreshableView();
		mainListView.setFadingEdgeLength(0);
		// The footer is set with mode 2 here and by noMoreDatas, and with mode 1 when a next-page
		// request begins.
		loadingFooter = ViewTools.getMoreFooterView(context, 2, loadingFooter);
		mainListView.addFooterView(loadingFooter);
	}

	@Override
	void initData() {
		Intent intent = getIntent();
		// The intent's flags are passed unchanged into the adapter.
		mWishListAdapter = new WishListAdapter(context, intent.getFlags());
		action = intent.getAction();
		if (TextUtils.equals(action, "ACTION_FROM_SEARCH")) {

			// Search mode copies the shared results into datas. The title and catid come from the
			// first row, so an empty or missing result set shows the reload view instead.
			if (CommonData.searchTemDatas != null
					&& CommonData.searchTemDatas.size() > 0) {

				datas.clear();
				datas.addAll(CommonData.searchTemDatas);

				mWishListAdapter.setData(datas);
				mainListView.setAdapter(mWishListAdapter);

				loaddingRL.setVisibility(View.GONE);
				reloadRL.setVisibility(View.GONE);

				try {
					centerTitle.setText(datas.get(0).getString("catname"));
					catid = datas.get(0).getInt("catid");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				reloadRL.setVisibility(View.VISIBLE);
				loaddingRL.setVisibility(View.GONE);
			}
		} else {

			// Category mode needs a nonzero "catid" extra to request anything, and the title comes
			// from the "catname" extra.
			catid = intent.getIntExtra("catid", 0);
			catname = intent.getStringExtra("catname");
			centerTitle.setText(catname);
			if (catid != 0) {
				onRefreshData();
			} else {
				reloadRL.setVisibility(View.VISIBLE);
				loaddingRL.setVisibility(View.GONE);
			}
		}
	}

	private void onRefreshData() {

		// In search mode a refresh only ends the pull animation, because there is no endpoint to
		// query.
		if (!TextUtils.equals(action, "ACTION_FROM_SEARCH")) {
			page = 1;
			JSONObject params = new JSONObject();
			try {
				params.put("siteid", CommonData.siteid);
				params.put("catid", catid);
				params.put("page", page);
				params.put("perpage", perpage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new RequestDataService(context,
					new BaseRequestAsyncTask.RequestServerListener() {

						@Override
						public void onRequestServerEnd(Object result) {
							wishListView.onRefreshComplete();
							loaddingRL.setVisibility(View.GONE);
							if (result != null) {
								try {
									JSONObject resultObj = new JSONObject(
											result.toString());
									if (resultObj.has("result")) {
										int isSuccess = resultObj
												.getInt("result");
										if (isSuccess == 1) {
											if (resultObj.has("list")) {
												datas = DataUtils
														.jsonArrayToJSONList(resultObj
																.getString("list"));
												if (datas != null
														&& datas.size() > 0) {
													mWishListAdapter
															.setData(datas);
													mainListView
															.setAdapter(mWishListAdapter);
												} else {
													reloadRL.setVisibility(View.VISIBLE);
												}
											} else {
												reloadRL.setVisibility(View.VISIBLE);
											}
											if (resultObj.has("rows")) {
												int rows = resultObj
														.getInt("rows");
												// Ceiling division of rows by perpage. For example,
												// rows 10 gives 10 % 4 = 2, so 10 / 4 + 1 = 3 pages;
												// rows 8 gives exactly 2; rows 0 gives 0.
												maxpage = rows % perpage == 0 ? rows
														/ perpage
														: rows / perpage
																+ 1;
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
							reloadRL.setVisibility(View.GONE);
							loaddingRL.setVisibility(View.VISIBLE);
						}
					}).setParams(
					"http://www.wishsite.example/app-wishlist.html", false,
					-1).execute(params);
		} else {

			wishListView.onRefreshComplete();
		}

	}

	private void onLoadMore() {

		if (!TextUtils.equals(action, "ACTION_FROM_SEARCH")) {
			// The increment happens before the bound check. A refused call therefore leaves page
			// above maxpage until the next refresh.
			page++;
			if (page > maxpage) {
				return;
			}
			JSONObject params = new JSONObject();
			try {
				params.put("siteid", CommonData.siteid);
				params.put("catid", catid);
				params.put("page", page);
				params.put("perpage", perpage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new RequestDataService(context, 
					new BaseRequestAsyncTask.RequestServerListener() {
						@Override
						public void onRequestServerEnd(Object result) {
							// The footer goes back to mode 2 as soon as any reply arrives, before
							// the reply is parsed.
							noMoreDatas();
							ArrayList<JSONObject> moreDatas;
							try {
								if (result != null) {
									JSONObject resultObj = new JSONObject(
											result.toString());
									if (resultObj.has("result")) {
										int isSuccess = resultObj
												.getInt("result");
										if (isSuccess == 1) {
											if (resultObj.has("list")) {
												moreDatas = DataUtils
														.jsonArrayToJSONList(resultObj
																.getString("list"));
												if (moreDatas != null
														&& moreDatas.size() > 0) {
													// New rows are appended to the existing list and the
													// adapter is notified, so the rows already shown
													// stay in place.
													datas.addAll(moreDatas);
													mWishListAdapter
															.setData(datas);
													mWishListAdapter
															.notifyDataSetChanged();

												}
											}
											if (resultObj.has("rows")) {
												int rows = resultObj
														.getInt("rows");
												maxpage = rows % perpage == 0 ? rows
														/ perpage
														: rows / perpage
																+ 1;
											}
										}
									}

								} else {
									// Only a null reply rolls page back so the same page is asked
									// for again. A parse failure or a "result" other than 1 keeps
									// the advanced page.
									page--;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onRequestServerBegin() {
							ViewTools.getMoreFooterView(context, 1,
									loadingFooter);
						}
					}).setParams(
					"http://www.wishsite.example/app-wishlist.html", false,
					-1).execute(params);
		}
	}

	private void noMoreDatas() {
		ViewTools.getMoreFooterView(context, 2, loadingFooter);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		reloadRL.setOnClickListener(this);
		wishListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The pull header's label is set again on every touch. Returning false lets the
				// list handle the touch as usual.
				wishListView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"正在努力为您刷新数据！");
				return false;
			}
		});
		wishListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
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

				// The footer tap only shows a toast once the last known page has been reached.
				// Otherwise it asks for the next page.
				if (page >= maxpage) {
					ViewTools.showLongToast(context, "没有更多数据啦");
				} else {
					onLoadMore();
				}
			}
		});

		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(context,
							WishDetailActivity.class);
					if (TextUtils.equals(action, "ACTION_FROM_SEARCH")) {

						// The code treats list position 1 as datas[0], hence position - 1. Search
						// rows carry their id under "content_id", category rows under "id".
						intent.putExtra(
								"id",
								datas.get(position - 1).getInt(
										"content_id"));
					} else {

						intent.putExtra(
								"id",
								datas.get(position - 1).getInt("id"));
					}
					// The whole row is passed as a JSON string, along with the "falg" extra set to
					// the string "false".
					intent.putExtra("wishJson", datas.get(position - 1)
							.toString());
					intent.putExtra("falg", "false");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadRL:
			onRefreshData();
			break;

		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// In category mode each resume runs onRefreshData again, which resets page to 1 and
		// reloads the first page.
		super.onResume();
		// initData runs again on each resume; in search mode it replaces the contents of datas
		// with the search results.
		initData();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
