/*
 * Runs a step-by-step face meme editor. A photo is taken or picked from the album, and
 * LoadImageTask decodes it scaled down toward the screen size. detectFace finds landmarks on a
 * single-thread executor and FacePicker2 cuts out the face. The face is shown in a GL view, where
 * a seekbar sets a curve filter. The next step clips the filtered face to its outline and drops it
 * as a sticker on a body image chosen from asset tabs, then SaveStickersTask bakes the stickers
 * into the result. After text is added, SaveTextStickerTask bakes it and either saves or shares
 * the image. The ViewFlipper operationContainer holds the current step, EditCache keeps what the
 * previous buttons restore, and background work reaches the UI only through mainHandler.
 */
package com.meltaza.doutu;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.face.FaceLandMarkDetector;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.face.FaceLandmark;
import com.meltaza.doutu.task.StickerTask;
import com.meltaza.doutu.utils.EditCache;
import com.meltaza.doutu.view.ColorPicker;
import com.meltaza.doutu.view.StickerItem;
import com.meltaza.doutu.view.StickerView;
import com.meltaza.doutu.view.TextStickerView;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.wysaid.view.ImageGLSurfaceView;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code for the camera intent; onActivityResult matches it to read the captured file
     * through handleTakePhoto.
     */
    private static final int TAKE_PHOTO_CODE = 324;

    /**
     * Permission request codes; onRequestPermissionsResult uses the camera and read codes to
     * choose whether to open the camera or the album.
     */
    private static final int REQUEST_PERMISSON_CAMERA = 323;
    private static final int REQUEST_PERMISSON_READ = 7213;
    private static final int REQUEST_PERMISSON_SHARE = 9898;
    /**
     * Request code for the album picker; its result carries a content URI that getImagePath
     * resolves to a file path.
     */
    private static final int REQUEST_CODE_ALBUM = 4213;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ImageViewTouch imageViewTouch;

    /**
     * The decoded photo at first, then the face-only bitmap from FacePicker2; this is the image
     * the GL filter view shows and nextStep caches.
     */
    private Bitmap mainBitmap;

    /**
     * The one sticker-baking task in flight; applyStickers and applyTextStickers cancel it before
     * starting a new one.
     */
    private StickerTask mSaveTask;

    /**
     * Screen size in pixels, used as the target size when the loaded photo is downsampled.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * File path of the image to load; it must be set before startLoadTask runs.
     */
    private String path;

    /**
     * File URI of the capture target, kept so the photo can be read and sent to the media scanner
     * after the camera returns.
     */
    private Uri photoURI;

    private Button take;
    private Button choose;

    private StickerView stickerPanel;

    private TextStickerView textStickerPanel;

    private Button save;

    private EditText editText;
    private Button chooseTextColor;

    private Button nextStep;
    private Button nextStep1;

    private Button previousStep;
    private Button previousStep1;
    private Button previousStep2;

    private LinearLayout chooseImgContainer;
    private FrameLayout imgContainer;

    /**
     * Each child of this flipper is one editing step. The next buttons call showNext and the
     * previous buttons call showPrevious, so their handlers depend on the child order.
     */
    private ViewFlipper operationContainer;

    private ImageGLSurfaceView imageGLSurfaceView;

    /**
     * Drives the curve filter on the face; previousStep resets it to 90.
     */
    private AppCompatSeekBar adjustSeekbar;

    /**
     * The current composed image shown in imageViewTouch. The sticker tasks take it as input, and
     * applyResultBitmap replaces it with their output.
     */
    private Bitmap resultBitmap;

    private MyViewPagerAdapter mBottomGalleryAdapter;

    /**
     * Keeps the face bitmap saved on leaving the filter step and the sticker state saved on
     * leaving the sticker step, so the previous buttons can restore them.
     */
    private EditCache bitmapCache;

    /**
     * Collects the cut face bitmap and the chosen body asset path during the sticker step;
     * nextStep1 hands this same object to bitmapCache.
     */
    private EditCache.StickerViewCache stickerViewCache;

    /**
     * lm is created only once the vision service connects, so it stays null on devices where that
     * never happens, and detectFace checks for that.
     */
    List<FaceLandmark> info = null;
    FaceLandMarkDetector lm;

    /**
     * Result of face extraction. Its face bitmap feeds the filter step, and its outline points
     * clip the filtered face in nextStep.
     */
    private FacePicker2.FaceData faceData;

    /**
     * The seekbar's 0–100 progress maps linearly onto this range to give the first curve control
     * point.
     */
    private int rangeStart=1;
    private int rangeEnd = 130;

    /**
     * Work from the executor and from GL callbacks is posted here so that views are touched only
     * on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so face detections run one at a time and off the main thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private Button share;

    /**
     * Tab titles, read by page position in MyViewPagerAdapter; there must be at least as many
     * entries as there are body folders.
     */
    private String[] bodyCategories;

    private int mTextColor = Color.RED;
    private ImageView textColorImg;

    /**
     * Returns the zoomable result view, which is null until onCreate has bound it.
     */
    public ImageViewTouch getImageViewTouch() {
        if (imageViewTouch != null) {
            return imageViewTouch;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The connection is made asynchronously: lm exists only after onServiceConnect, and a
        // disconnect leaves it unchanged.
        VisionBase.init(this, new ConnectionCallback() {
            @Override
            public void onServiceConnect() {
                lm = new FaceLandMarkDetector(MainActivity.this);
            }

            @Override
            public void onServiceDisconnect() {

            }
        });

        bitmapCache = new EditCache();
        stickerViewCache = new EditCache.StickerViewCache();

        bodyCategories = getResources().getStringArray(R.array.body_categories);

        chooseImgContainer = findViewById(R.id.chooseImgContainer);
        tabLayout = findViewById(R.id.tab);

        viewPager = findViewById(R.id.viewPager);


        imageViewTouch = findViewById(R.id.imageViewTouch);

        take = findViewById(R.id.take);
        choose = findViewById(R.id.choose);

        stickerPanel = findViewById(R.id.stickerPanel);

        textStickerPanel = findViewById(R.id.textStickerPanel);

        save = findViewById(R.id.save);

        nextStep = findViewById(R.id.nextStep);
        nextStep1 = findViewById(R.id.nextStep1);

        previousStep = findViewById(R.id.previousStep);
        previousStep1 = findViewById(R.id.previousStep1);
        previousStep2= findViewById(R.id.previousStep2);

        editText = findViewById(R.id.text_input);
        textColorImg = findViewById(R.id.text_color);
        chooseTextColor = findViewById(R.id.chooseTextColor);

        share = findViewById(R.id.share);

        tabLayout.setupWithViewPager(viewPager);

        // The display size, not the size of any view, becomes the decode target for photos.
        DisplayMetrics displayMetrics = getResources()
                .getDisplayMetrics();

        imageWidth = displayMetrics.widthPixels;
        imageHeight = displayMetrics.heightPixels;

        imgContainer = findViewById(R.id.imageContainer);
        operationContainer = findViewById(R.id.operationContainer);


        imageGLSurfaceView = findViewById(R.id.imageGLSurfaceView);
        // Aspect fit keeps the whole face visible whatever the ratio of the bitmap.
        imageGLSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        // Starts the text colour at black, which also updates the swatch and the text panel,
        // overriding the red default of mTextColor.
        changeTextColor(Color.BLACK);
        textColorImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker();
            }
        });

        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android M onward, camera and storage access must be granted at run time, so
                // the permission check runs first; on older versions they are granted at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestTakePhotoPermissions();
                } else {
                    doTakePhoto();
                }
            }
        });

        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestReadAndWritePermision();
                } else {
                    chooseAlbumPic();
                }
            }
        });

        // Returns from the filter step to choosing a photo. It hides the editor, resets the filter
        // slider and empties the cache so the next photo starts fresh.
        previousStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageGLSurfaceView.setVisibility(View.INVISIBLE);
                chooseImgContainer.setVisibility(View.VISIBLE);

                mainBitmap = null;
                operationContainer.setVisibility(View.INVISIBLE);
                // If the progress changes, this fires onProgressChanged and reapplies the filter:
                // 90 gives (int)(0.9*129)+1 = 117, so the curve points become (117,70) and
                // (127,215).
                adjustSeekbar.setProgress(90);

                bitmapCache.destroy();
            }
        });

        // Returns from the sticker step to the filter step. It restores the unfiltered face that
        // nextStep cached and removes the face sticker.
        previousStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainBitmap = bitmapCache.getFaceBitmap();
                Log.d("cx", "bitmapCache.pop() bitmap " + mainBitmap.getHeight());

                imageGLSurfaceView.setVisibility(View.VISIBLE);

                // The bitmap is given to the GL view inside the surface-created callback, once its
                // surface exists after being made visible.
                imageGLSurfaceView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
                    @Override
                    public void surfaceCreated() {
                        imageGLSurfaceView.setImageBitmap(mainBitmap);
                    }
                });


                stickerPanel.setVisibility(View.INVISIBLE);
                imageViewTouch.setVisibility(View.INVISIBLE);
                operationContainer.showPrevious();
                stickerPanel.clear();
            }
        });

        adjustSeekbar = findViewById(R.id.adjust);
        adjustSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Example: progress 50 gives percent 0.5, and (int)(0.5*129)+1 = 65. The curve
                // then runs (0,0),(65,70),(75,215),(255,255), which is a steep rise over just ten
                // input levels.
                int margin = rangeEnd - rangeStart;
                double percent = i * 1.0 / 100;
                Log.d("cx", "percent " + percent);
                int val = (int) (percent * margin) + rangeStart;
                Log.d("cx", "val " + val);
                // All channel weights of the monochrome adjustment are zero, and the curve sits on
                // top of it.
                String config = String.format("@adjust monochrome 0 0 0 0 0 0 @curve RGB(0, 0)(%d, 70)(%d, 215)(255, 255) ", val, val + 10);
                Log.d("cx", "config " + config);
                imageGLSurfaceView.setFilterWithConfig(config);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Moves from the filter step to the sticker step. The unfiltered face is cached first so
        // previousStep1 can restore it, and then the filtered output is fetched asynchronously.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operationContainer.showNext();

                bitmapCache.setFaceBitmap(mainBitmap);

                imageGLSurfaceView.setSaveEnabled(true);
                // The UI half of this callback is posted to mainHandler rather than run in the
                // callback itself.
                imageGLSurfaceView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                    @Override
                    public void get(Bitmap bitmap) {
                        // Without outline points no cut face is made, and the sticker panel is not
                        // filled.
                        if (faceData.getLinesInFaceRect() != null) {

                            List<PointF> list = faceData.getLinesInFaceRect();

                            // Builds a polygon through the outline points: moveTo at the first
                            // point, then lineTo through the rest.
                            Path path = new Path();

                            for (int i = 0; i < list.size(); i++) {
                                PointF p = list.get(i);
                                if (i == 0) {
                                    path.reset();
                                    path.moveTo(p.x, p.y);
                                } else {
                                    path.lineTo(p.x, p.y);
                                }
                            }

                            // FILL_AND_STROKE paints the whole area inside the outline, which
                            // becomes the mask for the next draw.
                            Paint p = new Paint();
                            p.setAntiAlias(true);
                            p.setStyle(Paint.Style.FILL_AND_STROKE);
                            //设置 bitmap
                            final Bitmap cutBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(cutBitmap);
                            canvas.drawPath(path, p);//画出路径图
                            // SRC_IN keeps the filtered pixels only where the path was painted, so
                            // everything outside the face outline stays transparent in cutBitmap.
                            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas.drawBitmap(bitmap, 0, 0, p);

                            //update ui
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageGLSurfaceView.setVisibility(View.INVISIBLE);

                                    stickerPanel.setVisibility(View.VISIBLE);
                                    imageViewTouch.setVisibility(View.VISIBLE);

                                    // A default body image is shown and recorded in
                                    // stickerViewCache, so previousStep2 can restore it if no tab
                                    // item is chosen.
                                    applyResultBitmap(getImageFromAssetsFile("bodies/img1/a1.png"));

                                    stickerViewCache.setStickerBitmap(cutBitmap);
                                    stickerViewCache.setBodyImgPath("bodies/img1/a1.png");

                                    stickerPanel.addBitImage(cutBitmap);
                                }
                            });
                        }
                    }
                });
            }
        });


        mBottomGalleryAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mBottomGalleryAdapter);

        // Bakes the stickers into resultBitmap through SaveStickersTask, switches to the text
        // step, and stores the sticker state for previousStep2.
        nextStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyStickers();

                operationContainer.showNext();
                textStickerPanel.setVisibility(View.VISIBLE);

                bitmapCache.setStickerViewCache(stickerViewCache);

            }
        });

        // Returns from the text step to the sticker step. It re-adds the cut face as a sticker and
        // brings back the body image, which replaces the baked result.
        previousStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operationContainer.showPrevious();
                textStickerPanel.setVisibility(View.INVISIBLE);
                stickerPanel.setVisibility(View.VISIBLE);

                stickerPanel.addBitImage(bitmapCache.getStickerViewCache().getStickerBitmap());
                applyResultBitmap(getImageFromAssetsFile(bitmapCache.getStickerViewCache().getBodyImgPath()));
            }
        });

        chooseTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker();
            }
        });

        // Only the trimmed text reaches the sticker. Empty or whitespace-only input clears the
        // text sticker instead of setting it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString().trim();
                if(TextUtils.isEmpty(text)){
                    textStickerPanel.clearTextContent();
                    return;
                }

                textStickerPanel.setText(text);
            }
        });

        // Both save and share bake the text first; the type passed in decides in onPostResult
        // which action follows.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTextStickers(TYPE_STICKER_SAVE);

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTextStickers(TYPE_STICKER_SHARE);
            }
        });

    }

    /**
     * Draws the text sticker onto the result canvas, then hands the result to either saving or
     * sharing.
     */
    private final class SaveTextStickerTask extends StickerTask {

        private int type;

        public SaveTextStickerTask(MainActivity context, int type) {
            super(context);
            this.type = type;
        }

        @Override
        public void handleImage(Canvas canvas, Matrix m) {
            // Only the translation and scale of m are read and applied before drawing, so text
            // placed at the panel's layout position lands on the matching spot of the canvas. The
            // rotation and skew entries of m are not applied here.
            float[] f = new float[9];
            m.getValues(f);

            // Translations are cut to whole pixels by the int cast.
            int dx = (int) f[Matrix.MTRANS_X];
            int dy = (int) f[Matrix.MTRANS_Y];
            float scale_x = f[Matrix.MSCALE_X];
            float scale_y = f[Matrix.MSCALE_Y];

            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scale_x, scale_y);

            // The panel's own position, scale and rotation are passed in, so the sticker is drawn
            // as the user placed it.
            textStickerPanel.drawText(canvas, textStickerPanel.layout_x, textStickerPanel.layout_y, textStickerPanel.mScale, textStickerPanel.mRotateAngle);

            canvas.restore();
        }

        @Override
        public void onPostResult(Bitmap result) {
            // The text overlay is cleared so it is not shown on top of the image that now contains
            // it.
            textStickerPanel.clearTextContent();
            textStickerPanel.resetView();
            applyResultBitmap(result);

            if (type == TYPE_STICKER_SAVE) {
                // Clearing the input also clears the text sticker through afterTextChanged. It waits
                // for the result, since the task draws the text that it would clear.
                editText.setText("");
                save(result, "斗图_" + System.currentTimeMillis());
            } else {
                shareImg(result);
            }
        }
    }

    /**
     * Distinct arbitrary tags, compared only against each other in
     * SaveTextStickerTask.onPostResult.
     */
    public static final int TYPE_STICKER_SAVE = 0xde;
    public static final int TYPE_STICKER_SHARE = 0xdf;


    /**
     * The picker opens at pure red. A colour is applied only when OK is pressed, and the OK button
     * is looked up after show() because the dialog builds its content when it is shown.
     */
    private void showColorPicker(){
        final ColorPicker colorPicker = new ColorPicker(this, 255, 0, 0);
        colorPicker.show();

        Button okColor = colorPicker.findViewById(R.id.okColorButton);
        okColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeTextColor(colorPicker.getColor());

                colorPicker.dismiss();
            }
        });
    }

    /**
     * Keeps the field, the swatch and the text panel on the same colour.
     */
    private void changeTextColor(int color){
        mTextColor = color;
        textColorImg.setBackgroundColor(mTextColor);

        textStickerPanel.setTextColor(mTextColor);
    }

    /**
     * Every change of resultBitmap goes through here, so the displayed image and the task input
     * cannot drift apart.
     */
    private void applyResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
        imageViewTouch.setImageBitmap(resultBitmap);
        imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    /**
     * Opens the system picker over external images; the result returns under REQUEST_CODE_ALBUM.
     */
    private void chooseAlbumPic() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * Does nothing if no camera app can handle the intent or no target file can be made. On N and
     * above a file URI cannot be handed to another app, so a FileProvider content URI is passed
     * instead, while photoURI stays a file URI so its path can be read later.
     */
    private void doTakePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = FileUtils.genEditFile();
            if (photoFile != null) {
                photoURI = Uri.fromFile(photoFile);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // setFlags replaces any existing flags and grants the camera app read access
                    // to the URI.
                    openCameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Log.d("cx", "photoURI: " + photoURI.toString());

                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(this, "com.meltaza.doutu.fileProvider",
                            photoFile);

                    Log.d("cx", "uri: " + uri.toString());
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } else {
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }
                startActivityForResult(openCameraIntent, TAKE_PHOTO_CODE);
            }
        }
    }

    /**
     * Asks for camera and storage together when camera access is missing; the answer arrives in
     * onRequestPermissionsResult, which opens the camera if it was granted.
     */
    private void requestTakePhotoPermissions() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSON_CAMERA);
            return;
        } else {
            doTakePhoto();
        }
    }

    /**
     * Asks for read and write storage when read access is missing; the album opens from
     * onRequestPermissionsResult once it is granted.
     */
    private void requestReadAndWritePermision() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSON_READ);
            return;
        } else {
            chooseAlbumPic();
        }
    }

    /**
     * Only the first grant result is checked, which is the camera permission for one request and
     * the read permission for the other. A denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSON_CAMERA
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            doTakePhoto();

        } else if (requestCode == REQUEST_PERMISSON_READ && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseAlbumPic();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the share API first, so its share flow can finish whatever step
        // this activity takes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PHOTO_CODE) {
                handleTakePhoto();

                //刷新相册
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoURI);
                this.sendBroadcast(intent);

            } else if (requestCode == REQUEST_CODE_ALBUM) {
                // The picker returns a content URI, but LoadImageTask decodes from a file path, so
                // the URI is resolved first.
                path = getImagePath(data.getData());

                Log.d("cx", "path " + path);

                startLoadTask();
            }
        }
    }

    private void handleTakePhoto() {

        if (photoURI != null) {
            path = photoURI.getPath();
            startLoadTask();
        }
    }

    /**
     * Reads the DATA column of the first row. It returns null if the query gives no cursor or no
     * rows, and the cursor is closed in both cases.
     */
    private String getImagePath(final Uri uri) {

        String[] cols = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(uri, cols, null, null, null);
        String res = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                res = cursor.getString(cursor.getColumnIndex(cols[0]));
            }

            cursor.close();
        }

        return res;
    }

    private void startLoadTask() {
        new LoadImageTask().execute(path);
    }

    /**
     * The Frame is built on the main thread and detection runs on the executor. With no detector
     * an exit dialog appears, and if the result or its conversion is null a toast shows; on
     * success faceData is set and the UI switches to the filter step.
     */
    private void detectFace() {

        final Frame frame = new Frame();

        frame.setBitmap(mainBitmap);

        executor.execute(new Runnable() {
            @Override
            public void run() {

                // lm stays null until the vision service connects, so this also covers devices
                // without that service.
                if (lm == null) {
                    showDialog("抱歉！本应用只能在支持华为HiAi引擎的手机上运行");
                    return;
                }

                long start = System.currentTimeMillis();
                JSONObject json = lm.detectLandMark(frame, null);


                if (json == null) {
                    showToast("没有检测到脸，重新选一张吧~", Toast.LENGTH_SHORT);
                    return;
                }

                info = lm.convertResult(json);

                if (info == null) {
                    showToast("没有检测到脸，请选只含一张脸的照片哦~", Toast.LENGTH_LONG);
                    return;
                }

                Log.e("cx", "info: " + info.size());

                FacePicker2 fp = new FacePicker2();
                faceData = fp.pickoutFace(info, mainBitmap);

                Log.e("cx", "pick out face need time:" + (System.currentTimeMillis() - start));

                // update ui
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        operationContainer.setVisibility(View.VISIBLE);
                        chooseImgContainer.setVisibility(View.INVISIBLE);
                    }
                });

                // mainBitmap becomes the face-only bitmap here, and that bitmap is what nextStep
                // later caches.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mainBitmap = faceData.getFaceBitmap();

                        imageGLSurfaceView.setVisibility(View.VISIBLE);

                        imageGLSurfaceView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
                            @Override
                            public void surfaceCreated() {
                                imageGLSurfaceView.setImageBitmap(mainBitmap);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Releases the vision service, the cached bitmaps and the detection thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VisionBase.destroy();
        bitmapCache.destroy();
        executor.shutdown();
    }

    /**
     * The GL view's resources are released on every pause; onResume resumes the view, and the
     * surface-created callbacks set the image again.
     */
    @Override
    public void onPause() {

        Log.i("libCGE_java", "Filter Demo onPause...");
        super.onPause();

        imageGLSurfaceView.release();
        imageGLSurfaceView.onPause();
    }

    @Override
    public void onResume() {

        Log.i("libCGE_java", "Filter Demo onResume...");
        super.onResume();

        imageGLSurfaceView.onResume();
    }

    /**
     * Doubles the factor while both halved sides divided by it stay at least as large as
     * requested. Example: a 4000×6000 photo with a 1080×1920 target gives halves of 2000 and 3000;
     * factor 2 still fits (1000≥1080 fails next), so it returns 2 and decodes at 2000×3000.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Largest power of two that keeps both halved sides at least the requested size
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: one to read the size, then one downsampled to about screen size, so a
     * full-size photo is never loaded.
     */
    private final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // With inJustDecodeBounds set this only fills outWidth and outHeight and returns null.
            BitmapFactory.decodeFile(strings[0], options);

            options.inSampleSize = calculateInSampleSize(options, imageWidth, imageHeight);
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeFile(strings[0], options);
        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onCancelled(Bitmap result) {

            super.onCancelled(result);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Runs on the main thread, frees the previous bitmap before replacing it, then starts face
         * detection on the new one.
         */
        @Override
        protected void onPostExecute(Bitmap result) {

            super.onPostExecute(result);

            if (mainBitmap != null) {
                mainBitmap.recycle();
                mainBitmap = null;
            }
            mainBitmap = result;
            detectFace();

        }

    }


    /**
     * Returns null if the asset cannot be opened or decoded.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Shows the chosen body image and records its path, so previousStep2 can restore that choice.
     */
    public void selectedStickerItem(String path) {
        applyResultBitmap(getImageFromAssetsFile(path));

        stickerViewCache.setBodyImgPath(path);
    }

    /**
     * PNG is lossless, so the quality value 50 has no effect. On failure a toast shows and no scan
     * broadcast is sent.
     */
    private void save(Bitmap bmp, String fileName) {
        File file = FileUtils.getEmptyFile(fileName + ".png");
        Log.d("cx", "file " + file.getAbsolutePath());
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
            boolean result = bmp.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
            fileOutputStream.close();
            Log.d("cx", "bitmap.compress " + result);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("保存失败", Toast.LENGTH_LONG);
            return;
        }
        showToast("\n已保存到" + file.getAbsolutePath(), Toast.LENGTH_LONG);

        //刷新相册
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Cancels any earlier task, then bakes the stickers into the current resultBitmap.
     */
    private void applyStickers() {
        if (mSaveTask != null) {
            mSaveTask.cancel(true);
        }

        mSaveTask = new SaveStickersTask(this);
        mSaveTask.execute(resultBitmap);
    }

    private void applyTextStickers(int type) {
        if (mSaveTask != null) {
            mSaveTask.cancel(true);
        }

        mSaveTask = new SaveTextStickerTask(this, type);
        mSaveTask.execute(resultBitmap);
    }

    private final class SaveStickersTask extends StickerTask {

        public SaveStickersTask(MainActivity context) {
            super(context);
        }

        /**
         * The bank is a LinkedHashMap, so stickers are drawn in the order they were added, with
         * later ones on top. postConcat changes each item's own matrix in place.
         */
        @Override
        public void handleImage(Canvas canvas, Matrix m) {
            final LinkedHashMap<Integer, StickerItem> addItems = stickerPanel.getBank();
            for (final Integer id : addItems.keySet()) {
                final StickerItem item = addItems.get(id);

                item.matrix.postConcat(m);

                canvas.drawBitmap(item.bitmap, item.matrix, null);
            }
        }

        /**
         * The panel is cleared because its stickers are now part of result and would otherwise
         * show twice.
         */
        @Override
        public void onPostResult(Bitmap result) {
            stickerPanel.clear();
            applyResultBitmap(result);
        }
    }


    /**
     * Wraps the bitmap as a PNG emoji with itself as the thumbnail, and the share panel lists only
     * the WEIXIN platform.
     */
    private void shareImg(Bitmap bitmap) {
        final UMEmoji emoji = new UMEmoji(this, bitmap);

        UMImage thumb = new UMImage(this, bitmap);
        emoji.setThumb(thumb);

        emoji.compressFormat = Bitmap.CompressFormat.PNG;


        new ShareAction(MainActivity.this)
                .withMedia(emoji)
                .setDisplayList(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .open();

    }

    /**
     * Every share outcome is ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };


    /**
     * Makes one page per folder under bodies in the assets, with titles taken from bodyCategories
     * by position.
     */
    private class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        String[] lists;

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);

            AssetManager assetManager = getAssets();
            try {
                lists = assetManager.list("bodies");

                // Sorts by length first and then alphabetically, so img1, img10, img2 come out as
                // img1, img2, img10, matching numeric order.
                Arrays.sort(lists, new Comparator<String>() {
                    @Override
                    public int compare(String s, String t1) {
                        if (s.length() != t1.length()) {
                            return s.length() - t1.length();
                        }
                        return s.compareTo(t1);
                    }
                });

                for (int i = 0; i < lists.length; i++) {
                    // Each entry becomes an asset path such as bodies/img1, which
                    // BodyCategoriesFragment receives.
                    lists[i] = "bodies" + File.separator + lists[i];
                    Log.d("cx", lists[i]);
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public Fragment getItem(int i) {
            return BodyCategoriesFragment.newInstance(lists[i]);
        }

        @Override
        public int getCount() {
            return lists.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return bodyCategories[position];
        }
    }

    /**
     * Posts to the main thread, so it can be called from the detection executor.
     */
    private void showToast(final String text, final int toastTime) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, text, toastTime).show();
            }
        });
    }

    /**
     * Shows a dialog whose only button finishes the activity; it is posted so background threads
     * can call it.
     */
    private void showDialog(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle("应用提醒");
                dialog.setMessage(text);
                dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                dialog.create().show();
            }
        });
    }
}
