/*
 * Shows a fixed, untitled dialog for a failed update step whose two buttons both dismiss it first.
 * One button asks AppUpdaterUtils to check the version again and the other ends the activity.
 * Callers fill in the message with SetContent after constructing it.
 */
package com.dallalia.project.appupdater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dallalia.project.R;

/**
 * Update error dialog. Recheck closes it and checks again; exit closes it and finishes the
 * activity, so context must be that activity.
 */
public class CheckErrorDialog extends Dialog {

    protected Context _context;

    public CheckErrorDialog(Context context) {
        super(context);
        _context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_dialog_check_error);
        // Back presses and outside taps do nothing, so one of the two buttons is the only way to
        // close the dialog.
        setCancelable(false);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppUpdaterUtils.CallUpdaterCheckVersion();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((Activity) _context).finish();
            }
        });
    }

    /**
     * The message view exists because the constructor has already set the content view.
     */
    public void SetContent(String content) {
        ((TextView) findViewById(R.id.tv_msg)).setText(content);
    }
}
