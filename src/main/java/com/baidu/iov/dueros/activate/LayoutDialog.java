/*
 * Inflates the given layout once, in the constructor and with no parent view, and makes it the
 * dialog's content. It keeps that view so callers can find child views through getContentView.
 */
package com.baidu.iov.dueros.activate;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog that shows one layout.
 */
public class LayoutDialog extends Dialog {
    private final View contentView;

    public LayoutDialog(Context context, int layoutId) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
    }

    public View getContentView() {
        return contentView;
    }
}
