// Stand-in for Baidu map SDK's SDKInitializer (com.baidu.mapapi): the stand-ins need no set-up, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
