package com.torleren.weijifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.torleren.weijifen.AppDriver;

import org.robolectric.shadows.ShadowToast;

import lvscore.Store;

/** Small steps shared by the start, login, register and password tests. */
final class Steps {

    private Steps() {
    }

    /** The stub server, and the permissions that the start screen asks for (the IMEI read needs the phone one). */
    static void start() {
        AppDriver.startServer();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for the toast with this text (the app's answer to the last click), then forgets the toasts shown. */
    static void toast(String text) {
        AppDriver.waitFor(() -> text.equals(AppDriver.toast()), 5000);
        assertEquals(text, AppDriver.toast());
        ShadowToast.reset();
    }

    /** Opens the activity the app started last, which must be of this class. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> cls) {
        AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000);
        Activity a = AppDriver.follow();
        assertTrue("expected " + cls.getSimpleName() + ", got " + a, cls.isInstance(a));
        return (T) a;
    }

    /** The last verification code the stub server "sent" by SMS to the number. */
    static String smsCode(String phone) {
        AppDriver.waitFor(() -> code(phone) != null, 5000);
        return code(phone);
    }

    private static String code(String phone) {
        synchronized (Store.get()) {
            return Store.get().codes.get(phone);
        }
    }
}
