/*
 * Shows a fallback screen when face verification cannot go on, offering to open an external
 * authorization link passed in the "alipay_auth_url" intent extra or to exit. onCreate reads the
 * link, binds the optional views and restyles them from the configured UI listener. A successful
 * jump sets a flag, so the next onResume opens a confirmation bottom sheet whose completion click
 * posts a degrade-device verification request. Its outcome reaches the caller through setResult
 * with an "errCode" extra before the activity finishes, while every user exit instead reports
 * Z1008 through the presenter.
 */
package com.veldavan.face.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.ToygerConfig;
import com.veldavan.face.ToygerPresenter;
import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.camera.utils.DisplayUtil;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.BizRequestProxy;
import com.veldavan.face.network.model.ZimValidateResponse;
import com.veldavan.face.ui.overlay.CommAlertOverlay;
import com.veldavan.face.ui.widget.AuthDegradeBottomSheetDialog;
import com.veldavan.face.utils.CustomConfigUtil;
import com.veldavan.face.utils.MultiLangUtils;
import com.veldavan.face.verify.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the view references, the link and the jump flag, all shared between the lifecycle
 * callbacks and the click handlers below.
 */
public class AuthDegradeActivity extends FaceBaseActivity {

    private TextView btnExit;

    private Button btnJumpToAlipay;

    private TextView tvTitle;

    private TextView tvSubtitle;

    private View layoutLoading;

    /**
     * Used only to show the jump-failure message, and stays null if the layout has no such
     * overlay.
     */
    private CommAlertOverlay messageBoxOverlay;

    /**
     * Null when the extra is absent; a null or empty value makes the jump show the failure
     * message.
     */
    private String alipayAuthUrl;

    /**
     * Created on first need and reused for later resumes; it is dismissed in onDestroy so the
     * dialog window does not outlive the activity.
     */
    private AuthDegradeBottomSheetDialog bottomSheetDialog;

    /**
     * Set only after startActivity returns without throwing, and consumed by the next onResume.
     */
    private boolean hasJumpedToAlipay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtf_activity_auth_degrade);
        // parseIntent runs before the views are bound, but nothing in initViews depends on it; the
        // link is only read when the jump button is tapped.
        parseIntent(getIntent());
        initViews();
        // Only logs a matching callback URI; it changes no state and shows no UI.
        handleAlipayCallback(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasJumpedToAlipay) {
            // Cleared before showing the sheet so that later resumes, such as after the sheet's
            // own interactions, do not open it again.
            hasJumpedToAlipay = false;
            showConfirmBottomSheet();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A callback delivered to the running instance is logged the same way, but the stored link
        // is not replaced.
        handleAlipayCallback(intent);
    }

    private void handleAlipayCallback(Intent intent) {
        if (null == intent || null == intent.getData()) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if ("dtfface".equals(scheme) && "authdegrade".equals(host)) {
                RecordService.getInstance().recordEvent(2, "AuthDegrade", "alipayCallback", "received");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed to exitByUser instead of the default finish, so a back press is reported
        // as a user cancellation.
        exitByUser();
    }

    private void parseIntent(Intent intent) {
        if (null != intent) {
            alipayAuthUrl = intent.getStringExtra("alipay_auth_url");
        }
    }

    /**
     * Every lookup is null-checked, so the layout may omit any of these views and that feature is
     * simply skipped.
     */
    private void initViews() {
        layoutLoading = findViewById(R.id.layout_loading);
        IDTUIListener uiListener = ToygerConfig.getInstance().getUiCustomListener();
        // 关闭按钮
        View backButton = findViewById(R.id.btn_back);
        if (null != backButton) {
            //透传返回按钮位置参数
            if (uiListener != null && !uiListener.onIsPageScanCloseImageLeft()) {
                // The cast assumes the back button's parent is a FrameLayout; with any other
                // parent this line would throw.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backButton.getLayoutParams();
                params.gravity = Gravity.RIGHT;
                backButton.setLayoutParams(params);
            }
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitByUser();
                }
            });
        }

        // 授权失败图标
        ImageView authFailImageView = findViewById(R.id.iv_auth_fail);
        if (null != authFailImageView) {
            // A null bitmap keeps the image defined in the layout.
            Bitmap bitmap = CustomConfigUtil.getAuthDegradeFailBitmap();
            if (bitmap != null) {
                authFailImageView.setImageBitmap(bitmap);
            }
        }

        btnJumpToAlipay = findViewById(R.id.btn_jump_to_alipay);
        if (null != btnJumpToAlipay) {
            // Title and subtitle are looked up only when the jump button exists, so without that
            // button their restyling in applyCustomConfig is skipped.
            tvTitle = findViewById(R.id.tv_title);
            tvSubtitle = findViewById(R.id.tv_subtitle);
            btnJumpToAlipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToAlipayAuth();
                }
            });
        }

        btnExit = findViewById(R.id.btn_exit);
        if (null != btnExit) {
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitByUser();
                }
            });
        }

        // Must run after the fields above are assigned, because applyCustomConfig restyles those
        // fields.
        applyCustomConfig(uiListener);
        messageBoxOverlay = findViewById(R.id.message_box_overlay);
    }

    private void applyCustomConfig(IDTUIListener uiListener) {
        // Without a UI listener, every text, color and icon keeps its layout or resource default.
        if (uiListener == null) {
            return;
        }

        // 顶部关闭按钮图标
        ImageView closeIconView = findViewById(R.id.iv_back);
        if (null != closeIconView) {
            Bitmap closeBitmap = CustomConfigUtil.getAuthDegradeCloseBitmap();
            if (closeBitmap != null) {
                closeIconView.setImageBitmap(closeBitmap);
            }
        }

        // 标题资源
        if (null != tvTitle) {
            tvTitle.setTextColor(CustomConfigUtil.faceConfig.getDegradeTitleColor(this, R.color.dtf_auth_degrade_title_color));

            // A custom string under the given key is used when non-empty; otherwise the text set
            // in the layout stays.
            String degradeTitle = MultiLangUtils.getFaceLanguageValue(this, "degradeTitle", R.string.dtf_auth_degrade_title);
            if (!TextUtils.isEmpty(degradeTitle)) {
                tvTitle.setText(degradeTitle);
            }
        }

        // 子标题资源
        if (null != tvSubtitle) {
            tvSubtitle.setTextColor(CustomConfigUtil.faceConfig.getDegradeDescriptionColor(this, R.color.dtf_auth_degrade_subtitle_color));

            String degradeDescription = MultiLangUtils.getFaceLanguageValue(this, "degradeDescription", R.string.dtf_auth_degrade_subtitle);
            if (!TextUtils.isEmpty(degradeDescription)) {
                tvSubtitle.setText(degradeDescription);
            }
        }

        // 跳转支付宝资源
        if (null != btnJumpToAlipay) {
            int defaultColor = ToygerConfig.getInstance().getDefaultThemeColor();
            Context context = ToygerConfig.getInstance().getContext();
            // Ten dp converted with the config's context, for example about 30 px at density 3.0;
            // the four values are passed as the corner radii.
            int radius = DisplayUtil.dip2px(context, 10f);
            DisplayUtil.setViewDrawableStyle(btnJumpToAlipay, CustomConfigUtil.faceConfig.getDegradeCertifyBtnBgColor(this, defaultColor),
                    new float[]{radius, radius, radius, radius});

            btnJumpToAlipay.setTextColor(CustomConfigUtil.faceConfig.getDegradeCertifyBtnTextColor(this, R.color.dtf_auth_degrade_alipay_btn_text_color));
            String jumpButtonText = MultiLangUtils.getFaceLanguageValue(this, "degradeCertifyTitle", R.string.dtf_auth_degrade_jump_alipay);
            if (!TextUtils.isEmpty(jumpButtonText)) {
                btnJumpToAlipay.setText(jumpButtonText);
            }
        }

        // 退出按钮资源
        if (null != btnExit) {
            int exitTextColor = CustomConfigUtil.faceConfig.getDegradeExitBtnTextColor(this, R.color.dtf_auth_degrade_exit_btn_text_color);
            int exitBorderColor = CustomConfigUtil.faceConfig.getDegradeExitBtnBorderColor(this, R.color.dtf_auth_degrade_exit_btn_border_color);
            btnExit.setTextColor(exitTextColor);
            Drawable drawable = btnExit.getBackground();
            // The border color is applied only when the background is a GradientDrawable; any
            // other background keeps its own border.
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setStroke(
                        DisplayUtil.dip2px(this, 1f), exitBorderColor);
            }
            String degradeExitButton = MultiLangUtils.getFaceLanguageValue(this, "degradeExitTitle", R.string.dtf_auth_degrade_exit);
            if (!TextUtils.isEmpty(degradeExitButton)) {
                btnExit.setText(degradeExitButton);
            }
        }

    }

    private void jumpToAlipayAuth() {
        try {
            if (!TextUtils.isEmpty(alipayAuthUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipayAuthUrl));
                // NEW_TASK starts the target in its own task, so returning from it resumes this
                // activity and triggers the confirmation sheet.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                RecordService.getInstance().recordEvent(2, "AuthDegrade", "jumpToAlipay", "success");
                hasJumpedToAlipay = true;
                // The early return skips the failure message; both an empty link and a thrown
                // exception, such as no app handling the URI, fall through to it.
                return;
            } else {
                RecordService.getInstance().recordEvent(2, "AuthDegrade", "errMsg", "alipayAuthUrlIsNull");
            }
        } catch (Throwable t) {
            RecordService.getInstance().recordException(t);
        }

        // Only the message text can be overridden by a language key; the title and confirm label
        // always come from resources.
        String jumpFailedMessage = MultiLangUtils.getFaceLanguageValue(this, "degradeJumpFailedMsg", R.string.dtf_auth_degrade_jump_failed_message);
        showMessageBox(getString(R.string.dtf_auth_degrade_jump_failed_title),
                jumpFailedMessage, getString(R.string.dtf_auth_degrade_jump_failed_confirm));
    }

    private void showConfirmBottomSheet() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new AuthDegradeBottomSheetDialog(this);
            bottomSheetDialog.setOnBottomSheetClickListener(new AuthDegradeBottomSheetDialog.OnBottomSheetClickListener() {
                @Override
                public void onCompleteClick() {
                    // The request is only sent when the user confirms completion in the sheet,
                    // never directly after the jump.
                    requestVerifyDegradeDevice();
                }
            });
        }
        bottomSheetDialog.show();
    }

    private void requestVerifyDegradeDevice() {
        // Loading is shown and hidden through runOnUiThread, so the API callbacks may arrive on
        // any thread.
        showLoading();

        String zimId = ToygerConfig.getInstance().getZimId();
        String metaInfo = ToygerConfig.getInstance().getMetaInfo();
        String guardToken = ToygerConfig.getInstance().getGuardToken();

        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("zimId", zimId);
        postParams.put("metaInfo", metaInfo);
        // zimId and metaInfo are always sent, even when null, while deviceToken is added only when
        // non-empty.
        if (!TextUtils.isEmpty(guardToken)) {
            postParams.put("deviceToken", guardToken);
        }

        RecordService.getInstance().recordEvent(2, "AuthDegrade", "verifyDegradeDevice", "start");

        BizRequestProxy.getInstance().zimVerifyDegradeDevice(postParams, new APICallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> response) {
                // Loading is hidden first on every path, because each path then finishes the
                // activity.
                hideLoading();
                if (null != response && null != response.get("data")) {
                    // The cast expects "data" to hold the response as a JSON string, which is also
                    // passed back to the caller unchanged.
                    String responseData = (String) response.get("data");
                    ZimValidateResponse zimValidateResponse = JSONObject.parseObject(responseData, ZimValidateResponse.class);
                    if (zimValidateResponse != null) {
                        zimValidateResponse.fixParams();
                    }

                    // Only sub code Z5120 counts as success; any other parsed code, including
                    // null, is returned as errCode unchanged.
                    if (zimValidateResponse != null && "Z5120".equals(zimValidateResponse.retCodeSub)) {
                        RecordService.getInstance().recordEvent(2, "AuthDegrade", "verifyDegradeDevice", "success");
                        returnResultAndFinish("Z5120", responseData);
                    } else {
                        String retCodeSub = zimValidateResponse != null ? zimValidateResponse.retCodeSub : "";
                        String retMessageSub = zimValidateResponse != null ? zimValidateResponse.retMessageSub : "";
                        // Logs empty strings for code and message when the JSON could not be
                        // parsed into a response.
                        RecordService.getInstance().recordEvent(4, "AuthDegrade", "verifyDegradeDevice", "fail", "retCodeSub", retCodeSub, "retMessageSub", retMessageSub);
                        // Z1043 is used only when parsing gave no object; a parsed response with a
                        // null sub code yields a null errCode.
                        String errCode = zimValidateResponse != null ? zimValidateResponse.retCodeSub : "Z1043";
                        returnResultAndFinish(errCode, responseData);
                    }
                } else {
                    RecordService.getInstance().recordEvent(4, "AuthDegrade", "verifyDegradeDevice", "responseNull");
                    // A missing response or missing "data" field returns Z1043 with no response
                    // data.
                    returnResultAndFinish("Z1043", null);
                }
            }

            @Override
            public void onError(String errorInfo, String detail, String retCodeSub) {
                hideLoading();
                RecordService.getInstance().recordEvent(4, "AuthDegrade", "verifyDegradeDevice", "error", "errCode", errorInfo, "errMsg", detail);
                // Every transport error maps to Z1012 with no response data, whatever codes the
                // callback received.
                returnResultAndFinish("Z1012", null);
            }
        });
    }

    private void exitByUser() {
        // User exits report Z1008 through the presenter and finish through the lifecycle helper,
        // so no result intent is set on this path.
        ToygerPresenter.getInstance().reportStatus("Z1008", "");
        ZimActivityLifeCircle.getInstance().finishActivity();
    }

    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets RESULT_OK even for failures, so the caller must read "errCode" to tell them apart;
     * "responseData" is added only when non-null.
     */
    private void returnResultAndFinish(String errCode, String responseData) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("errCode", errCode);
        if (responseData != null) {
            resultIntent.putExtra("responseData", responseData);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Does nothing when the overlay is missing from the layout.
     */
    private void showMessageBox(String title, String message, String confirm) {
        if (messageBoxOverlay != null) {
            messageBoxOverlay.setButtonType(false);
            messageBoxOverlay.setTitleText(title);
            messageBoxOverlay.setMessageText(message);
            messageBoxOverlay.setConfirmText(confirm);
            messageBoxOverlay.setCommAlertOverlayListener(new CommAlertOverlay.CommAlertOverlayListener() {
                @Override
                public void onConfirm() {
                    // INVISIBLE hides the box but keeps its space in the layout, and the overlay
                    // is reused for the next failure.
                    messageBoxOverlay.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onCancel() {
                }
            });
            messageBoxOverlay.setVisibility(View.VISIBLE);
        }
    }
}
