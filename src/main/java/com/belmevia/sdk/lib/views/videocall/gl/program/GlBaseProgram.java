/*
 * Wraps a GL ES 2.0 program built from a vertex and a fragment shader whose sources are read from
 * app assets, and keeps the program handle for subclasses and callers.
 */
package com.belmevia.sdk.lib.views.videocall.gl.program;

import android.content.Context;
import android.opengl.GLES20;

import com.belmevia.sdk.lib.util.extra.FileExtra;
import com.belmevia.sdk.lib.util.gles.ESShader;

public class GlBaseProgram {
	
	private final int _program;

	public GlBaseProgram(Context context, int vShader, int fShader) {
 	   // Load the shaders and get a linked program object
	   String vShaderStr = FileExtra.readTextAsset(context, vShader);
	   String fShaderStr = FileExtra.readTextAsset(context, fShader);
	   _program = ESShader.loadProgram ( vShaderStr, fShaderStr );
	}

	public int getProgram() {
		return _program;
	}
	
	public void use() {
		// glUseProgram acts on the GL context current on the calling thread and makes this program
		// the target of later draw calls and uniform updates.
		GLES20.glUseProgram(_program);
	}

}
