/*
 * Serves as the base activity that holds the music screens' shared UI work for an XMusicActivity.
 * It swaps fragments tagged "XMainFragment", asks for storage permission, and deletes selected
 * songs from disk and the media store. It toggles the main and search layouts and builds an
 * equalizer dialog that drives the controller's equalizer. onCreate must have run before the
 * equalizer dialog opens, since that dialog reads and writes saved settings through prefs. Each
 * helper takes the XMusicActivity whose views, selection lists and player it changes.
 */
package com.brilalor.musicplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.InfoDialog;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.font.FontHelper;
import com.brilalor.musicplayer.util.MediaUtils;
import com.brilalor.musicplayer.util.Prefs;
import com.brilalor.musicplayer.util.SlideAnimations;

import java.io.File;
import java.util.ArrayList;

public class MusicHostActivity extends AppCompatActivity {

    /**
     * Set in onCreate; the equalizer dialog reads the saved preset, bar positions and switch state
     * from it and writes them back.
     */
    Prefs prefs;

    // Keeps at most the 20 latest ids, dropping the oldest one.
    public static ArrayList<Long> addRecentId(ArrayList<Long> list, long id) {
        // An id already present is ignored and keeps its old place. With 20 ids held, adding a new
        // one removes index 0 first, so the size stays 20.
        if (!list.contains(id)) {
            if (list.size() > 19) {
                list.remove(0);
            }
            list.add(id);
        }
        return list;
    }

    /**
     * The tag is what restoreMainView and showSearchView look up, and adding to the back stack is
     * what makes their back stack count nonzero.
     */
    public void showFragment(int containerViewId, Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(containerViewId, fragment, "XMainFragment");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Only the first entry of the activity's permissions is checked, but the whole array is
     * requested, with request code 0. Below API 23 nothing happens.
     */
    public void requestStoragePermission(XMusicActivity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, context.permissions[0])
                    != PackageManager.PERMISSION_GRANTED) {
                // When a rationale should be shown, the request waits behind an indefinite
                // snackbar's Grant action; otherwise the system prompt appears at once.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, context.permissions[0])) {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Permission not granted", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Grant", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(MusicHostActivity.this, context.permissions,
                                    0);
                        }
                    });
                    snackbar.show();
                } else {
                    ActivityCompat.requestPermissions(this, context.permissions, 0);
                }
            }
        }
    }

    /**
     * The dialog is shown before its texts are set, and OK or Cancel both clear the selection and
     * restore the toolbar and title bar.
     */
    public void showDeleteDialog(XMusicActivity activity) {
        final XMusicActivity context = activity;
        final InfoDialog dialog = new InfoDialog(activity);
        dialog.show();
        dialog.setTitleText("Delete");
        dialog.setMessageText("Selected video/videos will delete from your device permanently.");
        dialog.setButtonListener(new InfoDialog.ButtonListener() {
            @Override
            public void onOkClick() {
                for (long audioId : context.selectedIds) {
                    // Playback is stopped before the file of the song now playing is removed.
                    if (context.player.currentSongId == audioId) {
                        context.stopPlayback();
                    }
                    try {
                        // If no media store row matches, getAudioFileUri returns null and
                        // uri.getPath() throws; the catch shows the message in a toast and the
                        // loop goes on to the next id.
                        Uri uri = getAudioFileUri(MusicHostActivity.this, audioId);
                        File file = new File(uri.getPath());
                        // The media store row is removed only when the file there was deleted.
                        if (file.exists() && file.delete()) {
                            getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Audio.Media._ID
                                            + "=" + audioId,
                                    null);
                        }
                    } catch (Exception e) {
                        Toast.makeText(MusicHostActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                context.selectedIds.clear();
                context.selectedItems.clear();
                context.selectionBar.setVisibility(View.GONE);
                context.toolbar.setVisibility(View.VISIBLE);
                context.titleBar.setVisibility(View.VISIBLE);
                // After OK the adapter is told songs were deleted, while Cancel only tells it the
                // selection was cleared.
                context.songAdapter.onSongsDeleted();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                context.selectedIds.clear();
                context.selectedItems.clear();
                context.selectionBar.setVisibility(View.GONE);
                context.toolbar.setVisibility(View.VISIBLE);
                context.titleBar.setVisibility(View.VISIBLE);
                context.songAdapter.onSelectionCleared();
                dialog.dismiss();
            }
        });

    }

    /**
     * Reverses showSearchView and brings back the main content and toolbar controls.
     */
    void restoreMainView(XMusicActivity context) {
        // With fragments on the back stack, the tagged main fragment view is shown again and the
        // search fragment view hidden. A missing fragment or view throws NullPointerException,
        // which is ignored.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment mainFragment = getSupportFragmentManager().findFragmentByTag("XMainFragment");
            try {
                if (mainFragment.getView() != null) {
                    mainFragment.getView().setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException ignored) {

            }
            Fragment searchFragment = getSupportFragmentManager().findFragmentByTag("XSearchMusic_Fragment");
            try {
                searchFragment.getView().setVisibility(View.GONE);
            } catch (NullPointerException ignored) {
            }

        } else {
            // The slide-down animation plays only when the back stack is empty.
            context.searchLayout.startAnimation(new SlideAnimations().loadSlideDown(context));
        }
        context.fragmentContainer.setVisibility(View.VISIBLE);
        context.searchLayout.setVisibility(View.GONE);
        context.titleBar.setVisibility(View.VISIBLE);
        context.menuButton.setVisibility(View.VISIBLE);
        context.searchButton.setVisibility(View.VISIBLE);
        context.backButton.setVisibility(View.GONE);
        context.toolbar.setVisibility(View.VISIBLE);
    }


    /**
     * Hides both tagged fragment views when the back stack is not empty, then swaps the fragment
     * container for the search layout and slides the search layout up on every call.
     */
    void showSearchView(XMusicActivity context) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment mainFragment = getSupportFragmentManager().findFragmentByTag("XMainFragment");
            try {
                mainFragment.getView().setVisibility(View.GONE);
            } catch (NullPointerException ignored) {

            }
            Fragment searchFragment = getSupportFragmentManager().findFragmentByTag("XSearchMusic_Fragment");
            try {
                searchFragment.getView().setVisibility(View.GONE);
            } catch (NullPointerException ignored) {

            }
        }
        context.fragmentContainer.setVisibility(View.GONE);
        context.searchLayout.setVisibility(View.VISIBLE);
        context.backButton.setVisibility(View.VISIBLE);
        context.searchButton.setVisibility(View.GONE);
        context.menuButton.setVisibility(View.GONE);
        context.titleBar.setVisibility(View.GONE);
        context.toolbar.setVisibility(View.GONE);
        context.searchLayout.startAnimation(new SlideAnimations().loadSlideUp(context));
    }

    /**
     * Bar progress maps to a band level as progress plus min_level. With a range of -1500 to 1500
     * a bar runs 0 to 3000, and its midpoint 1500 means level 0.
     */
    public void showEqualizerDialog(XMusicActivity context, final XMusicController controller) {

        final InfoDialog dialog = new InfoDialog(context);
        dialog.show();
        dialog.setTitleText("Equalizer");
        dialog.hideMessage();
        dialog.hideOkButton();
        dialog.hideCancelButton();
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.equalizer_dialog, null);
        final short number_of_preset = controller.equalizer.getNumberOfPresets();
        final short min_level = controller.equalizer.getBandLevelRange()[0];
        final short max_level = controller.equalizer.getBandLevelRange()[1];
        final SeekBar[] seekBars = new SeekBar[5];
        TextView[] freqs = new TextView[5];
        final Spinner spinner = dialogView.findViewById(R.id.spinner);
        Switch eq_switch = dialogView.findViewById(R.id.switch1);
        final ArrayList<String> preset_names = new ArrayList<>();
        final int preset = prefs.getInt(Prefs.preset, 0);
        final String positions = prefs.getString(Prefs.seekBarPositions, "");
        final boolean isEnabled = prefs.getBoolean(Prefs.equalizerSwitch, false);

        // The loops cover bands 0 to 4, matching the five bar and label ids in MediaUtils.
        for (short i = 0; i < 5; i++) {
            seekBars[i] = dialogView.findViewById(MediaUtils.seekBarIds[i]);
            seekBars[i].setMax(max_level - min_level);
            freqs[i] = dialogView.findViewById(MediaUtils.levelIds[i]);
            // The equalizer gives centre frequencies in milliHertz, so dividing by 1000 shows Hz.
            freqs[i].setText((controller.equalizer.getCenterFreq(i) / 1000) + "Hz");
            // This midpoint is set before the listener exists, so it does not change the
            // equalizer.
            seekBars[i].setProgress((max_level - min_level) / 2);
            final short j = i;
            seekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This also fires for progress set by code, so restoring saved positions or
                    // applying a preset writes those levels to the equalizer as well.
                    controller.equalizer.setBandLevel(j, (short) (progress + min_level));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        // Position 0 is "Custom", so spinner position n stands for equalizer preset n - 1.
        preset_names.add("Custom");
        for (short i = 0; i < number_of_preset; i++)
            preset_names.add(controller.equalizer.getPresetName(i));


        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, preset_names);
        spinner.setAdapter(adapter);

        // A saved preset position disables the bars; otherwise the saved custom positions are
        // restored.
        if (preset != 0) {
            for (int i = 0; i < 5; i++)
                seekBars[i].setEnabled(false);
            spinner.setSelection(preset);
        } else {
            if (positions != null && !positions.isEmpty()) {
                // The saved string holds five numbers, each followed by a space, such as "1500
                // 1800 1500 1200 1500 ". Split drops the trailing empty part, which leaves five
                // values.
                String[] p = positions.split(" ");
                for (short i = 0; i < 5; i++)
                    seekBars[i].setProgress(Integer.parseInt(p[i]));
            }
        }


        if (isEnabled) {
            // The switch listener is attached only after this, so restoring the checked state does
            // not call setEnabled or rewrite the preference.
            eq_switch.setChecked(true);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                if (position != 0) {
                    // The preset's levels are read back and turned into progress so the disabled
                    // bars show the preset curve.
                    controller.equalizer.usePreset((short) (position - 1));
                    short min = controller.equalizer.getBandLevelRange()[0];
                    for (short j = 0; j < 5; j++) {
                        seekBars[j].setProgress(controller.equalizer.getBandLevel(j) - min);
                        seekBars[j].setEnabled(false);
                    }
                } else {
                    for (short j = 0; j < 5; j++)
                        seekBars[j].setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        eq_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // An equalizer that is already on returns early without saving the preference
                    // again.
                    if (controller.equalizer.getEnabled())
                        return;
                    else {
                        controller.equalizer.setEnabled(true);
                        prefs.putBoolean(Prefs.equalizerSwitch, true);
                    }
                } else {
                    controller.equalizer.setEnabled(false);
                    prefs.putBoolean(Prefs.equalizerSwitch, false);
                }
            }
        });
        Button done = dialogView.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch state is saved as soon as it changes, but bar positions are saved
                // only here and only under Custom. The spinner position is saved either way.
                if (spinner.getSelectedItemPosition() == 0) {
                    String pos = "";
                    for (int k = 0; k < 5; k++) {
                        pos += seekBars[k].getProgress() + " ";
                    }
                    prefs.putString(Prefs.seekBarPositions, pos);
                }
                prefs.putInt(Prefs.preset, spinner.getSelectedItemPosition());
                dialog.dismiss();
            }
        });

        // The inflated layout is attached after the dialog is already showing.
        dialog.setCustomView(dialogView);

    }

    /**
     * Builds a file uri from the media store _data path for the given id. It returns null when
     * the query gives no cursor or no row.
     */
    public Uri getAudioFileUri(Context context, long id) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] selectionArgs = new String[1];
        selectionArgs[0] = ("" + id);
        // The id is passed as a bound argument to "_id=?", and only the _data path column is read.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, "_id=?", selectionArgs, null);
        try {
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToPosition(0);
                return Uri.parse("file:///" + cursor.getString(cursor.getColumnIndex("_data")));
            }
        } finally {
            // The finally block closes the cursor on the return path as well as when nothing is
            // found.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FontHelper.installFontFactory(this);
        super.onCreate(savedInstanceState);
        // This must happen here, before any dialog call, because showEqualizerDialog uses prefs
        // without a null check.
        prefs = Prefs.getInstance(this);
    }

}
