/*
 * Runs a QuadHost as a Callable: call passes the last set timestamp and first-frame flag to the
 * host's update and returns 0, so unset values carry over from the previous run.
 */
package app.wallpaper.motion.task;

import com.quatevo.leengl.wallpaper.QuadHost;

import java.util.concurrent.Callable;

public class UpdateTask implements Callable<Integer> {
    private final QuadHost target;
    private long timestamp;
    private boolean first;

    public UpdateTask(QuadHost target) {
        this.target = target;
    }

    public QuadHost getTarget() {
        return target;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    @Override
    public Integer call() {
        target.update(this.timestamp, this.first);
        return 0;
    }
}
