/* Stand-in for the plug-in framework (the host program that loads the adapter): the payment plug-in's order call and results. */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

public class IAPWrapper {
    // the values the adapter's payment reads from the product info
    private static final String[] ORDER_KEYS = {"Product_Name", "Product_Price", "Product_Count", "Server_Id", "Role_Name"};

    /** What the host hears of the payment plug-in's results. */
    public interface PayResultListener {
        void onPayResult(int code, String msg);
    }

    private static PayResultListener sListener = null;

    public static void setPayResultListener(PayResultListener listener) {
        sListener = listener;
    }

    /** The product info with the user id, or null when a value the order needs is missing. */
    public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String userId) {
        if (userId == null) {
            return null;
        }
        for (String key : ORDER_KEYS) {
            if (productInfo.get(key) == null) {
                return null;
            }
        }
        Hashtable<String, String> orderInfo = new Hashtable<String, String>(productInfo);
        orderInfo.put("uid", userId);
        return orderInfo;
    }

    /** Asks the framework server for an order id. */
    public static void getPayOrderId(Context ctx, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
        PluginHelper.post("framework/order_id", orderInfo, listener);
    }

    public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
        if (sListener != null) {
            sListener.onPayResult(code, msg);
        }
    }
}
