/*
 * An in-layout message box that inflates its own layout into itself and wires the cancel and
 * confirm buttons to one listener. Callers set the texts, choose the one- or two-button style with
 * setButtonType, and register a CommAlertOverlayListener. A tap with no listener set does nothing.
 */
package com.veldavan.face.ui.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldavan.face.verify.R;

/**
 * The in-layout message box: a title, a message and a confirm button, with a cancel button in the
 * two-button style.
 */
public class CommAlertOverlay extends FrameLayout {

    public interface CommAlertOverlayListener {
        void onConfirm();

        void onCancel();
    }

    private final TextView mTitleText;
    private final TextView mMessageText;
    private final TextView mCancelButton;
    private final TextView mConfirmButton;
    private CommAlertOverlayListener mListener;

    public CommAlertOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated views under this FrameLayout, so the findViewById
        // calls below search them. The layout must contain all four ids; otherwise a field is null
        // and the setOnClickListener calls throw.
        LayoutInflater.from(context).inflate(R.layout.dtf_comm_alert_layout, this, true);
        mTitleText = findViewById(R.id.comm_alert_title_text);
        mMessageText = findViewById(R.id.comm_alert_message_text);
        mCancelButton = findViewById(R.id.comm_alert_cancel);
        mConfirmButton = findViewById(R.id.comm_alert_confirm);
        // The listener is read at click time, so setting or replacing it after construction takes
        // effect for later taps.
        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        mConfirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });
    }

    /**
     * false: confirm only; true: cancel and confirm.
     */
    public void setButtonType(boolean withCancel) {
        // GONE removes the cancel button from the layout as well as from view. Until this is
        // called, the style is whatever the layout file sets.
        mCancelButton.setVisibility(withCancel ? VISIBLE : GONE);
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
    }

    public void setMessageText(String message) {
        mMessageText.setText(message);
    }

    public void setConfirmText(String confirm) {
        mConfirmButton.setText(confirm);
    }

    public void setCommAlertOverlayListener(CommAlertOverlayListener listener) {
        mListener = listener;
    }
}
