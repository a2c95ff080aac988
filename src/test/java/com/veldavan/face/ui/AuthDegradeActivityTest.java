/*
 * Tests the fallback authorization screen under Robolectric. Each test resets the shared
 * ToygerConfig and custom-config state and collects presenter statuses. It then launches the
 * activity with an auth URL extra and checks one area: texts and custom styling, the callback-link
 * log, opening the page, the message box for an unusable URL, the verify round trip against the
 * local server, or the back button. The config and presenter are singletons, so setUp must clear
 * the UI listener and custom config or one test's settings would reach the next.
 */
package com.veldavan.face.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavan.face.ToygerConfig;
import com.veldavan.face.ToygerPresenter;
import com.veldavan.face.network.BizRequestProxy;
import com.veldavan.face.server.VerificationServer;
import com.veldavan.face.utils.CustomConfigUtil;
import com.veldavan.face.verify.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthDegradeActivityTest {
    /**
     * Status codes the presenter reports, in order; JUnit makes a new instance per test, so each
     * test starts empty.
     */
    private final List<String> statuses = new ArrayList<>();
    private ToygerConfig config;

    @Before
    public void setUp() {
        config = ToygerConfig.getInstance();
        config.setContext(RuntimeEnvironment.getApplication());
        config.setUiCustomListener(null);
        config.setZimId("zim-1");
        config.setGuardToken("token");
        CustomConfigUtil.setCustomConfig(null);
        ToygerPresenter.getInstance().setStatusListener((code, msg) -> statuses.add(code));
    }

    /**
     * setup() runs create, start and resume, so the activity is already resumed; an empty url
     * gives the screen no page to open.
     */
    private ActivityController<AuthDegradeActivity> launch(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthDegradeActivity.class);
        intent.putExtra("alipay_auth_url", url);
        return Robolectric.buildActivity(AuthDegradeActivity.class, intent).setup();
    }

    @Test
    public void opensWithTextsAndAppliesCustomConfigOnlyWithAUiListener() throws Exception {
        // A 4x4 PNG written to the app's files dir gives authDegradeCloseIcon a real image path.
        File icon = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fail.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CustomConfigUtil.setCustomConfig("{\"degradeTitleColor\":\"#FF0000\",\"authDegradeCloseIcon\":\"" + icon
                + "\",\"texts\":{\"degradeTitle\":\"Custom title\"}}");

        // With no UI listener the custom config is ignored: the default title string and a
        // GradientDrawable back icon.
        Activity plain = launch("").get();
        TextView title = plain.findViewById(R.id.tv_title);
        assertEquals(plain.getString(R.string.dtf_auth_degrade_title), title.getText().toString());
        assertTrue(((ImageView) plain.findViewById(R.id.iv_back)).getDrawable() instanceof GradientDrawable);

        // Once any listener is set, the title text, its colour (#FF0000 is Color.RED), the icon
        // decoded from the file and right gravity for the back button come from the custom config.
        config.setUiCustomListener(() -> false);
        Activity custom = launch("").get();
        title = custom.findViewById(R.id.tv_title);
        assertEquals("Custom title", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertTrue(((ImageView) custom.findViewById(R.id.iv_back)).getDrawable() instanceof BitmapDrawable);
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) custom.findViewById(R.id.btn_back).getLayoutParams()).gravity);
    }

    @Test
    public void callbackLinkIsRecorded() {
        AuthDegradeActivity activity = launch("").get();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dtfface://authdegrade")));
        assertTrue(ShadowLog.getLogsForTag("AuthDegrade").stream()
                .anyMatch(log -> log.msg.contains("alipayCallback=received")));
    }

    @Test
    public void jumpOpensTheAuthorizationPage() {
        Activity activity = launch("http://127.0.0.1/authorize?zimId=zim-1").get();
        // The click must start a VIEW intent whose data is the URL exactly as passed.
        activity.findViewById(R.id.btn_jump_to_alipay).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1/authorize?zimId=zim-1", started.getDataString());
    }

    @Test
    public void emptyUrlOrNoAppShowsTheMessageBoxUntilConfirmed() {
        // An empty URL shows the overlay, and confirming hides it as INVISIBLE, not GONE.
        Activity activity = launch("").get();
        View overlay = activity.findViewById(R.id.message_box_overlay);
        activity.findViewById(R.id.btn_jump_to_alipay).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.findViewById(R.id.comm_alert_confirm).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // With checkActivities(true), Robolectric throws ActivityNotFoundException when nothing
        // resolves the intent, so this URL takes the no-app path and the same box appears.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = launch("https://example.invalid/authorize").get();
        activity.findViewById(R.id.btn_jump_to_alipay).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_box_overlay).getVisibility());
    }

    /** Opens the page, returns, taps "complete" and waits for the screen's result. */
    private Intent verify(String gateway, String url) throws Exception {
        // Dialogs are reset before launch so the null check and the later getLatestDialog refer
        // only to this launch.
        BizRequestProxy.getInstance().setGatewayUrl(gateway);
        ShadowDialog.reset();
        ActivityController<AuthDegradeActivity> controller = launch(url);
        assertNull(ShadowDialog.getLatestDialog());
        controller.get().findViewById(R.id.btn_jump_to_alipay).performClick();
        // Pausing and resuming after the jump acts as a return from the page, after which the
        // screen must show a dialog with a complete button.
        controller.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete).performClick();
        // Sleeps 10 ms and runs main-looper tasks, up to 500 rounds (about 5 s), until the
        // activity is finishing; if it never finishes, the result-code assertion below fails.
        for (int i = 0; i < 500 && !controller.get().isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        return shadowOf(controller.get()).getResultIntent();
    }

    @Test
    public void completeAfterReturnVerifiesTheDevice() throws Exception {
        VerificationServer server = VerificationServer.start();
        try {
            // Fetching the page first makes the server record zim-1 as authorized, which it needs
            // before answering Z5120.
            new URL(server.getAuthPageUrl("zim-1")).openStream().close();
            Intent result = verify(server.getBaseUrl(), server.getAuthPageUrl("zim-1"));
            assertEquals("Z5120", result.getStringExtra("errCode"));
            assertTrue(result.getStringExtra("responseData").contains("\"retCodeSub\":\"Z5120\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void verifyFailuresReturnTheirCodes() throws Exception {
        VerificationServer server = VerificationServer.start();
        String url = server.getAuthPageUrl("zim-2");
        try {
            config.setZimId("zim-2");
            assertEquals("Z5121", verify(server.getBaseUrl(), url).getStringExtra("errCode"));
            config.setZimId(null);
            assertEquals("Z1043", verify(server.getBaseUrl(), url).getStringExtra("errCode"));
        } finally {
            server.stop();
        }
        assertEquals("Z1012", verify(server.getBaseUrl(), url).getStringExtra("errCode"));
    }

    @Test
    public void backReportsUserExitAndFinishesTheScreens() {
        Activity activity = launch("").get();
        activity.onBackPressed();
        assertEquals(List.of("Z1008"), statuses);
        assertTrue(activity.isFinishing());
    }
}
