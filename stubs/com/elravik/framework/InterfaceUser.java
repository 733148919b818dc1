/* Stand-in for the plug-in framework (the host program that loads the adapter): the user plug-in it loads. */
package com.elravik.framework;

public interface InterfaceUser {
    void login();

    boolean isLogined();

    String getUserID();

    void setDebugMode(boolean debug);

    String getPluginVersion();

    String getSDKVersion();

    boolean isSupportFunction(String functionName);

    String getPluginId();
}
