/*
 * Seeds state, then builds each screen and reads back its texts, enabled states, backgrounds and
 * started intents. TestSupport helpers save an activation record given as JSON and write settings,
 * and PreferenceUtils sets flags. Backgrounds are compared by the drawable resource id Robolectric
 * records for them.
 */
package com.baidu.iov.dueros.activate;

import static com.baidu.iov.dueros.activate.TestSupport.context;
import static com.baidu.iov.dueros.activate.TestSupport.storeEntity;
import static com.baidu.iov.dueros.activate.TestSupport.storedEntity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.iov.dueros.activate.core.ActivateManager;
import com.baidu.iov.dueros.activate.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The About, Dialog and privacy consent screens, opened as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static int background(View view) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the checks
        // compare it with R.drawable values.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutNotActivatedDisablesRenew() {
        // With no record stored, the screen shows the not-activated state.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("未激活", text(about, R.id.tv_activate_status));
        assertEquals(context().getString(R.string.tip_activate_failure_low), text(about, R.id.tv_service_desc));
        assertFalse(about.findViewById(R.id.btn_logic).isEnabled());
        assertEquals(View.INVISIBLE, about.findViewById(R.id.tv_expire_time).getVisibility());
    }

    @Test
    public void aboutExpiredEnablesRenewThatOpensPayPageAndFollowsTheme() {
        // Status 4 is the expired case. expire_time is Unix seconds, and the expiry line checked
        // below is formatted from it.
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":4,\"text\":\"已到期\","
                + "\"payUrl\":\"http://localhost/pay\",\"expire_time\":1700000000}");
        PreferenceUtils.putBoolean(context(), "has_query_activated", true);
        // bootanimation_type 1 gives the red background asserted below, and 3 later gives gold.
        TestSupport.setting("bootanimation_type", "1");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("服务到期", text(about, R.id.tv_activate_status));
        assertEquals("已到期", text(about, R.id.tv_service_desc));
        assertTrue(text(about, R.id.tv_expire_time).startsWith("到期时间： 2023.11."));
        RadioButton renew = about.findViewById(R.id.btn_logic);
        // An expired service both enables the renew button and shows it checked.
        assertTrue(renew.isEnabled() && renew.isChecked());
        assertEquals(R.drawable.ic_bg_red, background(about.findViewById(R.id.ll_root)));

        TestSupport.setting("bootanimation_type", "3");
        // The theme broadcast makes the open screen reread the setting and change its background
        // without being recreated.
        about.sendBroadcast(new Intent("com.desay_svautomotive.setting.SYSTEM_PROPERTIES_THEME"));
        TestSupport.waitFor(() -> true);
        assertEquals(R.drawable.ic_bg_gold, background(about.findViewById(R.id.ll_root)));

        // Renew starts WebViewActivity through the application context, so the intent is recorded
        // on the Application rather than on the activity.
        renew.performClick();
        Intent pay = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The stored payUrl reaches the pay page unchanged as the url extra.
        assertEquals("http://localhost/pay", pay.getStringExtra("url"));
    }

    @Test
    public void aboutActivatedShowsDoneIcon() {
        // Status 1 is the activated case.
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":1,\"expire_time\":1700000000}");
        PreferenceUtils.putBoolean(context(), "has_query_activated", true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("已激活", text(about, R.id.tv_activate_status));
        assertEquals(R.drawable.ic_done, shadowOf(((android.widget.ImageView)
                about.findViewById(R.id.iv_activate_status)).getDrawable()).getCreatedFromResId());
        assertFalse(about.findViewById(R.id.btn_logic).isEnabled());
        // With no bootanimation_type set in this test, the background is the young variant.
        assertEquals(R.drawable.ic_bg_young, background(about.findViewById(R.id.ll_root)));
    }

    @Test
    public void dialogCarModeWarningHidesRenew() {
        // Type 1 opens the car-mode warning.
        Intent intent = new Intent(context(), DialogActivity.class).putExtra("type", 1);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();

        assertEquals(context().getString(R.string.title_warnning), text(dialog, R.id.tv_title));
        // The renew fee line is GONE, so it takes no space, rather than merely hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_renew_fee).getVisibility());
        assertEquals(context().getString(R.string.got_it), text(dialog, R.id.tv_ignore));
    }

    @Test
    public void dialogExpiringNoticeShowsDaysAndCarModeTextAndCountsIgnores() {
        // Status 5 with 7 remaining days and car_mode "1"; the title below shows the day count.
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":5,\"remain_days\":7,\"car_mode\":\"1\"}");
        // This screen's theme follows the persist.sys.theme system property, unlike About, which
        // follows bootanimation_type; red_theme gives the red dialog shape.
        ShadowSystemProperties.override("persist.sys.theme", "red_theme");
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();

        assertEquals("服务将在7天后到期", text(dialog, R.id.tv_title));
        // car_mode "1" selects the _high variant of the expiring text.
        assertEquals(context().getString(R.string.tip_title_service_will_expire_high), text(dialog, R.id.tv_content));
        assertEquals(R.drawable.shape_dialog_bg_red, background(dialog.findViewById(R.id.rl_root)));

        // Ignoring adds one to the click_count preference and closes the dialog.
        dialog.findViewById(R.id.tv_ignore).performClick();
        assertEquals(1, PreferenceUtils.getInt(context(), "click_count", 0));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void agreeingToBothClausesEnablesConfirmWhichStoresConsent() {
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":1}");
        ActivityController<PrivacyClauseDialog> controller =
                Robolectric.buildActivity(PrivacyClauseDialog.class).setup();
        // The consent views are inside a Dialog that the activity shows, so they are reached
        // through the latest dialog's root view, not through the activity.
        View content = ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).getRootView();
        View sure = content.findViewById(R.id.btn_sure);
        // Confirm stays disabled until both checkboxes are checked.
        assertFalse(sure.isEnabled());

        content.findViewById(R.id.tv_privacy).performClick();
        // Tapping the privacy text only records a start request, so the clause screen is built
        // here from that intent.
        Intent clause = shadowOf(controller.get()).getNextStartedActivity();
        PrivacyClauseActivity clauseScreen =
                Robolectric.buildActivity(PrivacyClauseActivity.class, clause).setup().get();
        assertEquals(context().getString(R.string.dialog_privacy_message), text(clauseScreen, R.id.tv_topbar_title));
        assertTrue(clauseScreen.findViewById(R.id.tv_messages) instanceof MyTextView);
        // Agreeing closes the clause screen and checks the privacy box back on the dialog, but one
        // box alone does not enable confirm.
        clauseScreen.findViewById(R.id.agreeProtocal).performClick();
        assertTrue(clauseScreen.isFinishing());
        assertTrue(((CheckBox) content.findViewById(R.id.check_box_privacy)).isChecked());
        assertFalse(sure.isEnabled());

        // Checking the service box completes the pair and enables confirm.
        content.findViewById(R.id.check_box_service).performClick();
        assertTrue(sure.isEnabled());
        // Confirm finishes the dialog activity and records consent both in ActivateManager and in
        // the stored record's isAgreestPrivacyClause field.
        sure.performClick();
        assertTrue(controller.get().isFinishing());
        assertTrue(ActivateManager.getInstance().isPrivacyClauseAgreed());
        assertTrue(storedEntity().contains("\"isAgreestPrivacyClause\":true"));
    }
}
