/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the calls of home feed, search, ads, rewards, comments, QR codes.
 * The ads and what each user did with them are in Ads; the points a finished ad pays go to the user's
 * balance and income in Store.
 */
package lvscore;

import static lvscore.LvScoreServer.fail;
import static lvscore.LvScoreServer.map;
import static lvscore.LvScoreServer.ok;
import static lvscore.LvScoreServer.on;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HomeApi {

    /** Ads on one page of the home feed and of the search (the app sends only currentPage). */
    static final int PAGE_SIZE = 4;
    /** Comments on one page. */
    static final int COMMENT_PAGE_SIZE = 5;

    private static final Pattern USER_CODE = Pattern.compile("weijifen:user:(\\d+)");

    private HomeApi() {
    }

    static void register() {
        Ads ads = Ads.get();
        Store s = Store.get();

        // a category's ads, page by page; headAd is the banner: the category's first picture ad
        on("noLoginHomePage.do", r -> home(r, null));
        on("loginHomePage.do", r -> home(r, r.user()));
        // ads whose name or description holds the key word
        on("searchAdPage.do", r -> {
            String key = r.get("keyWord", "").trim();
            if (key.isEmpty()) {
                return fail("请输入搜索内容");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Ads.Ad ad : ads.ads.values()) {
                if (ad.name.contains(key) || ad.descr.contains(key)) {
                    rows.add(ads.row(ad, r.user()));
                }
            }
            return ok(page(rows, r.getInt("currentPage", 1), PAGE_SIZE));
        });
        // the counts of an ad, its comments, a related ad, and what the viewer did with it
        on("getAdDetail.do", r -> {
            Ads.Ad ad = ads.ads.get(r.get("adId", ""));
            if (ad == null) {
                return fail("广告不存在");
            }
            Store.User u = r.user();
            String uid = u == null ? null : u.id;
            int subscribers = 0;
            for (Set<String> set : ads.subscribed.values()) {
                subscribers += set.contains(ad.advertiserId) ? 1 : 0;
            }
            List<Map<String, Object>> recommend = new ArrayList<>();
            for (Ads.Ad other : ads.ads.values()) {
                if (other != ad && other.classifyId.equals(ad.classifyId) && other.type.equals("video")) {
                    recommend.add(ads.row(other, u));
                    break;
                }
            }
            return ok(map("collectionNum", String.valueOf(ad.collectionNum), "praiseNum", String.valueOf(ad.praiseNum),
                    "stepNum", String.valueOf(ad.stepNum), "shareNum", String.valueOf(ad.shareNum),
                    "playNum", String.valueOf(ad.playNum), "subscribeNum", String.valueOf(subscribers),
                    "downloadNum", String.valueOf(ad.downloadNum), "comments", newestFirst(ad),
                    "recommendAds", recommend,
                    "ifCollected", uid != null && Ads.of(ads.collected, uid).contains(ad.id),
                    "ifPraised", uid != null && Ads.of(ads.praised, uid).contains(ad.id),
                    "ifStepped", uid != null && Ads.of(ads.stepped, uid).contains(ad.id),
                    "ifSubscribed", uid != null && Ads.of(ads.subscribed, uid).contains(ad.advertiserId),
                    "advertiser", map("id", Integer.parseInt(ad.advertiserId), "name", ad.advertiserName)));
        });
        // comments, newest first
        on("getCommentsPaged.do", r -> {
            Ads.Ad ad = ads.ads.get(r.get("adId", ""));
            if (ad == null) {
                return fail("广告不存在");
            }
            return ok(page(newestFirst(ad), r.getInt("currentPage", 1), COMMENT_PAGE_SIZE));
        });
        on("commentAd.do", r -> {
            Ads.Ad ad = ads.ads.get(r.get("adId", ""));
            Store.User u = r.user();
            if (ad == null) {
                return fail("广告不存在");
            }
            if (u == null) {
                return fail("请先登录");
            }
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return fail("评论内容不能为空");
            }
            ad.comments.add(map("adId", ad.id, "userId", u.id, "userName", u.name, "content", content,
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "imageUrl", u.imageUrl));
            return ok(map("message", "评论成功"));
        });
        // a play of an ad (logged out or not)
        on("playAd.do", r -> {
            Ads.Ad ad = ads.ads.get(r.get("adId", ""));
            if (ad == null) {
                return fail("广告不存在");
            }
            ad.playNum++;
            return ok(map("playNum", String.valueOf(ad.playNum)));
        });
        // an ad watched to the end: its price is paid once per user and ad
        on("finishAd.do", r -> {
            Ads.Ad ad = ads.ads.get(r.get("adId", ""));
            Store.User u = r.user();
            if (ad == null) {
                return fail("广告不存在");
            }
            if (u == null) {
                return fail("请先登录");
            }
            if (!Ads.of(ads.finished, u.id).add(ad.id)) {
                return ok(map("code", "1", "message", "您已领取过该广告的积分"));
            }
            u.balance += ad.price;
            u.income += ad.price;
            return ok(map("code", "0", "message", String.format("恭喜您获得%.2f积分", ad.price)));
        });
        // praise and step: once per user; a logged-out viewer (userId -1) adds to the count each time
        on("praiseAd.do", r -> mark(r, ads.praised, "您已经赞过了", ad -> ad.praiseNum++));
        on("stepAd.do", r -> mark(r, ads.stepped, "您已经踩过了", ad -> ad.stepNum++));
        on("shareAd.do", r -> {
            Ads.Ad ad = ads.ads.get(r.get("adId", ""));
            if (ad == null) {
                return fail("广告不存在");
            }
            ad.shareNum++;
            return ok(map("shareNum", String.valueOf(ad.shareNum)));
        });
        // a download (the player and the download service both report it) or a collection: counted once per user
        on("downloadAd.do", r -> keep(r, ads.downloaded, ad -> ad.downloadNum++));
        on("collectionAd.do", r -> keep(r, ads.collected, ad -> ad.collectionNum++));
        // one ad, or several joined with "|"
        on("deletecollectionAd.do", r -> {
            Store.User u = r.user();
            if (u == null) {
                return fail("请先登录");
            }
            for (String id : r.get("adId", "").split("\\|")) {
                Ads.Ad ad = ads.ads.get(id.trim());
                if (ad != null && Ads.of(ads.collected, u.id).remove(ad.id)) {
                    ad.collectionNum--;
                }
            }
            return ok(map("message", "取消收藏成功"));
        });
        // subscribes to an advertiser, or unsubscribes when already subscribed
        on("subscribeAd.do", r -> {
            Store.User u = r.user();
            String advertiser = r.get("advertiserId", "");
            boolean known = false;
            for (Ads.Ad ad : ads.ads.values()) {
                known |= ad.advertiserId.equals(advertiser);
            }
            if (!known) {
                return fail("广告主不存在");
            }
            if (u == null) {
                return fail("请先登录");
            }
            Set<String> set = Ads.of(ads.subscribed, u.id);
            boolean now = set.add(advertiser) || !set.remove(advertiser);
            return ok(map("ifSubscribed", now));
        });
        // a scanned personal code "weijifen:user:<id>": the user's id and name at the top level
        on("resovlecode.do", r -> {
            Matcher m = USER_CODE.matcher(r.get("content", "").trim());
            Store.User u = m.matches() ? s.user(m.group(1)) : null;
            if (u == null) {
                return map("code", "2001", "id", "", "name", "", "message", "没有该用户");
            }
            return map("code", "2000", "id", u.id, "name", u.name);
        });
    }

    private interface Count {
        void add(Ads.Ad ad);
    }

    private static Object mark(LvScoreServer.Req r, Map<String, Set<String>> done, String again, Count count) {
        Ads.Ad ad = Ads.get().ads.get(r.get("adId", ""));
        if (ad == null) {
            return fail("广告不存在");
        }
        Store.User u = r.user();
        if (u != null && !Ads.of(done, u.id).add(ad.id)) {
            return fail(again);
        }
        count.add(ad);
        return ok(map("message", "成功"));
    }

    /** Adds the ad to the logged-in user's set; the count grows only the first time. */
    private static Object keep(LvScoreServer.Req r, Map<String, Set<String>> kept, Count count) {
        Ads.Ad ad = Ads.get().ads.get(r.get("adId", ""));
        Store.User u = r.user();
        if (ad == null) {
            return fail("广告不存在");
        }
        if (u == null) {
            return fail("请先登录");
        }
        if (Ads.of(kept, u.id).add(ad.id)) {
            count.add(ad);
        }
        return ok(map("message", "成功"));
    }

    private static Map<String, Object> home(LvScoreServer.Req r, Store.User viewer) {
        Ads ads = Ads.get();
        String classifyId = r.get("classifyId", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> headAd = null;
        for (Ads.Ad ad : ads.ads.values()) {
            if (ad.classifyId.equals(classifyId)) {
                rows.add(ads.row(ad, viewer));
                if (headAd == null && ad.type.equals("picture")) {
                    headAd = ads.row(ad, viewer);
                }
            }
        }
        if (rows.isEmpty()) {
            return fail("分类不存在");
        }
        Map<String, Object> p = page(rows, r.getInt("currentPage", 1), PAGE_SIZE);
        return ok(map("advertisements", p.get("list"), "headAd", headAd,
                "pageInfo", map("pageSize", String.valueOf(PAGE_SIZE), "currentPage", String.valueOf(p.get("pageNo")),
                        "totalPage", String.valueOf(p.get("totalPage")), "totalRow", String.valueOf(rows.size()))));
    }

    private static List<Map<String, Object>> newestFirst(Ads.Ad ad) {
        List<Map<String, Object>> list = new ArrayList<>(ad.comments);
        Collections.reverse(list);
        return list;
    }

    /** One page (1-based) in the fields of the app's paged beans; a page past the end has an empty list. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, int pageNo, int size) {
        int total = rows.size();
        int totalPage = (total + size - 1) / size;
        int from = Math.min(total, Math.max(0, (pageNo - 1) * size));
        int to = Math.min(total, from + size);
        return map("list", new ArrayList<>(rows.subList(from, to)), "pageNo", pageNo, "pageSize", size,
                "totalCount", total, "totalPage", totalPage, "firstPage", pageNo <= 1, "lastPage", pageNo >= totalPage,
                "firstResult", from, "prePage", Math.max(1, pageNo - 1), "nextPage", Math.min(Math.max(totalPage, 1), pageNo + 1));
    }
}
