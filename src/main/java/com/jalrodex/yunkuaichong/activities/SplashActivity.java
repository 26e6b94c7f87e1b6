/*
 * Publishes two app shortcuts on API 25 and later, then hands over to MainActivity and finishes.
 * Each shortcut opens MainActivity with an ACTION_VIEW intent whose "shortItmeType" extra is
 * "scan" or "nearby". Hardware back and all keys except volume are consumed while this screen is
 * up.
 */
package com.jalrodex.yunkuaichong.activities;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalrodex.yunkuaichong.MainActivity;
import com.jalrodex.yunkuaichong.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // ShortcutManager exists only from API 25 (N_MR1), so older devices go straight to the
        // jump.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            //获取系统shortcutManager
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutEntities = new ArrayList<>();

            //构建intent 跳转到主页面
            Intent scan_intent = new Intent(this, MainActivity.class);
            scan_intent.putExtra("shortItmeType", "scan");
            // A shortcut's intent must carry an action or the builder rejects it, and ACTION_VIEW
            // meets that requirement.
            scan_intent.setAction(Intent.ACTION_VIEW);

            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(this, "scan")
                    .setShortLabel("扫一扫")
                    .setLongLabel("扫一扫")
                    .setIcon(Icon.createWithResource(this, R.mipmap.short_cut_scan))
                    .setIntent(scan_intent)
                    .build();
            shortcutEntities.add(shortcutInfo);
            // setDynamicShortcuts replaces the whole dynamic set on each call. Because the list
            // keeps growing, the second call publishes both shortcuts, scan first.
            shortcutManager.setDynamicShortcuts(shortcutEntities);

            //构建intent 跳转到主页面
            Intent nearby_intent = new Intent(this, MainActivity.class);
            nearby_intent.putExtra("shortItmeType", "nearby");
            nearby_intent.setAction(Intent.ACTION_VIEW);

            ShortcutInfo shortcutInfo1 = new ShortcutInfo.Builder(this, "nearby")
                    .setShortLabel("附近电站")
                    .setLongLabel("附近电站")
                    .setIcon(Icon.createWithResource(this, R.mipmap.short_cut_neerby))
                    .setIntent(nearby_intent)
                    .build();
            shortcutEntities.add(shortcutInfo1);
            shortcutManager.setDynamicShortcuts(shortcutEntities);
        }

        // The activity finishes right after the jump, so it is not left in the back stack.
        jumpToPage(MainActivity.class,null,true);
        finish();
    }

    @Override
    protected void initData() {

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

    /**
     * 系统按钮响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same key handling as the agreement screen: back is consumed on either action, volume
        // keys go to the default handling, and every other key is consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_HOME: //HOME键
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return super.onKeyDown(keyCode, event);
            default:
                return true;
        }
        return true;
    }
}
