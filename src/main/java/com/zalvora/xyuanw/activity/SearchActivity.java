/*
 * Runs a keyword search over wishes. A history panel is filled from a separator-joined string kept
 * in SharedPreferences, and typing non-blank text swaps that panel for the results panel and
 * queries the search endpoint. startSearch is the common entry for every trigger: it can record
 * the keyword through saveKey, then calls searchWishes, which resets paging to page one and
 * replaces the result list. Later pages come from onLoadMore, which appends to the same datas list
 * and is bounded by the page and maxpage values from the last response. initData runs on each
 * resume, so history is reloaded before the user acts.
 */
package com.zalvora.xyuanw.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.SearchHistoryAdapter;
import com.zalvora.xyuanw.adapter.SearchResultAdapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.LogUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {
    private InputMethodManager imm; //输入法管理对象
    private Button back; //后退按钮
    private Button clearInputBtn; //清空文本内容按钮
    private EditText searchKeyEt; //输入关键词输入框
    private TextView searchBtn;  //确认搜索
    private ListView searchListView; //搜索历史记录
    private TextView clearHistoryBtn; //清空历史按钮
    /**
     * Filled by getHistory from the stored string and copied into searchHistorylists by
     * ArrayToList.
     */
    private String[] searchHistoryDatas; //搜索记录拆分后的数组集合
    private TextView emtyText; //历史记录没有内容时，显示提示的文本
    /**
     * Kept in its stored form, with every key wrapped by the {$#$} separator on both sides, e.g.
     * "{$#$}a{$#$}b{$#$}"; saveKey appends to it and checks it for duplicates.
     */
    private String searchHistoryString = ""; //从搜索数据中取出来的搜索记录
    private ArrayList<String> searchHistorylists; //搜索记录数据集合
    private SearchHistoryAdapter mSearchHistoryAdapter; //搜索记录适配器
    private TextView resultCount; //查询个数信息
    private RelativeLayout topRL; //上边栏相对布局容器
    private RelativeLayout searchHistoryListRL; //搜索记录容器
    private RelativeLayout searchResultRL; //容纳搜索结果的容器
    private PullToRefreshListView resultListView; //搜索结果List
    private RelativeLayout loadingFooter;//分页加载
    private RelativeLayout loaddingRL; //加载轮盘容器
    private RelativeLayout reloadRL;//进行重新加载容器
    private ListView mainListView;
    private SearchResultAdapter mSearchResultAdapter; //搜索结果适配器
    /**
     * Current result rows: searchWishes replaces the reference, onLoadMore appends to it, and item
     * clicks index into it.
     */
    private ArrayList<JSONObject> datas = new ArrayList<JSONObject>(); //搜索结果数据集合
    /**
     * Only compared against "ACTION_FROM_SEARCH" in the item click handler, to choose which id
     * field is sent on.
     */
    private String action = ""; //调用来源
    /**
     * Last focus state of searchKeyEt, read by the text watcher when it decides whether to show
     * the clear button.
     */
    private boolean hasFs;
    /**
     * Page last requested; it starts at 1 and every new search resets it to 1.
     */
    private int page = 1;
    /**
     * Rows per page, sent to the server and used to derive maxpage.
     */
    private int perpage = 4;
    /**
     * Page count derived from the last "rows" value; onLoadMore and the footer click stop once
     * page reaches it.
     */
    private int maxpage = 1;
    private ArrayList<ArrayList<JSONObject>> resultDatas = new ArrayList<ArrayList<JSONObject>>();

    @Override
    void initView() {
        setContentView(R.layout.activity_search);
        back = (Button) findViewById(R.id.back);
        clearInputBtn = (Button) findViewById(R.id.clearInputBtn);
        searchKeyEt = (EditText) findViewById(R.id.searchKeyEt);
        searchBtn = (TextView) findViewById(R.id.searchBtn);
        searchListView = (ListView) findViewById(R.id.searchListView);
        clearHistoryBtn = (TextView) findViewById(R.id.clearHistoryBtn);
        emtyText = (TextView) findViewById(R.id.emtyText);
        topRL = (RelativeLayout) findViewById(R.id.topRL);
        searchHistoryListRL = (RelativeLayout) findViewById(R.id.searchHistoryListRL);
        searchResultRL = (RelativeLayout) findViewById(R.id.searchResultRL);
        resultListView = (PullToRefreshListView) findViewById(R.id.resultListView);
        resultCount = (TextView) findViewById(R.id.resultCount);
        loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
        reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
        // The inner ListView of the pull-to-refresh widget carries the footer, the adapter and the
        // item clicks.
        mainListView = resultListView.getRefreshableView();
        mainListView.setFadingEdgeLength(0);
        // The footer starts in state 2, the same state that noMoreDatas restores after each page
        // load.
        loadingFooter = ViewTools.getMoreFooterView(context, 2, loadingFooter);
        mainListView.addFooterView(loadingFooter);


    }

    @Override
    void initData() {
        // A fresh list is made on each call, so after a resume the history comes only from the
        // stored string.
        searchHistorylists = new ArrayList<String>();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mSearchHistoryAdapter = new SearchHistoryAdapter(context);
        // The result adapter is created only once and is kept across resumes.
        if (mSearchResultAdapter == null) {
            mSearchResultAdapter = new SearchResultAdapter(context);
        }
        // getHistory must run before the size check, because it is what fills searchHistorylists.
        getHistory();
        if (searchHistorylists.size() > 0) {
            emtyText.setVisibility(View.GONE);
            mSearchHistoryAdapter.setDatas(searchHistorylists);
            searchListView.setAdapter(mSearchHistoryAdapter);
        } else {
            emtyText.setVisibility(View.VISIBLE);
        }

    }

    //从SharedPerferences中获取历史记录
    private void getHistory() {
        // An empty string means no history was ever saved or it has been cleared.
        searchHistoryString = SharedPreferencesUtils.getStringPreference(context, "search_history", "history", "");
        if(!TextUtils.isEmpty(searchHistoryString)){
            // substring(5) drops the leading five-character separator, and split drops the
            // trailing empty piece, so "{$#$}a{$#$}b{$#$}" gives ["a", "b"].
            searchHistoryDatas = searchHistoryString.substring(5).split("\\{\\$\\#\\$\\}");
            LogUtils.e("str", Arrays.toString(searchHistoryDatas));
            ArrayToList();
        }else{
            emtyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void setLinstener() {
        back.setOnClickListener(this);
        clearInputBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        reloadRL.setOnClickListener(this);
        clearHistoryBtn.setOnClickListener(this);
        //软键盘中的检索按钮点击事件
        searchKeyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a real Enter key event starts a saved search; editor actions that arrive
                // with a null event are ignored. Returning false leaves the default editor
                // handling in place.
                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    startSearch(true);
                }
                return false;
            }
        });
        //焦点改变事件
        searchKeyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Stored so that onTextChanged can combine focus with the current text.
                hasFs = hasFocus;
                if(hasFocus && TextUtils.isEmpty(searchKeyEt.getText().toString())) {
                    clearInputBtn.setVisibility(View.VISIBLE);
                }else{
                    clearInputBtn.setVisibility(View.GONE);
                }
            }
        });

        searchKeyEt.addTextChangedListener(new TextWatcher(){
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count){
                // The clear button shows only while the field has focus and holds text.
                if(hasFs && !TextUtils.isEmpty(s)){
                    clearInputBtn.setVisibility(View.VISIBLE);
                }else{
                    clearInputBtn.setVisibility(View.GONE);
                }
                // Whitespace-only text counts as empty and brings the history panel back. Each
                // non-blank change fires a search without saving the key, so only explicit
                // triggers add to history.
                if(!TextUtils.isEmpty(s.toString().trim())) {
                    searchHistoryListRL.setVisibility(View.GONE);
                    searchResultRL.setVisibility(View.VISIBLE);
                    startSearch(false);
                }else{
                    searchHistoryListRL.setVisibility(View.VISIBLE);
                    searchResultRL.setVisibility(View.GONE);
                }
            }
            public void afterTextChanged(Editable s){}
        });


        resultListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the result list resets the pull label; returning false lets the
                // list handle the touch as usual.
                resultListView.getLoadingLayoutProxy().setLastUpdatedLabel("正在努力为您刷新数据！");
                return false;
            }
        });
        //下拉刷新
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh reruns the search from page 1 and saves the key.
                startSearch(true);
            }
        });
        //List滚动到底部事件
        resultListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                String key = searchKeyEt.getText().toString().trim();
                // No bound check is done here; onLoadMore itself skips the request when the next
                // page exceeds maxpage.
                onLoadMore(key);
            }
        });
        //列表尾部分页加载按钮点击事件
        loadingFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 3 of a maxpage of 3, a click only shows a toast; on any lower page it
                // loads the next page.
                if (page >= maxpage) {
                    ViewTools.showLongToast(context, "没有更多数据啦");
                } else {
                    String key = searchKeyEt.getText().toString().trim();
                    onLoadMore(key);
                }
            }
        });
        //列表中的item点击事件
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(context, WishDetailActivity.class);
                    // The id is taken from "content_id" or from "id" depending on action; the full
                    // row is also passed along as JSON text.
                    if (TextUtils.equals(action,"ACTION_FROM_SEARCH")) {
                        // position - 1 maps the list position onto datas, one row earlier. Any
                        // failure, such as a missing key, is caught and only printed.
                        intent.putExtra("id",datas.get(position - 1).getInt("content_id"));
                    }else{
                        intent.putExtra("id",datas.get(position - 1).getInt("id"));
                    }
                    intent.putExtra("wishJson",datas.get(position - 1).toString());
                    intent.putExtra("falg","false");
                    LogUtils.e("wishJson",datas.get(position - 1).toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //搜索历史记录点击事件，以该记录重新搜索
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text also triggers the text watcher, which switches to the results
                // panel.
                searchKeyEt.setText(searchHistorylists.get(position));
                startSearch(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reload, the search button and Enter all call startSearch(true), which saves the
            // keyword.
            case R.id.reloadRL:
                startSearch(true);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.searchBtn:
                startSearch(true);
                break;
            case R.id.clearInputBtn:
                // Clearing the text makes the watcher show the history panel again.
                searchKeyEt.setText("");
                break;
            case R.id.clearHistoryBtn:
                // The stored string is emptied first, then the in-memory list and the cached
                // string, so the next saveKey starts again with a leading separator.
                SharedPreferencesUtils.saveStringPreference(context, "search_history", "history","");
                //需要清空adapter中的数据
                if(searchHistorylists != null && searchHistorylists.size() > 0){
                    searchHistorylists.clear();
                }
                mSearchHistoryAdapter.setDatas(searchHistorylists);
                mSearchHistoryAdapter.notifyDataSetChanged();
                searchHistoryString = "";
                emtyText.setVisibility(View.VISIBLE);
                ViewTools.showLongToast(context,"已清空");
                break;

            default:
                break;
        }
    }

    private void startSearch(boolean isSaveKey){
        //获取焦点
        topRL.setFocusable(true);
        topRL.setFocusableInTouchMode(true);
        String key = searchKeyEt.getText().toString().trim();
        // A blank keyword only shows a toast; neither the history nor the request is touched.
        if(!TextUtils.isEmpty(key)){
            if(isSaveKey){
                saveKey(key);
            }
            searchWishes(key);
        }else{
            ViewTools.showLongToast(context, "关键词为空");
        }
    }

    //保存一个更新后的key
    private void saveKey(String key) {
        // Matching with separators on both sides avoids partial hits: with "{$#$}apple{$#$}"
        // stored, the key "app" is still added. A duplicate key changes nothing.
        if(!searchHistoryString.contains("{$#$}"+key+"{$#$}")){
            searchHistorylists.add(key);
            mSearchHistoryAdapter.setDatas(searchHistorylists);
            // The first key also writes the leading separator, and it attaches the adapter,
            // because initData skipped that step when the history was empty.
            if(TextUtils.isEmpty(searchHistoryString)){
                emtyText.setVisibility(View.GONE);
                searchListView.setAdapter(mSearchHistoryAdapter);
                searchHistoryString += "{$#$}"+key+"{$#$}";
            }else{
                searchHistoryString += key+"{$#$}";
            }
            mSearchHistoryAdapter.notifyDataSetChanged();
            // The string is saved after each new key, in the same form that getHistory parses.
            SharedPreferencesUtils.saveStringPreference(context,"search_history","history",searchHistoryString);
        }
     }

    /**
     * 联网查询内容
     * @param keyword 搜索关键字
     */
    private void searchWishes(final String keyword) {
        // Each new search restarts paging; maxpage keeps its old value until a response carries
        // "rows".
        page = 1;
        JSONObject params = new JSONObject();
        try {
            params.put("siteid", CommonData.siteid);
            params.put("keyword", keyword);
            params.put("page", page);
            params.put("perpage", perpage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RequestDataService(
                context, new BaseRequestAsyncTask.RequestServerListener() {
            @Override
            public void onRequestServerEnd(Object result) {
                // Ends the pull-to-refresh spinner whether or not the search came from a pull.
                resultListView.onRefreshComplete();
                loaddingRL.setVisibility(View.GONE);
                if (result != null) {
                    try {
                        JSONObject resultObj = new JSONObject(result.toString());
                        // Rows are shown only for result 1 with a non-empty "list"; every other
                        // outcome except a JSON parse error goes to emptyList.
                        if (resultObj.getInt("result") == 1) {
                            if (resultObj.has("list")) {
                                datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
                                if (datas != null && datas.size() > 0) {
                                    mSearchResultAdapter.setData(datas);
                                    mainListView.setAdapter(mSearchResultAdapter);
                                } else {
                                    emptyList();
                                }
                            } else {
                                emptyList();
                            }
                            if(resultObj.has("rows")){
                                int rows = resultObj.getInt("rows");
                                // Ceiling division: rows 9 with perpage 4 gives 9 / 4 + 1 = 3
                                // pages, while rows 8 gives exactly 2.
                                maxpage = (rows % perpage == 0) ? rows / perpage : rows / perpage + 1;
                            }
                        } else {
                            emptyList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    emptyList();
                }
            }

            // Clears datas in place, reattaches the adapter, and shows the no-result text and the
            // reload panel.
            private void emptyList() {
                datas.clear();
                mSearchResultAdapter.setData(datas);
                mainListView.setAdapter(mSearchResultAdapter);
                resultCount.setText("没有找到相关愿望");
                reloadRL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestServerBegin() {
                // Shows the spinner and hides any earlier reload panel while the request runs.
                loaddingRL.setVisibility(View.VISIBLE);
                reloadRL.setVisibility(View.GONE);
            }
        }
            ).setParams("http://www.wishsite.example/app-search.html", false, -1).execute(params);
    }


    private void onLoadMore(final String keyword) {
        // page advances before the bound check, so when no request is sent it stays past maxpage
        // until the next searchWishes resets it.
        page ++;
        if(page <= maxpage) {
            JSONObject params = new JSONObject();
            try {
                params.put("siteid", CommonData.siteid);
                params.put("keyword", keyword);
                params.put("page", page);
                params.put("perpage", perpage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new RequestDataService(
                    context, new BaseRequestAsyncTask.RequestServerListener() {
                @Override
                public void onRequestServerEnd(Object result) {
                    // The footer goes back to state 2 whatever the response holds.
                    noMoreDatas();
                    try {
                        if (result != null) {
                            JSONObject resultObj = new JSONObject(result.toString());
                            if (resultObj.has("result") && resultObj.getInt("result") == 1) {
                                if (resultObj.has("list")) {
                                    ArrayList<JSONObject> moreDatas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
                                    if (moreDatas != null && moreDatas.size() > 0) {
                                        // Appends to the list the adapter already holds and
                                        // refreshes it in place without setting a new adapter.
                                        datas.addAll(moreDatas);
                                        mSearchResultAdapter.setData(datas);
                                        mSearchResultAdapter.notifyDataSetChanged();
                                    }
                                }
                                if(resultObj.has("rows")){
                                    int rows = resultObj.getInt("rows");
                                    // Uses the same ceiling division as searchWishes, so a changed
                                    // total still bounds later pages.
                                    maxpage = (rows % perpage == 0) ? rows / perpage : rows / perpage + 1;
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestServerBegin() {
                    // The footer switches to state 1 while the page loads.
                    ViewTools.getMoreFooterView(context, 1, loadingFooter);
                }
            }
            ).setParams("http://www.wishsite.example/app-search.html", false, -1).execute(params);
        }
    }

    private void noMoreDatas() {
        ViewTools.getMoreFooterView(context, 2, loadingFooter);
    }

    //把数组转换为list
    private void ArrayToList() {
        // Clearing first lets repeated calls rebuild the list instead of adding duplicates.
        if(searchHistorylists != null) {
            searchHistorylists.clear();
        }
        if(searchHistoryDatas != null && searchHistoryDatas.length > 0) {
            for (String item : searchHistoryDatas) {
                searchHistorylists.add(item);
            }
        }

    }

    @Override
    protected void onResume(){
        super.onResume();
        // initData runs on every resume so history saved elsewhere is reloaded; it also recreates
        // the history adapter each time.
        initData();
        MainActivity.isHint = false ;
        // Resume and pause are reported to the analytics agent as a pair, here and in onPause.
        MobclickAgent.onResume(this);
    }

    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
