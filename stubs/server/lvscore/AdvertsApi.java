/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the calls of the adverts tabs: recommended, subscribed, collected ads, downloads, app detail.
 */
package lvscore;

final class AdvertsApi {

    private AdvertsApi() {
    }

    static void register() {
    }
}
