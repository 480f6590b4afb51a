/*
 * Plays videos through a MediaPlayer drawn on an EQSurfaceView and driven by a
 * VideoControllerView, taking either a list and index from the "video_info" bundle or a single URI
 * from the intent's data. onCreate binds views and reads the intent, the surface callback starts
 * playback, and onPrepared picks the screen orientation from the video's shape, starts playing,
 * may offer to resume and reapplies audio effects. An equalizer panel drives Equalizer, BassBoost,
 * Virtualizer and PresetReverb on the player's audio session; bandLevels holds absolute band
 * levels, while the seekbars and chart hold the same values minus minBandLevel. Effect state is
 * written to PrefsHelper by saveSettings and read back in loadEqualizerState. The next, previous
 * and replay methods save the current position under the video's id, change the static
 * currentIndex and reload through loadCurrentVideo and startPlayback.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.AppUtils;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.EffectInfo;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.EQSurfaceView;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.PrefsHelper;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.VideoControllerView;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.VideoGestureListener;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.equilizer.CustomeSeekbar;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.equilizer.Preset;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.equilizer.PresetAdapter;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.equilizer.PresetStore;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.ImageModel;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.smoothchart.SmoothLineChartEquallySpaced;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VideoPlayerActivity extends BaseActivity
        implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.PlayerControl,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {

    /**
     * Label of the last applied or saved preset; static, so it outlives this instance, and
     * PresetSaveDialogListener writes it too.
     */
    public static String presetName;
    /**
     * Position in videoList of the playing video, static and shared. playNextOrLoop sets it to -1
     * for one step so that its next call wraps to index 0.
     */
    public static int currentIndex;
    /**
     * True from showEqualizerPanel until the panel is closed; onBackPressed uses it to choose
     * between closing the panel and leaving the player.
     */
    public static boolean panelVisible = false;
    /**
     * Static on/off state of the effects toggle, set together with effectsEnabled and the
     * effectOnVideo preference.
     */
    public static boolean effectsOn = false;
    /**
     * The inflated panel layout, replaced on every showEqualizerPanel call; static so the static
     * hideEqualizerPanel can reach it.
     */
    public static RelativeLayout equalizerPanel = null;
    public static LinearLayout equalizerContainer = null;
    PopupWindow presetPopup;
    /**
     * Reverb preset number, also used as the index into the preset_valune string array;
     * updatePresetLabel handles 0 to 6.
     */
    private short reverbPreset;
    VideoControllerView playerControls;
    /**
     * Set by onCompletion and cleared by onPrepared and start(); reported through isCompleted.
     */
    private boolean playbackCompleted;
    private View loadingView;
    MediaPlayer mediaPlayer;
    private int videoHeight;
    public String videoPath;
    EQSurfaceView videoSurface;
    private String videoTitle;
    private Uri videoUri;
    private int videoWidth;
    Button reverbButton;
    private BassBoost bassBoost;
    private short virtualizerStrength;
    private Virtualizer virtualizer;
    private short bassStrength;
    Button presetButton;
    CustomeSeekbar equalizerBar1;
    CustomeSeekbar equalizerBar2;
    CustomeSeekbar equalizerBar3;
    CustomeSeekbar equalizerBar4;
    CustomeSeekbar equalizerBar5;
    /**
     * Band level range read from a temporary Equalizer in loadEqualizerState; maxBandLevel still
     * at 0 means that read has not happened yet, which restoreEqualizerSettings checks.
     */
    private short maxBandLevel;
    short minBandLevel;
    /**
     * Absolute level of each of the five bands, clamped by setBandLevel into
     * minBandLevel..maxBandLevel; allocated in readIntentExtras and saved per index under
     * eqValueVideo.
     */
    private int[] bandLevels;
    private Equalizer equalizer;
    SeekBar volumeBar;
    ListView presetList;
    private TextView saveUserButton;
    /**
     * True while the bands are hand-set and the label reads "User"; decides whether the preset
     * popup shows its save entry.
     */
    boolean userPresetSelected;
    int maxVolume;
    private HeadsetReceiver headsetReceiver;
    PrefsHelper settings;
    Bundle videoInfoBundle;
    PresetStore presetStore;
    SmoothLineChartEquallySpaced eqChart;
    RelativeLayout helperLayout;
    AlertDialog trackDialog;
    private View videoContainer;
    private PresetReverb presetReverb;
    private List<Preset> presets;

    /**
     * Rebuilt on each showAudioTrackDialog; entry i holds the MediaPlayer track index behind
     * dialog row i.
     */
    ArrayList<EffectInfo> audioTracks = new ArrayList<>();
    /**
     * 0 until startPlayback or loadEqualizerState reads the player's session; every effect object
     * is built on this id.
     */
    private int audioSessionId = 0;
    public int volumeLevel = 15;
    private int loudnessGain = 50;
    /**
     * Scale mode passed to EQSurfaceView.setVideoSize; changed by setScaleText and reused in
     * onConfigurationChanged.
     */
    private String aspectMode = "Fit Screen";
    public ArrayList<ImageModel> videoList = new ArrayList<>();

    /**
     * True while a preset's levels are pushed into the seekbars, so the band listeners keep the
     * preset label instead of switching to "User".
     */
    boolean applyingPreset = false;
    private ImageView effectButton = null;
    public boolean landscape = false;
    boolean effectsEnabled = false;
    /**
     * Chart values, written by updateEqualizerChart and the band listeners as each band's level
     * minus minBandLevel.
     */
    float[] chartData = new float[5];

    /**
     * Registers this activity as the surface callback, which is what starts playback in
     * surfaceCreated. A tap on the video restarts the controller's hide timer, or, while the
     * controls are locked, shows freezeIcon and hides it again 5000 ms later.
     */
    private void setupVideoTapListener() {
        videoSurface.getHolder().addCallback(this);
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!playerControls.isLocked())
                    playerControls.resetHideTimer();
                else {
                    playerControls.freezeIcon.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playerControls.freezeIcon.setVisibility(View.INVISIBLE);
                        }
                    }, 5000);
                }
            }
        });
    }

    /**
     * Must run before readIntentExtras, which can hand videoSurface to the controller builder.
     */
    private void bindVideoViews() {
        equalizerContainer = (LinearLayout) findViewById(R.id.llsound_effect_);
        videoSurface = (EQSurfaceView) findViewById(R.id.eqsurfacevideo);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);

    }

    /**
     * Greys out the panel controls; used whenever effects are off, together with showing
     * helperLayout over the panel.
     */
    private void disableEqualizerControls() {
        volumeBar.setEnabled(false);
        equalizerBar1.setEnabled(false);
        equalizerBar2.setEnabled(false);
        equalizerBar3.setEnabled(false);
        equalizerBar4.setEnabled(false);
        equalizerBar5.setEnabled(false);
        reverbButton.setEnabled(false);
        presetButton.setEnabled(false);
    }
    private void enableEqualizerControls() {
        volumeBar.setEnabled(true);
        equalizerBar1.setEnabled(true);
        equalizerBar2.setEnabled(true);
        equalizerBar3.setEnabled(true);
        equalizerBar4.setEnabled(true);
        equalizerBar5.setEnabled(true);
        reverbButton.setEnabled(true);
        presetButton.setEnabled(true);
    }
    /**
     * Wires the effect toggle, preset button and reverb button of the current panel;
     * showEqualizerPanel calls it after each inflation, since the buttons are new views each time.
     */
    private void setupEffectToggle() {
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning off stores false, shows helperLayout, resets the volume bar to
                // volumeLevel and disables the controls; the setEffectsEnabled(false) call at the
                // end then releases every effect object.
                if (VideoPlayerActivity.effectsOn) {
                    VideoPlayerActivity.effectsOn = false;
                    effectsEnabled = false;
                    settings.putBoolean(PrefsHelper.effectOnVideo, false);
                    effectButton.setImageResource(R.drawable.ic_eq_off);
                    playerControls.rotateEnabled = false;
                    if (playerControls.equalizerButton != null)
                        playerControls.equalizerButton.setImageResource(R.drawable.soundenable);
                    helperLayout.setVisibility(View.VISIBLE);
                    volumeBar.setProgress(volumeLevel);
                    disableEqualizerControls();
                }
                else {
                    helperLayout.setVisibility(View.GONE);
                    effectButton.setImageResource(R.drawable.ic_eq_on);
                    effectsEnabled = true;
                    settings.putBoolean(PrefsHelper.effectOnVideo, true);
                    playerControls.rotateEnabled = true;
                    VideoPlayerActivity.effectsOn = true;
                    // The preference was set true just above, so loadEqualizerState reads it back
                    // and rebuilds the effects before the chart, seekbars and reverb label
                    // refresh; the later setEffectsEnabled(true) then only reapplies the stored
                    // values.
                    loadEqualizerState();
                    updateEqualizerChart();
                    enableEqualizerControls();
                    syncBandSeekbars();

                    updatePresetLabel();
                    ImageButton eqButton = playerControls.equalizerButton;
                    // If a preset was being applied, the label falls back to "User" and the save
                    // entry is enabled.
                    if (applyingPreset) {
                        presetButton.setText(R.string.user);
                        presetName = getResources().getString(R.string.user);
                        userPresetSelected = true;
                    }
                    saveSettings();
                }
                setEffectsEnabled(effectsEnabled);
            }
        });

        presetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPresetList replaces presetPopup with a new window that is not yet showing,
                // so this check leads to showAsDropDown under the button.
                showPresetList();

                if (presetPopup.isShowing())
                    presetPopup.dismiss();
                else
                    presetPopup.showAsDropDown(v, 0, 0);
                saveSettings();
            }
        });

        reverbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show() returns at once, so saveSettings below runs before any reverb is picked;
                // a picked reverb is stored by a later saveSettings call.
                String[] presetNames = getResources().getStringArray(R.array.preset_valune);

                final AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
                builder.setTitle(R.string.reverb);
                builder.setItems(presetNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // the list position is the reverb preset number
                        switch (id) {
                            case 0:
                                setReverbPreset((short) 0);
                                break;
                            case 1:
                                setReverbPreset((short) 1);
                                break;
                            case 2:
                                setReverbPreset((short) 2);
                                break;
                            case 3:
                                setReverbPreset((short) 3);
                                break;
                            case 4:
                                setReverbPreset((short) 4);
                                break;
                            case 5:
                                setReverbPreset((short) 5);
                                break;
                            case 6:
                                setReverbPreset((short) 6);
                                break;
                            default:
                                break;
                        }
                        // The label follows the picked row even for rows past 6, which change no
                        // preset.
                        reverbButton.setText(presetNames[id]);
                    }
                });
                builder.create().show();
                saveSettings();
            }
        });
    }

    /**
     * Static so other classes can close the panel. The resize and hide are posted to run after
     * pending layout, while invalidate and removeAllViews run at once, so the children are gone
     * before the posted resize runs.
     */
    public static void hideEqualizerPanel() {
        if (equalizerContainer != null) {
            equalizerContainer.post(new Runnable() {
                public void run() {
                    equalizerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    equalizerContainer.setVisibility(View.GONE);
                }
            });
            equalizerContainer.invalidate();
            equalizerContainer.removeAllViews();
        }
        if (equalizerPanel != null) {
            equalizerPanel.setVisibility(View.GONE);
            panelVisible = false;
        }
    }

    /**
     * Same posted shrink-and-hide as hideEqualizerPanel, but it keeps the panel's child views and
     * leaves panelVisible untouched.
     */
    private void hideEqualizerContainer() {
        equalizerContainer.post(new Runnable() {
            public void run() {
                equalizerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                equalizerContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Chooses the playback source. With a "video_info" bundle it takes the serialized list and
     * index, records the path and name as last played and builds videoUri with
     * AppUtils.getFileUri, leaving playerControls for startPlayback to build. Without the bundle
     * it plays the intent's data URI, keeps its string form in videoPath and builds the controller
     * here, titled with getDisplayName.
     */
    private void readIntentExtras() {
        // Allocated here, before any loadEqualizerState or setBandLevel call indexes it.
        bandLevels = new int[5];
        videoInfoBundle = getIntent().getBundleExtra("video_info");

        if (videoInfoBundle != null) {
            this.videoList = (ArrayList) this.videoInfoBundle.getSerializable("raw_video_list");
            VideoPlayerActivity.currentIndex = this.videoInfoBundle.getInt("video_index");
            this.videoPath = this.videoList.get(currentIndex).getPath();
            this.videoTitle = this.videoList.get(currentIndex).getName();
            // For a null or empty path videoUri stays null, and shareVideo then does nothing.
            if (this.videoPath != null && !videoPath.equals("")) {
                this.settings.putString(PrefsHelper.lastPlayedTrack, this.videoPath);
                this.settings.putString(PrefsHelper.lastPlayedVideoName, this.videoList.get(currentIndex).getName());
                videoUri = AppUtils.getFileUri(this,new File(this.videoPath));

            }

        } else {
            this.videoUri = getIntent().getData();
            this.videoPath = this.videoUri.toString();
            if (this.playerControls == null) {
                VideoControllerView.Builder builder = new VideoControllerView.Builder(this, this);
                builder.setTitle(getDisplayName(this.videoUri));
                builder.setSurfaceView(this.videoSurface);
                builder.setVolumeSwipe(true);
                builder.setSeekSwipe(true);
                this.playerControls = builder.build((FrameLayout) findViewById(R.id.flSurfaceContainer));
            }
        }
    }

    /**
     * Looks up every panel control inside the newly inflated equalizerPanel;
     * restoreEqualizerSettings and setupEffectToggle use these fields, so this must run first. The
     * back icon closes the panel through the static hideEqualizerPanel.
     */
    private void bindEqualizerPanelViews() {
        helperLayout = (RelativeLayout) equalizerPanel.findViewById(R.id.visibleHelper);
        reverbButton = (Button) equalizerPanel.findViewById(R.id.presetreverb);
        presetButton = (Button) equalizerPanel.findViewById(R.id.preset);
        equalizerBar1 = (CustomeSeekbar) equalizerPanel.findViewById(R.id.bar1);
        equalizerBar2 = (CustomeSeekbar) equalizerPanel.findViewById(R.id.bar2);
        equalizerBar3 = (CustomeSeekbar) equalizerPanel.findViewById(R.id.bar3);
        equalizerBar4 = (CustomeSeekbar) equalizerPanel.findViewById(R.id.bar4);
        equalizerBar5 = (CustomeSeekbar) equalizerPanel.findViewById(R.id.bar5);
        effectButton = (ImageView) equalizerPanel.findViewById(R.id.iveffectbutton);
        volumeBar = (SeekBar) equalizerPanel.findViewById(R.id.barVulume);
        eqChart = (SmoothLineChartEquallySpaced) equalizerPanel.findViewById(R.id.smoothChartES);
        equalizerPanel.findViewById(R.id.ivIconBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VideoPlayerActivity.hideEqualizerPanel();
            }
        });
    }

    /**
     * Reads effect state without keeping the Equalizer it reads from. It opens one on the player's
     * session only for getBandLevelRange and the device's default band levels, lets stored values
     * under eqValueVideo+i override those defaults, loads the stored strengths, volume and on/off
     * flag, and releases it. For a range of [-1500, 1500], minBandLevel becomes -1500 and
     * maxBandLevel 1500. mediaPlayer must be non-null, since the session read sits outside the
     * try.
     */
    private void loadEqualizerState() {
        this.audioSessionId = this.mediaPlayer.getAudioSessionId();
        try {
            equalizer = new Equalizer(0, this.audioSessionId);

            minBandLevel = this.equalizer.getBandLevelRange()[0];
            maxBandLevel = this.equalizer.getBandLevelRange()[1];
            for (int i = 0; i < 5; i++) {
                bandLevels[i] = this.settings.getInt(PrefsHelper.eqValueVideo + i, this.equalizer.getBandLevel((short) i));
                chartData[i] = bandLevels[i];
            }

            effectsEnabled = this.settings.getBoolean(PrefsHelper.effectOnVideo, false);
            bassStrength = (short) this.settings.getInt(PrefsHelper.bassLevelVideo, 500);
            virtualizerStrength = (short) this.settings.getInt(PrefsHelper.virtualizerLevelVideo, 500);
            reverbPreset = (short) this.settings.getInt(PrefsHelper.reverbValueVideo, 0);
            this.loudnessGain = this.settings.getInt(PrefsHelper.volPanVideo, 50);
            this.volumeLevel = this.settings.getInt(PrefsHelper.volLevVideo, 15);
            // Released and nulled so setEffectsEnabled(true), which only creates an Equalizer when
            // the field is null, builds a fresh enabled one.
            equalizer.release();
            equalizer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Disabling first releases effect objects tied to an earlier session, so the enabling call
        // that follows creates them on the current audioSessionId; enabling runs only when the
        // stored flag is on, and anything it throws is logged.
        setEffectsEnabled(false);
        if (effectsEnabled) {
            try {
                setEffectsEnabled(true);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Applies stored state to a freshly bound panel: shows the container, loads effect state if it
     * was never loaded, caps the saved volume at the stream maximum, sets the on/off UI from
     * effectOnVideo, then refreshes the chart, seekbars and reverb label.
     */
    private void restoreEqualizerSettings(int showLoading) {
        showEqualizerLoading();
        if (this.maxBandLevel == (short) 0) {
            loadEqualizerState();
        }
        // The volume bar is scaled to the music stream's maximum.
        this.maxVolume = playerControls.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume under volumeSuffix defaults to 0. With maxVolume 15, a stored 20 becomes 15
        // and the bar goes to its max; a stored 15 takes the equal branch with the same result.
        this.volumeLevel = this.settings.getInt(PrefsHelper.volumeSuffix, 0);
        if (this.volumeLevel <= 0) {
            volumeBar.setProgress(0);
        }
        if (this.volumeLevel > this.maxVolume) {
            this.volumeLevel = this.maxVolume;
            volumeBar.setProgress(volumeBar.getMax());
        }
        if (this.volumeLevel == this.maxVolume) {
            this.volumeLevel = this.maxVolume;
            volumeBar.setProgress(volumeBar.getMax());
        }
        if (this.settings.getBoolean(PrefsHelper.effectOnVideo, false)) {
            showEqualizerLoading();
            // effectName holds the label saved by saveSettings, and the "User" string when none is
            // stored.
            presetButton.setText(this.settings.getString(PrefsHelper.effectName, getString(R.string.user)));
            effectsEnabled = true;
            this.settings.putBoolean(PrefsHelper.effectOnVideo, true);

            loadEqualizerState();
            helperLayout.setVisibility(View.GONE);
            effectButton.setImageResource(R.drawable.ic_eq_on);
            effectsOn = true;
            enableEqualizerControls();

        } else {
            // This posted hide is followed by the show that showEqualizerPanel posts at its end,
            // so the panel still appears, covered by helperLayout with its controls disabled.
            hideEqualizerContainer();
            effectsOn = false;
            helperLayout.setVisibility(View.VISIBLE);
            effectsEnabled = false;
            this.settings.putBoolean(PrefsHelper.effectOnVideo, false);
            playerControls.equalizerButton.setImageResource(R.drawable.soundenable);
            effectButton.setImageResource(R.drawable.ic_eq_off);
            disableEqualizerControls();
        }
        updateEqualizerChart();
        syncBandSeekbars();
        updatePresetLabel();
    }

    /**
     * Seekbars run from 0 to maxBandLevel - minBandLevel and hold level - minBandLevel: with a
     * range of [-1500, 1500] the max is 3000 and a level of 300 shows as 1800. The volume bar is
     * scaled to maxVolume and set from volumeSuffix.
     */
    private void syncBandSeekbars() {
        int levelRange = maxBandLevel - minBandLevel;
        equalizerBar1.setMax(levelRange);
        equalizerBar2.setMax(levelRange);
        equalizerBar3.setMax(levelRange);
        equalizerBar4.setMax(levelRange);
        equalizerBar5.setMax(levelRange);
        equalizerBar1.setProgress(bandLevels[0] - minBandLevel);
        equalizerBar2.setProgress(bandLevels[1] - minBandLevel);
        equalizerBar3.setProgress(bandLevels[2] - minBandLevel);
        equalizerBar4.setProgress(bandLevels[3] - minBandLevel);
        equalizerBar5.setProgress(bandLevels[4] - minBandLevel);

        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(settings.getInt(PrefsHelper.volumeSuffix, 0));
    }

    /**
     * Marks the video as played under isPlayPrefix plus its id, refreshes path, title and URI from
     * videoList and restarts the player; currentIndex must already be a valid index.
     */
    private void loadCurrentVideo() {
        String index = videoList.get(currentIndex).getId()+"";
        settings.putBoolean(PrefsHelper.isPlayPrefix + index, true);
        videoPath = videoList.get(currentIndex).getPath();
        videoTitle = videoList.get(currentIndex).getName();
        videoUri = AppUtils.getFileUri(VideoPlayerActivity.this,new File(videoPath));
        playerControls.setVideoTitle(videoTitle);
        startPlayback();
    }

    /**
     * Nulling the field lets other methods skip a released player through their null checks.
     */
    private void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Builds a new player for videoPath. The old one is released first, the controller is built on
     * first use or has its progress reset, and the loading view shows until onPrepared hides it.
     * prepare() is synchronous, so the source is opened and prepared on the calling thread before
     * this returns.
     */
    private void startPlayback() {
        releasePlayer();
        // Keeps the display awake during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        if (playerControls == null) {
            VideoControllerView.Builder builder = new VideoControllerView.Builder(this, this);
            builder.setTitle(videoTitle);
            builder.setSurfaceView(videoSurface);
            builder.setVolumeSwipe(true);
            builder.setSeekSwipe(true);
            playerControls = builder.build((FrameLayout) findViewById(R.id.flSurfaceContainer));
        } else {
            playerControls.resetProgress();

        }

        loadingView.setVisibility(View.VISIBLE);

        try {
            // videoPath is a plain file path on the bundle route and the data URI's string on the
            // intent route; both go through Uri.parse here.
            this.mediaPlayer.setDataSource(this, Uri.parse(this.videoPath));
            this.mediaPlayer.prepare();
            this.mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            this.mediaPlayer.setDisplay(videoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        }
        try {
            this.mediaPlayer.setDisplay(videoSurface.getHolder());
            // Recorded so effects created later attach to this player's audio.
            this.audioSessionId = this.mediaPlayer.getAudioSessionId();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Shows the stored reverb preset's name on the reverb button; values outside 0..6 leave the
     * text as it was.
     */
    private void updatePresetLabel() {
        String[] presetNames = getResources().getStringArray(R.array.preset_valune);
        switch (reverbPreset) {
            case (short) 0:
                reverbButton.setText(presetNames[0]);
                break;
            case (short) 1:
                reverbButton.setText(presetNames[1]);
                break;
            case (short) 2:
                reverbButton.setText(presetNames[2]);
                break;
            case (short) 3:
                reverbButton.setText(presetNames[3]);
                break;
            case (short) 4:
                reverbButton.setText(presetNames[4]);
                break;
            case (short) 5:
                reverbButton.setText(presetNames[5]);
                break;
            case (short) 6:
                reverbButton.setText(presetNames[6]);
                break;
        }
    }

    /**
     * Gives the chart the same offset values the seekbars hold, with its ceiling at the full level
     * range, then redraws it.
     */
    private void updateEqualizerChart() {
        int levelRange = maxBandLevel - minBandLevel;
        chartData[0] = bandLevels[0] - minBandLevel;
        chartData[1] = bandLevels[1] - minBandLevel;
        chartData[2] = bandLevels[2] - minBandLevel;
        chartData[3] = bandLevels[3] - minBandLevel;
        chartData[4] = bandLevels[4] - minBandLevel;
        eqChart.setMaxValue(levelRange);
        eqChart.setData(chartData);
        eqChart.invalidate();
    }

    /**
     * Posted so the resize runs on the container's UI thread after pending
     * layout.
     */
    private void showEqualizerLoading() {
        // Grows the container to fill its parent and shows it; hideEqualizerContainer and
        // hideEqualizerPanel post the reverse.
        equalizerContainer.post(new Runnable() {
            public void run() {
                equalizerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                equalizerContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Stores the new scale mode, resizes the surface to the screen with it and brings the
     * controller up.
     */
    @Override
    public void setScaleText(String text) {
        this.aspectMode = text;
        videoSurface.setVideoSize(VideoGestureListener.getScreenWidth(this), VideoGestureListener.getScreenHeight(this),
                videoWidth, videoHeight, aspectMode);
        playerControls.showController();
    }

    @Override
    public void seekTo(int position) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(position);
        }
    }

    /**
     * Stores the whole effect state: the on/off flag as already stored, the five band levels,
     * bass, virtualizer, reverb, the gain and the current music-stream volume. If reading the
     * stream volume throws, as when playerControls is null, volumeLevel is saved instead. The
     * preset label is the button text when it is not blank and the "User" string otherwise, so a
     * label of only spaces is saved as "User".
     */
    public void saveSettings() {
        this.settings.putBoolean(PrefsHelper.effectOnVideo, this.settings.getBoolean(PrefsHelper.effectOnVideo, false));
        for (int b = 0; b < 5; b++) {
            this.settings.putInt(PrefsHelper.eqValueVideo + b, bandLevels[b]);
        }
        this.settings.putInt(PrefsHelper.bassLevelVideo, bassStrength);
        this.settings.putInt(PrefsHelper.virtualizerLevelVideo, virtualizerStrength);
        this.settings.putInt(PrefsHelper.reverbValueVideo, reverbPreset);
        this.settings.putInt(PrefsHelper.volPanVideo, loudnessGain);
        try {
            this.settings.putInt(PrefsHelper.volLevVideo, playerControls.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        } catch (Exception e) {
            this.settings.putInt(PrefsHelper.volLevVideo, this.volumeLevel);
        }
        String presetToSave = "";
        if (!(presetButton == null || presetButton.getText().toString().trim().length() <= 0)) {
            presetToSave = presetButton.getText().toString();
        }
        if (presetToSave.trim().length() <= 0) {
            presetToSave = getString(R.string.user);
        }
        this.settings.putString(PrefsHelper.effectName, presetToSave);
    }

    @Override
    public int getCurrentPosition() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * For a content URI, takes _display_name from the first row of a resolver query, closing the
     * cursor on both normal and thrown exits. Otherwise, or when no name was found, uses the text
     * after the last slash of the path, so /movies/clip.mp4 gives clip.mp4.
     */
    public String getDisplayName(Uri uri) {
        String displayName = null;
        if (Objects.equals(uri.getScheme(), "content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    }
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
                cursor.close();
            }
        }
        if (displayName == null) {
            displayName = uri.getPath();
            int cut = displayName.lastIndexOf('/');
            if (cut != -1) {
                displayName = displayName.substring(cut + 1);
            }
        }
        return displayName;
    }

    /**
     * Looks up the platform's navigation_bar_height dimension; returns 0 when the resource id is
     * not found.
     */
    public int getNavigationBarHeight() {
        int barHeight = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return barHeight;
    }

    /**
     * Same lookup for status_bar_height, used as the top bar's padding in adjustVideoLayout.
     */
    public int getStatusBarHeight() {
        int barHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            barHeight = getResources().getDimensionPixelSize(resourceId);
        }
        Log.i("resrsrsr", " = " + barHeight);
        return barHeight;
    }

    /**
     * Rebuilds the preset popup from scratch on each call: presets are reloaded from the store,
     * and the save entry shows only while userPresetSelected is true. A click applies the preset's
     * five levels; a long click opens a rename and delete dialog. The popup is 120 dp wide,
     * focusable and dismissed by touches outside it.
     */
    public void showPresetList() {
        presetPopup = null;
        presets = presetStore.loadPresets();

        View settingsView = getLayoutInflater()
                .inflate(R.layout.layout_preset_list_layout, null);
        presetList = (ListView) settingsView.findViewById(R.id.listpreset);
        saveUserButton = (TextView) settingsView.findViewById(R.id.tvsaveuser);
        saveUserButton.setVisibility(userPresetSelected ? View.VISIBLE : View.GONE);
        saveUserButton.setOnClickListener(new PresetSaveClickListener(this));
        final PresetAdapter adapter = new PresetAdapter(this, presets);
        presetList.setAdapter(adapter);
        presetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                presetPopup.dismiss();
                // Each band is set twice to the same value: setProgress triggers the band
                // listener, which calls setBandLevel with minBandLevel + progress, and the direct
                // setBandLevel call follows. applyingPreset stops those listener calls from
                // relabelling the button "User".
                applyingPreset = true;
                presetButton.setText(VideoPlayerActivity.this.presets.get(position).getName());
                // Choosing the preset named Normal also shows NONE on the reverb button;
                // reverbPreset itself is not changed.
                if (presetButton.getText().toString().trim().equals("Normal") && reverbButton != null)
                    reverbButton.setText("NONE");
                VideoPlayerActivity.presetName = VideoPlayerActivity.this.presets.get(position).getName();
                userPresetSelected = false;
                SeekBar[] bands = new SeekBar[]{equalizerBar1, equalizerBar2, equalizerBar3, equalizerBar4, equalizerBar5};
                // Preset bands are absolute levels, so the seekbar gets the level minus
                // minBandLevel.
                bands[0].setProgress(VideoPlayerActivity.this.presets.get(position).getBand1() - minBandLevel);
                setBandLevel(0, VideoPlayerActivity.this.presets.get(position).getBand1());
                bands[1].setProgress(VideoPlayerActivity.this.presets.get(position).getBand2() - minBandLevel);
                setBandLevel(1, VideoPlayerActivity.this.presets.get(position).getBand2());
                bands[2].setProgress(VideoPlayerActivity.this.presets.get(position).getBand3() - minBandLevel);
                setBandLevel(2, VideoPlayerActivity.this.presets.get(position).getBand3());
                bands[3].setProgress(VideoPlayerActivity.this.presets.get(position).getBand4() - minBandLevel);
                setBandLevel(3, VideoPlayerActivity.this.presets.get(position).getBand4());
                bands[4].setProgress(VideoPlayerActivity.this.presets.get(position).getBand5() - minBandLevel);
                setBandLevel(4, VideoPlayerActivity.this.presets.get(position).getBand5());
                adapter.notifyDataSetChanged();
                presetList.invalidate();
                applyingPreset = false;
                // The popup is not rebuilt after a click, so the save entry is hidden here
                // directly to match userPresetSelected.
                if (saveUserButton.getVisibility() == View.VISIBLE) {
                    saveUserButton.setVisibility(View.GONE);
                }
            }
        });
        presetList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // Dismisses the popup and opens an edit dialog prefilled with the preset's name, all
            // selected, with Save, Delete and Cancel sent to one listener.
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (presetPopup != null && presetPopup.isShowing()) {
                    presetPopup.dismiss();
                }
                final EditText nameInput = new EditText(VideoPlayerActivity.this);
                nameInput.setHint(R.string.hint_presetname);
                nameInput.setText(presets.get(position).getName());
                nameInput.selectAll();
                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Neutral is Delete and positive is Save. Cancel only hides the keyboard.
                        switch (whichButton) {
                            case DialogInterface.BUTTON_NEUTRAL:
                                // After deletion, if the button still shows the deleted name, the
                                // label falls back to "User" and the save entry is enabled again.
                                presetStore.deletePreset(VideoPlayerActivity.this.presets.get(position));
                                if (presetButton.getText().equals(VideoPlayerActivity.this.presets.get(position).getName())) {
                                    presetButton.setText(R.string.user);
                                    VideoPlayerActivity.presetName = getResources().getString(R.string.user);
                                    userPresetSelected = true;
                                    break;
                                }
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                if (!nameInput.getText().toString().equals("")) {
                                    try {
                                        // The button label is renamed before updatePreset runs. An
                                        // exception whose message starts with "UNIQUE" shows the
                                        // isHavePreset toast; an empty name or any other exception
                                        // reaches the hint toast.
                                        if (presetButton.getText().equals(VideoPlayerActivity.this.presets.get(position).getName())) {
                                            presetButton.setText(nameInput.getText().toString());
                                            VideoPlayerActivity.presetName = nameInput.getText().toString();
                                            userPresetSelected = false;
                                        }
                                        presetStore.updatePreset(VideoPlayerActivity.this.presets.get(position), nameInput.getText().toString());
                                        break;
                                    } catch (Exception ex) {
                                        if (ex.getMessage().startsWith("UNIQUE")) {
                                            Toast.makeText(VideoPlayerActivity.this, getString(R.string.isHavePreset), Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                    }
                                }
                                Toast.makeText(VideoPlayerActivity.this, getString(R.string.hint_presetname), Toast.LENGTH_SHORT).show();
                                break;
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);

                builder.setTitle(getString(R.string.edit_video_name));
                builder.setPositiveButton(R.string.save_data, buttonListener);
                builder.setNeutralButton(R.string.delete, buttonListener);
                builder.setNegativeButton(R.string.cancel, buttonListener);
                builder.setView(nameInput);
                builder.create().show();
                nameInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The toggle also forces the keyboard open for the rename field.
                imm.showSoftInput(nameInput, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });


        // Created last, after the list and its listeners are wired; the preset button then shows
        // it as a dropdown.
        presetPopup = new PopupWindow(settingsView, AppUtils.dpToPx(VideoPlayerActivity.this, 120.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);

        presetPopup.setOutsideTouchable(true);
        presetPopup.setBackgroundDrawable(new BitmapDrawable());
        presetPopup.setFocusable(true);

    }

    /**
     * Reads the requested orientation, not the current one: true only after
     * SCREEN_ORIENTATION_SENSOR_LANDSCAPE was requested.
     */
    public boolean isLandscape() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    /**
     * Moves forward through the list and wraps at the end. It hides the panel, saves the current
     * video's position under lpTrackPrefix plus its id and loads the next index. Past the last
     * video it sets currentIndex to -1 and calls itself: with 3 videos at index 2, the first pass
     * finds 3 < 3 false, the second skips the save because -1 is out of range, and 0 < 3 loads
     * index 0. An empty list finishes the activity.
     */
    public void playNextOrLoop() {
        try {
            equalizerContainer.post(new Runnable() {
                public void run() {
                    equalizerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    equalizerContainer.setVisibility(View.GONE);
                }
            });
            VideoPlayerActivity.panelVisible = false;
            playerControls.equalizerPending = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
        if (videoList != null) {
            if (videoList.size() == 0) {
                finish();
                return;
            } else if (VideoPlayerActivity.currentIndex >= 0 && VideoPlayerActivity.currentIndex < videoList.size()) {
                long lastPosition = mediaPlayer.getCurrentPosition();
                String index = "" + videoList.get(currentIndex).getId();
                settings.putLong(PrefsHelper.lpTrackPrefix + index, lastPosition);
                settings.putString(PrefsHelper.lastPlayedTrack, videoList.get(VideoPlayerActivity.currentIndex).getPath());
                settings.putString(PrefsHelper.lastPlayedVideoName, videoList.get(VideoPlayerActivity.currentIndex).getName());
            }
        }
        if (VideoPlayerActivity.currentIndex + 1 < videoList.size()) {
            VideoPlayerActivity.currentIndex++;
            loadCurrentVideo();
            return;
        }
        VideoPlayerActivity.currentIndex = -1;
        playNextOrLoop();
    }

    /**
     * Like playNextOrLoop, but it finishes the activity after the last video instead of wrapping.
     */
    public void playNextOrFinish() {
        try {
            equalizerContainer.post(new Runnable() {
                public void run() {
                    equalizerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    equalizerContainer.setVisibility(View.GONE);
                }
            });
            VideoPlayerActivity.panelVisible = false;
            playerControls.equalizerPending = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
        if (videoList != null) {
            if (videoList.size() == 0) {
                finish();
                return;
            } else if (VideoPlayerActivity.currentIndex >= 0 && VideoPlayerActivity.currentIndex < videoList.size()) {
                long lastPosition = mediaPlayer.getCurrentPosition();
                String index = "" + videoList.get(currentIndex).getId();
                settings.putLong(PrefsHelper.lpTrackPrefix + index, lastPosition);
                settings.putString(PrefsHelper.lastPlayedTrack, videoList.get(VideoPlayerActivity.currentIndex).getPath());
                settings.putString(PrefsHelper.lastPlayedVideoName, videoList.get(VideoPlayerActivity.currentIndex).getName());
            }
        }
        if (VideoPlayerActivity.currentIndex + 1 < videoList.size()) {
            VideoPlayerActivity.currentIndex++;
            loadCurrentVideo();
            return;
        }
        finish();
    }

    /**
     * Saves the position and reloads the same currentIndex, so the current video plays again;
     * onCompletion uses it for repeat mode 1.
     */
    public void playNextVideo() {
        try {
            equalizerContainer.post(new Runnable() {
                public void run() {
                    equalizerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    equalizerContainer.setVisibility(View.GONE);
                }
            });
            VideoPlayerActivity.panelVisible = false;
            playerControls.equalizerPending = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
        if (videoList != null) {
            if (videoList.size() == 0) {
                finish();
                return;
            } else if (VideoPlayerActivity.currentIndex >= 0 && VideoPlayerActivity.currentIndex < videoList.size()) {
                long lastPosition = mediaPlayer.getCurrentPosition();
                String index = "" + videoList.get(currentIndex).getId();
                settings.putLong(PrefsHelper.lpTrackPrefix + index, lastPosition);
                settings.putString(PrefsHelper.lastPlayedTrack, videoList.get(VideoPlayerActivity.currentIndex).getPath());
                settings.putString(PrefsHelper.lastPlayedVideoName, videoList.get(VideoPlayerActivity.currentIndex).getName());
            }
        }
        loadCurrentVideo();
    }

    /**
     * Steps back one video and finishes the activity when already at index 0.
     */
    public void playPreviousOrFinish() {
        try {
            equalizerContainer.post(new Runnable() {
                public void run() {
                    equalizerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    equalizerContainer.setVisibility(View.GONE);
                }
            });
            // Unlike the next-video methods, the previous and replay paths also hide
            // equalizerPanel directly.
            equalizerPanel.setVisibility(View.GONE);
            VideoPlayerActivity.panelVisible = false;
            playerControls.equalizerPending = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (videoList != null) {
            if (videoList.size() == 0) {
                finish();
                return;
            } else if (VideoPlayerActivity.currentIndex >= 0 && VideoPlayerActivity.currentIndex < videoList.size()) {
                long lastPosition = mediaPlayer.getCurrentPosition();
                String index = "" + videoList.get(currentIndex).getId();
                settings.putLong(PrefsHelper.lpTrackPrefix + index, lastPosition);
                settings.putString(PrefsHelper.lastPlayedVideoName, videoList.get(VideoPlayerActivity.currentIndex).getName());
                settings.putString(PrefsHelper.lastPlayedTrack, videoList.get(VideoPlayerActivity.currentIndex).getPath());
            }
        }
        if (VideoPlayerActivity.currentIndex - 1 >= 0) {
            VideoPlayerActivity.currentIndex--;
            loadCurrentVideo();
            return;
        }
        finish();
    }

    /**
     * Steps back one video, wrapping from the first to the last.
     */
    public void playPreviousVideo() {
        try {
            equalizerContainer.post(new Runnable() {
                public void run() {
                    equalizerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    equalizerContainer.setVisibility(View.GONE);
                }
            });
            equalizerPanel.setVisibility(View.GONE);
            VideoPlayerActivity.panelVisible = false;
            playerControls.equalizerPending = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (videoList != null) {
            if (videoList.size() == 0) {
                finish();
                return;
            } else if (VideoPlayerActivity.currentIndex >= 0 && VideoPlayerActivity.currentIndex < videoList.size()) {
                long lastPosition = mediaPlayer.getCurrentPosition();
                String index = "" + videoList.get(currentIndex).getId();
                settings.putLong(PrefsHelper.lpTrackPrefix + index, lastPosition);
                settings.putString(PrefsHelper.lastPlayedVideoName, videoList.get(VideoPlayerActivity.currentIndex).getName());
                settings.putString(PrefsHelper.lastPlayedTrack, videoList.get(VideoPlayerActivity.currentIndex).getPath());
            }
        }
        // With 4 videos, index 0 becomes 4 - 1 = 3 and index 2 becomes 1.
        VideoPlayerActivity.currentIndex = (VideoPlayerActivity.currentIndex - 1 < 0 ? videoList.size() : VideoPlayerActivity.currentIndex) - 1;
        loadCurrentVideo();
    }

    @Override
    public boolean isCompleted() {
        return this.playbackCompleted;
    }

    /**
     * Same as playNextVideo plus the panel hide; the saved position is what onPrepared later
     * checks before offering to resume.
     */
    public void replayVideo() {
        try {
            equalizerContainer.post(new Runnable() {
                public void run() {
                    equalizerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    equalizerContainer.setVisibility(View.GONE);
                }
            });
            equalizerPanel.setVisibility(View.GONE);
            VideoPlayerActivity.panelVisible = false;
            playerControls.equalizerPending = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (videoList != null) {
            if (videoList.size() == 0) {
                finish();
                return;
            } else if (VideoPlayerActivity.currentIndex >= 0 && VideoPlayerActivity.currentIndex < videoList.size()) {
                long lastPosition = mediaPlayer.getCurrentPosition();
                String index = "" + videoList.get(currentIndex).getId();
                settings.putLong(PrefsHelper.lpTrackPrefix + index, lastPosition);
                settings.putString(PrefsHelper.lastPlayedVideoName, videoList.get(VideoPlayerActivity.currentIndex).getName());
                settings.putString(PrefsHelper.lastPlayedTrack, videoList.get(VideoPlayerActivity.currentIndex).getPath());
            }
        }
        loadCurrentVideo();
    }

    /**
     * Releases the player before finishing; this is the controller's exit action.
     */
    @Override
    public void exit() {
        releasePlayer();
        finish();
    }

    /**
     * Clamps the requested absolute level into [minBandLevel, maxBandLevel] before storing it:
     * with [-1500, 1500], 1800 becomes 1500 and -2000 becomes -1500. The live Equalizer is updated
     * only when one exists; the stored level is kept either way for saveSettings.
     */
    public void setBandLevel(int band, int progress) {
        synchronized (this) {
            if (this.minBandLevel > progress) {
                bandLevels[band] = this.minBandLevel;
            } else if (this.maxBandLevel < progress) {
                bandLevels[band] = this.maxBandLevel;
            } else {
                bandLevels[band] = progress;
            }
            if (this.equalizer != null) {
                this.equalizer.setBandLevel((short) band, (short) bandLevels[band]);
            }
        }
    }

    @Override
    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stores the strength even when no BassBoost exists; it is applied only if the device reports
     * strength support.
     */
    public void setBassStrength(int strength) {
        synchronized (this) {
            this.bassStrength = (short) strength;
            if (this.bassBoost != null && this.bassBoost.getStrengthSupported()) {
                this.bassBoost.setStrength(this.bassStrength);
            }
        }
    }

    /**
     * Creates the PresetReverb on first use, at priority 1 on the current audio session, and
     * enables it. reverbPreset is stored before creation, so it is kept even if creation or
     * setPreset throws; exceptions are only logged.
     */
    public void setReverbPreset(short preset) {
        synchronized (this) {
            try {
                this.reverbPreset = preset;
                if (this.presetReverb == null) {
                    this.presetReverb = new PresetReverb(1, this.audioSessionId);
                    this.presetReverb.setEnabled(true);
                }
                this.presetReverb.setPreset(preset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switching on creates each missing effect on audioSessionId and pushes the stored band
     * levels, bass and virtualizer strength, volume and reverb into them; existing objects are
     * reused, not rebuilt. Switching off disables and releases every effect and, unless the
     * controller is muted, sets the player back to full volume.
     */
    public void setEffectsEnabled(boolean on) {
        if (on) {
            try {
                if (equalizer == null) {
                    equalizer = new Equalizer(0, audioSessionId);
                    equalizer.setEnabled(true);
                }
            } catch (Exception e2) {
                // If the Equalizer can't be built, only a toast is shown; setBandLevel's null
                // check then keeps the levels stored without applying them.
                Toast.makeText(this.getApplicationContext(), "load equalizer error", Toast.LENGTH_SHORT).show();
            }
            for (int i = 0; i < 5; i++) {
                setBandLevel(i, bandLevels[i]);
            }
            if (bassBoost == null) {
                // BassBoost creation is not wrapped in a try here, so a failure propagates to the
                // caller; loadEqualizerState catches it around its enabling call.
                bassBoost = new BassBoost(0, audioSessionId);
                bassBoost.setEnabled(true);
            }
            setBassStrength(bassStrength);
            if (virtualizer == null) {
                try {
                    virtualizer = new Virtualizer(0, audioSessionId);
                    virtualizer.setEnabled(true);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            setVirtualizerStrength(virtualizerStrength);
            setVolumeLevel(loudnessGain, volumeLevel);
            setReverbPreset(reverbPreset);
        } else {
            if (equalizer != null) {
                equalizer.setEnabled(false);
                equalizer.release();
                equalizer = null;
            }
            if (bassBoost != null) {
                bassBoost.setEnabled(false);
                bassBoost.release();
                bassBoost = null;
            }
            if (virtualizer != null) {
                virtualizer.setEnabled(false);
                virtualizer.release();
                virtualizer = null;
            }
            if (presetReverb != null) {
                presetReverb.setEnabled(false);
                presetReverb.release();
                presetReverb = null;
            }
            try {
                if (!playerControls.muted) {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }

        }
    }

    public void setVirtualizerStrength(int strength) {
        synchronized (this) {
            this.virtualizerStrength = (short) strength;
            if (this.virtualizer != null) {
                this.virtualizer.setStrength(this.virtualizerStrength);
            }
        }
    }

    /**
     * Keeps the requested level in volumeLevel, then caps it at maxVolume for the stream and the
     * bar: with maxVolume 15, a request of 20 leaves volumeLevel at 20 but sets the stream and the
     * stored value to 15. While muted it calls mute() instead of setting the stream. A level of 0
     * is not stored, so volumeSuffix keeps the last non-zero level.
     */
    public void setVolumeLevel(int gain, int level) {
        volumeLevel = level;
        if (level > maxVolume) {
            level = maxVolume;
            if (volumeBar != null) {
                volumeBar.setProgress(volumeBar.getMax());
            }
        } else if (volumeBar != null) {
            volumeBar.setProgress(level);
        }
        if (playerControls.muted) {
            playerControls.mute();
        } else {
            // Flag 0 changes the volume without the system volume UI.
            playerControls.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
        }
        if (level != 0) {
            settings.putInt(PrefsHelper.volumeSuffix, level);
        }
    }

    public void shareVideo() {
        if (videoUri != null) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerControls.updatePlayPauseIcon();
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Without "video_info" videoPath already holds the opened uri (readIntentExtras).
            Uri uri = videoInfoBundle == null ? videoUri : Uri.parse("file://" + this.videoPath);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)));
        }
    }

    /**
     * Builds the panel for the current orientation: inflates the landscape or portrait layout into
     * the container, binds and restores the controls, then wires the band and volume listeners,
     * margins and touch handling. Each call replaces the previous panel and its listeners.
     */
    @SuppressLint({"SetTextI18n"})
    public void showEqualizerPanel() {
        if (landscape) {
            equalizerPanel = (RelativeLayout) LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.layout_eqalizer_landscape, null);
        } else {
            equalizerPanel = (RelativeLayout) LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.layout_eqalizer_portrait, null);
        }

        VideoPlayerActivity.panelVisible = true;
        equalizerContainer.removeAllViews();
        equalizerContainer.addView(equalizerPanel);
        bindEqualizerPanelViews();
        restoreEqualizerSettings(0);
        setupEffectToggle();
        SeekBar[] bars = new SeekBar[]{equalizerBar1, equalizerBar2, equalizerBar3, equalizerBar4, equalizerBar5};
        for (int i = 0; i < 5; i++) {
            final int band = i;
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Turns bar progress back into an absolute level: with minBandLevel -1500,
                    // progress 1800 sets 300. Every change is saved at once.
                    setBandLevel(band, minBandLevel + progress);
                    saveSettings();
                    if (!applyingPreset) {
                        presetButton.setText(R.string.user);
                        VideoPlayerActivity.presetName = getResources().getString(R.string.user);
                        userPresetSelected = true;
                    }
                    // Stored in the offset form that updateEqualizerChart uses.
                    chartData[band] = progress;
                    eqChart.invalidate();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        // A stored progress of 0 puts the volume bar at 0; other values leave it where
        // syncBandSeekbars set it.
        if (this.settings.getInt(PrefsHelper.progressVolumeSuffix, 50) == 0) {
            volumeBar.setProgress(this.settings.getInt(PrefsHelper.progressVolumeSuffix, 50));
        }
        // Uses 50 when no volume is stored; setVolumeLevel then caps it at maxVolume.
        setVolumeLevel(this.loudnessGain, this.settings.getInt(PrefsHelper.volumeSuffix, 50));
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging to 0 mutes the controller and clears its savedVolume; any higher value
                // unmutes and resets the volume icons. Either way saveSettings runs before
                // setVolumeLevel applies the level.
                if (progress <= 0) {
                    playerControls.savedVolume = 0;
                    volumeLevel = 0;
                    volumeBar.setProgress(0);
                    playerControls.mute();
                } else {
                    playerControls.unmute();
                    playerControls.resetVolumeIcons();
                    volumeLevel = progress;
                    volumeBar.setProgress(progress);
                }
                // The bar's max is maxVolume, set in syncBandSeekbars, so this keeps the value at
                // the ceiling.
                if (progress >= maxVolume) {
                    progress = volumeBar.getMax();
                }
                saveSettings();
                setVolumeLevel(loudnessGain, progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        RelativeLayout.LayoutParams eqContainerParams = (RelativeLayout.LayoutParams) equalizerContainer.getLayoutParams();
        // Margins are a tenth of the window width at the sides and a sixth of its height at top
        // and bottom: a 1080 x 1920 window gives 108 px and 320 px.
        int width = getWindow().getDecorView().getWidth() / 10;
        int height = getWindow().getDecorView().getHeight() / 6;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        eqContainerParams.setMargins(width, height, width, height);
        // Returning true consumes touches that reach the container, so they don't pass to the
        // video views behind it.
        equalizerContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility"})
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // If the stored levels exactly match a saved preset, its name replaces the label and the
        // save entry is hidden; with several matches the last one wins. presets comes from
        // onCreate or the latest showPresetList.
        for (int i = 0; i < presets.size(); i++) {
            if (bandLevels[0] == presets.get(i).getBand1() &&
                    bandLevels[1] == presets.get(i).getBand2() &&
                    bandLevels[2] == presets.get(i).getBand3() &&
                    bandLevels[3] == presets.get(i).getBand4() &&
                    bandLevels[4] == presets.get(i).getBand5()) {

                presetButton.setText(presets.get(i).getName());
                userPresetSelected = false;
            }
        }
        showEqualizerLoading();
    }

    /**
     * Posts layout changes to the controller's top and bottom bars so they run after pending
     * layout. The top bar is padded below the status bar; the bottom bar gets right padding of the
     * navigation bar height plus 10 px in landscape, or bottom padding of that height in portrait.
     */
    public void adjustVideoLayout() {
        playerControls.topLayout.post(new Runnable() {
            public void run() {
                RelativeLayout.LayoutParams topParams;
                if (landscape) {
                    topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }

                topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                playerControls.topLayout.setPadding(0, getStatusBarHeight(), 0, 0);
                playerControls.topLayout.setLayoutParams(topParams);
                playerControls.topLayout.requestLayout();
            }
        });
        playerControls.bottomLayout.post(new Runnable() {
            public void run() {
                RelativeLayout.LayoutParams bottomParams;
                if (landscape) {
                    bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    playerControls.bottomLayout.setPadding(8,0, getNavigationBarHeight()+10,20);
                } else {
                    bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    playerControls.bottomLayout.setPadding(8,0, 8, getNavigationBarHeight());
                }
                playerControls.bottomLayout.setLayoutParams(bottomParams);
                playerControls.bottomLayout.requestLayout();
            }
        });
    }

    /**
     * Asks whether to resume at position. The checkbox stores alwaysStartTrack as soon as it
     * changes, which makes onPrepared skip this dialog later. Resume calls seekAndTogglePlayback
     * with the position; Start over and cancelling both call togglePlaybackAndShow, the same
     * toggle onPrepared made before opening the dialog.
     */
    public void showResumeDialog(final long position) {
        final CheckBox cb = new CheckBox(this);
        cb.setText(getString(R.string.use_by_default));
        cb.setTextColor(Color.WHITE);
        // The same grey tint is used for both states, unchecked and checked.
        int[][] states = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
        int[] colors = new int[]{Color.parseColor("#cccccc"), Color.parseColor("#cccccc")};
        CompoundButtonCompat.setButtonTintList(cb, new ColorStateList(states, colors));
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.putBoolean(PrefsHelper.alwaysStartTrack, isChecked);
            }
        });
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        params.gravity = Gravity.START;
        cb.setLayoutParams(params);
        linearLayout.setPadding(55, 10, 10, 10);
        linearLayout.addView(cb);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setView(linearLayout);
        // Titled from videoList at currentIndex; onPrepared calls this only when videoList is not
        // empty.
        builder.setTitle(videoList.get(currentIndex).getName());
        builder.setMessage(getString(R.string.resume_message));
        builder.setPositiveButton(getString(R.string.resume), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                playerControls.seekAndTogglePlayback(position);
            }
        });
        builder.setNegativeButton(getString(R.string.start_over), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                playerControls.togglePlaybackAndShow();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                playerControls.togglePlaybackAndShow();
            }
        });
        builder.show();
    }

    /**
     * The first press closes an open panel. Otherwise a locked or missing controller swallows the
     * press and returns before saveSettings. Otherwise the position is saved under lpTrackPrefix
     * plus the video id, the player is stopped and released, and the activity finishes. Since
     * playerControls is nulled, the following saveSettings stores volumeLevel as the volume, and
     * surfaceDestroyed takes its release branch.
     */
    @Override
    public void onBackPressed() {
        if (VideoPlayerActivity.panelVisible) {
            equalizerPanel.setVisibility(View.GONE);
            equalizerContainer.post(new Runnable() {
                public void run() {
                    equalizerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    equalizerContainer.setVisibility(View.GONE);
                }
            });
            equalizerPanel.invalidate();
            equalizerContainer.invalidate();
            VideoPlayerActivity.panelVisible = false;
            playerControls.equalizerPending = true;
        } else {
            if (playerControls == null || playerControls.isLocked()) {
                return;
            }
            if (this.videoList != null && currentIndex >= 0 && currentIndex < videoList.size()) {
                long lastPosition = this.mediaPlayer.getCurrentPosition();
                String index = "" + this.videoList.get(currentIndex).getId();
                this.settings.putLong(PrefsHelper.lpTrackPrefix + index, lastPosition);
            }
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.playerControls = null;
            finish();
        }
        saveSettings();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.playbackCompleted = true;
        playerControls.resetProgress();
        // repeat mode: 0 stops after the list, 1 repeats the current video, 2 loops the list
        if (VideoControllerView.repeatMode == 0) {
            playNextOrFinish();
        }
        if (VideoControllerView.repeatMode == 1) {
            playNextVideo();
        }
        if (VideoControllerView.repeatMode == 2) {
            playNextOrLoop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refits the video to the new screen size with the current aspectMode once onPrepared has
        // recorded its dimensions.
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            videoSurface.setVideoSize(VideoGestureListener.getScreenWidth(this), VideoGestureListener.getScreenHeight(this),
                    videoWidth, videoHeight, aspectMode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        super.onCreate(savedInstanceState);
        // The title bar must be dropped before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_player);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor((ContextCompat.getColor(this, R.color.colorblack)));
            getWindow().setStatusBarColor((ContextCompat.getColor(this, R.color.colorblack)));
        }

        // settings and the views must exist before readIntentExtras, which writes preferences and
        // may pass videoSurface to the controller builder.
        this.settings = PrefsHelper.getInstance(this);
        bindVideoViews();
        this.presetStore = new PresetStore(this);
        this.presets = this.presetStore.loadPresets();
        readIntentExtras();
        setupVideoTapListener();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // phoneStateListener hears about ringing.
            tm.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Only created here; it is registered in onResume and unregistered in onPause.
        headsetReceiver = new HeadsetReceiver();
    }

    /**
     * Saves effect state, releases every effect and the player, stops call-state listening and
     * resets the static repeatMode to 0 for the next playback; any exception is logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            saveSettings();
            setEffectsEnabled(false);
            releasePlayer();
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Unregisters phoneStateListener.
            tm.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            VideoControllerView.repeatMode = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses here only when the screen is no longer interactive, such as after the power
        // button is pressed.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            isScreenOn = pm.isInteractive();
        else
            isScreenOn = pm.isScreenOn();

        if (!isScreenOn) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerControls.updatePlayPauseIcon();
            }
        }
        // Pairs with the registration in onResume.
        unregisterReceiver(headsetReceiver);
    }

    /**
     * Runs once the player is prepared. It hides the loading view and requests landscape when the
     * video is wider than tall (1920 x 1080 gives landscape, a square video gives portrait), then
     * starts playback and listens for completion. After that it may offer to resume, counts audio
     * tracks for the controller, flashes freezeIcon when locked, reloads effects when
     * effectOnVideo is set and applies the stored volume.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
        videoSurface.setVisibility(View.VISIBLE);
        playbackCompleted = false;

        videoHeight = mp.getVideoHeight();
        videoWidth = mp.getVideoWidth();
        int requestedOrientation;
        if (videoWidth > videoHeight) {
            landscape = true;
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            landscape = false;
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        setRequestedOrientation(requestedOrientation);
        playerControls.updateControllerPadding();
        mediaPlayer.start();
        playerControls.updatePlayPauseIcon();
        mediaPlayer.setOnCompletionListener(this);
        // On the intent-URI route videoList stays the empty initial list, so no resume is offered.
        if (videoList.size() > 0) {
            String index = "" + videoList.get(currentIndex).getId();
            long lastPosition = this.settings.getLong(PrefsHelper.lpTrackPrefix + index, 0);
            // Resume is offered only for a stored position other than 0 or -1, a video of at least
            // 1000 ms and alwaysStartTrack unset: a stored 42000 on a two-minute video toggles
            // playback and opens the dialog.
            if (!(lastPosition == -1 || lastPosition == 0 || mediaPlayer.getDuration() < 1000 || this.settings.getBoolean(PrefsHelper.alwaysStartTrack, false))) {
                playerControls.togglePlaybackAndShow();
                showResumeDialog(lastPosition);
            }
        }
        int audioTrackCount = 0;
        // Only audio tracks are counted, and the count is passed to setAudioTrackVisibility.
        MediaPlayer.TrackInfo[] trackInfo = this.mediaPlayer.getTrackInfo();
        for (int i = 0; i < trackInfo.length; i++) {
            if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                audioTrackCount++;
            }
        }
        this.playerControls.setAudioTrackVisibility(audioTrackCount);
        this.playerControls.hideControls();
        if (this.playerControls.locked) {
            this.playerControls.freezeIcon.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        playerControls.freezeIcon.setVisibility(View.GONE);
                    } catch (Throwable th) {
                    }
                }
            }, 5000);
        }
        // The container is hidden after each prepare, so switching videos closes the panel.
        hideEqualizerContainer();
        if (settings.getBoolean(PrefsHelper.effectOnVideo, false)) {
            loadEqualizerState();
            VideoPlayerActivity.panelVisible = false;
            playerControls.equalizerPending = true;
            saveSettings();
        }
        try {
            if (!settings.getBoolean(PrefsHelper.effectOnVideo, false) || !effectsOn) {
                playerControls.equalizerButton.setImageResource(R.drawable.soundenable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The saved volume defaults to 8 when none is stored.
        playerControls.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.settings.getInt(PrefsHelper.volumeSuffix, 8), 0);
        Log.i("ASASASAS", "A " + VideoControllerView.repeatMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(this.headsetReceiver,new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // Registers the headset receiver for plug events and pauses any running playback, so
        // returning to the activity leaves the video paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerControls.updatePlayPauseIcon();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Saves effect state and hides the controls when the user leaves for another app; failures
        // are logged.
        try {
            saveSettings();
            playerControls.hideControls();
            super.onUserLeaveHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Acts only after onPrepared has recorded both dimensions; it sizes the surface to the
        // container in Fit Screen mode whatever aspectMode holds, then refreshes the surface's
        // size limits.
        if (this.videoHeight > 0 && this.videoWidth > 0) {
            videoSurface.setVideoSize(videoContainer.getWidth(), videoContainer.getHeight(), this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight(),
                    "Fit Screen");
            videoSurface.updateMaxMinSizes(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        }
    }

    public void showAudioTrackDialog() {
        // Lists the audio tracks as "Track 1", "Track 2" and so on, mapping dialog rows to
        // MediaPlayer track indices. getSelectedTrack gives an index into the full track list:
        // with tracks [video, audio, audio] and selection 2, the second audio row is checked.
        // Before Lollipop the selection defaults to 1. Playback is toggled while the dialog is
        // open and a cancel resumes a stopped player; a pick selects the track and dismisses the
        // dialog through trackDialog.
        int selectedAudioTrack = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            selectedAudioTrack = mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        }
        audioTracks.clear();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playerControls.togglePlaybackAndShow();
        }
        MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
        int num = 0;
        // Stays -1, checking no row, when the selected track is not an audio track.
        int checkedItem = -1;
        for (int i = 0; i < trackInfo.length; i++) {
            if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                if (selectedAudioTrack == i) {
                    checkedItem = num;
                }
                num++;
                EffectInfo info = new EffectInfo();
                info.setEffectId(i);
                info.setEffectName("Track " + num);
                audioTracks.add(info);
            }
        }
        CharSequence[] items = new CharSequence[audioTracks.size()];
        for (int i = 0; i < audioTracks.size(); i++) {
            items[i] = audioTracks.get(i).getEffectName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle(getString(R.string.select_audio_track));
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mediaPlayer.selectTrack(audioTracks.get(id).getEffectId());
                playerControls.previewFastForward();
                trackDialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    playerControls.togglePlaybackAndShow();
                }
            }
        });
        this.trackDialog = builder.create();
        this.trackDialog.show();
    }

    @Override
    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    @Override
    public void start() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
            this.playbackCompleted = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Starts playback when no player exists, then attaches the surface; after surfaceDestroyed
        // has paused and detached the player, this attaches it again.
        if (this.mediaPlayer == null) {
            startPlayback();
        }
        this.mediaPlayer.setDisplay(this.videoSurface.getHolder());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Saves settings, then releases the player when playerControls is null, as after the
        // back-press exit, or else pauses it and detaches the display so surfaceCreated can attach
        // it again.
        saveSettings();
        if (playerControls == null) {
            releasePlayer();
        } else if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
            this.mediaPlayer.setDisplay(null);
        }
    }
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Exceptions while pausing are logged so the base handler still runs afterwards.
            try {
                // An incoming call pauses playback.
                if (state == TelephonyManager.CALL_STATE_RINGING && VideoPlayerActivity.this.mediaPlayer != null && VideoPlayerActivity.this.mediaPlayer.isPlaying()) {
                    VideoPlayerActivity.this.mediaPlayer.pause();
                    VideoPlayerActivity.this.playerControls.updatePlayPauseIcon();
                    VideoPlayerActivity.this.playerControls.resetHideTimer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Toggles between sensor portrait and sensor landscape, resetting the scale to Fit Screen.
     */
    @Override
    public void toggleOrientation() {
        // landscape is set before adjustVideoLayout, because its posted runnables read the field
        // when they run to choose the padding.
        if (isLandscape()) {

            this.landscape = false;
            playerControls.hideControls();
            setScaleText("Fit Screen");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            adjustVideoLayout();
            return;
        }
        this.landscape = true;
        playerControls.hideControls();
        setScaleText("Fit Screen");
        adjustVideoLayout();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public int getDuration() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Pauses playback when a headset is unplugged: state 0 in ACTION_HEADSET_PLUG means unplugged,
     * and a missing extra reads as -1 and is ignored. It acts only while registered, between
     * onResume and onPause.
     */
    public class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                if (state == 0) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        playerControls.resetHideTimer();
                        mediaPlayer.pause();
                    }
                }
            }
        }
    }

}
