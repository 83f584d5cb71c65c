package com.quatevo.leengl.wallpaper;

import android.content.res.AssetManager;
import android.opengl.ETC1Util;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads ETC1 (.pkm) textures from the assets on a background thread and hands each to the
 * listener on the view's GL thread, where it can be uploaded. Textures may arrive in any order.
 */
public class TextureLoader {
    private static final ExecutorService reader = Executors.newSingleThreadExecutor();

    private final WallpaperGLView view;
    private TextureListener listener;

    private TextureLoader(WallpaperGLView view) {
        this.view = view;
    }

    public static TextureLoader forScene(WallpaperGLView view) {
        return new TextureLoader(view);
    }

    public void setListener(TextureListener listener) {
        this.listener = listener;
    }

    /**
     * A file that cannot be read is logged and never delivered.
     */
    public void loadTexture(final String fileName, final Object cookie) {
        final TextureListener target = listener;
        final AssetManager assets = view.getContext().getAssets();
        reader.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream input = assets.open(fileName)) {
                    final ETC1Util.ETC1Texture texture = ETC1Util.createTexture(input);
                    view.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            target.onTextureLoaded(texture, cookie);
                        }
                    });
                } catch (IOException e) {
                    Log.e("TextureLoader", "Cannot read texture " + fileName, e);
                }
            }
        });
    }
}
