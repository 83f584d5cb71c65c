/*
 * Keeps a registry of flake pools, keyed by a scene's hash code and a string id, and animates each
 * pool. The constructor spreads the flakes across shuffled columns along the top of the spawn
 * area. start spawns one flake. update then moves the active flakes, respawns each one that
 * reaches its target while keeping its overshoot, and spawns a waiting flake each interval until
 * all are active. The sine and cosine tables are static, shared by every pool and read by Flake.
 */
package com.quatevo.wallpaper.christmastree.lite.snow;

import android.os.SystemClock;

import app.wallpaper.motion.PulseClock;
import lib.engine.core.math.Coord;
import lib.engine.core.math.Position;
import lib.engine.core.math.RandomUtil;
import lib.engine.core.math.SpawnBounds;
import lib.engine.core.math.Tint;
import lib.engine.core.util.TouchEvents;

import com.quatevo.leengl.wallpaper.QuadHost;
import com.quatevo.leengl.wallpaper.SceneBase;

import java.util.ArrayList;
import java.util.Hashtable;

public class Snowfall implements QuadHost {

    /**
     * Indexed by thousandths of a radian, covering 0 to 359.999 radians. The first constructor
     * builds it, and a constructor rebuilds it after clearTables.
     */
    static float []sinTable;
    static float []cosTable;


    /**
     * Maps a scene's hash code to a Hashtable of id to Snowfall.
     */
    private static Hashtable caches=new Hashtable();
    private int count;

    private Flake []particles;

    /**
     * Indices of flakes that have not been spawned yet.
     */
    private ArrayList freeSlots;
    private boolean started=false;

    /**
     * Velocity value
     */
    float speed=0.0003f;

    /**
     * Rotation rate.
     */
    int rate=1;

    /**
     * Time of the previous update.
     */
    private long startTime=0;



    /**
     * Next spawn time
     */
    private long nextSpawnTime=0;
    /**
     * Last spawn time
     */
    private long lastSpawnTime=0;
    /**
     * Spawn interval
     */
    private long spawnInterval=0;
    /**
     * Spawn area
     */
    private SpawnBounds area;

    public Snowfall(String id,SpawnBounds area,int count,final float speed) {
        this.area =new SpawnBounds(area);
        this.count=count;
        this.speed=speed;
        particles =new Flake[this.count];
        freeSlots=new ArrayList(this.count);

        // Column spacing: a 300-wide area with 100 flakes puts columns 3 apart.
        float step= this.area.width()/this.count;
        ArrayList xpos=new ArrayList(this.count);
        int index;

        for(int i=0;i<this.count;i++) {
            xpos.add(Integer.valueOf(i));
        }
        // Columns are drawn without replacement, so each flake gets its own column; once two or
        // fewer remain, the first is taken.
        for(int i=0;i< this.count;i++){
            index=0;
            if(xpos.size()>2){
                index=RandomUtil.nextInt(xpos.size());
            }
            int xpcurrent=((Integer)xpos.get(index)).intValue();
            this.particles[i]= new Flake(this);
            this.particles[i].position=new Position(this.area.left+xpcurrent*step, this.area.top);
            this.particles[i].currentPosition=new Position(this.particles[i].position);
            // The column numbers form a permutation of 0..count-1, so every flake index is queued
            // exactly once, in random order, and spawn uses them as indices into particles.
            freeSlots.add(Integer.valueOf(xpcurrent));
            xpos.remove(index);
        }

        float distance=this.area.height();
        // Spreads the spawns over one straight fall. Height 600, speed 0.0003 and 100 flakes give
        // 600/0.0003/100 = 20000 time units between spawns.
        this.spawnInterval=Math.round(distance/this.speed/(float)count);


        if (sinTable == null|| cosTable ==null) {

            sinTable =new float[360000];
            cosTable =new float[360000];
            for (int i = 0; i < 360000; i++) {
                sinTable[i] = (float)Math.sin((double)i/1000.0);
                cosTable[i] = (float)Math.cos((double)i/1000.0);
            }
        }
    }

    public static int getCountOf(String id,SceneBase scene){
        Snowfall flake= Snowfall.find(id,scene);
        if(flake == null) return 0;
        return flake.getCount();
    }

    /**
     * Unknown ids give 0; a null distance throws from the switch.
     */
    public  static int getCountFor(String id,Distance distance){
        if(id.equals("small")){
            switch(distance){
                case Near:
                    return 45;
                case Middle:
                    return 68;
                case Far:
                    return 90;
                default:
                    break;
            }
        }
        if(id.equals("moderate")){
            switch(distance){
                case Near:
                    return 90;
                case Middle:
                    return 135;
                case Far:
                    return 180;
                default:
                    break;
            }
        }
        if(id.equals("large")){
            switch(distance){
                case Near:
                    return 160;
                case Middle:
                    return 220;
                case Far:
                    return 280;
                default:
                    break;
            }
        }
        return 0;
    }


    public static Position getParticlePosition(String id,SceneBase scene,int index){
        Snowfall flake= Snowfall.find(id,scene);
        if(flake == null || flake.particles ==null)return null;
        Flake particle = flake.particles[index];
        if(particle== null)return null;
        // Returns the flake's live Position. spawn assigns a new object, so a reference kept by
        // the caller stops moving at the next respawn. An index outside 0..count-1 throws.
        return particle.currentPosition;
    }

    public static void getParticleOffset(String id, SceneBase scene, int index, float[] offset) {
        Snowfall flake= Snowfall.find(id, scene);
        if(flake == null || flake.particles ==null)return;
        Flake particle = flake.particles[index];
        if(particle== null)return;
        // Only spawn sets rotation, so a flake that was never spawned leaves offset untouched.
        if(particle.rotation == null)return;
        offset[0] = particle.sinAngle;
        offset[1] = particle.cosAngle;
    }

    private boolean isAllActive(){
       for(int i = 0; i < particles.length; i++) {
           if(!(particles[i].active)){
               return false;
           }
       }
       return true;
    }

    /**
     * Spawns the flake at the given index, or the next free one for -1,
     * starting the given distance along its path.
     */
    private void spawn(int index,float offset) {
        // -1 takes the head of the shuffled queue. An empty queue means every flake has already
        // been spawned once.
        if(index==-1){
            int count=freeSlots.size();
            if(count==0)return;
            index=((Integer)freeSlots.get(0)).intValue();
            freeSlots.remove(0);
        }
        
        Flake flake = particles[index];
        flake.active = true;
        // Horizontal drift over the fall: the area height, scaled by the pulse clamped to 0.5..1.5
        // and signed by the pulse direction.
        float tmp=(area.height()*TouchEvents.clamp(PulseClock.getPulse(),0.5f,1.5f))*PulseClock.getDirection();
        // Jitter factor between 0.25 and 1.5. Height 200, pulse 1, direction 1 and a draw of -0.5
        // give a drift of 100.
        tmp+=tmp*RandomUtil.nextFloatBetween(-0.75f,0.5f);
        flake.target=new Position(tmp+flake.position.x, area.bottom);
        // A unit vector, so speed alone sets the distance covered per time unit.
        Coord dir = TouchEvents.direction(flake.position, flake.target);
        TouchEvents.normalize(dir);
        flake.velocity=dir;

        if(offset==0){
            flake.currentPosition=new Position(flake.position);
        }else{
            // A respawn starts offset units along its new path instead of at the top.
            flake.currentPosition=TouchEvents.advance(flake.position,flake.velocity,offset);
        }

        flake.direction=-1;
        if(RandomUtil.nextIntBetween(1,1000)>500)flake.direction=1;
        Tint rotation=new Tint(RandomUtil.nextFloat(1f),RandomUtil.nextFloat(1f),RandomUtil.nextFloat(1f));
        TouchEvents.normalizeTint(rotation);
        flake.rotation=rotation;
        lastSpawnTime=SystemClock.uptimeMillis();
        // 0 stops timed spawning once every flake is active. This time comes from uptimeMillis, so
        // update's delta must use the same clock for the check there to fire on time. Respawns
        // pass through here too, and each one pushes the next timed spawn a full interval later.
        nextSpawnTime=isAllActive()? 0:lastSpawnTime+ spawnInterval;
    }

    public static void clearScene(SceneBase scene){
        // The emptied table stays registered under the scene's key.
        Hashtable sceneTable=(Hashtable) caches.get(scene.hashCode());
        if(sceneTable==null)return;
        for(Object value:sceneTable.values()){
            ((Snowfall)value).stop();
        }
        sceneTable.clear();
    }


    public static Snowfall getOrCreate(String id,SceneBase scene,SpawnBounds area,int count,float speed){
        if(!caches.containsKey(scene.hashCode())){
            caches.put(scene.hashCode(),new Hashtable());
        }
        // Always builds a new pool and replaces any earlier one stored under the same id.
        Snowfall flake=new Snowfall(id, area, count, speed);
        ((Hashtable) caches.get(scene.hashCode())).put(id,flake);
        return flake;
    }

    public static Snowfall find(String id,SceneBase scene){
        Hashtable sceneTable=(Hashtable) caches.get(scene.hashCode());
        if(sceneTable==null)return null;
       return (Snowfall)sceneTable.get(id);
    }

    public static void remove(String id,SceneBase scene){
        Hashtable sceneTable=(Hashtable) caches.get(scene.hashCode());
        if(sceneTable==null)return;
        Snowfall flake=(Snowfall)sceneTable.get(id);
        if(flake!=null){
            flake.stop();
        }
        sceneTable.remove(id);
    }

    private void stop() {
        release();
    }

    public static void startScene(String id,SceneBase scene){
        Snowfall flake = find(id, scene);
        if(flake!=null)flake.start();
    }


    public static void clearTables() {
        sinTable =null;
        cosTable =null;
    }


    private int getCount() {
        return count;
    }

    private void start() {
        if(started)return;
        started=true;
        // Only the first flake spawns here; update spawns the rest as nextSpawnTime comes due.
        if(!isAllActive())spawn(-1,0f);
    }

    private void release() {
        if(!started)return;
        started=false;
        // From here on, the static accessors find no particles and return null or do nothing.
        this.particles =null;
    }

    /**
     * Update the emitter and the active particles.
     */
    @Override
    public void update(long delta,boolean isLive) {
        if(!started)return;
        // The first update only sets the reference time, so nothing moves on it.
        if(startTime == 0){
            startTime =delta;
        }
        // Time since the previous update, used as every flake's step length.
        long time=delta-startTime;

        for (int i = 0; i < particles.length; i++) {
            Flake flake = particles[i];
            if (!flake.active) {
                continue;
            }

            if(flake.step(time)){
               //reset
               float max=flake.position.distanceTo(flake.target);
               float current=flake.position.distanceTo(flake.currentPosition);
               float factor=current/max;
               float offset=factor-(float)Math.floor(factor);
               spawn(i,max*offset);

            }
            flake.updateAngle(time);
        }
        if(nextSpawnTime!=0 && delta>=nextSpawnTime){
            spawn(-1,0f);
        }
        // Storing this call's time makes the next step cover only the time between the two calls.
        startTime =delta;
    }
}
