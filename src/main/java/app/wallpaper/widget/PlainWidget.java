/*
 * A TextureSprite of the given width and height whose usesColor override returns false.
 */
package app.wallpaper.widget;

import com.quatevo.leengl.wallpaper.TextureSprite;
import com.quatevo.leengl.wallpaper.WallpaperGLView;

public class PlainWidget extends TextureSprite {
    public PlainWidget(WallpaperGLView view, float width, float height) {
        super(view, width, height);
    }

    @Override
    protected boolean usesColor() {
        return false;
    }
}
