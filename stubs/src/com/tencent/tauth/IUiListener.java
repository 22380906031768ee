// Stand-in for the closed Tencent QQ Connect SDK (no Maven artifact), so the app's code runs: the listener of a login or a share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
