/*
 * Builds and runs an OpenGL live-wallpaper scene made of sky, sun, cloud, tree and snow objects.
 * attachView stores a weak reference to the view and seeds the StateManager colour table.
 * loadPreferences reads settings, and refresh then rebuilds objects on a reset or when snow
 * settings change; sortObjects and updateScene follow. Each frame, drawIfLoaded runs every
 * UpdateTask on the executor through updateAnimations and then draws the enabled objects in list
 * order. Shader programs are loaded lazily into fixed slots and are shared by all objects;
 * clearObjects(true) deletes them and shuts down the executor.
 */
package com.quatevo.wallpaper.christmastree.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.os.SystemClock;

import lib.engine.core.math.SpawnBounds;
import app.wallpaper.motion.PulseClock;
import app.wallpaper.motion.SceneAnimator;
import app.wallpaper.motion.task.TaskList;
import app.wallpaper.motion.task.UpdateTask;
import app.wallpaper.core.shader.ShaderLoader;
import com.quatevo.leengl.wallpaper.QuadHost;
import com.quatevo.leengl.wallpaper.QuadLayout;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.Scene;
import com.quatevo.leengl.wallpaper.WallpaperGLView;
import com.quatevo.leengl.wallpaper.ItemList;
import com.quatevo.wallpaper.christmastree.lite.sky.CloudLayer;
import com.quatevo.wallpaper.christmastree.lite.sky.FarBackgroundLayer;
import com.quatevo.wallpaper.christmastree.lite.sky.FirTreeLayer;
import com.quatevo.wallpaper.christmastree.lite.sky.MiddleBackgroundLayer;
import com.quatevo.wallpaper.christmastree.lite.sky.SkyLayer;
import com.quatevo.wallpaper.christmastree.lite.sky.SmallCloud;
import com.quatevo.wallpaper.christmastree.lite.sky.Snowflakes;
import com.quatevo.wallpaper.christmastree.lite.sky.Sun;
import com.quatevo.wallpaper.christmastree.lite.sky.TreeTopper;
import com.quatevo.wallpaper.christmastree.lite.snow.Distance;
import com.quatevo.wallpaper.christmastree.lite.snow.Snowfall;
import com.quatevo.wallpaper.christmastree.lite.state.State;
import com.quatevo.wallpaper.christmastree.lite.state.StateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChristmasTreeScene extends SceneBase {
	
	/**
	 * Set in attachView; selects the tablet or phone geometry, spawn bounds and speeds used in
	 * every builder method.
	 */
	private boolean isTablet;
    /**
     * Program cache where -1 means not loaded. Slot 0 is single texture, 1 multi texture, 3 hue, 4
     * hue with opacity, 5 two-texture blend and 6 snowflake points.
     */
    private int[] shaderPrograms = new int[] { -1, -1, -1, -1, -1, -1, -1, -1 };
	/**
	 * Draw list, kept in the order set by sortObjects. isReady treats a non-null list as ready.
	 */
	private ItemList sceneObjects = new ItemList();
	/**
	 * Name-to-object cache filled by getObject. removeObject drops single entries and clearObjects
	 * empties it.
	 */
	private Hashtable objectsByName = new Hashtable();
	/**
	 * One UpdateTask per object, cloud animator and snowfall. All of them run together on the
	 * executor each frame.
	 */
	private TaskList tasks = new TaskList();
	/**
	 * Held weakly so the scene does not keep the view alive; getView returns null once it is gone.
	 */
	private WeakReference viewRef;
	private float[] projectionMatrix;
    private float[] viewMatrix;
    private ExecutorService updateExecutor = Executors.newCachedThreadPool();
    
    // decorations
    private String decorations = "decorations3|tinsel1|none";
    /**
     * The last* fields start with values that differ from their current ones, so the first refresh
     * and updateScene calls always apply the settings.
     */
    private String lastDecorations = "";
    private String topper = "topper1";
    private String lastTopper = "";
    
    // snow
    private boolean snowEnabled = true;
    /**
     * false while snowEnabled defaults to true, and the empty last strings also differ, so snow is
     * built on the first refresh even without a reset.
     */
    private boolean lastSnowEnabled = false;
    private String snowAmount = "moderate";
    private String lastSnowAmount = "";
    private String snowType = "thick_flakes";
    private String lastSnowType = "";    
	
	/**
	 * Only copies settings into fields; refresh and updateScene compare them with the last* values
	 * and apply any changes. The defaults match the initial field values, e.g. defaults give
	 * "decorations3|tinsel1|none".
	 */
	private void readPreferences(SharedPreferences preferences) {
    	
    	this.decorations = 
    			preferences.getString("decorations", "decorations3") + "|" +
    			preferences.getString("tinsel", "tinsel1") + "|none";
    	this.topper = preferences.getString("topper", "topper1");
    	
    	// snow
    	this.snowEnabled = preferences.getBoolean("snow", true);
    	this.snowAmount = preferences.getString("snow_amount", "moderate");
    	this.snowType = preferences.getString("snow_type", "thick_flakes");    	
	}
	
	/**
	 * Places animator slots evenly across the width, ending at the full width. Example: width 180
	 * with 3 sprites gives dx 60 and slots at 60, 120 and 180, each with the given height value.
	 * Zero sprites returns early to avoid dividing by zero.
	 */
	private void spreadSprites(SceneAnimator animator, int numSprites, float width, float height) {
    	
    	if (numSprites == 0) return;
    	
        float dx = width / numSprites;
        for (int index = 0; index < numSprites; index += 1) {
        	animator.setSlot(index, height, (index + 1) * dx);
        }
	}
	
	/**
	 * A reset rebuilds every non-snow object in the order sky, sun, clouds, tree. Snow is rebuilt
	 * on a reset or when any snow setting changed. Returns true only on a reset, which tells
	 * updateScene to reapply every quad visibility.
	 */
	private boolean refresh(boolean reset) {
		
		boolean resetQuads = false;
		
		if (reset) {
			resetQuads = true;
	    	// false keeps the shader programs and the executor, so rebuilt objects reuse the
	    	// loaded programs.
	    	clearObjects(false);
	    	addSkyObject();
	    	addSunObject();
	    	addCloudObjects();
	    	addTreeObjects();
		}		
		
		if (reset ||
				(this.lastSnowEnabled != this.snowEnabled) || 
				(!this.lastSnowAmount.equals(this.snowAmount)) ||
				(!this.lastSnowType.equals(this.snowType))) {
			// The last* values are copied before rebuildSnow because rebuildSnow reads them rather
			// than the current settings.
			this.lastSnowEnabled = this.snowEnabled;
			this.lastSnowAmount = this.snowAmount;
			this.lastSnowType = this.snowType;
			this.rebuildSnow();
		}
		
		return resetQuads;
	}
	
	private void addTreeObjects() {

        // Each layer gets the current matrices before it is added; objects created before
        // applyMatrix receive whatever matrices are stored at that time.
        QuadLayout farBackground = new FarBackgroundLayer(this.getView(), this.getHueOpacityProgram(this.getView().getContext()), this.isTablet);
        farBackground.setMatrices(this.viewMatrix, this.projectionMatrix);
        this.addObject(farBackground);	
        
        QuadLayout middleBackground = new MiddleBackgroundLayer(this.getView(), this.getHueProgram(this.getView().getContext()), this.isTablet);
        middleBackground.setMatrices(this.viewMatrix, this.projectionMatrix);
        this.addObject(middleBackground);
        
        QuadLayout firTree = new FirTreeLayer(this.getView(), this.getHueProgram(this.getView().getContext()), this.isTablet);
        firTree.setMatrices(this.viewMatrix, this.projectionMatrix);
        this.addObject(firTree);        
        
        QuadLayout treeTopper = new TreeTopper(this.getView(), this.getHueProgram(this.getView().getContext()), this.isTablet);
        treeTopper.setMatrices(this.viewMatrix, this.projectionMatrix);
    	this.addObject(treeTopper);	        
	}
	
	private void addCloudObjects() {
        
        // Existing animators and Cloud-tagged objects are removed first, so calling this again
        // does not leave duplicate clouds or animators behind.
        SceneAnimator.releaseAll(this);
        
        ArrayList<Scene> objects = this.getObjectsByTag("Cloud");
        for (int index = 0; index < objects.size(); index += 1) {
        	this.removeObject(objects.get(index));
        }
       
        SceneAnimator largeCloudsAnimator;
        SceneAnimator smallCloudsAnimator;
        
        // The animators are built with 3 and 4 slots to match the 3 CloudLayer and 4 SmallCloud
        // objects created below. Example phone small clouds: 240/4 = 60, so slots sit at 60, 120,
        // 180 and 240.
        if (this.isTablet) {
        	largeCloudsAnimator = SceneAnimator.create("large_clouds", this, 3, 370, -185, 0, 6.0F, 0.002F);
        	this.spreadSprites(largeCloudsAnimator, 3, 370, -185);
        	smallCloudsAnimator = SceneAnimator.create("small_clouds", this, 4, 460, -230, 45, 60, 0.007F);
        	this.spreadSprites(smallCloudsAnimator, 4, 460, -115);
        } else {
        	largeCloudsAnimator = SceneAnimator.create("large_clouds", this, 3, 180, -90, -3, 3.0F, 0.001F);
        	this.spreadSprites(largeCloudsAnimator, 3, 180, -90);
        	smallCloudsAnimator = SceneAnimator.create("small_clouds", this, 4, 240, -120, 35, 50, 0.004F);
        	this.spreadSprites(smallCloudsAnimator, 4, 240, -60);
        }
    	// Animators are updated as tasks, so they advance each frame alongside the objects that
    	// read them by name.
    	this.tasks.add(new UpdateTask(largeCloudsAnimator));
    	this.tasks.add(new UpdateTask(smallCloudsAnimator));
    	 
        for (int index = 0; index < 3; index += 1) {
        	// Cloud indices start at 1, and each cloud is tied to its animator by the name string.
        	QuadLayout cloudLayer = new CloudLayer(this.getView(), this, this.getHueOpacityProgram(this.getView().getContext()), this.isTablet, index + 1, "large_clouds");
            cloudLayer.setMatrices(this.viewMatrix, this.projectionMatrix);
        	this.addObject(cloudLayer);
        }
        
        for (int index = 0; index < 4; index += 1) {
        	QuadLayout smallCloudLayer = new SmallCloud(this.getView(), this, this.getHueOpacityProgram(this.getView().getContext()), this.isTablet, index + 1, "small_clouds");
            smallCloudLayer.setMatrices(this.viewMatrix, this.projectionMatrix);
        	this.addObject(smallCloudLayer);
        }
	}
	
	private void addSkyObject() {
        QuadLayout sky = new SkyLayer(this.getView(), this.getSingleTextureProgram(this.getView().getContext()), this.getBlendProgram(this.getView().getContext()), this.isTablet);
        sky.setMatrices(this.viewMatrix, this.projectionMatrix);
        this.addObject(sky);
	}
	
	/**
	 * Tears down the near, middle and far snowfalls and every Snowflake-tagged object, then
	 * rebuilds all three layers unless snow is off. Disabling snow therefore leaves no snow
	 * objects or tasks.
	 */
	private void rebuildSnow() {
		
		Snowfall nearSnow = Snowfall.find("SnowNear", this);
		// The task is removed before the snowfall itself, so no UpdateTask is left pointing at a
		// removed snowfall.
		this.tasks.removeTarget(nearSnow);
		Snowfall.remove("SnowNear", this);
		Snowfall middleSnow = Snowfall.find("SnowMiddle", this);
		this.tasks.removeTarget(middleSnow);
		Snowfall.remove("SnowMiddle", this);
		Snowfall farSnow = Snowfall.find("SnowFar", this);
		this.tasks.removeTarget(farSnow);
		Snowfall.remove("SnowFar", this);
		
		ArrayList<Scene> objects = this.getObjectsByTag("Snowflake");
        for (int index = 0; index < objects.size(); index += 1) {
        	this.removeObject(objects.get(index));
        }
		
		// Reads lastSnowEnabled, which refresh sets just before calling this method.
		if (!this.lastSnowEnabled) return;
		
        SpawnBounds nearBounds, middleBounds, farBounds;

        if (this.isTablet) {
        	nearBounds   = new SpawnBounds(-18.0f,  10.0f,  18.0f,  -7.5f);
        	middleBounds = new SpawnBounds(-80.0f,  30.0f,  80.0f, -21.0f);
        	farBounds    = new SpawnBounds(-200.0f, 60.0f, 200.0f, -20.0f);
        } else {
        	nearBounds   = new SpawnBounds(-18.0f,  10.0f,  18.0f,  -8.0f);
        	middleBounds = new SpawnBounds(-35.0f,  30.0f,  35.0f, -20.0f);
        	farBounds    = new SpawnBounds(-70.0f,  50.0f,  70.0f, -30.0f);
        }
        
        // Counts come from the amount setting and the distance, and the last argument is 0.0043 on
        // tablets and 0.003 on phones. The earlier removal means a fresh snowfall is created here.
        nearSnow   = Snowfall.getOrCreate("SnowNear",   this, nearBounds,   Snowfall.getCountFor(this.lastSnowAmount, Distance.Near),   (this.isTablet) ? 0.0043f : 0.003f);
        this.tasks.add(new UpdateTask(nearSnow));
        middleSnow = Snowfall.getOrCreate("SnowMiddle", this, middleBounds, Snowfall.getCountFor(this.lastSnowAmount, Distance.Middle), (this.isTablet) ? 0.0043f : 0.003f);
        this.tasks.add(new UpdateTask(middleSnow));
        farSnow    = Snowfall.getOrCreate("SnowFar",    this, farBounds,    Snowfall.getCountFor(this.lastSnowAmount, Distance.Far),    (this.isTablet) ? 0.0043f : 0.003f);
        this.tasks.add(new UpdateTask(farSnow));
        
        // Each Snowflakes object names its snowfall by the same key. Depths of -9, -29 and -49.9
        // place the near, middle and far layers in that order.
        Snowflakes nearFalling = new Snowflakes(this.getView(), this, this.getSnowflakeProgram(this.getView().getContext()), 32, "SnowNear", this.lastSnowType);	
        nearFalling.setDepth(-9.0f);
        nearFalling.setMatrices(this.viewMatrix, this.projectionMatrix);
        this.addObject(nearFalling);
        
        Snowflakes middleFalling = new Snowflakes(this.getView(), this, this.getSnowflakeProgram(this.getView().getContext()), 20, "SnowMiddle", this.lastSnowType);	
        middleFalling.setDepth(-29.0f);
        middleFalling.setMatrices(this.viewMatrix, this.projectionMatrix);
        this.addObject(middleFalling);
        
        Snowflakes farFalling = new Snowflakes(this.getView(), this, this.getSnowflakeProgram(this.getView().getContext()), 10, "SnowFar", this.lastSnowType);	
        farFalling.setDepth(-49.9f);
        farFalling.setMatrices(this.viewMatrix, this.projectionMatrix);
        this.addObject(farFalling);
        
		// Started only after all three snowfalls and their draw objects exist.
		Snowfall.startScene("SnowNear",   this);
		Snowfall.startScene("SnowMiddle", this);
		Snowfall.startScene("SnowFar",    this);        
	}	
	
	private void addSunObject() {
        QuadLayout sun = new Sun(this.getView(), this.getHueOpacityProgram(this.getView().getContext()), this.isTablet);
        sun.setMatrices(this.viewMatrix, this.projectionMatrix);
        this.addObject(sun);		
	}
	
	/**
	 * Returns null before attachView or after the view is collected; loadPreferences exits early
	 * in that case.
	 */
	private WallpaperGLView getView() {
    	if (this.viewRef == null) {
    		return null;
    	} else {
    		return (WallpaperGLView) this.viewRef.get();
    	}
    }
	
	/**
	 * Lazy load pattern used by every program getter: load on first request, then return the
	 * cached id until clearObjects(true) resets the slot.
	 */
	@Override
	protected int getMultiTextureProgram(Context context) {
    	if (this.shaderPrograms[1] == -1) {
    		this.shaderPrograms[1] = ShaderLoader.load(context, R.raw.multi_tex_vs, R.raw.multi_tex_fs);
    	}
    	return this.shaderPrograms[1];
    }
    
    /**
     * Delegates to the item list's name filter; the cloud and snow cleanup code uses it with tags.
     */
    protected ArrayList getObjectsByTag(String name) {
    	return this.sceneObjects.filterByName(name);
    }
    
    @Override
    protected void loadPreferences(SharedPreferences preferences, boolean reset) {
    	
    	// Without a view no objects can be built, so settings are not read.
    	if (this.getView() == null) return;
    	
    	this.readPreferences(preferences);
    	boolean resetQuads = this.refresh(reset); 

    	// Sorting comes after refresh so that newly added objects take their draw position before
    	// the next frame.
    	this.sortObjects();
    	this.updateScene(preferences, false, resetQuads);
    }
    
    /**
     * Relies on Sky, ChristmasTree, TreeTopper and Sun having been created by a reset refresh,
     * because getObject returns null for missing names.
     */
    protected void updateScene(SharedPreferences preferences, boolean showEnding, boolean resetQuads) {
    	
    	// The sky quads are reset on a rebuild or whenever StateManager reports a state change.
    	if (resetQuads || StateManager.hasChanged()) {
    		this.getObject("Sky").setQuadVisible(null, false);
    	}
    	
    	// Decoration and topper quads are switched only when their strings change, while the sun
    	// is refreshed on every call.
    	if (resetQuads || !this.lastDecorations.equals(this.decorations)) {
    		this.lastDecorations = this.decorations;
    		this.getObject("ChristmasTree").setQuadVisible(this.lastDecorations, false);
    	}
    	
    	if (resetQuads || !this.lastTopper.equals(this.topper)) {
    		this.lastTopper = this.topper;
    		this.getObject("TreeTopper").setQuadVisible(this.lastTopper, false);
    	}
    	
    	this.getObject("Sun").setQuadVisible(null, false);
    }
    
    /**
     * Every drawn object also gets an update task. The cast requires each object to implement
     * QuadHost, or it throws ClassCastException.
     */
    protected void addObject(Scene object) {
    	this.sceneObjects.add(object);
    	this.tasks.add(new UpdateTask((QuadHost) object));
    }
    
    @Override
    protected void attachView(WallpaperGLView view, boolean isTablet) {

        this.isTablet = isTablet;
        
    	// The old reference is cleared before it is replaced when the scene is attached to a new
    	// view.
    	if (this.viewRef != null) this.viewRef.clear();
    	this.viewRef = new WeakReference(view);

    	// change state colors
        StateManager.putFloats(State.runningState, new float[] { 0.439f, 0.635f, 0.878f } );
        StateManager.putFloats(State.stoppedState, new float[] { 1.0f, 0.914f, 0.655f } );
        StateManager.putFloats(State.startingState, new float[] { 1.0f, 0.914f, 0.655f } );
        StateManager.putFloats(State.idleState, new float[] { 1.0f, 1.0f, 1.0f } );
        StateManager.putFloats(State.activeState, new float[] { 1.0f, 1.0f, 1.0f } );
        StateManager.putFloats(State.endingState, new float[] { 0.996f, 0.737f, 0.486f } );
        StateManager.putFloats(State.finishedState, new float[] { 0.996f, 0.737f, 0.486f } );
        StateManager.putFloats(State.pausedState, new float[] { 0.439f, 0.635f, 0.878f } );
        
        // Starts in the idle state and runs one update so the values are set before the first
        // frame.
        StateManager.setCurrent(State.idleState, true);
        StateManager.update(0);
        
        PulseClock.tick();
    }
    
    @Override
    protected void clearObjects(boolean releasePrograms) {
    	// Order matters: tasks go first, then objects are cleared and dropped along with the name
    	// cache, then animators and snowfalls registered for this scene.
    	if (!this.isReady()) return;
    	
    	this.tasks.clear();
    	
    	for (Scene sceneObject : this.sceneObjects) {
    		if (sceneObject != null) sceneObject.clear();
    	}
    	this.sceneObjects.clear();
    	this.objectsByName.clear();
        SceneAnimator.releaseAll(this);
        Snowfall.clearScene(this);
    	
    	// When releasePrograms is true, the executor is also shut down and every program slot is reset to
    	// -1 so the getters load again.
    	if (releasePrograms) {
    		
    		if (this.updateExecutor != null) {
    			this.updateExecutor.shutdown();
    			this.updateExecutor = null;
    		}
    		
    		for (int index = 0; index < this.shaderPrograms.length; index += 1) {
    			// glDeleteProgram is called only on slots that hold a loaded id.
    			if (this.shaderPrograms[index] != -1) GLES20.glDeleteProgram(this.shaderPrograms[index]);
    			this.shaderPrograms[index] = -1;
    		}  		
    	}
    }
    
    @Override
    protected void applyMatrix(float[] view, float[] projection) {
    	// Stored for objects created later and pushed to every existing object.
    	this.projectionMatrix = projection;
    	this.viewMatrix = view;
    	
    	for (Scene sceneObject : this.sceneObjects) {
    		if (sceneObject != null) sceneObject.setMatrices(view, projection);
    	}
    }
    
    @Override
    public boolean drawIfLoaded() {
    	// Returns false and draws nothing until every object reports ready, so partly loaded
    	// scenes are never shown.
    	if (this.isReady() && this.sceneObjects.allReady()) {
    		this.updateAnimations();
    		
    		// Drawing follows list order, so sortObjects decides what lands on top.
    		for (Scene sceneObject : this.sceneObjects) {
    			if ((sceneObject != null) && sceneObject.isEnabled()) sceneObject.draw();
    		}    		
    		
    		return true;
    	}
    	return false;
    }
    
    @Override
    protected int getSingleTextureProgram(Context context) {
    	if (this.shaderPrograms[0] == -1) {
    		this.shaderPrograms[0] = ShaderLoader.load(context, R.raw.single_tex_vs, R.raw.single_tex_fs);
    	}
    	return this.shaderPrograms[0];
    }
    
    protected Scene getObject(String name) {
    	
    	// Only found objects are cached; a missing name is searched again on each call.
    	if (!this.objectsByName.containsKey(name)) {
    		Scene object = this.sceneObjects.findByName(name);
    		if (object != null) this.objectsByName.put(name, object);
    		
    		return object;
    	} else {
    		return (Scene) this.objectsByName.get(name);
    	}
    }
    
    protected boolean isReady() {
    	return this.sceneObjects != null;
    }
    
    protected boolean removeObject(Scene object) {
    	if ( object == null ) return false;
    	
    	// The name cache entry is dropped even when the object was not in the list. The task is
    	// removed and the object cleared only when it was actually removed.
    	boolean isRemoved = this.sceneObjects.remove(object);
    	this.objectsByName.remove( object.getName() );
    	
    	if (isRemoved) {
    		this.tasks.removeTarget((QuadHost) object);
    		object.clear();
    	}
    	
    	return isRemoved;
    }
    
    protected int getHueOpacityProgram(Context context) {
    	if (this.shaderPrograms[4] == -1) {
    		this.shaderPrograms[4] = ShaderLoader.load(context, R.raw.multi_tex_vs, R.raw.multi_tex_hue_color_opacity_fs);
    	}
    	return this.shaderPrograms[4];
    }
    
    /**
     * Runs once per drawn frame through drawIfLoaded.
     */
    protected void updateAnimations() {
    	
    	PulseClock.tick();
    	// One timestamp is shared by all tasks so they advance with the same time, and setFirst
    	// tells each task whether the state changed this frame.
    	long timestamp = SystemClock.uptimeMillis();
    	
        boolean hasChanged = StateManager.update(0);
        
    	for (UpdateTask task : this.tasks) {
    		task.setFirst(hasChanged);
    		task.setTimestamp(timestamp);
    	}
    	
    	try {
        	// invokeAll blocks until every task has finished, so each frame's updates are complete
        	// before drawIfLoaded() draws. If the thread is interrupted, unfinished tasks are cancelled
        	// and that frame's updates are dropped without notice.
        	this.updateExecutor.invokeAll(this.tasks);
        } catch (InterruptedException ignored) {
    		
    	}
    }
    
    protected int getHueProgram(Context context) {
    	if (this.shaderPrograms[3] == -1) {
    		this.shaderPrograms[3] = ShaderLoader.load(context, R.raw.multi_tex_vs, R.raw.multi_tex_hue_color_fs);
    	}
    	return this.shaderPrograms[3];
    }
    
    public void sortObjects() {
    	// Locks the list while it is sorted; in this class, only this method synchronizes on it.
    	synchronized ( this.sceneObjects ) {
    		this.sceneObjects.sortItems();
    	}
    }
    
    /**
     * Uses the point-sprite shader pair that the Snowflakes objects are built with.
     */
    protected int getSnowflakeProgram(Context context) {
    	if (this.shaderPrograms[6] == -1) {
    		this.shaderPrograms[6] = ShaderLoader.load(context, R.raw.snowflake_point_vs, R.raw.snowflake_point_fs);
    	}
    	return this.shaderPrograms[6];
    }
    
    /**
     * Used together with the single-texture program by SkyLayer.
     */
    protected int getBlendProgram(Context context) {
    	if (this.shaderPrograms[5] == -1) {
    		this.shaderPrograms[5] = ShaderLoader.load(context, R.raw.multi_tex_vs, R.raw.two_tex_blend_fs);
    	}
    	return this.shaderPrograms[5];
    }
}
