/*
 * A TexturedObject of the given width and height whose usesColor override returns false.
 */
package app.wallpaper.widget;

import com.quatevo.leengl.wallpaper.TexturedObject;
import com.quatevo.leengl.wallpaper.WallpaperGLView;

public class FixedWidget extends TexturedObject {
    public FixedWidget(WallpaperGLView view, float width, float height) {
        super(view, width, height);
    }

    @Override
    protected boolean usesColor() {
        return false;
    }
}
