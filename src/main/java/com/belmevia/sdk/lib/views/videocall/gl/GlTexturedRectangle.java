/*
 * Draws an image loaded from a resource as a textured quad. The constructor copies the base
 * texture coordinates into a direct buffer. setVerticesData places the quad and moves its edges by
 * a few pixels. scale() reloads the texture and rescales the coordinates whenever the slot size
 * changes. onPrepareDraw must run before onDraw, because it binds the program and texture that
 * onDraw's attribute pointers and draw call use, and neither draws until a program is set and the
 * texture id is zero or more.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import android.content.Context;
import android.opengl.GLES20;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.GlExtra;
import com.belmevia.sdk.lib.util.extra.MathExtra;
import com.belmevia.sdk.lib.views.videocall.GlTexturedObject;
import com.belmevia.sdk.lib.views.videocall.gl.program.GlSimpleProgram;
import com.belmevia.sdk.pub.common.SCRotation;
import com.belmevia.sdk.pub.video.SCVideoCallLayoutFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlTexturedRectangle extends GlTexturedObject {
	// ***************************************
	// Private attributes
	// ***************************************
	private int _texture = -1;	
	/**
	 * Coordinates actually handed to GL; they start as a copy of the base coordinates and are
	 * rewritten by scaleTextureCoords after each texture load.
	 */
	private FloatBuffer _scaledTextureCoords;
	private final int _textureResourceId;

	private float _verticesData[];
	private float _textureCoordData [];
	private short _vertexIndicesData [];
	private GlSimpleProgram _program;
	private final int _innerPadding = 5; /*pixels*/
	/**
	 * Both start at -1, so the first scale() call with a real slot size differs from them and
	 * triggers a texture load.
	 */
	private int _curSubSurfaceWidth = -1;
	private int _curSubSurfaceHeight = -1;
	
	
	// ***************************************
	// Public methods
	// ***************************************	

	public GlTexturedRectangle(int res) {
		this._textureResourceId = res;
		this.initScaledTextureCoords();
	}
		
	private void initScaledTextureCoords(){
		// Four bytes per float in native byte order, as GL client arrays require; the capacity
		// equals the number of texture-coordinate floats.
		this._scaledTextureCoords = ByteBuffer.allocateDirect(this.getTextureCoordData().length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		this._scaledTextureCoords.position(0);
		this._scaledTextureCoords.put(this.getTextureCoords());
		// The bulk put advanced the source buffer, so its position is reset for later reads.
		this.getTextureCoords().position(0);
		this._scaledTextureCoords.position(0);
	}
	
	public void setProgram(final GlSimpleProgram program){
		this._program = program;
	}
	
	public void setVerticesData(float [] data, int viewportWidth, int viewportHeight){
		this._verticesData = data;
		this.updateVertices();
		// addPadding edits the vertex buffer in place, so it has to run after updateVertices.
		this.addPadding(viewportWidth, viewportHeight);
			
	}
	// ***************************************
	// Protected methods
	// ***************************************	

	protected int getTexture(){
		return this._texture;
	}
	@Override
	protected float[] getVerticesData() {
		// With no layout yet, the quad falls back to the factory's INVISIBLE vertices.
		if(this._verticesData == null)
			this._verticesData = SCVideoCallLayoutFactory.INVISIBLE; 
		return this._verticesData;
	}

	@Override
	protected float[] getTextureCoordData() {
		if(this._textureCoordData == null)
			this._textureCoordData = new float [] {
			    0.0f, 0.0f,       // bottom left
			    0.0f, 1.0f,       // top left
			    1.0f, 1.0f,     // top right
			    1.0f, 0.0f,    // bottom right
		};
		return this._textureCoordData;		
	}

	@Override
	protected short[] getVertexIndicesData() {
		if(this._vertexIndicesData == null)
			this._vertexIndicesData = new short [] {
				0, 1, 2, // order to draw vertices
				0, 2, 3 // order to draw vertices
			};
		return this._vertexIndicesData;	
	}

	@Override
	public void rotate(SCRotation angle) {
		// Rotation is not supported for this object
	}

	@Override
	protected void onDraw() {
		if(_texture >= 0) {
			// Standard alpha blending, so transparent parts of the image let the scene beneath
			// show through.
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			this.getVertices().position(0);
			// A stride of 12 bytes is 3 floats (x, y, z) per vertex; the stride of 8 below is 2
			// floats (s, t).
			GLES20.glVertexAttribPointer(_program.getPositionLoc(),
					3, GLES20.GL_FLOAT, false, 12, this.getVertices());		

			this._scaledTextureCoords.position(0);
			GLES20.glVertexAttribPointer(_program.getTexCoordLoc(), 2,
					GLES20.GL_FLOAT, false, 8, this._scaledTextureCoords);
			// The 6 indices draw triangles 0-1-2 and 0-2-3, which cover the quad.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, this.getVertexIndices());
		}
	}

	@Override
	protected void onPrepareDraw() {
		if(this._texture >= 0 && this._program != null){		
			this._program.use();
			this._program.enableVertexAttribArrays();
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this._texture);
			// Set the sampler to texture unit 0
			GLES20.glUniform1i(_program.getUniformTextureHandle(), 0);
		}
		else{
			Ln.e("fc_video", "* * * Error: GlTextureRectangle.onPrepareDraw() - Program: %s; Texture: %d!",
					this._program,
					this._texture);
		}
	}

	public int getTextureResourceId(){
		return this._textureResourceId;
	}
	
	public void scale(Context context, int surfaceWidth, int surfaceHeight){
			int w = this.getSubSurfaceWidth(surfaceWidth);
			int h = this.getSubSurfaceHeight(surfaceHeight);
			// Only a changed slot size reloads; repeated calls at, say, 640x360 keep the current
			// texture and coordinates.
			if(w != this._curSubSurfaceWidth || h != this._curSubSurfaceHeight){
				this._curSubSurfaceWidth = w;
				this._curSubSurfaceHeight = h;
				// The texture is loaded at the slot size, so the coordinates are rescaled for the
				// same w and h.
				updateTexture(context, w, h);
				this.scaleTextureCoords(w, h);
			}
	}
	
	// ***************************************
	// Protected methods (overwrite probably)
	// ***************************************	

	protected boolean updateTexture(Context context, int width, int height){
		if(this._texture >= 0){
		}
		// The id is replaced with a fresh createTexture result, and the method reports false.
		this._texture = this.createTexture(context, width, height);
		return false;
	}
	
	protected int createTexture(Context context, int width, int height){
		return GlExtra.loadGLTextureFromResource(context, this._textureResourceId, width, height, true);
	}
	
	protected void setTexture(int texture){
		this._texture = texture;
	}
	// ***************************************
	// Private methods
	// ***************************************	

	private void scaleTextureCoords(int width, int height) {
		
		// Treats the loaded texture as padded to the next power of two: width 300 gives 300/512 ≈
		// 0.586, so s = 1.0 becomes 0.586 and only the image area is sampled.
		float widthHelper = (float) width / (float)MathExtra.getNextPowerOfTwo(width);
		float heightHelper = (float) height/ (float)MathExtra.getNextPowerOfTwo(height);
		float buffer1;
		float buffer2;
		final FloatBuffer floatBuffer = this.getTextureCoords();
		this._scaledTextureCoords.rewind();
		// Steps over (s, t) pairs; the capacity-1 bound keeps i+1 inside the buffer.
		for (int i = 0; i < (floatBuffer.capacity()-1); i +=2){
			buffer1 = floatBuffer.get(i) * widthHelper;
			buffer2 = floatBuffer.get(i + 1) * heightHelper;
			this._scaledTextureCoords.put(buffer1);
			this._scaledTextureCoords.put(buffer2);
		}	
		this._scaledTextureCoords.position(0);
	}

	/**
	 * Moves each edge by _innerPadding pixels, converted to fractions of the viewport: a viewport
	 * width of 500 gives fpw = 5/500 = 0.01. With 3 floats per vertex, indices 0/3 are the x of
	 * vertices 0 and 1, 6/9 the x of vertices 2 and 3, 1/10 the y of vertices 0 and 3, and 4/7 the
	 * y of vertices 1 and 2.
	 */
	private void addPadding(int viewportWidth, int viewportHeight) {

		final float onePixelHeight =  1.0f / (float) viewportHeight;
		final float onePixelWidth = 1.0f / (float) viewportWidth;
		final float fpw = this._innerPadding * onePixelWidth;
		final float fph = this._innerPadding * onePixelHeight;
		float cur;
		// get(i) is absolute while put advances from position 0, so each float is rewritten in
		// place.
		this.getVertices().position(0);
		for(int i = 0; i < getVerticesData().length; ++i) {
			cur = this.getVertices().get(i);

			switch(i) {
			case 0:
			case 3:
				cur += fpw;
				break;

			case 6:
			case 9:
				cur -= fpw;
				break;

			case 4:
			case 7:
				cur += fph;
				break;

			case 1:
			case 10:
				cur -= fph;
				break;
			}

			this.getVertices().put(cur);
		}
		this.getVertices().position(0);
	}	
}
