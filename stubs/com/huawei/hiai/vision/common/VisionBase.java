// Stand-in for Huawei HiAI's VisionBase, which no registry serves. The face engine here is the stand-in
// detector in this folder, so it is always there and connects at once.
package com.huawei.hiai.vision.common;

import android.content.Context;

public class VisionBase {
    public static void init(Context context, ConnectionCallback callback) {
        callback.onServiceConnect();
    }

    public static void destroy() {
    }
}
