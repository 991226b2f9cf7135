/*
 * Lists the current user's records fetched from a server page by page, perpage (10) rows at a
 * time, in a pull-to-refresh list. onRefreshData loads page 1 and replaces the data. Pulling down
 * waits one second and then calls onRefreshData. onLoadMore appends the next page and is triggered
 * when the last item shows or when the footer is tapped. Both requests share page and maxpage,
 * with maxpage derived from the server's "rows" count. The footer is added or removed depending on
 * whether more pages remain. reloadRL is shown whenever page 1 fails, is empty or cannot be
 * requested because no user id is stored.
 */
package com.zalvora.xyuanw.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.MyFinanceListAdapter;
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

public class MyFinanceActivity extends BaseActivity{
	private Button backBtn;
	private RelativeLayout reloadRL;
	private RelativeLayout loadingFooter;
	private boolean hasFooter;	
	private PullToRefreshListView financeListView;
	private ListView mainListView;
	private Handler handler;
	private TextView centerTitle;
	private int uid;
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	Dialog dialog = null;
	/**
	 * page is the last page requested and maxpage the total computed from "rows". Both start at 1
	 * until a response arrives.
	 */
	private int page = 1;
	private int perpage = 10;
	private int maxpage = 1;
	private MyFinanceListAdapter mFinanceListAdapter;
	/**
	 * Set in onDestroy so that a page-1 response arriving afterwards does not re-add the footer.
	 */
	private boolean isExit;
	/**
	 * True while a load-more request is in flight. It blocks overlapping requests from repeated
	 * last-item callbacks.
	 */
	private boolean isLoadingMore;
	
	@Override
	void initView() {
		setContentView(R.layout.activity_myfinance);
		// Bound to the main looper so the delayed refresh in loadNews runs on the UI thread and
		// may touch views.
		handler = new Handler(Looper.getMainLooper());
		backBtn = (Button)findViewById(R.id.back);	
		centerTitle = (TextView)findViewById(R.id.centerTitle);		
		reloadRL = (RelativeLayout)findViewById(R.id.reloadRL);	
		dialog = AlertDialog.createLoadingDialog(context, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d...", true);
		dialog.show();
		financeListView = (PullToRefreshListView)findViewById(R.id.financeListView);
		mainListView = financeListView.getRefreshableView();
		mainListView.setFadingEdgeLength(0);	
		// The footer is attached up front and hasFooter records it. The page-1 response later
		// decides whether it stays.
		loadingFooter = ViewTools.getMoreFooterView(context,2,loadingFooter);
		mainListView.addFooterView(loadingFooter);
		hasFooter = true;
	}

	@Override
	void initData() {
		centerTitle.setText("\u8d22\u52a1\u8bb0\u5f55");
        mFinanceListAdapter = new MyFinanceListAdapter(context);	
		uid = SharedPreferencesUtils.getIntPreference(context,"sp_root_user","sp_user_uid",0);		
		// A stored uid of 0 means no user, so nothing is requested and the reload area is shown at
		// once.
		if(uid != 0){
			onRefreshData();
		}else{
			reloadRL.setVisibility(View.VISIBLE);
			if(dialog != null){
				dialog.dismiss();
			}
		}		
	}
	
    private void loadNews() {   
        //延迟一秒后重新加载
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {            	
        		if(dialog != null){
        			dialog.show();
        		}
            	financeListView.onRefreshComplete();
            	onRefreshData();
            }
        }, 1000);	
    }
    
    private void onRefreshData(){
    	// Any refresh restarts paging. Earlier appended pages are dropped when datas is replaced
    	// below.
    	page=1; 	
		JSONObject params = new JSONObject();
		try {
			params.put("uid", uid);
			params.put("page", page);
			params.put("perpage", perpage);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context,new BaseRequestAsyncTask.RequestServerListener(){
			@Override
			public void onRequestServerBegin() {
				reloadRL.setVisibility(View.GONE);
			}
			@Override
			public void onRequestServerEnd(Object result) {
				financeListView.onRefreshComplete();
				if(dialog != null){
					dialog.dismiss();
				}
				try {
					if(result != null){
						JSONObject resultObj = new JSONObject(result.toString());
						if(resultObj.has("result")){
							int resultCode = resultObj.getInt("result");
							if(resultCode == 1){ 
								if(resultObj.has("list")){
									// Replaces datas outright, and the adapter is set again on the
									// list.
									datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));	
									if(datas != null && datas.size() > 0){
										mFinanceListAdapter.setData(datas);
										mainListView.setAdapter(mFinanceListAdapter);
									}else{
										reloadRL.setVisibility(View.VISIBLE);
									}
								}else{	
									reloadRL.setVisibility(View.VISIBLE);									
								}
								if(resultObj.has("rows")){
									int rows = resultObj.getInt("rows");
									// Ceiling division. For example, rows 25 gives 25 / 10 + 1 =
									// 3, rows 20 gives 2 and rows 0 gives 0.
									maxpage = rows % perpage == 0 ? rows /perpage : rows /perpage + 1;	
									// One page or less means nothing more to load, so the footer
									// is removed. Otherwise it is re-added only if an earlier
									// refresh removed it.
									if(rows <= perpage){
										mainListView.removeFooterView(loadingFooter);
										hasFooter = false;
									}else{
										if(!hasFooter && !isExit){
											loadingFooter = ViewTools.getMoreFooterView(context,2,loadingFooter);
											mainListView.addFooterView(loadingFooter);
											hasFooter = true;
										}										
									}
								}
							}else{
								reloadRL.setVisibility(View.VISIBLE);	
							}
						}else{
							reloadRL.setVisibility(View.VISIBLE);	
						}						
					}else{
						reloadRL.setVisibility(View.VISIBLE);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
					reloadRL.setVisibility(View.VISIBLE);
				}return;
			}}).setParams("http://www.appserver.example/app-financelist.html", false, -1).execute(params);
    }
    
    private void onLoadMore(){
    	// Ignores calls while a previous load-more is pending.
    	if(isLoadingMore) return;
    	page++;       	
    	// page is advanced before the check. Past maxpage the footer only changes mode and no
    	// request is sent.
    	if(page > maxpage){    
    		ViewTools.getMoreFooterView(context,3,loadingFooter);
    		return;
    	}else{
    		JSONObject params = new JSONObject();
    		try {
    			params.put("uid", uid);
    			params.put("page", page);
    			params.put("perpage", perpage);    			
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		isLoadingMore = true;
    		new RequestDataService(context,new BaseRequestAsyncTask.RequestServerListener(){
    			@Override
    			public void onRequestServerBegin() {
    		    	ViewTools.getMoreFooterView(context,1,loadingFooter);    		
    			}
    			@Override
    			public void onRequestServerEnd(Object result) {
    				isLoadingMore = false;
    				boolean loaded = false;
    				// Runs at every load-more completion, success or not, to return the footer to
    				// the mode set in initView.
    				noMoreDatas();
    				try {
    					if(result != null){
    						JSONObject resultObj = new JSONObject(result.toString());
    						if(resultObj.has("result")){
    							int resultCode = resultObj.getInt("result");
    							if(resultCode == 1){
    								// Set as soon as the server reports result 1, even if "list"
    								// is missing or empty.
    								loaded = true;
    								if(resultObj.has("list")){
    									ArrayList<JSONObject> moreDatas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));	
    									if(moreDatas != null && moreDatas.size() > 0){
    										// New rows are appended to the same list, and the
    										// adapter is told the data changed instead of being
    										// set again.
    										datas.addAll(moreDatas);
    										mFinanceListAdapter.setData(datas);
    										mFinanceListAdapter.notifyDataSetChanged();
    									}
    								}   
    	    						if(resultObj.has("rows")){        									
    	    							int rows = resultObj.getInt("rows");
    	    							maxpage = rows % perpage == 0 ? rows /perpage : rows /perpage + 1;	
    	    							// Reaching the last page shows a toast and drops the
    	    							// footer, so no further load-more can be triggered from
    	    							// it.
    	    							if (page == maxpage){
    	    								ViewTools.showShortToast(context, "\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");		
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
    				// On any failure the page counter is rolled back, so the next attempt requests
    				// the same page again.
    				if(!loaded){
    					page--;
    				}
    				return;
    			}}).setParams("http://www.appserver.example/app-financelist.html", false, -1).execute(params);		
    	}   
    }
    
	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);

		financeListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {  	
				// Returning false leaves the touch unconsumed, so the list's own scrolling and
				// pull handling still run.
				return false;
			}});	
		
		financeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNews();
			}
		});
		
		financeListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				onLoadMore();
			}});
		
		loadingFooter.setOnClickListener(new View.OnClickListener(){
			 @Override
			 public void onClick(View v) {
				// A tap at or past the last page shows a toast instead of requesting.
				if(page >= maxpage){
					ViewTools.showLongToast(context, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u5566");
				}else{
					onLoadMore();
				}        
			}});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
		// Every resume shows the dialog and calls initData again, which creates a new adapter and
		// reloads page 1.
		if(dialog != null){
			dialog.show();
		}
		initData();
	}
	@Override
	public void onPause() {
		super.onPause();
		if(dialog != null){
			dialog.dismiss();
		}
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadRL:
			onRefreshData();
			break;
		case R.id.back:		
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		isExit = true;
		super.onDestroy();
	}
	/**
	 * Puts the footer back into the same mode used when it was first created in initView.
	 */
	private void noMoreDatas(){
		ViewTools.getMoreFooterView(context,2,loadingFooter);
	}
}
