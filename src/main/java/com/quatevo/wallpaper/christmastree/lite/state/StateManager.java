/*
 * Tracks the current phase of the cycle in static state, along with per-phase names, labels and
 * float arrays that callers register. update() is polled with a time and moves one step along the
 * cycle. A fixed phase ends when the time of day leaves its range, and any other phase ends once
 * its duration has elapsed. getProgress() reports how far into the current phase we are.
 * setCurrent() must run first, because update() and getProgress() both dereference current.
 */
package com.quatevo.wallpaper.christmastree.lite.state;

import app.wallpaper.motion.TimeOfDay;
import lib.engine.core.util.TouchEvents;
import java.util.Calendar;
import java.util.Hashtable;

public class StateManager {

    /**
     * Keyed by the shared phase instances; State overrides neither equals nor hashCode, so lookups
     * match by identity.
     */
    private static Hashtable names = new Hashtable();
    private static Hashtable labels = new Hashtable();
    private static Hashtable vectors = new Hashtable();

    private static State current;
    private static boolean paused;
    /**
     * Set only by setCurrent and cleared on every update, so an advance made inside update never
     * shows up here.
     */
    private static boolean changed = false;

    /**
     * Nothing but a timed advance in update() writes this value, and setCurrent leaves it alone.
     */
    private static long lastTime;

    public static State getCurrent() {
        return current;
    }

    public static String getName(State state) {
        if (names.containsKey(state)) {
            return (String) names.get(state);
        } else {
            return null;
        }
    }

    public static String getLabel(State state) {
        if (labels.containsKey(state)) {
            return (String) labels.get(state);
        } else {
            return null;
        }
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void register(State state, String name, String label) {
        names.put(state, name);
        labels.put(state, label);
    }

    public static void setCurrent(State value, boolean p) {
        changed = current == null || !current.equals(value);
        if (changed) {
            current = value;
        }
        paused = p;
    }

    public static void putFloats(State state, float[] values) {
        vectors.put(state, values);
    }

    public static boolean update(long now) {
        changed = false;
        if (paused) {
            return false;
        }
        if (current.isFixed()) {
            // Fixed phases do not move until every phase has both range ends set.
            if (!allReady()) {
                return false;
            }
            TimeOfDay now1 = TimeOfDay.now();
            if (!now1.isBetween(current.getStartRange(), current.getEndRange(),
                    true)) {
                current = current.next();
                return true;
            } else {
                return false;
            }
        } else {
            // Example: with lastTime 1000 and a duration of 5000, the phase holds until now
            // reaches 6000, and the next phase then times from 6000.
            if (now < lastTime + current.getDuration()) {
                return false;
            } else {
                current = current.next();
                lastTime = now;
                return true;
            }
        }
    }

    public static float getProgress(long now) {

        if (!current.isVisible()) {
            return 0;
        } else {
            float current1, total;
            if (current.isFixed()) {
                // fixed time of day
                Calendar now1 = Calendar.getInstance();
                // Milliseconds since local midnight; for example 01:30:00.000 gives 5,400,000.
                long millisOfDay = now1.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 +
                        now1.get(Calendar.MINUTE) * 60 * 1000 +
                        now1.get(Calendar.SECOND) * 1000 +
                        now1.get(Calendar.MILLISECOND);
                long delta = TimeOfDay.differenceMillis(current.getEndRange(),
                        current.getStartRange());
                // If the start is 82,800,000 and the clock reads 3,600,000, the result of
                // -79,200,000 becomes 7,200,000 after the wrap below.
                current1 = millisOfDay - current.getStartRange().toMillis();
                // A window that started before midnight is measured from the day before.
                if (current1 < 0) current1 += 24 * 60 * 60 * 1000;
                total = delta;
            } else {
                // fixed duration
                current1 = now - lastTime;
                total = current.getDuration();
            }
            return TouchEvents.clamp(current1 / total, 0, 1f);
        }
    }

    public static float[] getFloats(State state) {
        if (vectors.containsKey(state)) {
            return (float[]) vectors.get(state);
        } else {
            return null;
        }
    }

    public static float[] getCurrentFloats() {
        return getFloats(current);
    }

    public static String getCurrentName() {
        return getName(current);
    }

    public static String getCurrentLabel() {
        return getLabel(current);
    }

    /**
     * All eight phases must have both ends set; only the fixed branch of update checks this.
     */
    public static boolean allReady() {
        return State.runningState.hasRange() &&
                State.stoppedState.hasRange() &&
                State.startingState.hasRange() &&
                State.idleState.hasRange() &&
                State.activeState.hasRange() &&
                State.endingState.hasRange() &&
                State.finishedState.hasRange() &&
                State.pausedState.hasRange();
    }

    public static boolean hasChanged() {
        return changed;
    }

}
