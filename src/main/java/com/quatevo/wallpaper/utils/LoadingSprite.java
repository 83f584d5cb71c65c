/*
 * Builds a widget that uses the Loading.pkm texture and the given shader program. Each draw resets
 * the model matrix and moves the widget 16 units back along z, and the static render() skips a
 * null sprite.
 */
package com.quatevo.wallpaper.utils;

import app.wallpaper.widget.PlainWidget;
import com.quatevo.leengl.wallpaper.WallpaperGLView;

public class LoadingSprite extends PlainWidget {

    public LoadingSprite(WallpaperGLView parent, int program) {
        super(parent, 10.0f, 10.0f);
        createBuffers();
        setTextureNames(new String[]{"Loading.pkm"});
        setProgram(program);
    }

    public static void render(LoadingSprite sprite) {
        if (sprite != null)
            sprite.drawOverlay();
    }

    public void drawOverlay() {

        resetModelMatrix();
        translate(0,0,-16);
        draw();

    }
}
