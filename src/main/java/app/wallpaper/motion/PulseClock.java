package app.wallpaper.motion;

import android.os.SystemClock;

import lib.engine.core.math.RandomUtil;

/**
 * All state is static, so every animator shares one pulse and one direction.
 */
public final class PulseClock {
    private static int direction = -1;
    private static int riseMillis;
    private static int cycleMillis;
    private static long lastTickMillis;
    private static long elapsedMillis;
    private static float scale = 1.0f;
    private static float floor;

    // Starts a new cycle of random length, flipping the direction, once the current one has elapsed.
    public static void tick() {
        long now = SystemClock.uptimeMillis();
        elapsedMillis = now - lastTickMillis;
        if (elapsedMillis >= cycleMillis) {
            lastTickMillis = now;
            elapsedMillis = 0;
            // Cycles last 90 to 300 s, and the rise phase lasts at least 9 s.
            cycleMillis = RandomUtil.nextIntBetween(90000, 300000);
            riseMillis = RandomUtil.nextInt(cycleMillis);
            if (riseMillis < 9000) {
                riseMillis = 9000;
            }
            direction *= -1;
        }
    }

    // Rises linearly to 1 during the rise phase, then falls back towards 0 for the rest of the cycle.
    public static float getPulse() {
        long cycleProgress;
        float pulse;
        if (elapsedMillis < riseMillis) {
            cycleProgress = elapsedMillis;
            pulse = ((float) cycleProgress) / riseMillis;
        } else {
            // The pulse falls from 1 at the end of the rise to 0 at the end of the cycle. floor
            // sets the minimum before scale is applied.
            pulse = 1.0f - (((float) (elapsedMillis - riseMillis)) / (cycleMillis - riseMillis));
        }
        return Math.max(pulse, floor) * scale;
    }

    public static int getDirection() {
        return direction;
    }
}
