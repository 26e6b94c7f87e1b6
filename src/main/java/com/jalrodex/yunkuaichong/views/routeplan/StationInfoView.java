/*
 * Shows one charging station's details in a DriveRouteActivity and lets the user add it to the
 * route as a pass-by point or remove it. showStationDetail stores the response and the pass-by
 * flag. doShowStationDetail then fills the logo, name, label tags, parking fee, DC and AC counts,
 * prices and discount badge, hiding groups whose data is missing. The button's label and color
 * follow the pass-by flag, and a tap calls cancelPassByStation or setAsPassByStation on the
 * activity to match. The click casts getContext(), so the host must be a DriveRouteActivity.
 */
package com.jalrodex.yunkuaichong.views.routeplan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.activities.routeplan.DriveRouteActivity;
import com.jalrodex.yunkuaichong.bean.TagInfo;
import com.jalrodex.yunkuaichong.model.bean.StationDetailResponse;
import com.jalrodex.yunkuaichong.utils.Utils;
import com.jalrodex.yunkuaichong.views.YkcButton;
import com.jalrodex.yunkuaichong.views.tagview.Tag;
import com.jalrodex.yunkuaichong.views.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

public class StationInfoView extends FrameLayout {
    private ImageView ivStation; // 充电站图标
    private TextView tvStationName; // 充电站名称
    private TextView tvOriginPrice; // 原始价格
    private TextView tvCurrentPrice; // 优惠后的价格
    private TagView tagView;
    private TextView tvDCIdleCount; // 直流空闲
    private TextView tvDCCount; // 直流总量
    private TextView tvACIdleCount; // 交流空闲
    private TextView tvACCount; // 交流总量
    private TextView tvParking; // 停车费
    private TextView tvDCFlag;
    private TextView tvACFlag;
    private ImageView ivDiscountFlag; //  优惠标志
    private YkcButton btnSubmit;
    /**
     * Holds the last response; doShowStationDetail reads it without a null check, so it must be
     * set before any display.
     */
    private StationDetailResponse detail;
    private DisplayImageOptions imageOptions;
    /**
     * Reused buffer of label names, cleared on each display before addTags renders it.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * Set only by showStationDetail; a button tap does not change it, so the label and action stay
     * the same until the caller passes the new state.
     */
    private boolean isPassBy;

    public StationInfoView(@NonNull Context context) {
        super(context);
        this.initViews();
    }

    public StationInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public StationInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    protected void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.fg_station_info, this);

        ivStation = (ImageView) findViewById(R.id.iv_station_logo);
        tvStationName = (TextView) findViewById(R.id.tv_station_name);
        tagView = (TagView) findViewById(R.id.tags);
        tvParking = (TextView) findViewById(R.id.tv_parking);
        tvDCFlag= (TextView) findViewById(R.id.tv_dc_flag);
        tvDCIdleCount= (TextView) findViewById(R.id.tv_dc_idle_count);
        tvDCCount = (TextView) findViewById(R.id.tv_dc_count);
        tvACFlag= (TextView) findViewById(R.id.tv_ac_flag);
        tvACIdleCount = (TextView) findViewById(R.id.tv_ac_idle_count);
        tvACCount = (TextView) findViewById(R.id.tv_ac_count);
        tvCurrentPrice = (TextView) findViewById(R.id.tv_current_price);
        tvOriginPrice = (TextView) findViewById(R.id.tv_origin_price);
        ivDiscountFlag = (ImageView) findViewById(R.id.iv_discount_flag);
        btnSubmit = (YkcButton) findViewById(R.id.btn_add_pass_by_point);
        btnSubmit.setClickListener(view -> StationInfoView.this.trySubmit());
        // Bitmaps are decoded as RGB_565, kept out of the memory cache but cached on disk, and
        // rotated according to EXIF orientation data.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        if (detail != null){
            this.doShowStationDetail();
        }
    }


    private void trySubmit(){
        DriveRouteActivity context = (DriveRouteActivity) this.getContext();
        if (context != null){
            // Matches the button label: a station already on the route is removed, otherwise it is
            // added.
            if (isPassBy){
                context.cancelPassByStation();
            }else{
                context.setAsPassByStation();
            }

        }
    }

    public void showStationDetail(StationDetailResponse detail,boolean isPassBy){
        this.isPassBy = isPassBy;
        this.detail = detail;
        this.doShowStationDetail();
    }

    private void doShowStationDetail(){
        String url = detail.getPicUrl();
        // An empty picture URL falls back to the bundled default icon through the image loader's
        // drawable scheme, which expects a resource id after the prefix.
        if (Utils.isStringEmpty(url)){
            // 默认图标
            url = "drawable://" + R.mipmap.ic_station_default;
        }
        if (ivStation != null){
            ImageLoader.getInstance().displayImage(url, ivStation, imageOptions);
        }
        if (tvStationName != null){
            tvStationName.setText(detail.getStationName());
        }
        if (tagView != null){
            // Tags are cleared first so labels from a previously shown station never remain; with
            // no labels the whole tag row is hidden.
            tags.clear();
            List<TagInfo> labels = detail.getLabel();
            if (!Utils.isListEmpty(labels)){
                tagView.setVisibility(View.VISIBLE);
                int n = labels != null ? labels.size() : 0;
                for (int i = 0; i < n; i++){
                    tags.add(labels.get(i).getLabelName());
                }
                this.addTags();
            }else{
                tagView.setVisibility(View.GONE);
            }

        }
        // The parking line is hidden when Utils.isStringEmpty reports the fee empty; otherwise it
        // shows the fee text as given.
        if (Utils.isStringEmpty(detail.getStationParingFee())){
            tvParking.setVisibility(View.GONE);
        }else{
            tvParking.setVisibility(View.VISIBLE);
            tvParking.setText(detail.getStationParingFee());
        }

        // The DC flag, idle count and total count are shown or hidden together, based only on
        // whether the total is non-null; with 3 idle of 8 the two fields read 3 and /8.
        if (detail.getDirectSum() != null){
            tvDCFlag.setVisibility(View.VISIBLE);
            tvDCIdleCount.setVisibility(View.VISIBLE);
            tvDCCount.setVisibility(View.VISIBLE);

            tvDCIdleCount.setText(detail.getDirectIdleNum());
            tvDCCount.setText("/" + detail.getDirectSum());
        }else{
            tvDCFlag.setVisibility(View.GONE);
            tvDCIdleCount.setVisibility(View.GONE);
            tvDCCount.setVisibility(View.GONE);
        }

        // AC counts follow the same rule as DC, keyed on the AC total.
        if (detail.getInterSum() != null){
            tvACFlag.setVisibility(View.VISIBLE);
            tvACIdleCount.setVisibility(View.VISIBLE);
            tvACCount.setVisibility(View.VISIBLE);

            tvACIdleCount.setText(detail.getInterIdleNum());
            tvACCount.setText("/" + detail.getInterSum());
        }else{
            tvACFlag.setVisibility(View.GONE);
            tvACIdleCount.setVisibility(View.GONE);
            tvACCount.setVisibility(View.GONE);
        }

        // Discounted prices show in red and regular ones in blue, given as ARGB color values.
        tvCurrentPrice.setTextColor(detail.isFavourable() ? 0xFFF82A2A : 0xFF1779FF);
        tvCurrentPrice.setText(detail.getDiscountPrice());

        if (detail.isFavourable()){
            tvOriginPrice.setVisibility(View.VISIBLE);
            // setFlags replaces the paint's flags, keeping only strike-through and anti-aliasing,
            // so the original price is drawn crossed out.
            tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
            tvOriginPrice.setText(detail.getNormalPrice());
        }else{
            tvOriginPrice.setVisibility(View.GONE);
        }

        // The badge, the crossed-out original price and the red price color all follow the same
        // isFavourable check.
        ivDiscountFlag.setVisibility(detail.isFavourable() ? View.VISIBLE : View.GONE);


        if (btnSubmit != null){
            // A station already set as pass-by gets the cancel label on an orange background;
            // otherwise it gets the add label on blue.
            if (isPassBy){
                btnSubmit.setText("取消该途经点");
                btnSubmit.setBackgroundResource(R.drawable.btn_big_orange);
            }else{
                btnSubmit.setText("添加为途径点");
                btnSubmit.setBackgroundResource(R.drawable.btn_big_blue);
            }
        }
    }

    private void addTags(){
        // Existing tags are removed so repeated calls do not stack duplicates; the row is kept to
        // one line and is not clickable.
        tagView.removeAllTags();
        tagView.setSingleLine(true);
        tagView.setClickable(false);
        int n = tags.size();
        Tag tag;
        for (int i = 0; i < n; i++){
            tag = new Tag(tags.get(i));
            tag.tagTextColor = Color.parseColor("#FF1779FE");
            tag.layoutColor = Color.parseColor("#FFFFFFFF");
            tag.layoutColorPress = Color.parseColor("#FFFFFFFF");
            tag.layoutBorderColor = Color.parseColor("#FF1779FE");
            // The corner radius is 4 dp converted to pixels for this screen, while text size and
            // border width are passed as plain numbers.
            tag.radius = Utils.dip2px(getContext(),4);
            tag.tagTextSize = 12;
            tag.layoutBorderSize = 1;
            tag.isDeletable = false;
            tagView.addTag(tag);
        }
    }

}
