/*
 * Draws the local camera preview as a textured quad that starts at half the surface size and can
 * animate over 1500 ms to a smaller rectangle at a top-left margin. updateFrame wraps each raw
 * YV12 frame as texture data. Then scale sizes the quad from the frame's aspect ratio and camera
 * rotation and rewrites the vertex buffer. When the quad's pixel size changes, the video slave is
 * told and a CamPreviewSizeChangeEvent fires. updateOrientation swaps texture-index tables to
 * match the camera-to-device rotation.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import com.belmevia.lib.android.nativevideo.core.ColorModel;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.pub.c2callclient.events.CamPreviewSizeChangeEvent;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.pub.video.FrameData;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.RawFrame;
import com.belmevia.sdk.pub.video.YuvTextureData;

import java.nio.ByteBuffer;

public class GlPreviewCanvas  extends GlVideoCanvas {
	private FrameData _frameData;

	private int _currentCamToDeviceRotation = 0;
	private float _offsetX = 0.0f;
	private float _offsetY = 0.0f;
	private float _maxWidth;
	private float _maxHeight;

	/**
	 * Target rectangle in surface pixels. setRect replaces these defaults of 144x144 at 10,10.
	 */
	private float _targetHeight = 144;
	private float _targetWidth = 144;
	private int _marginTop = 10;
	private int _marginLeft = 10;
	private float _startWidth;
	private float _startHeight;
	private float _lastWidth;
	private float _lastHeight;
	private boolean _isValid = true;
	
	@Override
	public void scale(FrameData frame, int surfaceWidth, int surfaceHeight) {
		if (frame != null) {
			// The orientation is overwritten from the global camera before use. Values 1 and 3 map
			// to 90 and 270 degrees, so the ratio is inverted.
			frame.orientation = GlobalCam.instance().getCamToDeviceRotation();
			if (frame != null && frame.info != null) {
				// Example: 640x480 gives 1.333, which becomes 0.75 at orientation 1.
				float ratio = (float)frame.info.getWidth() / (float)frame.info.getHeight();
				if (frame.orientation == 1 || frame.orientation == 3) {
					ratio = 1 / ratio;
				}
				scale(ratio, surfaceWidth, surfaceHeight);
			}
		}
	}
	
	public void setRect(int x, int y, int width, int height){
		_marginLeft = x;
		_marginTop = y;
		_targetWidth = width;
		_targetHeight = height;
	}

    private void scale(float ratio, int surfaceWidth, int surfaceHeight) {
    	// Runs only while _maxWidth is 0: the quad starts at half the surface in each direction,
    	// in pixels.
    	if(_maxWidth == 0){
    		_maxWidth = surfaceWidth / 2.f;
    		_maxHeight = surfaceHeight / 2.f;
    		_startWidth = _maxWidth;
    		_startHeight = _maxHeight;
    	}
        // Pixel-to-clip factors, where 2 clip units span the surface. For example, 2/720 per pixel
        // on a 720 px surface.
        float w = 2.f / (float) surfaceWidth;
        float h = 2.f / (float) surfaceHeight;

		handleScaleAnimation();
        float width;
        float height;
        // A wide frame takes the full max width and anything else takes the full max height. For
        // example, max 360x640 and ratio 1.333 give 360x270.
        if (ratio > 1f) {
            width = _maxWidth;
            height = width / ratio;
        } else {
        	height = _maxHeight;
            width = height * ratio;
        }
        
        // Leftover space, halved below to center the quad inside the max box.
        float marginH = _maxWidth - width;
        float marginV = _maxHeight - height;
        width *= w;
        height *= h;
        
		// Targets and margins are converted to clip units with w and h before the animation uses
		// them.
		handleTranslateAnimation(width, height, _targetWidth * w, _targetHeight * h, (marginV / 2) * h + (_marginTop * h), (marginH / 2) * w  + (_marginLeft * w));
        
        // The offsets mark the quad's center, so x and y are its right and top edges. The vertices
        // run top-left, bottom-left, bottom-right, top-right.
        float x = width / 2.f + _offsetX;
        float y = height / 2.f + _offsetY;
        getVertices().position(0);        
        getVertices().put(
        		x - width).put(y).put(0.f).put(
        		x - width).put(y - height).put(0.f).put(
        		x).put(y - height).put(0.f).put(
        		x).put(y).put(0.f);
 
        // Rewound so GL reads from the first vertex.
        getVertices().position(0);
        
        // Compared in clip units. The last size is stored only when a slave exists, so without one
        // the check repeats each frame.
        if (_lastWidth != width || _lastHeight != height){
	        IVideoSlave slave = VideoCallManager.instance().getVideoSlave();
	        Ln.d("fc_tmp", "GlPreviewCanvas.scale() - %fx%f -- slave: %s", width, height, slave);
	        if (slave != null){
	        	// Dividing out the clip factors converts back to pixels.
	        	int widthInt = (int)(width / w);
				int heightInt = (int)(height / h);
	
				slave.setPreviewDimen(new Dimension(widthInt,heightInt));
				C2CallServiceMediator.instance().fireEvent(new CamPreviewSizeChangeEvent(new Dimension(widthInt,heightInt)));
				_lastWidth = width;
				_lastHeight = height;
	        }
        }
        

    }
    
	private void handleScaleAnimation(){
		if (isAnimationRunning()) {
			long diff = getAnimationDuration();
			float animationLength = 1500f;
			// Fraction of the 1500 ms run, moving the size linearly from start to target. For
			// example, after 750 ms with start 360 and target 144, the width is 252.
			float position = diff / animationLength;
			float xDist = _startWidth - _targetWidth;
			float yDist = _startHeight - _targetHeight;
			_maxHeight = _startHeight - (position * yDist);
			_maxWidth = _startWidth - (position * xDist);
		}
		else {
			// With animation disabled or done, the size snaps to the target.
			if (!getEnableAnimation() || isAnimationFininshed()) {
				_maxWidth = _targetWidth;
				_maxHeight = _targetHeight;
			}
		}	
	}
	
	private void handleTranslateAnimation(float width, float height, float targetWidth, float targetHeight, float marginTop, float marginLeft){
		if (isAnimationRunning()) {
			long diff = getAnimationDuration();
			float animationLength = 1500f;
			float position = diff / animationLength;
			// Offsets move by the elapsed fraction toward the top-left; the animation ends once
			// either offset passes the resting center.
			_offsetX = -position;
			_offsetY = position;
		
			if (_offsetX  < (-1) + marginLeft + (targetWidth / 2) || _offsetY > 1 - marginTop - (targetHeight / 2)){
				finishAnimation();
			}
		} else if (!getEnableAnimation() || isAnimationFininshed()){
			// Resting center: half a quad in from the left clip edge plus the margin, and half a
			// quad down from the top.
			_offsetX = -1 + marginLeft + (width / 2);
			_offsetY = 1 - marginTop - (height /2);	
		}	
		
	}
    
    public void updateOrientation(int camToDeviceRotation){
    	if(camToDeviceRotation != _currentCamToDeviceRotation){
    		_currentCamToDeviceRotation = camToDeviceRotation;
    		int[] indices = null;
    		
    		switch(_currentCamToDeviceRotation){
    		case 0:
    			indices = __rotationIndices_0;
    			break;
    		case 1:
    			indices = __rotationIndices_90;
    			break;
    		case 2:
    			indices = __rotationIndices_180;
    			break;
    		case 3:
    			indices = __rotationIndices_270;
    			break;
    		// Values outside 0 to 3 fall back to the unrotated table.
    		default:
    			indices = __rotationIndices_0;
    			break;
    		}
    		
    		updateTextureIndices(indices);
    	}
    }
    
    public void updateFrame(RawFrame rawFrame, int surfaceWidth, int surfaceHeight){
    	
    	if(rawFrame != null){
    		
    		int previewWidth = rawFrame.width;
			int previewHeight = rawFrame.height;
			
    		// Frame info is rebuilt when the size changes or while marked invalid. YV12 needs 1.5
    		// bytes per pixel; for example, 640x480 needs 460800 bytes.
    		if(_frameData == null || _frameData.info.getWidth() != previewWidth || _frameData.info.getHeight() != previewHeight || !_isValid){
    			int yuvSize = (int) (previewWidth * previewHeight * 1.5);
    			FrameInfo fi = new FrameInfo(0, previewWidth, previewHeight, ColorModel.YV12, yuvSize, 0, 0);
    			// A short buffer is only logged, and the frame is still used.
    			if(rawFrame.data.length < yuvSize){
    				Ln.w("fc_tmp", "* * * Warning: GlPreviewCanvas.updateFrame() - wrong buffer size: %d / %d", rawFrame.data.length, yuvSize);
    			}
    			
    			if(_frameData == null){
    				_frameData = new FrameData(rawFrame.data, fi, 0);
    			}
    			else{
    				_frameData.info = fi;
    			}
    			_isValid = true;
			} 			
    		
    		// Rewrapped each frame so the texture reads the current array.
    		_frameData.data = ByteBuffer.wrap(rawFrame.data);
    		YuvTextureData previewTextureData = new YuvTextureData(_frameData);

    		setTextureData(previewTextureData);
            update(_frameData);
            
            if (_frameData != null) {
                scale(_frameData, surfaceWidth, surfaceHeight);            	
            }
    	}
    }
    
    @Override
	protected void onDraw() {
    	// While the frame buffer is marked invalid, drawing is skipped with a warning.
    	if (!_isValid) {
    		Ln.w("fc_tmp", "* * * Warning: GlPreviewCanvas.onDraw() - buffer not valid!");    		
    	} else {
    		super.onDraw();
    	}
	}


}
