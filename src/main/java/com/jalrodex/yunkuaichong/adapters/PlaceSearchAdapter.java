/*
 * Shows POI search results in a list, one row per item, with the title followed by the snippet. It
 * reads the passed list directly, so changes the activity makes to that list appear on the next
 * redraw. A tap on a row calls back into SearchPlaceActivity.onSelectedPoiItem with that row's
 * item.
 */
package com.jalrodex.yunkuaichong.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.activities.routeplan.SearchPlaceActivity;

import java.util.List;

/**
 * 搜索地点结果的适配器
 */
public class PlaceSearchAdapter extends BaseAdapter {

    private Context context;
    private List<PoiItem> poiItems;

    public PlaceSearchAdapter(Context context, List<PoiItem> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here and in getItem, and getItem also returns null past the
        // end.
        return poiItems != null ? poiItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return poiItems != null && poiItems.size() > position ? poiItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in the tag, which saves a new inflate and
        // findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_place, null);
            viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PoiItem item = poiItems.get(position);
        String subName = item.getTitle();
        String text = subName + " - " + item.getSnippet();
        SpannableString spannableString = new SpannableString(text);
        // Example: title "Park" and snippet "Gate 1" give "Park - Gate 1". The span starts at 4 +
        // 3 = 7, the 3 being the length of " - ", so only "Gate 1" is coloured opaque black.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff000000);
        spannableString.setSpan(foregroundColorSpan, subName.length() + 3, text.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tvPlace.setText(spannableString);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a SearchPlaceActivity, or this cast throws
                // ClassCastException.
                SearchPlaceActivity activity = (SearchPlaceActivity) context;
                if (activity != null) {
                    activity.onSelectedPoiItem(item);
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public TextView tvPlace;
    }
}
