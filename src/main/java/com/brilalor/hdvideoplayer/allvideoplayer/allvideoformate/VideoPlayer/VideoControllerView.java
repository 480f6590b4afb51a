/*
 * Builds a full-screen overlay of playback controls for a video screen. It inflates the controller
 * layout, wires its buttons to a PlayerControl and to the hosting VideoPlayerActivity, and turns
 * touch gestures into brightness, volume and seek changes. The Builder collects options, and the
 * constructor restores the saved brightness and volume, attaches the layout and shows the bars. A
 * ControllerHandler drives two messages: 1 hides the bars after a delay, and 2 refreshes the seek
 * bar and time texts about once a second while the bars are shown and the video plays. Shared
 * flags such as controlsShown, locked, seeking and the static repeatMode decide which actions run,
 * and brightness and volume changes are also written to PrefsHelper.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.StorageUtils;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayerActivity;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Formatter;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class VideoControllerView extends FrameLayout implements GestureCallback {


    /**
     * True while the user drags the seek bar. During a drag updateProgress returns 0 without
     * touching the views and the refresh loop stops, so the timer does not pull the thumb back
     * under the finger.
     */
    private boolean seeking;

    private String videoTitle;
    /**
     * Tracks whether the top and bottom bars are on screen. showController attaches and reveals
     * them only while this is false, and hideControls sets it back to false.
     */
    private boolean controlsShown;
    private View controllerView;
    public View topLayout, bottomLayout;
    private TextView titleText, messageText;
    private RelativeLayout centerLayout;
    private ImageView volumeIcon, muteIcon, audioTrackIcon;
    public ImageView freezeIcon;
    private ImageView shareButton;
    private ImageButton rotateButton, lockButton, nextButton, fullscreenButton, previousButton;
    public ImageButton playPauseButton, equalizerButton;
    private TextView brightnessText;
    private ProgressBar brightnessBar, volumeBar;
    private SeekBar seekBar;
    private TextView totalTimeText, currentTimeText;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private ViewConfiguration viewConfig;
    public GestureDetector gestureDetector;
    public AudioManager audioManager;
    private VideoPlayerActivity activity;
    private SurfaceView surfaceView;
    public int playIcon;
    private int pauseIcon, backIcon, lockIcon, unlockIcon;
    private boolean allowBrightnessSwipe, allowVolumeSwipe, allowSeekSwipe;
    private PlayerControl playerControl;
    private ViewGroup anchorView;
    /**
     * Labels that the scale button shows, indexed by scaleMode from 0 to 3.
     */
    private String[] scaleLabels = {"Fit Screen", "Crop", "Stretch", "100%"};
    /**
     * Icons for the scale button, read with the same scaleMode index as scaleLabels.
     */
    private int[] scaleIcons = {R.drawable.ic_crop, R.drawable.ic_stretch, R.drawable.ic_thundred, R.drawable.ic_fit_screen};
    PrefsHelper preferences;

    /**
     * The back button hands leaving the player to PlayerControl.exit.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            playerControl.exit();
        }
    };

    /**
     * Hides the bars, shows the label and icon for the current scaleMode, then advances scaleMode
     * in a cycle. For example, mode 1 shows "Crop" and moves to 2, and mode 3 shows "100%" and
     * wraps to 0. showController then brings the bars back and restarts the hide timer.
     */
    private View.OnClickListener scaleListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            hideControls();
            if (scaleMode < 4) {
                playerControl.setScaleText(scaleLabels[scaleMode]);
                fullscreenButton.setImageResource(scaleIcons[scaleMode]);
                showOverlayText(scaleLabels[scaleMode]);
            }
            scaleMode = (scaleMode == 3 ? 0 : scaleMode + 1);
            showController();
        }
    };

    /**
     * A value of -1 means no swipe is in progress. The first move of a swipe captures the starting
     * brightness or volume, and ACTION_UP in onTouchEvent resets both to -1, so each swipe
     * measures its deltas from its own start.
     */
    private float startBrightness = -1;
    private int startVolume = -1;

    /**
     * Index of the next scale mode to apply. It starts at 1 and only changes by cycling through 0
     * to 3.
     */
    private int scaleMode = 1;
    /**
     * Handles the delayed hide (message 1) and the periodic progress refresh (message 2) for this
     * view.
     */
    private Handler handler = new ControllerHandler(this);
    private Handler uiHandler = new Handler();
    private boolean seekPending = false;

    /**
     * Locking through showController still updates progress and restarts the hide timer. Because
     * locked is then true, it does not reveal the bars.
     */
    private View.OnClickListener lockListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleLock();
            showController();
        }
    };

    /**
     * repeatMode picks the activity method. In mode 0 the player advances only when currentIndex
     * is before the last entry, so with 5 videos at index 4 nothing plays and only the controller
     * refreshes. Mode 1 calls playNextVideo, and mode 2 calls playNextOrLoop.
     */
    private OnClickListener nextListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (repeatMode == 0) {
                Log.i("Vid_Index", "" + VideoPlayerActivity.currentIndex);
                if (VideoPlayerActivity.currentIndex < activity.videoList.size() - 1) {
                    activity.playNextOrFinish();
                }
            }
            if (repeatMode == 1) {
                activity.playNextVideo();
            }
            if (repeatMode == 2) {
                activity.playNextOrLoop();
            }
            showController();
        }
    };

    private OnClickListener playPauseListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            togglePlayback();
            showController();
        }
    };

    /**
     * Mode 0 calls playPreviousOrFinish, mode 1 replays the current video, and mode 2 calls
     * playPreviousVideo. The bars are shown again afterwards.
     */
    private OnClickListener previousListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (repeatMode == 0) {
                activity.playPreviousOrFinish();
            }
            if (repeatMode == 1) {
                activity.replayVideo();
            }
            if (repeatMode == 2) {
                activity.playPreviousVideo();
            }
            showController();
        }
    };

    /**
     * Hides the bars before asking the player to switch orientation, then shows them again so they
     * come back with a fresh hide timer.
     */
    private OnClickListener rotateListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            hideControls();
            rotateScreen();

            showController();
        }
    };

    ImageView repeatButton;
    /**
     * Seek bar changes go through SeekBarListener, which converts progress into a player position.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
    /**
     * The audio track button only opens the activity's track dialog; setAudioTrackVisibility
     * decides whether the icon is visible.
     */
    private View.OnClickListener audioTrackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            activity.showAudioTrackDialog();
        }
    };
    /**
     * Records that playback was paused by a focus loss. Regaining focus then resumes only a pause
     * this listener caused, not one the user made.
     */
    private boolean pausedByFocus = false;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * The stream volume that unmute restores. It is captured when muting and seeded in the
     * constructor.
     */
    public int savedVolume;
    /**
     * equalizerPending is set when a tap closes the equalizer panel, and the equalizer button
     * reads it before reopening the panel.
     */
    public boolean muted = false, locked = false, equalizerPending = false;
    public boolean rotateEnabled = true;
    private int maxVolume;
    /**
     * Static, so it is shared by every controller instance. The repeat button cycles it 0, 2, 1
     * and back to 0, and the next and previous listeners read it.
     */
    public static int repeatMode = 0;


    /**
     * Casts the builder's activity, so that activity must be a VideoPlayerActivity. Audio,
     * preferences and icon fields are set first, because setAnchorView inflates and binds the
     * views that showController then uses.
     */
    public VideoControllerView(Builder builder) {
        super(builder.activity);
        activity = (VideoPlayerActivity) builder.activity;

        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A zero music volume at start is raised to index 8 before being saved, so savedVolume
        // does not start at 0.
        if (savedVolume == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        preferences = PrefsHelper.getInstance(activity);
        // Stores the current volume under volumeSuffix, so the check below reads back this value.
        // For example, a volume of 5 is stored, read as 5, and set again. A stored 8 keeps volume
        // at its default of 8.
        preferences.putInt(PrefsHelper.volumeSuffix, savedVolume);
        playerControl = builder.playerControl;
        videoTitle = builder.title;
        allowVolumeSwipe = builder.volumeSwipe;
        allowBrightnessSwipe = builder.brightnessSwipe;
        allowSeekSwipe = builder.seekSwipe;
        int fitScreenIcon = builder.fitScreenIcon;
        int hundredPercentIcon = builder.hundredPercentIcon;
        backIcon = builder.backIcon;
        pauseIcon = builder.pauseIcon;
        playIcon = builder.playIcon;
        int nextIcon = builder.nextIcon;
        int previousIcon = builder.previousIcon;
        unlockIcon = builder.unlockIcon;
        lockIcon = builder.lockIcon;
        surfaceView = builder.surfaceView;
        // A failure here, such as a missing system brightness setting or an inflation error, is
        // printed and construction returns without binding or showing the controls.
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // 101.0f marks "no saved brightness". In that case the system setting (0 to 255) is
            // scaled into the window's 0 to 1 range, so 128 becomes about 0.50.
            if (preferences.getFloat(PrefsHelper.brightnessKey, 101.0f) == 101.0f) {
                lp.screenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            } else {
                lp.screenBrightness = preferences.getFloat(PrefsHelper.brightnessKey, 101.0f);
            }
            activity.getWindow().setAttributes(lp);
            int volume = 8;
            if (preferences.getInt(PrefsHelper.volumeSuffix, 8) == 8) {
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            } else {
                volume = preferences.getInt(PrefsHelper.volumeSuffix, 15);
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            setAnchorView(builder.anchorView);
            showController();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null checks let this run before bindViews has looked up the icons.
     */
    public void resetVolumeIcons() {
        if (volumeIcon != null) {
            volumeIcon.setImageResource(R.drawable.ic_unmute);
        }
        if (muteIcon != null) {
            muteIcon.setImageResource(R.drawable.ic_mute);
        }
    }

    /**
     * Locking hides every control except the lock button and flashes freezeIcon for 5 seconds
     * using a new Handler. Unlocking restores the controls, and shows next and previous only when
     * the activity's video list is not empty.
     */
    private void setLockedLayout(boolean locked) {
        if (locked) {
            lockButton.setImageResource(lockIcon);
            playPauseButton.setVisibility(INVISIBLE);
            fullscreenButton.setVisibility(INVISIBLE);
            nextButton.setVisibility(INVISIBLE);
            previousButton.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            currentTimeText.setVisibility(INVISIBLE);
            totalTimeText.setVisibility(INVISIBLE);
            rotateButton.setVisibility(INVISIBLE);
            topLayout.setVisibility(INVISIBLE);
            bottomLayout.setVisibility(INVISIBLE);
            freezeIcon.setVisibility(VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    freezeIcon.setVisibility(INVISIBLE);
                }
            }, 5000);
        } else {
            lockButton.setImageResource(unlockIcon);
            playPauseButton.setVisibility(VISIBLE);
            fullscreenButton.setVisibility(VISIBLE);
            if (activity.videoList.size() != 0) {
                nextButton.setVisibility(VISIBLE);
                previousButton.setVisibility(VISIBLE);
            } else {
                nextButton.setVisibility(INVISIBLE);
                previousButton.setVisibility(INVISIBLE);
            }
            seekBar.setVisibility(VISIBLE);
            currentTimeText.setVisibility(VISIBLE);
            totalTimeText.setVisibility(VISIBLE);
            rotateButton.setVisibility(VISIBLE);
            topLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(VISIBLE);
            freezeIcon.setVisibility(INVISIBLE);
        }
    }

    /**
     * Muting saves the current volume in savedVolume before lowering the stream, and unmuting
     * writes savedVolume back. The mute icon swaps between the two drawables each time.
     */
    public void toggleMute(int volume) {
        if (audioManager == null) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        }
        if (muted) {
            muted = false;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            muteIcon.setImageResource(R.drawable.ic_mute);
        } else {
            muted = true;
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, -100, 0);
            muteIcon.setImageResource(R.drawable.ic_unmute);
        }
    }

    /**
     * Overwrites savedVolume on every call, so a second mute in a row stores the already lowered
     * level as the one unmute restores.
     */
    public void mute() {
        muted = true;
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, -100, 0);
        muteIcon.setImageResource(R.drawable.ic_unmute);
    }
    /**
     * Moves the bar and the player back to the start and shows the play icon. It does not pause
     * playback itself.
     */
    public void resetProgress() {
        seekBar.setProgress(0);
        playPauseButton.setImageResource(playIcon);
        playerControl.seekTo(0);
    }

    public void unmute() {
        muted = false;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        muteIcon.setImageResource(R.drawable.ic_mute);
    }

    /**
     * Flips between playing and paused through PlayerControl, then syncs the button icon with the
     * new state.
     */
    private void togglePlayback() {
        if (playerControl != null) {
            if (playerControl.isPlaying()) {
                playerControl.pausePlayback();
            } else {
                playerControl.start();
            }
            updatePlayPauseIcon();
        }
    }


    private void rotateScreen() {
        if (playerControl != null) {
            playerControl.toggleOrientation();
        }
    }


    /**
     * Immersive flags used while the bars are hidden, so the video fills the screen without the
     * status or navigation bars.
     */
    private void hideSystemUi() {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    /**
     * Must run right after controllerView is inflated. It looks up every child view, attaches the
     * listeners and sets initial visibility.
     */
    @SuppressLint("NewApi")
    private void bindViews() {
        RelativeLayout layout = controllerView.findViewById(R.id.xxcontrollers);
        repeatButton = controllerView.findViewById(R.id.iRepeate);
        topLayout = controllerView.findViewById(R.id.top_layout_);
        ImageButton backButton = controllerView.findViewById(R.id.playerback);
        backButton.setImageResource(backIcon);

        if (backButton != null) {
            backButton.requestFocus();
            backButton.setOnClickListener(backListener);
        }

        freezeIcon = controllerView.findViewById(R.id.ivFreezScreen);

        freezeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLock();
            }
        });

        titleText = controllerView.findViewById(R.id.nameofvideo);
        centerLayout = controllerView.findViewById(R.id.llcenter);
        centerLayout.setVisibility(GONE);
        brightnessText = controllerView.findViewById(R.id.brightness_vallue);
        brightnessBar = controllerView.findViewById(R.id.prg_volume_brightness);
        volumeBar = controllerView.findViewById(R.id.volume_prg);
        volumeIcon = controllerView.findViewById(R.id.volume_value);
        messageText = controllerView.findViewById(R.id.aboutvideo);
        rotateButton = controllerView.findViewById(R.id.rotatevideo);
        muteIcon = controllerView.findViewById(R.id.ibMute);
        bottomLayout = controllerView.findViewById(R.id.rl_layout_bottom);
        playPauseButton = controllerView.findViewById(R.id.ibpausevideo);
        lockButton = controllerView.findViewById(R.id.ibfreezbottom);
        nextButton = controllerView.findViewById(R.id.ibnextvideo);
        previousButton = controllerView.findViewById(R.id.ibprevious);
        shareButton=controllerView.findViewById(R.id.ivShare);


        equalizerButton = controllerView.findViewById(R.id.ib_equilizer);
        equalizerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // If a tap had closed the equalizer panel, the panel is marked visible again
                // before the activity shows it.
                if (equalizerPending) {
                    equalizerPending = false;
                    VideoPlayerActivity.panelVisible = true;
                }

                hideControls();
                activity.showEqualizerPanel();
            }
        });

        // With an empty video list there is nothing to step to, so next and previous start
        // invisible.
        nextButton.setVisibility(activity.videoList.size() == 0 ? INVISIBLE : VISIBLE);
        previousButton.setVisibility(activity.videoList.size() == 0 ? INVISIBLE : VISIBLE);
        fullscreenButton = controllerView.findViewById(R.id.ibfullscreen);
        seekBar = controllerView.findViewById(R.id.bottom_seekbar);
        audioTrackIcon = controllerView.findViewById(R.id.change_audio_track);
        audioTrackIcon.setOnClickListener(audioTrackListener);
        viewConfig = ViewConfiguration.get(activity);
        int touchSlop = viewConfig.getScaledTouchSlop();

        if (rotateButton != null) {
            rotateButton.setOnClickListener(rotateListener);
        }
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(playPauseListener);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(nextListener);
        }
        if (previousButton != null) {
            previousButton.setOnClickListener(previousListener);
        }
        if (lockButton != null) {
            lockButton.setOnClickListener(lockListener);
        }
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(scaleListener);
        }

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            // A maximum of 1000 makes progress a per-mille of duration. updateProgress and
            // onProgressChanged both scale by 1000.
            seekBar.setMax(1000);
        }

        muteIcon.setImageResource(R.drawable.ic_mute);
        if (muteIcon != null) {
            muteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    toggleMute(0);
                }
            });
        }

        totalTimeText = controllerView.findViewById(R.id.bottom_time);
        currentTimeText = controllerView.findViewById(R.id.bottom_time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.shareVideo();
            }
        });
        // Cycles 0 to 2 (repeat-all icon, selected background), 2 to 1 (repeat-one icon, selected
        // background), and 1 to 0 (repeat-all icon, plain background). The early return keeps the
        // selected background off in mode 0.
        repeatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (repeatMode == 0) {
                    repeatMode = 2;
                    repeatButton.setImageResource(R.drawable.ic_repeat_all);
                } else if (repeatMode == 2) {
                    repeatMode = 1;
                    repeatButton.setImageResource(R.drawable.ic_repeat_only);
                } else {
                    if (repeatMode == 1) {
                        repeatMode = 0;
                        repeatButton.setImageResource(R.drawable.ic_repeat_all);
                        repeatButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.round_images));
                    }
                    return;
                }
                repeatButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.round_images_select));
            }
        });
    }


    /**
     * Steps back 800 ms, so 10,000 ms becomes 9,200 ms. It then refreshes the bar and briefly
     * shows "position / duration" in the overlay text.
     */
    private void rewind() {
        if (playerControl != null) {
            seekPending = true;
            int step = 800;
            int pos = playerControl.getCurrentPosition() - step;
            playerControl.seekTo(pos);
            updateProgress();
            showOverlayText(formatPosition(pos, playerControl.getDuration()));
            if (controlsShown && !seekPending) {
                showController();
            }
        }
    }

    /**
     * Same as rewind, but forward: 10,000 ms becomes 10,800 ms.
     */
    private void fastForward() {
        if (playerControl != null) {
            seekPending = true;
            int step = 800;
            int pos = playerControl.getCurrentPosition() + step;
            playerControl.seekTo(pos);
            updateProgress();
            showOverlayText(formatPosition(pos, playerControl.getDuration()));
            if (controlsShown && !seekPending) {
                showController();
            }
        }
    }

    /**
     * Audio focus is requested only when volume swipes are allowed, and maxVolume is read only
     * then. The listener is kept in focusListener so onDetachedFromWindow can abandon it. The
     * gesture detector is created in every case.
     */
    private void initAudioAndGestures() {
        if (allowVolumeSwipe) {
            if (audioManager == null) {
                audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            }
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Focus loss pauses playback if it is playing. Regaining focus resumes only a pause
            // recorded in pausedByFocus, and ducking is ignored.
            audioManager.requestAudioFocus(focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (pausedByFocus) {
                                pausedByFocus = false;
                                if (!playerControl.isPlaying()) {
                                    playerControl.start();
                                }
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (playerControl.isPlaying()) {
                                playerControl.pausePlayback();
                                pausedByFocus = true;
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            break;
                    }
                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        gestureDetector = new GestureDetector(activity, new VideoGestureListener(activity, this));
    }

    /**
     * The controller leaves the window with its player screen, which then gives up the audio focus.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * ACTION_UP ends a swipe: it clears the start values and hides the center level panel.
     * Returning true consumes every event, so the gesture detector sees the whole touch sequence.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startVolume = -1;
            startBrightness = -1;
            centerLayout.setVisibility(GONE);
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Also enables or disables the play button and seek bar, which are children of the inflated
     * layout rather than of this view directly.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Inflates with no parent. setAnchorView then adds the result to this view with full-size
     * layout params.
     */
    private View inflateController() {
        controllerView = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.video_controller, null);
        bindViews();
        return controllerView;
    }

    /**
     * Returns the current position in ms, or 0 when there is no PlayerControl or a drag is in
     * progress. For example, 30,000 of 120,000 ms sets progress 250, and a buffer of 50% sets
     * secondary progress 500. The long multiply avoids int overflow: a 3-hour position of
     * 10,800,000 times 1000 is far above the int range.
     */
    private int updateProgress() {
        if (playerControl == null || seeking) {
            return 0;
        }

        int position = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setProgress((int) (position * 1000L / duration));
            }
            seekBar.setSecondaryProgress(playerControl.getBufferPercentage() * 10);
        }

        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(duration));
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
            // Once playback has completed, the current time shows the full duration.
            if (playerControl.isCompleted()) {
                currentTimeText.setText(formatTime(duration));
            }
        }
        titleText.setText(videoTitle);
        return position;
    }

    /**
     * Keeps the layout flags but drops the hide and fullscreen flags, so the system bars reappear
     * along with the controls while the layout stays put.
     */
    private void showSystemUi() {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    /**
     * Splits ms into hours, minutes and seconds. For example, 3,725,000 ms is 3725 s, giving
     * "01:02:05", and 65,000 ms gives "01:05". The shared builder must be cleared first, because
     * the Formatter's toString returns everything written to it so far.
     */
    private String formatTime(int timeMs) {
        int sec = timeMs / 1000;
        int min = sec / 60 % 60;
        int hour = sec / 3600;
        sec = sec % 60;
        formatBuilder.setLength(0);
        if (hour > 0) {
            try {
                return formatter.format("%02d:%02d:%02d", hour, min, sec).toString();
            } catch (Throwable e) {
                //ignore
            }
            return "";
        }

        try {
            return formatter.format("%02d:%02d", min, sec).toString();
        } catch (Throwable e) {
            //ignore
        }
        return "";
    }

    /**
     * Seeks 800 ms ahead, then calls togglePlaybackAndShow, which flips the play or pause state
     * and shows the bars. Finally it writes the target time into the current time text.
     */
    public void previewFastForward() {
        if (playerControl != null) {
            seekPending = true;
            int step = 800;
            int pos = playerControl.getCurrentPosition() + step;
            playerControl.seekTo(pos);
            togglePlaybackAndShow();
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime(pos));
            }
        }
    }


    /**
     * Adds the swipe delta to the brightness captured at swipe start and clamps the result to 0.01
     * to 1.0. For example, a start of 0.5 plus 0.2 gives 0.7, shown as "70%". The floor keeps a
     * positive override, because a negative window brightness means "use the default". The start
     * value itself is also raised to 0.01. The result is saved so the constructor reuses it next
     * time.
     */
    private void adjustBrightness(float deltaY) {
        brightnessBar.setVisibility(View.VISIBLE);
        volumeBar.setVisibility(View.GONE);
        messageText.setVisibility(GONE);

        if (startBrightness == -1) {
            startBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (startBrightness <= 0.01f) {
                startBrightness = 0.01f;
            }
        }
        centerLayout.setVisibility(VISIBLE);
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = startBrightness + deltaY;
        if (attributes.screenBrightness >= 1.0f) {
            attributes.screenBrightness = 1.0f;
        } else if (attributes.screenBrightness <= 0.01f) {
            attributes.screenBrightness = 0.01f;

        }
        activity.getWindow().setAttributes(attributes);
        int mBrightness = (int) (attributes.screenBrightness * 100);
        brightnessBar.setProgress(mBrightness);
        brightnessText.setText(MessageFormat.format("{0}%", brightnessBar.getProgress()));
        preferences.putFloat(PrefsHelper.brightnessKey, attributes.screenBrightness);
    }


    /**
     * Scales the swipe fraction by maxVolume and adds it to the volume at swipe start. With a
     * maximum of 15, a start of 5 and a fraction of 0.4, the delta is 6, the volume becomes 11,
     * and the bar shows 73%. A negative sum switches both icons to their muted look. A full bar
     * sets the stream to its maximum. maxVolume is set only when volume swipes are enabled, which
     * is the only case in which onVerticalScroll calls this.
     */
    public void adjustVolume(float percent) {
        muted = false;
        brightnessBar.setVisibility(View.GONE);
        volumeBar.setVisibility(View.VISIBLE);
        messageText.setVisibility(GONE);
        centerLayout.setVisibility(VISIBLE);
        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) {
                startVolume = 0;
            }
        }

        int mDeltaV = (int) (percent * maxVolume);
        int mVolume = startVolume + mDeltaV;
        if (mVolume < 0) {
            volumeIcon.setImageResource(R.drawable.ic_mute);
            muteIcon.setImageResource(R.drawable.ic_unmute);
        } else {
            volumeIcon.setImageResource(R.drawable.ic_unmute);
            muteIcon.setImageResource(R.drawable.ic_mute);
        }
        activity.volumeLevel = mVolume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.volumeLevel, 0);
        preferences.putInt(PrefsHelper.volumeSuffix, activity.volumeLevel);
        volumeBar.setProgress((mVolume * 100) / maxVolume);
        brightnessText.setText(MessageFormat.format("{0}%", volumeBar.getProgress()));
        preferences.putInt(PrefsHelper.progressVolumeSuffix, (mVolume * 100) / maxVolume);
        preferences.putInt(PrefsHelper.volLevVideo, activity.volumeLevel);
        if (volumeBar.getProgress() >= volumeBar.getMax()) {
            activity.volumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.volumeLevel, 0);
        }
    }

    /**
     * Clears earlier children, inflates and adds the controller layout to this view, then sets up
     * audio focus and gestures. This view itself is added to the anchor later, in showController.
     */
    private void setAnchorView(ViewGroup view) {
        anchorView = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT
        );

        removeAllViews();
        View v = inflateController();
        addView(v, frameParams);
        initAudioAndGestures();
    }

    /**
     * Builds the "position / duration" text that rewind and fastForward show in the overlay.
     */
    private String formatPosition(int pos, int dur) {
        return StorageUtils.formatDuration("" + pos) + " / " + StorageUtils.formatDuration("" + dur);
    }

    /**
     * Has no effect until an anchor is set. It hides both bars, stops the refresh loop by removing
     * pending message 2, and hides the system bars.
     */
    public void hideControls() {
        if (anchorView != null) {
            topLayout.setVisibility(INVISIBLE);
            bottomLayout.setVisibility(INVISIBLE);
            handler.removeMessages(2);
            controlsShown = false;
            hideSystemUi();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isControllerShown() {
        return controlsShown;
    }

    // Pads the top and bottom bars so they stay clear of the system bars.
    public void updateControllerPadding() {
        topLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params;
                if (activity.landscape) {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                topLayout.setPadding(0, activity.getStatusBarHeight(), 0, 0);
                topLayout.setLayoutParams(params);
                topLayout.requestLayout();
            }
        });
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params;
                if (activity.landscape) {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    bottomLayout.setPadding(8, 0, activity.getNavigationBarHeight() + 10, 20);
                } else {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    bottomLayout.setPadding(8, 0, 8, activity.getNavigationBarHeight());
                }
                bottomLayout.setLayoutParams(params);
                bottomLayout.requestLayout();
            }
        });
    }

    /**
     * Shows a message in the overlay center text for 500 ms, then fades it out over 200 ms and
     * removes it from the layout. It also hides the brightness and volume panel.
     */
    public void showOverlayText(String value) {
        messageText.setVisibility(View.VISIBLE);
        messageText.setAlpha(1);
        messageText.setText(value);
        centerLayout.setVisibility(GONE);

        Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                ViewAnimator.AnimatorBuilder builder = ViewAnimator
                        .create(messageText)
                        .animate();

                builder.setAlpha(0f);
                builder.setDuration(200);
                builder.setEndCallback(new EndCallback() {
                    @Override
                    public void onEnd() {
                        messageText.setVisibility(View.GONE);
                    }
                });
            }
        };

        // uiHandler posts nothing else, so this cancels the fade of an earlier call.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(hideRunnable, 500);
    }

    /**
     * When the bars are shown, this replaces any pending hide with one 100 ms away, so a tap on
     * visible controls hides them almost at once. When the bars are hidden, it shows them.
     */
    public void resetHideTimer() {
        if (isControllerShown()) {
            Message msg = handler.obtainMessage(1);
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, 100);
        } else {
            showController();
        }
    }

    /**
     * Ignored until the views are bound and a PlayerControl is set. Unlocking also shows the bars
     * again.
     */
    public void toggleLock() {
        if (controllerView == null || fullscreenButton == null || playerControl == null) {
            return;
        }
        if (locked) {
            locked = false;
            setLockedLayout(false);
            showController();
        } else {
            locked = true;
            setLockedLayout(true);
        }
    }

    /**
     * Adds this view to the anchor only when the anchor holds exactly two children. After the add
     * it holds three, so later calls do not add it twice. While locked the bars stay hidden, but
     * every call still refreshes progress, restarts the 6-second hide timer and starts the refresh
     * loop.
     */
    public void showController() {
        if (!controlsShown && anchorView != null && !locked) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT
            );

            if (anchorView.getChildCount() == 2) {
                anchorView.addView(this, layoutParams);
            }

            controlsShown = true;
            handler.sendEmptyMessage(2);
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            showSystemUi();
        }
        updateProgress();
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
        }

        Message msg = handler.obtainMessage(1);
        handler.removeMessages(1);
        handler.sendMessageDelayed(msg, 6000);
        updatePlayPauseIcon();
        handler.sendEmptyMessage(2);
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise. It does nothing until the
     * views and PlayerControl are available.
     */
    public void updatePlayPauseIcon() {
        if (controllerView == null || playPauseButton == null || playerControl == null) {
            return;
        }
        playPauseButton.setImageResource(playerControl.isPlaying() ? pauseIcon : playIcon);
    }


    /**
     * While locked, a tap only flashes the freeze icon for 5 seconds. Otherwise, an open equalizer
     * panel is closed, marked pending and its settings saved. Only when no panel is open does the
     * tap toggle the bars through resetHideTimer.
     */
    @Override
    public void onTap() {
        if (isLocked()) {
            freezeIcon.setVisibility(VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    freezeIcon.setVisibility(INVISIBLE);
                }
            }, 5000);
        } else {
            if (VideoPlayerActivity.panelVisible) {
                VideoPlayerActivity.equalizerPanel.setVisibility(GONE);
                VideoPlayerActivity.equalizerContainer.setVisibility(GONE);
                VideoPlayerActivity.panelVisible = false;
                equalizerPending = true;
                activity.saveSettings();
            } else {
                resetHideTimer();
            }
        }
    }

    @Override
    public void onVerticalScroll(float percent, int side) {
        if (isLocked()) {
            return;
        }
        if (!VideoPlayerActivity.panelVisible) {
            Log.i("VerticalScroll", "ANs : " + side);
            // side 1 adjusts brightness, and any other value adjusts volume. Ignored while locked
            // or while the equalizer panel is open.
            if (side == 1) {
                if (allowBrightnessSwipe) {
                    volumeIcon.setImageResource(R.drawable.ic_brightness);
                    adjustBrightness(percent);
                }
            } else {
                if (allowVolumeSwipe) {
                    volumeIcon.setImageResource(R.drawable.ic_unmute);
                    adjustVolume(percent);
                }
            }
        }
    }

    /**
     * A swipe to the right steps forward and a swipe to the left steps back. Both are ignored
     * while locked, while the equalizer panel is open, or when seek swipes are disabled.
     */
    @Override
    public void onHorizontalSwipe(boolean right) {
        if (isLocked()) {
            return;
        }
        if (!VideoPlayerActivity.panelVisible) {
            if (allowSeekSwipe) {
                if (right) {
                    fastForward();
                } else {
                    rewind();
                }
            }
        }
    }


    /**
     * updatePlayPauseIcon runs last, so the icon matches the state after both the toggle and the
     * show.
     */
    public void togglePlaybackAndShow() {
        togglePlayback();
        showController();
        updatePlayPauseIcon();
    }

    /**
     * The long position is cast to int before seeking. The play or pause state is then flipped and
     * the bars are shown.
     */
    public void seekAndTogglePlayback(long position) {
        playerControl.seekTo((int) position);
        togglePlaybackAndShow();
    }

    /**
     * Replaces the player the controls drive and syncs the play button with it.
     */
    public void setMediaPlayerControlListener(PlayerControl playerControl) {
        this.playerControl = playerControl;
        updatePlayPauseIcon();
    }

    /**
     * The new title appears on the next updateProgress, which writes titleText each time.
     */
    public void setVideoTitle(String name) {
        this.videoTitle = name;
    }

    /**
     * The track picker icon appears only when there is more than one track. With one track or none
     * it is removed from the layout.
     */
    public void setAudioTrackVisibility(int tracks) {
        audioTrackIcon.setVisibility(tracks > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The player operations the controller calls. Positions and durations are treated as ms by
     * formatTime, and getBufferPercentage is read as a percent that updateProgress scales to 1000.
     */
    public interface PlayerControl {
        void start();

        void pausePlayback();

        void toggleOrientation();

        boolean isPlaying();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        int getBufferPercentage();


        boolean isCompleted();

        void setScaleText(String text);

        void exit();

    }

    /**
     * Acts only on user drags. Progress is per-mille, so position equals duration times progress
     * over 1000. For example, 500 of 90,000 ms gives 45,000 ms. A position of 0 seeks but leaves
     * the time text as it was.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (playerControl == null || !fromUser) {
                return;
            }

            long duration = playerControl.getDuration();
            long position = (duration * progress) / 1000L;

            playerControl.seekTo((int) position);
            if (position != 0) {
                currentTimeText.setText(formatTime((int) position));
            }
        }

        /**
         * Shows the bars, then sets seeking and removes the pending refresh, so the timer stops
         * moving the thumb during the drag.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            showController();
            seeking = true;
            handler.removeMessages(2);
        }

        /**
         * Clears seeking before refreshing, because updateProgress returns early while it is set.
         * It then restarts the refresh loop.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            updateProgress();
            updatePlayPauseIcon();
            showController();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the view reachable.
     * Messages are dropped once the view is gone or it has no PlayerControl.
     */
    private static class ControllerHandler extends Handler {

        private final WeakReference<VideoControllerView> mView;

        ControllerHandler(VideoControllerView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView view = mView.get();
            if (view == null || view.playerControl == null) {
                return;
            }
            int pos;
            switch (msg.what) {
                case 1:
                    view.hideControls();
                    break;
                // Reschedules itself for the next whole second of playback: a position of 12,300
                // ms gives a 700 ms delay. The loop stops while seeking, hidden or paused, and
                // showController restarts it.
                case 2:
                    pos = view.updateProgress();
                    if (!view.seeking && view.controlsShown && view.playerControl.isPlaying()) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    /**
     * All swipes are enabled by default. Only volume swipe, seek swipe, surface view and title
     * have setters, so brightness swipe and the icons always keep these defaults.
     */
    public static class Builder {

        private PlayerControl playerControl;
        private Activity activity;
        private ViewGroup anchorView;
        private boolean brightnessSwipe = true;
        private boolean volumeSwipe = true;
        private boolean seekSwipe = true;
        private int backIcon = R.drawable.ic_back_arrow;
        private int unlockIcon = R.drawable.ic_lock_open;
        private int nextIcon = R.drawable.ic_next;
        private int pauseIcon = R.drawable.ic_pause;
        private int playIcon = R.drawable.ic_play;
        private int previousIcon = R.drawable.ic_previous;
        private int hundredPercentIcon = R.drawable.ic_thundred;
        private int fitScreenIcon = R.drawable.ic_fit_screen;
        private int lockIcon = R.drawable.ic_lock;
        private String title = "";
        private SurfaceView surfaceView;

        public Builder(Activity activity, PlayerControl playerControl) {
            this.activity = activity;
            this.playerControl = playerControl;
        }

        /**
         * Stores the anchor and constructs the view. The constructor already shows the controls.
         */
        public VideoControllerView build(ViewGroup anchorView) {
            this.anchorView = anchorView;
            return new VideoControllerView(this);
        }

        public Builder setVolumeSwipe(boolean volume) {
            this.volumeSwipe = volume;
            return this;
        }

        public Builder setSeekSwipe(boolean seek) {
            this.seekSwipe = seek;
            return this;
        }

        public Builder setSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
