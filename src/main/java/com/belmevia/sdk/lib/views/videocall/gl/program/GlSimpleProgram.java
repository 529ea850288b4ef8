/*
 * Concrete textured program that looks up one sampler uniform, u_texture, besides the two
 * attributes.
 */
package com.belmevia.sdk.lib.views.videocall.gl.program;

import android.content.Context;
import android.opengl.GLES20;

import com.belmevia.lib.androidlog.Ln;

public class GlSimpleProgram extends GlSimpleBaseProgram {
	
	// Uniform locations
	private int _uniformTextureHandle;
	
	public GlSimpleProgram(Context context, int vShader, int fShader) {
		super(context, vShader, fShader, "a_position", "a_texCoord");
	}

	@Override
	protected void initUniforms() {
		_uniformTextureHandle = GLES20.glGetUniformLocation ( getProgram(), "u_texture" );
		// Logs the program, both attribute locations and the uniform location; -1 marks a name not
		// found.
		Ln.d("fc_video", "SimpleProgram.initUniforms() - %d / %d / %d / %d", getProgram(), getPositionLoc(), getTexCoordLoc(), _uniformTextureHandle);		
	}

	public int getUniformTextureHandle() {
		return _uniformTextureHandle;
	}
}
