/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the ads it serves and what each user did
 * with them (finished, praised, stepped on, collected, downloaded, shared, advertisers subscribed).
 * Seeded at start with video and picture ads in every home category; their videos and pictures are
 * files of this server (Files). HomeApi and AdvertsApi answer the calls about them.
 */
package lvscore;

import static lvscore.LvScoreServer.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Ads {

    /** An ad. type is "video" or "picture"; price is the points a user earns by finishing it. */
    public static final class Ad {
        public final String id;
        public final String classifyId;
        public final String name;
        public final String type;
        public final double price;
        public String descr;
        /** Seconds of a video ad. */
        public int duration = 3;
        /** Pictures of a picture ad. */
        public int pictures = 3;
        public String advertiserId = "1";
        public String advertiserName = "微积分广告主";
        public int playNum;
        public int praiseNum;
        public int stepNum;
        public int shareNum;
        public int downloadNum;
        public int collectionNum;
        /** Comments, oldest first: userName, content, createTime, imageUrl. */
        public final List<Map<String, Object>> comments = new ArrayList<>();

        Ad(String id, String classifyId, String name, String type, double price) {
            this.id = id;
            this.classifyId = classifyId;
            this.name = name;
            this.type = type;
            this.price = price;
            this.descr = name + "的介绍";
        }

        public String videoUrl() {
            return Files.url("ad_" + id + ".mp4");
        }

        public List<String> pictureUrls() {
            List<String> urls = new ArrayList<>();
            for (int i = 1; i <= pictures; i++) {
                urls.add(Files.url("ad_" + id + "_" + i + ".png"));
            }
            return urls;
        }
    }

    private static final Ads ADS = new Ads();

    public static Ads get() {
        return ADS;
    }

    public final Map<String, Ad> ads = new LinkedHashMap<>();
    /** Per user id: the ids of the ads the user finished (and was paid for). */
    public final Map<String, Set<String>> finished = new HashMap<>();
    public final Map<String, Set<String>> praised = new HashMap<>();
    public final Map<String, Set<String>> stepped = new HashMap<>();
    public final Map<String, Set<String>> collected = new HashMap<>();
    public final Map<String, Set<String>> downloaded = new HashMap<>();
    /** Per user id: the advertiser ids the user subscribed to. */
    public final Map<String, Set<String>> subscribed = new HashMap<>();

    private Ads() {
        int n = 1;
        String[] kinds = {"新品", "优惠", "体验", "推荐", "精选", "限时"};
        for (Map<String, Object> menu : Store.get().menus) {
            String classifyId = (String) menu.get("classifyId");
            for (int i = 0; i < kinds.length; i++, n++) {
                String type = i % 3 == 2 ? "picture" : "video";
                Ad ad = new Ad(String.valueOf(n), classifyId, menu.get("name") + kinds[i] + (type.equals("picture") ? "图片" : "视频"),
                        type, 0.5 + i * 0.1);
                ad.advertiserId = String.valueOf(1 + i % 2);
                ad.advertiserName = "广告主" + ad.advertiserId;
                ads.put(ad.id, ad);
            }
        }
    }

    /** The set of ad (or advertiser) ids that the user has in the given map, made when missing. */
    public static Set<String> of(Map<String, Set<String>> m, String userId) {
        return m.computeIfAbsent(userId == null ? "" : userId, k -> new LinkedHashSet<>());
    }

    /** The size of the files as the app reads it (a number of MB, or of KB with "KB"). */
    private static String size(List<String> urls) {
        long bytes = 0;
        for (String url : urls) {
            bytes += Files.size(url);
        }
        return bytes < 1 << 20 ? String.format("%.1fKB", bytes / 1024.0) : String.format("%.1fMB", bytes / 1048576.0);
    }

    /** An ad as the app's HeadAdvertisements reads it, for the viewer (null when logged out). */
    public Map<String, Object> row(Ad ad, Store.User viewer) {
        boolean picture = "picture".equals(ad.type);
        return map("adId", ad.id, "name", ad.name, "price", String.format("%.2f", ad.price), "adType", ad.type,
                "descr", ad.descr, "adHomepage", Files.url("ad_" + ad.id + "_cover.png"),
                "mobileVersionUrl", picture ? LvScoreServer.json(ad.pictureUrls()) : ad.videoUrl(),
                "advUrl", Files.url("ad_" + ad.id + ".html"), "playNum", String.valueOf(ad.playNum),
                "adSize", size(picture ? ad.pictureUrls() : Collections.singletonList(ad.videoUrl())), "pictureNum", String.valueOf(ad.pictures), "duration", String.valueOf(ad.duration),
                "validityPeriod", "2099-12-31", "commentNum", String.valueOf(ad.comments.size()),
                "stepNum", String.valueOf(ad.stepNum),
                "isLook", viewer != null && of(finished, viewer.id).contains(ad.id) ? "1" : "0");
    }
}
