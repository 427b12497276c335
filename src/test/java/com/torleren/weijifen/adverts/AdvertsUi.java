package com.torleren.weijifen.adverts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.fragment.AdvertChildFragment;
import com.torleren.weijifen.adverts.fragment.AdvertsFragment;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.util.PreferencesUtil;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lvscore.Ads;
import lvscore.Store;

/** The adverts tab of MainActivity as a user works it (shared by the adverts tests). */
final class AdvertsUi {

    private AdvertsUi() {
    }

    /** A user of this area's phone range with the given collected ads (ad ids). */
    static Store.User user(String phone, String... collected) {
        AppDriver.startServer(); // first: the server's calls take Store and Ads when it starts
        Store.User u = AppDriver.user(phone, "关注" + phone.substring(7), "pw" + phone);
        synchronized (Store.get()) {
            Ads.of(Ads.get().collected, u.id).clear();
            for (String id : collected) {
                Ads.of(Ads.get().collected, u.id).add(id);
            }
        }
        return u;
    }

    /** Starts the server, logs the user in (null: logged out) on Wi-Fi, opens MainActivity on the adverts tab and the given page. */
    static MainActivity open(Store.User u, int page) {
        AppDriver.start();
        network(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its SD card
        if (u != null) {
            AppDriver.loginAs(u);
        } else {
            PreferencesUtil.putPreferences("login_user_id", "", AppDriver.app());
        }
        MainActivity main = AppDriver.launch(MainActivity.class);
        AppDriver.settle(300);
        main.findViewById(R.id.rb_mian_advertising).performClick();
        AppDriver.settle(300);
        Dialog login = ShadowDialog.getLatestDialog();
        if (login != null) {
            login.dismiss(); // the login prompt a logged-out user gets
        }
        tabs(main, page);
        return main;
    }

    /** Taps the tab (0 推荐, 1 订阅, 2 收藏, 3 缓存) and waits for its list. */
    static void tabs(MainActivity main, int page) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.advertis_tabpageindicator)).getChildAt(0);
        tabs.getChildAt(page).performClick();
        AppDriver.settle(300);
        if (page < 3) {
            AdvertChildFragment f = page(main, page);
            AppDriver.waitFor(() -> list(f).getCount() > 2, 3000);
        }
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    static AdvertsFragment adverts(MainActivity main) {
        return (AdvertsFragment) main.getSupportFragmentManager().findFragmentByTag("second");
    }

    /** The fragment of page 0 (推荐), 1 (订阅) or 2 (收藏). */
    static AdvertChildFragment page(MainActivity main, int pos) {
        for (Fragment f : adverts(main).getChildFragmentManager().getFragments()) {
            if (f instanceof AdvertChildFragment && ((AdvertChildFragment) f).currentPosition == pos && f.getView() != null) {
                return (AdvertChildFragment) f;
            }
        }
        throw new AssertionError("page " + pos + " not shown");
    }

    static <T extends Fragment> T page(MainActivity main, Class<T> cls) {
        for (Fragment f : adverts(main).getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.lv_advertis_pager_fragment);
    }

    /** The row views of the ads (list header and footer left out), laid out as on screen. */
    static View row(ListView lv, int ad) {
        int position = ad + lv.getHeaderViewsCount();
        if (position < lv.getFirstVisiblePosition() || position > lv.getLastVisiblePosition()) {
            lv.setSelection(position);
            AppDriver.later(10);
        }
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** The ad names the list shows, in order. */
    static String names(ListView lv) {
        StringBuilder sb = new StringBuilder();
        int ads = lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
        for (int i = 0; i < ads; i++) {
            sb.append(((TextView) row(lv, i).findViewById(R.id.tv_dapter_advertis_sencod_title)).getText()).append(';');
        }
        return sb.toString();
    }

    static String names(String... adIds) {
        StringBuilder sb = new StringBuilder();
        for (String id : adIds) {
            sb.append(Ads.get().ads.get(id).name).append(';');
        }
        return sb.toString();
    }

    /** Taps a text of the shown dialog (e.g. R.id.tv_dialog_long_delete_sure); returns its description. */
    static String dialog(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        TextView text = (TextView) d.findViewById(R.id.tv_dialog_decription);
        if (text == null) {
            text = (TextView) d.findViewById(R.id.tv_update_content);
        }
        String shown = text == null ? "" : text.getText().toString();
        d.findViewById(button).performClick();
        AppDriver.settle(100);
        return shown;
    }

    /** Runs the service the app started last, as the system would; returns its intent. */
    static Intent runService(Class<? extends Service> cls) {
        Intent next;
        do {
            next = shadowOf(AppDriver.app()).getNextStartedService();
            if (next == null) {
                throw new AssertionError(cls.getSimpleName() + " not started");
            }
        } while (!cls.getName().equals(next.getComponent().getClassName()));
        Robolectric.buildService(cls, next).create().startCommand(0, 1);
        return next;
    }

    static DownloadInfo task(String adId) {
        return DownloadService.getDownloadManager().getDownloadInfo(Ads.get().ads.get(adId).videoUrl());
    }

    static int state(String adId) {
        DownloadInfo info = task(adId);
        return info == null ? -1 : info.getState();
    }

    /** Forgets the ads' downloads that other tests of this JVM may have left. */
    static void forget(String... adIds) {
        AppDriver.startServer(); // first: the server's calls take Store and Ads when it starts
        for (String id : adIds) {
            DownloadService.getDownloadManager().removeTask(Ads.get().ads.get(id).videoUrl());
        }
        AppDriver.settle(50);
    }

    /** Counts the stub server's downloadAd.do calls for the user and ad while it runs. */
    static final class Reports implements AutoCloseable {
        private final PrintStream old = System.out;
        private final ByteArrayOutputStream seen = new ByteArrayOutputStream();

        Reports() {
            System.setOut(new PrintStream(seen, true) {
                @Override
                public void println(String x) {
                    old.println(x);
                    super.println(x);
                }
            });
        }

        int of(Store.User u, String adId) {
            Matcher m = Pattern.compile("\\[lvscore\\] downloadAd\\.do \\{[^}]*\\}").matcher(seen.toString());
            int n = 0;
            while (m.find()) {
                String call = m.group();
                n += call.contains("adId=" + adId + ",") || call.contains("adId=" + adId + "}") ? call.contains("userId=" + u.id) ? 1 : 0 : 0;
            }
            return n;
        }

        @Override
        public void close() {
            System.setOut(old);
        }
    }
}
