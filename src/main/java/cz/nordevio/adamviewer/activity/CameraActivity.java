/*
 * Runs a full-screen camera with Fotoapparat, lets the user capture, review and accept one photo,
 * and saves the accepted photo into the file the caller passes under MediaStore.EXTRA_OUTPUT.
 * onCreate builds the Fotoapparat instance on camera_view, and onStart and onStop start and stop
 * it with the activity. A capture click stores the pending PhotoResult in photoResult, swaps the
 * preview for the bitmap and stops the camera. Cancel swaps the views back and restarts the
 * camera. Okay saves that same stored result to imgFile, then finishes with RESULT_OK. The switch
 * button rebuilds a camera configuration and flips between back and front lenses.
 */
package cz.nordevio.adamviewer.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.model.Vocabulary;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.FotoapparatBuilder;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.result.BitmapPhoto;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.result.WhenDoneListener;
import io.fotoapparat.view.CameraRenderer;
import io.fotoapparat.view.FocusView;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static io.fotoapparat.log.LoggersKt.logcat;
import static io.fotoapparat.log.LoggersKt.loggers;
import static io.fotoapparat.selector.AspectRatioSelectorsKt.standardRatio;
import static io.fotoapparat.selector.FlashSelectorsKt.autoFlash;
import static io.fotoapparat.selector.FlashSelectorsKt.autoRedEye;
import static io.fotoapparat.selector.FlashSelectorsKt.off;
import static io.fotoapparat.selector.FlashSelectorsKt.torch;
import static io.fotoapparat.selector.FocusModeSelectorsKt.autoFocus;
import static io.fotoapparat.selector.FocusModeSelectorsKt.continuousFocusPicture;
import static io.fotoapparat.selector.FocusModeSelectorsKt.fixed;
import static io.fotoapparat.selector.LensPositionSelectorsKt.back;
import static io.fotoapparat.selector.LensPositionSelectorsKt.front;
import static io.fotoapparat.selector.PreviewFpsRangeSelectorsKt.highestFps;
import static io.fotoapparat.selector.ResolutionSelectorsKt.highestResolution;
import static io.fotoapparat.selector.SelectorsKt.firstAvailable;
import static io.fotoapparat.selector.SensorSensitivitySelectorsKt.highestSensorSensitivity;

public class CameraActivity extends AppCompatActivity {

    @BindView(R.id.focus_view)
    FocusView focusView;
    @BindView(R.id.btn_capture)
    FloatingActionButton fabCapture;
    @BindView(R.id.img_result)
    ImageView imgResult;
    @BindView(R.id.linear_layout_camera_result_buttons)
    LinearLayout layoutCameraResultButtons;
    @BindView(R.id.constraint_layout_camera_activity)
    ConstraintLayout layoutCameraActivity;
    @BindView(R.id.img_btn_switch_camera)
    ImageButton imgBtnSwitchCamera;

    /**
     * Built once in onCreate. It is started in onStart and after cancel, and stopped in onStop and
     * as soon as a captured bitmap arrives.
     */
    private Fotoapparat fotoapparat;
    /**
     * Holds the most recent capture and is replaced on every capture click. While no picture has
     * been taken it is null, and the okay button then does nothing.
     */
    private PhotoResult photoResult;
    private Unbinder unbinder;
    /**
     * The target file comes from the launching intent. It is only read when okay saves the photo.
     */
    private File imgFile;
    /**
     * Starts true because the builder below opens the back lens. It is flipped before each
     * switchTo so it tracks the lens now in use.
     */
    private boolean activeCameraBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        // bind view using Butterknife
        unbinder = ButterKnife.bind(this);

        // get path to take picture into
        imgFile = (File) getIntent().getSerializableExtra(MediaStore.EXTRA_OUTPUT);

        // The preview is center-cropped into camera_view, starts on the back lens, logs to logcat
        // and feeds frames to a processor that does nothing. Any camera error is shown as a long
        // toast with the exception text.
        FotoapparatBuilder fotoapparatBuilder = Fotoapparat
                .with(this)
                .into((CameraRenderer) findViewById(R.id.camera_view))
                .previewScaleType(ScaleType.CenterCrop)
                .lensPosition(back())
                .frameProcessor(new SampleFrameProcessor())
                .logger(loggers(logcat()))
                .cameraErrorCallback(new CameraErrorListener() {
                    @Override
                    public void onError(@NotNull CameraException e) {
                        Toast.makeText(CameraActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        // The focus indicator is attached only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fotoapparatBuilder.focusView(focusView);
        }

        fotoapparat = fotoapparatBuilder
                .build();
    }

    @OnClick(R.id.btn_capture)
    void onBtnCaptureClicked() {
        // takePicture returns a pending result. It is kept in the field so that okay saves exactly
        // this capture, not a new one.
        photoResult = fotoapparat.takePicture();

        photoResult
                .toBitmap()
                .whenAvailable(new Function1<BitmapPhoto, Unit>() {
                    @Override
                    public Unit invoke(@Nullable BitmapPhoto bitmapPhoto) {
                        // The views switch to review mode before the null check, so a null bitmap
                        // still shows the okay and cancel buttons, with an empty image.
                        setViewVisibilityOnPictureTaken(false);
                        if (bitmapPhoto != null) {
                            layoutCameraActivity.setBackgroundColor(getResources().getColor(R.color.black));
                            imgResult.setImageBitmap(bitmapPhoto.bitmap);
                            // The image is rotated by the negative of the reported angle. For
                            // example, a photo reported at 90 degrees is displayed rotated by -90
                            // so it appears upright.
                            imgResult.setRotation(-bitmapPhoto.rotationDegrees);
                            // The preview stops while the photo is reviewed.
                            // onBtnCancelPictureClicked restarts it.
                            fotoapparat.stop();
                        }
                        return null;
                    }
                });
    }

    @OnClick(R.id.img_btn_switch_camera)
    void onBtnSwitchCameraClicked() {
        // Switching happens only when a front lens exists. Otherwise the click changes nothing,
        // not even activeCameraBack.
        if (fotoapparat.isAvailable(front())) {
            // From the initial true this becomes false, so switchTo below selects front(). The
            // next click selects back() again.
            activeCameraBack = !activeCameraBack;
            // A fresh configuration is built on every switch: highest resolution at a standard
            // ratio, the first supported flash mode in the listed order, highest preview fps and
            // highest sensor sensitivity.
            CameraConfiguration.Builder cameraConfiguration = CameraConfiguration.builder()
                    .photoResolution(standardRatio(highestResolution()))
                    .flash(firstAvailable(
                            autoRedEye(),
                            autoFlash(),
                            torch(),
                            off()
                    ))
                    .previewFpsRange(highestFps())
                    .sensorSensitivity(highestSensorSensitivity())
                    .frameProcessor(new SampleFrameProcessor());

            // The focus mode is preferred in order (continuous picture, then auto, then fixed) and
            // is set only on API 21 and above, matching the focus view guard in onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cameraConfiguration.focusMode(firstAvailable(
                        continuousFocusPicture(),
                        autoFocus(),
                        fixed()));
            }

            CameraConfiguration cameraConfig = cameraConfiguration.build();
            fotoapparat.switchTo(activeCameraBack ? back() : front(), cameraConfig);
        }
    }

    @OnClick(R.id.btn_cancel)
    void onBtnCancelPictureClicked() {
        // Reverses what the capture callback did: the preview is shown again, the background is
        // cleared, the bitmap is dropped and the camera restarts. photoResult keeps the old
        // capture until the next one.
        setViewVisibilityOnPictureTaken(true);
        layoutCameraActivity.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        imgResult.setImageBitmap(null);
        fotoapparat.start();
    }

    @OnClick(R.id.btn_okay)
    void onBtnOkayPictureClicked() {
        if (photoResult != null) {
            // Saving is asynchronous. The result is set and the activity finished only inside the
            // callback, after the file is written. A failed save shows an error toast and leaves
            // the activity open.
            photoResult.saveToFile(imgFile).whenDone(new WhenDoneListener<Unit>() {
                @Override
                public void whenDone(@Nullable Unit unit) {
                    if (unit == null) {
                        Toast.makeText(CameraActivity.this, Vocabulary.getFromPreferences(CameraActivity.this).get(Vocabulary.OTHER_ERROR_KEY), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The caller receives extra PICK_FROM_CAMERA_KEY with value 1 together with
                    // RESULT_OK.
                    Intent data = new Intent();
                    data.putExtra("PICK_FROM_CAMERA_KEY", 1);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the camera is held only while the activity is visible.
        fotoapparat.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fotoapparat.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. After it, all ButterKnife-bound fields are null.
        unbinder.unbind();
    }

    /**
     * show=true means preview mode (camera, switch button and capture button visible). false means
     * review mode (result image and okay/cancel buttons visible). Each pair of views is set to the
     * opposite state.
     */
    private void setViewVisibilityOnPictureTaken(boolean show) {
        View cameraView = findViewById(R.id.camera_view);
        cameraView.setVisibility(show ? View.VISIBLE : View.GONE);
        layoutCameraResultButtons.setVisibility(show ? View.GONE : View.VISIBLE);
        imgResult.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            fabCapture.show();
        } else {
            fabCapture.hide();
        }
        imgBtnSwitchCamera.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty frame processor, passed both to the initial builder and to every switch
     * configuration.
     */
    private class SampleFrameProcessor implements FrameProcessor {
        @Override
        public void process(@NotNull Frame frame) {

        }
    }
}
