package com.quatevo.leengl.wallpaper;

import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import lib.graphics.base.input.Controller;
import lib.graphics.base.input.ScaleCallback;
import lib.graphics.base.input.ScrollCallback;
import lib.graphics.base.input.TouchCallback;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the wallpaper's renderer: the view and projection matrices, the viewport, the frame
 * rate cap and the active flag. It draws while active.
 */
public abstract class LeenRenderer implements GLSurfaceView.Renderer, ScrollCallback, TouchCallback, ScaleCallback {
    /** Set by the engine: true in the wallpaper preview */
    public boolean preview;
    /** True from onSurfaceCreated until the renderer has applied its settings once */
    protected boolean surfaceCreated;
    protected final float[] viewMatrix = new float[16];
    protected final float[] projectionMatrix = new float[16];
    /** x, y, width, height; null until the surface has a size */
    protected int[] viewport;
    protected float cameraX;

    private final Context context;
    private WallpaperGLView view;
    private Controller controller;
    private boolean active = true;
    private boolean frameLimited;
    private int frameRate = 30;

    public LeenRenderer(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setView(WallpaperGLView view) {
        this.view = view;
    }

    public WallpaperGLView getView() {
        return view;
    }

    public boolean hasView() {
        return view != null;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    public Controller getController() {
        return controller;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Re-reads the settings; true rebuilds the scene.
     */
    public abstract void applySettings(boolean rebuild);

    /**
     * Shown again: drawing resumes.
     */
    public void onResume() {
        active = true;
    }

    /**
     * Hidden: drawing stops until onResume.
     */
    public void onPause() {
        active = false;
    }

    /**
     * The surface is gone, and with it what was built on it; onSurfaceCreated comes again with the
     * next surface.
     */
    public void onSurfaceDestroyed() {
    }

    public abstract void setCameraPos(float xPos);

    protected abstract float getNearPlane();

    protected abstract float getFarPlane();

    public void setFrameLimited(boolean limited) {
        frameLimited = limited;
    }

    public void setFrameRate(int fps) {
        frameRate = fps;
    }

    /**
     * With the cap on, sleeps out the rest of the frame's share of a second.
     *
     * @param before Uptime when the frame started
     * @param after  Uptime when it was drawn
     */
    public void limitFrameRate(long before, long after) {
        if (!frameLimited || frameRate <= 0)
            return;
        long wait = 1000 / frameRate - (after - before);
        if (wait <= 0)
            return;
        try {
            Thread.sleep(wait);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public int getScreenWidth() {
        return viewport == null ? 0 : viewport[2];
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surfaceCreated = true;
    }

    /**
     * Sets the viewport, a perspective projection from the near to the far plane with the height
     * running from -1 to 1 at the near plane, and the camera at its current x. The first time
     * after the surface is built it applies the settings, which may have been asked for before
     * the surface was there.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewport = new int[] { 0, 0, width, height };
        float ratio = (float) width / height;
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, getNearPlane(), getFarPlane());
        setCameraPos(cameraX);
        if (surfaceCreated)
            applySettings(false);
    }

    /**
     * Opens the settings activity that the wallpaper's meta-data names.
     */
    public void openSettings() {
        try {
            ResolveInfo resolve = new ResolveInfo();
            resolve.serviceInfo = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, context.getClass()), PackageManager.GET_META_DATA);
            WallpaperInfo info = new WallpaperInfo(context, resolve);
            if (info.getSettingsActivity() == null)
                return;
            Intent intent = new Intent().setClassName(info.getPackageName(), info.getSettingsActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("LeenRenderer", "Cannot open the settings", e);
        }
    }
}
