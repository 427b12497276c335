/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the calls of home feed, search, ads, rewards, comments, QR codes (issue: home jobs).
 */
package lvscore;

final class HomeApi {

    private HomeApi() {
    }

    static void register() {
    }
}
