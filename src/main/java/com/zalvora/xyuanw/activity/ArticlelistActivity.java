/*
 * Displays one category's articles, named by the title and catid intent extras, as a list fetched
 * eight at a time and opened in RegistrationAgreementActivity on tap. onRefreshData loads page 1
 * and replaces datas. onLoadMore runs when the last row shows or the footer is tapped; it requests
 * page + 1 and appends the result. Both recompute maxpage from the server's rows count, and page
 * advances only after a non-empty page arrives. initData runs from BaseActivity.onCreate and again
 * from every onResume, so the first display issues two page-1 requests.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.ArticleListAdapter;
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

public class ArticlelistActivity extends BaseActivity {
    private Button backBtn;
    private TextView centerTitle;
    private RelativeLayout reloadRL;// 出错时加载
    private RelativeLayout loaddingRL;// 加载中
    private ListView mainListView;// 列表
    private PullToRefreshListView articleListView;// 可下拉刷新的ListView
    private ArticleListAdapter ArticleListAdapter;// 适配器
    private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();// ListView的数据源
    /**
     * The last page successfully shown. Each refresh resets it to 1, and onLoadMore advances it
     * only after a non-empty reply.
     */
    private int page = 1;// 请求数据WEB是第几页
    private int perpage = 8;// 请求数据WEB是一页请求的数据量，目前定一页8个
    /**
     * Total page count derived from the server's rows. It starts at 1, so no load-more request is
     * sent before the first reply arrives.
     */
    private int maxpage = 1;
    private String title;
    private String catid;
    private RelativeLayout loadingFooter;// 正在加载中的底部View

    @Override
    void initView() {
        setContentView(R.layout.activity_articlelist);
        backBtn = (Button) findViewById(R.id.back);
        centerTitle = (TextView) findViewById(R.id.centerTitle);
        reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
        loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
        articleListView = (PullToRefreshListView) findViewById(R.id.articleListView);
        mainListView = articleListView.getRefreshableView();
        mainListView.setFadingEdgeLength(0);
        // loadingFooter is still null here. The view returned for state 2 is kept and passed back
        // in later calls that change the footer's state.
        loadingFooter = ViewTools.getMoreFooterView(context, 2, loadingFooter);
        mainListView.addFooterView(loadingFooter);
    }

    @Override
    void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        catid = intent.getStringExtra("catid");
        centerTitle.setText(title);

        ArticleListAdapter = new ArticleListAdapter(context);
        // A catid of "0" skips the request and shows the reload panel directly. A missing extra
        // (null) still sends a request.
        if (!"0".equals(catid)) {
            onRefreshData();
        } else {
            reloadRL.setVisibility(View.VISIBLE);
            loaddingRL.setVisibility(View.GONE);
        }
    }

    /**
     * 下拉刷新
     */
    private void onRefreshData() {
        // 每次刷新出第一页
        page = 1;
        JSONObject params = new JSONObject();
        try {
            params.put("catid", catid);
            params.put("page", page);
            params.put("perpage", perpage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
            @Override
            public void onRequestServerEnd(Object result) {
                // Ends the pull-down animation first, so it stops whether or not the reply parses.
                articleListView.onRefreshComplete();
                loaddingRL.setVisibility(View.GONE);
                // Every failure path below ends with the reload panel shown: a null reply, a
                // missing or non-1 result, a missing or empty list, or a JSON error.
                if (result != null) {
                    try {
                        JSONObject resultObj = new JSONObject(result.toString());
                        if (resultObj.has("result")) {
                            if (resultObj.getInt("result") == 1) {
                                if (resultObj.has("list")) {
                                    // Replaces the whole data set, so a refresh drops any pages
                                    // that onLoadMore appended.
                                    datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
                                    if (datas != null && datas.size() > 0) {
                                        ArticleListAdapter.setData(datas);
                                        // Re-setting the adapter rebinds the list to the freshly
                                        // loaded first page.
                                        mainListView.setAdapter(ArticleListAdapter);
                                    } else {
                                        reloadRL.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    reloadRL.setVisibility(View.VISIBLE);
                                }
                                if (resultObj.has("rows")) {
                                    int rows = resultObj.getInt("rows");
                                    // Rounds up. With perpage 8, rows 17 gives 17 / 8 + 1 = 3
                                    // pages, rows 16 gives 2, and rows 0 gives 0. Without rows,
                                    // maxpage keeps its previous value.
                                    maxpage = rows % perpage == 0 ? rows / perpage : rows / perpage + 1;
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
        }).setParams("http://www.app.example/app-articlelist.html", false, -1).execute(params);
    }

    /**
     * 当滑动到底部时加载更多
     */
    private void onLoadMore() {
        // 判断如果是最后一页则不必再请求了
        final int nextPage = page + 1;
        // Sends nothing once page reaches maxpage. For example, with maxpage 3 and page 3,
        // nextPage 4 fails this test and the footer keeps its current state.
        if (nextPage <= maxpage) {
            // 上拉加载
            JSONObject params = new JSONObject();
            try {
                params.put("catid", catid);
                params.put("page", nextPage);
                params.put("perpage", perpage);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
                @Override
                public void onRequestServerEnd(Object result) {
                    // Puts the footer back to state 2 before parsing, so it leaves the loading
                    // state even when the reply is null or malformed.
                    noMoreDatas();
                    try {
                        if (result != null) {

                            JSONObject resultObj = new JSONObject(result.toString());
                            if (resultObj.has("result")) {
                                if (resultObj.getInt("result") == 1) {
                                    if (resultObj.has("list")) {
                                        ArrayList<JSONObject> moreDatas = DataUtils.jsonArrayToJSONList(resultObj
                                                .getString("list"));
                                        // Appends only if page still equals the page this request
                                        // followed. If two requests for the same nextPage both
                                        // return, the first sets page to nextPage and the second
                                        // is discarded instead of duplicating rows.
                                        if (moreDatas != null && moreDatas.size() > 0 && page == nextPage - 1) {
                                            page = nextPage;
                                            datas.addAll(moreDatas);
                                            ArticleListAdapter.setData(datas);
                                            ArticleListAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    if (resultObj.has("rows")) {
                                        int rows = resultObj.getInt("rows");
                                        maxpage = rows % perpage == 0 ? rows / perpage : rows / perpage + 1;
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
                    // 正在加载...
                    ViewTools.getMoreFooterView(context, 1, loadingFooter);
                }
            }).setParams("http://www.app.example/app-articlelist.html", false, -1).execute(params);

        }
    }

    @Override
    void setLinstener() {
        backBtn.setOnClickListener(this);
        articleListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch of the list. Returning false leaves the event to the list,
                // so scrolling and pull-down still work.
                articleListView.getLoadingLayoutProxy().setLastUpdatedLabel("正在努力为您刷新数据！");
                return false;
            }
        });

        articleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefreshData();
            }
        });

        articleListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                onLoadMore();
            }
        });

        loadingFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the last page, tapping the footer shows a toast instead of sending a request.
                if (page >= maxpage) {
                    ViewTools.showLongToast(context, "没有更多数据啦");
                } else {
                    onLoadMore();
                }

            }
        });

        articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(ArticlelistActivity.this, RegistrationAgreementActivity.class);
                    // Positions are offset by one for the header row at position 0 of the
                    // refreshable list. For example, the first article arrives as position 1 and
                    // reads datas.get(0).
                    intent.putExtra("title", datas.get(position - 1).getString("name"));
                    intent.putExtra("url", "http://www.app.example/phone.php?view=articleshow-id-"
                            + datas.get(position - 1).getInt("id") + "-catid-"
                            + datas.get(position - 1).getInt("catid"));
                    startActivity(intent);
                } catch (Exception e) {
                    // Missing JSON keys or a position outside datas end up here. The tap is only
                    // logged and otherwise ignored.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every return to this screen.
        initData();
        // Clears the static MainActivity.isHint flag each time this screen comes to the
        // foreground.
        MainActivity.isHint = false;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reloadRL:
            // Restarts from page 1 when a click on the reload panel reaches this handler.
            onRefreshData();
            break;
        case R.id.back:
            finish();
            break;

        default:
            break;
        }
    }

    private void noMoreDatas() {
        ViewTools.getMoreFooterView(context, 2, loadingFooter);
    }

}
