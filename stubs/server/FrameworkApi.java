/* Part of the server stand-in (see StandInServer): the plug-in framework's server (access token, pay order id). */
package server;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class FrameworkApi {
    /** The framework's users: uid of each checked channel user. */
    static final Set<String> UIDS = ConcurrentHashMap.newKeySet();
    private static final AtomicLong LAST_ORDER = new AtomicLong(System.currentTimeMillis());

    private FrameworkApi() {
    }

    static void register(StandInServer server) {
        server.route("framework/access_token", request -> {
            // only a token the SDK's login issued to this user passes
            String mid = request.param("mid");
            if (!mid.equals(SdkApi.TOKENS.get(request.param("token")))) {
                return refuse("1001", "invalid token");
            }
            String uid = request.param("channel") + "_" + mid;
            UIDS.add(uid);
            return new JSONObject().put("status", "ok").put("common", new JSONObject().put("uid", uid))
                    .put("ext", mid).toString();
        });
        server.route("framework/order_id", request -> {
            if (!UIDS.contains(request.param("uid"))) {
                return refuse("1002", "unknown uid");
            }
            if (!(price(request.param("Product_Price")) > 0)) {
                return refuse("1003", "bad price");
            }
            String orderId = String.valueOf(LAST_ORDER.incrementAndGet());
            return new JSONObject().put("status", "ok").put("data", new JSONObject().put("order_id", orderId)).toString();
        });
    }

    private static float price(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String refuse(String errorNo, String error) throws Exception {
        return new JSONObject().put("status", "fail").put("error_no", errorNo).put("error", error).toString();
    }
}
