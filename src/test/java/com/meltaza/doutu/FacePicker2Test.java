/*
 * Tests FacePicker2.pickoutFace on made-up landmarks laid out by square, with blank bitmaps as
 * pictures. The cases check three things: too few landmarks give null; the crop matches the
 * landmarks' bounding box and the outline points are moved into the crop's coordinates; and a
 * reused picker crops a second face to its own box, cut at the picture's edge.
 */
package com.meltaza.doutu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.huawei.hiai.vision.visionkit.face.FaceLandmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FacePicker2Test {
    /**
     * Jaw 0-16 along y=70 and brows 17-26 along y=30, both from x=20 to x=60, moved by (dx, dy).
     */
    private static List<FaceLandmark> square(float dx, float dy) {
        // The 17 jaw points step 2.5 px, so index 16 lands at x = 60. The 10 brow points step 40/9
        // px, so index 9 also lands at x = 60, giving a 40 by 40 box from (20, 30).
        List<FaceLandmark> landmarks = new ArrayList<>();
        for (int i = 0; i < 17; i++) {
            landmarks.add(new FaceLandmark(new PointF(dx + 20 + 2.5f * i, dy + 70)));
        }
        for (int i = 0; i < 10; i++) {
            landmarks.add(new FaceLandmark(new PointF(dx + 20 + 40f * i / 9, dy + 30)));
        }
        return landmarks;
    }

    @Test
    public void fewerThan27LandmarksGiveNothing() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // subList(0, 26) leaves one point fewer than the 27 that square makes.
        assertNull(new FacePicker2().pickoutFace(square(0, 0).subList(0, 26), picture));
    }

    @Test
    public void cropsToTheLandmarksBoxAndShiftsTheOutlineIntoIt() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        FacePicker2.FaceData face = new FacePicker2().pickoutFace(square(0, 0), picture);
        // The box spans x 20 to 60 and y 30 to 70, so the crop is 40 by 40, and crop point (20,
        // 20) is picture point (40, 50).
        assertEquals(40, face.getFaceBitmap().getWidth());
        assertEquals(40, face.getFaceBitmap().getHeight());
        assertEquals(Color.RED, face.getFaceBitmap().getPixel(20, 20));
        List<PointF> outline = face.getLinesInFaceRect();
        // By these expectations, the outline starts with the brow points from last to first, so
        // (60, 30) becomes (40, 0). It then runs along the jaw from (20, 70), which becomes (0,
        // 40), to (60, 70), which becomes (40, 40).
        assertEquals(new PointF(40, 0), outline.get(0));
        assertEquals(new PointF(0, 0), outline.get(9));
        assertEquals(new PointF(0, 40), outline.get(10));
        assertEquals(new PointF(40, 40), outline.get(26));
    }

    @Test
    public void aPickerUsedAgainCropsTheNextFaceToItsOwnBoxInsideThePicture() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        FacePicker2 picker = new FacePicker2();
        picker.pickoutFace(square(0, 0), picture);
        // This face spans x 50-90 and y 70-110, so its jaw lies below the picture.
        FacePicker2.FaceData face = picker.pickoutFace(square(30, 40), picture);
        // x 50 to 90 fits inside the 100 px picture, but y 70 to 110 is cut at 100, leaving 30
        // rows. The first brow point, at (50, 70), then maps to (0, 0).
        assertEquals(40, face.getFaceBitmap().getWidth());
        assertEquals(30, face.getFaceBitmap().getHeight());
        assertEquals(new PointF(0, 0), face.getLinesInFaceRect().get(9));
    }
}
