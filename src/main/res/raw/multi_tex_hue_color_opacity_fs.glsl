// As multi_tex_hue_color_fs, with the alpha scaled by opacity.
precision mediump float;
uniform sampler2D u_Tex1;
uniform sampler2D u_Tex2;
uniform vec3 hueColor;
uniform float opacity;
varying vec4 v_Color;
varying vec2 v_TexCoord;

void main() {
    float alpha = texture2D(u_Tex2, v_TexCoord).r * v_Color.a * opacity;
    gl_FragColor = vec4(texture2D(u_Tex1, v_TexCoord).rgb * v_Color.rgb * hueColor * alpha, alpha);
}
