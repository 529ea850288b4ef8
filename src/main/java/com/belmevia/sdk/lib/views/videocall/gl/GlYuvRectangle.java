/*
 * Renders a YUV video frame as a textured quad by keeping three luminance textures (Y, U and V) in
 * GL memory and feeding them to a YuvProgram. A subclass supplies the per-corner texture
 * coordinates; rotate reorders them by corner, and scaleTextureCoords shrinks them to the used
 * part of each power-of-two texture. Callers set the size with updateTextureDimension, create
 * textures with bindTexture, and pass frames in through setTextureData. Each draw runs
 * onPrepareDraw, which uploads a frame that is marked dirty, then onDraw, which sets the vertex
 * pointers and draws two triangles.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.ByteBufferExtra;
import com.belmevia.sdk.lib.util.extra.MathExtra;
import com.belmevia.sdk.lib.util.extra.MemoryExtra;
import com.belmevia.sdk.lib.views.videocall.gl.program.YuvProgram;
import com.belmevia.sdk.pub.common.SCRotation;
import com.belmevia.sdk.pub.video.YuvTextureData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * GlYuvRectangle draws a static rectangle and defines the interface to set 
 * a YUV texture.
 *
 */
public abstract class GlYuvRectangle extends GlObject{
	
	// ======================================================================
	// Constants
	// ======================================================================

	protected static final int[] __rotationIndices_0 = new int[] { 0, 1, 2, 3 };
	/**
	 * For each vertex, these tables give the corner whose texture coordinate it takes; at 90
	 * degrees vertex 0 takes corner 1 and vertex 3 takes corner 0, so each quarter turn shifts the
	 * assignment by one corner.
	 */
	protected static final int[] __rotationIndices_90 = new int[] { 1, 2, 3, 0 };
	protected static final int[] __rotationIndices_180 = new int[] { 2, 3, 0, 1 };
	protected static final int[] __rotationIndices_270 = new int[] { 3, 0, 1, 2 };

	
	// ======================================================================
	// Fields
	// ======================================================================

	private YuvProgram _program;
	/**
	 * Holds the frame that the last setTextureData call replaced, and getRecycleTextureData hands
	 * it back.
	 */
	private YuvTextureData _recycleTextureData = null;
	/**
	 * Three texture units, which activiteTexture pairs with sampler uniform values 0, 1 and 2.
	 */
	private final YuvTexture _texture = new YuvTexture(GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2);
	private SCRotation _currentRotation = SCRotation.Rotation_0;
	/**
	 * Only setTextureData changes this flag; while it is true, every draw uploads the current
	 * frame again.
	 */
	private boolean _isTextureDirty = true;
	/**
	 * Cleared by invalidate and set again after each onDraw, so it tells whether the quad has been
	 * drawn since the last invalidation.
	 */
	private boolean _isValid = true;
	
	
	// ======================================================================
	// Abstract
	// ======================================================================

	protected abstract float[] getTextureCoordData();

	
	// ======================================================================
	// Implementation
	// ======================================================================

	public GlYuvRectangle(){
		// getTextureCoordData runs here, before subclass field initializers, so an implementation
		// must not depend on instance fields set in the subclass.
		initTexture();
	}
	
	private void initTexture(){
		// Allocates 4 bytes per float in native byte order, as GL vertex attribute arrays need;
		// scaledCoords stays empty until scaleTextureCoords fills it.
		_texture.coords = ByteBuffer.allocateDirect(getTextureCoordData().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
		_texture.scaledCoords = ByteBuffer.allocateDirect(getTextureCoordData().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		_texture.coords.put(getTextureCoordData()).position(0);
	}
	
	
	public void setProgram(YuvProgram program){
		_program = program;
	}

	protected YuvTexture getTexture(){
		return _texture;
	}
	
	public YuvTextureData getRecycleTextureData(){
		// Gives back the replaced frame only when the last setTextureData call supplied a non-null
		// frame, and null otherwise.
		return !_isTextureDirty ? null : _recycleTextureData;
	}
	
	@Override
	public void rotate(SCRotation r){
		// Acts only on a real change, so calling this again with the current rotation does not
		// rewrite the coordinates.
		if(r != _currentRotation && _texture != null && _texture.coords != null){
			_currentRotation = r;
			final int[] indices = getTextureIndices(r);
			updateTextureIndices(indices);
			
		}
	}

	public SCRotation getCurrentRotation(){
		return _currentRotation;
	}
	
	protected int[] getTextureIndices(){
		return getTextureIndices(_currentRotation);
	}
	
	protected int[] getTextureIndices(final SCRotation r){
		int[] ret = null;

		// A null or unmatched rotation falls back to the unrotated order.
		if(r == null){
			ret = __rotationIndices_0;
		}else{
			switch(r){
			case Rotation_0:
				ret = __rotationIndices_0;
				break;
			case Rotation_90:
				ret = __rotationIndices_90;
				break;
			case Rotation_180:
				ret = __rotationIndices_180;
				break;
			case Rotation_270:
				ret = __rotationIndices_270;
				break;
			default:
				ret = __rotationIndices_0;
				break;
			}
		}
		return ret;
	}
	
	@Override
	protected void onPrepareDraw(){
		if(_program != null){
			_program.use();
		}
		activiteTexture();
	}
	
	@Override
	protected void onDraw(){
		getVertices().position(0);
		// Positions are 3 floats of 4 bytes each (stride 12) and texture coordinates are 2 floats
		// (stride 8); _program must be set before drawing, since it is dereferenced here without a
		// check.
		GLES20.glVertexAttribPointer( _program.getPositionLoc(), 3, GLES20.GL_FLOAT, false, 12, getVertices() );
		
		_texture.scaledCoords.position(0);
		GLES20.glVertexAttribPointer ( _program.getTexCoordLoc(), 2, GLES20.GL_FLOAT, false, 8, _texture.scaledCoords );
		// Six unsigned-short indices draw the quad as two triangles.
		GLES20.glDrawElements ( GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, getVertexIndices() );
		
		setValid();
	}
	
	
	public void setTextureData(final YuvTextureData data){
		// The flag is cleared first, so a null frame leaves the next draw without an upload and
		// makes getRecycleTextureData return null.
		_isTextureDirty = false;
		if(data != null){
			_recycleTextureData = _texture.data;
			if(_texture != null){
				_texture.data = data;
				_isTextureDirty = true;
			}
		}	
	}

	protected void recycleTextureData(){
	}
	
	
	/**
	 * Uploads the Y plane at full size and the U and V planes at half width and height, as in
	 * 4:2:0 chroma subsampling; for 640x480 the chroma planes are 320x240.
	 */
	private void activiteTexture(){
		if(	_texture != null && 
			_texture.handle != null && 
			_texture.data != null && 
			_program != null &&
			_program.getUniformTextureHanlde() != null){
			
			final int width = _texture.width;
			final int height = _texture.height;
			final YuvTextureHandle hnd = _program.getUniformTextureHanlde();
			
			GLES20.glActiveTexture(_texture.sampler.y);
			updateTextureData(_texture.handle.y, width, height, _texture.data.y);
			GLES20.glUniform1i(hnd.y, 0);

			_texture.data.u.rewind();
			GLES20.glActiveTexture(_texture.sampler.u);
			updateTextureData(_texture.handle.u, width / 2, height / 2, _texture.data.u);
			GLES20.glUniform1i(hnd.u, 1);

			_texture.data.v.rewind();
			GLES20.glActiveTexture(_texture.sampler.v);
			updateTextureData(_texture.handle.v, width / 2, height / 2, _texture.data.v);
			GLES20.glUniform1i(hnd.v, 2);
				
		}
	
	}

	protected void bindTexture(){
		// Reads width and height, so updateTextureDimension must come first; the old textures are
		// deleted before three new ones are made and the coordinates are rescaled to the new size.
		deleteTextures();

		final int width = _texture.width;
		final int height = _texture.height;
		
		_texture.handle.y = genTexture(_texture.sampler.y, width, height);
		_texture.handle.u = genTexture(_texture.sampler.u, width, height);
		_texture.handle.v = genTexture(_texture.sampler.v, width, height);
		
		scaleTextureCoords();
		
	}

	protected void deleteTextures(){
		// Deletes only when the Y handle is non-negative, and a failure here is printed rather
		// than passed on.
		if(_texture.handle.y >= 0){
			Ln.d("fc_video", "Deleting old textures");
			try{
				final IntBuffer textures = _texture.handle.getTextureArray();
				textures.rewind();
				GLES20.glDeleteTextures(textures.capacity(), textures);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
    
	private int genTexture(final int activeTexture, final int width, final int height){
    	int ret = -1;

    	final long nextW = MathExtra.getNextPowerOfTwo(width);
    	final long nextH = MathExtra.getNextPowerOfTwo(height);
    	
    	// The product is computed in long, so oversized dimensions are caught here instead of
    	// wrapping around; in that case -1 is returned and no texture is made.
    	if((nextW * nextH) > Integer.MAX_VALUE){
    		Log.e("error", "Texture dimension is too large: " + width + "x" + height);
    		return ret;
    	}
    	
    	final int etxtureSize = (int)(nextW * nextH);
    	final int[] textures = new int[1];

    	//generate texture
    	GLES20.glGenTextures(1, textures, 0);
    	ret = textures[0];
    	Ln.d("fc_video", "GLYuvRectangle.genTexture() - Dimen: %dx%d", nextW, nextH);

    	//allocate buffer
    	MemoryExtra.ensureFreeSpace(etxtureSize);
    	Ln.d("fc_video", "GLYuvRectangle.genTexture() - allocating: %d", etxtureSize);
		// One byte per luminance texel; a new direct buffer is zero-filled, so the texture starts
		// black in luminance until data is uploaded.
		final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(etxtureSize);
		Ln.d("fc_video", "GLYuvRectangle.genTexture() - allocating done.");
		Ln.d("fc_video", "GLYuvRectangle.genTexture() - activate...");
		
		//activate the texture
		GLES20.glActiveTexture(activeTexture);
		Ln.d("fc_video", "GLYuvRectangle.genTexture() - bind..., id: %d, size: %dx%d", ret, nextW, nextH);

		//bind to texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ret);
		
		//we dont initialize the buffer. Data will be uploaded later.
		GLES20.glTexImage2D(	GLES20.GL_TEXTURE_2D, 
								0, 
								GLES20.GL_LUMINANCE, 	//the texture represents a luminance color component value
								(int)nextW, 
								(int)nextH, 
								0, 						//border must be 0
								GLES20.GL_LUMINANCE, 	//same as internalFormat
								GLES20.GL_UNSIGNED_BYTE, byteBuffer);	//byte data are treated as unsigned byte values.
		
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR); 
		//when the texture image is drawn smaller as its original size, tell OpenGL to apply linear filtering
		
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 
		//when the texture image is drawn larger as its original size, tell OpenGL to apply linear filtering

		Ln.d("fc_video", "GLYuvRectangle.genTexture() - done.");
		return ret;
    }
	
    
	protected void updateTextureIndices(final int[] indices){
		_texture.coords.position(0);
		for(int index: indices){
			// Each corner takes two floats (x, y), so corner index 3 reads elements 6 and 7; the
			// coordinate data must hold at least 8 floats.
			int coordIdx = index* 2;
			float tc_x = getTextureCoordData()[coordIdx + 0];
			float tc_y = getTextureCoordData()[coordIdx + 1];
			_texture.coords.put(tc_x);
			_texture.coords.put(tc_y);
		}
		
		scaleTextureCoords();
	}
	
	protected void scaleTextureCoords(){
        final int width = _texture.width;
        final int height = _texture.height;
        
        final long pow2Width = MathExtra.getNextPowerOfTwo(width);
		final long pow2Height = MathExtra.getNextPowerOfTwo(height);
		// If getNextPowerOfTwo returns 1024 for a width of 640, the factor is 0.625, so a
		// coordinate of 1.0 maps to the right edge of the frame inside the wider texture.
		final float wFactor = (float)width/(float)pow2Width;
		final float hFactor = (float)height/(float)pow2Height;
		final FloatBuffer coords = _texture.coords;
		// Both offsets are zero, so the corners below are only scaled.
		float onePixelW = 0.0f;
		float onePixelH = 0.0f;
		
		float tc_x0 = coords.get(0) * wFactor + onePixelW; 
		float tc_x1 = coords.get(2) * wFactor + onePixelW; 
		float tc_x2 = coords.get(4) * wFactor - onePixelW; 
		float tc_x3 = coords.get(6) * wFactor - onePixelW; 
		float tc_y0 = coords.get(1) * hFactor + onePixelH; 
		float tc_y1 = coords.get(3) * hFactor - onePixelH;
		float tc_y2 = coords.get(5) * hFactor - onePixelH;
		float tc_y3 = coords.get(7) * hFactor + onePixelH;
		
		_texture.scaledCoords.rewind();
		_texture.scaledCoords.put(tc_x0).put(tc_y0).put(tc_x1).put(tc_y1).put(tc_x2).put(tc_y2).put(tc_x3).put(tc_y3);
		_texture.scaledCoords.rewind();

	}
	
	protected void updateTextureDimension(final int width, final int height){
		_texture.width = width;
		_texture.height = height;
	}
	
	private synchronized void updateTextureData(final int textureHandle, final int width, final int height, final ByteBuffer byteBuffer){
		
		
		//bind to proper texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
		
		// When the flag is clear the texture is only bound and keeps its previous contents; the
		// upload fills the top-left width by height region of the power-of-two texture.
		if(_isTextureDirty){
			ByteBuffer cpy = ByteBufferExtra.clone(byteBuffer);
			
			//update texture contents
			GLES20.glTexSubImage2D(	GLES20.GL_TEXTURE_2D,
									0, 				//level - base image level
									0,				//xoffset
									0, 				//yoffset
									width, 			//new with dimension
									height, 		//new height dimension
									GLES20.GL_LUMINANCE, 
									GLES20.GL_UNSIGNED_BYTE, 
									cpy);			//new data
		
		}
		
	}
	
	public Rect getRect(final int surfaceWidth, final int surfaceHeight){
		// Turns normalized device coordinates into surface pixels, reading x from vertices 0 and 2
		// and y from vertices 0 and 1 at 3 floats per vertex, with y flipped because pixel rows
		// grow downward.
		float l = (getVerticesData()[0] + 1.0f);
		float r = (getVerticesData()[6] + 1.0f);
		float t = (-1 * getVerticesData()[1]) + 1.0f;
		float b = (-1 * getVerticesData()[4]) + 1.0f;
		// For x from -1 to 0 on a 1000-pixel-wide surface, l is 0 and r is 1, which gives left 0
		// and right 500.
		int left = (int) ((l * surfaceWidth) / 2);
		int right = (int) ((r * surfaceWidth) / 2);
		int top = (int) ((t * surfaceHeight) / 2);
		int bottom = (int) ((b * surfaceHeight) / 2);
		
		Ln.d("fc_video", "getRect: %f, %f, %f, %f - %dx%d", l, t, r, b, surfaceWidth, surfaceHeight);

		return new Rect(left, top, right, bottom);
	}
	
	public void invalidate(){
		_isValid = false;
	}

	public boolean isValid(){
		return _isValid;
	}
	
	protected void setValid(){
		_isValid = true;
	}
}
