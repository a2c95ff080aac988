/*
 * Checks when BeautyPreviewHelper hands the view's texture to the camera. The camera here records
 * every texture it is given and can be armed to throw once with a chosen message, and a listener
 * counts switch failures. Each test first attaches the view, which makes it create a texture. It
 * then drives start, stop, the explicit try-switch and reattaching, and reads how many switches
 * reached the camera and whether the helper reports itself switched.
 */
package com.veldavan.face.camera.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.widget.FrameLayout;

import com.veldavan.face.camera.ICameraInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeautyPreviewHelperTest {
    private final List<SurfaceTexture> switched = new ArrayList<>();
    private String failure;
    /**
     * The texture is recorded before any throw, so a failed switch still counts in switched;
     * failure is cleared first, so only one call fails.
     */
    private final ICameraInterface camera = texture -> {
        switched.add(texture);
        if (failure != null) {
            String message = failure;
            failure = null;
            throw new RuntimeException(message);
        }
    };
    private int failures;
    private FrameLayout window;
    private BeautySurfaceView view;
    private BeautyPreviewHelper helper;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = new FrameLayout(activity);
        activity.setContentView(window);
        view = new BeautySurfaceView(activity);
        helper = new BeautyPreviewHelper();
        helper.setBeautySurfaceView(view);
        helper.setOnPreviewSwitchFailedListener(() -> failures++);
    }

    private void attach() {
        window.addView(view);
        // Idling runs the attach work now without advancing the clock, so the view's stall check
        // stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Detaching releases the view's texture, and attaching again creates a new SurfaceTexture and
     * reports it.
     */
    private void reattach() {
        window.removeView(view);
        attach();
    }

    @Test
    public void switchesOnceAllThreeHoldAndStopResets() {
        attach();
        helper.setCameraInterface(camera);
        helper.start();

        assertEquals(1, switched.size());
        assertTrue(helper.isSwitchedToTexture());

        helper.stop();
        helper.start();
        assertFalse(helper.isSwitchedToTexture());
        assertEquals(1, switched.size());
    }

    @Test
    public void cameraIsAskedOnceWhicheverTriggerComesLast() {
        attach();
        helper.start();
        helper.setCameraInterface(camera);
        helper.start();
        helper.trySwitchCameraToTexture();
        assertEquals(1, switched.size());

        helper.stop();
        helper.start();
        reattach();
        assertEquals(2, switched.size());
        assertNotSame(switched.get(0), switched.get(1));
    }

    @Test
    public void failuresTellTheListenerAndOnlyCameraUnavailableRetries() {
        attach();
        helper.setCameraInterface(camera);
        failure = "Camera is not available";
        helper.start();
        helper.trySwitchCameraToTexture();
        assertEquals(2, switched.size());
        assertTrue(helper.isSwitchedToTexture());

        failure = "Fail to connect to camera service";
        reattach();
        helper.trySwitchCameraToTexture();
        helper.start();
        assertEquals(3, switched.size());
        assertFalse(helper.isSwitchedToTexture());
        assertEquals(2, failures);

        reattach();
        assertEquals(4, switched.size());
        assertTrue(helper.isSwitchedToTexture());
    }

    @Test
    public void newTextureClearsAFailureFromBeforeAnyConnection() {
        attach();
        helper.setCameraInterface(camera);
        failure = "Fail to connect to camera service";
        // This connect failure happens on the first switch ever attempted, and the next texture
        // still switches.
        helper.start();
        assertFalse(helper.isSwitchedToTexture());

        reattach();
        assertEquals(2, switched.size());
        assertTrue(helper.isSwitchedToTexture());
    }

    @Test
    public void frameStallSwitchesAgain() {
        attach();
        helper.setCameraInterface(camera);
        helper.start();

        // Moving the clock by STALL_TIMEOUT_MS runs the view's stall check with no frame arrived,
        // so the helper switches again with the same texture object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BeautySurfaceView.STALL_TIMEOUT_MS));

        assertEquals(2, switched.size());
        assertEquals(switched.get(0), switched.get(1));
        assertTrue(helper.isSwitchedToTexture());
    }
}
