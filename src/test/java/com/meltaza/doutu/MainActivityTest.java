/*
 * Drives MainActivity through its whole flow under Robolectric: pick or photograph a picture, cut
 * out and tune the face, place it as a sticker on a body, add coloured text, then save or share. A
 * stub content provider acts as the gallery, and writePicture makes the input pictures. waitFor
 * pumps the main looper until background work shows its result. The helpers pick, toStickers and
 * toText chain the steps, so each later test starts at the step it checks, and the pixel helpers
 * read results back from views and bitmaps.
 */
package com.meltaza.doutu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.meltaza.doutu.view.StickerItem;
import com.meltaza.doutu.view.StickerView;
import com.meltaza.doutu.view.TextStickerView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Colour of the disc that writePicture draws. The tests expect a face to be found in pictures
     * with this disc, and none in an all-white picture.
     */
    private static final int DISC = 0xFF3366CC;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The gallery: it answers every query with the DATA path of the picture it was given.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can set it before the activity queries the provider that Robolectric
         * built. Each pick overwrites it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Whatever columns are asked for, the single row puts path in the first one, so this
            // only works for a query that asks for one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // As on Android, the public Pictures folder lies in the external storage that FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        // setup runs create, start and resume, so each test begins on the visible choose screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Runs the main looper while the app's worker threads finish, until the condition holds.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of roughly 10 ms each, about five seconds, before the final assertion
        // fails.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private void click(int id) {
        // Idling after the click runs whatever the click posted to the main looper before the test
        // checks the result.
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A 200x200 PNG, white, with a disc of radius 50 in the middle when color isn't white.
     */
    private static void writePicture(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(color);
        // A white disc on white leaves the picture plain white, which is how the no-face case is
        // made.
        canvas.drawCircle(100, 100, 50, paint);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap bitmapOf(View view) {
        // The face view and the body view hold different drawable types, so the bitmap is read
        // through whichever one the view has.
        return view instanceof ImageViewTouch ? ((IBitmapDrawable) ((ImageViewTouch) view).getDrawable()).getBitmap()
                : ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Returns the first match in row order, top row first, or null when the colour is absent.
     */
    private static int[] find(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Used as the wait condition after a pick, since the face reaches the view only after
     * background work.
     */
    private boolean tuning() {
        return view(R.id.operationContainer).getVisibility() == View.VISIBLE
                && view(R.id.imageGLSurfaceView).getVisibility() == View.VISIBLE
                && ((ImageView) view(R.id.imageGLSurfaceView)).getDrawable() != null;
    }

    /**
     * Picks a picture as the gallery returns it, granting the storage permission when asked.
     */
    private void pick(int color) throws Exception {
        File picture = new File(activity.getCacheDir(), "picked.png");
        writePicture(picture, color);
        Gallery.path = picture.getPath();
        click(R.id.choose);
        // The app asks for storage access before opening the gallery. Answering the request by
        // hand lets it go on to start the pick intent checked next.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pickIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        // Any Uri with the gallery authority works, since Gallery answers every query with the
        // same path.
        shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
    }

    private void toStickers() throws Exception {
        pick(DISC);
        waitFor(this::tuning);
        click(R.id.nextStep);
        // One sticker in the bank shows that the face has been placed over the body.
        waitFor(() -> ((StickerView) view(R.id.stickerPanel)).getBank().size() == 1);
    }

    private void toText() throws Exception {
        toStickers();
        click(R.id.nextStep1);
        // Leaving the sticker step empties the bank, which marks the move to the text step.
        waitFor(() -> ((StickerView) view(R.id.stickerPanel)).getBank().isEmpty());
    }

    private static Bitmap asset(String path) throws IOException {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    @Test
    public void startsOnTheChooseScreenWithBodyTabs() {
        assertEquals(View.VISIBLE, view(R.id.chooseImgContainer).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.operationContainer).getVisibility());
        // lm must be non-null after setup; the no-face test later sets it to null before a pick.
        assertTrue(activity.lm != null);
        String[] titles = activity.getResources().getStringArray(R.array.body_categories);
        TabLayout tabs = view(R.id.tab);
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
    }

    @Test
    public void takesAPhotoThroughTheFileProvider() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE so the capture intent resolves when take
        // is clicked.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        click(R.id.take);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo target must be a Uri from the app's own FileProvider authority.
        assertEquals("com.meltaza.doutu.fileProvider", output.getAuthority());
        // Acts as the camera: it writes the picture to the file of that name in FileUtils' folder,
        // which setUp placed in external storage.
        writePicture(FileUtils.getEmptyFile(output.getLastPathSegment()), DISC);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitFor(this::tuning);
    }

    @Test
    public void picksAPhotoAndCutsOutTheFace() throws Exception {
        pick(DISC);
        waitFor(this::tuning);
        Bitmap face = bitmapOf(view(R.id.imageGLSurfaceView));
        // For the 200 px picture with a 100 px disc, the cut-out is 100 by 100, white at its
        // corner and the disc colour at its centre.
        assertEquals(100, face.getWidth());
        assertEquals(100, face.getHeight());
        assertEquals(Color.WHITE, face.getPixel(1, 1));
        assertEquals(DISC, face.getPixel(50, 50));
        assertEquals(View.INVISIBLE, view(R.id.chooseImgContainer).getVisibility());
    }

    @Test
    public void nextTappedAsSoonAsTheStepsShowTakesTheFace() throws Exception {
        pick(DISC);
        // Polls without sleeping, so the tap lands as soon as the step panel shows.
        long end = System.currentTimeMillis() + 5000;
        while (view(R.id.operationContainer).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Even when tapped this early, next must end with the face placed as the only sticker.
        click(R.id.nextStep);
        waitFor(() -> ((StickerView) view(R.id.stickerPanel)).getBank().size() == 1);
    }

    @Test
    public void noFaceOrNoFaceServiceKeepsTheChooseScreen() throws Exception {
        pick(Color.WHITE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Compares the toast exactly against the text the app shows.
        assertEquals("没有检测到脸，重新选一张吧~", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.chooseImgContainer).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.operationContainer).getVisibility());

        activity.lm = null;
        pick(DISC);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the dialog's positive button must finish the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adjustTunesTheFaceInGrey() throws Exception {
        pick(DISC);
        waitFor(this::tuning);
        SeekBar adjust = view(R.id.adjust);
        // The face is read back at each end of the bar. Each reading is checked for one pair of
        // equal channels, and the two readings must differ.
        adjust.setProgress(0);
        int dark = bitmapOf(view(R.id.imageGLSurfaceView)).getPixel(50, 50);
        adjust.setProgress(100);
        int light = bitmapOf(view(R.id.imageGLSurfaceView)).getPixel(50, 50);
        assertEquals(Color.red(dark), Color.blue(dark));
        assertEquals(Color.red(light), Color.green(light));
        assertNotEquals(dark, light);
    }

    @Test
    public void previousStepGoesBackToChoosing() throws Exception {
        pick(DISC);
        waitFor(this::tuning);
        // Going back hides the step panel and the face view and shows the choose screen again.
        click(R.id.previousStep);
        assertEquals(View.VISIBLE, view(R.id.chooseImgContainer).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.operationContainer).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.imageGLSurfaceView).getVisibility());
    }

    @Test
    public void theFaceBecomesAStickerThatMovesScalesRotatesAndIsDrawnIn() throws Exception {
        toStickers();
        ImageViewTouch body = view(R.id.imageViewTouch);
        // The first body shown is picture a1.png of folder bodies/img1.
        assertTrue(bitmapOf(body).sameAs(asset("bodies/img1/a1.png")));
        StickerView panel = view(R.id.stickerPanel);
        StickerItem item = panel.getBank().values().iterator().next();
        float[] before = new float[9];
        item.matrix.getValues(before);

        // The panel centre lies on the sticker, so this drag moves it, and its translation grows
        // by exactly (10, 5).
        drag(panel, panel.getWidth() / 2f, panel.getHeight() / 2f, 10, 5);
        float[] moved = new float[9];
        item.matrix.getValues(moved);
        assertEquals(before[Matrix.MTRANS_X] + 10, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 5, moved[Matrix.MTRANS_Y], 0.01);

        float[] corner = {item.bitmap.getWidth(), item.bitmap.getHeight()};
        item.matrix.mapPoints(corner);
        // A drag from the mapped bottom-right corner lands on the handle. Moving it by (20, -10)
        // turns and grows the sticker, which shows as a nonzero skew and a first matrix column
        // longer than 1.
        drag(panel, corner[0], corner[1], 20, -10);
        float[] turned = new float[9];
        item.matrix.getValues(turned);
        assertNotEquals(0, turned[Matrix.MSKEW_X], 0.01);
        assertTrue(Math.hypot(turned[Matrix.MSCALE_X], turned[Matrix.MSKEW_Y]) > 1);

        // Maps the sticker's centre into the panel, then through the inverse of the body view's
        // matrix into picture pixels, where the merged face pixel is expected.
        float[] centre = {item.bitmap.getWidth() / 2f, item.bitmap.getHeight() / 2f};
        item.matrix.mapPoints(centre);
        Matrix toPicture = new Matrix();
        body.getImageViewMatrix().invert(toPicture);
        toPicture.mapPoints(centre);
        int face = item.bitmap.getPixel(item.bitmap.getWidth() / 2, item.bitmap.getHeight() / 2);

        // Leaving the sticker step must draw the sticker into the body picture and move the
        // flipper to its third child.
        click(R.id.nextStep1);
        waitFor(() -> panel.getBank().isEmpty());
        assertEquals(face, bitmapOf(body).getPixel((int) centre[0], (int) centre[1]));
        assertEquals(2, ((ViewFlipper) view(R.id.operationContainer)).getDisplayedChild());
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        // Sends down, one move and up at times 0, 10 and 20. StickerView and TextStickerView read
        // only the action and the coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void previousStep1ShowsTheCachedFaceAgain() throws Exception {
        toStickers();
        Bitmap face = bitmapOf(view(R.id.imageGLSurfaceView));
        // Going back from stickers must show the same face bitmap again, leave no stickers, and
        // return the flipper to its first child.
        click(R.id.previousStep1);
        assertEquals(View.VISIBLE, view(R.id.imageGLSurfaceView).getVisibility());
        assertTrue(bitmapOf(view(R.id.imageGLSurfaceView)).sameAs(face));
        assertTrue(((StickerView) view(R.id.stickerPanel)).getBank().isEmpty());
        assertEquals(0, ((ViewFlipper) view(R.id.operationContainer)).getDisplayedChild());
    }

    @Test
    public void bodyTabsShowTheirFoldersAndPreviousStep2BringsTheChosenBodyBack() throws Exception {
        toStickers();
        ViewPager pager = view(R.id.viewPager);
        String[] folders = {"bodies/img1", "bodies/img2"};
        for (int page = 0; page < folders.length; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            // Fragments are read by page index, so each page is made current first so that it
            // exists. Each grid's count is compared with the folder's asset listing.
            AdapterView<?> grid = (AdapterView<?>) activity.getSupportFragmentManager().getFragments().get(page).getView();
            assertEquals(activity.getAssets().list(folders[page]).length, grid.getCount());
        }
        AdapterView<?> grid = (AdapterView<?>) activity.getSupportFragmentManager().getFragments().get(1).getView();
        // Tapping the first picture of the second folder makes it the body.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Bitmap chosen = asset("bodies/img2/" + grid.getItemAtPosition(0));
        assertTrue(bitmapOf(view(R.id.imageViewTouch)).sameAs(chosen));

        click(R.id.nextStep1);
        waitFor(() -> ((StickerView) view(R.id.stickerPanel)).getBank().isEmpty());
        // Going back from text must restore the one sticker and the chosen body, not the first
        // one.
        click(R.id.previousStep2);
        assertEquals(1, ((StickerView) view(R.id.stickerPanel)).getBank().size());
        assertTrue(bitmapOf(view(R.id.imageViewTouch)).sameAs(chosen));
    }

    @Test
    public void typedTextShowsInThePickedColour() throws Exception {
        toText();
        TextStickerView textPanel = view(R.id.textStickerPanel);
        EditText input = view(R.id.text_input);
        input.setText("OK");
        // Paint's default colour is black, so typed text gives black pixels; the whitespace-only
        // text set below gives none.
        assertTrue(count(draw(textPanel), Color.BLACK) > 0);
        float x = textPanel.layout_x;
        drag(textPanel, textPanel.layout_x, textPanel.layout_y, 10, 5);
        assertEquals(x + 10, textPanel.layout_x, 0.01);
        int[] handle = find(draw(textPanel), 0xFFFF9800);
        // find returns the handle's topmost pixel, so 2 px lower lands inside the circle.
        drag(textPanel, handle[0], handle[1] + 2, 30, -10);
        assertTrue(textPanel.mScale > 1);
        assertNotEquals(0, textPanel.mRotateAngle, 0.01);
        input.setText("  ");
        assertEquals(0, count(draw(textPanel), Color.BLACK));

        input.setText("OK");
        click(R.id.chooseTextColor);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.redSeekBar)).setProgress(0);
        ((SeekBar) picker.findViewById(R.id.greenSeekBar)).setProgress(200);
        // okColorButton is handled by the activity, which must apply the colour to the swatch and
        // to the text. The expected rgb(0, 200, 0) assumes the blue bar starts at 0.
        picker.findViewById(R.id.okColorButton).performClick();
        int green = Color.rgb(0, 200, 0);
        assertEquals(green, ((ColorDrawable) view(R.id.text_color).getBackground()).getColor());
        assertTrue(count(draw(textPanel), green) > 0);
    }

    @Test
    public void saveWritesThePictureWithFaceBodyAndText() throws Exception {
        toText();
        Bitmap withFace = bitmapOf(view(R.id.imageViewTouch));
        ((EditText) view(R.id.text_input)).setText("OK");
        // This time the picker is opened from the swatch, and its start colour is accepted
        // unchanged.
        click(R.id.text_color);
        ShadowDialog.getLatestDialog().findViewById(R.id.okColorButton).performClick();
        click(R.id.save);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast holds a fixed prefix followed by the saved file's path, which is cut out to
        // decode the file.
        assertTrue(toast.startsWith("\n已保存到"));
        Bitmap saved = BitmapFactory.decodeFile(toast.substring("\n已保存到".length()));
        assertEquals(withFace.getWidth(), saved.getWidth());
        // Red pixels and pixels of 0xFF3F51B5 must appear in the saved file, red must not appear
        // in the shown picture, and a pixel taken from the shown picture must also appear in the
        // file.
        assertTrue(count(saved, Color.RED) > 0);
        assertEquals(0, count(withFace, Color.RED));
        assertTrue(count(saved, 0xFF3F51B5) > 0);
        assertTrue(count(saved, withFace.getPixel(100, 130)) > 0);
    }

    @Test
    public void shareSendsThePicture() throws Exception {
        toText();
        ((EditText) view(R.id.text_input)).setText("OK");
        click(R.id.share);
        // Sharing finishes in the background, so the wait is for a started activity. That
        // activity's intent carries the send intent in EXTRA_INTENT, as a chooser intent does.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri's path is read as a file path. The file must equal the shown body pixel
        // for pixel and also contain black pixels.
        Bitmap shared = BitmapFactory.decodeFile(stream.getPath());
        assertTrue(shared.sameAs(bitmapOf(view(R.id.imageViewTouch))));
        assertTrue(count(shared, Color.BLACK) > 0);
    }

    @Test
    public void pauseResumeAndDestroyRunWithAFace() throws Exception {
        pick(DISC);
        waitFor(this::tuning);
        // Pause and resume must keep the 100 px face in the face view, and the full teardown must
        // then complete.
        controller.pause().resume();
        assertEquals(100, bitmapOf(view(R.id.imageGLSurfaceView)).getWidth());
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }
}
