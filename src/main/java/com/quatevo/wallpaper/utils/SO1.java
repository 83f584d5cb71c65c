package com.quatevo.wallpaper.utils;

import app.wallpaper.widget.PlainWidget;
import com.quatevo.leengl.wallpaper.WallpaperGLView;

public class SO1 extends PlainWidget {

    public SO1(WallpaperGLView parent, int program) {
        super(parent, 10.0f, 10.0f);
        createBuffers();
        // A single texture, drawn once the widget is set up.
        setTextureNames(new String[]{"Loading.pkm"});
        setProgram(program);
    }

    public static void render(SO1 sprite) {
        // A null sprite is ignored, so callers need no null check.
        if (sprite != null)
            sprite.notifyTexturesReady();
    }

    public void notifyTexturesReady() {

        // The matrix is reset before the -16 depth offset is applied on each draw.
        resetModelMatrix();
        translate(0,0,-16);
        draw();

    }
}
