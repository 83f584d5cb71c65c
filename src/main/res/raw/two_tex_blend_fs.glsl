// Opaque blend from u_Tex1 to u_Tex2 as transitionFactor goes from 0 to 1.
precision mediump float;
uniform sampler2D u_Tex1;
uniform sampler2D u_Tex2;
uniform float transitionFactor;
varying vec4 v_Color;
varying vec2 v_TexCoord;

void main() {
    vec4 from = texture2D(u_Tex1, v_TexCoord);
    vec4 to = texture2D(u_Tex2, v_TexCoord);
    gl_FragColor = vec4(mix(from.rgb, to.rgb, transitionFactor) * v_Color.rgb, 1.0);
}
