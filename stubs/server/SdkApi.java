/* Part of the server stand-in (see StandInServer): the SDK's API server: init, logout and the request encodings it checks. */
package server;

final class SdkApi {
    private SdkApi() {
    }

    static void register(StandInServer server) {
    }
}
