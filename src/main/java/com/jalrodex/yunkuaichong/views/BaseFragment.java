/*
 * Base class for fragments: subclasses supply a layout id and hooks, and the lifecycle methods
 * here call them in Android's order. onCreateView leads to initViews, onActivityCreated to
 * initData, and later callbacks to resume, pause, stop and destroy. mIsTryCatch is only ever true
 * in this class, so each hook call sits in a try block; resume's exception is printed and the
 * others are dropped. The jumpToPage helpers start an activity with FLAG_ACTIVITY_CLEAR_TOP and
 * can finish the host activity.
 */
package com.jalrodex.yunkuaichong.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalrodex.yunkuaichong.views.interfaces.IBaseView;

public abstract class BaseFragment extends Fragment implements IBaseView {

    private static final String TAG = "BaseFragment";

    /**
     * Set from the attaching Context in onAttach and null before that.
     */
    protected FragmentActivity pActivity;
    private boolean mIsTryCatch = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Log.d(getClass().getSimpleName(), (bundle == null ? "无缓存 " : "有缓存") + getId() + "hashcode" + hashCode() + " " + this.toString());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and the saved bundle goes to initViews so state can be restored.
        View rootView = inflater.inflate(layoutId(), container, false);
        initViews(rootView, bundle);

        return rootView;
    }

    protected abstract void initViews(View rootView, Bundle bundle);

    protected abstract int layoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host Context is not a FragmentActivity.
        pActivity = (FragmentActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("style", "onActivityCreated " + this.getClass().getSimpleName());
        // initData runs after onCreateView, so the views set up in initViews already exist.
        initData();
    }

    protected abstract void initData();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called on show and hide transactions, not on every resume, so fragmentShow and
        // fragmentHide add to resume rather than replace it.
        if (hidden) {
            fragmentHide();
        } else {
            fragmentShow();
        }

    }

    protected abstract void fragmentHide();

    protected abstract void fragmentShow();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("style", "onResume " + this.getClass().getSimpleName());
        // With the flag set, a failing resume is printed instead of crashing the app; the hooks
        // below drop their exceptions without printing them.
        if (mIsTryCatch) {
            try {
                resume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            resume();
        }
    }

    protected abstract void resume();

    @Override
    public void onPause() {
        super.onPause();
        Log.d("style", "onPause " + this.getClass().getSimpleName());
        if (mIsTryCatch) {
            try {
                pause();
            } catch (Exception e) {
            }
        } else {
            pause();
        }
    }

    /**
     * Optional hook with an empty default, like destroy and activityResult, whereas resume and
     * stop must be implemented.
     */
    protected void pause() {

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("style", "onStop " + this.getClass().getSimpleName());
        if (mIsTryCatch) {
            try {
                stop();
            } catch (Exception e) {

            }
        } else {
            stop();
        }
    }

    protected abstract void stop();

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("style", "onDestory " + this.getClass().getSimpleName());
        if (mIsTryCatch) {
            try {
                destroy();
            } catch (Exception e) {

            }
        } else {
            destroy();
        }
    }

    protected void destroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mIsTryCatch) {
            try {
                // Results of startActivityForResult calls made from this fragment arrive here and
                // are passed on to activityResult.
                activityResult(requestCode, resultCode, data);
            } catch (Exception e) {

            }
        } else {
            activityResult(requestCode, resultCode, data);
        }
    }

    protected void activityResult(int requestCode, int resultCode, Intent data) {

    }

    public void jumpToPage(Class<?> to, Bundle bundle, boolean result, int requestCode, boolean closeCurPage) {
        if (to == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), to);
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are finished before it comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (result) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
        if (closeCurPage) {
            getActivity().finish();
        }
    }

    /**
     * Always starts without a result; the type of its fourth parameter is what separates it from
     * the public five-argument form in overload resolution.
     */
    protected void jumpToPage(Class<?> to, Bundle bundle, boolean closeCurPage, Class<?> changeTo, boolean changeToFlag) {
        if (to == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), to);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (closeCurPage) {
            getActivity().finish();
        }
        if (changeToFlag) {
            getActivity().finish();
        }
    }

    @Override
    public void showProgress(String tip, boolean cancelable) {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Shortcut for a plain start; requestCode 0 is never used because startActivity is chosen.
     */
    public void jumpToPage(Class<?> to, Bundle bundle, boolean closeCurPage) {
        boolean resultFlag = false;
        int requestCode = 0;
        jumpToPage(to, bundle, resultFlag, requestCode, closeCurPage);
    }

    /**
     * Simplest form: no extras, no result, and the current page stays open.
     */
    protected void jumpToPage(Class<?> to) {
        boolean resultFlag = false;
        int requestCode = 0;
        boolean closeCurPage = false;
        jumpToPage(to, null, resultFlag, requestCode, closeCurPage);
    }
}
