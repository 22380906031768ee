// Stand-in for the closed Umeng push SDK 2.x (no Maven artifact): told the device token once the
// device is registered.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
