/*
 * Keeps stickers in a map in the order they were added and draws them in that order, so later ones
 * cover earlier ones. The current sticker is marked with a circle at its bitmap's bottom-right
 * corner. A touch down decides the gesture: a press on the circle starts scale-and-rotate on
 * current, otherwise the topmost sticker under the finger becomes current and is moved. Each move
 * event then changes that sticker's matrix by the step since the previous event, read from lastX
 * and lastY, which every event updates.
 */
package com.meltaza.doutu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * Shows stickers over the picture. A drag on a sticker moves it, and a drag on the handle at the
 * chosen sticker's bottom-right corner scales and rotates it about its centre.
 */
public class StickerView extends View {
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    /**
     * Keys come from ++lastId, so each added sticker gets a new key and goes to the end of the
     * drawing order. clear empties the map but does not reset lastId.
     */
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private int lastId;
    private StickerItem current;

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setColor(0xFFFF9800);
        // 12 dp in pixels, for example 24 px at density 2. The same radius serves as the touch
        // target in onTouchEvent.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
    }

    /**
     * Adds the bitmap in the middle of the panel, on top of the others.
     */
    public void addBitImage(Bitmap bitmap) {
        current = new StickerItem(bitmap);
        // Centres the bitmap on the panel's current size. For example, a 200x100 bitmap on a
        // 1080x1080 panel is shifted by (440, 490).
        current.matrix.postTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        bank.put(++lastId, current);
        invalidate();
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void clear() {
        bank.clear();
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        }
        if (current != null) {
            PointF handle = handle();
            canvas.drawCircle(handle.x, handle.y, handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts from MODE_NONE. A down that misses the handle and every
                // sticker returns false, so the view does not receive the rest of that gesture.
                mode = MODE_NONE;
                PointF handle = current != null ? handle() : null;
                // The handle is tested before the stickers, so it wins even where another sticker
                // covers it.
                if (handle != null && Math.hypot(x - handle.x, y - handle.y) <= handleRadius) {
                    mode = MODE_SCALE_ROTATE;
                } else {
                    // The last sticker under the finger is the one drawn on top.
                    for (StickerItem item : bank.values()) {
                        if (item.contains(x, y)) {
                            current = item;
                            mode = MODE_MOVE;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    // The step is in panel coordinates, so postTranslate applies it after the
                    // sticker's existing scale and rotation.
                    current.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE_ROTATE) {
                    PointF c = current.map(current.bitmap.getWidth() / 2f, current.bitmap.getHeight() / 2f);
                    // The scale is the ratio of the finger's distances from the sticker's centre:
                    // moving from 50 px to 60 px away gives 1.2. The angle is the change in the
                    // finger's direction about the centre, so going from (c.x+50, c.y) to (c.x,
                    // c.y+50) gives +90 degrees.
                    float scale = (float) (Math.hypot(x - c.x, y - c.y) / Math.hypot(lastX - c.x, lastY - c.y));
                    float angle = (float) Math.toDegrees(Math.atan2(y - c.y, x - c.x) - Math.atan2(lastY - c.y, lastX - c.x));
                    // Both operations are post-applied about the mapped centre, so the centre
                    // stays in place while the sticker grows and turns.
                    current.matrix.postScale(scale, scale, c.x, c.y);
                    current.matrix.postRotate(angle, c.x, c.y);
                }
                invalidate();
                break;
        }
        // These are stored for every action, down included, so the first move is measured from the
        // touch-down point.
        lastX = x;
        lastY = y;
        return mode != MODE_NONE;
    }

    private PointF handle() {
        return current.map(current.bitmap.getWidth(), current.bitmap.getHeight());
    }
}
