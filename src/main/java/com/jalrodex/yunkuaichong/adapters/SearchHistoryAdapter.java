/*
 * Lists stored search history entries by name, newest first, in the same row layout as the POI
 * results. It reads the activity's list directly. A tap hands the chosen SearchInfo to
 * SearchPlaceActivity.onSelectedSearchInfo.
 */
package com.jalrodex.yunkuaichong.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.activities.routeplan.SearchPlaceActivity;
import com.jalrodex.yunkuaichong.db.SearchInfo;

import java.util.List;

/**
 * 搜索历史记录
 */

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<SearchInfo> searchInfos;

    public SearchHistoryAdapter(Context context, List<SearchInfo> searchInfos) {
        this.context = context;
        this.searchInfos = searchInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return searchInfos != null ? searchInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem uses the list's own order, not the reversed order that getView shows.
        return searchInfos != null && searchInfos.size() > position ? searchInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_place, null);
            viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 最新的记录显示在最前面
        final int size = searchInfos.size();
        // Example: with 5 entries, position 0 reads index 4, the newest, and position 4 reads
        // index 0, the oldest.
        final SearchInfo item = searchInfos.get(size - position - 1);
        String name = item.getName();
        viewHolder.tvPlace.setText(name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a SearchPlaceActivity, or this cast throws
                // ClassCastException.
                SearchPlaceActivity activity = (SearchPlaceActivity) context;
                if (activity != null) {
                    activity.onSelectedSearchInfo(item);
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public TextView tvPlace;
    }
}
