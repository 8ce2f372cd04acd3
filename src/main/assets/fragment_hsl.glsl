// HSL shift per colour band. Each <band>Shift holds (hue, saturation, lightness) shifts, each in
// -1..1: hue turns by up to a twelfth of the wheel, saturation and lightness move by up to their
// whole range. A pixel takes each band's shift weighted by how close its hue lies to the band's
// centre; skin is the orange band limited to moderate saturation.
precision highp float;

varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

uniform float skinShift[3];
uniform float redShift[3];
uniform float orangeShift[3];
uniform float yellowShift[3];
uniform float greenShift[3];
uniform float blueShift[3];
uniform float purpleShift[3];

vec3 rgbToHsl(vec3 c) {
    float maxc = max(c.r, max(c.g, c.b));
    float minc = min(c.r, min(c.g, c.b));
    float l = (maxc + minc) * 0.5;
    float d = maxc - minc;
    if (d < 0.00001) return vec3(0.0, 0.0, l);
    float s = l > 0.5 ? d / (2.0 - maxc - minc) : d / (maxc + minc);
    float h;
    if (maxc == c.r) h = (c.g - c.b) / d + (c.g < c.b ? 6.0 : 0.0);
    else if (maxc == c.g) h = (c.b - c.r) / d + 2.0;
    else h = (c.r - c.g) / d + 4.0;
    return vec3(h / 6.0, s, l);
}

float hueToRgb(float p, float q, float t) {
    t = fract(t);
    if (t < 1.0 / 6.0) return p + (q - p) * 6.0 * t;
    if (t < 0.5) return q;
    if (t < 2.0 / 3.0) return p + (q - p) * (2.0 / 3.0 - t) * 6.0;
    return p;
}

vec3 hslToRgb(vec3 hsl) {
    if (hsl.y <= 0.0) return vec3(hsl.z);
    float q = hsl.z < 0.5 ? hsl.z * (1.0 + hsl.y) : hsl.z + hsl.y - hsl.z * hsl.y;
    float p = 2.0 * hsl.z - q;
    return vec3(hueToRgb(p, q, hsl.x + 1.0 / 3.0), hueToRgb(p, q, hsl.x), hueToRgb(p, q, hsl.x - 1.0 / 3.0));
}

// 1 at the band's centre hue, falling to 0 at width away (hues wrap around).
float bandWeight(float hue, float centre, float width) {
    float d = abs(hue - centre);
    d = min(d, 1.0 - d);
    return clamp(1.0 - d / width, 0.0, 1.0);
}

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 hsl = rgbToHsl(color.rgb);
    float skin = bandWeight(hsl.x, 0.07, 0.06) * bandWeight(hsl.y, 0.4, 0.35);
    float red = bandWeight(hsl.x, 0.0, 0.083);
    float orange = bandWeight(hsl.x, 0.083, 0.083);
    float yellow = bandWeight(hsl.x, 0.167, 0.083);
    float green = bandWeight(hsl.x, 0.333, 0.167);
    float blue = bandWeight(hsl.x, 0.611, 0.139);
    float purple = bandWeight(hsl.x, 0.8, 0.111);
    vec3 shift = vec3(0.0);
    for (int i = 0; i < 3; i++) {
        shift[i] = skin * skinShift[i] + red * redShift[i] + orange * orangeShift[i]
            + yellow * yellowShift[i] + green * greenShift[i] + blue * blueShift[i]
            + purple * purpleShift[i];
    }
    hsl.x = fract(hsl.x + shift.x / 12.0);
    hsl.y = clamp(hsl.y + shift.y * hsl.y, 0.0, 1.0);
    hsl.z = clamp(hsl.z + shift.z * (shift.z > 0.0 ? 1.0 - hsl.z : hsl.z), 0.0, 1.0);
    gl_FragColor = vec4(hslToRgb(hsl), color.a);
}
