/*
 * Dialog button listener that finishes the given WallpaperInfoActivity whichever button was
 * pressed, closing the screen that showed the dialog.
 */
package com.quatevo.leengl.wallpaper;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final WallpaperInfoActivity activity;

    FinishOnClickListener(WallpaperInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
