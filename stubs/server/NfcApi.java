/* Part of the server stand-in (see StandInServer): the NFC pay server. */
package server;

final class NfcApi {
    private NfcApi() {
    }

    static void register(StandInServer server) {
    }
}
