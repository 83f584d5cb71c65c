package com.quatevo.leengl.wallpaper;

/**
 * Where a quad goes relative to its target quad.
 */
public enum Alignment {
    LeftOf,
    RightOf,
    TopOf,
    BottomOf
}
