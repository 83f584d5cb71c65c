/*
 * Base live wallpaper service: each engine request gets a new WallpaperEngine, which later asks
 * this service for its scroll mode and renderer.
 */
package com.quatevo.leengl.wallpaper;

import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        final Engine engine = new WallpaperEngine(this);
        return engine;
    }

    public abstract ScrollMode getMode();

    public abstract LeenRenderer createRenderer();
}
