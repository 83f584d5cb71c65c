package com.quatevo.leengl.wallpaper;

/**
 * Scene interface.
 * Wallpaper "scene" must have this interface
 */
public interface Scene {
    /**
     * Returns the depth (z) the scene is drawn at
     * @return scene depth
     */
    float getDepth();

    /**
     * Sets visibility for scene object with specified name (if any)
     * @param name Object name
     * @param show Visibility boolean
     */
    void setQuadVisible(String name, boolean show);

    /**
     * Setup the view (look-at) and projection matrices for given scene
     * @param view View matrix
     * @param projection Projection matrix
     */
    void setMatrices(float[] view, float[] projection);

    /**
     * Get the current name of the scene
     *
     * @return Current scene name
     */
    String getName();

    /**
     * Clear current scene data
     */
    void clear();

    /**
     * Iterate & draw scene objects
     */
    void draw();

    /**
     * Checks whether there are pending objects being loaded by scene
     *
     * @return true if loading is done.
     */
    boolean isFinished();

    /**
     * Checks whether scene is enabled
     *
     * @return boolean flag
     */
    boolean isEnabled();
}
