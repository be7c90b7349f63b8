/*
 * Draws one string centred at (layout_x, layout_y), scaled and rotated by the public fields mScale
 * and mRotateAngle, plus a circle handle at the corner of the text's box. placement builds the
 * matrix from these four values. Drawing, the hit test on touch down and the handle position all
 * use it, so they agree. drawText takes the placement as arguments, so the same text can be drawn
 * onto another canvas at other values; onDraw passes the fields. A touch down picks the handle or
 * the text, and each move changes the position, or the scale and angle, by the step since lastX
 * and lastY.
 */
package com.meltaza.doutu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one text centred at (layout_x, layout_y), scaled by mScale and rotated by mRotateAngle degrees.
 * A drag on the text moves it, and a drag on the handle at its bottom-right corner scales and rotates it.
 */
public class TextStickerView extends View {
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    /**
     * These are public so other code can read or set the placement. resetView puts them back at
     * the view's centre whenever the size changes.
     */
    public float layout_x;
    public float layout_y;
    public float mScale = 1;
    public float mRotateAngle;

    private String mText;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 40 dp text, for example 80 px at density 2, and a 12 dp handle radius.
        textPaint.setTextSize(40 * density);
        handlePaint.setColor(0xFFFF9800);
        handleRadius = 12 * density;
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void clearTextContent() {
        mText = null;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Centres only once the view has a size, which is why onSizeChanged calls it.
     */
    public void resetView() {
        layout_x = getWidth() / 2f;
        layout_y = getHeight() / 2f;
        mScale = 1;
        mRotateAngle = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        resetView();
    }

    /**
     * Draws the text centred at (x, y), scaled by scale and rotated by rotate degrees.
     */
    public void drawText(Canvas canvas, float x, float y, float scale, float rotate) {
        // Read once: the save task calls this off the UI thread.
        String text = mText;
        // Null or empty text draws nothing, and it also gets no handle in onDraw.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Rect bounds = textBounds(text);
        // save and restore keep the concat from affecting whatever is drawn on the canvas
        // afterwards.
        canvas.save();
        canvas.concat(placement(x, y, scale, rotate));
        // Shifting by minus the bounds' centre puts the middle of the ink box at the origin, which
        // the matrix then moves to (x, y). For example, bounds left 2, top -30, right 62, bottom 0
        // give a shift of (-32, 15).
        canvas.drawText(text, -bounds.exactCenterX(), -bounds.exactCenterY(), textPaint);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas, layout_x, layout_y, mScale, mRotateAngle);
        // The handle shows under the same condition that lets onTouchEvent start a gesture.
        if (!TextUtils.isEmpty(mText)) {
            float[] handle = handle();
            canvas.drawCircle(handle[0], handle[1], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_NONE;
                if (TextUtils.isEmpty(mText)) {
                    break;
                }
                float[] handle = handle();
                Rect bounds = textBounds(mText);
                Matrix inverse = new Matrix();
                // The inverse takes the touch into the text's own frame, where the box is centred
                // on the origin. Scale and rotation are then covered by comparing against half the
                // width and half the height.
                placement(layout_x, layout_y, mScale, mRotateAngle).invert(inverse);
                float[] point = {x, y};
                inverse.mapPoints(point);
                // The handle is tested first, so a press on it near the text's edge scales rather
                // than moves.
                if (Math.hypot(x - handle[0], y - handle[1]) <= handleRadius) {
                    mode = MODE_SCALE_ROTATE;
                } else if (Math.abs(point[0]) <= bounds.width() / 2f && Math.abs(point[1]) <= bounds.height() / 2f) {
                    mode = MODE_MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    layout_x += x - lastX;
                    layout_y += y - lastY;
                } else if (mode == MODE_SCALE_ROTATE) {
                    // Both changes are measured about (layout_x, layout_y), the text's centre. For
                    // example, the finger going from 100 px to 150 px away multiplies mScale by
                    // 1.5.
                    mScale *= (float) (Math.hypot(x - layout_x, y - layout_y) / Math.hypot(lastX - layout_x, lastY - layout_y));
                    mRotateAngle += (float) Math.toDegrees(Math.atan2(y - layout_y, x - layout_x) - Math.atan2(lastY - layout_y, lastX - layout_x));
                }
                invalidate();
                break;
        }
        // These are stored on every action, so the first move is measured from the touch-down
        // point.
        lastX = x;
        lastY = y;
        return mode != MODE_NONE;
    }

    /**
     * Scales, then rotates about the origin, then moves to (x, y), so the text grows and turns
     * about its own centre, which drawText has put at the origin. For example, scale 2 and angle
     * 90 map (10, 0) to (x, y + 20).
     */
    private static Matrix placement(float x, float y, float scale, float rotate) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postRotate(rotate);
        matrix.postTranslate(x, y);
        return matrix;
    }

    private Rect textBounds(String text) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * The bottom-right corner of the text's box, on the view.
     */
    private float[] handle() {
        // Half the ink box's width and height is its bottom-right corner in the frame where
        // drawText centres the box, so mapping it through placement gives the corner on the view.
        // This needs non-empty mText, which both callers check first.
        Rect bounds = textBounds(mText);
        float[] corner = {bounds.width() / 2f, bounds.height() / 2f};
        placement(layout_x, layout_y, mScale, mRotateAngle).mapPoints(corner);
        return corner;
    }
}
