package com.quatevo.leengl.wallpaper;

/**
 * How the wallpaper pans: Auto follows the launcher once it scrolls, Launcher always follows it,
 * Custom pans by swiping.
 */
public enum ScrollMode {
    Auto,
    Launcher,
    Custom
}
