/*
 * Drives the wallpaper through a Robolectric host over its whole life. It checks the scene's draw
 * order and textures, that snow and clouds move, that hiding stops frames, that a changed setting
 * applies on the next show, that a lost surface rebuilds the scene and that destroying the host
 * releases it. Its helpers bring the wallpaper up and read the renderer, scene and flakes by
 * reflection; the other wallpaper tests reuse them.
 */
package com.quatevo.wallpaper.christmastree.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import app.wallpaper.motion.SceneAnimator;
import com.quatevo.leengl.wallpaper.ItemList;
import com.quatevo.leengl.wallpaper.Scene;
import com.quatevo.wallpaper.christmastree.lite.snow.Snowfall;

import lib.engine.core.math.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import robohost.ShadowEglHelper;
import robohost.WallpaperHost;

@RunWith(RobolectricTestRunner.class)
public class ChristmasServiceTest {

    /** The wallpaper as the system shows it: bound, given a 1080x1920 surface, shown, drawing. */
    static WallpaperHost shown() throws InterruptedException {
        WallpaperHost host = WallpaperHost.bind(ChristmasService.class);
        host.createSurface(1080, 1920);
        host.setVisible(true);
        // Running three frames lets the scene be built and drawn before callers inspect it.
        host.runFrames(3);
        return host;
    }

    static WallpaperRenderer renderer(WallpaperHost host) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(host.engine, "glView"), "renderer");
    }

    static List<String> objectNames(ChristmasTreeScene scene) {
        List<String> names = new ArrayList<>();
        for (Scene object : (ItemList) ReflectionHelpers.getField(scene, "sceneObjects"))
            names.add(object.getName());
        return names;
    }

    private static List<String> flakePositions(ChristmasTreeScene scene) {
        List<String> positions = new ArrayList<>();
        // Flakes of the near snow layer, read through Snowfall's static accessors by layer name,
        // each as "x,y" so two snapshots compare as lists.
        for (int i = 0; i < Snowfall.getCountOf("SnowNear", scene); i++) {
            Position flake = Snowfall.getParticlePosition("SnowNear", scene, i);
            positions.add(flake.x + "," + flake.y);
        }
        return positions;
    }

    @Test
    public void drawsTheSceneThenStopsWhenHiddenAndAppliesChangedSettingsWhenShown() throws Exception {
        WallpaperHost host = shown();
        host.run(1000);
        WallpaperRenderer renderer = renderer(host);
        ChristmasTreeScene scene = ReflectionHelpers.getField(renderer, "scene");

        // Names in the order the scene holds them, sky first and nearest snow last; the three
        // Snowflake entries are the snow layers, each named with its layer after the bar.
        assertEquals(Arrays.asList("Sky", "Sun", "SmallCloud4", "SmallCloud3", "SmallCloud2", "SmallCloud1",
                "LargeCloud3", "LargeCloud2", "LargeCloud1", "FarBackground", "Snowflake|SnowFar",
                "MiddleBackground", "ChristmasTree", "TreeTopper", "Snowflake|SnowMiddle", "Snowflake|SnowNear"),
                objectNames(scene));
        for (Scene object : (ItemList) ReflectionHelpers.getField(scene, "sceneObjects"))
            assertTrue(object.getName() + " has its textures", object.isFinished());
        // 90 is the near-layer count with no setting written, the default amount.
        assertEquals(90, Snowfall.getCountOf("SnowNear", scene));

        // Snow and clouds move only while the scene itself, not the Loading sprite, is drawn.
        Position cloud = new Position(SceneAnimator.pointAt("large_clouds", scene, 0));
        List<String> flakes = flakePositions(scene);
        host.run(500);
        assertNotEquals(cloud.x, SceneAnimator.pointAt("large_clouds", scene, 0).x, 0);
        assertNotEquals(flakes, flakePositions(scene));

        host.setVisible(false);
        host.run(200);
        // The 200 ms let any frame already under way finish, so the count taken here must stay
        // fixed through the next 300 ms.
        int frames = ShadowEglHelper.framesShown();
        host.run(300);
        assertEquals(frames, ShadowEglHelper.framesShown());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("snow", false).commit();
        host.setVisible(true);
        host.runFrames(3);
        assertTrue(ShadowEglHelper.framesShown() > frames);
        assertFalse(objectNames(scene).toString().contains("Snowflake"));
        // 13 is the 16 names above less the three snow layers.
        assertEquals(13, objectNames(scene).size());

        // A lost surface releases the scene; the next surface builds and draws a new one.
        host.destroySurface();
        // The old scene's own list is emptied at once; the rebuilt scene is read afresh from the
        // renderer below and keeps snow off.
        assertTrue(objectNames(scene).isEmpty());
        frames = ShadowEglHelper.framesShown();
        host.createSurface(1080, 1920);
        host.runFrames(3);
        assertTrue(ShadowEglHelper.framesShown() > frames);
        assertEquals(13, objectNames((ChristmasTreeScene) ReflectionHelpers.getField(renderer, "scene")).size());

        host.destroy();
        assertNull(ReflectionHelpers.getField(renderer, "scene"));
        // Destroying the host clears the renderer's scene and Snowfall's static table, so neither
        // outlives the engine.
        assertNull(ReflectionHelpers.getStaticField(Snowfall.class, "sinTable"));
    }
}
