package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUtils {

    /**
     * A content uri through the app's FileProvider, whose authority is the package name plus
     * ".provider".
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * Scales by the screen density, e.g. 120 dp on a density of 2 gives 240 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
