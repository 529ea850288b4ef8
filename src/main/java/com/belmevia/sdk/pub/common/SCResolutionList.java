/*
 * A list of resolutions that records whether it runs ascending or descending, so that the index
 * helpers can step toward larger or smaller resolutions either way. The order defaults to
 * Ascending and changes only when updateSortOder is called, so call it after filling or sorting
 * the list.
 */
package com.belmevia.sdk.pub.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class SCResolutionList extends ArrayList<SCResolution>{

	public static enum SortOrder{None, Ascending, Descending};

	private static final long serialVersionUID = -1995146675815781473L;

	private SortOrder _sortOrder = SortOrder.Ascending;
	
	public SCResolutionList() {
		super();
	}

	public SCResolutionList(int capacity) {
		super(capacity);
	}

	public SCResolutionList( Collection<? extends SCResolution> collection)
	{
		super(collection);
	}

	/**
	 * Maps an index to its position in ascending order. With size 5 and a descending list, index 0
	 * becomes 4.
	 */
	public int getAscendingIdx(int idx)
	{
		if(isAscending()){
			return idx;
		}
		else{
			return size() - idx - 1;
		}
	}

	public int getLowIdx()
	{
		return size() == 0 ? 0 : isAscending() ? 0 : (size()-1);
	}

	public int getHighIdx()
	{	
		return size() == 0 ? 0 : isAscending() ? (size()-1) : 0 ;
	}

	public SortOrder updateSortOder()
	{
		// Resets to Ascending on each call and looks only at the first two elements. Lists with
		// fewer than two elements count as Ascending.
		_sortOrder = SortOrder.Ascending;
		if(size() < 2)
			return _sortOrder;

		SCResolution first = get(0);
		SCResolution second = get(1);
		if(first.compareTo(second) > 0){
			_sortOrder = SortOrder.Descending;
		}

		return _sortOrder;
	}

	public boolean isAscending()
	{
		return _sortOrder == SortOrder.Ascending;
	}

	/**
	 * In ascending order, any index at or beyond size-1 counts as the maximum.
	 */
	public boolean isMaxResolutionIndex(int idx)
	{
		if(isAscending()){
			if(idx < size() - 1 )
				return false;
		}
		else{
			if(idx != 0)
				return false;
		}
		return true;
	}

	/**
	 * Stays put at the maximum and otherwise moves one step toward larger resolutions.
	 */
	public int increaseResolutionIndex(int idx){
		if(isMaxResolutionIndex(idx)){
			return idx;
		}

		if(isAscending()){
			return idx + 1;
		}
		else{
			return idx - 1;
		}
	}

	/**
	 * Stays put at the minimum and otherwise moves one step toward smaller resolutions.
	 */
	public int decreaseResolutionIndex(int idx){
		if(isMinResolutionIndex(idx)){
			return idx;
		}

		if(isAscending()){
			return idx - 1;
		}
		else{
			return idx + 1;
		}

	}

	public boolean isMinResolutionIndex(int idx)
	{
		if(isAscending()){
			if(idx != 0 )
				return false;
		}
		else{
			if(idx < size() - 1)
				return false;
		}

		return true;	
	}

	/**
	 * 
	 * @param upperPixelBound represents the maximum resolution to be selected 
	 * @return Idx of the maximum Resolution.
	 */
	public int getMaxResolutionIdx(long upperPixelBound){
		// An empty list returns 0, which is not a valid index.
		if(size() < 1){
			return 0;
		}

		if(this.isAscending()){
			return getMaxResolutionIdxAsc(upperPixelBound);
		}
		else{
			return getMaxResolutionIdxDesc(upperPixelBound);
		}
	}

	/**
	 * Returns the index whose area equals the bound, or else the index just before the first
	 * larger area. For [320x240=76800, 640x480=307200, 1280x720=921600] with bound 500000 it
	 * returns 1. If the first element already exceeds the bound it returns 0, and if none exceeds
	 * it returns the last index.
	 */
	private int getMaxResolutionIdxAsc(long upperPixelBound)
	{
		for(int i = 0; i < this.size(); ++i){
			SCResolution curSize = get(i);
			long curPixels = curSize.width * curSize.height;
			if(curPixels == upperPixelBound){
				//Exact resolution equal to upperPixelBound found
				return i;
			}
			else if(curPixels > upperPixelBound){
				return Math.max(0, i-1);
			}
		}
		return size() - 1;
	}

	/**
	 * Returns the first, and therefore largest, element not above the bound. If every element
	 * exceeds the bound it returns the last index, which is the smallest.
	 */
	private int getMaxResolutionIdxDesc(long upperPixelBound)
	{
		for(int i = 0; i < this.size(); ++i){
			SCResolution curSize = get(i);
			long curPixels = curSize.width * curSize.height;
			if(curPixels <= upperPixelBound){
				return i;
			}
		}

		return size() - 1;
	}

	@Override
	public String toString() {
		return "SCResolutionList [sortOrder=" + _sortOrder + ", " + Arrays.toString(this.toArray()) + "]";
	}	
}
