/*
 * Builds an IFImageFilter whose fragment shader runs each pixel through per-channel curve lookups
 * and then an overlay keyed on a gray value with weights .3, .59 and .11, mixed half and half. It
 * then applies a 3x3 saturation matrix, a vignette lookup, a blowout lookup blended by distance
 * from the center, and a final map lookup. The constructor passes SHADER up and then adds five
 * drawable textures. The extra samplers inputImageTexture2 to inputImageTexture6 are commented in
 * SHADER in the same order as the setRes calls, so any change must be mirrored in both.
 */
package in.valrabex.editor.frame.filter;

import android.content.Context;

import in.valrabex.editor.frame.R;

public class IFEarlybirdFilter extends IFImageFilter {
	/**
	 * The vignette lookup uses d, the squared distance from the center in -1..1 coordinates, as x
	 * and the channel value as y. The blowout blend weight is smoothstep(0, 1.25, pow(d, 1.35) /
	 * 1.65), which weights the unblown color. At the center d is 0 and the weight is 0, so the
	 * blowout result is kept. At an edge midpoint d is 1, giving 0.61 and a weight near 0.48. At a
	 * corner d is 2, giving about 1.55, past 1.25, so the weight is 1.
	 */
	private final static String SHADER = "\n precision lowp float;\n \n varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2; //earlyBirdCurves\n uniform sampler2D inputImageTexture3; //earlyBirdOverlay\n uniform sampler2D inputImageTexture4; //vig\n uniform sampler2D inputImageTexture5; //earlyBirdBlowout\n uniform sampler2D inputImageTexture6; //earlyBirdMap\n \n const mat3 saturate = mat3(\n                            1.210300,\n                            -0.089700,\n                            -0.091000,\n                            -0.176100,\n                            1.123900,\n                            -0.177400,\n                            -0.034200,\n                            -0.034200,\n                            1.265800);\n const vec3 rgbPrime = vec3(0.25098, 0.14640522, 0.0); \n const vec3 desaturate = vec3(.3, .59, .11);\n \n void main()\n {\n     \n     vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n     \n     \n     vec2 lookup;    \n     lookup.y = 0.5;\n     \n     lookup.x = texel.r;\n     texel.r = texture2D(inputImageTexture2, lookup).r;\n     \n     lookup.x = texel.g;\n     texel.g = texture2D(inputImageTexture2, lookup).g;\n     \n     lookup.x = texel.b;\n     texel.b = texture2D(inputImageTexture2, lookup).b;\n     \n     float desaturatedColor;\n     vec3 result;\n     desaturatedColor = dot(desaturate, texel);\n     \n     \n     lookup.x = desaturatedColor;\n     result.r = texture2D(inputImageTexture3, lookup).r;\n     lookup.x = desaturatedColor;\n     result.g = texture2D(inputImageTexture3, lookup).g;\n     lookup.x = desaturatedColor;\n     result.b = texture2D(inputImageTexture3, lookup).b;\n     \n     texel = saturate * mix(texel, result, .5);\n     \n     vec2 tc = (2.0 * textureCoordinate) - 1.0;\n     float d = dot(tc, tc);\n     \n     vec3 sampled;\n     lookup.y = .5;\n     \n     /*\n      lookup.x = texel.r;\n      sampled.r = texture2D(inputImageTexture4, lookup).r;\n      \n      lookup.x = texel.g;\n      sampled.g = texture2D(inputImageTexture4, lookup).g;\n      \n      lookup.x = texel.b;\n      sampled.b = texture2D(inputImageTexture4, lookup).b;\n      \n      float value = smoothstep(0.0, 1.25, pow(d, 1.35)/1.65);\n      texel = mix(texel, sampled, value);\n      */\n     \n     //---\n     \n     lookup = vec2(d, texel.r);\n     texel.r = texture2D(inputImageTexture4, lookup).r;\n     lookup.y = texel.g;\n     texel.g = texture2D(inputImageTexture4, lookup).g;\n     lookup.y = texel.b;\n     texel.b\t= texture2D(inputImageTexture4, lookup).b;\n     float value = smoothstep(0.0, 1.25, pow(d, 1.35)/1.65);\n     \n     //---\n     \n     lookup.x = texel.r;\n     sampled.r = texture2D(inputImageTexture5, lookup).r;\n     lookup.x = texel.g;\n     sampled.g = texture2D(inputImageTexture5, lookup).g;\n     lookup.x = texel.b;\n     sampled.b = texture2D(inputImageTexture5, lookup).b;\n     texel = mix(sampled, texel, value);\n     \n     \n     lookup.x = texel.r;\n     texel.r = texture2D(inputImageTexture6, lookup).r;\n     lookup.x = texel.g;\n     texel.g = texture2D(inputImageTexture6, lookup).g;\n     lookup.x = texel.b;\n     texel.b = texture2D(inputImageTexture6, lookup).b;\n     \n     gl_FragColor = vec4(texel, 1.0);\n }\n";

	public IFEarlybirdFilter(Context context) {
		super(context, SHADER);
		setRes();
	}

	private void setRes() {
		addInputTexture(R.drawable.earlybird_curves);
		addInputTexture(R.drawable.earlybird_overlay_map);
		addInputTexture(R.drawable.vignette_map);
		addInputTexture(R.drawable.earlybird_blowout);
		addInputTexture(R.drawable.earlybird_map);
	}
}
