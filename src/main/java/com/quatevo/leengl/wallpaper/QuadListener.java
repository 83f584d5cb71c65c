package com.quatevo.leengl.wallpaper;

/**
 * QuadListener interface.
 * Used to get callback on single Quad management
 */
public interface QuadListener {
    /**
     * onQuadChanged callback
     *
     * @param quad Corresponding sprite object.
     */
    void onQuadChanged(TextureSprite quad);
}
