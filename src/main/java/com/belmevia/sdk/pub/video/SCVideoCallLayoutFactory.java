package com.belmevia.sdk.pub.video;

import java.util.ArrayList;

/**
 * Default group call layout: an even grid of 1, 2, 4, 6, 9 or 12 slots, wider than high in
 * landscape.
 */
public class SCVideoCallLayoutFactory implements IVideoCallLayoutFactory {
	/**
	 * A slot is a rectangle in normalized device coordinates, three floats (x, y, z) per vertex in
	 * the order top left, bottom left, bottom right, top right.
	 */
	public static final float[] FULL_SCREEN = rect(-1f, 1f, 1f, -1f);
	public static final float[] INVISIBLE = new float[12];

	private static final int[] CAPACITIES = { 1, 2, 4, 6, 9, 12 };

	@Override
	public ArrayList<float[]> getLayoutForGroup(int count, boolean isLandscape) {
		int capacity = CAPACITIES[CAPACITIES.length - 1];
		for (int c : CAPACITIES) {
			if (count <= c) {
				capacity = c;
				break;
			}
		}

		int cols, rows;
		switch (capacity) {
		case 1: cols = 1; rows = 1; break;
		case 2: cols = 2; rows = 1; break;
		case 4: cols = 2; rows = 2; break;
		case 6: cols = 3; rows = 2; break;
		case 9: cols = 3; rows = 3; break;
		default: cols = 4; rows = 3; break;
		}
		if (!isLandscape) {
			int tmp = cols;
			cols = rows;
			rows = tmp;
		}

		ArrayList<float[]> result = new ArrayList<float[]>(capacity);
		final float w = 2f / cols;
		final float h = 2f / rows;
		for (int i = 0; i < capacity; ++i) {
			int col = i % cols;
			int row = i / cols;
			float left = -1f + col * w;
			float top = 1f - row * h;
			result.add(rect(left, top, left + w, top - h));
		}
		return result;
	}

	private static float[] rect(float left, float top, float right, float bottom) {
		return new float[] {
				left, top, 0f,
				left, bottom, 0f,
				right, bottom, 0f,
				right, top, 0f };
	}
}
