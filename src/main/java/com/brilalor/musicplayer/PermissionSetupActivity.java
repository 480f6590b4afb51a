/*
 * Startup screen that makes sure the app can read external storage before it opens XMusicActivity.
 * onCreate asks for the permission at once. Once it is granted, either already or in
 * onRequestPermissionsResult, a CursorLoader over external audio is started with id 6.
 * goToMainActivity then records in Prefs that the app has been opened, launches the main screen
 * and finishes this one. A refused request shows a lasting snackbar whose action asks again, so
 * this screen only moves on once access is granted. The loader's cursor is not used, since
 * onLoadFinished and onLoaderReset do nothing.
 */
package com.brilalor.musicplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.transition.Fade;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.util.Prefs;

public class PermissionSetupActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    Prefs preferences;
    View snackbarView;
    /**
     * Only the first entry is checked and used to decide on a rationale, while the whole array is
     * requested.
     */
    String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_walkthrough);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(new Fade());
        }
        preferences = Prefs.getInstance(this);
        snackbarView = findViewById(R.id.snackspuoty);
        requestStoragePermission();
    }

    public void requestStoragePermission() {
        // Below API 23 permissions are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            // Loader id 6 is built through onCreateLoader; calling initLoader again with the same
            // id reuses the existing loader instead of making a second one.
            getSupportLoaderManager().initLoader(6, null, this);
            goToMainActivity();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            // The bar stays until the action is tapped or it is dismissed.
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Permissions needed to Access Songs and to stop/play music during call", Snackbar.LENGTH_INDEFINITE);
            // This branch is reached when the user refused before without choosing not to be asked
            // again; the bar is attached to the content root, unlike the denial bar, which uses
            // snackbarView.
            snackbar.setAction("ENABLE", new View.OnClickListener() {
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(
                            PermissionSetupActivity.this,
                            PermissionSetupActivity.this.permissions, 0);
                }
            });
            snackbar.show();
        } else {
            // onRequestPermissionsResult only handles request code 0, so a different code here
            // would have its result ignored.
            ActivityCompat.requestPermissions(this, this.permissions, 0);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Queries every column of every row of external audio media, with no selection and no sort
        // order.
        return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void goToMainActivity() {
        // Marks in Prefs that the app has been opened, before the main screen starts.
        preferences.putBoolean(Prefs.openedBefore, true);
        startActivity(new Intent(this, XMusicActivity.class));
        // Must follow startActivity to replace the default transition with fades.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing removes this screen from the back stack, so pressing back in XMusicActivity
        // does not return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        if (requestCode == 0) {
            // An empty result array means the request was interrupted and counts as a denial; only
            // the first result is checked, matching the single permission requested.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Snackbar snackbar = Snackbar.make(
                        snackbarView,
                        "Please grant permission to list music", Snackbar.LENGTH_INDEFINITE);
                // Tapping OK asks again with code 0, so the answer comes back through this same
                // method, and the cycle can repeat until access is granted.
                snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(
                                PermissionSetupActivity.this,
                                PermissionSetupActivity.this.permissions, 0);
                    }
                });
                snackbar.show();
                // Returning keeps the user on this screen, with no loader and no navigation until
                // the permission is granted.
                return;
            }
            getSupportLoaderManager().initLoader(6, null, this);
            goToMainActivity();
        }
    }
}
