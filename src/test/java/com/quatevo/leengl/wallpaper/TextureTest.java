/*
 * Two checks of textures: a scene's loader delivers a readable PKM file to its listener on the GL
 * thread and drops an unreadable one, and a textured object counts as having textures only when
 * each active slot's texture id is loaded.
 */
package com.quatevo.leengl.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quatevo.wallpaper.christmastree.lite.ChristmasService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import robohost.WallpaperHost;

@RunWith(RobolectricTestRunner.class)
public class TextureTest {

    @Test
    public void pkmTexturesArriveOnTheGlThreadAndUnreadableOnesNever() throws Exception {
        WallpaperHost host = WallpaperHost.bind(ChristmasService.class);
        host.createSurface(1080, 1920);
        final List<String> arrived = Collections.synchronizedList(new ArrayList<String>());
        // The loader is built for the engine's own GL view, read by reflection, so its deliveries
        // happen on that view's GL thread.
        TextureLoader loader = TextureLoader.forScene((WallpaperGLView) ReflectionHelpers.getField(host.engine, "glView"));
        loader.setListener((texture, cookie) -> arrived.add(cookie + " " + texture.getWidth() + "x"
                + texture.getHeight() + " " + texture.getData().remaining() + " bytes on "
                + Thread.currentThread().getName().replaceAll("[0-9 ]", "")));
        loader.loadTexture("Settings.pkm", "button");
        loader.loadTexture("Missing.pkm", "missing");
        host.run(500);
        // Only the button arrives: 32 x 32 is 1024 pixels in 512 bytes, half a byte each, and the
        // missing file gives no call within the 500 ms.
        assertEquals(Collections.singletonList("button 32x32 512 bytes on GLThread"), arrived);
        host.destroy();
    }

    /**
     * A slot binds texture i to a unit; only active slots count, and they count only once loaded.
     */
    @Test
    public void activeSlotsNeedTheirOwnTexturesLoaded() {
        TexturedObject sprite = new TexturedObject(new WallpaperGLView(null, RuntimeEnvironment.getApplication()), 1, 1);
        sprite.setTextureNames("colour.pkm", "alpha.pkm", "frame.pkm");
        // Id 0 marks texture 2 as not loaded, while 7 and 8 stand for loaded ones.
        sprite.textureIds = new int[] { 7, 8, 0 };
        assertFalse("no slot is bound", sprite.hasTextures());

        sprite.bindTexture(0, 0);
        sprite.bindTexture(1, 1);
        sprite.bindTexture(2, 0, false);
        assertTrue(sprite.hasTextures());

        sprite.enableTexture(2, true);
        assertFalse("texture 2 is not loaded", sprite.hasTextures());
        sprite.enableTexture(2, false);
        sprite.enableTexture(0, false);
        sprite.enableTexture(1, false);
        assertFalse("no slot is active", sprite.hasTextures());

        assertThrows(RuntimeException.class, () -> sprite.bindTexture(3, 0));
    }
}
