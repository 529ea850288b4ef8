package com.belmevia.sdk.lib.util.gles;

import android.opengl.GLES20;

import com.belmevia.lib.androidlog.Ln;

/**
 * Compiles and links GLSL ES 2.0 shader programs.
 */
public class ESShader {
	private static final String TAG = "fc_gles";

	/**
	 * Compiles a shader of the given type; 0 on failure.
	 */
	public static int loadShader(int type, String shaderSrc) {
		int shader = GLES20.glCreateShader(type);
		if (shader == 0)
			return 0;

		GLES20.glShaderSource(shader, shaderSrc);
		GLES20.glCompileShader(shader);

		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			Ln.e(TAG, "ESShader.loadShader() - compile error: %s", GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	/**
	 * Compiles both shaders and links them into a program; 0 on failure.
	 */
	public static int loadProgram(String vertShaderSrc, String fragShaderSrc) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertShaderSrc);
		if (vertexShader == 0)
			return 0;

		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragShaderSrc);
		if (fragmentShader == 0) {
			GLES20.glDeleteShader(vertexShader);
			return 0;
		}

		int programObject = GLES20.glCreateProgram();
		if (programObject == 0)
			return 0;

		GLES20.glAttachShader(programObject, vertexShader);
		GLES20.glAttachShader(programObject, fragmentShader);
		GLES20.glLinkProgram(programObject);

		int[] linked = new int[1];
		GLES20.glGetProgramiv(programObject, GLES20.GL_LINK_STATUS, linked, 0);
		if (linked[0] == 0) {
			Ln.e(TAG, "ESShader.loadProgram() - link error: %s", GLES20.glGetProgramInfoLog(programObject));
			GLES20.glDeleteProgram(programObject);
			programObject = 0;
		}

		// The program keeps the shaders it needs.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
		return programObject;
	}
}
