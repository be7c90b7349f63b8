// Stand-in for Huawei HiAI's FaceLandmark, which no registry serves: one landmark point in picture pixels.
package com.huawei.hiai.vision.visionkit.face;

import android.graphics.PointF;

public class FaceLandmark {
    private final PointF position;

    public FaceLandmark(PointF position) {
        this.position = position;
    }

    public PointF getPositionF() {
        return position;
    }
}
