/*
 * Defines a two-texture blend whose constructor hands shader string D to the constructor of i2. D
 * unpremultiplies the second texture and clamps it to 0..1, computes base + 2 * overlay - 1
 * clamped per channel, then mixes that with the base by the overlay's alpha. C is a second shader
 * source kept as a public constant.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Example for D: base red 0.3 with an opaque overlay red 0.8 gives 0.3 + 1.6 - 1 = 0.9. Output
 * alpha is forced to 1 before the alpha mix, so where the overlay is opaque the result is opaque
 * whatever the base alpha; where the overlay alpha is 0 the base passes through.
 */
public class w0 extends i2 {


	// Adds the unpremultiplied second texture to the first as base + 2 * overlay - 1, weighted by the overlay alpha
	public static final String D=" precision mediump float;\n" +
			" varying highp vec2 textureCoordinate;\n" +
			" varying highp vec2 textureCoordinate2;\n" +
			" \n" +
			" uniform sampler2D inputImageTexture;\n" +
			" uniform sampler2D inputImageTexture2;\n" +
			" \n" +
			"\tvoid main()\n" +
			"\t{\n" +
			"        vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
			"        vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
			"        \n" +
			"        mediump vec4 outputColor;\n" +
			"        overlay.rgb = overlay.rgb / overlay.a;\n" +
			"    overlay.r = max(0.0, min(overlay.r, 1.0)) ;\n" +
			"    overlay.g = max(0.0, min(overlay.g, 1.0)) ;\n" +
			"    overlay.b = max(0.0, min(overlay.b, 1.0)) ;\n" +
			"    outputColor = base  + 2.0 * overlay  - 1.0;\n" +
			"    outputColor.r = max(0.0, min(outputColor.r, 1.0)) ;\n" +
			"    outputColor.g = max(0.0, min(outputColor.g, 1.0)) ;\n" +
			"    outputColor.b = max(0.0, min(outputColor.b, 1.0)) ;\n" +
			"    outputColor.a = 1.0;\n" +
			"    outputColor = outputColor * overlay.a + (1.0 - overlay.a) * base; \n" +
			"      gl_FragColor = outputColor;\n" +
			"\n" +
			"    }";


	// Puts the second texture on a white background and adds it to the first (linear burn)
	public static final String C=" varying highp vec2 textureCoordinate;\n" +
			" varying highp vec2 textureCoordinate2;\n" +
			" \n" +
			" uniform sampler2D inputImageTexture;\n" +
			" uniform sampler2D inputImageTexture2;\n" +
			" \n" +
			" void main()\n" +
			" {\n" +
			"     mediump vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
			"     mediump vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
			"      \n" +
			"     mediump vec4 whiteColor = vec4(1.0);\n" +
			"     mediump vec4 outputColor;\n" +
			"     outputColor.r = textureColor2.r + whiteColor.r * whiteColor.a * (1.0 - textureColor2.a);\n" +
			"     outputColor.g = textureColor2.g + whiteColor.g * whiteColor.a * (1.0 - textureColor2.a);\n" +
			"     outputColor.b = textureColor2.b + whiteColor.b * whiteColor.a * (1.0 - textureColor2.a);\n" +
			"     outputColor.a = textureColor2.a + whiteColor.a * (1.0 - textureColor2.a);\n" +
			"     \n" +
			"     mediump vec4 result = vec4(clamp(textureColor.rgb + outputColor.rgb - vec3(1.0), vec3(0.0), vec3(1.0)), textureColor.a);\n" +
			"     \n" +
			"     gl_FragColor = result;\n" +
			"\n" +
			" }\n";

	public w0() {
		super(D);
	}

}
