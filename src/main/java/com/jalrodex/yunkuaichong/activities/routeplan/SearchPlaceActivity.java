/*
 * Lets the user pick a place either from a stored search history or from an AMap POI keyword
 * search, and returns the choice to the caller. Text edits start an asynchronous search whose
 * results arrive in onPoiSearched. The isHistoryModel flag then decides in updateUI which list and
 * labels the one shared ListView shows. History lives both in the in-memory searchInfos list and
 * in SearchInfoDao; insertSearchInfo and dropOldItem keep the two in step, capped at 20 entries.
 * Picking an item in either list saves it as the newest history entry, sets RESULT_OK with a
 * "location" extra and finishes.
 */
package com.jalrodex.yunkuaichong.activities.routeplan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.activities.BaseActivity;
import com.jalrodex.yunkuaichong.adapters.PlaceSearchAdapter;
import com.jalrodex.yunkuaichong.adapters.SearchHistoryAdapter;
import com.jalrodex.yunkuaichong.db.SearchInfo;
import com.jalrodex.yunkuaichong.db.SearchInfoDao;
import com.jalrodex.yunkuaichong.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地点的Activity
 */
public class SearchPlaceActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    @BindView(R.id.et_place)
    EditText etPlace;
    @BindView(R.id.lv_search_history)
    ListView lvHistory;
    @BindView(R.id.tv_search_history)
    TextView tvHistory;
    @BindView(R.id.view_top_empty)
    View topEmpty;
    @BindView(R.id.tv_list_empty)
    TextView tvListEmpty;
    @BindView(R.id.ibtn_clear_history)
    ImageButton ibtnDelete;

    /**
     * 当前是否是历史模式，
     * 否则是搜索模式
     **/
    private boolean isHistoryModel = true;

    /**
     * Created in initViews. getHistory, insertSearchInfo and onClickDeleteHistory all call it, so
     * it must exist before initData runs getHistory.
     */
    private SearchInfoDao searchInfoDao;
    /**
     * Holds the oldest entry first and the newest last. It stays null until getHistory loads it,
     * and insertSearchInfo and onClickDeleteHistory need it loaded.
     */
    private List<SearchInfo> searchInfos;
    /**
     * Kept as one list instance so that each PlaceSearchAdapter built by updateUI reads the latest
     * results.
     */
    private List<PoiItem> searchPoiItems = new ArrayList<>();
    private BaseAdapter historyAdapter;
    private BaseAdapter searchResultAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_place;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        searchInfoDao = new SearchInfoDao(getApplicationContext());
        // Every edit calls onPlaceChanged, including the clearing done by onClickCancel.
        etPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onPlaceChanged();
            }
        });
        // updateUI switches the empty-view text between the history wording and the results
        // wording.
        lvHistory.setEmptyView(tvListEmpty);
        adjustUI();
    }

    /**
     * 调整UI适应顶部状态栏高度
     */
    private void adjustUI() {
        ViewGroup.LayoutParams lp = topEmpty.getLayoutParams();
        // Example: a 72 px status bar plus 48 px from dip2px(16) gives 120 px, so the content
        // starts below the status bar.
        lp.height = Utils.getStatusBarHeight(appContext) + Utils.dip2px(appContext, 16);
        topEmpty.setLayoutParams(lp);
    }

    /**
     * 搜索地点的内容发生改变的时候
     */
    private void onPlaceChanged() {
        String searchPlace = etPlace.getText().toString();
        // Input of fewer than two characters starts no search and leaves the mode unchanged: "a"
        // is ignored, while "ab" searches.
        if (Utils.isStringEmpty(searchPlace) || searchPlace.length() < 2) {
            return;
        }
        // The flag flips now, but the list only switches to results when onPoiSearched calls
        // updateUI.
        isHistoryModel = false;
        // Empty type and city strings are passed, so only the keyword is given.
        PoiSearch.Query query = new PoiSearch.Query(searchPlace, "", "");
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        try {
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // The call returns at once and the results come back through onPoiSearched. A failure
            // to build the search is only logged.
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    @OnClick({R.id.ibtn_left_back, R.id.tv_cancel, R.id.ibtn_clear_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_clear_history:
                onClickDeleteHistory();
                break;
            case R.id.tv_cancel:
                onClickCancel();
                break;
            // Back closes without setResult, so the caller gets the Android default
            // RESULT_CANCELED and no "location".
            case R.id.ibtn_left_back:
                finish();
                break;
        }
    }

    /**
     * 点击取消按钮
     */
    private void onClickCancel() {
        // The cleared text triggers onPlaceChanged, which returns early on empty input, so only
        // the lines below change the view.
        etPlace.setText("");
        isHistoryModel = true;
        updateUI();
    }

    /**
     * 点击删除历史按钮
     */
    private void onClickDeleteHistory() {
        isHistoryModel = true;
        // Clears both the stored rows and the in-memory list. The history adapter shares
        // searchInfos, so updateUI then shows the empty text.
        searchInfoDao.clear();
        searchInfos.clear();
        updateUI();
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    protected void initData() {
        getHistory();
    }

    /**
     * 获取搜索历史列表
     */
    private void getHistory() {
        // This replaces the list reference, and adapters made earlier still hold the old list;
        // updateUI therefore builds a fresh adapter.
        searchInfos = searchInfoDao.Query();
        isHistoryModel = true;
        updateUI();
    }

    /**
     * 关键字查询返回函数
     *
     * @param poiResult 查询结果
     * @param rCode     查询结果码
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Cleared and refilled in place because the results adapter holds this list; a null POI
        // list, or no result after a failed search, shows the empty view.
        searchPoiItems.clear();
        ArrayList<PoiItem> items = poiResult != null ? poiResult.getPois() : null;
        if (items != null) {
            searchPoiItems.addAll(items);
        }
        updateUI();
    }

    /**
     * 选中某个搜索的POI项目
     *
     * @param selectedItem 选中的项目
     */
    public void onSelectedPoiItem(PoiItem selectedItem) {
        // The POI's latitude, longitude and title become a new history entry, which is also the
        // activity result.
        LatLonPoint latLonPoint = selectedItem.getLatLonPoint();
        SearchInfo searchInfo = new SearchInfo(latLonPoint.getLatitude(), latLonPoint.getLongitude(),
                selectedItem.getTitle());
        insertSearchInfo(searchInfo);
        isHistoryModel = true;
        Intent data = new Intent();
        data.putExtra("location", searchInfo);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 选择了某个搜索历史
     *
     * @param selectedItem 选中的搜索历史
     */
    public void onSelectedSearchInfo(SearchInfo selectedItem) {
        // Re-inserting an existing entry moves it to the end of searchInfos, so it shows first in
        // the history next time.
        insertSearchInfo(selectedItem);
        Intent data = new Intent();
        data.putExtra("location", selectedItem);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 插入某个新的搜索项目
     *
     * @param searchInfo 搜索项目
     */
    private void insertSearchInfo(SearchInfo searchInfo) {
        // contains and indexOf rely on SearchInfo.equals. The stored entry's id is used for the
        // delete, since a SearchInfo built from a POI is a new object.
        if (searchInfos.contains(searchInfo)) {
            int index = searchInfos.indexOf(searchInfo);
            try {
                searchInfoDao.delete(searchInfos.get(index).getId());
                searchInfos.remove(index);
            } catch (SQLException e) {
                e.printStackTrace();
                // If the old row can't be deleted, the new one is not added, so no duplicate is
                // added.
                return;
            }
        }
        // The new entry goes into both the list and the database only when room was made; a failed
        // eviction adds nothing.
        if (dropOldItem()) {
            searchInfos.add(searchInfo);
            searchInfoDao.add(searchInfo);
        }
    }

    /**
     * 去除最旧的一个历史项目
     *
     * @return 成功则返回true，否则false
     */
    private boolean dropOldItem() {
        // At exactly 20 entries the oldest, at index 0, is removed, so the list stays at 20 after
        // the append (20 → 19 → 20). Lists below 20 pass untouched.
        if (searchInfos.size() == 20) {
            try {
                searchInfoDao.delete(searchInfos.get(0).getId());
                searchInfos.remove(0);
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 更新界面
     */
    private void updateUI() {
        if (isHistoryModel) {
            tvHistory.setText("搜索历史");
            tvListEmpty.setText("无搜索记录");
            ibtnDelete.setVisibility(View.VISIBLE);
            // A fresh adapter is built on every call over the shared list, which keeps the
            // ListView in sync after the list is replaced or cleared.
            lvHistory.setAdapter(new SearchHistoryAdapter(this, searchInfos));
        } else {
            tvHistory.setText("搜索结果");
            tvListEmpty.setText("无搜索结果");
            ibtnDelete.setVisibility(View.GONE);
            lvHistory.setAdapter(new PlaceSearchAdapter(this, searchPoiItems));
        }
    }
}
