// Stand-in for Huawei HiAI's connection callback, which no registry serves: the engine tells the app it is up or gone.
package com.huawei.hiai.vision.common;

public interface ConnectionCallback {
    void onServiceConnect();

    void onServiceDisconnect();
}
