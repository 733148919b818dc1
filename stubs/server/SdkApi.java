/* Part of the server stand-in (see StandInServer): the SDK's API server: init, the pages its menus and advert link to, logout and the request encodings it checks. */
package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * The reply HttpTask reads from the SDK's API and FQCY paths: one JSON object; keys left out read as 0/null.
 * - Every reply: "code" (number: 2000 ok; 2001 security verification needed on login, loginPhone and
 *   remark; 3048 login refused, "msg" shown in the close-test dialog; any other a failure), "msgCode"
 *   (number, read by loginPhone, list_ann and getRemark; defaults to "code"), "msg" (text shown to the user).
 * - Login and register 2000 replies hold "mid" (number; its presence makes the reply an AccountInfo),
 *   "userId" (text, the user id the game gets; else mid is used), "userName", "nickName", "token"
 *   (number), "encryptedStr" (credential: the next login sends it as the third '&' part of info),
 *   "loginStr" (shown when there is no nickName), "mobile", "action" ("login": a register that logs in),
 *   "droguesMaps" and "drogues" (objects saved to the SDK's prefs, e.g. {"dj_key_fqcy_url":
 *   "http://host/"} and {"dj_key_fqcy_msg": 30}), "accountData" (object whose arrays replace the SDK's
 *   tables: "login_method" [{type, status, iconUrl, url}], "register_method" [{type, status, iconUrl}], "menu"
 *   [{grp (4 navigation, 2 exit dialog), type, title, link, pic, picPress, iconUrl}], "advert"
 *   [{flags (1 init, 2 login, 4 exit), title, imageUrl, linkUrl}], "message" [{id, title, content,
 *   date, read (0/1)}]).
 * - A 2001 reply without the keys here is a SecurityVerifyTO (code, msgCode, msg).
 * - api/user/remark: "success" (boolean). api/user/getRemark: "remarks" [{account (the mid),
 *   lastAppName, lastLoginTime ("yyyy-MM-dd HH:mm:ss"), remark}]. api/list_ann: "announcements"
 *   [{id, title, content (HTML), publishTime, url}].
 */
public final class SdkApi {
    /** The login tokens the account paths issued: token to the user id the game gets (userId, else mid). */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

    private SdkApi() {
    }

    static void register(final StandInServer server) {
        // the platform's settings for the game: announcement/message server (this one), polling minutes,
        // login and register methods, the member-centre menu (group 4), the exit menu (group 2), the exit advert
        server.route("api/common/init", request -> {
            if (request.param("appid").isEmpty() || !parSigOk(request, request.param("pkg_sig"))) {
                return reply(4001, "bad request").toString();
            }
            String base = server.url();
            JSONObject data = new JSONObject()
                    .put("login_method", rows("type,status,url", "1,1,", "2,1,", "3,1,", "4,1," + base + "oauth/weibo/login.html"))
                    .put("register_method", rows("type,status", "1,1", "2,1", "3,1"))
                    .put("menu", rows("grp,type,title,link", "4,1,账号," + base + "account/index", "4,2,礼包," + base + "gift",
                            "2,3,消息,", "2,6,充值,", "2,1,论坛," + base + "forum"))
                    .put("advert", rows("flags,title,linkUrl", "4,新区开放," + base + "news"));
            return reply(2000, "").put("mid", 0)
                    .put("droguesMaps", new JSONObject().put("dj_key_fqcy_url", base))
                    .put("drogues", new JSONObject().put("dj_key_fqcy_msg", 30))
                    .put("accountData", data).toString();
        });
        // the pages the menus and the advert link to
        for (String[] page : new String[][] {{"gift", "礼包"}, {"forum", "论坛"}, {"news", "新区开放"}}) {
            server.route(page[0], request -> "<html><body>" + page[1] + "</body></html>");
        }
        server.route("api/user/logout", request -> {
            String token = request.param("access_token");
            if (!parSigOk(request, token) || TOKENS.remove(token) == null) {
                return reply(4002, "token已失效").toString();
            }
            return reply(2000, "").toString();
        });
    }

    /** A reply with the code and message every reply holds. */
    public static JSONObject reply(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** Table rows: column names, then one comma-separated row of values each. */
    private static JSONArray rows(String columns, String... values) throws Exception {
        String[] names = columns.split(",");
        JSONArray rows = new JSONArray();
        for (String row : values) {
            String[] cells = row.split(",", -1);
            JSONObject object = new JSONObject();
            for (int i = 0; i < names.length; i++) {
                object.put(names[i], cells[i]);
            }
            rows.put(object);
        }
        return rows;
    }

    /** DatabaseUtil.sign: md5 (lower-case hex) of the values joined by "|", null as "null". */
    public static String sign(String... values) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.join("|", values).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether par_sig signs the request's common query values and then the given ones, in order. */
    public static boolean parSigOk(StandInServer.Request request, String... values) {
        String[] signed = new String[8 + values.length];
        String[] names = {"version", "cid", "ss", "pf", "appid", "sov", "di", "sinfo"};
        for (int i = 0; i < names.length; i++) {
            signed[i] = request.param(names[i]);
        }
        System.arraycopy(values, 0, signed, names.length, values.length);
        return sign(signed).equals(request.param("par_sig"));
    }

    /** Reverses DatabaseUtil.sdkEncrypt: the plain text of an "info" value ('&'-joined values). */
    public static String decrypt(String info) {
        return new String(Base64.getUrlDecoder().decode(info), StandardCharsets.UTF_8);
    }
}
