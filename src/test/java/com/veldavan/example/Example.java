/*
 * Runs the host app's three steps in one Robolectric test. First it seeds the security framework's
 * stored config and prints what its init and device report return. Next it attaches a beauty
 * preview view to an activity window and starts the preview helper with a camera callback. Last it
 * points the request proxy at an in-process verification server and opens the fallback screen.
 * Nothing is asserted, so the test fails only on an exception. Context and stored config must be
 * set before initConfigData and init, and the gateway and ToygerConfig fields before the fallback
 * activity is built.
 */
package com.veldavan.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.alipaysecuritysdk.common.config.ConfigManager;
import com.alipay.alipaysecuritysdk.modules.scp.AppContextHolder;
import com.alipay.alipaysecuritysdk.modules.scp.EventReporter;
import com.alipay.alipaysecuritysdk.modules.scp.ScpFramework;
import com.veldavan.face.ToygerConfig;
import com.veldavan.face.ToygerPresenter;
import com.veldavan.face.camera.render.BeautyPreviewHelper;
import com.veldavan.face.camera.render.BeautySurfaceView;
import com.veldavan.face.network.BizRequestProxy;
import com.veldavan.face.server.VerificationServer;
import com.veldavan.face.ui.AuthDegradeActivity;
import com.veldavan.face.verify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The host app's part, run under Robolectric: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // Security framework: context, stored config, reporting service.
        AppContextHolder.getInstance().context = context;
        // commit writes synchronously, so initConfigData on the next line already sees this
        // config; the framework config is itself a JSON string escaped inside the outer JSON.
        context.getSharedPreferences(ConfigManager.PREF_CONFIG_DATA, 0).edit().putString(ConfigManager.KEY_CONFIG_DATA,
                "{\"switches\":{\"edge_scp_entry_switch\":\"1\",\"edge_scp_framework_config\":"
                        + "\"{\\\"enabled\\\":true,\\\"ratio\\\":1,\\\"events\\\":{\\\"start\\\":{\\\"boot\\\":1}}}\"},"
                        + "\"defaultConfig\":{\"level\":1}}").commit();
        ConfigManager.initConfigData(context);
        // Events the framework reports during init or reportDevice are printed through this
        // lambda.
        EventReporter.service = (code, data) -> System.out.println("report " + code + " " + data);
        System.out.println("ScpFramework.init() = " + ScpFramework.init());
        System.out.println("ScpFramework.reportDevice() = " + ScpFramework.reportDevice("{\"model\":\"example\"}", 1));

        // Beauty preview: the view in an activity's window and a camera over android.hardware.Camera.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Putting the view in the activity's window attaches it, and the view creates its
        // SurfaceTexture on attach.
        BeautySurfaceView view = new BeautySurfaceView(activity);
        activity.setContentView(view);
        final Camera camera = Camera.open();
        BeautyPreviewHelper helper = new BeautyPreviewHelper();
        helper.setBeautySurfaceView(view);
        // The helper passes the view's texture here, and the callback binds the Robolectric
        // camera's preview to it.
        helper.setCameraInterface(texture -> {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        });
        helper.start();
        // idle() runs the main-looper tasks due now without moving the clock, so posted work
        // finishes before the switch state is printed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("BeautyPreviewHelper.isSwitchedToTexture() = " + helper.isSwitchedToTexture());

        // Fallback screen against the verification server replacement.
        VerificationServer server = VerificationServer.start();
        // The gateway must be set before the activity is built so proxy requests go to the local
        // server.
        BizRequestProxy.getInstance().setGatewayUrl(server.getBaseUrl());
        ToygerConfig config = ToygerConfig.getInstance();
        config.setContext(context);
        config.setZimId("zim-example");
        config.setMetaInfo("{\"deviceType\":\"android\"}");
        config.setGuardToken("guard-token");
        ToygerPresenter.getInstance().setStatusListener((code, msg) -> System.out.println("status " + code));
        Intent intent = new Intent(context, AuthDegradeActivity.class)
                .putExtra("alipay_auth_url", server.getAuthPageUrl("zim-example"));
        Activity screen = Robolectric.buildActivity(AuthDegradeActivity.class, intent).setup().get();
        System.out.println("AuthDegradeActivity title = " + ((TextView) screen.findViewById(R.id.tv_title)).getText());
        server.stop();
    }
}
