// Stand-in for Baidu push SDK's PushManager (com.baidu.android.pushservice): push is not rebuilt, so no binding is made and no channel id comes back.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
