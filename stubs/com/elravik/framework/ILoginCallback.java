/* Stand-in for the plug-in framework (the host program that loads the adapter): an init or login outcome. */
package com.elravik.framework;

public interface ILoginCallback {
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
