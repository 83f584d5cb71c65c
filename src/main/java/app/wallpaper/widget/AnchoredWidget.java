/*
 * A square textured quad placed relative to a corner of an area given by half-extents, with
 * hit-testing for taps. The constructor sets up its buffers, program and two textures. placeAt
 * then sets an offset from a chosen corner in steps of a tenth of the widget's width. drawOverlay
 * draws the quad at its position plus that offset, while containsPoint tests a tap after taking
 * 35% of the offset off, which matches the depth getDepth reports.
 */
package app.wallpaper.widget;

import android.graphics.RectF;

import lib.engine.core.math.Position;

import com.quatevo.leengl.wallpaper.TexturedObject;
import com.quatevo.leengl.wallpaper.WallpaperGLView;

public class AnchoredWidget extends TexturedObject {
    private Position position;
    private float halfWidth;
    private float halfHeight;
    private float unit;
    private float offsetX;
    private float offsetY;

    public AnchoredWidget(WallpaperGLView view, float size, int program, float openX, float openY) {
        super(view, size, size);
        position = new Position();
        // openX and openY act both as the half-extents and as the starting offset, the same as
        // placeAt("topright", 0, 0).
        halfWidth = openX;
        halfHeight = openY;
        offsetX = openX;
        offsetY = openY;
        // With size 1, each placeAt step moves the widget 0.1.
        unit = getSize().width / 10.0f;
        createBuffers();
        setProgram(program);
        setTextureNames("Settings.pkm", "Settings_alpha.pkm");
        bindTexture(0, 0);
        bindTexture(1, 1);
    }

    private Position offsetPoint(Position point) {
        Position adjusted = new Position();
        float shiftX = offsetX * 0.35f;
        float shiftY = offsetY * 0.35f;
        adjusted.x = point.x - shiftX;
        adjusted.y = point.y - shiftY;
        return adjusted;
    }

    public void drawOverlay() {
        resetModelMatrix();
        Position pos = position;
        translate(pos.x + offsetX, pos.y + offsetY, -4.0f);
        draw();
    }

    /**
     * Only x follows the caller; y is reset to 0 on each call.
     */
    public void setX(float x) {
        position.x = x;
        position.y = 0.0f;
    }

    /**
     * Example: halfWidth 2, unit 0.1 and "topleft" with 3 units give offsetX -2 + 0.3 = -1.7. Any
     * other anchor string leaves the offset unchanged.
     */
    public void placeAt(String anchor, int offsetUnitsX, int offsetUnitsY) {
        if (anchor.equals("topleft")) {
            offsetX = (-halfWidth) + (offsetUnitsX * unit);
            offsetY = halfHeight + (offsetUnitsY * unit);
        }

        if (anchor.equals("topright")) {
            offsetX = halfWidth + (offsetUnitsX * unit);
            offsetY = halfHeight + (offsetUnitsY * unit);
        }

        if (anchor.equals("bottomleft")) {
            offsetX = (-halfWidth) + (offsetUnitsX * unit);
            offsetY = (-halfHeight) + (offsetUnitsY * unit);
        }

        if (anchor.equals("bottomright")) {
            offsetX = halfWidth + (offsetUnitsX * unit);
            offsetY = (-halfHeight) + (offsetUnitsY * unit);
        }
    }

    /**
     * Distance in front of the camera at which taps are unprojected for containsPoint. The widget
     * is drawn at 3 (translated to z -4, its vertices at z 1); at 0.35 of that the drawn offset
     * shrinks to the 35% that offsetPoint takes off.
     */
    public float getDepth() {
        return (4.0f - 1.0f) * 0.35f;
    }

    /**
     * Only the offset matters here, not position, and the box is 0.1 wider on each side than the
     * quad. Width 1 gives -0.6 to 0.6, so a tap at x 0.7 with offsetX 1 maps to 0.35 and hits.
     * RectF.contains includes only the left and top edges.
     */
    public boolean containsPoint(Position point) {
        if (point == null) {
            return false;
        }

        Position local = offsetPoint(point);
        RectF bounds = new RectF();
        bounds.left = -((getSize().width / 2.0f) + 0.1f);
        bounds.right = (getSize().width / 2.0f) + 0.1f;
        bounds.top = -((getSize().height / 2.0f) + 0.1f);
        bounds.bottom = (getSize().height / 2.0f) + 0.1f;
        return bounds.contains(local.x, local.y);
    }

    @Override
    protected float[] buildQuadVertices() {
        float left = -(getSize().width / 2.0f);
        float bottom = -(getSize().height / 2.0f);
        float right = getSize().width / 2.0f;
        float top = getSize().height / 2.0f;
        float[] vertices = new float[48];
        vertices[0] = left;
        vertices[1] = top;
        vertices[2] = 1.0f;
        vertices[3] = Float.NaN;
        vertices[4] = 1.0f;
        vertices[5] = 1.0f;
        vertices[6] = 1.0f;
        vertices[7] = 0.75f;
        vertices[8] = 0.0f;
        vertices[9] = 0.0f;
        vertices[10] = Float.NaN;
        vertices[11] = Float.NaN;
        vertices[12] = left;
        vertices[13] = bottom;
        vertices[14] = 1.0f;
        vertices[15] = Float.NaN;
        vertices[16] = 1.0f;
        vertices[17] = 1.0f;
        vertices[18] = 1.0f;
        vertices[19] = 0.75f;
        vertices[20] = 0.0f;
        vertices[21] = 1.0f;
        vertices[22] = Float.NaN;
        vertices[23] = Float.NaN;
        vertices[24] = right;
        vertices[25] = top;
        vertices[26] = 1.0f;
        vertices[27] = Float.NaN;
        vertices[28] = 1.0f;
        vertices[29] = 1.0f;
        vertices[30] = 1.0f;
        vertices[31] = 0.75f;
        vertices[32] = 1.0f;
        vertices[33] = 0.0f;
        vertices[34] = Float.NaN;
        vertices[35] = Float.NaN;
        vertices[36] = right;
        vertices[37] = bottom;
        vertices[38] = 1.0f;
        vertices[39] = Float.NaN;
        vertices[40] = 1.0f;
        vertices[41] = 1.0f;
        vertices[42] = 1.0f;
        vertices[43] = 0.75f;
        vertices[44] = 1.0f;
        vertices[45] = 1.0f;
        vertices[46] = Float.NaN;
        vertices[47] = Float.NaN;
        return vertices;
    }
}
