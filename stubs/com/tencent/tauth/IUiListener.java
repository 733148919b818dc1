/* Stand-in for the QQ sign-in library, which can't be had here: the listener its calls answer. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
