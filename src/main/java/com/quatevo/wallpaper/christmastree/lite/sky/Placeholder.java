/*
 * Declares an empty package-private class with no members.
 */
package com.quatevo.wallpaper.christmastree.lite.sky;

class Placeholder
{
}
