/*
 * Renders an Android View into an off-screen ARGB_8888 bitmap and converts those pixels into a YUV
 * 4:2:0 buffer in one of four layouts through NativeCodecs. capture rebuilds the bitmap and canvas
 * through ensureInit when the view size changes. It then draws the view, copies the pixels into a
 * pooled buffer and runs the native conversion for the requested format. The bitmap, canvas and
 * the two byte sizes are shared state that ensureInit sets and later captures reuse.
 */
package com.belmevia.sdk.pub.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belmevia.lib.android.nativecodecs.jni.NativeCodecs;
import com.belmevia.sdk.lib.util.storage.ByteBufferDepot;

import java.nio.ByteBuffer;

public class CaptureView {
	
	public enum OutputFormat {
		NV12,
		NV21,
		i420,
		j420
	}
	
	private int _width = 0;
	private int _height = 0;
	private Bitmap _bitmap;
	private Canvas _canvas;
	private int _bitmapSize = 0;
	private int _yuvSize = 0;

	/**
	 * 
	 * @param view
	 * @param outFormat
	 * @return ByteBuffer (YUV in the requested output format)
	 */
	public ByteBuffer capture(View view, OutputFormat outFormat) {
		
		if(view == null) 
			throw new IllegalArgumentException("View must not be null");
		if(_bitmap == null || _canvas == null || _width != view.getWidth() || _height != view.getHeight()) {
			ensureInit(view);
		}

		// Drawing through _canvas writes the view's pixels into _bitmap; when the size was rounded
		// down, only the top-left region is kept.
		view.draw(_canvas);
		
		ByteBuffer bb = ByteBufferDepot.instance().getByteBuffer(_bitmapSize);
		ByteBuffer out = ByteBufferDepot.instance().getByteBuffer(_yuvSize);
		// Both pooled buffers are rewound so the pixel copy and the native conversion start at
		// position 0.
		bb.rewind();
		out.rewind();
		_bitmap.copyPixelsToBuffer(bb);
		
		int result = -1;
		
		switch(outFormat) {
		case i420: 
			result = NativeCodecs.instance().argb_to_i420_buffered(bb, out, _width, _height);
			break;
		case j420:
			result = NativeCodecs.instance().argb_to_j420_buffered(bb, out, _width, _height);
			break;
		case NV12:
			result = NativeCodecs.instance().argb_to_nv12_buffered(bb, out, _width, _height);
			break;
		case NV21:
			result = NativeCodecs.instance().argb_to_nv21_buffered(bb, out, _width, _height);
			break;
		}
		
		// Every converter reports success as 0; any other value, for any format, aborts the
		// capture.
		if (result != 0) {
			throw new IllegalStateException("argb_to_nv21_buffered() returned: " + result);
		}
		
		// Only the ARGB scratch buffer goes back to the depot; out is handed to the caller.
		ByteBufferDepot.instance().deposit(bb);

		return out;
	}

	private void ensureInit(View view) {
		_width = view.getWidth();  
		_height = view.getHeight();  
		// Each dimension is rounded down to a multiple of 16, e.g. 1080x1920 becomes 1072x1920.
		if(_width % 16 != 0 || _height % 16 != 0) {
			_width -= _width % 16;
			_height -= _height % 16;
			
		}

		_bitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);  
		_canvas =  new Canvas(_bitmap);
		_bitmapSize = _bitmap.getByteCount();
		// A 4:2:0 frame is a full Y plane plus two quarter-size chroma planes, so 1072x1920 needs
		// 1072*1920*3/2 = 3,087,360 bytes.
		_yuvSize = _bitmap.getWidth() * _bitmap.getHeight() * 3 / 2;
	}
	
	/**
	 * Valid only after the first capture, because _bitmap is created there.
	 */
	public int getWidth() {
		return _bitmap.getWidth();
	}
	
	public int getHeight() {
		return _bitmap.getHeight();
	}

}
