// The flake's mask in u_Tex1, turned by its spin and tinted by hueColor; premultiplied.
precision mediump float;
uniform sampler2D u_Tex1;
uniform vec3 hueColor;
varying vec2 v_Angle;

void main() {
    vec2 centred = gl_PointCoord - 0.5;
    vec2 turned = vec2(centred.x * v_Angle.y - centred.y * v_Angle.x,
                       centred.x * v_Angle.x + centred.y * v_Angle.y) + 0.5;
    float alpha = texture2D(u_Tex1, clamp(turned, 0.0, 1.0)).r;
    gl_FragColor = vec4(hueColor * alpha, alpha);
}
