/* Part of the server stand-in (see StandInServer): the plug-in framework's server (access token, pay order id). */
package server;

final class FrameworkApi {
    private FrameworkApi() {
    }

    static void register(StandInServer server) {
    }
}
