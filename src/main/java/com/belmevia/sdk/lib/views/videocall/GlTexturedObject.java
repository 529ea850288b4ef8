/*
 * Adds a direct, native-ordered float buffer of texture coordinates to GlObject. The buffer is
 * filled once at construction from the subclass's getTextureCoordData and rewound so GL reads it
 * from the start.
 */
package com.belmevia.sdk.lib.views.videocall;

import com.belmevia.sdk.lib.views.videocall.gl.GlObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class GlTexturedObject extends GlObject {

    private FloatBuffer _textureCoords;          
    
	public GlTexturedObject() {
		super();
		// Runs from the constructor, so the subclass's getTextureCoordData must not rely on its
		// own fields, which are not yet assigned.
		initTextureCoords();
	}
	
    private void initTextureCoords() {
        // Four bytes per float.
        _textureCoords = ByteBuffer.allocateDirect(getTextureCoordData().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        _textureCoords.put(getTextureCoordData()).position(0);
    }
	
	public FloatBuffer getTextureCoords() {
        return _textureCoords;
	}

    abstract protected float[] getTextureCoordData();
}
