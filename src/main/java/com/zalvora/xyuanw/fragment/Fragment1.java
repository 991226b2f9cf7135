/*
 * Shows a paged list of wish comments loaded from a server endpoint, with a loading dialog, a
 * no-network panel with a retry button and a no-data panel. onActivityCreated shows the dialog,
 * then findViews wires the views and initListView registers the list listeners and loads the first
 * page when a network is present. listViewLoadData fetches page one and replaces datas, while
 * onLoadMore fetches the next page and appends to it. Both recompute maxpage from the server's
 * "rows" count and attach or detach the footer to match. The comment type is reread from shared
 * preferences ("pinglun"/"type", default "1") before each load.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.ReviewWishActivity;
import com.zalvora.xyuanw.adapter.MyWishCommentAdapter;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.easemob.util.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1 extends Fragment {
	private static final String tag = "Fragment1";
	private ListView mainListView;
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	private MyWishCommentAdapter mWishCommentAdapter;
	private Handler handler;
	private PullToRefreshListView wishListView;
	private int uid;
	/**
	 * Static, so every Fragment1 instance shares it; it is true between onPause and onResume and
	 * blocks footer rebuilds and the delayed refresh's dialog.
	 */
	public static boolean isExit = false;
	/**
	 * Last page fetched, 1-based; maxpage starts at 1, so a load-more before any response finds no
	 * next page.
	 */
	private int page = 1;
	private int perpage = 10;
	private int maxpage = 1;
	private RelativeLayout loadingFooter;
	/**
	 * Tracks whether loadingFooter is attached to mainListView, so it is never added twice.
	 */
	private boolean hasFooter;
	/**
	 * Set only by onResume; until then a first-page response whose result is not 1 leaves the
	 * dialog open.
	 */
	private boolean flag = false;
	private boolean isLoadingMore = false;
	private TextView chongxinjiazaitv;
	private boolean isLodingSuccess = false;
	Dialog dialog = null;
	private LinearLayout wanglobutongll,nodatall;
	/**
	 * Gates refresh(); set by onResume and by an item click.
	 */
	private boolean ischushihua = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 选择要使用的Layout
		return inflateAndSetupView(inflater, container, savedInstanceState, R.layout.fragment1);
	}
	
	/**
	 * 填充view
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @param layoutResourceId 想要实例化的layout
	 * @return 最终返回的view
	 */
	 private View inflateAndSetupView(
	            LayoutInflater inflater, 
	            ViewGroup container,
	            Bundle savedInstanceState,
	            int layoutResourceId) {

    	View layout = inflater.inflate(layoutResourceId, container, false);
    	return layout;
    }
	
	
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	 super.onActivityCreated(savedInstanceState);
	
		 wanglobutongll = (LinearLayout) getView().findViewById(R.id.wanglobutongll);
		 nodatall = (LinearLayout) getView().findViewById(R.id.nodatall);
		 // The dialog is created once per instance and reused when the view is recreated.
		 if (dialog==null) {
				dialog = AlertDialog.createLoadingDialog(getActivity(), "正在努力加载...", true);
				dialog.show();
			}else {
				dialog.show();
				Log.i("Fragment1", "dialog.show()11");
			}
		 // findViews must run first, because initListView and the loads use wishListView,
		 // loadingFooter and dialog.
		 findViews();
		 initListView();
	 };

	private void findViews() {
		// Bound to the main looper so the delayed reload in loadNews runs on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		
		
		// Defaults to 0 when no user id is saved.
		uid = SharedPreferencesUtils.getIntPreference(getActivity(),
				"sp_root_user", "sp_user_uid",
				0);
		
		mWishCommentAdapter = new MyWishCommentAdapter(getActivity());
		wishListView = (PullToRefreshListView) getView().findViewById(R.id.wishListView);
		mainListView = wishListView.getRefreshableView();
		mainListView.setFadingEdgeLength(0);
		// 增加底部显示footer
		loadingFooter = ViewTools.getMoreFooterView(getActivity(),
				2, loadingFooter);
		// The footer is attached at once and hasFooter records it; later responses remove or
		// re-add it.
		mainListView.addFooterView(loadingFooter);
		hasFooter = true;
		
		chongxinjiazaitv = (TextView) getView().findViewById(R.id.chongxinjiazaitv);
		// Retry: only with a network does it hide the error panel, show the dialog and reload page
		// one; otherwise it shows a toast.
		chongxinjiazaitv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean networkConnected = NetUtils.hasNetwork(getActivity());
				if (networkConnected) {
					wanglobutongll.setVisibility(View.GONE);
					dialog.show();
					Log.i("Fragment1", "dialog.show()12");
					String ctype = SharedPreferencesUtils.getStringPreference(
							getActivity(), "pinglun",
							"type", "1");
					listViewLoadData(ctype);
				} else {
					Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		loadingFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests more only while pages remain; onLoadMore repeats this check.
				if (page<maxpage) {
					String ctype = SharedPreferencesUtils.getStringPreference(
							getActivity(), "pinglun",
							"type", "1");
					onLoadMore(ctype);
				}
			}
		});
		
	}

	private void initListView() {
		setListViewListener();
		// Without a network the dialog closes and the network-error panel replaces the no-data
		// panel.
		boolean networkConnected = NetUtils.hasNetwork(getActivity());
		if (networkConnected) {
			String ctype = SharedPreferencesUtils.getStringPreference(getActivity(), "pinglun", "type", "1");
			listViewLoadData(ctype);
		}else {
			dialog.dismiss();
			nodatall.setVisibility(View.GONE);
			wanglobutongll.setVisibility(View.VISIBLE);
		}
	}
	
	 public void setListViewListener() {
		// Both refresh listeners registered here send a pull-down to loadNews; pull-up calls
		// loadOlds, which does nothing.
		wishListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 新闻列表下拉刷新
						String ctyp = SharedPreferencesUtils.getStringPreference(getActivity(), "pinglun", "type", "1");
						loadNews(ctyp);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadOlds();
					}
				});
		
		        // 下拉刷新监听器
		        wishListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

		            @Override
		            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		            	String ctype = SharedPreferencesUtils.getStringPreference(
								getActivity(), "pinglun",
								"type", "1");
		                loadNews(ctype);
		            }
		        });

		        // 滑动到底部监听器
		        wishListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

		            @Override
		            public void onLastItemVisible() {
		            	String ctype = SharedPreferencesUtils.getStringPreference(
								getActivity(), "pinglun",
								"type", "1");
		                onLoadMore(ctype);
		                
		            }
		        });
		        
		        
		        wishListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						try {
							Intent intent = new Intent(getActivity(), ReviewWishActivity.class);
							// The click position runs one ahead of datas, so position 1 reads
							// datas.get(0).
							intent.putExtra("wishid", datas.get(position-1).getInt("id"));
							intent.putExtra("catname",	datas.get(position-1).getString("catname"));
							intent.putExtra("ttname", datas.get(position-1).getString("ttname"));
							intent.putExtra("username",datas.get(position-1).getString("username"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Set after a click so that refresh() reloads the list when called later.
						ischushihua = true;

					}
				});

		    }
	 
	 
	 
	 /**
	  * 已初始化时重新加载列表
	  */
	 public  void refresh(){
		 // Does nothing until onResume or an item click has set ischushihua.
		 if (ischushihua) {
				wanglobutongll.setVisibility(View.GONE);
				dialog.show();
				Log.i("Fragment1", "dialog.show()13");
				String ctype = SharedPreferencesUtils.getStringPreference(
						getActivity(), "pinglun",
						"type", "1");
				listViewLoadData(ctype);
		}
	 }
	 
	 public void listViewLoadData(String ctype){
		 // Resetting to 1 makes a later onLoadMore ask for page 2.
		 page = 1;
			JSONObject params = new JSONObject();
			try {
				params.put("uid", uid);
				params.put("page", page);
				params.put("perpage", perpage);
				params.put("type", ctype);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestDataService requestDataService = new RequestDataService(
					getActivity(), new BaseRequestAsyncTask.RequestServerListener() {

						@Override
						public void onRequestServerEnd(Object result) {
							// A null result is treated as a network failure: the dialog closes and
							// the error panel shows.
							if (result != null) {
								try {
									JSONObject resultObj = new JSONObject(
											result.toString());
									if (resultObj.has("result")) {
										int resultCode = resultObj.getInt("result");
										if (resultCode == 1) {
											if (resultObj.has("list")) {
												// A first-page load replaces datas outright, so a
												// pull-down refresh drops every page added by
												// onLoadMore. When the list is missing, the
												// adapter keeps its old rows and the dialog stays
												// open.
												datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
												// A null or empty list becomes a fresh empty list
												// and shows the no-data panel.
												if (datas != null && datas.size()>0) {
													mWishCommentAdapter.setData(datas);
													wishListView.setAdapter(mWishCommentAdapter);
													dialog.dismiss();
													nodatall.setVisibility(View.GONE);
													if (!isLodingSuccess) {
														isLodingSuccess = true;
													}
														if (!isExit) {
															ViewTools.getMoreFooterView(
																	getActivity(), 2,
																	loadingFooter);
														}
												} else {
													datas = new ArrayList<JSONObject>();
													mWishCommentAdapter.setData(datas);
													wishListView.setAdapter(mWishCommentAdapter);
													dialog.dismiss();
													nodatall.setVisibility(View.VISIBLE);
												}
											}
											if (resultObj.has("rows")) {
												int rows = resultObj.getInt("rows");
												// Ceiling division: rows 25 with perpage 10 gives
												// 25/10+1 = 3; rows 20 gives exactly 2.
												maxpage = (rows%perpage == 0)
														? (rows/perpage) : (rows/perpage+1);
												
												// One page or less needs no footer; otherwise the
												// footer is re-added only if removed earlier and the
												// fragment is not paused.
												if (rows <= perpage) {
													mainListView
															.removeFooterView(loadingFooter);
													hasFooter = false;
												} else if (!hasFooter) {
													if (!isExit) {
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

										}else if(flag){
											dialog.dismiss();
											nodatall.setVisibility(View.VISIBLE);
										}
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}else {
								dialog.dismiss();
								wanglobutongll.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onRequestServerBegin() {
						}
					});
			requestDataService.setParams("http://api.wishapp.example/app-mywishcomment.html", false, -1).execute(
					params);
		 
	 }
	    
	    

	    // 下拉刷新数据
	    private void loadNews(final String ctype) {
	      // Waits one second, then stopRefresh ends the pull animation before the page-one request
	      // is sent.
	      handler.postDelayed(new Runnable() {

	        @Override
	        public void run() {
	        	// The dialog is not shown while the fragment is paused, though the reload still
	        	// runs.
	        	if (!isExit) {
	        		dialog.show();
				}
	        	Log.i("Fragment1", "dialog.show()14");
	        	stopRefresh();
	        	listViewLoadData(ctype);
	          
	        }
	      }, 1000);
	    }

	    private void loadOlds() {
	    }
	
	    private void onLoadMore(final String ctype){
	    	// page advances only when a more-request succeeds, and only one such request runs
	    	// at a time. Only listViewLoadData resets it to 1.
	    	if (isLoadingMore) {
	    		return;
	    	}
	    	// page is not touched here, so a failed request retries the same page next time.
	    	final int nextPage = page + 1;
	    	// Past the last page the footer is switched to mode 3 and no request is sent.
	    	if (nextPage > maxpage) {
	    		ViewTools
				.getMoreFooterView(getActivity(),
						3, loadingFooter);
			} else {
	    		
	    	
	    		JSONObject params = new JSONObject();
	        	try {
	        		params.put("uid", uid);
	        		params.put("page", nextPage);
	        		params.put("perpage", perpage);
	        		params.put("type", ctype);
	        	} catch (JSONException e) {
	        		e.printStackTrace();
	        	}
	        	isLoadingMore = true;
	        	RequestDataService requestDataService = new RequestDataService(getActivity(), new BaseRequestAsyncTask.RequestServerListener() {
	    
	    			@Override
	    			public void onRequestServerEnd(Object result) {
	    				// Cleared first, so any response, including null or failure, allows
	    				// another attempt.
	    				isLoadingMore = false;
	    				if (result != null) {
	    					try {
	    						JSONObject resultObj = new JSONObject(result.toString());
	    						if (resultObj.has("result")) {
	    							int resultCode = resultObj.getInt("result");
	    							if (resultCode == 1) {
	    								// Advances on any result of 1, even when "list" is absent.
	    								page = nextPage;
	    								if (resultObj.has("list")) {
	    									ArrayList<JSONObject> moreDatas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
	    									if (moreDatas != null && moreDatas.size()>0) {
	    										datas.addAll(moreDatas);
	    										mWishCommentAdapter.setData(datas);
	    										mWishCommentAdapter.notifyDataSetChanged();
	    									}
	    								}
	    								if (resultObj.has("rows")) {
	    									int rows = resultObj.getInt("rows");
	    									maxpage = (rows%perpage == 0)
	    											? (rows/perpage) : (rows/perpage+1);
	    									// With rows 25, maxpage is 3; after page 3 arrives, a
	    									// toast shows and the footer is removed.
	    									// listViewLoadData re-adds it if a new load has more
	    									// than one page.
	    									if (page == maxpage) {
	    										ViewTools.showShortToast(getActivity(), "数据加载完毕");
	    										mainListView
	    												.removeFooterView(loadingFooter);
	    										hasFooter = false;
	    									}
	    									
	    								}
	    								
	    							}else {
	    								Toast.makeText(getActivity(), "没有找到数据", Toast.LENGTH_SHORT).show();
	    							}
	    						}
	    					} catch (JSONException e) {
	    						e.printStackTrace();
	    					}
	    					
	    				}
	    			}
	    
	    			@Override
	    			public void onRequestServerBegin() {
	    				// The footer switches to mode 1 as the request begins.
	    				ViewTools.getMoreFooterView(getActivity(),
	    						1, loadingFooter);
	    			}
	    		});
	        	requestDataService.setParams("http://api.wishapp.example/app-mywishcomment.html", false, -1).execute(
	    				params);
	    	}
	    }
	    
	    protected void stopRefresh() {
	      // Hides the pull-to-refresh indicator.
	      wishListView.onRefreshComplete();
	    }

	
	@Override
	public void onResume() {
		// Marks the fragment as resumed: it enables the no-data path, lets refresh() reload and
		// clears isExit.
		flag = true;
		Log.i("onResume1", "onResume1");
		ischushihua = true;
	    isExit = false;
	    
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Raised before pausing, so pending callbacks skip footer and dialog updates.
		isExit = true;
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
