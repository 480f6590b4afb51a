/*
 * Opens the dialog that saves the current equalizer bands under a typed name. A click first closes
 * the activity's preset popup if it is showing, then shows an AlertDialog around a new EditText,
 * with Save and Cancel both sent to one PresetSaveDialogListener.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class PresetSaveClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    PresetSaveClickListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.presetPopup != null && this.activity.presetPopup.isShowing()) {
            this.activity.presetPopup.dismiss();
        }
        EditText nameInput = new EditText(this.activity);
        // The listener gets this object and the same EditText, so it can reach the activity's bars
        // and store and read the typed name when a button is pressed.
        PresetSaveDialogListener listener = new PresetSaveDialogListener(this, nameInput);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getString(R.string.save_user));
        builder.setPositiveButton(R.string.save_data, listener);
        builder.setNegativeButton(R.string.cancel, listener);
        builder.setView(nameInput);
        builder.create().show();
        // Focus is requested after show() so the forced keyboard opens on the name field.
        nameInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameInput, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
