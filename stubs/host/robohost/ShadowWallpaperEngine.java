/*
 * Stand-in for the wallpaper host's side of an engine: Robolectric attaches no engine to a host,
 * so isPreview() answers from here, false unless a run says it shows the preview.
 */
package robohost;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
    private static volatile boolean preview;

    public static void setPreview(boolean inPreview) {
        preview = inPreview;
    }

    @Implementation
    protected boolean isPreview() {
        return preview;
    }
}
