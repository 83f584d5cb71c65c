/*
 * Holds one snow batch's particle count, vertex data, byte size and GL buffer handle.
 */
package com.quatevo.wallpaper.christmastree.lite.sky;

import java.nio.FloatBuffer;

class FlakeBatch
{
    FlakeBatch(Snowflakes owner)
    {
    }
    
    int flakeCount;
    int byteSize;
    FloatBuffer vertexData;
    int bufferId;
}
