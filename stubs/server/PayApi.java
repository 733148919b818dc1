/* Part of the server stand-in (see StandInServer): the pay server's pay-async paths and the message paths. */
package server;

final class PayApi {
    private PayApi() {
    }

    static void register(StandInServer server) {
    }
}
