/*
 * The start: runs the app under Robolectric as its users start it. It opens the launcher's
 * MainActivity, then plays the system's part for the live wallpaper (WallpaperHost) and prints
 * what each showed. Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package robohost;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevo.leengl.wallpaper.ItemList;
import com.quatevo.leengl.wallpaper.Scene;
import com.quatevo.wallpaper.christmastree.lite.ChristmasService;
import com.quatevo.wallpaper.christmastree.lite.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== MainActivity shows:");
        printTexts(main.findViewById(android.R.id.content));

        System.out.println("== Live wallpaper (ChristmasService), 1080x1920, shown for 3 s:");
        WallpaperHost host = WallpaperHost.bind(ChristmasService.class);
        host.createSurface(1080, 1920);
        host.setVisible(true);
        host.run(3000);
        Object renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(host.engine, "glView"), "renderer");
        Object scene = ReflectionHelpers.getField(renderer, "scene");
        ItemList objects = ReflectionHelpers.getField(scene, "sceneObjects");
        System.out.println("objects drawn, back to front:");
        for (Scene object : objects)
            System.out.println("  " + object.getName() + (object.isFinished() ? "" : " (loading)")
                    + (object.isEnabled() ? "" : " (off)"));
        System.out.println("textures loaded: " + ReflectionHelpers.getStaticField(ShadowGLES20.class, "textureCount"));
        System.out.println("frames shown: " + ShadowEglHelper.framesShown());
        host.setVisible(false);
        host.destroy();
        System.out.println("hidden and destroyed; scene released: "
                + (ReflectionHelpers.getField(renderer, "scene") == null));
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
