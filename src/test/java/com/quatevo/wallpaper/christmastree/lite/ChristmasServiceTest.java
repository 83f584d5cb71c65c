package com.quatevo.wallpaper.christmastree.lite;

import static org.junit.Assert.*;

import com.quatevo.leengl.wallpaper.ItemList;
import com.quatevo.leengl.wallpaper.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import robohost.ShadowEglHelper;
import robohost.WallpaperHost;

@RunWith(RobolectricTestRunner.class)
public class ChristmasServiceTest {

    @Test
    public void drawsTheScene() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        WallpaperHost host = WallpaperHost.bind(ChristmasService.class);
        host.createSurface(1080, 1920);
        host.setVisible(true);
        host.run(1500);
        Object glView = ReflectionHelpers.getField(host.engine, "glView");
        WallpaperRenderer renderer = ReflectionHelpers.getField(glView, "renderer");
        ChristmasTreeScene scene = ReflectionHelpers.getField(renderer, "sceneState");
        ItemList objects = ReflectionHelpers.getField(scene, "sceneObjects");
        System.out.println("objects " + objects.size() + " init2=" + ReflectionHelpers.getField(renderer, "initialized2"));
        for (Scene s : objects) System.out.println(s.getName() + " finished=" + s.isFinished() + " enabled=" + s.isEnabled());
        System.out.println("frames " + ShadowEglHelper.framesShown());
        host.setVisible(false);
        host.destroy();
    }
}
