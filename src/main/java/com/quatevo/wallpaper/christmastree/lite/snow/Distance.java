package com.quatevo.wallpaper.christmastree.lite.snow;

/**
 * Depth layer of a snowfall, used to pick its flake count.
 */
public enum Distance {

    /**
     * Indicates a position near the subject.
     */
    Near,
    /**
     * Indicates a position within the middle of the subject.
     */
    Middle,
    /**
     * Indicates a position far from subject.
     */
    Far
}
