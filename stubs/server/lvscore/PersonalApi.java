/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the calls of profile, head image, interests, feedback, account centre.
 */
package lvscore;

final class PersonalApi {

    private PersonalApi() {
    }

    static void register() {
    }
}
