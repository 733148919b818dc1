/* Stand-in for the plug-in framework (the host program that loads the adapter): the reply of a framework server call. */
package com.elravik.Util;

public interface SdkHttpListener {
    void onResponse(String response);

    void onError();
}
