package com.quatevo.leengl.wallpaper;

/**
 * Anything the scene advances once a frame.
 */
public interface QuadHost {
    /**
     * @param currentTime Frame time (uptime milliseconds)
     * @param started     Whether the scene state changed this frame
     */
    void update(long currentTime, boolean started);
}
