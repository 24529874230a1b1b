/*
 * A plain dialog styled with R.style.dialog whose only content is the dialog_loading layout; it
 * holds no state or logic.
 */
package com.yz.yazhai.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.yz.share.R;

public class LoadDialog extends Dialog {
    public LoadDialog(Context context) {
        super(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        setContentView(view);
    }

}
