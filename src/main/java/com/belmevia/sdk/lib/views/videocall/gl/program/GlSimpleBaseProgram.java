/*
 * Adds lookups of a position and a texture-coordinate attribute to the base program. It then hands
 * control to the subclass through initUniforms() so the subclass can look up its own uniforms.
 */
package com.belmevia.sdk.lib.views.videocall.gl.program;

import android.content.Context;
import android.opengl.GLES20;

public abstract class GlSimpleBaseProgram extends GlBaseProgram {

	private final int _positionLoc;
	private final int _texCoordLoc;

	public GlSimpleBaseProgram(Context context, int vShader, int fShader) {
		this(context, vShader, fShader, "a_position", "a_texCoord");
		
	}
	
	public GlSimpleBaseProgram(Context context, int vShader, int fShader, String a_position, String a_texCoord ) {
		super(context, vShader, fShader);
		int program = getProgram();
		// glGetAttribLocation returns -1 for a name the linked program does not contain.
		_positionLoc = GLES20.glGetAttribLocation ( program, a_position );
		_texCoordLoc = GLES20.glGetAttribLocation ( program, a_texCoord );
		// Runs inside the constructor, before subclass field initializers run. A value a subclass
		// stores here is overwritten if that field also has an initializer.
		initUniforms();
	}

	protected abstract void initUniforms();

	public int getPositionLoc() {
		return _positionLoc;
	}
	
	public int getTexCoordLoc() {
		return _texCoordLoc;
	}
	

	public void enableVertexAttribArrays() {
		GLES20.glEnableVertexAttribArray ( _positionLoc );
		GLES20.glEnableVertexAttribArray ( _texCoordLoc );
	}
	
	
}
