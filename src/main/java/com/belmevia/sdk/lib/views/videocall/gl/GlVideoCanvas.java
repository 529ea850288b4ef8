/*
 * Positions and crops a decoded YUV video frame inside its layout slot. update() sizes and rebinds
 * the texture when the frame dimensions change. scale() picks a fitting strategy from the current
 * ScaleMethod. FillRatio letterboxes by moving vertices inward, Original centres the frame at its
 * pixel size when it fits, and FillScreen covers the slot by enlarging the quad or, in a narrower
 * slot, by cropping texture coordinates. Each strategy rebuilds the vertex buffer from the layout
 * array; FillRatio and FillScreen then move its edges by _innerPadding pixels. recycleTextureData
 * hands the Y-plane buffer back to its owner.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCRotation;
import com.belmevia.sdk.pub.video.FrameData;
import com.belmevia.sdk.pub.video.SCVideoCallLayoutFactory;
import com.belmevia.sdk.pub.video.ScaleMethod;
import com.belmevia.sdk.pub.video.VideoDecodingBufferDepot;
import com.belmevia.sdk.pub.video.YuvTextureData;

import java.nio.FloatBuffer;

public class GlVideoCanvas extends GlYuvRectangle {
	// ***************************************
	// private attributes
	// ***************************************	
	private float _verticesData[] = null;	
	/**
	 * Inset by 0.005 on each side, so sampling stays slightly inside the texture edges.
	 */
	private float _textureCoordData [] = null;
	private short _vertexIndicesData [] = null;
	/**
	 * Stays false until the first update() call; after that, matching dimensions let update() skip
	 * rebinding.
	 */
	private boolean _isInitialized = false;
	/**
	 * Used both as the edge inset in addPadding and as the margin in the Original fit test.
	 */
	private final int _innerPadding = 8; //pixels
	private ScaleMethod _scaleMethod;
	
	// ***************************************
	// Public methods
	// ***************************************
	
	public GlVideoCanvas(){
		super();
		this._scaleMethod = ScaleMethod.getDefault();
	}
		
	public void setVerticesData(float [] data){
		this._verticesData = data;
	}
	// ***************************************
	// Protected methods
	// ***************************************
	@Override
	protected float[] getVerticesData() {
		if(_verticesData == null)
			_verticesData = SCVideoCallLayoutFactory.INVISIBLE;
		return this._verticesData;
	}

	@Override
	protected float[] getTextureCoordData() {
		if(this._textureCoordData == null)
			this._textureCoordData = new float [] {
			    0.005f, 0.005f,       // bottom left
			    0.005f, 0.995f,       // top left
			    0.995f,   0.995f,     // top right
			    0.995f,    0.005f,    // bottom right	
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
	
	public void setScaleMethod(ScaleMethod m){
		// Only a real change resets the texture coordinates; the vertices keep their placement
		// until the next scale() call.
		if(m != this._scaleMethod){
			this._scaleMethod = m;
			this.scaleTextureCoords();
		}
	}
	// ***************************************
	// Public methods
	// ***************************************
	public void scale(FrameData frame, int viewportWidth, int viewportHeight){
		boolean doesOriginalFit = true;
		final int width = this.getSubSurfaceWidth(viewportWidth);
		final int height = this.getSubSurfaceHeight(viewportHeight);
		// Without frame info there is no ratio, so the vertex buffer is left as it was.
		if(frame != null && frame.info != null){
			// A 640x480 frame gives 1.333; with orientation 1 or 3 the ratio becomes 0.75.
			float frameRatio =  (float)frame.info.getWidth() / (float)frame.info.getHeight();
			// Orientations 1 and 3 swap width and height
			if(frame.orientation == 1 || 
					frame.orientation == 3){
				frameRatio = 1 / frameRatio;
				// Original fits only when both frame dimensions are below the space minus
				// _innerPadding. The width is checked against the sub-surface width and the height
				// against the full viewportHeight.
				doesOriginalFit = ((width - _innerPadding) > frame.info.getHeight()) && 
						((viewportHeight - _innerPadding) > frame.info.getWidth());
			}
			else{
				doesOriginalFit = ((width - _innerPadding) > frame.info.getWidth()) && 
						((viewportHeight - _innerPadding) > frame.info.getHeight());
			}

			switch (this._scaleMethod) {
				case FillRatio:
					scaleFillRatio(frameRatio, width, height);
					break;
				case FillScreen:
					scaleFillScreen(frame, frameRatio, width, height);
					break;
				
				case Original:
						// A frame too large for Original falls back to FillRatio.
						if(doesOriginalFit)
							scaleOriginal(frame, frameRatio, width, height);
						else
							scaleFillRatio(frameRatio, width, height);
					break;

				default:
					scaleFillRatio(frameRatio, width, height);
					break;
			}
		}		
	}
	// ***************************************
	// Private methods
	// ***************************************
	private void scaleOriginal(FrameData frame, float frameRatio, int surfaceWidthPx, int surfaceHeightPx) {
		int frameWidthPx = frame.info.getWidth();
		int frameHeightPx = frame.info.getHeight();
		if(frame.orientation == 1 || 
				frame.orientation == 3){
			frameWidthPx = frame.info.getHeight();
			frameHeightPx = frame.info.getWidth();
		}	
		final float widthRatio = (float)frameWidthPx / (float) surfaceWidthPx;
		final float heightRatio = (float)frameHeightPx / (float) surfaceHeightPx;

		float offsetX = 0;
		float offsetY = 0;

		// The argument-less getSubSurfaceWidth/Height are used in the same units as the vertex
		// values that the offsets are added to.
		float frameWidth = this.getSubSurfaceWidth();
		float frameHeight = this.getSubSurfaceHeight();
		frameHeight *= heightRatio;
		frameWidth *= widthRatio;
		offsetY = (this.getSubSurfaceHeight() - frameHeight) / 2.0f;
		offsetX = (this.getSubSurfaceWidth() - frameWidth) / 2.0f;
		
		getVertices().position(0);
		for (int i = 0; i < getVerticesData().length; ++i) {
			float cur = getVerticesData()[i];
			// Same index map as addPadding: 0/3 and 6/9 are x of vertices 0/1 and 2/3, and 1/10
			// and 4/7 are y of vertices 0/3 and 1/2.
			switch(i) {
			case 0:
			case 3: {
				cur += offsetX;
			}break;
			case 6:
			case 9: {
				cur -= offsetX;
			}break;
			case 4:
			case 7: {
				cur += offsetY;
			}break;
			case 1:
			case 10: {
				cur -= offsetY;
			}break;
			}
			getVertices().put(cur);
		}
		this.getVertices().position(0);		
	}
	/**
	 * Fills the whole area with no bars, either by enlarging the quad past the viewport or by
	 * cropping the texture, and then applies padding.
	 */
	private void scaleFillScreen(FrameData frame, float frameRatio, int viewportWidth, int viewportHeight){
		final float viewportRatio = (float)viewportWidth / (float)viewportHeight;
		final float factor = frameRatio / viewportRatio;

		this.getVertices().position(0);		
		// When the slot is narrower than the width passed in (by more than a pixel of rounding),
		// the layout vertices are kept and the crop is done in texture coordinates, so the quad
		// does not grow past its slot.
		if(getSubSurfaceWidth(viewportWidth) < viewportWidth - 1){
			getVertices().put(getVerticesData());
			int frameWidthPx = frame.info.getWidth();
			int frameHeightPx = frame.info.getHeight();
			if(frame.orientation == 1 || 
					frame.orientation == 3){
				frameWidthPx = frame.info.getHeight();
				frameHeightPx = frame.info.getWidth();
			}	
			scaleTextureCoordsForFillScreen(frameWidthPx, frameHeightPx, viewportWidth, viewportHeight);
		}
		else{
			for (int i = 0; i < getVerticesData().length; ++i) {
				float cur = getVerticesData()[i];
				// factor > 1 means the frame is wider than the viewport, so the x values (i % 3 ==
				// 0) are multiplied: a 16:9 frame on a 4:3 viewport gives 1.778/1.333 = 1.333.
				// Otherwise the y values (i % 3 == 1) are divided by factor, which also enlarges
				// them because factor ≤ 1.
				if(factor > 1){
					if(i % 3 == 0)
						cur *= factor;
				}
				else{
					if((i + 2) % 3 == 0)
						cur /= factor;
				}
				getVertices().put(cur);
			}
		}
		this.getVertices().position(0);
		this.addPadding(viewportWidth, viewportHeight);

	}
	
	/**
	 * Nothing happens without a texture. scaleTextureCoords() first resets the coordinates, then
	 * the overflowing axis is trimmed by offset at both ends. For factor 1.333, offset = (1 -
	 * 0.75)/2 = 0.125 of the range on each side. At 90 or 270 degrees the horizontal screen axis
	 * is the texture's t axis, which is why each branch switches between x and y by rotation.
	 */
	private void scaleTextureCoordsForFillScreen(int frameWidth, int frameHeight, int viewportWidth, int viewportHeight){
		if(this.getTexture() != null){
			float frameRatio =  (float)frameWidth / (float)frameHeight;
			final float viewportRatio = (float)viewportWidth / (float)viewportHeight;
			final float factor = frameRatio / viewportRatio;

			// indices[j] gives the corner number 0-3 held by coordinate pair j; pair j sits at
			// floats 2j (s) and 2j+1 (t) in scaledCoords.
			final int[] indices = getTextureIndices();
			scaleTextureCoords();
			float offset;
			if(factor > 1){
				offset = (1 - 1 / factor) / 2;
				if(this.getCurrentRotation() == SCRotation.Rotation_0 
						|| this.getCurrentRotation() == SCRotation.Rotation_180){
					// Multiplying by the scaled texture extent keeps the offset proportional to
					// the coordinate range that scaledCoords actually spans.
					offset *= this.getTexture().getScaledTextureWidth();
				}
				else{
					offset *= this.getTexture().getScaledTextureHeight();
				}
				// Absolute get/put edit the texture's coordinate buffer in place; the rewind
				// leaves it at position 0 for drawing.
				FloatBuffer coords = this.getTexture().scaledCoords;

				for (int j = 0; j < indices.length; ++j) {
					int x = j*2;
					int y = x + 1;
					switch(this.getCurrentRotation()) {
					case Rotation_270:
					case Rotation_90: {
						switch(indices[j]) {
						case 0: 
						{
							coords.put(y, coords.get(y) + offset);break;
						}
						case 1: {
							coords.put(y, coords.get(y) - offset);break;
						}
						case 2:
							coords.put(y, coords.get(y) - offset);break;
						case 3: {
							coords.put(y, coords.get(y) + offset);break;
						}
						}
					}break;
					case Rotation_180:
					case Rotation_0: {
						switch(indices[j]) {
							case 0: 
							{
								coords.put(x, coords.get(x) + offset);break;
							}
							case 1: {
								coords.put(x, coords.get(x) + offset);break;
							}
							case 2:
								coords.put(x, coords.get(x) - offset);break;
							case 3: {
								coords.put(x, coords.get(x) - offset);break;
							}
						}
					}break;
					}
				}
				coords.rewind();
			}
			else{
				// The frame is narrower than the viewport, so the other axis is cropped: factor
				// 0.75 gives offset (1 - 0.75)/2 = 0.125.
				offset = (1 - factor) / 2;
				if(this.getCurrentRotation() == SCRotation.Rotation_0 
						|| this.getCurrentRotation() == SCRotation.Rotation_180){
					offset *= this.getTexture().getScaledTextureHeight();
				}
				else{
					offset *= this.getTexture().getScaledTextureWidth();
				}
				FloatBuffer coords = this.getTexture().scaledCoords;
				for (int j = 0; j < indices.length; ++j) {
					int x = j*2;
					int y = x + 1;
					switch(this.getCurrentRotation()) {
						case Rotation_270:
						case Rotation_90: {
							switch(indices[j]) {
							case 0: 
							{
								coords.put(x, coords.get(x) + offset);
								break;
							}
							case 1: {
								coords.put(x, coords.get(x) + offset);
								break;
							}
							case 2:
							{
								coords.put(x, coords.get(x) - offset);break;
							}
							case 3: {
								coords.put(x, coords.get(x) - offset);break;
							}
							}
						}break;
						case Rotation_180:
						case Rotation_0: {
							switch(indices[j]) {
								case 0: 
								{
									coords.put(y, coords.get(y) + offset);break;
								}
								case 1: {
									coords.put(y, coords.get(y) - offset);break;
								}
								case 2:
									coords.put(y, coords.get(y) - offset);break;
								case 3: {
									coords.put(y, coords.get(y) + offset);break;
								}
							}
						}break;
					}
				}
				coords.rewind();
			}
		}
		
	}
	
	/**
	 * Letterboxes. If factor > 1, the full width is kept and the height shrinks to H / factor,
	 * with the y values moved by offsetY = (H - frameHeight)/2; otherwise the width shrinks the
	 * same way. A frame ratio of 1.778 in a square slot gives factor 1.778, frameHeight 0.5625 H
	 * and offsetY 0.219 H.
	 */
	private void scaleFillRatio(float frameRatio, int viewportWidth, int viewportHeight){
		final float viewportRatio = (float)viewportWidth / (float)viewportHeight;
		final float factor = frameRatio / viewportRatio;

		float offsetX = 0;
		float offsetY = 0;

		float frameWidth = this.getSubSurfaceWidth();
		float frameHeight = this.getSubSurfaceHeight();
		if(factor > 1) {
			frameHeight /= factor;
			offsetY = (this.getSubSurfaceHeight() - frameHeight) / 2.0f;
		}
		else{
			frameWidth *= factor;
			offsetX = (this.getSubSurfaceWidth() - frameWidth) / 2.0f;
		}
		getVertices().position(0);
		for (int i = 0; i < getVerticesData().length; ++i) {
			float cur = getVerticesData()[i];
			if(factor > 1){
				switch(i) {
					case 1:
					case 10: {
						cur -= offsetY;
					}break;
					case 4:
					case 7: {
						cur += offsetY;
					}break;
				}
			}
			else{
				switch(i){ 
				case 0:
				case 3: {
					cur += offsetX;
				}break;
				case 6:
				case 9: {
					cur -= offsetX;
				}break;
				}
			}
			getVertices().put(cur);
		}
		this.getVertices().position(0);
		this.addPadding(viewportWidth, viewportHeight);
	}
	
	/**
	 * Same edge adjustment as the background rectangle, but by 8 pixels. Callers pass the
	 * sub-surface size, so a 400-pixel-wide slot moves each x edge by 8/400 = 0.02.
	 */
	private void addPadding(int viewportWidth, int viewportHeight) {

		final float onePixelHeight =  1.0f / (float) viewportHeight;
		final float onePixelWidth = 1.0f / (float) viewportWidth;
		final float fpw = this._innerPadding * onePixelWidth;
		final float fph = this._innerPadding * onePixelHeight;
		float cur;
		this.getVertices().position(0);
		for(int i = 0; i < getVerticesData().length; ++i) {
			// Reads the buffer already rebuilt by the calling strategy, with absolute get and
			// advancing put, so the padding adds to that result.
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
	
	@Override
	protected void recycleTextureData() {
		// Only the Y-plane buffer is given back: to the shared VideoDecodingBufferDepot when there
		// is no native context, otherwise to that native context.
		final YuvTextureData tid = this.getRecycleTextureData();
		if(tid != null && tid.y != null){
			if(tid.nativeContext == null){
				VideoDecodingBufferDepot.instance().deposit(tid.y);
			}
			else
				tid.nativeContext.releaseByteBuffer(tid.y);
		}
	}
	
	public boolean update(FrameData frame){	
		try {
			// Fast path: once initialized, a valid texture that already has the frame's dimensions
			// needs no rebinding.
			if (_isInitialized
					&& frame.info != null
					&& (this.getTexture().width == frame.info.getWidth())
					&& (this.getTexture().height == frame.info
							.getHeight())
					&& isValid()) {
				return true;
			}
			// Reached on the first call, on a size change or on an invalid texture: the new size
			// is stored on the texture and it is bound again.
			if (frame.info != null) {
				Ln.d("fc_video",
						"GlVideoCanvas.update() - %s -- %dx%d / %dx%d - %b",
						this, this.getTexture().width,
						this.getTexture().height, frame.info.getWidth(),
						frame.info.getHeight(), isValid());

				this.getTexture().width = frame.info.getWidth();
				this.getTexture().height = frame.info.getHeight();
				Ln.d("fc_video", "Texture: %dx%d", frame.info.getWidth(),
						frame.info.getHeight());
				bindTexture();
				return true;
			} else {
				Ln.d("fc_video", "* * * FrameInfo is null!");
			}
		} finally {
			// Set even when frame info is null or an exception escapes, so the fast path is open
			// from the second call on.
			_isInitialized = true;
		}
		return false;
	}
}
