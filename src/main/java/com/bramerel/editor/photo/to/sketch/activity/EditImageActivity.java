/*
 * Hosts the photo editing screen: it loads an image handed in by intent, camera, gallery or crop
 * result into the PhotoEditorView, lets the user run filter effects or adjust tools on it, and
 * saves or shares the result. Images arrive through startActivityForResult with request codes 52
 * (camera), 53 (gallery) and 69 (crop). onActivityResult decodes each one into currentBitmap, the
 * base image that adjust tools start from. Camera, gallery and save are gated by permission
 * checks, and denials route through onRequestPermissionsResult, which re-clicks the button, asks
 * again or points to the app settings page. A reused ConstraintSet animates the filter list on and
 * off screen.
 */
package com.bramerel.editor.photo.to.sketch.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.bramerel.editor.photo.to.sketch.R;
import com.bramerel.editor.photo.to.sketch.adapter.FilterAdapter;
import com.bramerel.editor.photo.to.sketch.ads.AdManager;
import com.bramerel.editor.photo.to.sketch.ads.AdManagerListener;
import com.bramerel.editor.photo.to.sketch.editor.Effect;
import com.bramerel.editor.photo.to.sketch.editor.FilterListener;
import com.bramerel.editor.photo.to.sketch.editor.GlRenderer;
import com.bramerel.editor.photo.to.sketch.editor.PhotoEditor;
import com.bramerel.editor.photo.to.sketch.editor.SaveSettings;
import com.bramerel.editor.photo.to.sketch.editor.adjust.ImageAdjuster;
import com.bramerel.editor.photo.to.sketch.extras.PhotoEditorView;
import com.bramerel.editor.photo.to.sketch.ui.BannerAdListener;
import app.ui.events.BaseActivity;
import app.ui.events.EditSeekBarListener;
import com.bramerel.editor.photo.to.sketch.util.BackPressHandler;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as the click listener for all six toolbar buttons, dispatching on view id in onClick; it
 * also implements FilterListener and is handed to FilterAdapter at construction.
 */
public class EditImageActivity extends BaseActivity implements View.OnClickListener, FilterListener {

    /**
     * ImageView to Capture images using camera
     */
    public ImageView cameraButton;

    /**
     * ImageView to load Saved images
     */
    public ImageView galleryButton;

    /**
     * ImageView to save edited image
     */
    public ImageView saveButton;
    /**
     *ImageView to Crop the image
     */
    public ImageView cropButton;

    /**
     * ImageView to close the filter list
     */
    public ImageView closeButton;

    /**
     * ImageView to Share edited Image
     */
    public ImageView shareButton;

    /**
     * RecyclerView to Show the list of Filters
     */
    public RecyclerView filterList;

    /**
     * TextView to progress of applied Effect
     */
    public TextView progressText;


    /**
     * Created with the activity, but attached to filterList only in the delayed task posted from
     * onCreate.
     */
    public FilterAdapter filterAdapter = new FilterAdapter(this);
    /**
     * Title text; reset to the app name whenever the camera, gallery or back action closes the
     * filter list.
     */
    public TextView toolNameText;

    /**
     * Built in onCreate from photoEditorView; its parentView is the view applyTool reaches for the
     * GL filter, and onActivityResult calls clearAllViews on it before a new camera or gallery
     * image is shown.
     */
    public PhotoEditor editor;
    /**
     * Mirrors the last value passed to setFilterListVisible; onBackPressed reads it to decide
     * whether back hides the list or leaves the screen.
     */
    public boolean filterListVisible;
    /**
     *  Manages the banner ad
     */
    public AdManager adManager;
    /**
     * DCIM/Camera folder under external storage, created on demand before a camera capture.
     */
    public File cameraDir;
    public File imageFile ;

    /**
     * Camera file name built from the app name and the current time in milliseconds, so captures
     * made in different milliseconds get different files.
     */
    public String fileName;



    public ConstraintLayout rootLayout;

    /**
     * Absolute path of the pending camera photo; onActivityResult reopens it for request 52, so it
     * must be set before the camera intent starts.
     */
    public String filePath ;

    /**
     * Holds the seek bar; shown for adjust tools and hidden for effects, camera and gallery.
     */
    public LinearLayout effectsLayout;
    public SeekBar simpleSeekBar;
    /**
     * Upper bound of the seek bar and the strength applyTool first passes to ImageAdjuster.adjust,
     * so an adjust tool opens at full strength.
     */
    public int max = 100;
     /**
      * toolId of the last adjust tool run by applyTool; the effects branch leaves it unchanged.
      */
     public int currentTool = 0;

    /**
     * Gallery image URI: either the picked URI or, for large images, the URI of the downsampled
     * copy inserted into the MediaStore.
     */
    public Uri tempUri;
    /**
     * Base image for adjust tools, replaced on each successful load from intent, camera, gallery
     * or crop. Adjusted previews are shown in the view but never written back here, so adjustments
     * do not compound.
     */
    public Bitmap currentBitmap;

    /**
     * Reused across calls; setFilterListVisible refreshes it by cloning rootLayout first.
     */
    public ConstraintSet constraintSet = new ConstraintSet();


    /**
     * Output URI handed to the camera app: a FileProvider content URI on Android N and later, a
     * file URI before that.
     */
    public Uri photoUri;
    public PhotoEditorView photoEditorView;
    public ImageAdjuster imageAdjuster;


    /**
     * Decodes the image returned for each request this activity starts: 52 reads the camera file
     * at filePath, 53 the gallery URI, 69 the crop output URI. Each success shows the bitmap in
     * photoEditorView and stores it in currentBitmap. A result code of 96 instead reads a
     * Throwable from the Error extra and shows its message. Any other non-OK result does nothing,
     * and IOExceptions are only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays 0 for EXIF orientations other than the three rotations, such as normal or mirrored
        // images.
        int rotation = 0;
        if (resultCode == RESULT_OK) {
            if (requestCode == 52) {
                // Stacked views from the previous image are cleared before the new photo replaces
                // it.
                editor.clearAllViews();
                try {
                    File file = new File(filePath);
                    // If the camera wrote no file, nothing is shown and currentBitmap keeps the
                    // old image.
                    if (file.exists()) {
                        // The camera may store pixels sideways and record the turn in EXIF;
                        // reading that tag lets the bitmap be rotated upright.
                        int orientation = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            rotation = 90;
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            rotation = 180;
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            rotation = 270;
                        }
                        Matrix matrix = new Matrix();
                        // Example: EXIF ROTATE_90 gives rotation 90, so a 1000x750 decode comes
                        // out 750x1000.
                        matrix.postRotate(rotation);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The decoder rounds inSampleSize down to a power of two, so 5 acts as 4:
                        // a 4000x3000 photo decodes to about 1000x750, which keeps memory low.
                        options.inSampleSize = 5;
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        // createBitmap applies the matrix with filtering; with rotation 0 the
                        // matrix is identity and the size is unchanged.
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                        photoEditorView.setSource(rotatedBitmap);
                        currentBitmap = rotatedBitmap;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 53) {
                try {
                    editor.clearAllViews();
                    // data is dereferenced here, so an OK gallery result must carry an intent.
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        // Decoded at full size first to read its dimensions; the branch below
                        // decides whether to decode it again.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        int height = bitmap.getHeight();
                        Bitmap resultBitmap;
                        // Both sides must exceed their limits. A 3000x4000 image is downsampled,
                        // while 2000x1000 fails the height test and stays full size.
                        if (bitmap.getWidth() > 1024 && height > 1536) {
                            // Large images are decoded downsampled
                            InputStream inputStream = getContentResolver().openInputStream(imageUri);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 5;
                            // A second decode from a fresh stream, with inSampleSize 5 acting as
                            // 4: 3000x4000 becomes about 750x1000.
                            resultBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                            inputStream.close();
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            if (resultBitmap != null) {
                                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                                // The downsampled copy is saved as a new MediaStore image, so
                                // tempUri points at the small version rather than the original.
                                String path = MediaStore.Images.Media.insertImage(getContentResolver(), resultBitmap, "", null);
                                tempUri = Uri.parse(path);
                            }
                        } else {
                            // Small images reuse the picked URI and are decoded again at full
                            // size.
                            tempUri = data.getData();
                            resultBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), tempUri);
                        }
                        photoEditorView.setSource(resultBitmap);
                        currentBitmap = resultBitmap;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 69) {
                // The crop screen returns the result URI under the OutputUri extra, the same key
                // onClick used for the destination.
                Uri resultUri = data.getParcelableExtra("com.bramerel.editor.photo.to.sketch.OutputUri");
                if (resultUri != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                        photoEditorView.setSource(bitmap);
                        currentBitmap = bitmap;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == 96) {
            // Reached for result code 96; the Throwable under the Error extra supplies the message
            // shown.
            Throwable cropError = (Throwable) data.getSerializableExtra("com.bramerel.editor.photo.to.sketch.Error");
            if (cropError != null) {
                Log.e("TAG", "handleCropError: ", cropError);
                Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the filter list is shown, back hides it and restores the title; otherwise it leaves.
        if (this.filterListVisible) {
            setFilterListVisible(false);
            this.toolNameText.setText(R.string.app_name);
            BackPressHandler.handle();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches on the clicked view id. Camera and gallery first hide the seek bar and filter
     * list and reset the title, then either launch their picker or request permissions; once those
     * are granted, the permission result re-clicks the same button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgCamera:
                effectsLayout.setVisibility(View.GONE);
                setFilterListVisible(false);
                toolNameText.setText(R.string.app_name);

                // All three permissions must be granted; otherwise they are requested under code
                // 123 in the order READ, WRITE, CAMERA, which onRequestPermissionsResult relies on
                // when it indexes grantResults.
                if (ContextCompat.checkSelfPermission(this,  "android.permission.CAMERA")== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,  "android.permission.READ_EXTERNAL_STORAGE")== PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this,  "android.permission.WRITE_EXTERNAL_STORAGE")== PackageManager.PERMISSION_GRANTED) {
                    cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
                    if (!cameraDir.exists()) {cameraDir.mkdirs();}// create also not existing parent directories
                    // Example name: the app name, an underscore, a millisecond timestamp and .png.
                    fileName = getString(R.string.app_name)+"_"+System.currentTimeMillis()+".png";
                    filePath = cameraDir + File.separator + fileName;
                    imageFile = new File(filePath);
                    // From Android N on, passing a file URI to another app throws, so the file is
                    // wrapped by the FileProvider with this authority; older versions take the
                    // plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {photoUri = FileProvider.getUriForFile(this, "com.bramerel.editor.photo.to.sketch.provider", imageFile);}
                    else {photoUri = Uri.fromFile(imageFile);}

                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The camera app writes the full photo to photoUri instead of returning a
                    // thumbnail, and onActivityResult then reads it back from filePath.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(cameraIntent, 52);
                } else {
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 123);
                }
                return;
            case R.id.imgClose:
                // Reuses the back logic, so close hides the filter list if it is shown and
                // otherwise leaves the screen.
                onBackPressed();
                return;
            case R.id.imgCrop:
                // The current source bitmap is written to the MediaStore to get a URI the crop
                // screen can open; each crop adds a new gallery entry.
                final Uri sourceImageUri = bitmapToUri(EditImageActivity.this,photoEditorView.getSourceBmp());
                // Crop output goes to a fixed cache file that each crop overwrites.
                final Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "sample_cropped_image.png"));
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.bramerel.editor.photo.to.sketch.InputUri",sourceImageUri);
                bundle.putParcelable("com.bramerel.editor.photo.to.sketch.OutputUri",destinationUri);
                resultIntent.setClass(this, UCropActivity.class);
                resultIntent.putExtras(bundle);
                // Request 69 makes onActivityResult load the cropped image from the OutputUri
                // extra.
                startActivityForResult(resultIntent, 69);
                return;
            case R.id.imgGallery:
                effectsLayout.setVisibility(View.GONE);
                setFilterListVisible(false);
                toolNameText.setText(R.string.app_name);
                // Only storage permissions are needed here; missing ones are requested under code
                // 124.
                if (ContextCompat.checkSelfPermission(this,  "android.permission.READ_EXTERNAL_STORAGE")== PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this,  "android.permission.WRITE_EXTERNAL_STORAGE")== PackageManager.PERMISSION_GRANTED) {
                    Intent chooseImageIntent = new Intent();
                    chooseImageIntent.setType("image/*");
                    chooseImageIntent.setAction("android.intent.action.GET_CONTENT");
                    startActivityForResult(Intent.createChooser(chooseImageIntent, "Select Picture"), 53);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
                }
                return;
            case R.id.imgSave:
                // saveImage checks the write permission itself.
                saveImage();
                return;
            case R.id.imgShare:
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out the amazing Photo to Sketch App at Google Play Store.\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    // The image is shared by inserting the current source bitmap into the
                    // MediaStore and passing the resulting URI as the stream.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapToUri(EditImageActivity.this, photoEditorView.getSourceBmp()));
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share with"));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Order matters here: the view and currentBitmap must exist before the ImageAdjuster is built
     * from them, and the editor is built after the banner is set up. The filter list is attached
     * half a second later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        adManager = AdManager.getInstance(this);

        photoEditorView = findViewById(R.id.photoEditorView);

        try {
            // Image passed in by the launching screen under the imageUri extra. When it is
            // missing, a snackbar asks the user to retry; decode failures are only printed.
            Uri photoUri = getIntent().getParcelableExtra("imageUri");
            if (photoUri != null) {
                Bitmap  bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),photoUri);
                currentBitmap = bitmap;
                photoEditorView.setSource(bitmap);
            }else {
                showSnackbar("Image not getting, please try again");
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        toolNameText = findViewById(R.id.txtCurrentTool);
        filterList = findViewById(R.id.rvFilterView);
        rootLayout = findViewById(R.id.rootView);
        progressText = findViewById(R.id.tvProgress);
        effectsLayout = findViewById(R.id.llEffectsMain);

        // currentBitmap is re-read from the view, so the adjuster below starts from whatever the
        // view now holds.
        currentBitmap = photoEditorView.getSourceBmp();
        photoEditorView.setSource(currentBitmap);

        // Initial adjuster over currentBitmap; applyTool replaces it each time an adjust tool
        // runs.
        ImageAdjuster.Settings settings = new ImageAdjuster.Settings(this,currentBitmap);
        imageAdjuster = new ImageAdjuster(settings);


        simpleSeekBar = findViewById(R.id.simpleSeekBar);
        // Starts at max to match the full strength applyTool uses.
        simpleSeekBar.setProgress(max);
        simpleSeekBar.setOnSeekBarChangeListener(new EditSeekBarListener(this));

        cameraButton = findViewById(R.id.imgCamera);
        cameraButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.imgGallery);
        galleryButton.setOnClickListener(this);
        saveButton = findViewById(R.id.imgSave);
        saveButton.setOnClickListener(this);
        cropButton = findViewById(R.id.imgCrop);
        cropButton.setOnClickListener(this);
        closeButton = findViewById(R.id.imgClose);
        closeButton.setOnClickListener(this);
        shareButton = findViewById(R.id.imgShare);
        shareButton.setOnClickListener(this);

        FrameLayout adcontainer = findViewById(R.id.adview);
        MobileAds.initialize(this, new AdManagerListener(adManager));
        // The banner view is kept on the AdManager instance obtained above and becomes the only
        // child of the ad container.
        adManager.adView = new AdView(this);
        adManager.adView.setAdUnitId(getResources().getString(R.string.banner_id));
        adcontainer.removeAllViews();
        adcontainer.addView(adManager.adView);
        // Banner width follows the container, or the screen width before layout
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        float density = metrics.density;
        // Before layout the container width is still 0, so the screen width is used instead. The
        // pixel width is divided by density to get dp; for example, 1080 px at density 2.75 gives
        // 392 dp.
        float adWidthPixels = adcontainer.getWidth();
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) ((adWidthPixels == 0.0f ? metrics.widthPixels : adWidthPixels) / density));
        adManager.adView.setAdSize(adSize);
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        AdRequest adRequest = requestBuilder.build();
        adManager.adView.loadAd(adRequest);
        adManager.adView.setAdListener(new BannerAdListener(this, this));

        PhotoEditor.Builder editorBuilder = new PhotoEditor.Builder(this, photoEditorView);
        editorBuilder.pinchTextScalable = true;
        editor = new PhotoEditor(editorBuilder);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Posted 500 ms later on the main thread's handler so the list slides in after the screen
        // appears; setFilterListVisible(true) then animates it from off screen to the parent
        // edges.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                filterList.setAdapter(filterAdapter);
                setFilterListVisible(true);
            }
        }, 500);

    }

    /**
     * Runs a tool on the current image; an adjust tool's id is kept in currentTool.
     */
    public void applyTool(Effect effect, String toolName, int toolId) {
        // toolName must be non-null. Only the exact string effects takes the GL filter path; every
        // other name is treated as an adjust tool.
        if (toolName.equals("effects")){
            // The seek bar is zeroed and hidden, and the view reverts to the unadjusted
            // currentBitmap, dropping any adjust preview.
            simpleSeekBar.setProgress(0);
            effectsLayout.setVisibility(View.GONE);
            photoEditorView.setSource(currentBitmap);
            PhotoEditorView editorView = editor.parentView;
            editorView.filterView.setVisibility(View.VISIBLE);
            // The GL view takes its input from the editor view's source, which was just set to
            // currentBitmap.
            editorView.filterView.setSourceBitmap(editorView.getSourceBmp());
            GlRenderer filterView = editorView.filterView;
            filterView.effect = effect;
            filterView.toolName = toolName;
            // customEffect is cleared before the render request, so no custom effect from an
            // earlier call stays set.
            filterView.customEffect = null;
            filterView.requestRender();
        } else {
            effectsLayout.setVisibility(View.VISIBLE);
            simpleSeekBar.setMax(max);
            simpleSeekBar.setProgress(max);
            // A fresh adjuster over currentBitmap on each call means a tool starts from the base
            // image, not from the last adjusted preview.
            ImageAdjuster.Settings settings = new ImageAdjuster.Settings(EditImageActivity.this,currentBitmap);
            imageAdjuster = new ImageAdjuster(settings);
            // Applies the tool at max (100); the result is shown, but currentBitmap keeps the
            // base.
            Bitmap resultBitmap = imageAdjuster.adjust(toolId, max);
            photoEditorView.setSource(resultBitmap);
            this.currentTool = toolId;
        }
    }

    /**
     * Saves the composed image as a PNG in a folder named after the app in external storage, then
     * closes the screen on success. Without write permission it only requests it under code 52 and
     * returns; saving resumes when handlePermissionResult receives a grant.
     */
    public final void saveImage() {
        boolean permissionToWriteAccepted = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")== PackageManager.PERMISSION_GRANTED;
        if (!permissionToWriteAccepted) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 52);
        }
        if (permissionToWriteAccepted) {

            // A spinner that cannot be cancelled covers the screen until a save callback or the
            // IOException path calls dismissProgress.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Saving edited image...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();

            File file = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            if (!file.exists()) {file.mkdirs();}
            // Name is the app name, an underscore, the current time in milliseconds and .png.
            File savedFile = new File(file, getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".png");
            try {
                // The empty file is created first, so an IOException such as a missing folder is
                // caught before the editor writes.
                savedFile.createNewFile();
                SaveSettings.Builder newBuilder = new SaveSettings.Builder();
                newBuilder.clearViewsEnabled = true;
                newBuilder.transparencyEnabled = true;
                SaveSettings saveSettings = new SaveSettings(newBuilder);
                if (ContextCompat.checkSelfPermission(this,  "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {return;}
                // saveAsFile reports through the listener: success closes the activity, failure
                // shows the exception message, and both first dismiss the progress dialog.
                editor.saveAsFile(savedFile.getAbsolutePath(), saveSettings, new PhotoEditor.OnSaveListener() {
                    public void onSuccess(String str) {
                        dismissProgress();
                        EditImageActivity.this.finish();
                    }

                    public void onFailure(Exception e) {
                        dismissProgress();
                        EditImageActivity.this.showSnackbar(e.getMessage());
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgress();
                showSnackbar(e.getMessage());
            }

        }
    }

    /**
     * Handles the camera (123) and gallery (124) requests made in onClick. A full grant re-clicks
     * the button to resume. A denial that can still be explained shows a dialog that asks again;
     * otherwise the dialog sends the user to this app's settings page under request 125, which
     * onActivityResult does not act on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogInterface.OnClickListener dialogInterface;

        if (requestCode == 123) {
            // An empty array means the request was interrupted, so nothing is shown.
            if (grantResults.length <= 0) {
                return;
            }
            // Indexes follow the request order READ, WRITE, CAMERA.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // Re-running the click runs the camera branch again, which now passes the
                // permission check.
                cameraButton.performClick();
                return;
            }
            // Rationale is true when the user denied without choosing never to be asked, so asking
            // again can still show the system prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Permission");
                builder.setMessage("App needs Camera accessibility permissions");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        ActivityCompat.requestPermissions(EditImageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 123);
                    }
                });
                dialogInterface = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                };
                builder.setNegativeButton("Cancel", dialogInterface);
                builder.show();
                return;
            }
            // Reached when no rationale applies, as after the user chose never to be asked; only
            // the settings page can grant the permission then.
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle("Need Permission");
            StringBuilder sb = new StringBuilder();
            sb.append("App must have to allow all permissions asking on screen. Press 'Allow' to redirect in ");
            sb.append(getString(R.string.app_name));
            sb.append(" settings.");
            builder2.setMessage(sb.toString());
            builder2.setPositiveButton("Allow from settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", EditImageActivity.this.getPackageName(), null));
                    EditImageActivity.this.startActivityForResult(intent, 125);
                }
            });
            dialogInterface = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            };
            builder2.setNegativeButton("Cancel", dialogInterface);
            builder2.show();
        } else if (requestCode == 124 && grantResults.length > 0) {
            // Indexes follow the request order READ, WRITE.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                galleryButton.performClick();
                return;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setTitle("Need Permission");
                builder3.setMessage("App needs Storage permissions");
                builder3.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        ActivityCompat.requestPermissions(EditImageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
                    }
                });
                dialogInterface = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                };
                builder3.setNegativeButton("Cancel", dialogInterface);
                builder3.show();
                return;
            }
            // Same settings-page fallback as the camera case.
            AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
            builder4.setTitle("Need Permission");
            StringBuilder sb2 = new StringBuilder();
            sb2.append("App must have to allow all permissions asking on screen. Press 'Allow' to redirect in ");
            sb2.append(getString(R.string.app_name));
            sb2.append(" settings.");
            builder4.setMessage(sb2.toString());
            builder4.setPositiveButton("Allow from settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", EditImageActivity.this.getPackageName(), null));
                    EditImageActivity.this.startActivityForResult(intent, 125);
                }
            });
            dialogInterface = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            };
            builder4.setNegativeButton("Cancel", dialogInterface);
            builder4.show();
        }
    }

    /**
     * Base-class hook: a grant retries saveImage, and a denial does nothing.
     */
    @Override
    public void handlePermissionResult(boolean granted, String permission) {
        if (granted) {
            saveImage();
        }
    }

    /**
     * Inserts the bitmap into the MediaStore as a new image titled Title and parses the returned
     * string as a URI; each call adds another gallery entry through the given context's content
     * resolver.
     */
    public Uri bitmapToUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
    }

    /**
     * Slides the filter list in or out by rewriting its horizontal constraints and animating the
     * change over 350 ms. The flag is stored first, so onBackPressed sees the new state.
     */
    public void setFilterListVisible(boolean visible) {
        this.filterListVisible = visible;
        // Cloning from the live layout each time keeps the other views' constraints and the list's
        // last position as the starting point.
        this.constraintSet.clone(rootLayout);
        if (visible) {
            // Visible: the start edge is cleared and rebuilt, and the list is tied to both the
            // parent start and end.
            this.constraintSet.clear(this.filterList.getId(), ConstraintSet.START);
            this.constraintSet.connect(this.filterList.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            this.constraintSet.connect(this.filterList.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        } else {
            // Hidden: the start edge is tied to the parent end, then the end edge is cleared, so the
            // list sits past the right edge.
            this.constraintSet.connect(this.filterList.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            this.constraintSet.connect(this.filterList.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END);
            this.constraintSet.clear(this.filterList.getId(), ConstraintSet.END);
        }
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(350);
        // Tension 1.0 makes the list pull back slightly before moving and overshoot a little
        // before settling.
        changeBounds.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        // beginDelayedTransition must come before applyTo so the bounds change between the two
        // layouts is animated rather than jumped.
        TransitionManager.beginDelayedTransition(this.rootLayout, changeBounds);
        this.constraintSet.applyTo(this.rootLayout);
    }
}
