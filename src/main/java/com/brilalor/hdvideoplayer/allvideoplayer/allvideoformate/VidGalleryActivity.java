/*
 * Lists the device's videos grouped by folder, opens a folder into a selectable video list, and
 * runs the drawer, sort, theme, info, delete, share and playback actions for it. A background
 * MediaStore scan in loadVideos groups videos by parent directory, and onPostExecute copies the
 * result into the static allFolders list, which FolderAdapter displays. Opening a folder copies
 * that folder's ImageModel references into currentVideos for VideoAdapter. Selection state is held
 * in each model's selected flag together with selectedCount, and updateSelectionUi keeps the
 * toolbar title, the selection bar, the mode flags and the options menu in step with that count.
 * The stored orderBy value (0 name, 1 date, 2 size) is shared by the sort dialog and the scan.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.google.android.material.navigation.NavigationView;
import com.brilalor.googleads.AdManager;
import com.brilalor.googleads.TemplateView;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.PrefsHelper;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.ImageFolder;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.ImageModel;
import com.brilalor.musicplayer.XMusicActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

public class VidGalleryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * FolderAdapter holds this same list object, so updates must clear, add or sort it in place
     * and then notify the adapter. Assigning a new list here would leave the adapter showing the
     * old one.
     */
    public static ArrayList<ImageFolder> allFolders = new ArrayList<>();
    public Context appContext;
    /**
     * Number of currentVideos entries whose selected flag is set. toggleSelection, select-all,
     * delete, back and onActivityResult keep it in step with the flags and reset it to 0.
     */
    public int selectedCount = 0;
    /**
     * VideoAdapter's click handlers read this to choose between toggling a row's selection and
     * launching the player.
     */
    boolean inSelectionMode = false;
    /**
     * Read by onCreateOptionsMenu to decide whether search, sort and all-videos items show.
     * updateSelectionUi sets it to the opposite of inSelectionMode.
     */
    boolean isNormalMode = true;
    /**
     * Opened with ACTION_VIEW when the privacy-policy drawer item is tapped.
     */
    String privacyPolicyUrl = "https://privacy.example/video-player";
    LinearLayout selectionBar;
    /**
     * Scratch list that the info action rebuilds from the selected flags on each tap.
     */
    ArrayList<ImageModel> selectedVideos;
    /**
     * Scratch flag for the folder lookup in loadVideos, written on the worker thread for each
     * video.
     */
    boolean folderFound;
    TemplateView adView;
    NavigationView navigationView;
    RelativeLayout slideLayout;
    Toolbar mainToolbar;
    Toolbar secondaryToolbar;
    EmptyRecyclerView videoList;
    RelativeLayout previewHelper;
    DrawerLayout drawerLayout;
    RelativeLayout folderVideosPanel;
    RecyclerView folderList;
    CoordinatorLayout folderContainer;
    TextView emptyView;
    RelativeLayout shareAppItem, rateAppItem, privacyPolicyItem, settingsItem, darkModeItem;
    ActionBarDrawerToggle drawerToggle;
    ImageView lastPlayedIcon, selectIcon;
    TextView selectAllText;
    FolderAdapter folderAdapter;
    /**
     * Created in onCreate before initViews so that VideoAdapter receives a non-null list. The
     * adapter keeps this reference, so openFolder and the delete action change its contents rather
     * than replacing it.
     */
    ArrayList<ImageModel> currentVideos;
    VideoAdapter videoAdapter;
    CardView musicPlayerCard;
    /**
     * Title restored by updateSelectionUi whenever the selection count drops to 0.
     */
    String currentFolderName;
    /**
     * Assigned in onCreate before bindViews and initViews run, because later steps read orderBy,
     * darkMode and last-played keys from it.
     */
    PrefsHelper preferences;

    /**
     * Tries the market: scheme first. If startActivity throws, for instance because no installed
     * app handles that scheme, the catch opens the same package page as a web URL instead.
     */
    private void openInPlayStore() {
        try {
            String packageName = getPackageName();
            Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(localIntent);
        } catch (Exception e) {
            String packageName = getPackageName();
            Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            startActivity(localIntent);
        }
    }

    /**
     * Sets the title only on the secondary toolbar, which is the one visible while a folder is
     * open.
     */
    private void setToolbarTitle(String title) {
        secondaryToolbar.setTitle(title);
    }

    /**
     * Must run after setContentView, because every lookup here searches the inflated activity
     * layout.
     */
    private void bindViews() {
        adView = (TemplateView) findViewById(R.id.tempView);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        slideLayout = (RelativeLayout) findViewById(R.id.rlSLide);
        musicPlayerCard = (CardView) findViewById(R.id.mplayer);
        folderContainer = (CoordinatorLayout) findViewById(R.id.cvFolder);
        emptyView = (TextView) findViewById(R.id.empView);
        mainToolbar = (Toolbar) findViewById(R.id.toolbarImageSelection);
        folderList = (RecyclerView) findViewById(R.id.rvFolders);
        videoList = (EmptyRecyclerView) findViewById(R.id.rvFolderImages);
        previewHelper = (RelativeLayout) findViewById(R.id.preview_helper);
        folderVideosPanel = (RelativeLayout) findViewById(R.id.rlImageCover);
        selectionBar = (LinearLayout) findViewById(R.id.sdsd);
        selectAllText = (TextView) findViewById(R.id.tvSelectAll);
        lastPlayedIcon = (ImageView) findViewById(R.id.ivLastPlayed);
        selectIcon = (ImageView) findViewById(R.id.ivselect);
        secondaryToolbar = (Toolbar) findViewById(R.id.toolbarImageSelection2);
        // A tap anywhere on the secondary toolbar is handled as a back press, which unwinds
        // selection and then the open folder.
        secondaryToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        musicPlayerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP brings an existing XMusicActivity in this task to the front and
                // finishes the activities above it, rather than stacking a second copy.
                startActivity(new Intent(VidGalleryActivity.this, XMusicActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }

    /**
     * Each radio choice stores its orderBy code, sorts allFolders in place, notifies folderAdapter
     * and closes the dialog. The next scan in loadVideos then applies the same stored order.
     */
    private void showSortDialog() {
        final InfoDialog dialog = new InfoDialog(VidGalleryActivity.this);
        dialog.show();
        View view = LayoutInflater.from(VidGalleryActivity.this).inflate(R.layout.dialog_sorting, null);
        dialog.setCustomView(view);
        final RadioButton radioName = (RadioButton) view.findViewById(R.id.radiobutton_name);
        final RadioButton radioDate = (RadioButton) view.findViewById(R.id.radiobutton_date);
        final RadioButton radioSize = (RadioButton) view.findViewById(R.id.radiobutton_size);
        // The default of 1 matches the default in loadVideos, so with nothing stored the date
        // button starts checked. Any stored value other than 0, 1 or 2 leaves all three buttons
        // unchecked.
        switch (preferences.getInt(PrefsHelper.orderBy, 1)) {
            case 0:
                radioName.setChecked(true);
                radioDate.setChecked(false);
                radioSize.setChecked(false);
                break;
            case 1:
                radioDate.setChecked(true);
                radioName.setChecked(false);
                radioSize.setChecked(false);
                break;
            case 2:
                radioSize.setChecked(true);
                radioName.setChecked(false);
                radioDate.setChecked(false);
                break;
        }
        radioSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSize.setChecked(true);
                radioName.setChecked(false);
                radioDate.setChecked(false);
                preferences.putInt(PrefsHelper.orderBy, 2);
                // Sums each folder's stored video sizes on every comparison and returns -1 when
                // folder1 is larger, so the largest folders come first. For example, totals of 500
                // and 300 bytes give nextSize < currentSize, so the 500-byte folder sorts ahead.
                Collections.sort(allFolders, new Comparator<ImageFolder>() {
                    @Override
                    public int compare(ImageFolder folder1,
                                       ImageFolder folder2) {
                        long currentSize = 0;
                        long nextSize = 0;
                        for (int i = 0; i < folder1.getImages().size(); i++) {
                            currentSize += folder1.getImages().get(i).getSize();
                        }
                        for (int i = 0; i < folder2.getImages().size(); i++) {
                            nextSize += folder2.getImages().get(i).getSize();
                        }
                        if (nextSize < currentSize) {
                            return -1;
                        } else if (nextSize == currentSize) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                // The sort reorders the list that the adapter reads, so without this notify the
                // rows would keep their old order on screen.
                folderAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        radioName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioName.setChecked(true);
                radioSize.setChecked(false);
                radioDate.setChecked(false);
                preferences.putInt(PrefsHelper.orderBy, 0);
                Collections.sort(allFolders, new NameComparator());
                folderAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        radioDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioDate.setChecked(true);
                radioSize.setChecked(false);
                radioName.setChecked(false);
                preferences.putInt(PrefsHelper.orderBy, 1);
                Collections.sort(allFolders, new DateComparator());
                folderAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        // The OK button is renamed Close, and the cancel button is hidden, so the only way out is
        // the radio buttons or this button.
        dialog.setOkText("Close");
        dialog.hideCancelButton();
        dialog.setTitleText("Sort Folders/Videos");

        dialog.setButtonListener(new InfoDialog.ButtonListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onOkClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the single-video info layout. Name, path, date and resolution come from the scan.
     * Duration goes through formatDuration, and size is read from the file on disk when the dialog
     * opens.
     */
    private void showVideoInfo(ImageModel imageModel) {
        InfoDialog dialog = new InfoDialog(VidGalleryActivity.this);
        dialog.show();
        dialog.setTitleText("Info");
        dialog.hideMessage();
        dialog.hideCancelButton();
        dialog.setOkText("Close");
        View videoInfoView = LayoutInflater.from(VidGalleryActivity.this).inflate(R.layout.rawvideoinfo_, null);
        TextView videoName = (TextView) videoInfoView.findViewById(R.id.tvVideoNameTextView);
        TextView videoPath = (TextView) videoInfoView.findViewById(R.id.tvVideoLocation);
        TextView videoTime = (TextView) videoInfoView.findViewById(R.id.tvVideoDate);
        TextView videoResolution = (TextView) videoInfoView.findViewById(R.id.tvVideoResolution);
        TextView videoDuration = (TextView) videoInfoView.findViewById(R.id.tvVideoDurationTextView);
        TextView videoSize = (TextView) videoInfoView.findViewById(R.id.tvVideoSize);
        TextView videoContains = (TextView) videoInfoView.findViewById(R.id.tvVideoContains);
        videoName.setText(StorageUtils.formatResourceString(VidGalleryActivity.this, imageModel.getName()));
        videoPath.setText(StorageUtils.formatResourceString(VidGalleryActivity.this, imageModel.getPath()));
        videoTime.setText(StorageUtils.formatResourceString(VidGalleryActivity.this, imageModel.getDateAdded()));
        videoResolution.setText(StorageUtils.formatResourceString(VidGalleryActivity.this, imageModel.getResolution()));
        videoDuration.setText(StorageUtils.formatResourceString(VidGalleryActivity.this, formatDuration(imageModel.getDuration())));
        // This size comes from the file's current length via StorageUtils, not from the size
        // stored in the model during the scan.
        videoSize.setText(StorageUtils.formatResourceString(VidGalleryActivity.this, StorageUtils.formatFileSize(new File(imageModel.getPath()))));
        dialog.setCustomView(videoInfoView);
        dialog.setButtonListener(new InfoDialog.ButtonListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onOkClick() {
                dialog.dismiss();
            }
        });
    }

    private void setupExtras() {

    }

    /**
     * Each choice stores the darkMode flag first and then calls recreateActivity, so the activity
     * that starts next finds the new value in preferences.
     */
    private void showThemeDialog() {
        final InfoDialog dialog = new InfoDialog(VidGalleryActivity.this);
        dialog.show();
        dialog.setTitleText("Theme");
        View view = LayoutInflater.from(this).inflate(R.layout.theme, null);
        final RadioButton radioL = (RadioButton) view.findViewById(R.id.tvThemeLight);
        final RadioButton radioD = (RadioButton) view.findViewById(R.id.tvThemeDark);
        // With no stored value the default is flagOff, so the light option starts checked. Any
        // stored value other than flagOff checks dark.
        int darkMode = preferences.getInt(PrefsHelper.darkMode, PrefsHelper.Flags.flagOff);
        if (darkMode == PrefsHelper.Flags.flagOff) {
            radioL.setChecked(true);
            radioD.setChecked(false);
        } else {
            radioL.setChecked(false);
            radioD.setChecked(true);
        }
        dialog.setCustomView(view);
        radioL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.putInt(PrefsHelper.darkMode, PrefsHelper.Flags.flagOff);
                radioL.setChecked(true);
                radioD.setChecked(false);
                // recreateActivity finishes this instance, and the dialog is dismissed immediately
                // afterwards.
                recreateActivity();
                dialog.dismiss();
            }
        });
        radioD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.putInt(PrefsHelper.darkMode, PrefsHelper.Flags.flagOn);
                radioL.setChecked(false);
                radioD.setChecked(true);
                recreateActivity();
                dialog.dismiss();
            }
        });

        dialog.hideCancelButton();
        dialog.setOkText("Close");
        dialog.setButtonListener(new InfoDialog.ButtonListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onOkClick() {
                dialog.dismiss();
            }
        });

    }

    /**
     * Lookups search inside drawerLayout, and every item is routed to this activity's onClick,
     * which dispatches on the view id.
     */
    private void setupDrawerItems() {
        rateAppItem = (RelativeLayout) drawerLayout.findViewById(R.id.rlDrawerRateApp);
        shareAppItem = (RelativeLayout) drawerLayout.findViewById(R.id.rlDrawerShareApp);
        privacyPolicyItem = (RelativeLayout) drawerLayout.findViewById(R.id.rlDrawerPrivacyPolicy);
        settingsItem = (RelativeLayout) drawerLayout.findViewById(R.id.rlDrawerSEttings);
        darkModeItem = (RelativeLayout) drawerLayout.findViewById(R.id.rlDarkMode);
        rateAppItem.setOnClickListener(this);
        shareAppItem.setOnClickListener(this);
        privacyPolicyItem.setOnClickListener(this);
        settingsItem.setOnClickListener(this);
        darkModeItem.setOnClickListener(this);
    }

    private void setupDrawerToggle() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Uses the toolbar field inherited from the base class, which initViews has already passed
        // to setToolbar.
        drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the main content sideways by the same distance the drawer has opened. For
                // example, an offset of 0.5 with a 600-pixel drawer shifts it 300 pixels.
                slideLayout.setTranslationX(slideOffset * navigationView.getWidth());
                // Keeps the drawer drawn above the shifted content, and requestLayout applies the
                // new child order.
                drawerLayout.bringChildToFront(navigationView);
                drawerLayout.requestLayout();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        // syncState sets the toggle's indicator to match the current drawer state. The navigation
        // icon set after it replaces that indicator with the app's drawable.
        this.drawerToggle.syncState();
        this.toolbar.setNavigationIcon(R.drawable.ic_drawer);
    }

    /**
     * Returns the file's length in bytes. File.length gives 0 for a path that does not exist.
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        return (long) (float) file.length();
    }

    /**
     * Picks the unit with 1024-based thresholds and keeps at most two fraction digits. For
     * example, 512 bytes gives "0.5 KB", 1,572,864 bytes gives "1.5 MB", and anything of
     * 1,073,741,824 bytes or more is shown in GB. DecimalFormat uses the default locale's
     * separators.
     */
    public static String formatFileSize(String path) {
        File file = new File(path);
        float bytes = file.length();
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        String size = "";
        if (bytes < 1024 * 1024) size = format.format((bytes / 1024)) + " KB";
        else if (bytes < 1024 * 1024 * 1024)
            size = format.format(((bytes / 1024) / 1024)) + " MB";
        else
            size = format.format((((bytes / 1024) / 1024) / 1024)) + " GB";
        return size;
    }

    /**
     * Runs on the AsyncTask worker thread. It groups every MediaStore video into a new list of
     * folders by the directory part of its path, then orders the folders by the stored orderBy
     * preference. The list shown (the static allFolders) is left to the main thread.
     */
    private synchronized ArrayList<ImageFolder> loadVideos() {
        // This local list shadows the static allFolders. All grouping happens here, so the list on
        // screen is not touched from the worker thread.
        ArrayList<ImageFolder> allFolders = new ArrayList<>();
        String vid_res, vid_date;
        String vid_path;
        long vid_id, vid_dur;

        // Rows come back newest DATE_TAKEN first. Videos are appended to their folder in cursor
        // order, so each folder's list keeps that order.
        String proj[] = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.DATE_ADDED};
        Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = getApplicationContext().getContentResolver().query(images, proj, null, null, "datetaken DESC");
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks a column,
        // which would end the scan. The other two columns use getColumnIndex.
        int column_index_data = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int column_index_folder_name = cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        while (cur.moveToNext()) {
            vid_path = cur.getString(column_index_data);
            vid_id = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media._ID));
            vid_dur = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DURATION));
            vid_res = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
            // DATE_ADDED holds seconds, so it is multiplied by 1000 before formatting. For
            // example, 60 becomes 60,000 milliseconds.
            vid_date = StorageUtils.formatDate(Long.parseLong(cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED))) * 1000);
            cur.getString(column_index_folder_name);
            try {
                // files without an extension throw here and are skipped
                vid_path.substring(vid_path.lastIndexOf("."));
                int folderPos;
                folderFound = false;
                // Linear search over folders found so far, keyed on the directory part of the
                // path. For example, /sdcard/Movies/a.mp4 matches a folder whose path is
                // /sdcard/Movies.
                for (folderPos = 0; folderPos < allFolders.size(); folderPos++) {
                    if (allFolders.get(folderPos).getPath().equals(vid_path.substring(0, vid_path.lastIndexOf("/")))) {
                        folderFound = true;
                        break;
                    } else {
                        folderFound = false;
                    }
                }
                // The loop breaks on a match, so folderPos still indexes the matching folder here.
                if (folderFound) {
                    ArrayList<ImageModel> al = new ArrayList<>();
                    // Copies the folder's current list, appends the new video, and sets the list
                    // back, rather than adding to the list getImages returned.
                    al.addAll(allFolders.get(folderPos).getImages());

                    String fileName = new File(vid_path).getName();
                    // Each model starts unselected, and its size is read from disk through
                    // getFileSize at scan time. That stored size is what the size sort and the
                    // multi-video info dialog add up.
                    al.add(new ImageModel(vid_id, fileName, vid_path, false, getFileSize(vid_path), vid_dur, vid_res, vid_date));
                    allFolders.get(folderPos).setImages(al);
                } else {
                    ArrayList<ImageModel> al = new ArrayList<>();

                    String fileName = new File(vid_path).getName();
                    al.add(new ImageModel(vid_id, fileName, vid_path, false, getFileSize(vid_path), vid_dur, vid_res, vid_date));

                    ImageFolder f = new ImageFolder();
                    // setName receives only the last directory segment, which is what the folder
                    // row and toolbar title show. setPath receives the full directory path, which
                    // is what matching and DateComparator use.
                    String name = new File(vid_path).getParentFile().getName();
                    f.setName(name);
                    f.setImages(al);
                    f.setPath(vid_path.substring(0, vid_path.lastIndexOf("/")));
                    allFolders.add(f);
                }
            } catch (Exception e) {
                // Any exception in this block skips only the current video, and the cursor loop
                // goes on with the next row.
                e.printStackTrace();
            }
        }
        cur.close();
        // Applies the stored order to the new list before it is returned. A value outside 0 to 2
        // leaves the folders in the order they were first met in the cursor.
        if (preferences.getInt(PrefsHelper.orderBy, 1) == 0) {
            Collections.sort(allFolders, new NameComparator());
        } else if (preferences.getInt(PrefsHelper.orderBy, 1) == 1) {
            Collections.sort(allFolders, new DateComparator());
        } else if (preferences.getInt(PrefsHelper.orderBy, 1) == 2) {
            // Same size rule as the sort dialog: largest total stored size first, and equal totals
            // compare as 0.
            Collections.sort(allFolders, new Comparator<ImageFolder>() {
                @Override
                public int compare(ImageFolder folder1,
                                   ImageFolder folder2) {
                    long currentSize = 0;
                    long nextSize = 0;
                    for (int i = 0; i < folder1.getImages().size(); i++) {
                        currentSize += folder1.getImages().get(i).getSize();
                    }
                    for (int i = 0; i < folder2.getImages().size(); i++) {
                        nextSize += folder2.getImages().get(i).getSize();
                    }
                    if (nextSize < currentSize) {
                        return -1;
                    } else if (nextSize == currentSize) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }
        // Handed to onPostExecute, which copies it into the shown list on the main thread.
        return allFolders;
    }

    /**
     * Uses the hours form only when whole hours exceed 1. For example, 7,384,000 ms gives 2 hours,
     * 123 - 120 = 3 minutes and 7384 - 7380 = 4 seconds, which formats as "02:03:04", while
     * 125,000 ms formats as "02:05".
     */
    public static String formatDuration(long durationMs) {
        if (TimeUnit.MILLISECONDS.toHours(durationMs) > 1) {
            return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(durationMs), TimeUnit.MILLISECONDS.toMinutes(durationMs) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMs)), TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs)));
        } else
            return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(durationMs), TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs)));
    }

    /**
     * Runs after bindViews and before the drawer setup. It sets the main toolbar and title, then
     * builds both lists and their adapters.
     */
    private void initViews() {
        setToolbar(mainToolbar);
        // Called with false while the folder list shows. openFolder calls it with true and the
        // return to folders calls it with false again.
        onAdStateChanged(false);
        setActionBarTitle("Video Player");
        selectedVideos = new ArrayList<>();
        appContext = getApplicationContext();

        folderList.setHasFixedSize(false);
        folderList.setLayoutManager(new LinearLayoutManager(VidGalleryActivity.this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts on the static list, which may still hold an earlier scan or be empty.
        // Fresh results replace its contents when the scan finishes.
        folderAdapter = new FolderAdapter(allFolders);
        folderList.setAdapter(folderAdapter);
        // onPostExecute is posted to the main thread, so it runs only after onCreate has returned.
        // By then videoAdapter below has been assigned as well.
        loadVideosAsync();

        videoList.setHasFixedSize(false);
        videoList.setLayoutManager(new LinearLayoutManager(VidGalleryActivity.this));
        // Binds to the currentVideos object created in onCreate. openFolder fills it later, and
        // until then the empty view set in onCreate is shown.
        videoAdapter = new VideoAdapter(currentVideos);
        videoList.setAdapter(videoAdapter);
    }


    /**
     * The list is replaced and the adapter refreshed in onPostExecute, on the main thread. Only the
     * MediaStore scan runs in the background, into a list of its own.
     */
    private synchronized void loadVideosAsync() {
        // Each call starts a new task. AsyncTask.execute runs tasks one at a time on its serial
        // executor, so overlapping reloads finish in the order they were started.
        new AsyncTask<Void, Void, ArrayList<ImageFolder>>() {
            @Override
            protected ArrayList<ImageFolder> doInBackground(Void... params) {
                return loadVideos();
            }

            @Override
            protected void onPostExecute(ArrayList<ImageFolder> folders) {

                super.onPostExecute(folders);
                // Clearing first keeps a reload from appending duplicates of folders found by an
                // earlier run.
                allFolders.clear();
                allFolders.addAll(folders);
                // Only the folder list is refreshed here. The list of an open folder keeps
                // whatever currentVideos holds until that folder is opened again.
                folderAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Loads a template ad into adView. It runs each time the user enters or leaves a folder.
     */
    private void refreshAd() {
        AdManager.loadTemplateAd(this, adView);
    }

    /**
     * Restarts with the same intent, so onCreate sees the same extras again. Passing 0 to
     * overridePendingTransition suppresses the close and open animations.
     */
    public void recreateActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);

    }

    /**
     * Sends plain text through a chooser. The store link in the text is built from this app's
     * package name.
     */
    public void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + getResources().getString(R.string.app_name) + ", free app for hide media. https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(sendIntent, "Share " + getResources().getString(R.string.app_name)));
    }


    /**
     * Switches from the folder list to the video list of the folder at pos in allFolders. It hides
     * the main toolbar, locks the drawer closed, and resets the selection count.
     */
    public void openFolder(int pos) {
        secondaryToolbar.setVisibility(View.VISIBLE);
        mainToolbar.setVisibility(View.GONE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        selectedCount = 0;
        setToolbarTitle(allFolders.get(pos).getName());
        // Must be assigned before updateSelectionUi below, which uses it as the title whenever the
        // count is 0.
        currentFolderName = allFolders.get(pos).getName();
        folderContainer.setVisibility(View.GONE);
        folderVideosPanel.setVisibility(View.VISIBLE);
        // Existing rows are removed before the contents are swapped, so the new folder does not
        // briefly show the previous folder's views.
        videoList.removeAllViews();
        videoList.invalidate();
        currentVideos.clear();
        // Copies references, not models, so a selected flag set later is also set on the same
        // ImageModel inside allFolders. For this reason every exit from selection clears the
        // flags.
        currentVideos.addAll(allFolders.get(pos).getImages());
        videoAdapter.notifyDataSetChanged();
        // Called with 0, so the title shows the folder name, the selection bar is hidden, and
        // normal mode is restored.
        updateSelectionUi(selectedCount);
        onAdStateChanged(true);
        refreshAd();
    }

    /**
     * Shows a count and a total size for several videos. The total adds the sizes stored at scan
     * time rather than re-reading the files.
     */
    public void showSelectedVideosInfo(ArrayList<ImageModel> selectedImages) {
        InfoDialog dialog = new InfoDialog(VidGalleryActivity.this);
        dialog.show();
        dialog.setTitleText("Video Info");
        dialog.hideMessage();
        dialog.hideCancelButton();
        dialog.setOkText("Close");
        View view = LayoutInflater.from(VidGalleryActivity.this).inflate(R.layout.dialog_info, null);
        TextView containsValue = (TextView) view.findViewById(R.id.tvContailsValue);
        TextView totalSize = (TextView) view.findViewById(R.id.tvTotalSizeValue);
        TextView dirNamevalue = (TextView) view.findViewById(R.id.tvDirNameValue);
        dialog.setCustomView(view);
        // For example, three selected videos show "3 - Video".
        containsValue.setText(StorageUtils.formatResourceString(VidGalleryActivity.this, selectedImages.size() + " - Video"));
        long totalBytes = 0;

        for (int i = 0; i < selectedImages.size(); i++) {
            totalBytes += selectedImages.get(i).getSize();
        }
        totalSize.setText(StorageUtils.formatResourceString(VidGalleryActivity.this, StorageUtils.formatSize(totalBytes)));
        dialog.setButtonListener(new InfoDialog.ButtonListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onOkClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * listSize is the selected count. For example, 3 of 10 selected gives the title "3/10" and
     * shows the selection bar, while 0 restores the folder name and normal mode.
     */
    public void updateSelectionUi(int listSize) {
        if (listSize > 0) {
            setToolbarTitle(listSize + "/" + currentVideos.size());
            selectionBar.setVisibility(View.VISIBLE);
            inSelectionMode = true;
            isNormalMode = false;
        } else {
            setToolbarTitle(currentFolderName);
            selectionBar.setVisibility(View.GONE);
            inSelectionMode = false;
            isNormalMode = true;
        }
        // When the count equals the folder size, the toggle offers Unselect. Otherwise it offers
        // Select.
        if (listSize == currentVideos.size()) {
            selectIcon.setImageResource(R.drawable.ic_close_action_mode);
            selectAllText.setText("Unselect");
        } else {
            selectIcon.setImageResource(R.drawable.select_all);
            selectAllText.setText("Select");
        }
        // Makes the system call onCreateOptionsMenu again, which reads isNormalMode to show or
        // hide items. The notify redraws each row's selected style.
        invalidateOptionsMenu();
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Request code 101 comes from the play-selected action. When the player returns, every
     * selection in the open folder is cleared. Other request codes are left to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            for (ImageModel im : currentVideos) {
                im.setSelected(false);
            }
            selectedCount = 0;
            updateSelectionUi(selectedCount);
            videoAdapter.notifyDataSetChanged();
            isNormalMode = true;
            invalidateOptionsMenu();
        }
    }

    /**
     * Unwinds one layer per press: first an open drawer, then a visible preview, then a selection,
     * then an open folder, and finally an exit confirmation.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (previewHelper.getVisibility() == View.VISIBLE) {
            previewHelper.setVisibility(View.GONE);
            previewHelper.removeAllViews();
        } else {
            // With a selection active, a back press clears it but keeps the folder open.
            if (selectedCount != 0) {
                try {
                    for (ImageModel im : currentVideos) {
                        im.setSelected(false);
                    }
                    selectedCount = 0;
                    updateSelectionUi(selectedCount);
                    videoAdapter.notifyDataSetChanged();
                    isNormalMode = true;
                    invalidateOptionsMenu();
                } catch (Throwable t) {

                }
            } else if (selectedCount == 0 && folderVideosPanel.getVisibility() == View.VISIBLE) {
                updateSelectionUi(0);
                folderVideosPanel.setVisibility(View.GONE);
                setToolbarTitle("Video Player");
                folderContainer.setVisibility(View.VISIBLE);
                onAdStateChanged(false);
                refreshAd();
                secondaryToolbar.setVisibility(View.GONE);
                mainToolbar.setVisibility(View.VISIBLE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                // Only at the top level does back ask to leave. Exit finishes the activity, and
                // cancel just dismisses the dialog.
                final InfoDialog dialog = new InfoDialog(VidGalleryActivity.this);
                dialog.show();
                dialog.hideTitle();
                dialog.setOkText("Exit");
                dialog.setTitleText(getResources().getString(R.string.exitTitle));
                dialog.setMessageText(getResources().getString(R.string.exitDialogMessage));
                dialog.setButtonListener(new InfoDialog.ButtonListener() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick() {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. The drawer items reach here through setupDrawerItems.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Searches every folder for the video whose path equals the stored last-played
            // track. It launches the player with that folder's full list, positioned at the match.
            case R.id.ivLastPlayed:
                // When nothing is stored the value is null, equals never matches, and the tap does
                // nothing.
                String lastPlayedTrack = preferences.getString(PrefsHelper.lastPlayedTrack, null);
                // The labelled break leaves both loops at the first video whose path matches.
                search:
                for (int i = 0; i < allFolders.size(); i++) {
                    ArrayList<ImageModel> imageList = new ArrayList<>();
                    imageList.clear();
                    imageList.addAll(allFolders.get(i).getImages());
                    int j = 0;
                    for (j = 0; j < imageList.size(); j++) {
                        if (imageList.get(j).getPath().equals(lastPlayedTrack)) {
                            // Stores only the last directory segment as the folder name. The
                            // player receives that folder's whole list with the matching video's
                            // index.
                            String currentFolderName = new File(imageList.get(j).getPath()).getParentFile().getName();
                            preferences.putString(PrefsHelper.lastPlayedVideoFolderName, currentFolderName);
                            Intent intent = new Intent(this, VideoPlayerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("video_index", j);
                            bundle.putSerializable("raw_video_list", imageList);
                            intent.putExtra("video_info", bundle);
                            startActivity(intent);
                            setLastPlayedVisible(true);
                            break search;
                        }
                    }
                }

                break;
            // Collects the selected models. One selected opens the single-video info, two or more
            // open the summary, and none does nothing.
            case R.id.llinfo:
                selectedVideos.clear();
                for (ImageModel im : currentVideos) {
                    if (im.isSelected()) {
                        selectedVideos.add(im);
                    }
                }
                if (selectedVideos.size() > 0) {
                    if (selectedVideos.size() == 1) {
                        showVideoInfo(selectedVideos.get(0));
                    } else {
                        showSelectedVideosInfo(selectedVideos);
                    }
                }
                break;
            case R.id.llselect:
                // If every video is already selected, all are cleared. Otherwise all are selected,
                // even when some already were. For example, 3 of 10 selected becomes 10 of 10.
                if (selectedCount == currentVideos.size()) {
                    for (ImageModel im : currentVideos) {
                        im.setSelected(false);
                    }
                    selectedCount = 0;
                    updateSelectionUi(selectedCount);
                    selectIcon.setImageResource(R.drawable.select_all);
                    selectAllText.setText("Select");
                } else {
                    for (ImageModel im : currentVideos) {
                        im.setSelected(true);
                    }
                    selectedCount = currentVideos.size();
                    updateSelectionUi(selectedCount);
                    selectIcon.setImageResource(R.drawable.ic_close_action_mode);
                    selectAllText.setText("Unselect");
                }
                break;
            case R.id.lltvDeleteSelected:
                final InfoDialog dialog = new InfoDialog(VidGalleryActivity.this);
                dialog.show();
                dialog.setTitleText("Delete");
                dialog.setMessageText("Video file will delete for permanently.\nDo you want to delete audio file?");
                dialog.setOkText("Delete");
                dialog.setCancelText(getString(R.string.cancel));
                dialog.setButtonListener(new InfoDialog.ButtonListener() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick() {
                        // Iterates over a copy so that removing from currentVideos inside the loop
                        // does not cause a ConcurrentModificationException. Each selected video
                        // loses its MediaStore row, found by id, and then its file.
                        for (ImageModel im : new ArrayList<>(currentVideos)) {
                            if (im.isSelected()) {
                                getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, im.getId()), null, null);
                                new File(im.getPath()).delete();
                                currentVideos.remove(im);
                            }
                        }
                        // Rescans in the background and replaces allFolders when done. The open
                        // folder already shows the trimmed currentVideos.
                        loadVideosAsync();
                        for (ImageModel im : currentVideos) {
                            im.setSelected(false);
                        }
                        selectedCount = 0;
                        updateSelectionUi(selectedCount);
                        videoAdapter.notifyDataSetChanged();
                        isNormalMode = true;
                        invalidateOptionsMenu();
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.lltvPlaySelected:
                // Builds the selected videos in folder order and starts playback at the first one.
                // Request code 101 makes onActivityResult clear the selection on return.
                ArrayList<ImageModel> selectedFiles = new ArrayList<>();
                selectedFiles.clear();
                for (ImageModel im : currentVideos) {
                    if (im.isSelected()) {
                        selectedFiles.add(im);
                    }
                }
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_index", 0);
                bundle.putSerializable("raw_video_list", selectedFiles);
                intent.putExtra("video_info", bundle);
                startActivityForResult(intent, 101);
                setLastPlayedVisible(true);
                break;
            case R.id.lltvShareSelected:
                // Sharing is limited to ten selected videos. A larger selection only shows a
                // toast, and the drawer check below runs in either case.
                if (selectedCount <= 10) {

                    ArrayList<Uri> uri = new ArrayList<>();
                    uri.clear();
                    for (ImageModel im : currentVideos) {
                        if (im.isSelected()) {

                            if (im.isSelected()) {
                                Uri photoURI = null;
                                try {
                                    // The authority is the package name plus ".provider", and it
                                    // must match a FileProvider declared for the app. A file that
                                    // fails here is left out of the share.
                                    photoURI = FileProvider.getUriForFile(getApplicationContext(),
                                            getApplicationContext().getPackageName() + ".provider", new File(im.getPath()));
                                    uri.add(photoURI);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    Intent Shareintent = new Intent();
                    Shareintent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    Shareintent.putExtra(Intent.EXTRA_SUBJECT, "Shared from " + getResources().getString(R.string.app_name));
                    Shareintent.setType("video/*");
                    // The grant flags give the receiving app access to the content URIs listed in
                    // EXTRA_STREAM.
                    Shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Shareintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Shareintent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
                    startActivityForResult(Intent.createChooser(Shareintent, "Share with"), 200);

                } else {
                    showToast("Please select 10 items only...");
                }
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;
            // Each drawer action starts its screen or dialog and then closes the drawer if it is
            // open.
            case R.id.rlAllVideo:
                startActivity(new Intent(this, AllVideosActivity.class));
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;
            case R.id.rlmUSIC:
                startActivity(new Intent(this, XMusicActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;
            case R.id.rlDrawerRateApp:
                openInPlayStore();
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;
            case R.id.rlDrawerShareApp:
                shareApp();
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;
            case R.id.rlDrawerPrivacyPolicy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;
            case R.id.rlDrawerSEttings:
                startActivity(new Intent(VidGalleryActivity.this, SettingActivity.class));
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;
            case R.id.rlDarkMode:
                // The drawer is closed before the theme dialog appears. The second check runs
                // again after the dialog is shown.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                showThemeDialog();
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        preferences = PrefsHelper.getInstance(this);
        currentVideos = new ArrayList<>();
        currentVideos.clear();
        // Order matters here. preferences and currentVideos must exist before initViews builds the
        // adapters. setupDrawerItems looks up its views inside drawerLayout, which is assigned
        // only in setupDrawerToggle.
        bindViews();
        initViews();
        setupExtras();
        videoList.setEmptyView(findViewById(R.id.empView));
        setupDrawerToggle();
        setupDrawerItems();
        // The last-played icon is shown when the stored name differs from the single-space default
        // used when no value is stored.
        if (!preferences.getString(PrefsHelper.lastPlayedVideoName, " ").equals(" ")) {
            setLastPlayedVisible(true);
        } else {
            setLastPlayedVisible(false);
        }
        AdManager.loadTemplateAd(this, adView);

        // When the launching intent carries FROM_PASSCODE set to "YES" in any letter case, an ad
        // is requested with a callback. If the callback reports it was shown, the application's
        // own showAd follows.
        if (getIntent().getStringExtra("FROM_PASSCODE") != null
                && getIntent().getStringExtra("FROM_PASSCODE").equalsIgnoreCase("YES")) {
            AdManager.showAdWithCallback(this, new AdManager.AdCallback() {
                @Override
                public void onAdResult(boolean shown, String status) {
                    if (shown) {
                        MyApplication.getInstance().showAd(VidGalleryActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Rebuilt on every invalidateOptionsMenu call. In normal mode search, sort and all-videos are
     * visible and the last-played icon follows the stored name. In selection mode those items and
     * the icon are hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.x_menu, menu);
        if (isNormalMode) {
            menu.findItem(R.id.menu_item_search).setVisible(true);
            menu.findItem(R.id.menu_item_sort).setVisible(true);
            menu.findItem(R.id.menu_item_all_video).setVisible(true);

            if (preferences.getString(PrefsHelper.lastPlayedVideoName, " ").equals(" ")) {
                setLastPlayedVisible(false);
            } else {
                setLastPlayedVisible(true);
            }
        } else {
            menu.findItem(R.id.menu_item_search).setVisible(false);
            menu.findItem(R.id.menu_item_sort).setVisible(false);
            menu.findItem(R.id.menu_item_all_video).setVisible(false);
            lastPlayedIcon.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * The home button is handled as back, so the toolbar's navigation button unwinds the same
     * layers. The method returns true for every item, including ones not listed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_music_player) {
            startActivity(new Intent(this, XMusicActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_item_sort) {
            showSortDialog();
        } else if (id == R.id.menu_item_search) {
            startActivity(new Intent(this, SearchActivity.class).putExtra("search", 1));
        } else if (id == R.id.menu_item_all_video) {
            startActivity(new Intent(this, AllVideosActivity.class));
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Looks up the last-played icon by id on each call and switches it between VISIBLE and GONE.
     */
    public void setLastPlayedVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.ivLastPlayed).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ivLastPlayed).setVisibility(View.GONE);
        }
    }

    /**
     * Holds the same list object it is given, which is the static allFolders, so in-place changes
     * show up after a notify.
     */
    class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<ImageFolder> folders;

        FolderAdapter(ArrayList<ImageFolder> data) {
            folders = data;
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FolderViewHolder viewHolder = (FolderViewHolder) holder;
            viewHolder.folderNameText.setText(folders.get(position).getName());
            String size = "";
            // Chooses the singular label only for exactly one video. For example, 0 gives "0
            // Videos" and 1 gives "1 Video".
            if (folders.get(position).getImages().size() == 1) {
                size = folders.get(position).getImages().size() + " Video";
            } else {
                size = folders.get(position).getImages().size() + " Videos";
            }
            viewHolder.videoCountText.setText(size);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured when the row was bound is passed to openFolder, which
                    // reads allFolders at that index.
                    openFolder(position);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_folder_raw_item, null);
            return new FolderViewHolder(view);
        }

        class FolderViewHolder extends RecyclerView.ViewHolder {
            TextView folderNameText, videoCountText;
            ImageView thumbImage;
            RelativeLayout itemLayout;

            FolderViewHolder(View itemView) {
                super(itemView);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlVideoFolderItemView);
                folderNameText = (TextView) itemView.findViewById(R.id.tvVideoFolderName);
                videoCountText = (TextView) itemView.findViewById(R.id.tvTotalVideo);
                thumbImage = (ImageView) itemView.findViewById(R.id.ivVideoFolderThumb);
            }
        }
    }

    class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<ImageModel> videos;

        /**
         * Keeps the given list without copying it, so changes to currentVideos followed by a
         * notify change the rows.
         */
        VideoAdapter(ArrayList<ImageModel> data) {

            videos = data;
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            // The thumbnail request is built from the file path, shows R.drawable.placeholder
            // until loaded, and then targets thumbImage.
            DrawableTypeRequest<String> req = Glide.with(appContext).load(videos.get(position).getPath());
            req.placeholder(R.drawable.placeholder);
            req.into(videoHolder.thumbImage);
            videoHolder.nameText.setText(videos.get(position).getName());
            videoHolder.sizeText.setText(formatFileSize(videos.get(position).getPath()));
            videoHolder.durationText.setText(formatDuration(videos.get(position).getDuration()));
            // A selected row gets a faded thumbnail, a visible tick and the pressed background.
            // The else branch resets all three, because recycled holders keep the previous row's
            // state.
            if (videos.get(position).isSelected()) {
                videoHolder.thumbImage.setAlpha(0.2f);
                videoHolder.checkIcon.setVisibility(View.VISIBLE);
                videoHolder.itemLayout.setBackground(ContextCompat.getDrawable(VidGalleryActivity.this, R.drawable.folder_main_bgpressed));
            } else {
                videoHolder.thumbImage.setAlpha(1f);
                videoHolder.checkIcon.setVisibility(View.GONE);
                videoHolder.itemLayout.setBackground(ContextCompat.getDrawable(VidGalleryActivity.this, R.drawable.folder_main_bg));
            }
            videoHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles the row. Otherwise the player opens with the
                    // whole folder list and this row's index.
                    if (getActivity().inSelectionMode) {
                        toggleSelection(position);
                    } else {
                        Intent intent = new Intent(VidGalleryActivity.this, VideoPlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_index", position);
                        bundle.putSerializable("raw_video_list", currentVideos);
                        intent.putExtra("video_info", bundle);
                        startActivity(intent);
                        setLastPlayedVisible(true);
                    }
                }
            });

            videoHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press outside selection mode enters it and selects this row.
                    // Returning true consumes the event, so the tap listener does not also fire.
                    if (!getActivity().inSelectionMode) {
                        getActivity().inSelectionMode = true;
                        toggleSelection(position);
                    }
                    return true;
                }
            });
        }

        /**
         * Flips the flag and moves selectedCount by one, clamped to between 0 and the list size.
         * For example, unselecting the last selected row brings the count to 0, and
         * updateSelectionUi then leaves selection mode.
         */
        private void toggleSelection(int position) {
            if (videos.get(position).isSelected()) {
                videos.get(position).setSelected(false);
                if (--selectedCount < 0) {
                    selectedCount = 0;
                }
            } else {
                videos.get(position).setSelected(true);
                if (++selectedCount > videos.size()) {
                    selectedCount = videos.size();
                }
            }
            updateSelectionUi(selectedCount);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_video_raw, null);
            return new VideoViewHolder(view);
        }

        /**
         * Returns the enclosing activity, whose mode flags the click handlers read and write.
         */
        final VidGalleryActivity getActivity() {
            return VidGalleryActivity.this;
        }

        class VideoViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, sizeText, durationText;
            ImageView thumbImage, checkIcon;
            RelativeLayout itemLayout;

            VideoViewHolder(View itemView) {
                super(itemView);
                durationText = (TextView) itemView.findViewById(R.id.tvVDurationTextView);
                sizeText = (TextView) itemView.findViewById(R.id.tvDuration);
                nameText = (TextView) itemView.findViewById(R.id.tvName);
                checkIcon = (ImageView) itemView.findViewById(R.id.ivSelecttick);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.clMainRawFolder);
                thumbImage = (ImageView) itemView.findViewById(R.id.sivFolderImages);
            }
        }
    }

    /**
     * Compares the folder names shown in the list while ignoring case. Folders with the same last
     * segment in different paths compare as 0.
     */
    public static class NameComparator implements Comparator<ImageFolder> {

        NameComparator() {
        }

        @Override
        public int compare(ImageFolder folder1,
                           ImageFolder folder2) {
            return folder1.getName().compareToIgnoreCase(folder2.getName());
        }
    }

    /**
     * Orders folders newest-modified directory first, using the full path held in getPath. If
     * either directory no longer exists, the two count as equal and keep their relative order,
     * since Collections.sort is stable.
     */
    static class DateComparator implements Comparator<ImageFolder> {
        @Override
        public int compare(ImageFolder lhs,
                           ImageFolder rhs) {
            File file1, file2;
            file1 = new File(lhs.getPath());
            file2 = new File(rhs.getPath());
            if (file1.exists() && file2.exists()) {
                // For example, lhs modified at 2000 ms and rhs at 1000 ms returns -1, so lhs sorts
                // first.
                if (file1.lastModified() > file2.lastModified())
                    return -1;
                else if (file1.lastModified() < file2.lastModified())
                    return 1;
                else
                    return 0;
            }
            return 0;
        }
    }
}
