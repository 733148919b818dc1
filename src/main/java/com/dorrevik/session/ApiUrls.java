/*
 * Builds the request URLs and form-field maps that the SDK sends to its account, payment, message
 * and collection endpoints, using credentials and device fields kept in static state. init must
 * run first: it stores appId, serverId and secretKey and fills screenSize, deviceId, channelId,
 * sdkVersion and deviceInfo, which buildCommonQuery and the signing calls read. Most account
 * builders append the shared query from buildCommonQuery, then a par_sig computed over the same
 * common fields plus that request's own values. The payment builders use buildTokenQuery instead.
 * useHttps chooses the scheme of each base URL at call time, and applyUrlScheme rewrites URLs
 * built earlier to match it.
 */
package com.dorrevik.session;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dorrevik.Dorrevik;
import com.dorrevik.collect.CollectCode;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.util.NetworkUtil;
import com.dorrevik.util.SessionKeys;
import com.dorrevik.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * Api规则
 *
 */
final public class ApiUrls {
    /**
     * Set by init and public, so they can be read without a getter; appId goes into nearly every
     * query and signature below.
     */
    public static String appKey;
    public static String appId;

    /**
     * Sent as server_id in the common query and as seqNum in the token query. Both init and
     * setServerId replace it.
     */
    private static String serverId;

    /**
     * Never appended to a URL as it is; it only enters the sig values (Util.md5 of
     * appId|secretKey) and the token and pay signatures.
     */
    private static String secretKey;
    /**
     * These device and channel fields are filled by init. Until then they are null, and
     * StringBuffer.append writes them into queries as the text "null".
     */
    private static String channelId;
    private static String screenSize;
    private static String deviceId;
    private static String deviceInfo;

    /**
     * Holds the default until init or buildGetSoUrl replaces it with Util.getPackageChannel. init
     * copies it into channelId, which the common query sends as cid; buildTokenQuery and
     * buildGetSoUrl send channel itself.
     */
    private static String channel = "dj";
    private static String sessionKey;

    /**
     * Sent as pf by the common query, but buildGetSoUrl and buildTokenQuery write pf=1 literally
     * instead of reading this field.
     */
    private static String platformId = "1"; // Android
    private static String platform = "android";
    /**
     * init overwrites this with DatabaseUtil.getVersion(), so "1.0" applies only before init.
     */
    private static String sdkVersion = "1.0";
    /**
     * Fixed value, sent as version and always the first value passed to DatabaseUtil.sign in the
     * par_sig calls.
     */
    private static String clientVersion = "4.0.3";

    /**
     * Holds the string that init builds through getCachedParams; null means getCachedParams has to
     * build a new one.
     */
    private static String cachedParams;
    /**
     * Read on every call by the base-URL getters and applyUrlScheme, so changing it affects URLs
     * built afterwards but not strings already returned.
     */
    public static boolean useHttps = true;

    /**
     * The four base URLs differ only in scheme and each ends in '/'. applyUrlScheme depends on
     * this when it tests a URL against all four prefixes.
     */
    private static String ngsdkHttpUrl = "http://ngsdk.d.cn/";
    private static String ngsdkHttpsUrl = "https://ngsdk.d.cn/";
    private static String paysrvHttpUrl = "http://paysrv.d.cn/";
    private static String paysrvHttpsUrl = "https://paysrv.d.cn/";
    /**
     * Each buildWeiboLoginUrl call overwrites this with the caller's URL.
     */
    private static String weiboLoginUrl = "http://ngsdk.d.cn/oauth/weibo/login.html";

    private static final String payAsyncPath = "paysrv.d.cn/open/pay-async/";
    private static final String payAsyncPathCopy = "paysrv.d.cn/open/pay-async/";
    /**
     * These use custom schemes, so applyUrlScheme leaves them unchanged because they match none of
     * its four prefixes.
     */
    public static final String paymentFinishUrl = "djconnect://payment_finish";
    public static final String memberCenterUrl = "djmembercenter://result";
    /**
     * Fixed at http and outside the two hosts that applyUrlScheme checks, so that method returns
     * it unchanged.
     */
    public static final String forgotPasswordUrl = "http://oauth.d.cn/auth/goFindPwdWay.html?display=wap";

    public static String getPayAsyncUrl() {
        return useHttps ? "https://" + payAsyncPath : "http://" + payAsyncPath;
    }

    public static String getPayAsyncSecureUrl() {
        return useHttps ? "https://" + payAsyncPathCopy : "http://" + payAsyncPathCopy;
    }

    /**
     * Base for the account and common endpoints. Paths appended to it have no leading slash
     * because the base already ends in one.
     */
    private static String getApiBaseUrl() {
        return useHttps ? ngsdkHttpsUrl : ngsdkHttpUrl;
    }

    /**
     * Base for the pay-host pages built by buildGoCenterUrl, buildChargeUrl and buildConsumeUrl.
     */
    private static String getPayBaseUrl() {
        return useHttps ? paysrvHttpsUrl : paysrvHttpUrl;
    }

    /**
     * A null URL returns null. Only URLs on the two known hosts are rewritten; any other URL is
     * returned as it came in.
     */
    public static String applyUrlScheme(String url) {

        if (url == null) {
            return null;
        }

        // All four prefixes are tested, so a URL in either scheme is caught. String.replace
        // changes every occurrence, including any inside the query. Example: with useHttps false,
        // an https paysrv URL comes back as http.
        if (url.startsWith(ngsdkHttpsUrl) || url.startsWith(paysrvHttpsUrl)
                || url.startsWith(ngsdkHttpUrl) || url.startsWith(paysrvHttpUrl)) {
            if (useHttps) {
                url = url.replace("http://", "https://");
            } else {
                url = url.replace("https://", "http://");
            }
        }
        return url;
    }

    /**
     * The result starts with '?', so callers append it straight after a path and then add their
     * own parameters, each starting with '&'.
     */
    private static String buildCommonQuery() {
        StringBuffer buf = new StringBuffer();
        buf.append("?version=").append(clientVersion);
        buf.append("&cid=").append(channelId);
        buf.append("&ss=").append(screenSize);
        buf.append("&pf=").append(platformId);
        buf.append("&appid=").append(appId);
        // sig is the Util.md5 value of appId and secretKey joined by '|'. It is the same in every
        // query until init changes either value.
        buf.append("&sig=").append(Util.md5(appId + "|" + secretKey));
        buf.append("&sov=").append(sdkVersion);
        buf.append("&di=").append(deviceId);
        buf.append("&sinfo=").append(deviceInfo);
        buf.append("&server_id=").append(serverId);

        // nfc is appended only when a Context exists, so queries built before that have no nfc
        // parameter. No par_sig input includes nfc.
        Context c = Dorrevik.getContext();
        if (null != c) {
            buf.append("&nfc=").append(NetworkUtil.hasNfc(c) ? "1" : "0");
        }

        return buf.toString();
    }

    /**
     * Has the side effect of storing url in weiboLoginUrl. The par_sig here covers only the eight
     * common fields, because this request adds no values of its own.
     */
    public static String buildWeiboLoginUrl(String url) {

        weiboLoginUrl = url;
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo);
        StringBuffer buf = new StringBuffer();
        buf.append(weiboLoginUrl).append(buildCommonQuery());
        buf.append("&par_sig=").append(parSig);
        return buf.toString();
    }

    /**
     * par_sig covers the common fields followed by account and accountType, in the same order the
     * query appends them.
     */
    public static Uri buildCheckRegAccountUrl(String account, String accountType) {
        StringBuffer buf = new StringBuffer();
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, account, accountType);
        buf.append(getApiBaseUrl()).append("api/user/checkRegAccountValid");
        buf.append(buildCommonQuery());
        buf.append("&account=").append(account);
        buf.append("&account_type=").append(accountType);
        buf.append("&par_sig=").append(parSig);
        return Uri.parse(buf.toString());
    }

    /**
     * action is signed as its decimal text, e.g. 2 is signed as "2", which is the same text
     * appended as &action=.
     */
    public static Uri buildSendSmsUrl(String phone, int action) {
        StringBuffer buf = new StringBuffer();
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, phone, String.valueOf(action));
        buf.append(getApiBaseUrl()).append("api/common/sendSms");
        buf.append(buildCommonQuery());
        buf.append("&phone=").append(phone);
        buf.append("&action=").append(action);
        buf.append("&par_sig=").append(parSig);
        return Uri.parse(buf.toString());
    }

    public static Uri buildVerifyRegisterUrl(String phoneNum, String email, String vcode, String password) {
        StringBuffer buf = new StringBuffer();
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, phoneNum, email, vcode, password);
        buf.append(getApiBaseUrl()).append("api/user/verifyRegisterAccount");
        buf.append(buildCommonQuery());
        buf.append("&phone=").append(phoneNum);
        buf.append("&email=").append(email);
        buf.append("&vcode=").append(vcode);
        buf.append("&par_sig=").append(parSig);
        return Uri.parse(buf.toString());
    }

    /** The password goes in the POST form of a request, not in its URL. */
    public static HashMap<String, String> buildPasswordParams(String password) {
        // Uses the key pwd; a new map is returned on each call, so the caller can add more
        // entries.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pwd", password);
        return params;
    }

    /**
     * info joins username, password and the Util.md5 of username|password with '&', then passes
     * the result through DatabaseUtil.sdkEncrypt before it goes into the URL. par_sig covers
     * phone, vcode and that info, and the code is sent under the key evidence.
     */
    private static Uri buildRegByPhoneUrl(String phoneNum, String vcode, String username, String password) {
        StringBuffer buf = new StringBuffer();
        String mdPassword = Util.md5(username + "|" + password);
        String info = DatabaseUtil.sdkEncrypt(username + "&" + password + "&" + mdPassword);
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, phoneNum, vcode, info);

        buf.append(getApiBaseUrl()).append("api/user/regByPhone");
        buf.append(buildCommonQuery());
        buf.append("&phone=").append(phoneNum);
        buf.append("&evidence=").append(vcode);
        buf.append("&info=").append(info);
        buf.append("&par_sig=").append(parSig);
        return Uri.parse(buf.toString());
    }

    /**
     * Same layout as the phone variant, except that email takes the place of phone both in the
     * query and in the signed values.
     */
    private static Uri buildRegByEmailUrl(String email, String vcode, String username, String password) {
        StringBuffer buf = new StringBuffer();
        String mdPassword = Util.md5(username + "|" + password);
        String info = DatabaseUtil.sdkEncrypt(username + "&" + password + "&" + mdPassword);
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, email, vcode, info);

        buf.append(getApiBaseUrl()).append("api/user/regByEmail");
        buf.append(buildCommonQuery());
        buf.append("&email=").append(email);
        buf.append("&evidence=").append(vcode);
        buf.append("&info=").append(info);
        buf.append("&par_sig=").append(parSig);
        return Uri.parse(buf.toString());
    }

    /**
     * Unlike the phone and email variants, the digest input joins username and password with no
     * separator: "ann" and "pw1" give Util.md5 of "annpw1". par_sig covers only info, not vcode.
     */
    public static Uri buildRegByUsernameUrl(String vcode, String username, String password) {
        StringBuffer buf = new StringBuffer();
        String mdPassword = Util.md5(username + password);
        String info = DatabaseUtil.sdkEncrypt(username + "&" + password + "&" + mdPassword);
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, info);

        buf.append(getApiBaseUrl()).append("api/user/regByUsername");
        buf.append(buildCommonQuery());
        buf.append("&vcode=").append(vcode);
        buf.append("&info=").append(info);
        buf.append("&par_sig=").append(parSig);
        return Uri.parse(buf.toString());
    }

    /**
     * Adds no common query and no signature. type is placed in the path as given, e.g. "abc" gives
     * oauth/abc/callback.html on the API base.
     */
    public static Uri buildOauthCallbackUrl(String type) {
        StringBuffer buf = new StringBuffer();
        buf.append(getApiBaseUrl()).append("oauth/").append(type).append("/callback.html");
        return Uri.parse(buf.toString());
    }

    /**
     * Returns form fields rather than a URL. They repeat the common query fields as map entries
     * but include no nfc entry, and par_sig covers the common fields plus access_token only.
     */
    public static HashMap<String, String> buildOauthLoginParams(String code, String openId, String access_token, String nick, String gender,
            String phone) {
        HashMap<String, String> params = new HashMap<String, String>();
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, access_token);
        String appAndSecret = appId + "|" + secretKey;
        String sig = Util.md5(appAndSecret);

        // A null or empty phone is replaced with a fixed eleven-digit value, so the phone entry is
        // never empty.
        if (TextUtils.isEmpty(phone)) {
            phone = "12345678910";
        }

        params.put("version", clientVersion);
        params.put("cid", channelId);
        params.put("ss", screenSize);
        params.put("pf", platformId);
        params.put("appid", appId);
        params.put("sig", sig);
        params.put("sov", sdkVersion);
        params.put("di", deviceId);
        params.put("sinfo", deviceInfo);
        params.put("info", deviceId);
        params.put("server_id", serverId);
        params.put("code", code);
        params.put("openid", openId);
        params.put("access_token", access_token);
        params.put("nick", nick);
        params.put("gender", gender);
        params.put("phone", phone);
        params.put("par_sig", parSig);
        return params;
    }

    /**
     * info is the sdkEncrypt form of phone&password, so neither value appears in plain text. vcode
     * is added only when it is non-empty, and it is not among the signed values.
     */
    public static Uri buildLoginPhoneUrl(String phoneNum, String password, String vcode) {
        final StringBuffer buf = new StringBuffer();
        final String info = DatabaseUtil.sdkEncrypt(phoneNum + "&" + password);
        final String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, info);
        buf.append(getApiBaseUrl()).append("api/user/loginPhone");
        buf.append(buildCommonQuery());
        if (!TextUtils.isEmpty(vcode)) {
            buf.append("&vcode=").append(vcode);
        }
        buf.append("&info=").append(info);
        buf.append("&par_sig=").append(parSig);
        return Uri.parse(buf.toString());
    }

    /**
     * info joins username, password and type with '&' before encryption. vcode is always appended,
     * so a null vcode appears as "null" and an empty one as a blank value.
     */
    public static Uri buildLoginUrl(String username, String password, String type, String vcode) {
        StringBuffer buf = new StringBuffer();
        String info = DatabaseUtil.sdkEncrypt(username + "&" + password + "&" + type);
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, info);
        buf.append(getApiBaseUrl()).append("api/user/login");
        buf.append(buildCommonQuery());
        buf.append("&vcode=").append(vcode);
        buf.append("&info=").append(info);
        buf.append("&par_sig=").append(parSig);
        return Uri.parse(buf.toString());
    }

    /**
     * access_token goes into the query unencoded and is also the last signed value.
     */
    public static Uri buildLogoutUrl(String accessToken) {
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, accessToken);
        StringBuffer buf = new StringBuffer();
        buf.append(getApiBaseUrl()).append("api/user/logout");
        buf.append(buildCommonQuery());
        buf.append("&access_token=").append(accessToken);
        buf.append("&par_sig=").append(parSig);
        return Uri.parse(buf.toString());
    }

    /**
     * pkg_sig carries signature unchanged, and signature is the last value covered by par_sig.
     */
    public static Uri buildInitUrl(String signature) {
        StringBuffer buf = new StringBuffer();
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, signature);
        buf.append(getApiBaseUrl()).append("api/common/init");
        buf.append(buildCommonQuery());
        buf.append("&pkg_sig=").append(signature);
        buf.append("&par_sig=").append(parSig);
        StringBuilder sb = new StringBuilder();
        sb.append(clientVersion).append("|").append(channelId).append("|").append(screenSize).append("|").append(platformId).append("|")
                        .append(appId).append("|").append(sdkVersion).append("|").append(deviceId).append("|").append(deviceInfo).append("|")
                        .append(signature).append("|").append(parSig);
        return Uri.parse(buf.toString());
    }

    /**
     * Uses its own appId and appSecret arguments instead of the stored ones, so it reads nothing
     * that only init sets. As a side effect it refreshes the shared screenSize and channel fields,
     * which later queries then use.
     */
    public static Uri buildGetSoUrl(Context context, String appId, String appSecret) {
        StringBuffer buf = new StringBuffer();
        screenSize = String.valueOf(Util.SCREEN_WIDTH) + "x" + String.valueOf(Util.SCREEN_HEIGHT);
        channel = Util.getPackageChannel(context);

        buf.append(getApiBaseUrl()).append("api/common/getso");
        buf.append("?appid=").append(appId);
        buf.append("&sig=").append(Util.md5(appId + "|" + appSecret));
        buf.append("&pf=1");
        buf.append("&cid=").append(channel);
        buf.append("&ss=").append(screenSize);
        buf.append("&version=").append(clientVersion);
        buf.append("&channel=").append(channel);

        // Build.CPU_ABI can be null, so it is treated as empty. The value is lower-cased so both
        // x86 and x86_64 match "x86"; anything else, including empty, is sent as arm.
        final String cpuAbi = (Build.CPU_ABI == null) ? "" : Build.CPU_ABI.toLowerCase();
        System.out.println(cpuAbi);
        if (cpuAbi.contains("x86") || cpuAbi.contains("x64")) {
            buf.append("&type=x86");
        } else {
            buf.append("&type=arm");
        }

        return Uri.parse(buf.toString());
    }

    /**
     * The action is fixed at 1 and signed as the string "1", matching the &action=1 in the query.
     */
    public static Uri buildSendEmailUrl(String email) {
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, email, "1");
        StringBuffer buf = new StringBuffer();
        buf.append(getApiBaseUrl()).append("api/common/sendEmail");
        buf.append(buildCommonQuery());
        buf.append("&email=").append(email);
        buf.append("&action=1");
        buf.append("&par_sig=").append(parSig);
        return Uri.parse(buf.toString());
    }

    /**
     * Same shape as the logout URL: the common query, then the token in plain text, with par_sig
     * ending in that token.
     */
    public static Uri buildUserInfoUrl(String accessToken) {
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, accessToken);
        StringBuffer buf = new StringBuffer();
        buf.append(getApiBaseUrl()).append("api/user/info");
        buf.append(buildCommonQuery());
        buf.append("&access_token=").append(accessToken);
        buf.append("&par_sig=").append(parSig);
        return Uri.parse(buf.toString());
    }

    /**
     * Built the same way as buildUserInfoUrl, only on the navi path.
     */
    private static Uri buildNaviUrl(String accessToken) {
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, accessToken);
        StringBuffer buf = new StringBuffer();
        buf.append(getApiBaseUrl()).append("api/user/navi");
        buf.append(buildCommonQuery());
        buf.append("&access_token=").append(accessToken);
        buf.append("&par_sig=").append(parSig);
        return Uri.parse(buf.toString());
    }

    /**
     * Returns the bare path with no query; the fields for this request come from buildRemarkParams
     * and are sent as form data.
     */
    public static Uri buildRemarkUrl() {
        StringBuffer buf = new StringBuffer();
        buf.append(getApiBaseUrl()).append("api/user/remark");
        return Uri.parse(buf.toString());
    }

    /**
     * par_sig covers the common fields, the member id as decimal text and remark. vcode is sent
     * only when non-empty and is not signed. No server_id or nfc entry is included.
     */
    public static HashMap<String, String> buildRemarkParams(long bindMemberId, String remark, String vcode) {
        String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo,
                String.valueOf(bindMemberId), remark);
        String appAndSecret = appId + "|" + secretKey;
        String sig = Util.md5(appAndSecret);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", clientVersion);
        params.put("cid", channelId);
        params.put("ss", screenSize);
        params.put("pf", platformId);
        params.put("appid", appId);
        params.put("sig", sig);
        params.put("sov", sdkVersion);
        params.put("di", deviceId);
        params.put("sinfo", deviceInfo);
        params.put("mid", String.valueOf(bindMemberId));
        params.put("remark", remark);

        if (!TextUtils.isEmpty(vcode)) {
            params.put("vcode", vcode);
        }

        params.put("par_sig", parSig);

        return params;
    }

    /**
     * Returns null for a null or empty list. Each account becomes appId,mid, and the entries are
     * joined by ';' with none after the last: appId 7 with mids 11 and 12 gives 7,11;7,12. That
     * string is both the idInfos value and the last signed value.
     */
    public static Uri buildGetRemarkUrl(List<AccountInfo> accountInfos) {
        if (null == accountInfos) {
            return null;
        }

        if (0 == accountInfos.size()) {
            return null;
        }

        final int m = accountInfos.size();
        final StringBuffer buf = new StringBuffer();
        for (int i = 0; i < m; i++) {
            buf.append(appId).append(",").append(accountInfos.get(i).mid);
            if (i != m - 1) {
                buf.append(";");
            }
        }

        final String idInfos = buf.toString();
        final String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, idInfos);

        StringBuffer buf1 = new StringBuffer();
        buf1.append(getApiBaseUrl()).append("api/user/getRemark");
        buf1.append(buildCommonQuery());
        buf1.append("&idInfos=").append(idInfos);
        buf1.append("&par_sig=").append(parSig);

        return Uri.parse(buf1.toString());
    }

    /**
     * Returns null for an empty package name. verStr comes from an int, so it is never empty and
     * game_version is always sent; a version code of 0 sends game_version=0.
     */
    public static Uri buildCheckUpdateUrl(String pkgName, int gameVerCode) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        final String verStr = String.valueOf(gameVerCode);
        final String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, pkgName,
                verStr);

        final StringBuffer buf = new StringBuffer();
        buf.append(getApiBaseUrl()).append("api/common/checkUpdate");
        buf.append(buildCommonQuery());
        buf.append("&pkg_name=").append(pkgName);
        if (!TextUtils.isEmpty(verStr)) {
            buf.append("&game_version=").append(verStr);
        }
        buf.append("&par_sig=").append(parSig);

        return Uri.parse(buf.toString());
    }

    /**
     * The base is read from the dj_key_fqcy_url preference and joined directly to api/list_ann, so
     * it has to end in '/'. Returns null when the preference is missing or empty. No common query
     * or signature is added.
     */
    public static Uri buildAnnouncementUrl(Context c) {
        final String fqcyUrl = Util.getFromSharedPreferences("dj_key_fqcy_url", c);
        if (TextUtils.isEmpty(fqcyUrl)) {
            return null;
        }

        final StringBuffer buf = new StringBuffer();
        buf.append(fqcyUrl).append("api/list_ann");
        buf.append("?channel_id=1");
        buf.append("&appid=").append(appId);
        buf.append("&content_type=2");

        return Uri.parse(buf.toString());
    }

    /**
     * Returns null when mid is not positive, token is empty, or the preference base is missing.
     */
    public static Uri buildMessageListUrl(Context c, long mid, String token, int msgType) {
        if (mid <= 0 || TextUtils.isEmpty(token)) {
            return null;
        }

        final String fqcyUrl = Util.getFromSharedPreferences("dj_key_fqcy_url", c);
        if (TextUtils.isEmpty(fqcyUrl)) {
            return null;
        }

        final StringBuffer buf = new StringBuffer();
        buf.append(fqcyUrl).append("api/list_msg");
        buf.append("?mid=").append(mid);
        buf.append("&token=").append(token);
        buf.append("&channel_id=1");
        buf.append("&appid=").append(appId);
        buf.append("&content_type=2");

        // Only message types 2 and 3 are passed through; any other value, such as 1 or 5, is sent
        // as 0.
        if (2 == msgType || 3 == msgType) {
            buf.append("&msg_type=").append(msgType);
        } else {
            buf.append("&msg_type=0");
        }

        buf.append("&need_anns=0");

        return Uri.parse(buf.toString());
    }

    /**
     * Returns null for a non-positive mid, an empty token, a null or empty id list, or a missing
     * base. Ids are joined by commas in list order, so [a, b, c] gives a,b,c.
     */
    public static Uri buildUpdateMsgStatusUrl(Context c, long mid, String token, List<String> msgIds) {

        if (mid <= 0 || TextUtils.isEmpty(token) || null == msgIds || msgIds.isEmpty()) {
            return null;
        }

        final String fqcyUrl = Util.getFromSharedPreferences("dj_key_fqcy_url", c);
        if (TextUtils.isEmpty(fqcyUrl)) {
            return null;
        }

        final int max = msgIds.size();
        final StringBuffer buf = new StringBuffer();
        for (int i=0; i<max; i++) {
            buf.append(msgIds.get(i));
            if (i != max -1) {
                buf.append(",");
            }
        }

        final String allMsgIdsStr = buf.toString();

        final StringBuffer buf1 = new StringBuffer();
        buf1.append(fqcyUrl).append("api/update_msg_status");
        buf1.append("?mid=").append(mid);
        buf1.append("&token=").append(token);
        buf1.append("&ids=").append(allMsgIdsStr);
        buf1.append("&channel_id=1");
        buf1.append("&appid=").append(appId);
        buf1.append("&msg_type=0");

        return Uri.parse(buf1.toString());
    }

    /**
     * Returns a String rather than a Uri, and null only for an empty token; mid is not checked.
     * The token is sent twice, as access_token and oa_at, and appId twice, as appid and oa_appid.
     * No par_sig is added.
     */
    public static String buildAccountIndexUrl(long mid, String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        final StringBuffer buf = new StringBuffer();

        buf.append(getApiBaseUrl()).append("account/index");
        buf.append("?appid=").append(appId);
        buf.append("&pf=").append(platformId);
        buf.append("&sov=").append(sdkVersion);
        buf.append("&access_token=").append(token);
        buf.append("&cid=").append(channelId);
        buf.append("&sig=").append(Util.md5(appId + "|" + secretKey));

        buf.append("&server_id=").append(serverId);
        buf.append("&oa_at=").append(token);
        buf.append("&oa_appid=").append(appId);
        buf.append("&mid=").append(mid);

        return buf.toString();
    }

    /**
     * Sends to a fixed collection host that does not follow useHttps. detail is URL-encoded as
     * UTF-8; if encoding throws, the stack trace is printed and the raw detail is sent. par_sig
     * covers the common fields and the code value, not detail.
     */
    public static Uri buildCollectUrl(CollectCode code, String detail) {
        final String parSig = DatabaseUtil.sign(clientVersion, channelId, screenSize, platformId, appId, sdkVersion, deviceId, deviceInfo, code.getCode());
        try {
            detail = URLEncoder.encode(detail, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final StringBuffer buf = new StringBuffer();
        buf.append("http://dut1.dorrevik.com/sdkv4/coll");
        buf.append(buildCommonQuery());
        buf.append("&code=").append(code.getCode());
        buf.append("&code_desc=") .append(detail);
        buf.append("&par_sig=").append(parSig);

        return Uri.parse(buf.toString());
    }

    /**
     * Builds the query for the pay host. Its sig comes from DatabaseUtil.sign over appId, mid,
     * token, secretKey and sdkVersion, not from Util.md5 of appId|secretKey. channel is sent as
     * cid and serverId as seqNum, serviceType is fixed at 2, and nfc is added only when a Context
     * exists.
     */
    private static String buildTokenQuery(long mid, String accessToken) {
        final String sig = DatabaseUtil.sign(appId, String.valueOf(mid), accessToken, secretKey, sdkVersion);
        StringBuffer buf = new StringBuffer();
        buf.append("?appid=").append(appId);
        buf.append("&sig=").append(sig);
        buf.append("&pf=1");
        buf.append("&sov=").append(sdkVersion);
        buf.append("&token=").append(accessToken);
        buf.append("&mid=").append(mid);
        buf.append("&serviceType=").append(2);
        buf.append("&cid=").append(channel);
        buf.append("&seqNum=").append(serverId);

        Context c = Dorrevik.getContext();
        if (null != c) {
            buf.append("&nfc=").append(NetworkUtil.hasNfc(c) ? "1" : "0");
        }

        return buf.toString();
    }

    /**
     * Returns a String on the pay base: the token query, followed by userName, level and vip
     * exactly as passed in.
     */
    public static String buildGoCenterUrl(long mid, String token, String userName, String level, String vip) {

        StringBuffer buf = new StringBuffer();
        buf.append(getPayBaseUrl()).append("act/gocenter.do");
        buf.append(buildTokenQuery(mid, token));
        buf.append("&userName=").append(userName);
        buf.append("&level=").append(level);
        buf.append("&vip=").append(vip);

        return buf.toString();
    }

    /**
     * Same as buildGoCenterUrl on the charge page, but with userName only.
     */
    private static String buildChargeUrl(long mid, String token, String userName) {
        StringBuffer buf = new StringBuffer();
        buf.append(getPayBaseUrl()).append("act/charge.do");
        buf.append(buildTokenQuery(mid, token));
        buf.append("&userName=").append(userName);
        return buf.toString();
    }

    /**
     * Each URLEncoder call replaces its value only if it succeeds. If one throws, that value and
     * any not yet encoded are sent raw. time is read once, so the signed time and the &time= value
     * are the same.
     */
    public static String buildConsumeUrl(long mid, String token, float amount, String body, String subject, String transNo, String userName,
            String serverName, String playerName) {
        String encodedSubject = subject;
        String encodedBody = body;
        try {
            encodedSubject = URLEncoder.encode(subject, "UTF-8");
            encodedBody = URLEncoder.encode(body, "UTF-8");
            transNo = URLEncoder.encode(transNo, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        long time = System.currentTimeMillis();

        // paySig covers token, amount, time, secretKey and sdkVersion. String.valueOf(float) and
        // append(float) give the same text, e.g. 6.0f becomes "6.0" in both the signature and the
        // query.
        final String sig = DatabaseUtil.sign(token, String.valueOf(amount), String.valueOf(time), secretKey, sdkVersion);
        StringBuffer buf = new StringBuffer();
        buf.append(getPayBaseUrl()).append("act/comsume.do");
        buf.append(buildTokenQuery(mid,  token));
        buf.append("&userName=").append(userName);
        // serverName and playerName are left out only when they are null; an empty string is still
        // sent as an empty value.
        if (null != serverName) {
            buf.append("&serverName=").append(serverName);
        }
        if (null != playerName) {
            buf.append("&playerName=").append(playerName);
        }
        buf.append("&amount=").append(amount);
        buf.append("&transNo=").append(transNo);
        buf.append("&body=").append(encodedBody);
        buf.append("&subject=").append(encodedSubject);
        buf.append("&time=").append(time);
        buf.append("&paySig=").append(sig);

        return buf.toString();
    }

    /**
     * Clears cachedParams first so getCachedParams builds a new string, and rebuilds that string
     * last, after serverId, channel and sessionKey are set, so it carries the new values.
     */
    public static void init(Context c, String appKey, String appId, String serverId, String secretKey) {
        cachedParams = null;

        ApiUrls.appKey = appKey;
        ApiUrls.appId = appId;
        ApiUrls.serverId = serverId;
        ApiUrls.secretKey = secretKey;
        channel = Util.getPackageChannel(c);
        sessionKey = SessionKeys.getKey(c);

        // Taken from Util's screen size at the time of the call; for example, 720 and 1280 give
        // 720x1280.
        screenSize = String.valueOf(Util.SCREEN_WIDTH) + "x" + String.valueOf(Util.SCREEN_HEIGHT);
        deviceId = DatabaseUtil.hashDeviceInfo(c);
        channelId = channel;
        sdkVersion = DatabaseUtil.getVersion();
        deviceInfo = DatabaseUtil.getDeviceStats(c);

        cachedParams = getCachedParams();
    }

    /**
     * Replaces serverId and clears cachedParams, so the next getCachedParams call builds the
     * string with the new id.
     */
    public static void setServerId(String serverId, String... sub) {
        ApiUrls.serverId = serverId;
        cachedParams = null;

        if (null == sub || 0 == sub.length) {
            return;
        }

        for (int i=0; i<sub.length; i++) {
            if (null == sub[i] || 0 == sub[i].length()) {
                break;
            }
        }
    }

    /**
     * Returns the stored string when there is one. Otherwise it builds a new string and returns it
     * without storing it, so only init fills cachedParams. The string starts with '&' so it can
     * follow an existing query; serverId 3 gives &serverId=3&platform=android&version=... and so
     * on.
     */
    public static String getCachedParams() {

        if (cachedParams != null) {
            return cachedParams;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("&serverId=").append(serverId).append("&");
        buffer.append("platform=").append(platform).append("&");
        buffer.append("version=").append(clientVersion).append("&");
        buffer.append("channel=").append(channel).append("&");
        buffer.append("key=").append(sessionKey);
        return buffer.toString();
    }
}
