// Stand-in for Umeng's share library (UMEmoji), which no registry serves: a sticker picture to share,
// encoded in compressFormat.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMEmoji extends UMImage {
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private UMImage thumb;

    public UMEmoji(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
