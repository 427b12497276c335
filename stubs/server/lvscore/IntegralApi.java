/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the calls of balances, transfer history, bank cards, pay password, cash-out, recommendations.
 */
package lvscore;

final class IntegralApi {

    private IntegralApi() {
    }

    static void register() {
    }
}
