precision mediump float;
varying vec2 v_texCoord;
uniform sampler2D videoTex_y;
uniform sampler2D videoTex_u;
uniform sampler2D videoTex_v;

void main() {
    float y = 1.1643 * (texture2D(videoTex_y, v_texCoord).r - 0.0625);
    float u = texture2D(videoTex_u, v_texCoord).r - 0.5;
    float v = texture2D(videoTex_v, v_texCoord).r - 0.5;
    float r = y + 1.5958 * v;
    float g = y - 0.39173 * u - 0.81290 * v;
    float b = y + 2.017 * u;
    gl_FragColor = vec4(r, g, b, 1.0);
}
