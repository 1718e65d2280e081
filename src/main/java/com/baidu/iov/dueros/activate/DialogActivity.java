/*
 * Shows a dialog-style activity in one of two modes, chosen by the int extra "type". Type 1 is a
 * car-mode warning with only an acknowledge button. Any other value shows a service-will-expire
 * notice built from ActivateManager's entity, with the days left and a renew button. Renewing
 * opens the pay URL and closes the activity. Ignoring increments a stored click counter and closes
 * it. The background follows the system property persist.sys.theme, read by reflection, and is
 * reapplied when the theme broadcast arrives.
 */
package com.baidu.iov.dueros.activate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.iov.dueros.activate.core.ActivateEntity;
import com.baidu.iov.dueros.activate.core.ActivateManager;
import com.baidu.iov.dueros.activate.util.AppUtil;
import com.baidu.iov.dueros.activate.util.Logger;
import com.baidu.iov.dueros.activate.util.PreferenceUtils;

import java.lang.reflect.Method;

public class DialogActivity extends Activity {
    private TextView titleText;
    private TextView contentText;
    private TextView renewButton;
    private TextView ignoreButton;
    private View rootLayout;
    private View dividerView;
    private int type;
    private ThemeReceiver themeReceiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        initViews();
        themeReceiver = new ThemeReceiver();
        IntentFilter intentFilter = new IntentFilter("com.desay_svautomotive.setting.SYSTEM_PROPERTIES_THEME");
        registerReceiver(themeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(themeReceiver);
    }

    private void initViews() {
        // 0: 通知弹框 1：警告弹框
        type = getIntent().getIntExtra("type", 0);
        rootLayout = findViewById(R.id.rl_root);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        renewButton = findViewById(R.id.tv_renew_fee);
        ignoreButton = findViewById(R.id.tv_ignore);
        dividerView = findViewById(R.id.view_line);
        Logger.log("type:" + type);
        if (type == 1) {
            titleText.setText(getResources().getString(R.string.title_warnning));
            contentText.setText(getResources().getString(R.string.content_car_mode_illegal));
            renewButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            ignoreButton.setText(getResources().getString(R.string.got_it));
        } else {
            ActivateEntity entity = ActivateManager.getInstance().getActivateEntity();
            // The number of days left is inserted into the title's format string.
            int leftDay = entity.getLeftDay();
            // Car mode 1 selects the high-tier wording; any other value selects the low-tier
            // wording.
            boolean carModeFlag = entity.getCarMode() == 1;
            titleText.setText(getResources().getString(R.string.title_service_will_expire, leftDay));
            if (carModeFlag) {
                contentText.setText(getResources().getString(R.string.tip_title_service_will_expire_high));
            } else {
                contentText.setText(getResources().getString(R.string.tip_title_service_will_expire_low));
            }
            renewButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            ignoreButton.setText(getResources().getString(R.string.ignore));
        }

        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payUrl = ActivateManager.getInstance().getPayUrl();
                Logger.log("payUrl:" + payUrl);
                if (!TextUtils.isEmpty(payUrl)) {
                    WebViewActivity.start(DialogActivity.this, payUrl);
                }
                // The dialog closes whether or not a pay URL was available.
                finish();
            }
        });
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read, increment, write: an absent "click_count" counts as 0, so the first ignore
                // stores 1 and a stored 2 becomes 3.
                int index = PreferenceUtils.getInt(AppUtil.getContext(), "click_count", 0);
                PreferenceUtils.putInt(AppUtil.getContext(), "click_count", ++index);
                finish();
            }
        });
        applyTheme();
    }

    private void applyTheme() {
        // Only the exact values "red_theme" and "glod_theme" select a special background; every
        // other value, including the default "black_theme", uses the plain dialog background.
        String theme = getSystemProperty("persist.sys.theme", "black_theme");
        Logger.log("theme:" + theme);
        if ("red_theme".equals(theme)) {
            rootLayout.setBackgroundResource(R.drawable.shape_dialog_bg_red);
        } else if ("glod_theme".equals(theme)) {
            rootLayout.setBackgroundResource(R.drawable.shape_dialog_bg_gold);
        } else {
            rootLayout.setBackgroundResource(R.drawable.shape_dialog_bg);
        }
    }

    /**
     * Reads a hidden platform property through reflection on
     * android.os.SystemProperties.get(String, String). If the class or method can't be reached,
     * the exception is logged and the given default is returned.
     */
    private String getSystemProperty(String key, String defultValue) {
        String value = defultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(clazz, key, "unknown");
        } catch (Exception e) {
            Logger.error("getProperty()", "key = " + key + "Exception = " + e.getMessage());
        }
        return value;
    }

    /**
     * 广播接收器，用于捕获主题变化并相应进行处理。
     */
    private class ThemeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is logged as "null" and ignored.
            Logger.log("action:" + (intent == null ? "null" : intent.getAction()));
            if (intent != null && "com.desay_svautomotive.setting.SYSTEM_PROPERTIES_THEME".equals(intent.getAction())) {
                applyTheme();
            }
        }
    }
}
