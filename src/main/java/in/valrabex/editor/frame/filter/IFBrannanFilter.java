/*
 * Builds an IFImageFilter whose fragment shader runs each pixel through per-channel lookups and a
 * 3x3 color matrix, then a blowout lookup blended by distance from the center, then contrast, luma
 * and screen lookups. The constructor passes SHADER up and then adds five drawable textures. The
 * extra samplers inputImageTexture2 to inputImageTexture6 are commented in SHADER in the same
 * order as the setRes calls, so any texture change must be mirrored in both places.
 */
package in.valrabex.editor.frame.filter;

import android.content.Context;

import in.valrabex.editor.frame.R;

public class IFBrannanFilter extends IFImageFilter {
	/**
	 * Every 1D lookup reads its texture at y 0.5 with the channel value as x. The blowout blend
	 * uses d, the squared distance from the center in -1..1 coordinates, and smoothstep(0, 1, d)
	 * weights the unblown color. At the center d is 0, so only the blowout result is kept; at a
	 * corner d is 2, which clamps to 1, so the unblown color is kept. The luma step looks up the
	 * gray value from weights .3, .59 and .11 and mixes it half and half with the color.
	 */
	private final static String SHADER = "\n precision lowp float;\n \n varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2;  //process\n uniform sampler2D inputImageTexture3;  //blowout\n uniform sampler2D inputImageTexture4;  //contrast\n uniform sampler2D inputImageTexture5;  //luma\n uniform sampler2D inputImageTexture6;  //screen\n \n mat3 saturateMatrix = mat3(\n                            1.105150,\n                            -0.044850,\n                            -0.046000,\n                            -0.088050,\n                            1.061950,\n                            -0.089200,\n                            -0.017100,\n                            -0.017100,\n                            1.132900);\n \n vec3 luma = vec3(.3, .59, .11);\n \n void main()\n {\n     \n     vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n     \n     vec2 lookup;\n     lookup.y = 0.5;\n     lookup.x = texel.r;\n     texel.r = texture2D(inputImageTexture2, lookup).r;\n     lookup.x = texel.g;\n     texel.g = texture2D(inputImageTexture2, lookup).g;\n     lookup.x = texel.b;\n     texel.b = texture2D(inputImageTexture2, lookup).b;\n     \n     texel = saturateMatrix * texel;\n     \n     \n     vec2 tc = (2.0 * textureCoordinate) - 1.0;\n     float d = dot(tc, tc);\n     vec3 sampled;\n     lookup.y = 0.5;\n     lookup.x = texel.r;\n     sampled.r = texture2D(inputImageTexture3, lookup).r;\n     lookup.x = texel.g;\n     sampled.g = texture2D(inputImageTexture3, lookup).g;\n     lookup.x = texel.b;\n     sampled.b = texture2D(inputImageTexture3, lookup).b;\n     float value = smoothstep(0.0, 1.0, d);\n     texel = mix(sampled, texel, value);\n     \n     lookup.x = texel.r;\n     texel.r = texture2D(inputImageTexture4, lookup).r;\n     lookup.x = texel.g;\n     texel.g = texture2D(inputImageTexture4, lookup).g;\n     lookup.x = texel.b;\n     texel.b = texture2D(inputImageTexture4, lookup).b;\n     \n     \n     lookup.x = dot(texel, luma);\n     texel = mix(texture2D(inputImageTexture5, lookup).rgb, texel, .5);\n\n     lookup.x = texel.r;\n     texel.r = texture2D(inputImageTexture6, lookup).r;\n     lookup.x = texel.g;\n     texel.g = texture2D(inputImageTexture6, lookup).g;\n     lookup.x = texel.b;\n     texel.b = texture2D(inputImageTexture6, lookup).b;\n     \n     gl_FragColor = vec4(texel, 1.0);\n }\n";

	public IFBrannanFilter(Context context) {
		super(context, SHADER);
		setRes();
	}

	private void setRes() {
		addInputTexture(R.drawable.brannan_process);
		addInputTexture(R.drawable.brannan_blowout);
		addInputTexture(R.drawable.brannan_contrast);
		addInputTexture(R.drawable.brannan_luma);
		addInputTexture(R.drawable.brannan_screen);
	}
}
