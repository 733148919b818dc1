/*
 * Applies login-screen messages to a shared LoginController, choosing the branch by the message's
 * what code and reading or writing the controller's fields and calling its methods. Code 100007 is
 * posted by AccountSelectDialog with the chosen AccountInfo, 100024 by WeiboWebViewClient with the
 * intercepted URL, and 100026 by QqLoginCallback with the QQ response. The timeout branch reads
 * and clears the static LoginController.loginInProgress flag, which other code can also see. Only
 * codes 100023 and 100025 return true; every other branch returns false, so the Handler's own
 * handleMessage still runs after this callback.
 */
package com.dorrevik.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.dorrevik.to.AccountInfo;

/**
 * 处理账号的更新信息.
 *
 */
final class AccountMessageHandler implements Handler.Callback {
	/**
	 * LoginController.
	 */
	final LoginController owner;

	AccountMessageHandler(final LoginController loginController) {
		owner = loginController;
	}

	@Override
	public boolean handleMessage(final Message msg) {
		boolean handled = false;
		// The cast requires msg.obj to be an AccountInfo for this code, as AccountSelectDialog
		// sends it.
		if (msg.what == 100007) {
			AccountInfo recordAccount = (AccountInfo) msg.obj;
			owner.nameEdit.setText(recordAccount.userName);
			owner.passwordEdit.setText(recordAccount.password);
			owner.encryptedPassword = recordAccount.encryptedStr;
			// Each field's cursor is moved to the end of the text just set.
			if (owner.passwordEdit.getText() != null) {
				Spannable spanText = owner.passwordEdit.getText();
				Selection.setSelection(spanText, spanText.length());
			}
			if (owner.nameEdit.getText() != null) {
				Spannable spanText = owner.nameEdit.getText();
				Selection.setSelection(spanText, spanText.length());
			}
			// A non-empty encryptedPassword makes the field show fakePassword instead of the
			// stored plain password, while encryptedPassword stays on the owner.
			if (!TextUtils.isEmpty(owner.encryptedPassword)) {
				owner.passwordEdit.setText(owner.fakePassword);
			}
		} else if (msg.what == 100013) {
			AccountInfo recordAccount = (AccountInfo) msg.obj;
			owner.nameEdit.setText(recordAccount.userName);
			// userName must be non-null here, because its length sets the cursor position.
			owner.nameEdit.setSelection(recordAccount.userName.length());
			owner.passwordEdit.setText(recordAccount.password);
			// Same filling as 100014, but this branch also starts a login right away, with false
			// as the argument.
			owner.login(false);
		} else if (msg.what == 100014) {
			AccountInfo recordAccount = (AccountInfo) msg.obj;
			owner.nameEdit.setText(recordAccount.userName);
			owner.nameEdit.setSelection(recordAccount.userName.length());
			owner.passwordEdit.setText(recordAccount.password);
		} else if (msg.what == 100015) {
			// A logged-out state is only cleared and no login starts; otherwise pendingQuickLogin
			// decides both whether the root view is hidden and what is passed to login.
			if (owner.loggedOut) {
				LoginController.clearLoggedOut(owner);
			} else {
				if (owner.pendingQuickLogin) {
					owner.rootView.setVisibility(View.GONE);
				}
				owner.login(owner.pendingQuickLogin);
			}
		} else if (msg.what == 100016) {
			owner.registerByName();
		} else if (msg.what == 100018) {
			owner.sendPhoneCode();
		} else if (msg.what == 100023) {
			owner.annView.setAnnouncements((List) msg.obj);
			owner.dismissLoadingDialog();
			handled = true;
		} else if (msg.what == 100025) {
			// The message is consumed with no action when no login is running or when
			// passwordPrefilled is set.
			if (!LoginController.loginInProgress || owner.passwordPrefilled) {
				handled = true;
			} else {
				// The static flag is cleared first, so a repeated timeout message later takes the
				// no-action path above.
				LoginController.loginInProgress = false;
				if (LoginController.quickLogin) {
					// If the waiting dialog is not dismissed, the message is consumed and no
					// timeout task is posted.
					if (!owner.dismissWaitingDialog()) {
						return true;
					}
				} else {
					owner.dismissLoadingDialog();
				}
				owner.activity.runOnUiThread(new LoginTimeoutTask(this));
				handled = true;
			}
		} else if (msg.what == 100026) {
			JSONObject res = (JSONObject) msg.obj;
			// Each field is read only when present; if it is missing or a JSONException occurs,
			// the previous qqNickName or qqGender value is kept.
			if (res.has("nickname")) {
				try {
					owner.qqNickName = res.getString("nickname");
					new StringBuilder("nickname = ").append(owner.qqNickName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (res.has("gender")) {
				try {
					owner.qqGender = res.getString("gender");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			new StringBuilder("mQQgender = ").append(owner.qqGender);
			// The QQ login is attempted even when neither field was present, using whatever values
			// the owner already holds.
			LoginController.loginByQq(owner, "0", owner.openId, owner.accessToken,
					owner.qqNickName, owner.qqGender);
		} else if (msg.what == 100024) {
			Bundle bundle = LoginController.parseCallbackUrl((String) msg.obj);
			// msgCode stays -1 when msg_code is missing or empty, and a non-numeric value makes
			// Integer.valueOf throw NumberFormatException out of this method. Example: "2000"
			// parses to 2000 and starts the Sina login, while any other value does nothing.
			int msgCode = -1;
			String oauthCode = bundle.getString("msg_code");
			if (!TextUtils.isEmpty(oauthCode)) {
				msgCode = Integer.valueOf(oauthCode);
			}
			if (msgCode == 2000L) {
				String nickName = bundle.getString("nick");
				String gender = bundle.getString("gender");
				String openid = bundle.getString("openid");
				new StringBuilder("nick = ").append(nickName).append(" gender = ").append(gender)
						.append(" openid = ").append(openid);
				LoginController.loginBySina(owner, "0",
						openid, "", nickName, gender);
			}
		} else if (msg.what == 100029) {
			// Cancels any pending announcement request, shows the root view again and clears the
			// announcement list.
			if (owner.announcementRequest != null) {
				owner.announcementRequest.cancel();
			}
			owner.rootView.setVisibility(View.VISIBLE);
			owner.annView.setAnnouncements((List) null);
			owner.dismissLoadingDialog();
		}
		return handled;
	}
}
