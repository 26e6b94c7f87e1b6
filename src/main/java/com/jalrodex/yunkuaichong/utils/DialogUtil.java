/*
 * Builds and shows the app's modal dialogs: a map-app chooser, a text prompt, an upgrade notice, a
 * progress dialog, a tip box and a privacy page. Each dialog is made by creating an AlertDialog,
 * inflating its own layout, calling show() and then putting that layout into the dialog's window.
 * This replaces the default dialog frame. Button clicks report back through the caller's listener
 * interface and usually dismiss the dialog. showProgressDialog instead hands the dialog back
 * inside a ProgressView. No method keeps state between calls.
 */
package com.jalrodex.yunkuaichong.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.model.bean.UpgradeBean;
import com.jalrodex.yunkuaichong.views.ProgressView;

import java.util.ArrayList;

public class DialogUtil {

    /**
     * Offers a bottom sheet for choosing between the two map apps. A button is shown only when
     * NavUtil.getInstalledMaps reports its code ("gd" or "bd"), so with neither app installed only
     * cancel remains. Each choice calls its listener method and then dismisses the dialog.
     */
    public static void showNavSelect(Context mContext, OnNavTypeMenu naviCallBlack) {
        // show() comes first because the dialog builds its default content when first shown.
        // Window content set before that would be overwritten.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view_join = inflater.inflate(R.layout.popupwindow_nav_type, null);
        Button gdBtn = (Button) view_join.findViewById(R.id.btn_pop_recharge_unionpay);
        Button bdBtn = (Button) view_join.findViewById(R.id.btn_pop_recharge_alipay);
        Button hwBtn = (Button) view_join.findViewById(R.id.btn_pop_recharge_wx);
        // The layout's third button is not used here and stays hidden; the other two are
        // relabelled with the map app names.
        hwBtn.setVisibility(View.GONE);
        gdBtn.setText("高德导航");
        bdBtn.setText("百度导航");
        gdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                naviCallBlack.onGdSelect();
                alertDialog.dismiss();
            }
        });
        bdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                naviCallBlack.onBdSelect();
                alertDialog.dismiss();
            }
        });
        view_join.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Both flags start false, so an empty list hides both map buttons.
        boolean hasGd=false;
        boolean hasBd=false;
        ArrayList<String> mapList = NavUtil.getInstalledMaps(mContext);
        if(mapList.size()>0){
            hasGd=mapList.contains("gd");
            hasBd=mapList.contains("bd");
        }
        if (!hasGd) {
            gdBtn.setVisibility(View.GONE);
        }else{
            gdBtn.setVisibility(View.VISIBLE);
        }
        if (!hasBd) {
            bdBtn.setVisibility(View.GONE);
        }else{
            bdBtn.setVisibility(View.VISIBLE);
        }

        // The sheet spans the full screen width, is as tall as its content and is docked to the
        // bottom edge.
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view_join);
    }

    /**
     * Asks for a pile number. Confirming with non-empty text dismisses the dialog and calls
     * onInput(false, text). Confirming with empty text shows a toast and keeps the dialog open.
     * Cancel calls onInput(true, "").
     */
    public static void showInputDialog(Context mContext, OnInputDialogListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        LayoutInflater inflaterSelect = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view_select = inflaterSelect.inflate(R.layout.dialog_input, null);
        final EditText et_number = (EditText) view_select.findViewById(R.id.et_pile_no);
        Button okBtn = (Button) view_select.findViewById(R.id.btn_tip_dialog_ok);
        Button cancelBtn = (Button) view_select.findViewById(R.id.cancelBtn);
        // A placeholder EditText lets the AlertDialog window accept the soft keyboard, which
        // et_number needs. The placeholder is replaced by view_select after show().
        alertDialog.setView(new EditText(mContext));
        alertDialog.show();
        alertDialog.getWindow().setContentView(view_select);
        // The transparent background lets the layout's own shape show without the default dialog
        // frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the confirm button does nothing, not even dismiss.
                if (listener != null) {
                    if (!Utils.isStringEmpty(et_number.getText().toString())) {
                        alertDialog.dismiss();
                        listener.onInput(false, et_number.getText().toString());
                    } else {
                        Utils.showToast(mContext, Utils.getString(R.string.pile_empty));
                    }
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInput(true, "");
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same as the four-argument form with showImportantTag true, so the force tag and the
     * not-remind box are driven by the upgrade flag.
     */
    public static void showUpdateDialog(Context context, UpgradeBean upgradeBean, OnUpgradeListener listener) {
        showUpdateDialog(context, upgradeBean, true, listener);
    }
    /**
     * @param context
     * @param upgrade
     * @param showImportantTag 是否显示重要版本和用户不再提示选项
     */
    public static void showUpdateDialog(final Context context, UpgradeBean upgrade, boolean showImportantTag, final OnUpgradeListener listener) {
        // Shows the version and release notes of upgrade. Back cannot close this dialog, so only
        // its two buttons end it.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_upgrade, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_importent = (TextView) view.findViewById(R.id.tv_force_update);
        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        CheckBox notRemindCheck =(CheckBox)view.findViewById(R.id.chk_not_remind_again);
        Button okBtn = (Button) view.findViewById(R.id.btn_tip_dialog_ok);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        okBtn.setText("立即更新");
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        tv_version.setText("V" +upgrade.getVersionNo());
        tv_content.setMovementMethod(new ScrollingMovementMethod());
        final UpgradeBean upgradeBean = upgrade;
        // A null bean gives empty content text.
        StringBuffer contentBuf = new StringBuffer();
        if (upgradeBean != null) {
            contentBuf.append("更新内容:\n");
            contentBuf.append(upgradeBean.getUpdateContent());
        } else {
            contentBuf.append("");
        }
        tv_content.setText(contentBuf.toString());
        // When showImportantTag is false, the force tag and the checkbox keep whatever visibility
        // the layout gives them.
        if(showImportantTag) {
            // Flag "1" marks a forced upgrade: the force tag shows and the not-remind box is
            // hidden. Any other value, including null, shows the checkbox instead.
            if ("1".equals(upgrade.getIsForceUpdateFlag())) {//是否强制更新
                tv_importent.setVisibility(View.VISIBLE);
                notRemindCheck.setVisibility(View.GONE);
            } else {
                tv_importent.setVisibility(View.GONE);
                notRemindCheck.setVisibility(View.VISIBLE);
            }
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    alertDialog.dismiss();
                    // goUpgrade receives the bean's release URL; the dialog is already gone by
                    // then.
                    listener.goUpgrade(upgradeBean.getReleaseUrl());
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the tag, or without a bean, cancel simply skips. With both, a non-forced
                // upgrade skips, and a forced one cannot be skipped.
                if(showImportantTag&&upgradeBean!=null) {
                    if (!"1".equals(upgradeBean.getIsForceUpdateFlag())) {//是否强制更新

                        if(notRemindCheck.isChecked()){
                            // Muting stores true under "skip_" plus the version number, e.g.
                            // version 2.1.0 gives key "skip_2.1.0", so the mute applies only to
                            // that version.
                            PreferencesUtil.saveBoolean(context,"skip_"+upgradeBean.getVersionNo(),true);
                        }
                        alertDialog.dismiss();
                        listener.skipUpgrade();
                    }else{
                        // Cancelling a forced upgrade closes the whole app through the main
                        // activity.
                        Utils.showToast(context, "版本过低，请升级或下载最新客户端");
                        alertDialog.dismiss();
                        YkcApp.getInstance().getMainActivity().exitApp();
                    }
                }else{
                    alertDialog.dismiss();
                    listener.skipUpgrade();
                }

            }
        });
    }

    /**
     * Shows a dialog the user cannot cancel and returns a ProgressView built from the dialog and
     * its progress and percent text views. That object is the caller's only handle on the dialog.
     */
    public static ProgressView showProgressDialog(Context context) {
        final AlertDialog dlg=new AlertDialog.Builder(context).create();
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.dialog_progress, null);
        TextView tv_progress=(TextView)view.findViewById(R.id.tv_progress);
        TextView tv_percent=(TextView)view.findViewById(R.id.tv_percent);
        dlg.show();
        dlg.getWindow().setContentView(view);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlg.setCancelable(false);
        return new ProgressView(context,dlg,tv_progress,tv_percent);
    }


    /**
     * Shows msg with confirm and cancel buttons. Touching outside does not close it, but the back
     * key still can, since setCancelable is not called.
     */
    public static void showTipDlg(Context mContext, String msg, final OnDialogListener listener) {

        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        LayoutInflater inflaterSelect = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view_select = inflaterSelect.inflate(R.layout.dialog_tip, null);
        TextView tvContent = (TextView) view_select.findViewById(R.id.tv_content);
        Button okBtn = (Button) view_select.findViewById(R.id.btn_tip_dialog_ok);
        Button cancelBtn = (Button) view_select.findViewById(R.id.cancelBtn);
        alertDialog.setView(new EditText(mContext));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        // The width is the screen width minus 60 passed through Utils.dip2px. For example, if that
        // gives 180 on a 1080-pixel-wide screen, the dialog is 900 pixels wide. The attributes are
        // applied after show(), once the window is set up.
        layoutParams.width =Utils.getScreenWidth(mContext)-Utils.dip2px(mContext,60);
        alertDialog.getWindow().setAttributes(layoutParams);
        alertDialog.getWindow().setContentView(view_select);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_tip_dlg);
        tvContent.setText(msg);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm does nothing; otherwise the listener runs before the
                // dialog closes.
                if (listener != null) {
                    listener.onOkClick(v);
                    alertDialog.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick(v);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows the page at privacyUrl in a WebView filling the screen. Back cannot close it, so the
     * user must accept or decline, and both buttons do nothing when listener is null.
     */
    public static void showPrivacy(Activity activity, String privacyUrl, final OnDialogListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflaterSelect = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view_select = inflaterSelect.inflate(R.layout.dialog_privacy, null);
        Button okBtn = (Button) view_select.findViewById(R.id.btn_tip_dialog_ok);
        WebView wvPrivacy = (WebView) view_select.findViewById(R.id.wv_privacy);
        Button cancelBtn = (Button) view_select.findViewById(R.id.cancelBtn);
        alertDialog.setView(new EditText(activity));
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setContentView(view_select);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        // Window height and width are set to the screen size from Utils, giving the WebView the
        // whole screen.
        layoutParams.height=Utils.getScreenHeight(activity);
        layoutParams.width=Utils.getScreenWidth(activity);
        alertDialog.getWindow().setAttributes(layoutParams);
        // The page loads only after the layout has been placed in the window.
        wvPrivacy.loadUrl(privacyUrl);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClick(v);
                    alertDialog.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(v);
                    alertDialog.dismiss();
                }
            }
        });

    }
}
