/*
 * Handles the buttons of the save-preset dialog. Save builds a Preset from the five equalizer
 * bars, turning each bar's progress back into a band level by adding the activity's minBandLevel,
 * and passes it to presetStore.addPreset. On success the preset button, the static presetName and
 * userPresetSelected are updated. An exception whose message starts with "UNIQUE" opens a second
 * dialog whose positive button runs PresetReplaceListener, which builds the same Preset and passes
 * it to updatePreset instead. Every button, Cancel included, ends by hiding the soft keyboard.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.equilizer.Preset;

class PresetSaveDialogListener implements DialogInterface.OnClickListener {
    final PresetSaveClickListener clickListener;
    final EditText nameInput;

    PresetSaveDialogListener(PresetSaveClickListener presetSaveClickListener, EditText editText) {
        this.clickListener = presetSaveClickListener;
        this.nameInput = editText;
    }

    /**
     * Runs only from the dialog opened after addPreset failed with a "UNIQUE" message; any button
     * other than the positive one returns without a change.
     */
    class PresetReplaceListener implements DialogInterface.OnClickListener {
        PresetReplaceListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton){

            switch (whichButton) {
                case DialogInterface.BUTTON_POSITIVE:
                    Preset user = new Preset();
                    user.setName(PresetSaveDialogListener.this.nameInput.getText().toString());
                    // Bar progress is stored offset by minBandLevel, so adding it back gives the
                    // band level: with minBandLevel -1500 and progress 1800, the saved band is
                    // 300.
                    user.setBand1(PresetSaveDialogListener.this.clickListener.activity.equalizerBar1.getProgress() + PresetSaveDialogListener.this.clickListener.activity.minBandLevel);
                    user.setBand2(PresetSaveDialogListener.this.clickListener.activity.equalizerBar2.getProgress() + PresetSaveDialogListener.this.clickListener.activity.minBandLevel);
                    user.setBand3(PresetSaveDialogListener.this.clickListener.activity.equalizerBar3.getProgress() + PresetSaveDialogListener.this.clickListener.activity.minBandLevel);
                    user.setBand4(PresetSaveDialogListener.this.clickListener.activity.equalizerBar4.getProgress() + PresetSaveDialogListener.this.clickListener.activity.minBandLevel);
                    user.setBand5(PresetSaveDialogListener.this.clickListener.activity.equalizerBar5.getProgress() + PresetSaveDialogListener.this.clickListener.activity.minBandLevel);
                    // Calls updatePreset with the typed name as the second argument instead of
                    // adding, since a preset under this name already made addPreset throw.
                    PresetSaveDialogListener.this.clickListener.activity.presetStore.updatePreset(user, PresetSaveDialogListener.this.nameInput.getText().toString());
                    PresetSaveDialogListener.this.clickListener.activity.presetButton.setText(PresetSaveDialogListener.this.nameInput.getText().toString());
                    VideoPlayerActivity.presetName = PresetSaveDialogListener.this.nameInput.getText().toString();
                    // False hides the save entry the next time showPresetList builds the popup.
                    PresetSaveDialogListener.this.clickListener.activity.userPresetSelected = false;
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Save is the positive button. Cancel only hides the keyboard below.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                // An empty name skips the save and falls through to the hint toast; a name of only
                // spaces is not treated as empty here.
                if (!this.nameInput.getText().toString().equals("")) {
                    Preset user = new Preset();
                    user.setName(this.nameInput.getText().toString());
                    user.setBand1(this.clickListener.activity.equalizerBar1.getProgress() + this.clickListener.activity.minBandLevel);
                    user.setBand2(this.clickListener.activity.equalizerBar2.getProgress() + this.clickListener.activity.minBandLevel);
                    user.setBand3(this.clickListener.activity.equalizerBar3.getProgress() + this.clickListener.activity.minBandLevel);
                    user.setBand4(this.clickListener.activity.equalizerBar4.getProgress() + this.clickListener.activity.minBandLevel);
                    user.setBand5(this.clickListener.activity.equalizerBar5.getProgress() + this.clickListener.activity.minBandLevel);
                    try {
                        // If addPreset throws, the label, presetName and keyboard steps below it
                        // are skipped.
                        this.clickListener.activity.presetStore.addPreset(user);
                        this.clickListener.activity.presetButton.setText(this.nameInput.getText().toString());
                        VideoPlayerActivity.presetName = this.nameInput.getText().toString();
                        this.clickListener.activity.userPresetSelected = false;
                        InputMethodManager imm = (InputMethodManager) this.clickListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
                        }
                        break;
                    } catch (Exception ex) {
                        // Only this message prefix opens the replace dialog; any other exception
                        // leaves the catch and reaches the hint toast after the if block.
                        if (ex.getMessage().startsWith("UNIQUE")) {
                            PresetReplaceListener listener = new PresetReplaceListener();
                            AlertDialog.Builder builder = new AlertDialog.Builder(this.clickListener.activity);
                            builder.setTitle(this.clickListener.activity.getString(R.string.change_replace));
                            builder.setPositiveButton(R.string.change_replace, listener);
                            builder.setNegativeButton(R.string.cancel, listener);
                            builder.setMessage(R.string.isHavePreset);
                            builder.create().show();
                            break;
                        }
                    }
                }
                // Reached for an empty name or an exception without the "UNIQUE" prefix; the
                // success path and the replace path both break before it.
                Toast.makeText(this.clickListener.activity, this.clickListener.activity.getString(R.string.hint_presetname), Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after every button, Cancel included; on success the keyboard was already hidden
        // once inside the try.
        InputMethodManager imm2 = (InputMethodManager) this.clickListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm2.isActive()) {
            imm2.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
        }
    }
}
