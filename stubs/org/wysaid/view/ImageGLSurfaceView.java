// Stand-in for the GL image filter view of the android-gpuimage-plus library, which no registry serves.
// There is no GL surface: it shows its bitmap as an ImageView does and runs, on the CPU, the two parts of
// a filter config that the app sends, "@adjust monochrome" (grey) and "@curve RGB(x, y)..." (a tone curve).
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageGLSurfaceView extends ImageView {
    private static final Pattern CURVE_POINT = Pattern.compile("\\((\\d+),\\s*(\\d+)\\)");

    private Bitmap source;
    private Bitmap result;
    private String config = "";

    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayMode(DisplayMode mode) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * There is no surface to wait for, so the callback runs at once.
     */
    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        callback.surfaceCreated();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        applyFilter();
    }

    public void setFilterWithConfig(String config) {
        this.config = config;
        applyFilter();
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(result);
    }

    public void release() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private void applyFilter() {
        if (source == null) {
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        boolean monochrome = config.contains("@adjust monochrome");
        int[] curve = curve();
        for (int i = 0; i < pixels.length; i++) {
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);
            if (monochrome) {
                r = g = b = (r * 299 + g * 587 + b * 114) / 1000;
            }
            pixels[i] = Color.argb(Color.alpha(pixels[i]), curve[r], curve[g], curve[b]);
        }
        result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        super.setImageBitmap(result);
    }

    /**
     * The RGB curve as a table, linear between its points and flat beyond the first and the last.
     */
    private int[] curve() {
        List<int[]> points = new ArrayList<>();
        int start = config.indexOf("@curve RGB");
        if (start >= 0) {
            Matcher matcher = CURVE_POINT.matcher(config.substring(start));
            while (matcher.find()) {
                points.add(new int[]{Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))});
            }
        }
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = points.isEmpty() ? v : points.get(points.size() - 1)[1];
            for (int i = 0; i < points.size(); i++) {
                int[] q = points.get(i);
                if (v <= q[0]) {
                    int[] p = i > 0 ? points.get(i - 1) : q;
                    table[v] = q[0] == p[0] ? q[1] : p[1] + (q[1] - p[1]) * (v - p[0]) / (q[0] - p[0]);
                    break;
                }
            }
        }
        return table;
    }
}
