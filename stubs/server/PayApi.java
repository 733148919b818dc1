/*
 * Part of the server stand-in (see StandInServer): the pay server (the cashier pages act/comsume.do and
 * act/gocenter.do, the pay-async replies of the pay channels) and the message paths of the FQCY server.
 * Each checks the login token: SdkApi.TOKENS must hold it for the request's mid, else the answer is the
 * token-error body {"code":4002,"msg":"token已失效"} (the pages' body is what the page checks for it).
 * The cashier's channel links carry page (the channel's client page), order_no, amount (yuan), mid and
 * token; pay-async (act=...) answers, for its own client page only:
 *   getquickpay_alipay  the wallet app's order string
 *   getquickpay_udpay   the card plug-in's transaction number
 *   getquickpay_nfc     URL-encoded JSON {amount (cents)} for the NFC pay screen, which sends it to token.nfc
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class PayApi {
    /** The client page whose link each pay-async act answers. */
    private static final Map<String, String> CLIENT_PAGES = new HashMap<String, String>();

    static {
        CLIENT_PAGES.put("getquickpay_alipay", "alipayclient.do");
        CLIENT_PAGES.put("getquickpay_udpay", "upmpclient.do");
        CLIENT_PAGES.put("getquickpay_nfc", "nfcclient.do");
    }

    /** One message of a user's message centre. */
    public static final class Message {
        public final String id;
        final String title;
        final String content;
        final String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        /** Set when the client reports it read (api/update_msg_status). */
        public volatile boolean read;

        Message(String id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
        }
    }

    /** The messages of each user, by mid. */
    static final Map<String, List<Message>> MESSAGES = new ConcurrentHashMap<String, List<Message>>();
    private static final AtomicLong LAST_ID = new AtomicLong(System.currentTimeMillis());

    private PayApi() {
    }

    /** Sends a user a message, as the platform does. */
    public static Message addMessage(long mid, String title, String content) {
        Message message = new Message(String.valueOf(LAST_ID.incrementAndGet()), title, content);
        MESSAGES.computeIfAbsent(String.valueOf(mid), key -> new CopyOnWriteArrayList<Message>()).add(message);
        return message;
    }

    static void register(StandInServer server) {
        // the cashier (payment with amount and transNo) and the recharge centre: a page of channel links
        StandInServer.Route page = request -> {
            if (!tokenOk(request)) {
                return tokenError();
            }
            StringBuilder html = new StringBuilder("<html><body><p>").append(request.param("userName")).append("</p>");
            if (!request.param("amount").isEmpty()) {
                String link = "order_no=" + URLEncoder.encode(request.param("transNo"), "UTF-8") + "&amount="
                        + request.param("amount") + "&mid=" + request.param("mid") + "&token=" + request.param("token");
                html.append("<p>").append(request.param("subject")).append(" ").append(request.param("amount"))
                        .append("</p><a href=\"http://quickpay_alipay:page=alipayclient.do&").append(link)
                        .append("\">alipay</a> <a href=\"http://quickpay_udpay:page=upmpclient.do&").append(link)
                        .append("\">unionpay</a> <a href=\"http://quickpay_nfc:page=nfcclient.do&")
                        .append(link).append("\">nfc</a>");
            }
            return html.append("</body></html>").toString();
        };
        server.route("act/comsume.do", page);
        server.route("act/gocenter.do", page);
        server.route("open/pay-async/", request -> {
            if (!tokenOk(request)) {
                return tokenError();
            }
            String orderNo = request.param("order_no");
            String amount = request.param("amount");
            long cents = amount.matches("[0-9]+(\\.[0-9]+)?") ? Math.round(Double.parseDouble(amount) * 100) : 0;
            // each channel answers only the link of its own client page
            if (orderNo.isEmpty() || cents <= 0 || !request.param("page").equals(CLIENT_PAGES.get(request.param("act")))) {
                return "";
            }
            switch (request.param("act")) {
                case "getquickpay_alipay":
                    return "out_trade_no=\"" + orderNo + "\"&total_fee=\"" + amount + "\"";
                case "getquickpay_udpay":
                    return String.format("%d%06d", System.currentTimeMillis(), AccountApi.RANDOM.nextInt(1000000));
                case "getquickpay_nfc":
                    return URLEncoder.encode(new JSONObject().put("amount", cents).toString(), "UTF-8");
                default:
                    return "";
            }
        });
        server.route("api/list_msg", request -> {
            if (!tokenOk(request)) {
                return tokenError();
            }
            JSONArray rows = new JSONArray();
            for (Message message : messages(request)) {
                rows.put(new JSONObject().put("id", message.id).put("title", message.title)
                        .put("content", message.content).put("date", message.date).put("read", message.read ? 1 : 0));
            }
            return SdkApi.reply(2000, "").put("mid", Long.parseLong(request.param("mid")))
                    .put("accountData", new JSONObject().put("message", rows)).toString();
        });
        server.route("api/update_msg_status", request -> {
            if (!tokenOk(request)) {
                return tokenError();
            }
            List<String> ids = Arrays.asList(request.param("ids").split(","));
            for (Message message : messages(request)) {
                message.read |= ids.contains(message.id);
            }
            return SdkApi.reply(2000, "").toString();
        });
    }

    private static List<Message> messages(StandInServer.Request request) {
        List<Message> list = MESSAGES.get(request.param("mid"));
        return list == null ? new CopyOnWriteArrayList<Message>() : list;
    }

    private static boolean tokenOk(StandInServer.Request request) {
        return !request.param("mid").isEmpty() && request.param("mid").equals(SdkApi.TOKENS.get(request.param("token")));
    }

    private static String tokenError() throws Exception {
        return SdkApi.reply(4002, "token已失效").toString();
    }
}
