/* Part of the server stand-in (see StandInServer): the SDK's account paths: login, register, codes, remarks, announcements. */
package server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountApi {
    /** One account of the platform. */
    public static final class Account {
        public final long mid;
        public final String userName;
        public String nickName = "";
        /** SHA-256 of the password, upper-case hex, as the login sends it. */
        String passwordHash;
        /** The credential the last login gave out; an auto-login sends it back instead of a password. */
        String encryptedStr;
        /** Set by a test: the login asks for security verification (2001) until the code sent is given. */
        public boolean askVerify;
        /** Set by a test: the login is refused (3048, closed test). */
        public boolean refused;
        String verifyCode;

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
                return SdkApi.reply(4001, "bad request").toString();
            }
            // info: name & SHA-256 of the typed password (or "") & the saved credential
            String[] parts = SdkApi.decrypt(info).split("&", -1);
            Account account = ACCOUNTS.get(parts[0]);
            boolean passed = account != null && (parts[1].isEmpty()
                    ? parts.length > 2 && parts[2].equals(account.encryptedStr) : parts[1].equals(account.passwordHash));
            if (!passed) {
                return SdkApi.reply(1003, "用户名或密码错误").toString();
            }
            if (account.refused) {
                return SdkApi.reply(3048, "内测已结束，感谢您的参与").toString();
            }
            if (account.askVerify && (account.verifyCode == null || !account.verifyCode.equals(request.param("vcode")))) {
                account.verifyCode = code();
                System.out.println("security code for " + account.userName + ": " + account.verifyCode);
                return SdkApi.reply(2001, "请输入发到您绑定手机的验证码").toString();
            }
            account.verifyCode = null;
            return loggedIn(account).toString();
        });
    }

    /** A login reply: the account with a new token and a new saved credential. */
    static JSONObject loggedIn(Account account) throws Exception {
        long token = RANDOM.nextLong() & Long.MAX_VALUE;
        SdkApi.TOKENS.put(String.valueOf(token), String.valueOf(account.mid));
        account.encryptedStr = Long.toHexString(RANDOM.nextLong());
        return SdkApi.reply(2000, "").put("mid", account.mid).put("userName", account.userName)
                .put("nickName", account.nickName).put("token", token).put("encryptedStr", account.encryptedStr)
                .put("loginStr", account.userName);
    }

    /** A six-digit code, as the SMS, e-mail and verification codes are. */
    static String code() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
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
