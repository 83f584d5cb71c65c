// One point a flake: a_Position is x, y, depth, 1; a_AngleInfo holds the sine and cosine of its spin.
uniform mat4 mvpMatrix;
uniform float flakeSize;
attribute vec4 a_Position;
attribute vec4 a_AngleInfo;
varying vec2 v_Angle;

void main() {
    v_Angle = a_AngleInfo.xy;
    gl_Position = mvpMatrix * a_Position;
    gl_PointSize = flakeSize;
}
