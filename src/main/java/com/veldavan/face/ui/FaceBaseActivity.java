package com.veldavan.face.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The face screens' base: each screen is known to ZimActivityLifeCircle while it lives.
 */
public class FaceBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZimActivityLifeCircle.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the list holds only screens not yet destroyed.
        ZimActivityLifeCircle.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
