/*
 * Shows a paged, pull-to-refresh list of wish comments fetched from a remote endpoint for the user
 * id kept in preferences, filtered by the "type" string stored under the "pinglun" preferences.
 * onActivityCreated shows a loading dialog, wires the views in findViews, then initListView either
 * requests page 1 or shows the network-error panel. listViewLoadData replaces the backing list
 * with page 1 and derives maxpage from the server's "rows" count, while onLoadMore appends later
 * pages to that same list. A footer view is attached or detached to mark whether more pages
 * remain. isExit is static, so every instance shares it; pause and destroy set it and resume
 * clears it, and while it is set the dialog and footer are left alone.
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

/**
 * Description: 心愿评论
 * 
 */
public class Fragment2 extends Fragment {
	private final static String tag = "Fragment2";
	private PullToRefreshListView wishListView;
	private MyWishCommentAdapter mWishCommentAdapter;
	private Handler handler;
	/**
	 * Backing list for the adapter and for item clicks; page-1 loads replace it wholesale, later
	 * pages are appended to it.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> tatldatas = new ArrayList<JSONObject>();
	private int page = 1; // 请求的页码数
	private int uid = 0;
	private int perpage = 10;
	/**
	 * Starts at 1, so a load-more attempt before any response pushes page to 2 and stops without a
	 * request.
	 */
	private int maxpage = 1;
	/**
	 * Tracks whether loadingFooter is attached to the list, so it is never added twice.
	 */
	private boolean hasFooter;
	private ListView mainListView;
	private RelativeLayout loadingFooter;
	public static boolean isExit = false;
	/**
	 * Set in onResume; a non-success result shows the "no data" panel only once this is true.
	 */
	private boolean flag = false; // 加载网络标志
	private TextView chongxinjiazaitv;
	private LinearLayout nodatall,wanglobutongll;
	private boolean isLodingSuccess=false;
	Dialog dialog=null;
	/**
	 * refresh() reloads only when this is true; both setListViewListener and onResume set it.
	 */
	private boolean ischushihua=false;
	
	 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateAndSetupView(inflater, container, savedInstanceState, 
				R.layout.fragment2);
	}

	private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
			int layoutResourceId) {
		View layout = inflater.inflate(layoutResourceId, container, false);
	    return  layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog must exist before initListView, because its no-network branch and the request
		// callbacks dismiss it.
		dialog = AlertDialog.createLoadingDialog(getActivity(), "正在努力加载...", true);
		dialog.show();
		Log.i(tag, "dialog.show()21");
		findViews();
		initListView();
	}
	
	private void findViews() {
		// Bound to the main looper so the delayed runnable in loadNews touches views on the UI
		// thread.
		handler = new Handler(Looper.getMainLooper());
		// Falls back to 0 when no uid is stored; this value is sent as "uid" in every request.
		uid = SharedPreferencesUtils.getIntPreference(getActivity(),
				"sp_root_user",
				"sp_user_uid", 0);
		mWishCommentAdapter = new MyWishCommentAdapter(getActivity());
		wishListView = (PullToRefreshListView) getView().findViewById(R.id.wishListView);
		mainListView = wishListView.getRefreshableView();
        mainListView.setFadingEdgeLength(0); //原先item上下的黑边没了，更完美了。
		// ViewTools.getMoreFooterView takes a mode number: this file passes 1 when a page request
		// begins, 3 when page runs past maxpage, and 2 in the other cases.
		loadingFooter = ViewTools.getMoreFooterView(getActivity(), 2, loadingFooter);
		mainListView.addFooterView(loadingFooter);
        hasFooter = true;
        loadingFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Footer clicks load only while another page remains; onLoadMore increments page
				// before requesting.
				if(page < maxpage) {
					String ctype = SharedPreferencesUtils.getStringPreference(getActivity(), "pinglun", "type", "1");
					onLoadMore(ctype);
				}
			}
		});
		
		chongxinjiazaitv = (TextView) getView().findViewById(R.id.chongxinjiazaitv);
		wanglobutongll = (LinearLayout) getView().findViewById(R.id.wanglobutongll);
		nodatall = (LinearLayout) getView().findViewById(R.id.nodatall);
	}
	
	private void initListView() {
		setListViewListener();
		// Without a network the request is skipped: the dialog is closed and the error panel
		// replaces the empty panel.
		if(NetUtils.hasNetwork(getActivity())){
			String ctype = SharedPreferencesUtils.getStringPreference(getActivity(), "pinglun", "type", "1");
			listViewLoadData(ctype);
		}else{
			dialog.dismiss();
			nodatall.setVisibility(View.GONE);
			wanglobutongll.setVisibility(View.VISIBLE);
	    }
	}

	/**
	 * 设置ListView的监听器设置
	 * */
	private void setListViewListener() {
		// 下拉刷新时的监听器
		wishListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String ctype = SharedPreferencesUtils.getStringPreference(getActivity(), "pinglun", "type", "1");
				loadNews(ctype);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadOlds();
			}
		});
		
		// Both refresh listener registrations route a pull-down to loadNews with the currently
		// stored type.
		wishListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String ctype = SharedPreferencesUtils.getStringPreference(getActivity(), "pinglun", "type", "1");
				loadNews(ctype);
			}
		});
		
		// No page check here; onLoadMore itself stops once page exceeds maxpage.
		wishListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				String ctype = SharedPreferencesUtils.getStringPreference(getActivity(), "pinglun", "type", "1");
				onLoadMore(ctype);
			}
		});	
		
		// 点击列表项目时的监听器
		wishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				try {
					Intent intent = new Intent(getActivity(),ReviewWishActivity.class);
					// Item positions are taken as one ahead of indexes in datas, so position 1
					// reads datas.get(0).
					intent.putExtra("wishid", datas.get(position - 1).getInt("id"));
					intent.putExtra("catname", datas.get(position - 1).getString("catname"));
					intent.putExtra("ttname", datas.get(position - 1).getString("ttname"));
					intent.putExtra("username", datas.get(position - 1).getString("username"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		// 网络请求错误时，点击重新加载
		chongxinjiazaitv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Retry hides the error panel and reshows the dialog before reloading page 1.
            	if(NetUtils.hasNetwork(getActivity())){
            		wanglobutongll.setVisibility(View.GONE);
            		dialog.show();
            		Log.i(tag, "dialog.show()22");
            		String ctype = SharedPreferencesUtils.getStringPreference(getActivity(), "pinglun", "type", "1");
	        		listViewLoadData(ctype);
	        	}else{
	        		Toast.makeText(getActivity(),  "请检查网络连接", 0).show();
	        	}
            }
        });
		ischushihua=true;
	}
	/**
	 * 
	 * description:Fragment页面刷新
	 */
	public void refresh(){
		// Skips the reload until the views and listeners exist, since the body touches
		// wanglobutongll.
		if(ischushihua){
			wanglobutongll.setVisibility(View.GONE);
    		String ctype = SharedPreferencesUtils.getStringPreference(getActivity(), "pinglun", "type", "1");
    		listViewLoadData(ctype);
    	}
	}
	/**
	 * 加载数据
	 */
	public void listViewLoadData(String ctype){
		// Resetting to page 1 makes the next onLoadMore request page 2.
		page = 1;
		JSONObject params = new JSONObject();
		try {
			params.put("uid", uid);
			params.put("page", page);
			params.put("perpage", perpage);
			params.put("stype", 1);
			params.put("type", ctype);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new RequestDataService(getActivity(), new BaseRequestAsyncTask.RequestServerListener() {
			public void onRequestServerEnd(Object result) {
				// A null result is treated as a failed request and shows the network-error panel.
				if(result != null){
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if(resultObj.has("result")) {
							int resultCode = resultObj.getInt("result");
							if(resultCode == 1) {
								if(resultObj.has("list")) {
									// If the returned list is empty, the adapter keeps its old
									// rows and the dialog is not dismissed in this branch.
									datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
									if(datas != null && datas.size() > 0) {
										mWishCommentAdapter.setData(datas);
										wishListView.setAdapter(mWishCommentAdapter);
										dialog.dismiss();
										nodatall.setVisibility(View.GONE);
										if(isLodingSuccess==false){
											isLodingSuccess=true;
										}
										if(isExit==false){
											ViewTools.getMoreFooterView(getActivity(), 2, loadingFooter);
										}
									}
								}
								if(resultObj.has("rows")) {
									int rows = resultObj.getInt("rows");
									// Ceiling division, for example rows 25 with perpage 10 gives
									// 25 % 10 = 5, so 2 + 1 = 3 pages, while rows 20 gives exactly
									// 2.
									maxpage = rows % perpage == 0 ? (rows / perpage) : (rows / perpage + 1);
									// A single page needs no footer. With more rows, the footer is
									// re-attached only if it was removed earlier and the fragment
									// is not exiting.
									if(rows <= perpage) {
										mainListView.removeFooterView(loadingFooter);
										hasFooter = false;
									} else {
										if(hasFooter == false && isExit==false) {
											loadingFooter = ViewTools.getMoreFooterView(getActivity(), 2, loadingFooter);
											mainListView.addFooterView(loadingFooter);
											hasFooter = true;
										}
									}
								}
							}else{
							  // A result code other than 1 shows the empty panel only after
							  // onResume has run.
							  if(flag){
								  dialog.dismiss();
								  nodatall.setVisibility(View.VISIBLE);
							  }
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					dialog.dismiss();
					wanglobutongll.setVisibility(View.VISIBLE);
				}
			};
			public void onRequestServerBegin() {
				
			};
		}).setParams("http://www.wishsite.example/app-mywishcomment.html", false, -1).execute(params);
	}

	/**
	 * 下拉刷新加载最新数据
	 */
	private void loadNews(final String ctype) {
		// Waits one second, then ends the pull indicator and reloads page 1. The dialog is skipped
		// if the fragment has since paused.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isExit==false){
					dialog.show();
				}
				Log.i(tag, "dialog.show()23");
				stopRefresh();
				listViewLoadData(ctype);
			}
		}, 1000);
	}

	/**
	 * 上拉刷新加载更多的数据
	 */
	private void loadOlds() {
	}
	
	 //停止刷新
	protected void stopRefresh() {
		((PullToRefreshBase<ListView>) wishListView).onRefreshComplete();
	}
	
	 /**
     * 加载更多评论
     */
	private void onLoadMore(final String ctype) {
		// page is advanced before the check. With maxpage 3 and page 3, it becomes 4, the footer
		// switches to mode 3, and no request is sent.
		this.page++;
		if(this.page > this.maxpage) {
			ViewTools.getMoreFooterView(getActivity(), 3, loadingFooter);
		} else {
			JSONObject params = new JSONObject();
			try {
				params.put("uid", uid);
				params.put("page", page);
				params.put("perpage", perpage);
				params.put("stype", 1);
				params.put("type", ctype);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			new RequestDataService(getActivity(), new BaseRequestAsyncTask.RequestServerListener() {
				public void onRequestServerEnd(Object result) {
					try {
						if(result != null){
							JSONObject resultObj = new JSONObject(result.toString());
							if(resultObj.has("result")) {
								int resultCode = resultObj.getInt("result");
								if(resultCode == 1) {
									if(resultObj.has("list")) {
										ArrayList<JSONObject> moreDatas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
										if(moreDatas != null && moreDatas.size() > 0) {
											// New rows are appended to the same list that item
											// clicks index into, so positions stay aligned with
											// the adapter.
											datas.addAll(moreDatas);
											mWishCommentAdapter.setData(datas);
											mWishCommentAdapter.notifyDataSetChanged();
										}
									}
									if(resultObj.has("rows")) {
										int rows = resultObj.getInt("rows");
										maxpage = rows % perpage == 0 ? (rows / perpage) : (rows / perpage + 1);
										// Reaching the last page, for example page 3 of maxpage 3,
										// shows the completion toast and detaches the footer.
										if(page==maxpage) {
											ViewTools.showShortToast(getActivity(), "数据加载完毕");
											mainListView.removeFooterView(loadingFooter);
											hasFooter = false;
										}
									}
								}
							}
						} else {
							// Rolling page back after a failed request makes the next attempt ask
							// for the same page again.
							page--;
							ViewTools.getMoreFooterView(getActivity(), 2, loadingFooter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				};
				public void onRequestServerBegin() {
					// Switches the footer to mode 1 while the page request is in flight.
					ViewTools.getMoreFooterView(getActivity(), 1, loadingFooter);
				};
			}).setParams("http://www.wishsite.example/app-mywishcomment.html", false, -1).execute(params);
		}
	}
	 
	/*
	 * 页面回到前台时被调用
	 */
	public void onResume() {
		// Resuming enables the empty-panel display, re-allows refresh() and clears the shared exit
		// flag.
		flag = true;
		Log.i("onResume2", "onResume2");
		ischushihua=true;
		isExit=false;
		super.onResume();
	};
	
	public void onPause() {
        // Set so a pending loadNews runnable and load callbacks skip showing the dialog and
        // re-adding the footer.
        isExit = true;
        super.onPause();
	};
	
	public void onDestroy() {
        isExit = true;
        super.onDestroy();
    };
}
