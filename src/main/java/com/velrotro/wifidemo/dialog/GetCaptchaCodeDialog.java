/*
 * Shows an image captcha in an untitled, non-cancelable dialog and reports user actions to a
 * DialogOnClickListener. The caller loads the image with setImageURL, receives the trimmed typed
 * code through onConfirmClick and receives a request for a new image through onChangeClick.
 * showErrorTips and hideErrorTips toggle the error line, and show hides it again on every showing.
 */
package com.velrotro.wifidemo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrotro.wifidemo.R;

/**
 * 输入图片验证码
 *
 */
public class GetCaptchaCodeDialog extends Dialog implements
        android.view.View.OnClickListener {

    private Button btnConfirm;
    private Button btnChangeImageCode;
    private WebView wvImage;
    private EditText etImageCode;
    private ImageView ivCancel;
    private TextView tvError;
    private DialogOnClickListener mDialogOnClickListener;

    public GetCaptchaCodeDialog(Context context) {
        super(context);
        // Must come before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_captcha_code);
        // Back presses and outside touches do not close it; only the cancel icon or code can.
        setCancelable(false);
        initView();
        initEvent();
    }

    private void initView() {
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnChangeImageCode = (Button) findViewById(R.id.btnChangeImageCode);
        wvImage = (WebView) findViewById(R.id.wvImage);
        etImageCode = (EditText) findViewById(R.id.etImageCode);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        tvError = (TextView) findViewById(R.id.tvError);

        // The captcha page in the WebView shows with no scroll bars.
        wvImage.setHorizontalScrollBarEnabled(false);
        wvImage.setVerticalScrollBarEnabled(false);
    }

    private void initEvent() {
        btnConfirm.setOnClickListener(this);
        btnChangeImageCode.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    public void setDialogOnClickListener(DialogOnClickListener mDialogOnClickListener) {
        this.mDialogOnClickListener = mDialogOnClickListener;
    }

    @Override
    public void show() {
        super.show();
        // Each showing starts without the error line left over from a previous wrong code.
        hideErrorTips();
    }

    public void setImageURL(String URL) {
        wvImage.loadUrl(URL);
    }

    public void showErrorTips() {
        tvError.setVisibility(View.VISIBLE);
    }

    public void hideErrorTips() {
        // INVISIBLE keeps the error line's space, so the layout does not shift when the line
        // appears.
        tvError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                // With no listener set, confirm and change clicks do nothing.
                if (mDialogOnClickListener != null) {
                    String code = etImageCode.getText().toString().trim();
                    mDialogOnClickListener.onConfirmClick(code);
                }
                break;
            case R.id.btnChangeImageCode:
                if (mDialogOnClickListener != null) {
                    mDialogOnClickListener.onChangeClick();
                }
                break;
            case R.id.ivCancel:
                // cancel fires any OnCancelListener before dismissing.
                cancel();
                break;
            default:
                break;
        }
    }

    public interface DialogOnClickListener {
        void onConfirmClick(String code);

        void onChangeClick();
    }


}
