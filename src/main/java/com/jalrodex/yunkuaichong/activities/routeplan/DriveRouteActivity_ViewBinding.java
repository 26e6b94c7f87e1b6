/*
 * Looks up the back button of DriveRouteActivity in the given view and stores it in the page's
 * field, then clears that field again in unbind.
 */
package com.jalrodex.yunkuaichong.activities.routeplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrodex.yunkuaichong.R;

/**
 * Assigns the bound view of DriveRouteActivity; unbind must be called at most once.
 */
public class DriveRouteActivity_ViewBinding<T extends DriveRouteActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DriveRouteActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no ibtn_left_back or that view is not an ImageButton, naming the
    // field in the message.
    target.ibtnLeftBack = Utils.findRequiredViewAsType(source, R.id.ibtn_left_back, "field 'ibtnLeftBack'", ImageButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibtnLeftBack = null;

    // Clearing target marks the binding as released, which the null check at the top of unbind
    // relies on.
    this.target = null;
  }
}
