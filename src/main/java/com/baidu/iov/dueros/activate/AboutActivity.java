/*
 * Shows the current activation and service state taken from the ActivateManager singleton: a
 * status label, an expiry date, a description text and a renew button that is enabled only for
 * some states. refreshStatus is called from initViews and again on every onStart, so the screen
 * shows the latest entity whenever it becomes visible. The background and renew button drawables
 * follow a global setting. applySkin reapplies them at the end of each refresh and whenever the
 * theme broadcast reaches the receiver, which is registered in onCreate and unregistered in
 * onDestroy. An enabled renew button opens WebViewActivity with the pay URL.
 */
package com.baidu.iov.dueros.activate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.iov.dueros.activate.core.ActivateEntity;
import com.baidu.iov.dueros.activate.core.ActivateManager;
import com.baidu.iov.dueros.activate.util.AppUtil;
import com.baidu.iov.dueros.activate.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutActivity extends Activity {
    private static final String TAG = AboutActivity.class.getSimpleName();

    private TextView activateStatusText;
    private TextView expireTimeText;
    private TextView serviceDescText;
    private RadioButton renewButton;
    private ImageView activateStatusIcon;
    private ActivateEntity activateEntity;
    private View rootLayout;
    private ThemeReceiver themeReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        themeReceiver = new ThemeReceiver();
        // The receiver only reacts to this one action; it must be unregistered in onDestroy, or
        // Android reports a leaked receiver when the activity goes away.
        IntentFilter intentFilter = new IntentFilter("com.desay_svautomotive.setting.SYSTEM_PROPERTIES_THEME");
        registerReceiver(themeReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing on every start picks up status changes made while another screen was in
        // front.
        refreshStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(themeReceiver);
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootLayout = findViewById(R.id.ll_root);
        activateStatusText = findViewById(R.id.tv_activate_status);
        expireTimeText = findViewById(R.id.tv_expire_time);
        serviceDescText = findViewById(R.id.tv_service_desc);
        renewButton = findViewById(R.id.btn_logic);
        activateStatusIcon = findViewById(R.id.iv_activate_status);
        // The caution icon is the default; only the activated branch of refreshStatus switches it
        // to the done icon.
        activateStatusIcon.setImageResource(R.drawable.ic_caution);
        refreshStatus();
    }

    private void refreshStatus() {
        activateEntity = ActivateManager.getInstance().getActivateEntity();
        boolean isQuerySuccess = ActivateManager.getInstance().isQueryActivateInfoSuccess();
        Log.d(TAG, "isQueryInfoSuccess:" + isQuerySuccess + "entity:" + activateEntity);
        // Any one of three conditions counts as not activated: the query failed, there is no
        // entity, or the status is UNACTIVATED. In that case the expiry is hidden and renewing is
        // disabled.
        if (!isQuerySuccess || activateEntity == null || activateEntity.getStatus() == ActivateEntity.UNACTIVATED) {
            // 未激活
            activateStatusText.setText("未激活");
            // INVISIBLE keeps the row's layout space, so the other views don't shift between
            // states.
            expireTimeText.setVisibility(View.INVISIBLE);
            renewButton.setChecked(false);
            renewButton.setEnabled(false);
            // Only the exact string "1" selects the high-tier failure tip; any other value,
            // including null, gives the low-tier one.
            if ("1".equals(AppUtil.getCarMode())) {
                serviceDescText.setText(R.string.tip_activate_failure_high);
            } else {
                serviceDescText.setText(R.string.tip_activate_failure_low);
            }
        } else {
            // The expired state enables renewing, while both probation states keep the button off.
            if (ActivateEntity.SERVICE_EXPIRED == activateEntity.getStatus()) {
                activateStatusText.setText("服务到期");
                renewButton.setChecked(true);
                renewButton.setEnabled(true);
            } else if (ActivateEntity.ON_PROBATION_EXPIRED == activateEntity.getStatus()) {
                activateStatusText.setText("服务未启动");
                renewButton.setChecked(false);
                renewButton.setEnabled(false);
            } else if (ActivateEntity.ON_PROBATION == activateEntity.getStatus()) {
                activateStatusText.setText("试用期");
                renewButton.setChecked(false);
                renewButton.setEnabled(false);
            } else {
                // Any status not matched above counts as activated; among these only
                // SERVICE_WILL_EXPIRE lets the user renew.
                activateStatusText.setText("已激活");
                activateStatusIcon.setImageResource(R.drawable.ic_done);
                if (ActivateEntity.SERVICE_WILL_EXPIRE == activateEntity.getStatus()) {
                    renewButton.setEnabled(true);
                    renewButton.setChecked(true);
                } else {
                    renewButton.setEnabled(false);
                    renewButton.setChecked(false);
                }
            }
            expireTimeText.setVisibility(View.VISIBLE);
            // The entity's expire time is in seconds and formatExpireTime scales it to
            // milliseconds.
            expireTimeText.setText("到期时间： " + formatExpireTime(activateEntity.getExpireTime()));
            serviceDescText.setText(activateEntity.getText());
            // A new listener replaces the previous one on every refresh. The not-activated branch
            // sets none, but it disables the button, so no click gets through.
            renewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String payUrl = ActivateManager.getInstance().getPayUrl();
                    Logger.log("payUrl:" + payUrl);
                    // A null or empty pay URL makes the click do nothing.
                    if (!TextUtils.isEmpty(payUrl)) {
                        WebViewActivity.start(AppUtil.getContext(), payUrl);
                    }
                }
            });
        }
        applySkin();
    }

    /**
     * Converts epoch seconds to a "yyyy.MM.dd" string in the device's default time zone and
     * locale. Because time is a long, time * 1000 is done in long arithmetic and does not
     * overflow.
     */
    private static String formatExpireTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    /**
     * 根据系统主题设置背景
     */
    private void applySkin() {
        // The global setting "bootanimation_type" picks the skin. "1" gives red, "3" gold and "2"
        // the lion2 background. Any other value, including null when the setting is absent, falls
        // through to the young skin.
        String backgroundType = Settings.Global.getString(getContentResolver(), "bootanimation_type");
        Log.d(TAG, "setSkin:" + backgroundType);
        if ("1".equals(backgroundType)) {
            // 红色
            rootLayout.setBackgroundResource(R.drawable.ic_bg_red);
            renewButton.setBackgroundResource(R.drawable.selector_renew_fee_bg_red);
        } else if ("3".equals(backgroundType)) {
            // 金色
            rootLayout.setBackgroundResource(R.drawable.ic_bg_gold);
            renewButton.setBackgroundResource(R.drawable.selector_renew_fee_bg_gold);
        } else if ("2".equals(backgroundType)) {
            rootLayout.setBackgroundResource(R.drawable.ic_bg_lion2);
            renewButton.setBackgroundResource(R.drawable.selector_renew_fee_bg);
        } else {
            // 少年
            rootLayout.setBackgroundResource(R.drawable.ic_bg_young);
            renewButton.setBackgroundResource(R.drawable.selector_renew_fee_bg_young);
        }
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
                applySkin();
            }
        }
    }
}
