/*
 * Gives slot backgrounds a texture cached per resolution. createTexture looks the size up in a
 * TreeMap and loads from the resource only on a miss, then stores the new id. Instances built with
 * the same map share those ids.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import android.content.Context;

import com.belmevia.sdk.pub.common.SCResolution;

import java.util.TreeMap;

public class GlVideoSlotBackground extends GlTexturedRectangle{
	// ***************************************
	// Attributes
	// ***************************************

	private final TreeMap<SCResolution, Integer> _texturePool;
	
	public GlVideoSlotBackground(int res, TreeMap<SCResolution, Integer> textures) {
		super(res);
		this._texturePool = (textures == null) ? new TreeMap<SCResolution, Integer>() : textures; 
	}
	
	@Override
	protected int createTexture(Context context, int width, int height) {
		// The key is the sub-surface size that scale() passed down.
		final SCResolution res = new SCResolution(width, height); 
		Integer texture = this._texturePool.get(res);
		if(texture != null){
			return texture.intValue();
		}
		else{
			texture = super.createTexture(context, width, height);
			this._texturePool.put(res, texture);
		}
		return texture.intValue();
	}
}
