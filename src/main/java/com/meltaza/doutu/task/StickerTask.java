/*
 * Base for background jobs that draw onto a copy of a bitmap in that bitmap's own pixel
 * coordinates. doInBackground makes a mutable ARGB_8888 copy of the first argument and inverts the
 * scale and translation of the MainActivity image view's display matrix. It then gives a canvas on
 * the copy, plus that inverse, to the subclass's handleImage, so screen positions can be mapped
 * onto the bitmap. The finished copy reaches onPostResult on the UI thread.
 */
package com.meltaza.doutu.task;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;

import com.meltaza.doutu.MainActivity;
import com.meltaza.doutu.utils.Matrix3;

public abstract class StickerTask extends AsyncTask<Bitmap, Void, Bitmap> {
    private MainActivity mContext;

    public StickerTask(MainActivity context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A task cancelled here skips doInBackground, and cancelled tasks get onCancelled instead
        // of onPostExecute, so onPostResult is never reached.
        if (mContext.isFinishing()) {
            cancel(true);
        }
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bmps) {
        Matrix initMatrix = mContext.getImageViewTouch().getImageViewMatrix();
        Bitmap srcBmp = Bitmap.createBitmap(bmps[0]);
        Bitmap sticker = srcBmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(sticker);
        float[] mm = new float[9];
        initMatrix.getValues(mm);//使用initMatrix的9个值来填充mm
        Matrix3 matrix3 = new Matrix3(mm).inverseMatrix();//图片在画布上变换矩阵的逆矩阵
        Matrix matrix = new Matrix();
        matrix.setValues(matrix3.getValues());
        handleImage(canvas, matrix);
        return sticker;
    }

    public abstract void handleImage(Canvas canvas, Matrix matrix);

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCancelled(Bitmap bitmap) {
        super.onCancelled(bitmap);
    }

    @Override
    protected void onPostExecute(Bitmap sticker) {
        super.onPostExecute(sticker);
        onPostResult(sticker);
    }

    public abstract void onPostResult(Bitmap result);
}
