package com.quatevo.leengl.wallpaper;

import android.opengl.ETC1Util;

/**
 * Receives textures from a TextureLoader, on the GL thread.
 */
public interface TextureListener {
    /**
     * @param texture The decoded ETC1 texture
     * @param cookie  What the caller passed to loadTexture
     */
    void onTextureLoaded(ETC1Util.ETC1Texture texture, Object cookie);
}
