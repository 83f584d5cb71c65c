/*
 * A list of update tasks where removeTarget drops only the last task whose target equals the given
 * one; a null target removes nothing.
 */
package app.wallpaper.motion.task;

import com.quatevo.leengl.wallpaper.QuadHost;

import java.util.ArrayList;

public class TaskList extends ArrayList<UpdateTask> {
    public void removeTarget(QuadHost target) {
        if (target == null) {
            return;
        }
        for (int i = size() - 1; i >= 0; i--) {
            UpdateTask task = (UpdateTask) get(i);
            if (task.getTarget().equals(target)) {
                remove(i);
                return;
            }
        }
    }
}
