/*
 * Exercises the video player activity end to end under Robolectric. The usual path is fromGallery,
 * which builds the gallery, taps one video row and keeps the order of the list passed to the
 * player; then open sets up the player and fires the surface and prepared callbacks. Switching
 * videos creates a player that waits for its own prepared callback, so tests wrap such clicks in
 * prepared. Static player state is reset before each test. Two MediaPlayer shadows supply track
 * info and, in one test, the video size.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.VideoControllerView;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.equilizer.Preset;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.ImageModel;
import com.brilalor.mediastore.MediaStoreStandIn;
import com.brilalor.testing.DeviceEqualizer;
import com.brilalor.testing.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceEqualizer.class, PlayerTest.TwoAudioTracks.class})
public class PlayerTest {

    /** A video with one video track and two audio tracks. */
    @Implements(MediaPlayer.class)
    public static class TwoAudioTracks extends ShadowMediaPlayer {
        /**
         * TrackInfo has no public constructor, so the hidden (type, format) one is opened by
         * reflection. Types 1 and 2 are the platform's video and audio track types, giving one
         * video track and two audio tracks.
         */
        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() throws Exception {
            Constructor<MediaPlayer.TrackInfo> c = MediaPlayer.TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
            c.setAccessible(true);
            return new MediaPlayer.TrackInfo[]{c.newInstance(1, new MediaFormat()),
                    c.newInstance(2, new MediaFormat()), c.newInstance(2, new MediaFormat())};
        }
    }

    /** The same video at 1920x1080. */
    @Implements(MediaPlayer.class)
    public static class FullHdVideo extends TwoAudioTracks {
        /**
         * Subclassing keeps the two audio tracks from TwoAudioTracks; only the reported video size
         * changes.
         */
        @Implementation
        protected int getVideoWidth() {
            return 1920;
        }

        @Implementation
        protected int getVideoHeight() {
            return 1080;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    // Video names in the order the gallery handed them to the player, filled by fromGallery. Tests
    // index into this list instead of assuming a sort order.
    private final List<String> order = new ArrayList<>();
    // The same audio service the player adjusts, so volume assertions read the stream it changed.
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestMedia.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Brightness 128 of 255 is the baseline that the brightness swipe test adds to.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // Static fields keep their values between tests in the same Robolectric sandbox, so repeat
        // mode and the panel flag are reset here.
        VideoControllerView.repeatMode = 0;
        VideoPlayerActivity.panelVisible = false;
    }

    private static void videos(String... names) {
        for (String name : names) {
            // Each clip goes into the Camera folder with a 60_000 duration, the length the seek
            // test scales against.
            TestMedia.video("Camera", name, 1000, 60_000);
        }
    }

    private Intent fromGallery(int index) {
        Intent start = new Intent(context, VidGalleryActivity.class).putExtra("FROM_PASSCODE", "YES");
        // After setup, the first folder row is tapped so that folder's videos are listed.
        VidGalleryActivity gallery = Robolectric.buildActivity(VidGalleryActivity.class, start).setup().get();
        ((RecyclerView) gallery.findViewById(R.id.rvFolders)).findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView rows = gallery.findViewById(R.id.rvFolderImages);
        // RecyclerView binds no rows until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for unbound positions. The 1000x2000 size
        // leaves room for the few test rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.clMainRawFolder).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        // Records the list carried in the bundle, so later assertions can name the previous or
        // next video by position.
        for (ImageModel video : (List<ImageModel>) intent.getBundleExtra("video_info").getSerializable("raw_video_list")) {
            order.add(video.getName());
        }
        return intent;
    }

    private static VideoPlayerActivity open(Intent intent) {
        VideoPlayerActivity p = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Robolectric creates no real surface, so the holder callback is called by hand to give
        // the player its display.
        p.surfaceCreated(p.videoSurface.getHolder());
        return prepared(p);
    }

    /** The device reports a prepared player through the looper, after prepare() returns. */
    private static VideoPlayerActivity prepared(VideoPlayerActivity p) {
        // Fires the prepared callback of whichever player instance is current, then drains the
        // looper to run anything the callback posted.
        shadowOf(p.mediaPlayer).invokePreparedListener();
        ShadowLooper.idleMainLooper();
        return p;
    }

    private static VideoPlayerActivity click(VideoPlayerActivity p, int id) {
        p.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return p;
    }

    private static String playing(VideoPlayerActivity p) {
        // Identifies the current video by the last segment of its data source URI, which is the
        // file name.
        return shadowOf(p.mediaPlayer).getSourceUri().getLastPathSegment();
    }

    private static void swipe(VideoPlayerActivity p, float x1, float y1, float x2, float y2) {
        // All three events share one down time; the move comes 50 ms later and the lift 10 ms
        // after that.
        long t = SystemClock.uptimeMillis();
        p.playerControls.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        p.playerControls.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        p.playerControls.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    // Reads a private field of the activity by reflection, so effect objects can be checked
    // without accessors.
    private static <T> T effect(VideoPlayerActivity p, String field) throws Exception {
        Field f = VideoPlayerActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(p);
    }

    @Test
    public void playsTheFolderFromTheTappedVideoWithPlayPauseNextAndPrevious() {
        videos("a.mp4", "b.mp4", "c.mp4");
        // Index 1 starts in the middle, so both next and previous have a neighbour.
        VideoPlayerActivity p = open(fromGallery(1));
        assertEquals(order.get(1), playing(p));
        assertTrue(p.mediaPlayer.isPlaying());
        // The pause button toggles: the first click pauses and the second resumes.
        assertFalse(click(p, R.id.ibpausevideo).mediaPlayer.isPlaying());
        assertTrue(click(p, R.id.ibpausevideo).mediaPlayer.isPlaying());
        // Next and previous create a new player, which only starts after its prepared callback.
        assertEquals(order.get(2), playing(prepared(click(p, R.id.ibnextvideo))));
        assertEquals(order.get(1), playing(prepared(click(p, R.id.ibprevious))));
    }

    @Test
    public void repeatModesDecideNextPreviousAndCompletionAtTheListEnds() {
        videos("a.mp4", "b.mp4", "c.mp4");
        // Starting at the last video in repeat mode 0, next does nothing and the same player
        // instance stays.
        VideoPlayerActivity p = open(fromGallery(2));
        MediaPlayer last = p.mediaPlayer;
        assertSame(last, click(p, R.id.ibnextvideo).mediaPlayer);

        // The repeat button cycles 0, 2, 1, 0. In mode 2 the list wraps both ways, and completion
        // moves on, wrapping from last to first.
        click(p, R.id.iRepeate);
        assertEquals(2, VideoControllerView.repeatMode);
        assertEquals(order.get(0), playing(prepared(click(p, R.id.ibnextvideo))));
        assertEquals(order.get(2), playing(prepared(click(p, R.id.ibprevious))));
        shadowOf(p.mediaPlayer).invokeCompletionListener();
        assertEquals(order.get(0), playing(prepared(p)));

        // In mode 1, next replays the current video through a fresh player instance; completion
        // and previous also stay on that video.
        click(p, R.id.iRepeate);
        assertEquals(1, VideoControllerView.repeatMode);
        MediaPlayer first = p.mediaPlayer;
        assertEquals(order.get(0), playing(prepared(click(p, R.id.ibnextvideo))));
        assertNotSame(first, p.mediaPlayer);
        shadowOf(p.mediaPlayer).invokeCompletionListener();
        assertEquals(order.get(0), playing(prepared(p)));
        assertEquals(order.get(0), playing(prepared(click(p, R.id.ibprevious))));

        // Back in mode 0, completion walks forward 0, 1, 2, and completing the last video finishes
        // the activity.
        click(p, R.id.iRepeate);
        assertEquals(0, VideoControllerView.repeatMode);
        shadowOf(p.mediaPlayer).invokeCompletionListener();
        assertEquals(order.get(1), playing(prepared(p)));
        shadowOf(p.mediaPlayer).invokeCompletionListener();
        assertEquals(order.get(2), playing(prepared(p)));
        assertFalse(p.isFinishing());
        shadowOf(p.mediaPlayer).invokeCompletionListener();
        assertTrue(p.isFinishing());
    }

    @Test
    public void seekBarAndSwipesSeekAndVerticalSwipesSetBrightnessLeftAndVolumeRight() {
        videos("a.mp4");
        VideoPlayerActivity p = open(fromGallery(0));
        SeekBar bar = p.findViewById(R.id.bottom_seekbar);
        // With a 60_000 ms clip, bar progress 500 lands at 30_000, within 100 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        ShadowLooper.idleMainLooper();
        assertEquals(30_000, p.mediaPlayer.getCurrentPosition(), 100);
        // A 150 px swipe to the right moves forward by 800 ms; the matching swipe to the left
        // moves back by the same amount.
        swipe(p, 100, 200, 250, 200);
        ShadowLooper.idleMainLooper();
        assertEquals(30_800, p.mediaPlayer.getCurrentPosition(), 100);
        swipe(p, 250, 200, 100, 200);
        ShadowLooper.idleMainLooper();
        assertEquals(30_000, p.mediaPlayer.getCurrentPosition(), 100);

        int width = p.getResources().getDisplayMetrics().widthPixels;
        int height = p.getResources().getDisplayMetrics().heightPixels;
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An upward swipe on the left quarter, one fifth of the screen height, raises window
        // brightness by 0.2 over the 128/255 baseline and leaves volume unchanged.
        swipe(p, width / 4f, height * 0.6f, width / 4f, height * 0.4f);
        assertEquals(128 / 255f + 0.2f, p.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The same swipe on the right quarter raises music volume by 3 steps and leaves brightness
        // unchanged.
        swipe(p, width * 0.75f, height * 0.6f, width * 0.75f, height * 0.4f);
        assertEquals(volume + 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(128 / 255f + 0.2f, p.getWindow().getAttributes().screenBrightness, 0.01f);
        p.onBackPressed();
        // Brightness set by a swipe is kept and applied again when the player reopens.
        assertEquals(128 / 255f + 0.2f, open(fromGallery(0)).getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    @Config(qualifiers = "w2400dp-h1080dp-mdpi", shadows = FullHdVideo.class)
    public void fitScreenKeepsTheVideosShapeOnAWideScreen() {
        videos("a.mp4");
        VideoPlayerActivity p = open(fromGallery(0));
        // Four clicks run from the default through Crop, Stretch and 100% to Fit Screen.
        for (int i = 0; i < 4; i++) {
            click(p, R.id.ibfullscreen);
        }
        // On a 2400x1080 px screen (mdpi, so dp equal px), height limits Fit Screen: 1080 high
        // gives 1920 wide, keeping 16:9 instead of stretching to 2400.
        assertEquals(1920, p.videoSurface.getLayoutParams().width);
        assertEquals(1080, p.videoSurface.getLayoutParams().height);
    }

    @Test
    public void lockScaleRotateMuteAndShare() {
        videos("a.mp4");
        VideoPlayerActivity p = open(fromGallery(0));
        // Locking hides the bottom controls and makes back do nothing; a separate unlock button
        // brings them back.
        click(p, R.id.ibfreezbottom);
        assertEquals(View.INVISIBLE, p.playerControls.bottomLayout.getVisibility());
        p.onBackPressed();
        assertFalse(p.isFinishing());
        click(p, R.id.ivFreezScreen);
        assertEquals(View.VISIBLE, p.playerControls.bottomLayout.getVisibility());

        TextView shown = p.findViewById(R.id.aboutvideo);
        // Each click advances the scale mode and shows its name in the info text.
        for (String mode : new String[]{"Crop", "Stretch", "100%", "Fit Screen"}) {
            click(p, R.id.ibfullscreen);
            assertEquals(mode, shown.getText().toString());
        }

        int orientation = p.getRequestedOrientation();
        // Rotate flips between sensor landscape and sensor portrait, whichever one is current; a
        // second click restores the start value.
        int flipped = click(p, R.id.rotatevideo).getRequestedOrientation();
        assertEquals(orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, flipped);
        assertEquals(orientation, click(p, R.id.rotatevideo).getRequestedOrientation());

        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Mute drops the music stream to 0, and a second click restores the earlier level.
        click(p, R.id.ibMute);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(p, R.id.ibMute);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Share starts a chooser wrapping ACTION_SEND with a file URI for the current path, and it
        // pauses playback.
        click(p, R.id.ivShare);
        Intent chooser = shadowOf(p).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(p.videoPath)), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(p.mediaPlayer.isPlaying());
    }

    @Test
    public void audioTrackDialogListsTheAudioTracksAndSwitches() {
        videos("a.mp4");
        VideoPlayerActivity p = open(fromGallery(0));
        // The track button is visible because the shadow reports two audio tracks.
        assertEquals(View.VISIBLE, p.findViewById(R.id.change_audio_track).getVisibility());
        click(p, R.id.change_audio_track);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is labelled Track 2. The open dialog keeps playback paused, and picking a track
        // dismisses it and resumes.
        assertEquals("Track 2", shadowOf(dialog).getItems()[1].toString());
        assertFalse(p.mediaPlayer.isPlaying());
        shadowOf(dialog).clickOnItem(1);
        assertFalse(dialog.isShowing());
        assertTrue(p.mediaPlayer.isPlaying());
    }

    @Test
    public void backSavesThePositionAndTheResumeDialogResumesStartsOverOrStopsAsking() {
        videos("a.mp4");
        Intent intent = fromGallery(0);
        VideoPlayerActivity p = open(intent);
        // Seeking to 20_000 and then pressing back stores that position and finishes the activity.
        p.seekTo(20_000);
        ShadowLooper.idleMainLooper();
        p.onBackPressed();
        assertTrue(p.isFinishing());

        p = open(intent);
        // Reopening shows the resume dialog with playback paused; the positive button seeks to the
        // saved position and plays.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(p.mediaPlayer.isPlaying());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(20_000, p.mediaPlayer.getCurrentPosition(), 100);
        assertTrue(p.mediaPlayer.isPlaying());
        p.onBackPressed();

        p = open(intent);
        // The first child of the dialog's custom view is the checkbox. Checking it and choosing
        // negative starts playback from 0.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setChecked(true);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, p.mediaPlayer.getCurrentPosition(), 100);
        assertTrue(p.mediaPlayer.isPlaying());
        p.onBackPressed();

        p = open(intent);
        // With the box checked, the next open shows no new dialog (the latest one is unchanged)
        // and plays straight away.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(p.mediaPlayer.isPlaying());
    }

    @Test
    public void aVideoOpenedFromAnotherAppPlaysAloneUnplugOrCallPausesAndShareSendsItsUri() {
        File file = TestMedia.file("Download", "clip.mp4", 1000);
        // The clip gets a content URI with a 60_000 ms duration and a 640x360 size, and is made
        // playable under that URI.
        Uri uri = MediaStoreStandIn.addVideo(context, file, 60_000, 640, 360);
        TestMedia.playable(uri.toString(), 60_000);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*");
        // The view intent is resolved through the package manager, so the app's intent filter must
        // accept this video content.
        view.setComponent(context.getPackageManager().resolveActivity(view, 0).getComponentInfo().getComponentName());
        VideoPlayerActivity p = open(view);
        // The external URI itself becomes the data source, and the name shown is clip.mp4. Next is
        // hidden because the list holds one video.
        assertEquals(DataSource.toDataSource(uri.toString()), shadowOf(p.mediaPlayer).getDataSource());
        assertTrue(p.mediaPlayer.isPlaying());
        assertEquals("clip.mp4", ((TextView) p.findViewById(R.id.nameofvideo)).getText().toString());
        assertEquals(View.INVISIBLE, p.findViewById(R.id.ibnextvideo).getVisibility());

        // A headset unplug broadcast with state 0 pauses playback; the later ringing call pauses
        // it again after the manual resume.
        p.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        assertFalse(p.mediaPlayer.isPlaying());
        click(p, R.id.ibpausevideo);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertFalse(p.mediaPlayer.isPlaying());
        click(p, R.id.ivShare);
        Intent share = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // For an opened URI, share sends that content URI rather than a file URI.
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // Opens the equalizer panel, then presses the effect button once, which turns effects on, as
    // the effects test shows.
    private static VideoPlayerActivity withPanel(VideoPlayerActivity p) {
        click(p, R.id.ib_equilizer);
        return click(p, R.id.iveffectbutton);
    }

    private static Preset preset(VideoPlayerActivity p, String name) {
        // Reads presets fresh from the store each call and returns null when no preset has the
        // name.
        for (Preset preset : p.presetStore.loadPresets()) {
            if (preset.getName().equals(name)) {
                return preset;
            }
        }
        return null;
    }

    @Test
    public void effectsSwitchIsSharedWithSettingsAndBandsVolumeAndChartFollow() throws Exception {
        videos("a.mp4");
        VideoPlayerActivity p = open(fromGallery(0));
        click(p, R.id.ib_equilizer);
        // The panel container is a static field of the activity. helperLayout stays visible while
        // effects are off.
        assertEquals(View.VISIBLE, VideoPlayerActivity.equalizerContainer.getVisibility());
        assertEquals(View.VISIBLE, p.helperLayout.getVisibility());
        click(p, R.id.iveffectbutton);
        assertEquals(View.GONE, p.helperLayout.getVisibility());
        // A newly built settings screen reads the same effects switch and shows ON.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("ON", ((TextView) settings.findViewById(R.id.tvEqZ)).getText().toString());

        // Equalizer bars are offset by 1500. Progress 2100 gives level 600 on band index 2,
        // enables the equalizer, switches the label to the user preset and stores the raw 2100 in
        // chartData.
        p.equalizerBar3.setProgress(1500 + 600);
        assertEquals(600, ((Equalizer) effect(p, "equalizer")).getBandLevel((short) 2));
        assertTrue(((Equalizer) effect(p, "equalizer")).getEnabled());
        assertEquals(p.getString(R.string.user), p.presetButton.getText().toString());
        assertEquals(2100f, p.chartData[2], 0f);
        // The panel's volume bar sets the music stream directly, so progress 5 means volume 5.
        p.volumeBar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Turning effects off shows OFF in settings. Clicking the settings row turns them on
        // again, so the reopened panel hides helperLayout.
        click(p, R.id.iveffectbutton);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("OFF", ((TextView) settings.findViewById(R.id.tvEqZ)).getText().toString());
        settings.findViewById(R.id.rlEq).performClick();
        p.findViewById(R.id.ivIconBack).performClick();
        click(p, R.id.ib_equilizer);
        assertEquals(View.GONE, p.helperLayout.getVisibility());
        // Rotation still flips orientation after the panel has been used.
        int orientation = p.getRequestedOrientation();
        assertEquals(orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, click(p, R.id.rotatevideo).getRequestedOrientation());
    }

    @Test
    public void presetListAppliesBuiltInPresetsAndSavesRenamesAndDeletesOwnOnes() throws Exception {
        videos("a.mp4");
        VideoPlayerActivity p = withPanel(open(fromGallery(0)));
        p.presetButton.performClick();
        ListView list = p.presetList;
        // 17 presets are listed. Position 9 is Rock, whose first band sits at 500 (progress 2000)
        // and whose third band is -100.
        assertEquals(17, list.getAdapter().getCount());
        list.performItemClick(null, 9, 0);
        assertEquals("Rock", p.presetButton.getText().toString());
        assertEquals(500 + 1500, p.equalizerBar1.getProgress());
        assertEquals(-100, ((Equalizer) effect(p, "equalizer")).getBandLevel((short) 2));

        // Moving any bar changes the label to the user preset.
        p.equalizerBar1.setProgress(1500 + 700);
        assertEquals(p.getString(R.string.user), p.presetButton.getText().toString());
        p.presetButton.performClick();
        // An empty name is refused with the hint toast, and nothing is saved.
        save(p, "");
        assertEquals(p.getString(R.string.hint_presetname), ShadowToast.getTextOfLatestToast());
        assertEquals(17, p.presetStore.loadPresets().size());
        p.presetButton.performClick();
        save(p, "Mine");
        assertEquals("Mine", p.presetButton.getText().toString());
        assertEquals(700, preset(p, "Mine").getBand1());

        p.equalizerBar1.setProgress(1500 + 800);
        p.presetButton.performClick();
        // Saving under an existing name asks to replace; confirming overwrites Rock in place, so
        // only Mine raised the count, to 18.
        save(p, "Rock");
        AlertDialog replace = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p.getString(R.string.isHavePreset), shadowOf(replace).getMessage().toString());
        press(replace, DialogInterface.BUTTON_POSITIVE);
        assertEquals(800, preset(p, "Rock").getBand1());
        assertEquals(18, p.presetStore.loadPresets().size());

        p.presetButton.performClick();
        // Position 17 is the last entry, the saved Mine. A long click opens an edit dialog, where
        // positive renames it and keeps its bands.
        p.presetList.getOnItemLongClickListener().onItemLongClick(p.presetList, null, 17, 0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("Mine 2");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals(700, preset(p, "Mine 2").getBand1());
        assertEquals(null, preset(p, "Mine"));

        p.presetButton.performClick();
        p.presetList.getOnItemLongClickListener().onItemLongClick(p.presetList, null, 17, 0);
        // The neutral button of that dialog deletes the preset, bringing the count back to 17.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(17, p.presetStore.loadPresets().size());
        assertEquals(null, preset(p, "Mine 2"));
    }

    // Clicks the save entry in the open preset popup, types the name into the dialog's EditText
    // view and confirms.
    private static void save(VideoPlayerActivity p, String name) {
        p.presetPopup.getContentView().findViewById(R.id.tvsaveuser).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void reverbDialogPicksOneOfSevenPresets() throws Exception {
        videos("a.mp4");
        VideoPlayerActivity p = withPanel(open(fromGallery(0)));
        p.reverbButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Seven reverb presets are offered. Item 3 is Large Room, which sets and enables
        // PresetReverb.PRESET_LARGEROOM.
        assertEquals(7, shadowOf(dialog).getItems().length);
        shadowOf(dialog).clickOnItem(3);
        assertEquals("Large Room", p.reverbButton.getText().toString());
        assertEquals(PresetReverb.PRESET_LARGEROOM, ((PresetReverb) effect(p, "presetReverb")).getPreset());
        assertTrue(((PresetReverb) effect(p, "presetReverb")).getEnabled());
    }

    @Test
    public void closingThePlayerReleasesThePlayerEffectsAudioFocusAndCallListener() throws Exception {
        videos("a.mp4", "b.mp4");
        // Built without open so the controller stays at hand for pause, stop and destroy.
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, fromGallery(1)).setup();
        VideoPlayerActivity p = screen.get();
        p.surfaceCreated(p.videoSurface.getHolder());
        MediaPlayer player = withPanel(prepared(p)).mediaPlayer;
        // The listener from the player's last audio focus request, to compare with the one
        // abandoned on destroy.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // Completion of the last of two videos in repeat mode 0 finishes the activity.
        shadowOf(player).invokeCompletionListener();
        assertTrue(p.isFinishing());
        screen.pause().stop().destroy();
        // Destroy puts the player in END state, nulls both effect fields, abandons the same focus
        // listener and clears the telephony listen flags.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(effect(p, "equalizer"));
        assertNull(effect(p, "presetReverb"));
        assertSame(focus, shadowOf(audio).getLastAbandonedAudioFocusListener());
        assertEquals(0, shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
    }
}
