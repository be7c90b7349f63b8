/*
 * Holds the edited face bitmap and a sticker cache made of a bitmap and a body image path, and
 * destroy frees both bitmaps together.
 */
package com.meltaza.doutu.utils;

import android.graphics.Bitmap;

public class EditCache {
    private Bitmap faceBitmap;
    private StickerViewCache stickerViewCache;

    public Bitmap getFaceBitmap() {
        return faceBitmap;
    }

    public void setFaceBitmap(Bitmap faceBitmap) {
        this.faceBitmap = faceBitmap;
    }

    public StickerViewCache getStickerViewCache() {
        return stickerViewCache;
    }

    public void setStickerViewCache(StickerViewCache stickerViewCache) {
        this.stickerViewCache = stickerViewCache;
    }

    /**
     * Recycles only bitmaps that are non-null and not yet recycled, so calling it twice does
     * nothing more; the references are kept, so the getters afterwards return recycled bitmaps,
     * and the body path is left unchanged.
     */
    public void destroy() {
        if (faceBitmap != null && !faceBitmap.isRecycled()) {
            faceBitmap.recycle();
        }
        if (stickerViewCache != null) {
            if (stickerViewCache.stickerBitmap != null && !stickerViewCache.stickerBitmap.isRecycled()) {
                stickerViewCache.stickerBitmap.recycle();
            }
        }
    }

    /**
     * Keeps the sticker bitmap with its body image path; destroy in the enclosing class reads
     * stickerBitmap directly.
     */
    public static class StickerViewCache {
        private String bodyImgPath;
        private Bitmap stickerBitmap;

        public String getBodyImgPath() {
            return bodyImgPath;
        }

        public void setBodyImgPath(String bodyImgPath) {
            this.bodyImgPath = bodyImgPath;
        }

        public Bitmap getStickerBitmap() {
            return stickerBitmap;
        }

        public void setStickerBitmap(Bitmap stickerBitmap) {
            this.stickerBitmap = stickerBitmap;
        }
    }
}
