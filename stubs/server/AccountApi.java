/* Part of the server stand-in (see StandInServer): the SDK's account paths: login, register, codes, remarks, announcements. */
package server;

final class AccountApi {
    private AccountApi() {
    }

    static void register(StandInServer server) {
    }
}
