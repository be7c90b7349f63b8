/*
 * Cuts a face out of a bitmap, using the first 27 face landmarks as its outline, and returns the
 * cut image together with the outline in the image's coordinates. pickoutFace orders the points
 * into a polygon, fills it as a mask, and keeps only the source pixels inside it. It then calls
 * cutOut, which crops to the landmark bounding box held in the top, bottom, left and right fields.
 * Those fields and the reused path are instance state that each pickoutFace call overwrites.
 */
package com.meltaza.doutu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import com.huawei.hiai.vision.visionkit.face.FaceLandmark;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FacePicker2 {
    /**
     * Float extremes start inverted, and are inverted again for each face, so the first landmark
     * always replaces them.
     */
    private float top = Integer.MAX_VALUE;
    private float bottom = Integer.MIN_VALUE;
    private float left = Integer.MAX_VALUE;
    private float right = Integer.MIN_VALUE;
    private Path mPath = new Path();

    public FacePicker2() {
    }

    /**
     * Returns null for null or empty landmarks or fewer than 27 of them; the returned FaceData can
     * still hold a null bitmap when the crop box is empty.
     */
    public FaceData pickoutFace(List<FaceLandmark> landmarks, Bitmap bmp) {
        if (landmarks == null || landmarks.size() < 1) {
            return null;
        }
        PointF[] positions = new PointF[landmarks.size()];
        Log.d("cx", "FaceLandmark bmp.getWidth()  " + bmp.getWidth() + " , bmp.getHeight()" + bmp.getHeight());
        int i = 0;
        for (FaceLandmark facelandmark : landmarks) {
            positions[i] = facelandmark.getPositionF();
            Log.d("cx", "FaceLandmark x[" + i + "]=" + facelandmark.getPositionF().x + " ,y[" + i + "]=" + facelandmark.getPositionF().y);
            i++;
        }
        // Index 26 is read below, so 27 landmarks is the minimum: 27 pass, 26 return null.
        if (positions.length <= 26) {
            return null;
        }
        List<PointF> points = new ArrayList<>();
        // Reset on every call so the bounds of an earlier face cannot widen this box.
        top = Integer.MAX_VALUE;
        bottom = Integer.MIN_VALUE;
        left = Integer.MAX_VALUE;
        right = Integer.MIN_VALUE;
        for (int j = 0; j <= 26; j++) {
            float x = positions[j].x;
            float y = positions[j].y;
            PointF p = new PointF(x, y);
            // Points 0 to 16 are appended in order and 17 to 26 are each inserted at the front,
            // giving the polygon order 26, 25, ..., 17, 0, 1, ..., 16; filling closes it from 16
            // back to 26.
            if (j < 17) {
                points.add(p);
            } else {
                points.add(0, p);
            }
            top = y < top ? y : top;
            bottom = y > bottom ? y : bottom;
            right = x > right ? x : right;
            left = x < left ? x : left;
        }
        Log.d("cx", "bitmap width =" + bmp.getWidth());
        Log.d("cx", "bitmap height =" + bmp.getHeight());
        Log.d("cx", "t b r l = " + top + ", " + bottom + ", " + right + ", " + left);
        int k = 0;
        for (PointF point : points) {
            if (k == 0) {
                // The shared path is reset at the first point, which drops the outline from the
                // previous call.
                mPath.reset();
                mPath.moveTo(point.x, point.y);
            } else {
                mPath.lineTo(point.x, point.y);
            }
            k++;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.GREEN);
        // The mask starts fully transparent, and the polygon is filled opaque green on it.
        Bitmap targetBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(targetBmp);
        targetCanvas.drawPath(mPath, paint);//画线
        // SRC_IN keeps source pixels only where the mask is opaque, so the photo stays inside the
        // polygon and everything outside is transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        targetCanvas.drawBitmap(bmp, 0, 0, paint);
        // Has to follow the bounds loop, because cutOut reads the top, bottom, left and right
        // fields.
        Bitmap cutedBitmap = cutOut(targetBmp);

        // Shifts points into crop coordinates, whose origin is clamped to 0 as in cutOut: with
        // left=100 and top=50, a point at (120, 80) becomes (20, 30).
        List<PointF> linesInFaceRect = new ArrayList<>(points.size());
        for (PointF point : points) {
            PointF p = new PointF(point.x - Math.max(left, 0), point.y - Math.max(top, 0));
            linesInFaceRect.add(p);
        }
        return new FaceData(cutedBitmap, linesInFaceRect);
    }

    /**
     * Crops to the landmark box. Coordinates below zero are clamped to 0 and right and bottom to
     * the bitmap's size, and the float bounds truncate toward zero when cast.
     */
    private Bitmap cutOut(Bitmap p) {
        Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.right < 0) {
            rect.right = 0;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
        if (rect.bottom < 0) {
            rect.bottom = 0;
        }
        if (rect.right > p.getWidth()) {
            rect.right = p.getWidth();
        }
        if (rect.bottom > p.getHeight()) {
            rect.bottom = p.getHeight();
        }
        int width = Math.abs(rect.left - rect.right);
        int height = Math.abs(rect.top - rect.bottom);
        // If every landmark lies left of the image, right and left both clamp to 0, width becomes
        // 0 and null is returned.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap cutedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(cutedBitmap);
        // Transparent pixels outside the face are drawn over this white fill, so the crop gets a
        // white background.
        targetCanvas.drawColor(Color.WHITE);
        Bitmap needDraw = Bitmap.createBitmap(p, rect.left, rect.top, width, height);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        targetCanvas.drawBitmap(needDraw, 0, 0, paint);
        Log.d("cx", "bitmap cuted second");
        return cutedBitmap;
    }

    /**
     * Writes the bitmap as name.png to the shared Pictures directory; PNG is lossless, so quality
     * 50 has no effect, and a file that cannot be opened is only logged.
     */
    private void save(Bitmap bitmap, String name) {
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name + ".png");
        Log.d("cx", "file " + file.getAbsolutePath());
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean isOk = bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            Log.d("cx", "bitmap.compress " + isOk);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs the cut face bitmap, which may be null, with the outline points shifted into that
     * bitmap's coordinates.
     */
    public static class FaceData {
        private Bitmap faceBitmap;
        private List<PointF> linesInFaceRect;

        public FaceData(Bitmap faceBitmap, List<PointF> linesInFaceRect) {
            this.faceBitmap = faceBitmap;
            this.linesInFaceRect = linesInFaceRect;
        }

        public Bitmap getFaceBitmap() {
            return faceBitmap;
        }

        public List<PointF> getLinesInFaceRect() {
            return linesInFaceRect;
        }
    }
}
