/*
 * Tests of the QR scanner opened from the points tab's popup menu. Instead of using the camera,
 * each test passes decoded text straight to onScanQRCodeSuccess. The code for a real user is
 * obtained by fetching that user's code picture from the server and decoding it with ZXing. The
 * tests check that a user's code leads to TransferActivity for that user exactly once, and that an
 * unknown or foreign code leaves the scanner open.
 */
package com.torleren.weijifen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.home.activity.ScanCodeActivity;
import com.torleren.weijifen.integral.activity.TransferActivity;
import com.torleren.weijifen.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import lvscore.Store;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

    /** What the camera reads off the user's own code picture (the one the server hands that user). */
    private static String codeOf(Store.User u) throws Exception {
        // Asks getcode.do for the user's code, reads the codepath field of the JSON answer, and
        // loads that picture with ImageIO. Its ARGB pixels are copied into an int array for
        // ZXing's luminance source; decode throws if no QR code is found.
        JsonObject answer;
        try (InputStream in = new URL(Constants.BASE_URL + "/visit/getcode.do?id=" + u.id).openStream()) {
            answer = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        BufferedImage img = ImageIO.read(new URL(answer.get("codepath").getAsString()));
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(img.getWidth(), img.getHeight(), px)))).getText();
    }

    /** From the points tab's menu: the scanner. */
    private static ScanCodeActivity openScanner() {
        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.rb_main_integrate).performClick();
        AppDriver.settle(300);
        main.findViewById(R.id.iv_popuwindow).performClick();
        // The scan entry lives in the popup window the menu icon opens, so it is found through the
        // latest popup's content view.
        shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.linear_scan).performClick();
        return (ScanCodeActivity) AppDriver.follow();
    }

    @Test
    public void scanningAUsersCodeOpensTheTransferToThatUser() throws Exception {
        Home.start("13020000011");
        Store.User friend = AppDriver.user("13020000012", "扫码好友", "pw123456");
        ScanCodeActivity scanner = openScanner();
        String code = codeOf(friend);
        scanner.onScanQRCodeSuccess(code);
        // the camera reads the code again while it is being looked up: no second lookup or screen
        scanner.onScanQRCodeSuccess(code);
        assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(AppDriver.app()).peekNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(friend.id, next.getStringExtra("FRIEND_ID"));
        Activity transfer = AppDriver.follow();
        assertTrue(AppDriver.visibleText(transfer).contains("扫码好友"));
        // After handing off to the transfer screen the scanner finishes, and after 500 ms no
        // second screen has been started by the repeated scan.
        assertTrue(scanner.isFinishing());
        AppDriver.settle(500);
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void aCodeNamingNoUserIsRefusedAndTheScannerStays() {
        Home.start("13020000013");
        ScanCodeActivity scanner = openScanner();
        // A code in the app's user form, but naming no user, gets the toast 没有该用户. A plain web
        // link must start nothing, and the scanner must stay open for another try.
        scanner.onScanQRCodeSuccess("weijifen:user:99999999");
        assertTrue(AppDriver.waitFor(() -> "没有该用户".equals(AppDriver.toast()), 5000));
        scanner.onScanQRCodeSuccess("http://example.com/not-a-code");
        AppDriver.settle(500);
        assertNull(AppDriver.nextStarted());
        assertTrue(!scanner.isFinishing());
    }
}
