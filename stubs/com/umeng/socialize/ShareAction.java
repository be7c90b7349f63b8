// Stand-in for Umeng's share library (ShareAction), which no registry serves, and for WeChat, which can't be
// had here. open() writes the emoji into the app's cache and hands it to the system share sheet.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ShareAction {
    private final Activity activity;
    private UMEmoji emoji;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMEmoji emoji) {
        this.emoji = emoji;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        platform = platforms[0];
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        listener.onStart(platform);
        File file = new File(activity.getCacheDir(), "share." + emoji.compressFormat.name().toLowerCase());
        try (OutputStream out = new FileOutputStream(file)) {
            emoji.getBitmap().compress(emoji.compressFormat, 100, out);
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            activity.startActivity(Intent.createChooser(send, null));
            listener.onResult(platform);
        } catch (Exception e) {
            listener.onError(platform, e);
        }
    }
}
