/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the calls of the adverts tabs: recommended, subscribed, collected ads, downloads, app detail.
 * Collecting, deleting collected ads and reporting a download are HomeApi's calls (collectionAd.do,
 * deletecollectionAd.do, downloadAd.do); their state is in Ads.
 */
package lvscore;

import static lvscore.LvScoreServer.fail;
import static lvscore.LvScoreServer.map;
import static lvscore.LvScoreServer.ok;
import static lvscore.LvScoreServer.on;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AdvertsApi {

    /** Ads on one page of the paged lists (the app sends only currentPage). */
    static final int PAGE_SIZE = 10;

    /** The package of each provider (app id): size, annual fee; apps not named here have the defaults. */
    static final Map<String, String[]> PACKAGES = new HashMap<>();

    static {
        PACKAGES.put("1", new String[] {"12.5MB", "120"});
        PACKAGES.put("2", new String[] {"8.2MB", "60"});
        PACKAGES.put("3", new String[] {"25.0MB", "0"});
    }

    private AdvertsApi() {
    }

    /** One page (1-based) of the rows as AdvertsListBean reads it; a page past the end has an empty list. */
    static Map<String, Object> page(List<Map<String, Object>> rows, int pageNo) {
        int total = rows.size();
        int totalPage = (total + PAGE_SIZE - 1) / PAGE_SIZE;
        int from = Math.min(total, Math.max(0, (pageNo - 1) * PAGE_SIZE));
        int to = Math.min(total, from + PAGE_SIZE);
        return map("list", new ArrayList<>(rows.subList(from, to)), "pageNo", pageNo, "pageSize", PAGE_SIZE,
                "totalCount", total, "totalPage", totalPage, "firstPage", pageNo <= 1, "lastPage", pageNo >= totalPage,
                "firstResult", from, "prePage", Math.max(1, pageNo - 1), "nextPage", Math.min(Math.max(totalPage, 1), pageNo + 1));
    }

    static void register() {
        // Ads and Store are taken at each call: registering may run while they are still being made
        // every ad, in the order they were put up
        on("getRecommendAdPage.do", r -> {
            Ads ads = Ads.get();
            Store.User u = r.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Ads.Ad ad : ads.ads.values()) {
                rows.add(ads.row(ad, u));
            }
            return ok(page(rows, r.getInt("currentPage", 1)));
        });
        // the ads of the advertisers the user subscribed to, all at once (the app shows each answer whole)
        on("getSubscribeAd.do", r -> {
            Ads ads = Ads.get();
            Store.User u = r.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            if (u != null) {
                for (Ads.Ad ad : ads.ads.values()) {
                    if (Ads.of(ads.subscribed, u.id).contains(ad.advertiserId)) {
                        rows.add(ads.row(ad, u));
                    }
                }
            }
            return ok(map("advertisements", rows, "pageInfo", map("pageSize", String.valueOf(rows.size()),
                    "currentPage", "1", "totalPage", "1", "totalRow", String.valueOf(rows.size()))));
        });
        // the user's collected ads, oldest collected first (none for a logged-out caller)
        on("getCollectionAdPaged.do", r -> {
            Ads ads = Ads.get();
            Store.User u = r.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : u == null ? new ArrayList<String>() : Ads.of(ads.collected, u.id)) {
                Ads.Ad ad = ads.ads.get(id);
                if (ad != null) {
                    rows.add(ads.row(ad, u));
                }
            }
            return ok(page(rows, r.getInt("currentPage", 1)));
        });
        // a provider: its income is what users paid it, its downloads the users who added it
        on("getAppDetail.do", r -> {
            Store s = Store.get();
            Store.App app = s.apps.get(r.get("appId", ""));
            if (app == null) {
                return fail("应用不存在");
            }
            String[] pkg = PACKAGES.getOrDefault(app.id, new String[] {"10.0MB", "0"});
            double income = 0;
            int users = 0;
            for (Store.User u : s.users.values()) {
                income += u.appPaid.getOrDefault(app.id, 0.0);
                users += u.apps.containsKey(app.id) ? 1 : 0;
            }
            return ok(map("id", app.id, "appName", app.name, "companyName", app.developer.name,
                    "logoUrl", Files.url("app_" + app.id + ".png"), "descr", app.descr,
                    "income", String.format("%.2f", income), "downloadNum", String.valueOf(users), "size", pkg[0],
                    "annualFee", pkg[1], "downloadUrl", Files.url("app_" + app.id + ".apk")));
        });
    }
}
