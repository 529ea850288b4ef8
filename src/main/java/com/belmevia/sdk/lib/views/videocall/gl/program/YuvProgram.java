/*
 * Program for planar YUV frames that looks up three sampler uniforms, one per plane, and exposes
 * them together through one YuvTextureHandle.
 */
package com.belmevia.sdk.lib.views.videocall.gl.program;

import android.content.Context;
import android.opengl.GLES20;

import com.belmevia.sdk.lib.views.videocall.gl.YuvTextureHandle;

public class YuvProgram extends GlSimpleBaseProgram {
	
	YuvTextureHandle _uniform_tex;

	public YuvProgram(Context context, int vShader, int fShader) {
		super(context, vShader, fShader);
	}

	@Override
	protected void initUniforms() {
	    // Get the sampler location
		int program = getProgram();
		// Still null on the first call because initUniforms() runs from the superclass
		// constructor. On a later call the existing object is refilled in place, so callers
		// holding it see the new locations.
		if(_uniform_tex == null) {
			_uniform_tex = new YuvTextureHandle();
		}
		
	    _uniform_tex.y = GLES20.glGetUniformLocation ( program, "videoTex_y" );
	    _uniform_tex.u = GLES20.glGetUniformLocation ( program, "videoTex_u" );
	    _uniform_tex.v = GLES20.glGetUniformLocation ( program, "videoTex_v" );
	}

	public YuvTextureHandle getUniformTextureHanlde() {
		return _uniform_tex;
	}

}
