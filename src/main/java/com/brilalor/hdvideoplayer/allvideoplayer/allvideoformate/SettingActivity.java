/*
 * Settings screen whose rows are dispatched by onClick on the clicked view's id: theme and sort
 * dialogs, a toggle for the effectOnVideo flag, rating, sharing and the privacy page. onCreate
 * reads the stored flag, sort order and theme into the labels. The dialogs and the toggle write
 * new values back through the same PrefsHelper instance. Choosing a theme restarts the activity,
 * so BaseActivity.onCreate applies the new mode when it runs again. Sort order is stored as 0 for
 * title, 1 for date (the default) and 2 for size.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilalor.googleads.AdHelper;
import com.brilalor.googleads.TemplateView;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.PrefsHelper;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    TemplateView adTemplate;
    /**
     * Obtained in onCreate from PrefsHelper.getInstance, separately from the base class's prefs
     * field.
     */
    PrefsHelper preferences;
    /**
     * Label for the current sort order; the sort dialog updates it both when it opens and when a
     * choice is made.
     */
    TextView sortText;
    TextView eqStatusText;
    TextView versionText;
    TextView themeText;
    ImageView eqSwitch;
    String privacyPolicyUrl = "https://policy.example/privacy";

    private void showThemeDialog() {
        final InfoDialog infoDialog = new InfoDialog(this);
        infoDialog.show();
        infoDialog.setTitleText("Theme");
        final View view = LayoutInflater.from(this).inflate(R.layout.theme, null);
        final RadioButton radioLight = (RadioButton) view.findViewById(R.id.tvThemeLight);
        final RadioButton radioDark = (RadioButton) view.findViewById(R.id.tvThemeDark);
        // Any stored value other than flagOff checks the dark button.
        if (this.preferences.getInt(PrefsHelper.darkMode, PrefsHelper.Flags.flagOff) == PrefsHelper.Flags.flagOff) {
            radioLight.setChecked(true);
            radioDark.setChecked(false);
        } else {
            radioLight.setChecked(false);
            radioDark.setChecked(true);
        }
        infoDialog.setCustomView(view);
        radioLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before restartActivity so the recreated screen reads the new choice.
                SettingActivity.this.preferences.putInt(PrefsHelper.darkMode, PrefsHelper.Flags.flagOff);
                radioLight.setChecked(true);
                radioDark.setChecked(false);
                SettingActivity.this.restartActivity();
                // Dismissed after the restart has started; the dialog belongs to the activity
                // being finished.
                infoDialog.dismiss();
            }
        });
        radioDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.preferences.putInt(PrefsHelper.darkMode, PrefsHelper.Flags.flagOn);
                radioLight.setChecked(false);
                radioDark.setChecked(true);
                SettingActivity.this.restartActivity();
                infoDialog.dismiss();
            }
        });
        // Only the Close button is left, because picking a radio button already saves and closes.
        infoDialog.hideCancelButton();
        infoDialog.setOkText("Close");
        infoDialog.setButtonListener(new InfoDialog.ButtonListener() {
            @Override
            public void onCancelClick() {
                infoDialog.dismiss();
            }

            @Override
            public void onOkClick() {
                infoDialog.dismiss();
            }
        });
    }

    private void rateApp() {
        try {
            String packageName = getPackageName();
            // The market scheme opens the store app. If no app handles it, startActivity throws
            // ActivityNotFoundException and the catch opens the web store page instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception unused) {
            String packageName2 = getPackageName();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName2)));
        }
    }

    private void showSortDialog() {
        final InfoDialog infoDialog = new InfoDialog(this);
        infoDialog.show();
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_sorting, null);
        infoDialog.setCustomView(view);
        final RadioButton radioName = (RadioButton) view.findViewById(R.id.radiobutton_name);
        final RadioButton radioDate = (RadioButton) view.findViewById(R.id.radiobutton_date);
        final RadioButton radioSize = (RadioButton) view.findViewById(R.id.radiobutton_size);
        // An unset order defaults to 1, date. A value outside 0 to 2 leaves all three buttons
        // unchecked and the label as it was.
        int typeIndex = this.preferences.getInt(PrefsHelper.orderBy, 1);
        if (typeIndex == 1) {
            radioDate.setChecked(true);
            radioName.setChecked(false);
            radioSize.setChecked(false);
            this.sortText.setText("Sort by date");
        } else if (typeIndex == 0) {
            radioName.setChecked(true);
            radioDate.setChecked(false);
            radioSize.setChecked(false);
            this.sortText.setText("Sort by title");
        } else if (typeIndex == 2) {
            radioSize.setChecked(true);
            radioName.setChecked(false);
            radioDate.setChecked(false);
            this.sortText.setText("Sort by size");
        }
        radioSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioSize.setChecked(true);
                radioName.setChecked(false);
                radioDate.setChecked(false);
                // Saved at once on click, with the label changed to match; size, for example,
                // stores 2 and shows Sort by size.
                SettingActivity.this.preferences.putInt(PrefsHelper.orderBy, 2);
                SettingActivity.this.sortText.setText("Sort by size");
                infoDialog.dismiss();
            }
        });
        radioName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioName.setChecked(true);
                radioSize.setChecked(false);
                radioDate.setChecked(false);
                SettingActivity.this.preferences.putInt(PrefsHelper.orderBy, 0);
                SettingActivity.this.sortText.setText("Sort by title");
                infoDialog.dismiss();
            }
        });
        radioDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioDate.setChecked(true);
                radioSize.setChecked(false);
                radioName.setChecked(false);
                SettingActivity.this.preferences.putInt(PrefsHelper.orderBy, 1);
                SettingActivity.this.sortText.setText("Sort by date");
                infoDialog.dismiss();
            }
        });
        infoDialog.setOkText("Close");
        infoDialog.hideCancelButton();
        infoDialog.setTitleText("Sort");
        infoDialog.setButtonListener(new InfoDialog.ButtonListener() {
            @Override
            public void onCancelClick() {
                infoDialog.dismiss();
            }

            @Override
            public void onOkClick() {
                infoDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Ids not listed fall to default and are ignored.
        switch (view.getId()) {
            case R.id.rlDarkMode:
                showThemeDialog();
                break;
            case R.id.rlEq:
                // Toggles the flag: when it is true it is cleared and the off icon is shown,
                // otherwise it is set and the on icon is shown. Each return skips the remaining
                // cases.
                if (this.preferences.getBoolean(PrefsHelper.effectOnVideo, false)) {
                    this.preferences.putBoolean(PrefsHelper.effectOnVideo, false);
                    loadImage(R.drawable.ic_eq_off, this.eqSwitch);
                    this.eqStatusText.setText("OFF");
                    return;
                }
                loadImage(R.drawable.ic_eq_on, this.eqSwitch);
                this.eqStatusText.setText("ON");
                this.preferences.putBoolean(PrefsHelper.effectOnVideo, true);
                return;
            case R.id.rlRate:
                rateApp();
                return;
            case R.id.rlShare:
                shareApp();
                return;
            case R.id.rlSorting:
                showSortDialog();
                return;
            case R.id.rlprivacypolicy:
                // Opens the policy address with ACTION_VIEW, handled by whichever app claims web
                // links.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.privacyPolicyUrl)));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        adTemplate = findViewById(R.id.tempView);
        sortText = findViewById(R.id.tvChangePasscodeone);
        eqStatusText = findViewById(R.id.tvEqZ);
        versionText = findViewById(R.id.tvAppVersionZ);
        eqSwitch = findViewById(R.id.iveqSwitch);
        themeText = findViewById(R.id.tvTheme);
        // Must be assigned before the reads below and before any dialog or toggle uses it.
        preferences = PrefsHelper.getInstance(this);
        // The toolbar is installed before the title, because setActionBarTitle needs the action
        // bar.
        setToolbar(findViewById(R.id.settingsToolbar));
        setActionBarTitle("Settings");
        if (preferences.getBoolean(PrefsHelper.effectOnVideo, false)) {
            loadImage(R.drawable.ic_eq_on, eqSwitch);
            eqStatusText.setText("ON");
        } else {
            loadImage(R.drawable.ic_eq_off, eqSwitch);
            eqStatusText.setText("OFF");
        }
        versionText.setText("v1.10");
        // Same default and codes as the sort dialog; an unknown value leaves the label with its
        // layout text.
        int typeIndex = this.preferences.getInt(PrefsHelper.orderBy, 1);
        if (typeIndex == 1) {
            this.sortText.setText("Sort by date");
        } else if (typeIndex == 0) {
            this.sortText.setText("Sort by title");
        } else if (typeIndex == 2) {
            this.sortText.setText("Sort by size");
        }
        // The theme label shows Light for flagOff and Dark for flagOn; any other value leaves it
        // unchanged.
        if (this.preferences.getInt(PrefsHelper.darkMode, PrefsHelper.Flags.flagOff) == PrefsHelper.Flags.flagOff) {
            this.themeText.setText("Light");
        } else if (this.preferences.getInt(PrefsHelper.darkMode, PrefsHelper.Flags.flagOff) == PrefsHelper.Flags.flagOn) {
            this.themeText.setText("Dark");
        }
        // The native ad is rendered into the template view found above.
        AdHelper.loadNativeAd(this, this.adTemplate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so the menu event is consumed even when it is not the home
        // button.
        return true;
    }

    public void restartActivity() {
        // Reuses the intent that launched this screen so the new instance starts the same way.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        // Zero animations make the finish-and-restart look like an in-place refresh.
        overridePendingTransition(0, 0);
    }

    public void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String packageName = getPackageName();
        // Shares plain text naming the app and linking to its store page by package name, through
        // a chooser.
        intent.putExtra(Intent.EXTRA_TEXT, "Check out " + getResources().getString(R.string.app_name) + ", free app for hide media. https://play.google.com/store/apps/details?id=" + packageName);
        startActivity(Intent.createChooser(intent, "Share " + getResources().getString(R.string.app_name)));
    }
}
