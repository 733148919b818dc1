/*
 * Runs an in-app purchase for the framework on top of the Dorrevik SDK. Construction starts SDK
 * initialisation if it is not already done. payForProduct then checks init, network and login,
 * logging the user in first when needed. getOrderId asks the framework server for an order id, and
 * addPayment passes it with the computed amount to Dorrevik's payment dialog. Every outcome goes
 * to IAPWrapper.onPayResult through payResult, and the latest order id stays in mOrderId for
 * getOrderId.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.dorrevik.CallbackListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment adapter. It shares login state and the Dorrevik instance with UserDorreVik through the
 * DorreVikWrapper singleton.
 */
public class IAPOnlineDorreVik implements InterfaceIAP {
    private static final String LOG_TAG = "IAPOnlineDorreVik";
    /**
     * Cast from the constructor argument, so the context must be an Activity; it hosts the payment
     * dialog and is passed to initSDK.
     */
    private Activity mContext = null;
    /**
     * Always this; initSDK stores it as the payment adapter, and IAPWrapper.onPayResult receives
     * it as the source.
     */
    private IAPOnlineDorreVik mAdapter = null;
    /**
     * Replaced by each accepted order response; a failed or rejected request leaves the previous
     * value, which getOrderId still returns.
     */
    private String mOrderId = null;

    public IAPOnlineDorreVik(Context context) {
        mContext = (Activity) context;
        mAdapter = this;
        // Called from the constructor, so initialisation is requested as soon as the adapter
        // exists.
        configDeveloperInfo(PluginHelper.getParamsInfo());
    }

    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When the SDK is already up, nothing is called and no init result is reported
                // from here.
                if (!DorreVikWrapper.getInstance().SDKInited()) {
                    ILoginCallback listener = new ILoginCallback() {
                        @Override
                        public void onSuccessed(int code, String msg) {
                            // Init outcomes go through payResult as codes 5 and 6, next to the
                            // payment results.
                            payResult(5,
                                    "SDK init success");
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            payResult(6,
                                    "SDK init failed");
                        }
                    };
                    // False covers synchronous failures such as an empty DJAppId; success arrives
                    // later through the listener.
                    if (!DorreVikWrapper.getInstance().initSDK(mContext,
                            cpInfo, mAdapter, listener)) {
                        payResult(6,
                                "SDK init failed");
                    }
                }
            }
        });
    }

    @Override
    public void payForProduct(Hashtable<String, String> info) {
        LogD("payForProduct(" + info.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checks run in order: init (code 1), network (code 3), then login, and only then
                // the order request.
                if (!DorreVikWrapper.getInstance().SDKInited()) {
                    payResult(1, "SDK init failed");
                    return;
                }

                if (!PluginHelper.networkReachable(mContext))
                    payResult(3,
                            "Network not available!");
                else {
                    if (DorreVikWrapper.getInstance().isLogined()) {
                        getOrderId(info);
                    } else {
                        // A successful login goes straight on to the order request; a failed one
                        // reports code 1, for example "errorCode: 6:" plus Dorrevik's message
                        // after a cancel.
                        DorreVikWrapper.getInstance().userLogin(mContext,
                                new ILoginCallback() {
                                    @Override
                                    public void onSuccessed(int code, String msg) {
                                        getOrderId(info);
                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {
                                        payResult(1,
                                                "errorCode: " + code + ":"
                                                        + msg);
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    public void setDebugMode(boolean debug) {
        LogD("setDebugMode(" + debug + ") invoked! it is not used.");
    }

    @Override
    public String getSDKVersion() {
        return DorreVikWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getPluginVersion() {
        return DorreVikWrapper.getInstance().getPluginVersion();
    }

    private void getOrderId(final Hashtable<String, String> productInfo) {
        // The order is built with the server-verified uid from DorreVikWrapper, read at this
        // moment.
        Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(productInfo, DorreVikWrapper.getInstance().getUserId());
        // A null order from IAPWrapper.getOrderInfo stops the payment with code 4 before any
        // request is sent.
        if (orderInfo == null) {
            payResult(4, "something is null");
            return;
        } else
            orderInfo.put("plugin_id", getPluginId());
        LogD("orderInfo:" + orderInfo.toString());
        IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener() {

            @Override
            public void onResponse(String response) {
                LogD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws for a missing status or data.order_id; the JSONException
                    // lands in the catch and is reported as code 1 with the exception text.
                    String status = jsonObject.getString("status");
                    if (status != null && status.equals("ok")) {

                        mOrderId = jsonObject.getJSONObject("data").getString("order_id");
                        addPayment(productInfo);
                    } else {
                        payResult(1, "status error");
                    }
                } catch (JSONException | NumberFormatException | NullPointerException e) {
                    LogE("getPayOrderId response error", e);
                    payResult(1, e.toString());
                }

            }

            @Override
            public void onError() {
                // A request failure is reported as code 1, like the other payment failures.
                payResult(1,
                        "getPayOrderId onError");

            }
        });
    }


    private void addPayment(final Hashtable<String, String> productInfo) {
        final String productName = productInfo.get("Product_Name");
        final String serverId = productInfo.get("Server_Id");
        final String roleName = productInfo.get("Role_Name");
        String strPrice = productInfo.get("Product_Price");
        String strCount = productInfo.get("Product_Count");
        // A missing or non-numeric price or count throws here. The catch in getOrderId reports it
        // as a failure.
        final float price = Float.parseFloat(strPrice);
        // Counts below 1 are treated as 1: price "6.5" with count "3" gives 19.5, and with count
        // "0" gives 6.5.
        final float money = price
                * (Integer.parseInt(strCount) >= 1 ? Integer.parseInt(strCount)
                : 1);
        // mOrderId is read when this Runnable runs, not when addPayment is called.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogD("addPayment");
                DorreVikWrapper.getInstance().getDorreVikInstance()
                        .openPaymentDialog(mContext, money, productName,
                                productName, mOrderId, serverId,
                                roleName,
                                new CallbackListener<String>() {
                                    @Override
                                    public void callback(int status, String data) {
                                        // 2000: payment succeeded, 2001: payment failed
                                        if (2000 == status) {
                                            payResult(0,
                                                    "payment success! \n"
                                                            + " orderNo:" + data);
                                        } else if (2001 == status) {
                                            payResult(1,
                                                    status + "|" + data);
                                        }
                                    }
                                }

                        );
            }
        });
    }
    @Override
    public String getPluginId() {
        return DorreVikWrapper.getInstance().getPluginId();
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    /**
     * Every purchase and init outcome of this adapter reaches IAPWrapper through here.
     */
    public void payResult(int ret, String msg) {

        LogD("payResult( " + ret + ", " + msg + ") invoked!");
        IAPWrapper.onPayResult(mAdapter, ret, msg);
    }

    /**
     * Picks the PluginHelper overload by whether e is null.
     */
    protected void LogE(String msg, Exception e) {
        if (null == e)
            PluginHelper.LogE(LOG_TAG, msg);
        else
            PluginHelper.LogE(LOG_TAG, msg, e);
    }

    /**
     * Logging failures are reported through LogE instead of reaching the caller.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }
}
