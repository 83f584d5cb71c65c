/*
 * Renders the tree wallpaper and manages its GL resources across surface lifetimes.
 * onSurfaceCreated sets up blending and builds the scene view, button and loading sprite for the
 * current orientation, and only then sets surfaceReady. onSurfaceChanged rebuilds these on a
 * rotation and hands out the matrices, and onSurfaceDestroyed releases everything. Drawing, taps
 * and applySettings all return early until surfaceReady is set. Each frame pans the camera along x
 * by the scroll offset before NativeGL renders.
 */
package com.quatevo.wallpaper.christmastree.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import lib.engine.core.util.TouchEvents;
import lib.engine.core.math.Position;
import app.wallpaper.widget.AnchoredWidget;

import com.quatevo.leengl.wallpaper.LeenRenderer;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.wallpaper.utils.NativeGL;
import com.quatevo.wallpaper.utils.LoadingSprite;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the tree through NativeGL together with its Loading sprite and a tappable button overlay.
 * Preferences are re-read whenever the renderer applies its settings.
 */
public class WallpaperRenderer extends LeenRenderer {
	private ChristmasTreeScene scene;
	private LoadingSprite loadingSprite;
	/**
	 * True only from the end of onSurfaceCreated until onSurfaceDestroyed.
	 */
	private boolean surfaceReady = false;
	private AnchoredWidget button;
	private SharedPreferences prefs;
	private boolean showDirectButton = true;

	private boolean landscape;

	public WallpaperRenderer(Context context) {
		super(context);
		

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		scene = new ChristmasTreeScene();

		NativeGL.init(context, this);
	}

	/**
	 * Landscape gives a 0.5 button anchored at (3.9, 2.0) and portrait a 0.3 button at (1.35,
	 * 1.9). A new widget is made on each call, so a caller must release the old one first.
	 */
	private void createButton(boolean landscape) {
		float buttonSize;
		float x, y;
		if (landscape) {
			buttonSize = 0.5f;
			x = 3.9f;
			y = 2.0f;
		} else {
			buttonSize = 0.3f;
			x = 1.35f;
			y = 1.9f;
		}

		button = new AnchoredWidget(getView(), buttonSize, SceneBase.readMultiTextureProgram(scene, getContext()), x, y);
	}

	private void createLoadingSprite() {
		loadingSprite = new LoadingSprite(getView(), SceneBase.readSingleTextureProgram(scene, getContext()));
	}

	/**
	 * When these keys are unset, the defaults are no frame limit and 30 fps.
	 */
	private void applyFpsSettings() {
		setFrameLimited(prefs.getBoolean("limit_fps", false));
		setFrameRate(prefs.getInt("fps", 30));
	}

	private void applyButtonSettings() {
		showDirectButton = prefs.getBoolean("show_direct_button", true);
		button.placeAt(prefs.getString("button_position", "topright"), prefs.getInt("h_adjustment", 0), prefs.getInt("v_adjustment", 0));
	}

	@Override
	public void applySettings(boolean rebuild) {
		if (!surfaceReady || !isActive() || !hasView())
			return;

		getController().setVirtualScreens(prefs.getInt("virt_screens", 5));
		applyFpsSettings();
		applyButtonSettings();

		// The first call after a new surface forces a rebuild even when rebuild is false. Clearing
		// the flag afterwards means later calls rebuild only when asked.
		SceneBase.applyPreferences(scene, prefs, rebuild || surfaceCreated);
		if (surfaceCreated)
			surfaceCreated = false;
	}

	@Override
	public void onSurfaceDestroyed() {
		super.onSurfaceDestroyed();

		SceneBase.applyClear(scene, true);
		scene = null;
		// Nothing is applied, drawn or tapped until onSurfaceCreated builds again.
		surfaceReady = false;

		// The null checks let this run before the surface exists, or run twice.
		if (loadingSprite != null) {
			loadingSprite.release();
			loadingSprite = null;
		}

		if (button != null) {
			button.release();
			button = null;
		}
	}

	@Override
	public void onTouch(float x, float y) {
		// Only a drawn button takes taps: none in preview or with the button turned off.
		if (!surfaceReady || !isActive() || !hasView() || preview || !showDirectButton)
			return;
		// The touch is unprojected at the button's depth with the current matrices and the
		// 1-to-100 clip planes, so the hit test works in world units.
		Position pos = TouchEvents.toWorldPosition(x, y, button.getDepth(), viewMatrix, projectionMatrix, viewport, getNearPlane(), getFarPlane());
		if (!button.containsPoint(pos)) {
			return;
		}

		openSettings();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!surfaceReady || !isActive() || !hasView())
			return;

		long before = SystemClock.uptimeMillis();

		// An offset of 0 gives x = -2, 0.5 gives 0, and 1 gives 2.
		float xPos = getController().getOffset() * 4 + -2.0f;
		setCameraPos(xPos);

		NativeGL.render(scene, loadingSprite);

		/* button overlay */
		if (!preview && showDirectButton) {
			// The button follows the camera's x, so it stays fixed on screen while scrolling.
			button.setX(xPos);
			button.drawOverlay();
		}

		long after = SystemClock.uptimeMillis();
		limitFrameRate(before, after);
	}

	@Override
	public void setCameraPos(float xPos) {
		// The eye sits at (xPos, 0, 0) looking down -z with +y up, so scrolling pans the view
		// without turning it.
		Matrix.setLookAtM(viewMatrix, 0, xPos, 0, 0, xPos, 0, -1, 0, 1, 0);
		this.cameraX = xPos;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		if (!isActive() || !hasView())
			return;

		// No depth test; blending for premultiplied alpha
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_ALPHA);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Clear color
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
		landscape = (outMetrics.widthPixels > outMetrics.heightPixels);
		// A lost surface released the scene; the next surface gets a new one.
		if (scene == null)
			scene = new ChristmasTreeScene();
		SceneBase.applyView(scene, getView(), landscape);

		createButton(landscape);
		createLoadingSprite();

		surfaceReady = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (!isActive() || !hasView())
			return;

		landscape = (width > height);
		// This is read from the old viewport before super.onSurfaceChanged runs; a null viewport
		// counts as portrait.
		boolean wasLandscape = (viewport != null && viewport[2] > viewport[3]);

		// The first change after creation is skipped, because onSurfaceCreated already built for
		// the display's orientation. Later, a 1080x1920 surface turning into 1920x1080 rebuilds
		// the scene view, the button and the settings.
		if (!surfaceCreated && landscape != wasLandscape) {
			SceneBase.applyClear(scene, false);
			SceneBase.applyView(scene, getView(), landscape);
			button.release();
			createButton(landscape);
			applySettings(true);
		}

		super.onSurfaceChanged(gl, width, height);
		button.setMatrices(viewMatrix, projectionMatrix);
		loadingSprite.setMatrices(viewMatrix, projectionMatrix);
		SceneBase.applyMatrices(scene, viewMatrix, projectionMatrix);
	}

	@Override
	protected float getNearPlane() {
		return 1;
	}

	@Override
	protected float getFarPlane() {
		return 100;
	}

}
