/*
 * Info screen for a live wallpaper. onCreate fills in the title, thumbnail and instructions from
 * values the subclass supplies. The OK handler tries the system preview of this wallpaper first,
 * then the generic live wallpaper chooser, and finally a not-found dialog whose button closes the
 * screen. Each successful launch finishes the activity, so the user ends up in the system picker.
 * Other handlers open social profile pages and an email chooser.
 */
package com.quatevo.leengl.wallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.wallpaper.christmastree.lite.R;

public abstract class WallpaperInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate from the SDK level; it decides whether bOKClick tries the direct setter.
     */
    private boolean oldAndroid;
    private String wallpaperTitle;

    private void showNotFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.not_found_caption));
        builder.setMessage(getString(R.string.not_found_message));
        DialogInterface.OnClickListener listener = new FinishOnClickListener(this);
        builder.setPositiveButton("OK", listener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private boolean openWallpaperChooser() {
        try {
            Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            // The toast is shown before startActivity, so it appears even if the launch then
            // throws.
            String message = getString(R.string.small_message_part1) + wallpaperTitle
                    + getString(R.string.small_message_part2);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            startActivity(intent);
            finish();
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @SuppressLint({"InlinedApi"})
    private boolean openLiveWallpaperSetter() {
        boolean opened = false;
        try {
            Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            // Passes the subclass's service component, so the system opens the preview for this
            // wallpaper directly.
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", getServiceComponent());
            startActivity(intent);
            finish();
            opened = true;
        } catch (ActivityNotFoundException e) {
        } catch (IllegalStateException e) {
        }
        return opened;
    }

    protected abstract String getWallpaperName();

    protected int getLayoutId() {
        return R.layout.leen_main_activity;
    }

    protected abstract int getThumbnailResId();

    protected abstract ComponentName getServiceComponent();

    public void bOKClick(View view) {
        boolean opened;
        // Each fallback runs only if the step before it returned false: the setter, then the
        // chooser, then the dialog.
        if (!oldAndroid) {
            opened = openLiveWallpaperSetter();
        } else {
            opened = false;
        }
        if (!opened && !openWallpaperChooser()) {
            showNotFoundDialog();
        }
    }

    public void onFacebookClick(View v) {
        try {
            // Tries the native app URI first; any exception, such as having no handler, falls back
            // to the web page in a browser.
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/sampleprofile"));
            startActivity(facebookIntent);
        } catch (Exception e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sampleprofile"));
            startActivity(browserIntent);
        }
    }

    public void onTwitterClick(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/SampleProfile"));
        startActivity(browserIntent);
    }

    @Override
    public void onClick(View view) {
        // Only the email view opens the send chooser; clicks from any other view are ignored.
        if (view.getId() != R.id.tvEmail) {
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/html");
        intent.putExtra("android.intent.extra.EMAIL", new String[] { getString(R.string.message_email) });
        intent.putExtra("android.intent.extra.SUBJECT", wallpaperTitle);
        startActivity(Intent.createChooser(intent, getString(R.string.message_email_header)));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutId());
        wallpaperTitle = getWallpaperName();
        // The change-live-wallpaper action arrived in API 16, so older versions use only the
        // chooser and get the matching instruction text.
        oldAndroid = Build.VERSION.SDK_INT < 16;
        String info = getString(oldAndroid ? R.string.message_part3 : R.string.message_part3_16);
        TextView header = (TextView) findViewById(R.id.tvHeader2);
        header.setText("\"" + wallpaperTitle + "\"");
        ImageView thumbnail = (ImageView) findViewById(R.id.ivThumb);
        thumbnail.setImageResource(getThumbnailResId());
        TextView infoView = (TextView) findViewById(R.id.tvInfo);
        infoView.setText(info);
        findViewById(R.id.tvEmail).setOnClickListener(this);
    }
}
