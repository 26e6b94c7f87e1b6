/*
 * Connects SearchPlaceActivity to its layout. The constructor finds each required view in source
 * and assigns it to the activity's fields. It also routes clicks on the clear-history, back and
 * cancel views to the activity's single onClick. unbind reverses this by nulling the fields and
 * detaching the click listeners, and it may run only once per binding.
 */
package com.jalrodex.yunkuaichong.activities.routeplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrodex.yunkuaichong.R;

public class SearchPlaceActivity_ViewBinding<T extends SearchPlaceActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the clear-history button so that unbind can detach its listener; the next two fields do
   * the same for back and cancel.
   */
  private View view2131230937;

  private View view2131230938;

  private View view2131231244;

  @UiThread
  public SearchPlaceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view, or a view of another type, makes these lookups fail with the quoted field
    // name in the message.
    target.etPlace = Utils.findRequiredViewAsType(source, R.id.et_place, "field 'etPlace'", EditText.class);
    target.lvHistory = Utils.findRequiredViewAsType(source, R.id.lv_search_history, "field 'lvHistory'", ListView.class);
    target.tvHistory = Utils.findRequiredViewAsType(source, R.id.tv_search_history, "field 'tvHistory'", TextView.class);
    target.topEmpty = Utils.findRequiredView(source, R.id.view_top_empty, "field 'topEmpty'");
    target.tvListEmpty = Utils.findRequiredViewAsType(source, R.id.tv_list_empty, "field 'tvListEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibtn_clear_history, "field 'ibtnDelete' and method 'onClick'");
    target.ibtnDelete = Utils.castView(view, R.id.ibtn_clear_history, "field 'ibtnDelete'", ImageButton.class);
    view2131230937 = view;
    // The debouncing listener filters rapid repeat taps before onClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_left_back, "method 'onClick'");
    view2131230938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view2131231244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one nulled target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPlace = null;
    target.lvHistory = null;
    target.tvHistory = null;
    target.topEmpty = null;
    target.tvListEmpty = null;
    target.ibtnDelete = null;

    view2131230937.setOnClickListener(null);
    view2131230937 = null;
    view2131230938.setOnClickListener(null);
    view2131230938 = null;
    view2131231244.setOnClickListener(null);
    view2131231244 = null;

    this.target = null;
  }
}
