package lib.engine.core.util;

import android.opengl.Matrix;

import lib.engine.core.math.Coord;
import lib.engine.core.math.Position;
import lib.engine.core.math.Tint;

/**
 * Vector helpers and the screen-to-world mapping of touches.
 */
public final class TouchEvents {

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static Coord direction(Position from, Position to) {
        return new Coord(to.x - from.x, to.y - from.y);
    }

    /**
     * Scales the vector to length 1; a zero vector stays zero.
     */
    public static void normalize(Coord vector) {
        float length = (float) Math.hypot(vector.x, vector.y);
        if (length > 0) {
            vector.x /= length;
            vector.y /= length;
        }
    }

    public static void normalizeTint(Tint tint) {
        float length = (float) Math.sqrt(tint.r * tint.r + tint.g * tint.g + tint.b * tint.b);
        if (length > 0) {
            tint.r /= length;
            tint.g /= length;
            tint.b /= length;
        }
    }

    /**
     * The point distance units along direction from start.
     */
    public static Position advance(Position start, Coord direction, float distance) {
        return new Position(start.x + direction.x * distance, start.y + direction.y * distance);
    }

    /**
     * Maps a touch in pixels (origin top-left) to the point of its ray that lies depth units in
     * front of the camera, in world axes measured from the camera. The ray runs from the near
     * plane to the far plane of the projection; the view matrix turns it into world axes.
     */
    public static Position toWorldPosition(float x, float y, float depth, float[] view, float[] projection,
                                           int[] viewport, float near, float far) {
        float ndcX = 2.0f * (x - viewport[0]) / viewport[2] - 1.0f;
        float ndcY = 1.0f - 2.0f * (y - viewport[1]) / viewport[3];
        float[] inverse = new float[16];
        Matrix.invertM(inverse, 0, projection, 0);
        float[] nearPoint = unproject(inverse, ndcX, ndcY, -1.0f);
        float[] farPoint = unproject(inverse, ndcX, ndcY, 1.0f);
        float t = (depth - near) / (far - near);
        float[] eye = new float[4];
        for (int i = 0; i < 3; i++) {
            eye[i] = nearPoint[i] + (farPoint[i] - nearPoint[i]) * t;
        }
        // w = 0: the view's rotation applies, its translation (the camera position) does not.
        float[] inverseView = new float[16];
        Matrix.invertM(inverseView, 0, view, 0);
        float[] world = new float[4];
        Matrix.multiplyMV(world, 0, inverseView, 0, eye, 0);
        return new Position(world[0], world[1]);
    }

    private static float[] unproject(float[] inverseProjection, float x, float y, float z) {
        float[] point = new float[4];
        Matrix.multiplyMV(point, 0, inverseProjection, 0, new float[] { x, y, z, 1.0f }, 0);
        for (int i = 0; i < 3; i++) {
            point[i] /= point[3];
        }
        point[3] = 0;
        return point;
    }
}
