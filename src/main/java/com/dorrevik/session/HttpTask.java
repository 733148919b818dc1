/*
 * Sends one API call through a queue shared by every HttpTask and turns the JSON reply into a
 * transfer object. A task gets its Uri and POST flag, optionally params, then execute hands it to
 * the static QUEUE, whose executor reads the body on a worker thread and runs ReplyParser before
 * the result returns on the main thread. No reply is ever read from disk, because shouldCache is
 * turned off and the executor has no Cache.
 */
package com.dorrevik.session;

import android.net.Uri;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.android.base.data.RequestExecutor;
import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.request.LoadRequest;
import com.dorrevik.android.base.data.request.ResponseParser;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.AccountRecord;
import com.dorrevik.to.Announcement;
import com.dorrevik.to.AnnouncementListTO;
import com.dorrevik.to.OperationResTO;
import com.dorrevik.to.RemarkListTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.SecurityVerifyTO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 接口请求: GET 请求的 Uri (setParams 的参数加在查询串后), post 为 true 时把参数作为表单 POST.
 * 响应的 JSON 读成 com.dorrevik.to 的对象, 在主线程上交给回调 (回调可为 null); 对象的类型由响应
 * 决定: 有 remarks 为 RemarkListTO, 有 announcements 为 AnnouncementListTO, 有 success 为
 * OperationResTO, 有 mid 为 AccountInfo, code 为 2001 时为 SecurityVerifyTO, 其他为 ResTO.
 * 键名见 stubs/server/SdkApi.java.
 */
public class HttpTask extends LoadRequest<Object> {
    /**
     * One cached thread pool for all tasks, with a null Cache in its executor.
     */
    private static final RequestQueue QUEUE = new RequestQueue(
            new RequestExecutor<Object, String>(new ReplyParser(), null));

    public HttpTask(Uri uri, boolean post, DataCallback callback) {
        super(uri, callback);
        // RequestExecutor.open reads this to put params in the form body instead of the query
        // string.
        this.post = post;
        setShouldCache(false);
    }

    public void setParams(HashMap<String, String> params) {
        // The map is kept by reference and read later on a worker thread, so it must be set before
        // execute and left unchanged afterwards.
        this.params = params;
    }

    public void execute() {
        // Returns at once; the callback fires later on the main thread unless the task was
        // cancelled.
        QUEUE.add(this);
    }

    /**
     * Holds no state, so the single instance inside QUEUE serves every task.
     */
    private static final class ReplyParser implements ResponseParser {

        @Override
        public Object parse(JSONObject json) {
            // The first matching key wins: a reply carrying both remarks and mid becomes a
            // RemarkListTO and its account fields are ignored.
            ResTO res;
            if (json.has("remarks")) {
                RemarkListTO list = new RemarkListTO();
                list.remarks = new ArrayList<AccountRecord>();
                JSONArray rows = json.optJSONArray("remarks");
                // A missing or non-array remarks value yields an empty list rather than null.
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    AccountRecord record = new AccountRecord();
                    // optLong gives 0 when the key is missing or not a number.
                    record.account = row.optLong("account");
                    record.lastAppName = text(row, "lastAppName");
                    record.lastLoginTime = text(row, "lastLoginTime");
                    record.remark = text(row, "remark");
                    list.remarks.add(record);
                }
                res = list;
            } else if (json.has("announcements")) {
                AnnouncementListTO list = new AnnouncementListTO();
                list.announcements = new ArrayList<Announcement>();
                JSONArray rows = json.optJSONArray("announcements");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    Announcement announcement = new Announcement();
                    announcement.id = text(row, "id");
                    announcement.title = text(row, "title");
                    announcement.content = text(row, "content");
                    announcement.publishTime = text(row, "publishTime");
                    announcement.url = text(row, "url");
                    list.announcements.add(announcement);
                }
                res = list;
            } else if (json.has("success")) {
                OperationResTO result = new OperationResTO();
                result.success = json.optBoolean("success");
                res = result;
            } else if (json.has("mid")) {
                AccountInfo account = new AccountInfo();
                account.mid = json.optLong("mid");
                account.userId = text(json, "userId");
                account.userName = text(json, "userName");
                account.nickName = text(json, "nickName");
                account.token = json.optLong("token");
                account.encryptedStr = text(json, "encryptedStr");
                account.loginStr = text(json, "loginStr");
                account.mobile = text(json, "mobile");
                account.action = text(json, "action");
                // Each of these is null when the key is missing or not an object; accountData
                // later feeds DatabaseUtil.saveAccountData in PollingService.
                account.droguesMaps = json.optJSONObject("droguesMaps");
                account.drogues = json.optJSONObject("drogues");
                account.accountData = json.optJSONObject("accountData");
                res = account;
            } else if (json.optLong("code") == 2001) {
                res = new SecurityVerifyTO();
            } else {
                res = new ResTO();
            }
            // Filled for every type: {"code":2001,"msg":"verify"} gives a SecurityVerifyTO with
            // code 2001, msgCode 2001 and msg "verify"; {"code":0,"msgCode":7} gives a ResTO with
            // msgCode 7.
            res.code = json.optLong("code");
            res.msgCode = json.optInt("msgCode", (int) res.code);
            res.msg = text(json, "msg");
            return res;
        }

        @Override
        public String getTag() {
            // The same tag for every reply type the parser returns.
            return ResTO.class.getSimpleName();
        }

        private static String text(JSONObject json, String key) {
            // isNull is true for a missing key and for JSON null, both giving null; other values
            // come back in string form, so 5 becomes "5".
            return json.isNull(key) ? null : json.optString(key);
        }
    }
}
