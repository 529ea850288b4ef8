/*
 * Keeps a list of video slots, each bound to one stream by its ssrc, and routes incoming frames to
 * them, growing and shrinking the list in steps taken from the SDK group layout factory. setFrame
 * finds or allocates a slot through getSlot, which grows capacity through increaseCapacityIfNeeded
 * once every slot is used; removeInactiveSlots frees stale slots and then shrinks through
 * decreaseCapacityIfNeeded. layoutSlots and requestSlotRegionsUpdate read the slots to assign
 * vertex data and to report screen rectangles. A slot counts as used when its entry is non-null
 * and its getData() is non-null. All slots built here share one background cache and receive the
 * current background program.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import android.content.Context;
import android.graphics.Rect;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.GroupCallStreamInfo;
import com.belmevia.sdk.lib.views.videocall.gl.program.GlSimpleProgram;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCVideoCallRegion;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.video.FrameData;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.SCVideoCallLayoutFactory;
import com.belmevia.sdk.pub.video.ScaleMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VideoSlotManager {

	/**
	 * Shared by every VideoSlotData created in resize and set, so all slots use one cache keyed by
	 * resolution.
	 */
	private TreeMap<SCResolution, Integer> _backgroundCache;
	/**
	 * Entries may be null; null entries and entries without data both count as free slots.
	 */
	private List<VideoSlotData> 		   _slots;
	private boolean 					   _isLandscape;
	private GlSimpleProgram                _backgroundProgram;

	// Time in ms after which an auto-releasable slot without new frames is considered inactive.
	private static final long			   __assumeInactiveTime = 20000;


	/**
	 * THread safe List
	 * 
	 * @param size
	 */
	public VideoSlotManager(int size, boolean isLandscape) {
		super();
		_backgroundCache = new TreeMap<SCResolution, Integer>();
		// Must be set before reinitializeSlots, because resize hands this program to each slot it
		// creates.
		_backgroundProgram = null;
		_slots = null;
		_isLandscape = isLandscape;
		reinitializeSlots(size);
	}
	
	/**
	 * Only affects later layout lookups; it does not re-layout the existing slots.
	 */
	public void setLandscape(boolean value) {
		_isLandscape = value;
	}
	
	

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		Ln.d("fc_video", "- - - - VideoSlotManager.finalzie()");
	}

	private synchronized void reinitializeSlots(int size) {
		// A new list object is made rather than clearing the old one, so a list obtained earlier
		// from getSlots keeps the previous slots.
		this._slots = new ArrayList<VideoSlotData>();
		this._slots = Collections.synchronizedList(_slots);
		resize(size);
	}

	/**
	 * Grows the internal buffer to the given size if it is currently smaller.
	 * 
	 * @param size
	 */
	public synchronized boolean resize(int size) {
		// Never shrinks: with 2 slots, resize(4) appends two slots built with only the shared
		// cache and returns true, while resize(1) changes nothing and returns false.
		boolean result = false;
		if(size > _slots.size()) {
			int toAdd = size - _slots.size();
			for(int i = 0; i < toAdd; ++i) {
				VideoSlotData curData = new VideoSlotData(_backgroundCache);
				curData.getBackground().setProgram(_backgroundProgram);
				Ln.d("fc_video", "--- resize - Program: %s", _backgroundProgram);
				_slots.add(curData);
			}
			result = true;
		}

		return result;
	}

	public synchronized void setBackgroundProgram(GlSimpleProgram program) {
		// Stored first so slots added later by resize or set also get this program, then pushed to
		// every existing non-null slot.
		this._backgroundProgram = program;
		for(VideoSlotData data : _slots) {
			if(data != null) {
				data.getBackground().setProgram(program);
			}
		}
	}

	/**
	 * Creates new slot data for the given ssrc, sets it at given index and returns it.
	 * 
	 * @param index
	 * @param ssrc
	 * @param canvasFactory
	 * @param allowAutoRelease
	 * @return
	 */
	public synchronized VideoSlotData set(int index, long ssrc, IGLVideoCanvasFactory canvasFactory, boolean allowAutoRelease) {

		// A null factory leaves the slot without a canvas. The index must already exist, since
		// List.set throws otherwise, and any slot at that index is replaced.
		GlVideoCanvas videoCanvas = (canvasFactory != null) ? canvasFactory.createGLVideoCanvas() : null;
		VideoSlotData result = new VideoSlotData(ssrc, videoCanvas, allowAutoRelease, _backgroundCache);
		result.getBackground().setProgram(_backgroundProgram);
		_slots.set(index, result);
		return result;
	}


	/**
	 * Return slot with given index. 
	 * 
	 * @param index
	 * @return
	 */
	public synchronized VideoSlotData get(int index) {
		// May return null for a slot emptied by remove or clear.
		return _slots.get(index);
	}


	/**
	 * Returns the slot index for given ssrc or creates a new slot if creation allowed and free
	 * capacity is avaialble.
	 * @param ssrc
	 * @param addIfNeeded
	 * @return
	 */
	public synchronized int getSlot(long ssrc, boolean addIfNeeded, IGLVideoCanvasFactory canvasFactory, boolean allowAutoRelease) {
		// Returns the existing index when the ssrc is found; otherwise returns -1 unless
		// addIfNeeded is true. For example, with 4 of 4 slots used, a new ssrc first triggers a
		// resize to the layout size for 5 streams, and the first free index, 4, is then taken.
		int result = indexOf(ssrc);

		//already registered?
		if(addIfNeeded && result < 0) {
			increaseCapacityIfNeeded();
			int freeSlotIndex = getFreeSlotIndex();
			if(freeSlotIndex >= 0) {
				//slot available
				set(freeSlotIndex, ssrc, canvasFactory, allowAutoRelease);
				result = freeSlotIndex;
			}
			else {
				//all slots used
				result = -1;
			}				
		}	

		return result;
	}

	/**
	 * Increase capactity to the next sdk layout size if all slots are used.
	 * 
	 * @return
	 */
	private synchronized boolean increaseCapacityIfNeeded() {
		int curUsed = getUsedSlotCount();
		boolean result = false;
		// Grows only when every slot is used. The target is the layout size for one more stream:
		// if that layout had 6 entries, capacity would go from 4 to 6.
		if(curUsed == _slots.size()) {
			ArrayList<float[]> slotLayout = C2CallSdk.videoCallLayoutFactory().getLayoutForGroup(curUsed + 1, _isLandscape);
			result = resize(slotLayout.size());
		}

		return result;

	}

	/**
	 * Adjust maximum number of slots to conform the given sdk layout intervals. If the layout fitting the current used slots
	 * is smaller than the current capacity, the slots are reinitialized with that layout size.
	 * @return
	 */
	private synchronized boolean decreaseCapacityIfNeeded() {
		boolean result = false;;
		int curUsed = getUsedSlotCount();
		// Rebuilding through reinitializeSlots replaces every slot, used ones included, with new
		// empty slots. The result is true whenever any slot is unused, even if capacity stays the
		// same.
		if(curUsed < _slots.size()) {
			ArrayList<float[]> slotLayout = C2CallSdk.videoCallLayoutFactory().getLayoutForGroup(curUsed, _isLandscape);
			if(slotLayout.size() < _slots.size()) {
				reinitializeSlots(slotLayout.size());
			}
			result = true;
		}
		
		return result;
	}

	public synchronized List<VideoSlotData> getSlots() {
		// Returns the live synchronized list, not a copy, and decreaseCapacityIfNeeded may later
		// replace it.
		return _slots;
	}

	public synchronized int getFreeSlotIndex() {
		// Returns the lowest free index, or -1 when all slots are used.
		for(int i = 0; i < _slots.size(); ++i) {
			VideoSlotData cur = _slots.get(i);
			if(cur == null || cur.getData() == null) {
				return i;
			}
		}

		return -1;
	}

	public synchronized boolean remove(long ssrc) {
		boolean result = false;
		int idx = indexOf(ssrc);
		if(idx < 0) {
			return false;
		}
		else {
			// The entry is nulled rather than removed, so other slots keep their indices and
			// capacity is unchanged. Only the first slot matching the ssrc is cleared.
			_slots.set(idx, null);
			result = true;
		}

		return result;
	}

	public synchronized VideoSlotData setFrame(FrameData frame, boolean addIfNeeded, IGLVideoCanvasFactory canvasFactory, boolean allowAutoRelease) {
		VideoSlotData 	 result = null;  

		// A null frame, or a frame whose ssrc gets no slot, yields null; otherwise the frame is
		// stored in the slot found for frame.ssrc.
		if(frame != null) {
			int slotIdx = getSlot(frame.ssrc, addIfNeeded, canvasFactory, allowAutoRelease);
			if(slotIdx >= 0) {
				result = this._slots.get(slotIdx);
				this._slots.get(slotIdx).getData().setFrame(frame);
			}
		}

		return result;
	}


	public synchronized void clear() {
		// Capacity is kept; each entry simply becomes free.
		for(int i = 0; i < _slots.size(); ++i) {
			_slots.set(i, null);
		}
	}

	public synchronized void clearFrames(boolean releaseFrames) {
		// Only the frame is cleared; each slot keeps its ssrc and place.
		for(VideoSlotData cur : _slots) {
			if(cur != null && cur.getData() != null) {
				cur.getData().setFrame(null);
			}		
		}		
	}

	/**
	 * Returns how much slots can be added until capacity is reached. 
	 * 
	 * @return
	 */
	public synchronized int available() {
		// For example, 6 slots with 4 used gives 2.
		return (_slots.size() - getUsedSlotCount());
	}


	public int size() {
		return _slots.size();
	}

	/**
	 * Returns number of used slots.
	 * 
	 * @return
	 */
	public synchronized int getUsedSlotCount() {
		int result = 0;
		for(VideoSlotData cur : _slots) {
			if(cur != null && cur.getData() != null)
				++result;
		}
		
		return result;
	}


	public synchronized void setScaleMethod(ScaleMethod method) {
		// Applies only to slots used now; slots filled later do not get this method.
		for(VideoSlotData slot : _slots) {
			if(slot != null && slot.getData() != null)
				slot.getData().getCanvas().setScaleMethod(method);
		}
	}




	/**
	 * Scans from index 0, so this returns the used slot with the lowest index, or null.
	 */
	public synchronized VideoSlotData getFirstUsedSlot() {
		VideoSlotData result = null;
		for(VideoSlotData cur : _slots) {
			if(cur != null && cur.getData() != null) {
				result = cur;
				break;
			}
		}

		return result;
	}
	
	

	public synchronized void removeInactiveSlots(IVideoSlave call) {
		// A null call does nothing, and a call without stream infos only triggers a capacity
		// shrink.
		if(call == null)
			return;
		
		Map<Long, GroupCallStreamInfo> streamInfos = call.getGroupCallInfos();
		if(streamInfos == null) {
			decreaseCapacityIfNeeded();
			return;
		}
		
		for(int i = 0; i < this._slots.size(); ++i) {
			VideoSlotData cur = _slots.get(i);
			if(cur != null) { 
				// A slot whose ssrc is Long.MIN_VALUE is given the call's own ssrc and is not
				// checked for release in this pass.
				if(cur.getData() != null && cur.getData().getSsrc().longValue() == Long.MIN_VALUE) {
					cur.getData().setSsrc(call.getOwnSscr());
				}
				else if(cur.allowAutoRelease()) {
					// An auto-releasable slot is freed if its ssrc is missing from the stream map
					// or it was last active over 20000 ms ago; for example, a slot idle for 25000
					// ms is freed even while its stream is still listed.
					boolean timeOut = System.currentTimeMillis() - cur.getData().getLastActiveTime() > __assumeInactiveTime;
					long ssrc = cur.getData().getSsrc();
					if(!streamInfos.containsKey(ssrc) || timeOut) {
						_slots.get(i).free();
					}	
				}
			}
		}

		decreaseCapacityIfNeeded();
	}

	public synchronized void removeInactiveSlots_old() {

		for(int i = 0; i < this._slots.size(); ++i) {
			VideoSlotData cur = _slots.get(i);
			// Unlike removeInactiveSlots, this checks only idle time and ignores the call's stream
			// list.
			if(cur != null && cur.allowAutoRelease() && (System.currentTimeMillis() - cur.getData().getLastActiveTime()) > __assumeInactiveTime) {
				_slots.get(i).free();
			}
		}

		decreaseCapacityIfNeeded();
	}

	private int indexOf(long ssrc) {
		// Linear scan that returns the first match or -1. It is called only from synchronized
		// methods.
		int idx = -1;
		for(int i = 0; i < _slots.size(); ++i) {
			VideoSlotData cur = _slots.get(i);
			if(cur != null && cur.getData()!= null && ssrc == cur.getData().getSsrc()) {
				idx = i;
				break;
			}	
		}

		return idx;
	}

	public void layoutSlots(Context context, int sufraceWidth, int surfaceHeight, boolean isGroupCall) {
		// For a call that is not a group call, only the first used slot gets full-screen vertices;
		// other slots are left as they are.
		if(!isGroupCall) {
			VideoSlotData fullScreenSlot = getFirstUsedSlot();
			if(fullScreenSlot != null && fullScreenSlot.getData() != null) {
				fullScreenSlot.getData().getCanvas().setVerticesData(SCVideoCallLayoutFactory.FULL_SCREEN);
			}
		}
		else {
			// The layout is fetched for the full capacity, not the used count, and entry i goes to
			// slot i, so empty non-null slots also receive a region.
			ArrayList<float[]> slotLayout = C2CallSdk.videoCallLayoutFactory().getLayoutForGroup(this.size(), _isLandscape);
			for(int i = 0; i < _slots.size(); ++i) {
				VideoSlotData cur = get(i);
				if(cur != null) {
					float data[] = slotLayout.get(i);
					if(data == null) {
						Ln.e("fc_video", "* * * Error: No matching Slot layout found!");
					}
					else {
						cur.setVerticesData(context, sufraceWidth, surfaceHeight, data);
					}
				}
			}
		}

	}



	


	public ArrayList<SCVideoCallRegion> requestSlotRegionsUpdate(IVideoSlave slave, int surfaceWidth, int surfaceHeight) {
		ArrayList<SCVideoCallRegion> result = null;
		// Returns null, without notifying the master, when the slave or its master is missing or
		// the call has no stream infos.
		if(slave == null || slave.getVideoMaster() == null) {
			Ln.e("fc_video", "* * * Error: requestSlotRegionsUpdate() - slave is null: %s");
			return result;
		}
		result = new ArrayList<SCVideoCallRegion>(this._slots.size());
		
		Map<Long, GroupCallStreamInfo> callInfos = slave.getGroupCallInfos();
		if(callInfos == null) {
			return null;
		}


		// Adds a region for each used slot that has a canvas and whose ssrc has stream info,
		// pairing the canvas rectangle in surface pixels with that info.
		for(VideoSlotData cur : _slots) {
			if(cur == null || cur.getData() == null || cur.getData().getCanvas() == null)
				continue;
			else {
				GroupCallStreamInfo info = callInfos.get(cur.getData().getSsrc());
				if(info != null) { 
					SCVideoCallRegion slotRegion = new SCVideoCallRegion();
					Rect rect = cur.getData().getCanvas().getRect(surfaceWidth, surfaceHeight);				
					slotRegion.rect = rect;
					slotRegion.info = info;				
					result.add(slotRegion);
				}
			}
		}

		// The master is notified with the same list that is returned.
		slave.getVideoMaster().onUpdateVideoSlots(result);
		return result;
	}





	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The counter advances for every slot, skipped ones included, so each printed index
		// matches the slot's position in the list.
		int slotIdx = 0;
		for(VideoSlotData cur : _slots) {
			if(cur == null || cur.getData() == null || cur.getData().getCanvas() == null || cur.getData().getFrame() == null) {
				// slots without a frame are skipped
			}
			else {
				FrameData frame = cur.getData().getFrame();

				sb.append("[").append(slotIdx).append("]");
				sb.append(cur.getData().toString()).append("(").append((frame == null ? "null" : frame.hashCode())).append(")").append("/");
				if(cur.getData().getFrame().info != null)
					sb.append(cur.getData().getFrame().info.getWidth()).append("x").append(cur.getData().getFrame().info.getHeight());
				sb.append(", ");
			}
			++slotIdx;
		}
		return sb.toString();
	}





	
}
