/*
 * Maps integer keys to a pair of a root view id and a target view id, kept in a TreeMap in
 * ascending key order. getView resolves a key against a given view by first finding the root and
 * then the target inside it. Custom writeObject and readObject serialize the entries as plain
 * integer triples: key, root id, view id.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.util.Pair;
import android.view.View;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class SCViewDescription implements Serializable {

    private static final long serialVersionUID = 3361976400850566519L;
	// android.util.Pair is not Serializable, so writeObject and readObject carry the entries.
	private transient Map<Integer, Pair<Integer, Integer>> _data = new TreeMap<Integer, Pair<Integer, Integer>>();
	
	public SCViewDescription(int[]... data){
		add(data);
	}
	
	public void add(SCViewDescription src){
		for(Map.Entry<Integer, Pair<Integer, Integer>> curEntry : src._data.entrySet()){
			add(curEntry.getKey(), curEntry.getValue());
		}
	}
	
	public void add(int[]... data){
		for(int[] cur: data){
			// Elements before a short one have already been added when the exception is thrown.
			// Integers past the third are ignored, and a repeated key replaces the earlier entry.
			if(cur.length < 3)
				throw new IllegalArgumentException("Each description element must consist of 3 integers");
			
			add(cur[0], cur[1], cur[2]);			
		}
	}
	
	public void add(int key, Pair<Integer, Integer> rootAndViewId){
		_data.put(key, rootAndViewId);
	}
	
	public int getResource(int key){
		Pair<Integer, Integer> rootAndViewId = _data.get(key);
		// Returns only the view id, or 0 when the key is absent.
		return rootAndViewId != null ? rootAndViewId.second : 0;
	}
	
	public void add(int key, int rootid, int viewid){
		add(key, new Pair<Integer, Integer>(rootid, viewid));
	}
	
	public Pair<Integer, Integer> remove(int key){
		return _data.remove(key);
	}
	
	public boolean contains(int key){
		return _data.containsKey(key);
	}
	
	public void clear(){
		_data.clear();
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(View view, int key){
		View result = null;
		if(view != null){
			Pair<Integer, Integer> rootAndViewId = _data.get(key);
			if(rootAndViewId != null){
				int rootid = rootAndViewId.first;
				int viewid = rootAndViewId.second;
				
				View root;
				// A root id of 0 searches from the given view itself; for example, an entry (0,
				// 42) under key 5 resolves to view.findViewById(42). A view id of 0, a missing
				// key, a null view or a missing root all yield null.
				if(rootid == 0)
					root = view;
				else
					root = view.findViewById(rootid);
				
				if(root != null)
					result = viewid == 0 ? null : root.findViewById(viewid);
			}
		}
		// The cast is unchecked, so a wrong view type surfaces as ClassCastException where the
		// caller assigns the result.
		return (T) result;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Each entry is written as key, root id and view id.
		out.writeInt(_data.size());
		for(Map.Entry<Integer, Pair<Integer, Integer>> curEntry : _data.entrySet()){
			out.writeInt(curEntry.getKey());
			out.writeInt(curEntry.getValue().first);
			out.writeInt(curEntry.getValue().second);
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException {
		// Serialization runs no field initializers for this class, so the transient map is null
		// here and must be created before entries are added.
		_data = new TreeMap<Integer, Pair<Integer, Integer>>();
		for(int i = in.readInt(); i > 0; i--){
			add(in.readInt(), in.readInt(), in.readInt());
		}
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ViewDescription [_data=");
		for(Map.Entry<Integer, Pair<Integer, Integer>> curEntry : _data.entrySet()){
			// Only the view id is printed, in hex: key 3 with view id 255 appends "3->(ff); ", and
			// the root id is left out.
			String hexid = Integer.toHexString(curEntry.getValue().second);
			builder.append(curEntry.getKey()).append("->(").append(hexid).append("); ");
		}
		builder.append("]");
		return builder.toString();
	}
	
}
