/*
 * Checks rules of shared helpers directly: how the pinyin comparators handle "#", the
 * transfer-record address, the amount in pay dialog 5, and that NetUtils.Post reports a failure
 * when the test server drops the request.
 */
package com.torleren.weijifen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.entity.GroupBean;
import com.torleren.weijifen.apply.entity.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.HashMap;

import lvscore.LvScoreServer;

/** Rules of the shared helpers that the screens using them rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void friendsAndGroupsWithoutALetterSortAsEqualAfterTheOthers() {
        UserBean.Friend a = new UserBean.Friend();
        UserBean.Friend b = new UserBean.Friend();
        UserBean.Friend c = new UserBean.Friend();
        a.setSortLetters("#");
        b.setSortLetters("#");
        c.setSortLetters("A");
        // Two "#" entries compare equal, and "#" against "A" gives 1, which places letterless
        // entries after lettered ones.
        assertEquals(0, new PinyinComparator().compare(a, b));
        assertEquals(1, new PinyinComparator().compare(a, c));
        // GroupBean is built from JSON through Gson rather than through a setter.
        GroupBean g = new Gson().fromJson("{\"sortLetters\":\"#\"}", GroupBean.class);
        GroupBean h = new Gson().fromJson("{\"sortLetters\":\"#\"}", GroupBean.class);
        assertEquals(0, new PinyinComparator2().compare(g, h));
    }

    @Test
    public void theTransferRecordAddressIsAWellFormedCallOfTheService() {
        // URI.create throws on a malformed string, so this checks both the form of the address and
        // the service path it ends in.
        assertTrue(URI.create(Constants.TRANSFER_RECORD).getPath().endsWith("/visit/transferListinfoPaged.do"));
    }

    @Test
    public void thePayDialogFiveShowsTheAmountToPay() {
        Activity a = AppDriver.launch(Activity.class);
        Utils.setAmount("12.50");
        // Dialog type 5 is shown and dismissed at once; its view stays reachable through
        // getAlertView and carries the amount set just before.
        Utils.showDialog(a, 5, null).dismiss();
        assertEquals("12.50", ((TextView) Utils.getAlertView().findViewById(R.id.tv_payfor_amount)).getText().toString());
    }

    @Test
    public void aPostThatGetsNoAnswerReportsItsFailure() {
        AppDriver.startServer();
        // DROP makes the test server give no answer to registGroup.do; the one-element array lets
        // the anonymous handler record the exception.
        LvScoreServer.DROP.add("registGroup.do");
        Exception[] failed = new Exception[1];
        NetUtils.Post(AppDriver.app(), Constants.BASE_URL + "/registGroup.do", new HashMap<>(), new NetUtils.NetHandler<Object>() {
            @Override
            public void handleBean(Object o) {
            }

            @Override
            public void netFail(android.content.Context context, Exception e) {
                failed[0] = e;
            }
        }, Object.class);
        boolean reported = AppDriver.waitFor(() -> failed[0] != null, 5000);
        // The drop rule is removed before asserting, so a failed wait does not leave it in place
        // for other tests.
        LvScoreServer.DROP.remove("registGroup.do");
        assertTrue(reported);
    }
}
