/* Stand-in for the plug-in framework (the host program that loads the adapter): the payment plug-in it loads. */
package com.elravik.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
    void payForProduct(Hashtable<String, String> info);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();

    String getOrderId();
}
