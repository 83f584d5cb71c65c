/*
 * Base for the eight cycle phases, each kept as one shared static instance so next() links them
 * into a single loop: stopped, starting, idle, active, ending, finished, paused, running, then
 * stopped again. A phase reports whether it is visible and how long it lasts, either as a stored
 * duration or, when fixed, as the span between two times of day.
 */
package com.quatevo.wallpaper.christmastree.lite.state;

import app.wallpaper.motion.TimeOfDay;

public abstract class State {

    public static final StoppedState stoppedState = new StoppedState();
    public static final StartingState startingState = new StartingState();
    public static final IdleState idleState = new IdleState();
    public static final ActiveState activeState = new ActiveState();
    public static final EndingState endingState = new EndingState();
    public static final FinishedState finishedState = new FinishedState();
    public static final PausedState pausedState = new PausedState();
    public static final RunningState runningState = new RunningState();

    private long duration = 0;
    private TimeOfDay startRange = TimeOfDay.unspecified();
    private TimeOfDay endRange = TimeOfDay.unspecified();
    private boolean fixed = false;

    public long getDuration() {
        // A fixed phase with either range end unset falls back to the stored duration, which
        // defaults to zero.
        if (isFixed() && hasRange()) {
            // span between the start and end times of day
            return TimeOfDay.differenceMillis(getEndRange(), getStartRange());
        }
        return duration;
    }

    public TimeOfDay getEndRange() {
        return endRange;
    }

    public TimeOfDay getStartRange() {
        return startRange;
    }

    public boolean isFixed() {
        return fixed;
    }

    abstract public boolean isVisible();

    abstract public State next();

    public boolean hasRange() {
        return !startRange.isUnset() && !endRange.isUnset();
    }

}
