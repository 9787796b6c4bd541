// Stand-in for SweetAlertDialog (com.ontbee.legacyforks.cn.pedant.SweetAlert), a plain AlertDialog.
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Confirm (positive) always shows, cancel (negative) with a cancel text or listener. A button
 * without a listener closes the dialog; with one, only the listener runs.
 */
public class SweetAlertDialog extends AlertDialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    private String confirmText = "OK";
    private String cancelText;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    /**
     * The alert type is ignored, so no icon or styling follows from it, unlike SweetAlertDialog,
     * which draws one per type.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context);
    }

    public SweetAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setButton(BUTTON_POSITIVE, confirmText, (OnClickListener) null);
        if (cancelText != null || cancelListener != null) {
            setButton(BUTTON_NEGATIVE, cancelText == null ? "Cancel" : cancelText,
                    (OnClickListener) null);
        }
        super.onCreate(savedInstanceState);
        // Replaces AlertDialog's handler, which would always dismiss.
        wire(BUTTON_POSITIVE, confirmListener);
        wire(BUTTON_NEGATIVE, cancelListener);
    }

    private void wire(int which, final OnSweetClickListener listener) {
        getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClick(SweetAlertDialog.this);
                }
            }
        });
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}
