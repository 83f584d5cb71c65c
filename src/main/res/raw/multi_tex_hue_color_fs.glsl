// Colour from u_Tex1 tinted by hueColor, alpha from the mask in u_Tex2; premultiplied.
precision mediump float;
uniform sampler2D u_Tex1;
uniform sampler2D u_Tex2;
uniform vec3 hueColor;
varying vec4 v_Color;
varying vec2 v_TexCoord;

void main() {
    float alpha = texture2D(u_Tex2, v_TexCoord).r * v_Color.a;
    gl_FragColor = vec4(texture2D(u_Tex1, v_TexCoord).rgb * v_Color.rgb * hueColor * alpha, alpha);
}
