/*
 * Holds what one video slot shows: a Data record that ties a stream's ssrc to its GlVideoCanvas,
 * latest frame and last activity time, plus a GlVideoSlotBackground built from a shared resolution
 * cache. setVerticesData gives the canvas and the background the same quad geometry so that they
 * cover the same area. free drops the Data but keeps the background.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import android.content.Context;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.video.FrameData;

import java.util.TreeMap;

public class VideoSlotData{
	
	
	
	// ======================================================================
	// Static-Data
	// ======================================================================
	
	public static class Data{

		
		// ======================================================================
		// Fields
		// ======================================================================
		
		private GlVideoCanvas _canvas;
		private FrameData _frame;
		private Long _ssrc;
		/**
		 * Set when the record is built and again on each non-null frame, so it tracks the last
		 * time video arrived for this ssrc.
		 */
		private long _lastActivityTime = 0;
		private final boolean _allowAutoRelease;

		// ======================================================================
		// Implementation
		// ======================================================================

		
		public Data(final long ssrc, final GlVideoCanvas c, final boolean allowAutoRelease){
			setSsrc(ssrc);
			setCanvas(c);
			_allowAutoRelease = allowAutoRelease;
			_lastActivityTime = System.currentTimeMillis();
		}
		
		public GlVideoCanvas getCanvas() {
			return _canvas;
		}
		
		public void setCanvas(GlVideoCanvas _canvas) {
			this._canvas = _canvas;
		}
		
		public Long getSsrc() {
			return _ssrc;
		}
		
		public void setSsrc(Long _ssrc) {
			this._ssrc = _ssrc;
		}
		
		public FrameData getFrame() {
			return _frame;
		}
		
		public void setFrame(FrameData _frame) {
			this._frame = _frame;
			if(_frame != null){
				_lastActivityTime = System.currentTimeMillis();
			}
		}
		
		public long getLastActiveTime(){
			return _lastActivityTime;
		}
		
		public boolean allowAutoRelease(){
			return _allowAutoRelease;
		}
		
		@Override
		public String toString() {
			// The constructor boxes a primitive long, so the ssrc is non-null unless setSsrc later
			// stores null.
			return getSsrc().toString();
		}
		

	}

	
	// ======================================================================
	// Fields
	// ======================================================================

	private Data _data = null;
	private final GlVideoSlotBackground _background;

	// ======================================================================
	// Implementation
	// ======================================================================
	
	public VideoSlotData(	final long ssrc, 
							final GlVideoCanvas canvas,
							final boolean allowAutoRelease, 
							final TreeMap<SCResolution, Integer> backgroundCache){
		_data = new Data(ssrc, canvas, allowAutoRelease);
		_background = new GlVideoSlotBackground(R.drawable.sc_videocall_slot_background, backgroundCache);

	}

	/**
	 * This constructor leaves _data null until setData is called, and the null checks below cover
	 * that case.
	 */
	public VideoSlotData(TreeMap<SCResolution, Integer> backgroundCache) {
		_background = new GlVideoSlotBackground(R.drawable.sc_videocall_slot_background, backgroundCache);
	}

	public void setData(final Data data){
		_data = data;
	}

	public void setData(final long ssrc, final GlVideoCanvas c, final boolean allowAutoRelease){
		_data = new Data(ssrc, c, allowAutoRelease);
	}

	public void setVerticesData(final Context ctx, final int surfaceWidth, final int surfaceHeight, final float[] data){
		// A slot without data or a canvas still updates its background.
		if(_data != null && _data.getCanvas() != null){
			_data.getCanvas().setVerticesData(data);
		}
		if(_background != null){
			_background.setVerticesData(data, surfaceWidth, surfaceHeight);
			// Scaling runs after the new vertices are set, since it works with the geometry just
			// given.
			_background.scale(ctx, surfaceWidth, surfaceHeight);
		}
	}

	public GlVideoSlotBackground getBackground(){
		return _background;
	}
	
	public Data getData(){
		return _data;
	}

	public boolean allowAutoRelease(){
		// A slot with no data never allows auto-release.
		return _data == null ? false : _data.allowAutoRelease();
	}
	
	public void free(){
		_data = null;
	}
}
