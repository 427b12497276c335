/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the calls of friend requests, providers, groups, notifications, app bills.
 */
package lvscore;

final class ApplyApi {

    private ApplyApi() {
    }

    static void register() {
    }
}
