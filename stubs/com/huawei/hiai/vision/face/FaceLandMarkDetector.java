// Stand-in for Huawei HiAI's face landmark detector, a service of the phone's chip that no registry serves.
// It finds no real face: the subject is every pixel whose colour differs from the top-left corner's, and
// the 27 landmarks lie on the ellipse inscribed in the subject's bounding box, 0-16 along its lower half
// from left to right (the jaw) and 17-26 along its upper half from left to right (the brows).
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.face.FaceLandmark;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FaceLandMarkDetector {
    private static final int JAW_POINTS = 17;
    private static final int BROW_POINTS = 10;

    public FaceLandMarkDetector(Context context) {
    }

    /**
     * Returns {"landmarks": [x0, y0, x1, y1, ...]}, or null when no pixel differs from the corner.
     */
    public JSONObject detectLandMark(Frame frame, Object callback) {
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (pixels[y * width + x] != pixels[0]) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        float cx = (left + right + 1) / 2f;
        float cy = (top + bottom + 1) / 2f;
        float rx = (right + 1 - left) / 2f;
        float ry = (bottom + 1 - top) / 2f;
        JSONArray points = new JSONArray();
        try {
            for (int i = 0; i < JAW_POINTS + BROW_POINTS; i++) {
                boolean jaw = i < JAW_POINTS;
                double angle = jaw ? Math.PI * i / (JAW_POINTS - 1) : Math.PI * (i - JAW_POINTS) / (BROW_POINTS - 1);
                points.put(cx - rx * Math.cos(angle));
                points.put(jaw ? cy + ry * Math.sin(angle) : cy - ry * Math.sin(angle));
            }
            return new JSONObject().put("landmarks", points);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null when the result holds no landmarks.
     */
    public List<FaceLandmark> convertResult(JSONObject json) {
        JSONArray points = json.optJSONArray("landmarks");
        if (points == null || points.length() == 0) {
            return null;
        }
        List<FaceLandmark> landmarks = new ArrayList<>();
        for (int i = 0; i + 1 < points.length(); i += 2) {
            landmarks.add(new FaceLandmark(new PointF((float) points.optDouble(i), (float) points.optDouble(i + 1))));
        }
        return landmarks;
    }
}
