/*
 * A title-less, full-width dialog anchored to the bottom of the screen, with one complete button
 * that closes the dialog and then notifies the registered listener.
 */
package com.veldavan.face.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.veldavan.face.verify.R;

/**
 * Asks at the bottom of the screen whether the user finished the authorization.
 */
public class AuthDegradeBottomSheetDialog extends Dialog {

    public interface OnBottomSheetClickListener {
        void onCompleteClick();
    }

    private OnBottomSheetClickListener mListener;

    public AuthDegradeBottomSheetDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dtf_dialog_auth_degrade_bottom_sheet);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and wrap-content height, with gravity keeping the window at the bottom
            // edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog closes even when no listener is set.
                dismiss();
                if (mListener != null) {
                    mListener.onCompleteClick();
                }
            }
        });
    }

    public void setOnBottomSheetClickListener(OnBottomSheetClickListener listener) {
        mListener = listener;
    }
}
