/*
 * Binds WebPageActivity's three view fields by id, the way ButterKnife's binders do. The
 * constructor finds each view in the source view and fails if a required one is missing or has the
 * wrong type. unbind clears the fields and the target, so it may run only once; a second call
 * throws IllegalStateException.
 */
package com.jalrodex.yunkuaichong.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.views.TopView;

import wendu.dsbridge.DWebView;

public class WebPageActivity_ViewBinding<T extends WebPageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WebPageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopView = Utils.findRequiredViewAsType(source, R.id.view_top, "field 'mTopView'", TopView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_page, "field 'mWebView'", DWebView.class);
    target.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopView = null;
    target.mWebView = null;
    target.viewStatusBar = null;

    this.target = null;
  }
}
