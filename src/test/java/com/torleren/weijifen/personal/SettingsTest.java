/*
 * Logs in as a fresh user per test, opens the settings screen from the personal tab and drives its
 * controls, checking toasts, system state and what reaches the test server. The sound test swaps
 * the audio service for one that refuses ringer changes. The version test raises the shared
 * Store's version fields and restores them in a finally block, so other tests still see the
 * current version. The feedback test walks through the validation messages in order before a
 * submission lands in PersonalApi.FEEDBACK.
 */
package com.torleren.weijifen.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.personalcenter.activity.AboutMeActivity;
import com.torleren.weijifen.personalcenter.activity.SettingActivity;
import com.torleren.weijifen.personalcenter.activity.UserNameRetroaction;
import com.torleren.weijifen.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import lvscore.Files;
import lvscore.PersonalApi;
import lvscore.Store;

/** Settings (sound, version check, about, feedback). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingActivity openSettings() {
        Personal.click(Personal.personalTab(), R.id.linearlayout_setting);
        return Personal.next(SettingActivity.class);
    }

    @Test
    public void soundIsSwitchedAndTheClosedTogglesStayClosed() {
        Personal.login("13060000061", "设置一");
        SettingActivity settings = openSettings();
        AudioManager audio = (AudioManager) settings.getSystemService(Context.AUDIO_SERVICE);
        // Each click flips the silence toggle; this first one silences, sets the ringer to silent
        // and stores "2" under slient_mode.
        Personal.click(settings, R.id.mytb_activity_setting_checkbox_silence);
        assertEquals("静音", AppDriver.toast());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals("2", PreferencesUtil.getPreferences("slient_mode", "", settings));
        Personal.click(settings, R.id.mytb_activity_setting_checkbox_silence);
        assertEquals("开启声音", AppDriver.toast());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // from Android 7 the system refuses the ringer change to an app without Do Not Disturb access
        ShadowContextImpl base = Shadow.extract(settings.getBaseContext());
        // Registering this subclass on the shadowed base context makes later AUDIO_SERVICE lookups
        // from the activity get it, so the next toggle hits the SecurityException.
        base.setSystemService(Context.AUDIO_SERVICE, new AudioManager(settings) {
            @Override
            public void setRingerMode(int ringerMode) {
                throw new SecurityException("Not allowed to change Do Not Disturb state");
            }
        });
        Personal.click(settings, R.id.mytb_activity_setting_checkbox_silence);
        assertEquals("没有勿扰权限，无法切换静音", AppDriver.toast());
        // The refused switch toasts the missing permission and leaves slient_mode at "1" rather
        // than recording silence.
        assertEquals("1", PreferencesUtil.getPreferences("slient_mode", "", settings));

        // The notification and location toggles only toast that the feature is not open yet.
        Personal.click(settings, R.id.mytb_activity_setting_checkbox);
        assertEquals("消息通知开启，此功能暂未开放", AppDriver.toast());
        Personal.click(settings, R.id.mytb_activity_setting_checkbox_location);
        assertEquals("定位开启，此功能暂未开放", AppDriver.toast());

        Personal.click(settings, R.id.rl_activity_setting_about_me);
        AboutMeActivity about = Personal.next(AboutMeActivity.class);
        // The about screen shows the same 1.0.3 that the Store's versionName holds by default.
        assertEquals("版本号：1.0.3", ((TextView) about.findViewById(R.id.textview_about_version)).getText().toString());
    }

    @Test
    public void versionCheckSaysLatestOrOffersTheUpdate() {
        Personal.login("13060000062", "设置二");
        SettingActivity settings = openSettings();
        Personal.click(settings, R.id.rl_activity_setting_version_updating);
        assertTrue(Personal.toastIs("你当前版本为1.0.3是最新版本！"));

        // Raising versionCode from 4 to 5, with a new name and notes, makes the next check offer
        // an update dialog. The fields are changed while holding the Store's monitor, as every
        // Store access in these tests is.
        synchronized (Store.get()) {
            Store.get().versionCode = 5;
            Store.get().versionName = "1.0.4";
            Store.get().versionContent = "新增二维码收款";
        }
        try {
            Personal.click(settings, R.id.rl_activity_setting_version_updating);
            assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
            assertEquals("新增二维码收款", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_content)).getText().toString());
            Personal.clickInDialog(R.id.button_ensure);
            // Confirming the dialog enqueues one download in DownloadManager whose URI is the
            // server's weijifen.apk file.
            DownloadManager dm = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor queued = dm.query(new DownloadManager.Query());
            assertTrue(queued.moveToNext());
            assertEquals(Files.url("weijifen.apk"), queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        } finally {
            // Restoring the defaults in finally keeps later tests that expect the latest-version
            // toast passing, even when an assertion above fails.
            synchronized (Store.get()) {
                Store.get().versionCode = 4;
                Store.get().versionName = "1.0.3";
                Store.get().versionContent = "修复已知问题";
            }
        }
    }

    @Test
    public void feedbackNeedsTextAndAValidContactThenReachesTheServer() {
        Store.User u = Personal.login("13060000063", "设置三");
        SettingActivity settings = openSettings();
        Personal.click(settings, R.id.rl_activity_setting_username);
        UserNameRetroaction feedback = Personal.next(UserNameRetroaction.class);
        EditText text = feedback.findViewById(R.id.user_retroaction_text);
        EditText contact = feedback.findViewById(R.id.user_retroaction_email);
        // Validation runs in order: empty text, then a missing contact, then a contact that is
        // neither a phone number nor an email, such as "13060". Each of these stops the submit
        // with its own toast.
        Personal.click(feedback, R.id.user_retroaction_submit);
        assertEquals("写点啥吧！", AppDriver.toast());
        text.getText().append("希望增加夜间模式"); // typed
        // The counter shows the typed length over a limit of 100, so the eight-character phrase
        // gives 8/100.
        assertEquals("8/100", ((TextView) feedback.findViewById(R.id.text_count)).getText().toString());
        Personal.click(feedback, R.id.user_retroaction_submit);
        assertEquals("请留下您的联系方式！", AppDriver.toast());
        contact.setText("13060");
        Personal.click(feedback, R.id.user_retroaction_submit);
        assertEquals("手机或邮箱格式不正确！", AppDriver.toast());
        contact.setText("user@mail.com");
        Personal.click(feedback, R.id.user_retroaction_submit);
        assertTrue(Personal.toastIs("反馈成功，我们会尽快查看，谢谢您的宝贵意见！"));
        // A successful submit toasts thanks and finishes the feedback screen.
        assertTrue(feedback.isFinishing());
        synchronized (Store.get()) {
            // The newest FEEDBACK entry holds the fields the request sent: the user's id, the text
            // and the contact.
            Map<String, Object> last = PersonalApi.FEEDBACK.get(PersonalApi.FEEDBACK.size() - 1);
            assertEquals(u.id, last.get("userId"));
            assertEquals("希望增加夜间模式", last.get("content"));
            assertEquals("user@mail.com", last.get("contactWay"));
        }
    }
}
