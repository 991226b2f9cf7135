/*
 * Shows a paged, pull-to-refresh list of JSON records fetched from a remote endpoint for the
 * stored user id, filtered by the "type" value kept under the "pinglun" preferences.
 * onActivityCreated shows a loading dialog, wires the views and listeners, and then either loads
 * page 1 or shows the network-error panel. listViewLoadData replaces the list with page 1 and
 * recomputes maxpage from the server's "rows" count, while onLoadMore advances page and appends
 * the results. The static flags isExit and ischushihua are switched by the lifecycle callbacks and
 * are shared by every instance; they gate refresh() and the footer resets.
 */
package com.zalvora.xyuanw.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.ReviewWishActivity;
import com.zalvora.xyuanw.adapter.MyWishCommentAdapter;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask.RequestServerListener;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.easemob.util.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment3 extends Fragment {

	private final static String tag = "Fragment3";
	/**
	 * Set true in onPause and onDestroy and false in onResume; while true, loadNews does not show
	 * the dialog and page-1 loads leave the footer alone.
	 */
	public static boolean isExit = false;
	private TextView chongxinjiazaitv;
	private LinearLayout nodatall;
	private PullToRefreshListView wishListView;
	private LinearLayout wanglobutongll;
	private MyWishCommentAdapter mWishCommentAdapter;
	private Handler handler;
	private ListView mainListView;

	/**
	 * Becomes true once the listeners are wired and on each resume, and false on pause; refresh()
	 * does nothing while it is false.
	 */
	public static boolean ischushihua = false;

	/**
	 * Rows currently shown: a page-1 load replaces it, and onLoadMore appends to it. Item clicks
	 * read from it at position - 1.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> tatldatas = new ArrayList<JSONObject>();
	/**
	 * page is the last page requested, and maxpage is the page count derived from "rows".
	 */
	private int page = 1;
	private int perpage = 10;
	private int maxpage = 1;
	private RelativeLayout loadingFooter;
	/**
	 * Tracks whether loadingFooter is attached, so the page-1 handler never adds it twice.
	 */
	private boolean hasFooter;
	/**
	 * Set true by onResume; a page-1 reply whose result code is not 1 only closes the dialog and
	 * shows the empty panel once this is set.
	 */
	private boolean flag = false;
	private int uid;
	/**
	 * Becomes true after the first page-1 load that returns rows.
	 */
	private boolean isLodingSuccess = false;

	Dialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflateAndSetupView(inflater, container, savedInstanceState,
				R.layout.fragment3);
	}

	/**
	 * Inflates without attaching to the container, since the fragment framework adds the returned
	 * view itself.
	 */
	private View inflateAndSetupView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, int layoutResourceId) {

		View layout = inflater.inflate(layoutResourceId, container, false);
		return layout;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		dialog = AlertDialog.createLoadingDialog(getActivity(), "正在努力加载...",
				true);
		dialog.show();
		Log.i(tag, "dialog.show()31");
		// The dialog must exist before these calls, because the retry click and the first load
		// both show or dismiss it.
		findViews();
		initListView();

	}

	private void findViews() {
		// Bound to the main looper, so the delayed reload in loadNews runs on the UI thread and
		// can touch views.
		handler = new Handler(Looper.getMainLooper());

		// Falls back to uid 0 when no user id has been stored.
		uid = SharedPreferencesUtils.getIntPreference(getActivity(),
				"sp_root_user", "sp_user_uid", 0);
		mWishCommentAdapter = new MyWishCommentAdapter(getActivity());
		wishListView = (PullToRefreshListView) getView().findViewById(
				R.id.wishListView);
		mainListView = wishListView.getRefreshableView();
		mainListView.setFadingEdgeLength(0);
		// The footer is built and attached before any adapter is set on the list.
		loadingFooter = ViewTools.getMoreFooterView(getActivity(),
				2, loadingFooter);
		mainListView.addFooterView(loadingFooter);
		hasFooter = true;
		// 加载更多
		loadingFooter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only requests another page while one remains; onLoadMore itself advances page.
				if (page < maxpage) {
					String ctype = SharedPreferencesUtils.getStringPreference(
							getActivity(), "pinglun", "type", "1");
					onLoadMore(ctype);
				}
			}
		});

		wanglobutongll = (LinearLayout) getView().findViewById(
				R.id.wanglobutongll);

		nodatall = (LinearLayout) getView().findViewById(R.id.nodatall);
		chongxinjiazaitv = (TextView) getView()
				.findViewById(R.id.chongxinjiazaitv);
		chongxinjiazaitv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry hides the error panel and reloads page 1, but only when a network is
				// available; otherwise it only shows a toast.
				if (NetUtils.hasNetwork(getActivity())) {
					wanglobutongll.setVisibility(View.GONE);
					dialog.show();
					Log.i(tag, "dialog.show()32");
					String ctype = SharedPreferencesUtils
							.getStringPreference(getActivity(), "pinglun",
									"type", "1");
					listViewLoadData(ctype);
				} else {
					Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	private void initListView() {
		setListViewListener();
		if (NetUtils.hasNetwork(getActivity())) {
			String ctype = SharedPreferencesUtils.getStringPreference(
					getActivity(), "pinglun", "type", "1");
			listViewLoadData(ctype);
		} else {
			// With no network, the dialog is closed and the error panel replaces the empty panel.
			dialog.dismiss();
			nodatall.setVisibility(View.GONE);
			wanglobutongll.setVisibility(View.VISIBLE);
		}
	}

	private void setListViewListener() {
		// 上下拉刷新
		wishListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String ctype = SharedPreferencesUtils
								.getStringPreference(getActivity(), "pinglun",
										"type", "1");
						loadNews(ctype);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadOlds();
					}
				});
		wishListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String ctype = SharedPreferencesUtils.getStringPreference(
						getActivity(), "pinglun", "type", "1");
				loadNews(ctype);

			}
		});

		// Unlike the footer click, this calls onLoadMore without checking page against maxpage, so
		// that check happens inside onLoadMore.
		wishListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						String ctype = SharedPreferencesUtils
								.getStringPreference(getActivity(), "pinglun",
										"type", "1");
						onLoadMore(ctype);

					}
				});
		wishListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// List positions are offset by one from datas, matching a leading header row in
				// the list, so position 1 maps to datas.get(0).
				try {
					Intent intent = new Intent(getActivity(),
							ReviewWishActivity.class);
					intent.putExtra("wishid",
							datas.get(position - 1).getInt("id"));
					intent.putExtra("catname",
							datas.get(position - 1).getString("catname"));
					intent.putExtra("ttname",
							datas.get(position - 1).getString("ttname"));
					intent.putExtra("username",
							datas.get(position - 1).getString("username"));
					startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		ischushihua = true;

	}

	public void refresh() {
		if (ischushihua) {
			wanglobutongll.setVisibility(View.GONE);
			dialog.show();
			Log.i(tag, "dialog.show()33");
			String ctype = SharedPreferencesUtils.getStringPreference(
					getActivity(), "pinglun", "type", "1");
			listViewLoadData(ctype);
		}
	}

	// 获取数据
	public void listViewLoadData(String ctype) {
		// Every page-1 load resets paging, which also undoes any over-increment left by
		// onLoadMore.
		page = 1;
		JSONObject params = new JSONObject();
		try {
			params.put("uid", uid);
			params.put("page", page);
			params.put("perpage", perpage);
			params.put("stype", 2);
			params.put("type", ctype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService http = new RequestDataService(getActivity(),
				new RequestServerListener() {
					@Override
					public void onRequestServerEnd(Object result) {
						// A null result is treated as a network failure and shows the error panel.
						if (result != null) {
							try {
								JSONObject resultObj = new JSONObject(result
										.toString());
								if (resultObj.has("result")) {
									int resultCode = resultObj.getInt("result");
									if (resultCode == 1) {
										if (resultObj.has("list")) {
											datas = DataUtils
													.jsonArrayToJSONList(resultObj
															.getString("list"));
											// An empty list clears the adapter and shows the
											// no-data panel instead of setting the adapter.
											if (datas != null
													&& datas.size() > 0) {
												mWishCommentAdapter
														.setData(datas);
												wishListView
														.setAdapter(mWishCommentAdapter);
												dialog.dismiss();// 关闭Loading提示框
												nodatall.setVisibility(View.GONE);
												if (!isLodingSuccess) {
													isLodingSuccess = true;
												}
												// Resets the footer's appearance unless the fragment
												// has paused or been destroyed.
												if (!isExit)
													ViewTools
															.getMoreFooterView(
																	getActivity(),
																	2,
																	loadingFooter);
											} else {
												datas = new ArrayList<JSONObject>();
												mWishCommentAdapter.setData(datas);
												mWishCommentAdapter.notifyDataSetChanged();
												dialog.dismiss();// 关闭Loading提示框
												nodatall.setVisibility(View.VISIBLE);
											}
										}
										if (resultObj.has("rows")) {
											int rows = resultObj
													.getInt("rows");
											// Ceiling division, e.g. rows=25 and perpage=10 gives
											// 25 % 10 = 5, so maxpage = 2 + 1 = 3; rows=20 gives
											// exactly 2.
											maxpage = rows % perpage == 0 ? rows
													/ perpage : rows / perpage
													+ 1;
											// One page or less, e.g. rows=7, means there is
											// nothing more to load, so the footer is detached.
											if (rows <= perpage) {
												mainListView
														.removeFooterView(loadingFooter);
												hasFooter = false;
											} else {
												// When the footer is already attached or the
												// fragment is exiting, nothing is done; otherwise
												// the footer is rebuilt and re-attached.
												if (hasFooter || isExit) {

												} else {
													loadingFooter = ViewTools
															.getMoreFooterView(
																	getActivity(),
																	2,
																	loadingFooter);
													mainListView
															.addFooterView(loadingFooter);
													hasFooter = true;
												}
											}
										}
									} else {
										if (flag) {
											dialog.dismiss();// 关闭Loading提示框
											nodatall.setVisibility(View.VISIBLE);
										}

									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							dialog.dismiss();// 关闭Loading提示框
							wanglobutongll.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRequestServerBegin() {

					}

				});
		http.setParams("http://api.wishes.example/app-mywishcomment.html", false, -1).execute(params);

	}

	/**
	 * Waits 1000 ms, then shows the dialog (unless exiting), ends the pull animation, and reloads
	 * from page 1.
	 */
	private void loadNews(final String ctype) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isExit)
					dialog.show();
				Log.i(tag, "dialog.show()34");
				stopRefresh();
				listViewLoadData(ctype);
			}
		}, 1000);

	}

	private void loadOlds() {

	}

	private void onLoadMore(final String ctype) {
		// page is incremented before the bounds check. With page=3 and maxpage=3 it becomes 4, the
		// footer is switched to its end state, and no request is sent.
		page++;
		if (page > maxpage) {
			ViewTools.getMoreFooterView(getActivity(),
					3, loadingFooter);
		} else {
			JSONObject params = new JSONObject();
			try {
				params.put("uid", uid);
				params.put("page", page);
				params.put("perpage", perpage);
				params.put("stype", 2);
				params.put("type", ctype);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestDataService http = new RequestDataService(getActivity(),
					new RequestServerListener() {
						@Override
						public void onRequestServerEnd(Object result) {
							try {
								if (result != null) {
									JSONObject resultObj = new JSONObject(
											result.toString());
									if (resultObj.has("result")) {
										if (resultObj.getInt("result") == 1) {
											if (resultObj.has("list")) {
												ArrayList<JSONObject> moreDatas = DataUtils
														.jsonArrayToJSONList(resultObj
																.getString("list"));
												if (moreDatas != null
														&& moreDatas.size() > 0) {
													// Appends to the shared list and hands the whole
													// list back to the adapter before notifying it.
													datas.addAll(moreDatas);
													mWishCommentAdapter
															.setData(datas);
													mWishCommentAdapter
															.notifyDataSetChanged();
												}
											}
											if (resultObj.has("rows")) {
												int rows = resultObj
														.getInt("rows");
												// Recomputed on every reply, so a change in the
												// server's total row count is reflected in the page
												// limit.
												maxpage = rows % perpage == 0 ? rows
														/ perpage
														: rows / perpage + 1;
												// Reaching the last page shows a toast and detaches
												// the footer.
												if (page == maxpage) {
													ViewTools
															.showShortToast(
																	getActivity(),
																	"数据加载完毕");
													mainListView
															.removeFooterView(loadingFooter);
													hasFooter = false;
												}

											}
										}
									}
								} else {
									// Rolls page back after a failed request, so the next attempt
									// asks for the same page again.
									page--;
									ViewTools.getMoreFooterView(getActivity(),
											2, loadingFooter);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onRequestServerBegin() {
							// Switches the footer to its in-progress appearance while the request
							// runs.
							ViewTools.getMoreFooterView(getActivity(),
									1, loadingFooter);
						}
					});
			http.setParams("http://api.wishes.example/app-mywishcomment.html", false, -1).execute(
					params);
		}
	}

	protected void stopRefresh() {

		wishListView.onRefreshComplete();

	}

	@Override
	public void onPause() {
		// Makes refresh() a no-op and stops footer resets while the fragment is not in front.
		ischushihua = false;
		isExit = true;
		super.onPause();
	}

	@Override
	public void onResume() {

		// Re-enables refresh() and footer updates, and from now on lets non-success replies show
		// the no-data panel.
		flag = true;
		ischushihua = true;
		Log.i("onResume3", "onResume3");
		isExit = false;
		super.onResume();
	}

	@Override
	public void onDestroy() {

		isExit = true;
		super.onDestroy();
	}

}
