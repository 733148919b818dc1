/*
 * Runs a bank-card NFC payment as three background steps on StepTask. STEP_ORDER turns the launch
 * JSON into a token and then an order, STEP_READ reads the card once a tag arrives through
 * onNewIntent, and STEP_PAY sends the cryptogram, track data and PIN. Each step's result or
 * exception comes back to onPostExecute on the main thread, which either stores it for the next
 * step or shows a dialog that finishes the screen. The fields token, order and cardTrack carry
 * data between steps, so the order must exist before a card is accepted, and the card must be read
 * before the password dialog is shown. Every server call goes through post.
 */
package com.brivofen.nfc.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.brivofen.nfc.config.NfcUtils;
import com.brivofen.nfc.config.ServerConfig;
import com.brivofen.nfc.exception.ResponseException;
import com.brivofen.nfc.model.MemberResponse;
import com.brivofen.nfc.model.PaymentInfoDraft;
import com.brivofen.nfc.model.PaymentInfoExtended;
import com.brivofen.nfc.reader.CardSession;
import com.brivofen.nfc.response.MemberResponseParser;
import com.brivofen.nfc.response.OrderResponseParser;
import com.brivofen.nfc.response.TokenResponseParser;
import com.brivofen.nfc.ui.widget.ConfirmDialog;
import com.brivofen.nfc.ui.widget.PasswordListener;
import com.brivofen.nfc.ui.widget.PayPasswordDialog;
import com.brivofen.nfc.utils.CommonUtils;
import com.brivofen.nfc.utils.RsaEncryptor;
import com.brivofen.nfcstd.BrivoFen;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 银行卡NFC支付界面：取token并下单，贴卡读卡，输入密码，提交支付，显示结果后返回。
 */
public class PayStartActivity extends BaseActivity implements PasswordListener {
	/** 服务器应答成功码 */
	private static final String CODE_OK = "0";
	/**
	 * StepTask picks its work by these codes; any code other than STEP_ORDER or STEP_READ runs
	 * pay.
	 */
	private static final int STEP_ORDER = 0;
	private static final int STEP_READ = 1;
	private static final int STEP_PAY = 2;

	private TextView hintView;
	private PayPasswordDialog passwordDialog;
	private String token;
	/**
	 * Null until STEP_ORDER succeeds; onNewIntent ignores cards until it is set, and pay reads its
	 * amount and order id.
	 */
	private PaymentInfoExtended order;
	private String cardTrack;
	/**
	 * Set when a tag is taken and not cleared anywhere in this class, so only the first card after
	 * the order is processed.
	 */
	private boolean reading = false;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		nfcManager.init(this);
		hintView = new TextView(this);
		hintView.setGravity(Gravity.CENTER);
		hintView.setTextSize(18);
		setContentView(hintView);
		showLoading("正在创建订单...", false);
		new StepTask(STEP_ORDER).execute();
	}

	/** 前台分发送来的卡片：连接后在后台读卡 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// A card tapped before the order is created, or while one is already being handled, is
		// dropped.
		if (tag == null || order == null || reading) {
			return;
		}
		// Set before connecting, so a failed connect also blocks later taps; the outcome dialog
		// then closes the screen anyway.
		reading = true;
		try {
			nfcManager.connect(tag);
		} catch (IOException e) {
			showOutcome(false, "未检测到银行卡！");
			return;
		}
		showLoading("正在读取银行卡...", false);
		new StepTask(STEP_READ).execute();
	}

	@Override
	public void onPasswordSubmit(String password) {
		passwordDialog.dismiss();
		showLoading("正在支付...", false);
		// The password reaches doInBackground as args[0], the only step that passes an argument.
		new StepTask(STEP_PAY).execute(password);
	}

	@Override
	public void onCancel() {
		// Closing the password dialog ends the screen with RESULT_CANCELED, which the caller
		// treats as not paid.
		NfcUtils.finishWithResult(this, RESULT_CANCELED, null);
	}

	/**
	 * Both outcomes finish the screen once the dialog's button is pressed: RESULT_OK only when
	 * paid is true.
	 */
	private void showOutcome(final boolean paid, String message) {
		new ConfirmDialog(this, message, "确定", null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				NfcUtils.finishWithResult(PayStartActivity.this, paid ? RESULT_OK : RESULT_CANCELED, null);
			}
		}, null, false).show();
	}

	// token (TokenResponseParser), then the order and its amount (OrderResponseParser).
	private PaymentInfoExtended openOrder() throws Exception {
		PaymentInfoDraft draft = (PaymentInfoDraft) new TokenResponseParser().parse(
				post("token.nfc", getIntent().getStringExtra(BrivoFen.EXTRA_PAY_JSON)));
		// check throws a ResponseException carrying the server's msg on any code but "0", so the
		// order request is never sent without a token.
		check(draft.code, draft.msg);
		// Kept in a field because the order and payment requests both send it.
		token = draft.token;
		PaymentInfoExtended info = (PaymentInfoExtended) new OrderResponseParser().parse(
				post("order.nfc", new JSONObject().put("token", token).toString()));
		check(info.code, info.msg);
		return info;
	}

	// GENERATE AC over the amount, then the card data and the PIN go to the server.
	private MemberResponse pay(String password) throws Exception {
		// totalAmount is in cents, so an order of ¥12.50 is passed as the text "1250" before the
		// zero padding.
		String icData = CardSession.getInstance().generateCryptogram(
				CommonUtils.padLeadingZeros(String.valueOf(order.totalAmount)));
		JSONObject body = new JSONObject().put("token", token).put("orderId", order.outOrderId)
				.put("track", cardTrack).put("icData", icData).put("pin", password);
		MemberResponse result = (MemberResponse) new MemberResponseParser().parse(
				post("pay.nfc", body.toString()));
		check(result.code, result.msg);
		return result;
	}

	/**
	 * A null code also fails, because the comparison is made on the constant.
	 */
	private static void check(String code, String msg) throws ResponseException {
		if (!CODE_OK.equals(code)) {
			throw new ResponseException(msg);
		}
	}

	/** POSTs data = the text RSA-enciphered with ServerConfig.publicKey; returns the reply. */
	private static String post(String path, String text) throws Exception {
		// The whole JSON text is enciphered in one call and sent as a single data field.
		String data = RsaEncryptor.encrypt(ServerConfig.publicKey, text.getBytes("UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerConfig.baseUrl + path).openConnection();
		// A connect taking over 15 s or a read taking over 30 s throws, which the step reports as
		// a failure.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// HttpURLConnection throws here for HTTP error statuses, so the reply is only read on a
		// success status.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// read returns -1 at end of stream, ending the loop.
		for (int n; (n = in.read(buffer)) > 0; ) {
			reply.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return reply.toString("UTF-8");
	}

	/** 后台执行一步（下单、读卡、支付），结果回到主线程 */
	private final class StepTask extends AsyncTask<String, Void, Object> {
		private final int step;

		StepTask(int step) {
			this.step = step;
		}

		/**
		 * Runs off the main thread; exceptions are returned as the result, not thrown, so
		 * onPostExecute tells failure apart with instanceof.
		 */
		@Override
		protected Object doInBackground(String... args) {
			try {
				if (step == STEP_ORDER) {
					return openOrder();
				}
				if (step == STEP_READ) {
					return CardSession.getInstance().readCardInfo();
				}
				return pay(args[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			dismissLoading();
			if (result instanceof Exception) {
				// Only a server refusal (ResponseException) adds the server's message; network,
				// parse or card errors show the generic text of their step.
				String text = step == STEP_ORDER ? "创建订单失败" : step == STEP_READ ? "读卡失败" : "支付失败";
				if (result instanceof ResponseException) {
					text += "：" + ((Exception) result).getMessage();
				}
				showOutcome(false, text);
			} else if (step == STEP_ORDER) {
				order = (PaymentInfoExtended) result;
				// formatAmount gets the cents value as text, e.g. "1250" for ¥12.50.
				hintView.setText("请将银行卡贴近手机背面\n支付金额：￥"
						+ CommonUtils.formatAmount(String.valueOf(order.totalAmount))
						+ "\n下单时间：" + CommonUtils.formatTimestamp(order.transTime));
			} else if (step == STEP_READ) {
				cardTrack = (String) result;
				// 二磁道数据中D之前为卡号，取后四位
				String pan = cardTrack.split("D")[0];
				// Math.max keeps the start from going negative when the part before D is shorter
				// than four characters; "12" is shown whole.
				passwordDialog = new PayPasswordDialog(PayStartActivity.this,
						pan.substring(Math.max(0, pan.length() - 4)));
				// 密码键盘用这里给的公钥加密密码
				passwordDialog.setPublicKey(ServerConfig.publicKey);
				passwordDialog.showWithAmount(PayStartActivity.this, order.totalAmount);
			} else {
				// Reached only for a successful STEP_PAY.
				showOutcome(true, "支付成功");
			}
		}
	}
}
