// Stand-in for WifiUtils' connection result listener (WifiUtils is not served by any reachable
// registry).
package com.thanosfisherman.wifiutils.wifiConnect;

public interface ConnectionSuccessListener {
    void isSuccessful(boolean isSuccess);
}
