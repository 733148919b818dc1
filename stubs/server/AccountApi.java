/* Part of the server stand-in (see StandInServer): the SDK's account paths: login, register, codes, remarks, announcements, the account and forgotten-password pages, and the Weibo sign-in page (Weibo itself can't be had). */
package server;

import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountApi {
    /** One account of the platform. */
    public static final class Account {
        public final long mid;
        public final String userName;
        public String nickName = "";
        /** The remark the user gave the account in the account list. */
        public String remark;
        /** When the last login was, "yyyy-MM-dd HH:mm:ss". */
        String lastLoginTime;
        /** SHA-256 of the password, upper-case hex, as the login sends it. */
        String passwordHash;
        /** The credential every login gives out: one per account, as a server keeps it until the password changes. */
        String encryptedStr = Long.toHexString(RANDOM.nextLong());
        /** Set by a test: the login asks for security verification (2001) until the code sent is given. */
        public boolean askVerify;
        /** Set by a test: the login is refused (3048, closed test). */
        public boolean refused;
        /** The security verification code last sent (printed as it is made). */
        public String verifyCode;

        Account(long mid, String userName, String password) {
            this.mid = mid;
            this.userName = userName;
            this.passwordHash = sha256Hex(password);
        }
    }

    /** The accounts, by the name they log in with. */
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();
    private static final AtomicLong LAST_MID = new AtomicLong(100000);
    static final SecureRandom RANDOM = new SecureRandom();
    private static final String CLOSED_TEST = "内测已结束，感谢您的参与";
    /** The SMS and e-mail codes: phone or e-mail address to the code last sent there (each printed). */
    public static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    /** The openids the Weibo sign-in page gave out. */
    static final Set<String> OPEN_IDS = ConcurrentHashMap.newKeySet();
    /** The e-mail addresses whose mail link was opened. */
    static final Set<String> CONFIRMED = ConcurrentHashMap.newKeySet();
    /** The announcements of the games. */
    static final String[][] ANNOUNCEMENTS = {{"1", "新服开启", "<p>新服今日开启</p>", "2024-05-01 10:00:00"},
            {"2", "停机维护", "<p>周三凌晨维护两小时</p>", "2024-05-02 09:00:00"}};

    private AccountApi() {
    }

    /** Opens an account, as the register paths do. */
    public static Account addAccount(String userName, String password) {
        Account account = new Account(LAST_MID.incrementAndGet(), userName, password);
        ACCOUNTS.put(userName, account);
        return account;
    }

    static void register(StandInServer server) {
        server.route("api/user/login", request -> {
            String info = request.param("info");
            if (!SdkApi.parSigOk(request, info)) {
                return badRequest();
            }
            // info: name & SHA-256 of the typed password (or "") & the saved credential
            String[] parts = SdkApi.decrypt(info).split("&", -1);
            Account account = ACCOUNTS.get(parts[0]);
            boolean passed = account != null && (parts[1].isEmpty()
                    ? parts.length > 2 && parts[2].equals(account.encryptedStr) : parts[1].equals(account.passwordHash));
            if (!passed) {
                return SdkApi.reply(1003, "用户名或密码错误").toString();
            }
            return checked(account, request.param("vcode")).toString();
        });
        // info: phone & the SMS code sent for it
        server.route("api/user/loginPhone", request -> {
            String info = request.param("info");
            if (!SdkApi.parSigOk(request, info)) {
                return badRequest();
            }
            String[] parts = SdkApi.decrypt(info).split("&", -1);
            Account account = ACCOUNTS.get(parts[0]);
            if (account == null || parts.length < 2 || !parts[1].equals(CODES.get(parts[0]))) {
                return SdkApi.reply(1006, "验证码错误").toString();
            }
            JSONObject reply = checked(account, request.param("vcode"));
            if (reply.getInt("code") == 2000) {
                CODES.remove(parts[0]);
            }
            return reply.toString();
        });
        // action 1: a code to register the phone, 2: a code to log in with it
        server.route("api/common/sendSms", request -> {
            String phone = request.param("phone");
            String action = request.param("action");
            if (phone.isEmpty() || !SdkApi.parSigOk(request, phone, action)) {
                return badRequest();
            }
            if ("1".equals(action) == ACCOUNTS.containsKey(phone)) {
                return SdkApi.reply(1005, "1".equals(action) ? "该手机号已注册" : "该手机号未注册")
                        .toString();
            }
            System.out.println("SMS to " + phone + ": " + code(phone));
            return SdkApi.reply(2000, "").toString();
        });
        // the mail holds a link to confirmEmail; the register completes once it was opened
        server.route("api/common/sendEmail", request -> {
            String email = request.param("email");
            if (email.isEmpty() || !SdkApi.parSigOk(request, email, "1")) {
                return badRequest();
            }
            if (ACCOUNTS.containsKey(email)) {
                return SdkApi.reply(1005, "该邮箱已注册").toString();
            }
            System.out.println("mail to " + email + ": " + server.url() + "api/user/confirmEmail?email=" + email
                    + "&code=" + code(email));
            return SdkApi.reply(2000, "").toString();
        });
        server.route("api/user/confirmEmail", request -> {
            String email = request.param("email");
            if (email.isEmpty() || !request.param("code").equals(CODES.get(email))) {
                return "链接无效";
            }
            CONFIRMED.add(email);
            return "邮箱已验证，请回到游戏完成注册";
        });
        server.route("api/user/checkRegAccountValid", request -> {
            String account = request.param("account");
            if (account.isEmpty() || !SdkApi.parSigOk(request, account, request.param("account_type"))) {
                return badRequest();
            }
            if (ACCOUNTS.containsKey(account)) {
                return SdkApi.reply(1005, "该账号已被注册").toString();
            }
            return SdkApi.reply(2000, "").toString();
        });
        // a phone with the SMS code sent to it, or an e-mail address whose mail link was opened: the account logs in
        server.route("api/user/verifyRegisterAccount", request -> {
            String phone = request.param("phone");
            String email = request.param("email");
            String pwd = request.param("pwd");
            if (!SdkApi.parSigOk(request, phone, email, request.param("vcode"), pwd) || pwd.isEmpty()) {
                return badRequest();
            }
            String name = phone.isEmpty() ? email : phone;
            if (phone.isEmpty() ? !CONFIRMED.contains(email) : !request.param("vcode").equals(CODES.get(phone))) {
                return SdkApi.reply(1006, phone.isEmpty() ? "请先点击验证邮件中的链接" : "验证码错误").toString();
            }
            if (ACCOUNTS.containsKey(name)) {
                return SdkApi.reply(1005, "该账号已被注册").toString();
            }
            CODES.remove(name);
            CONFIRMED.remove(email);
            return loggedIn(addAccount(name, pwd)).put("action", "login").toString();
        });
        // info: name & password & md5(name + password)
        server.route("api/user/regByUsername", request -> {
            String info = request.param("info");
            String[] parts = SdkApi.decrypt(info).split("&", -1);
            if (!SdkApi.parSigOk(request, info) || parts.length < 3
                    || !parts[2].equals(SdkApi.sign(parts[0] + parts[1]))) {
                return badRequest();
            }
            if (ACCOUNTS.containsKey(parts[0])) {
                return SdkApi.reply(1005, "该用户名已被注册").toString();
            }
            return loggedIn(addAccount(parts[0], parts[1])).toString();
        });
        // Weibo itself can't be had: its sign-in page signs in a new Weibo user, whose link leads to the SDK's intercept
        server.route("oauth/weibo/login.html", request -> {
            if (!SdkApi.parSigOk(request)) {
                return badRequest();
            }
            String openId = Long.toHexString(RANDOM.nextLong());
            OPEN_IDS.add(openId);
            return "<html><body><a href=\"" + server.url() + "login/intercept?login=weibo&msg_code=2000&nick=weibo_"
                    + openId + "&gender=1&openid=" + openId + "\">微博登录</a></body></html>";
        });
        // the first sign-in with an openid the sign-in gave out opens its account; QQ's is checked with QQ by its token
        for (String type : new String[] {"qq", "sina"}) {
            server.route("oauth/" + type + "/callback.html", request -> {
                String openId = request.param("openid");
                boolean givenOut = type.equals("qq") ? openId.equals(Tencent.openIdOf(request.param("access_token")))
                        : OPEN_IDS.contains(openId);
                if (!givenOut || !SdkApi.parSigOk(request, request.param("access_token"))) {
                    return badRequest();
                }
                Account account = ACCOUNTS.get(type + "_" + openId);
                if (account == null) {
                    account = addAccount(type + "_" + openId, Long.toHexString(RANDOM.nextLong()));
                    account.nickName = request.param("nick");
                }
                return (account.refused ? SdkApi.reply(3048, CLOSED_TEST) : loggedIn(account)).toString();
            });
        }
        server.route("api/user/remark", request -> {
            String mid = request.param("mid");
            String remark = request.param("remark");
            Account account = byMid(mid);
            if (account == null || !SdkApi.parSigOk(request, mid, remark)) {
                return badRequest();
            }
            JSONObject reply = verified(account, request.param("vcode"));
            if (reply != null) {
                return reply.toString();
            }
            account.remark = remark;
            return SdkApi.reply(2000, "").put("success", true).toString();
        });
        // idInfos: "appid,mid;appid,mid..."; one record for each account known
        server.route("api/user/getRemark", request -> {
            String idInfos = request.param("idInfos");
            if (!SdkApi.parSigOk(request, idInfos)) {
                return badRequest();
            }
            JSONArray remarks = new JSONArray();
            for (String idInfo : idInfos.split(";")) {
                Account account = byMid(idInfo.substring(idInfo.indexOf(',') + 1));
                if (account != null) {
                    remarks.put(new JSONObject().put("account", account.mid).put("remark", account.remark)
                            .put("lastLoginTime", account.lastLoginTime));
                }
            }
            return SdkApi.reply(2000, "").put("remarks", remarks).toString();
        });
        server.route("api/list_ann", request -> {
            if (request.param("appid").isEmpty()) {
                return badRequest();
            }
            JSONArray announcements = new JSONArray();
            for (String[] ann : ANNOUNCEMENTS) {
                announcements.put(new JSONObject().put("id", ann[0]).put("title", ann[1]).put("content", ann[2])
                        .put("publishTime", ann[3]).put("url", server.url() + "ann/" + ann[0]));
            }
            return SdkApi.reply(2000, "").put("announcements", announcements).toString();
        });
        for (String[] ann : ANNOUNCEMENTS) {
            server.route("ann/" + ann[0], request -> "<html><body><h1>" + ann[1] + "</h1>" + ann[2] + "</body></html>");
        }
        // the member centre's page of the user the token was issued to
        server.route("account/index", request -> {
            Account account = byMid(SdkApi.TOKENS.get(request.param("access_token")));
            if (account == null) {
                return "<html><body>token已失效</body></html>";
            }
            return "<html><body><p>" + account.userName + "</p><p>" + account.mid + "</p></body></html>";
        });
        server.route("auth/goFindPwdWay.html", request -> "<html><body>找回密码</body></html>");
    }

    /** The reply to a login that passed its password or code: refused (3048), verification asked, or logged in. */
    private static JSONObject checked(Account account, String vcode) throws Exception {
        if (account.refused) {
            return SdkApi.reply(3048, CLOSED_TEST);
        }
        JSONObject reply = verified(account, vcode);
        return reply != null ? reply : loggedIn(account);
    }

    /** An account that asks for security verification gets 2001 and a new code until it sends the code; else null. */
    private static JSONObject verified(Account account, String vcode) throws Exception {
        if (account.askVerify && (account.verifyCode == null || !account.verifyCode.equals(vcode))) {
            account.verifyCode = code();
            System.out.println("security code for " + account.userName + ": " + account.verifyCode);
            return SdkApi.reply(2001, "请输入发到您绑定手机的验证码");
        }
        account.verifyCode = null;
        return null;
    }

    /** The reply to a request whose signature or values don't hold. */
    private static String badRequest() throws Exception {
        return SdkApi.reply(4001, "bad request").toString();
    }

    private static Account byMid(String mid) {
        for (Account account : ACCOUNTS.values()) {
            if (String.valueOf(account.mid).equals(mid)) {
                return account;
            }
        }
        return null;
    }

    /** A login reply: the account with a new token and its saved credential. */
    static JSONObject loggedIn(Account account) throws Exception {
        long token = RANDOM.nextLong() & Long.MAX_VALUE;
        SdkApi.TOKENS.put(String.valueOf(token), String.valueOf(account.mid));
        account.lastLoginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return SdkApi.reply(2000, "").put("mid", account.mid).put("userName", account.userName)
                .put("nickName", account.nickName).put("token", token).put("encryptedStr", account.encryptedStr)
                .put("loginStr", account.userName);
    }

    /** A six-digit code, as the SMS, e-mail and verification codes are. */
    static String code() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    /** A new code sent to a phone or e-mail address. */
    private static String code(String to) {
        String code = code();
        CODES.put(to, code);
        return code;
    }

    static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
