package lib.base.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an address in whatever handles it (browser, store).
 */
public final class UrlLauncher {

    public static void open(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
