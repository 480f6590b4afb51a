/*
 * Asks for storage access before opening VidGalleryActivity. The grant button either goes straight
 * to the gallery or requests permission with code 102. The result handler opens the gallery on
 * success and re-requests after a plain denial. When StorageUtils.isPermissionDenied reports a
 * lasting denial, it shows a dialog leading to the app's system settings page instead.
 * pendingSettingsReturn marks that trip so onResume re-checks once on return.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class PermissionActivity extends BaseActivity {
    /**
     * 1 while the user has been sent to system settings, 0 otherwise.
     */
    int pendingSettingsReturn = 0;

    private void showSettingsDialog() {
        final InfoDialog infoDialog = new InfoDialog(this);
        infoDialog.show();
        infoDialog.setTitleText("Permission needed");
        infoDialog.setMessageText("Grant permission to access storage from the settings manually");
        infoDialog.setCancelable(false);
        infoDialog.setButtonListener(new InfoDialog.ButtonListener() {
            @Override
            public void onCancelClick() {
                infoDialog.dismiss();
                // finishAffinity closes this activity and the ones below it in the task, leaving
                // the app.
                PermissionActivity.this.finishAffinity();
            }

            @Override
            public void onOkClick() {
                // Set before leaving so onResume knows the next resume is the return from
                // settings.
                PermissionActivity.this.pendingSettingsReturn = 1;
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + PermissionActivity.this.getPackageName()));
                intent.addCategory("android.intent.category.DEFAULT");
                PermissionActivity.this.startActivityForResult(intent, 1112);
                infoDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission);
        findViewById(R.id.btnGrant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StorageUtils.hasStoragePermission(PermissionActivity.this)) {
                    PermissionActivity.this.startActivity(new Intent(PermissionActivity.this, VidGalleryActivity.class));
                } else {
                    StorageUtils.requestStoragePermission(PermissionActivity.this, 102);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int req, String[] perms, int[] res) {
        super.onRequestPermissionsResult(req, perms, res);
        // An empty result array, as when the request is interrupted, is ignored; only the first
        // permission's result is checked.
        if (req == 102 && res.length > 0) {
            if (res[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, VidGalleryActivity.class));
            } else if (StorageUtils.isPermissionDenied(this)) {
                showSettingsDialog();
            } else {
                StorageUtils.requestStoragePermission(this, 102);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.pendingSettingsReturn == 1) {
            // Cleared before the check so each settings visit leads to at most one new request.
            this.pendingSettingsReturn = 0;
            if (!StorageUtils.hasStoragePermission(this)) {
                StorageUtils.requestStoragePermission(this, 102);
            }
        }
    }
}
