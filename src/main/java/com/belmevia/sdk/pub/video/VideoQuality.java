/*
 * Holds the current video encoding target (resolution index into a supported list, frame rate,
 * bitrate and maximum quantizer) and moves it in steps, telling registered observers which setting
 * changed. Each mutator takes an isNotify flag; when it is set, observers receive an Integer
 * holding one of the CHANGED_* flags. Resolution steps reset the bitrate to the new resolution's
 * default from BitrateExtra. Bitrate steps are bounded by that resolution's minimum and maximum
 * bitrate.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.BitrateExtra;
import com.belmevia.sdk.lib.util.extra.MathExtra;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;

import java.util.Arrays;
import java.util.Observable;

public class VideoQuality extends Observable {

	// Fields
	private int _minFrameRate = 5;
	private int _maxFramerate = 15;
	private int _curResolution = -1;
	private int _curFramerate = 0;
	private final float _curBitrateFactor;
	/**
	 * Multiplier applied by increaseBitrate; 1.3 turns 500000 into 650000 before the cap.
	 */
	private final float _increaseBitrateFactor = 1.3f;
	/**
	 * Divisor applied by decreaseBitrate; 1.2 turns 600000 into 500000 before the floor.
	 */
	private final float _decreaseBitrateFactor = 1.2f;
	private float _minBitrateFactor;
	private float _maxBitrateFactor;
	private final NativeRtpContext _rtpContext;
	private final SCResolutionList _resolutions;
	private int _curBitrate;
	/**
	 * Starts at 54; setMaxQuantizer caps later values at 63.
	 */
	private int _curMaxQuantizer = 54;
	/**
	 * The flags are distinct bits (1, 2, 4, 8), so an observer can test the Integer it receives
	 * with a bitwise and.
	 */
	public static final int CHANGED_FRAMERATE = 1;
	public static final int CHANGED_RESOLUTION = 2;
	public static final int CHANGED_BITRATE = 4;
	public static final int CHANGED_MAX_QUANTIZER = 8;
	private int _bitrateLevel = 0;
	private final boolean _isBitrateCustomValue = false;

	// Constructor
	public VideoQuality(NativeRtpContext rtpContext,
						SCResolutionList resolutions, int resolutionIdx, int minFrameRate,
						int maxFrameRate, int framerate, float minBitrateFactor,
						float maxBitrateFactor, float bitrateFactor) {
		// A null or empty list is rejected because every step looks up the current index in this
		// list.
		if(resolutions == null || resolutions.isEmpty())
			throw new IllegalArgumentException(
					"VideoQuality needs at least one supported resolution.");
		_rtpContext = rtpContext;
		_resolutions = resolutions;
		// The frame rate, bitrate factor and resolution index are each clamped into their given
		// ranges; a resolutionIdx of -1 becomes 0.
		_curFramerate = MathExtra.clamp(framerate, minFrameRate, maxFrameRate);
		_minFrameRate = minFrameRate;
		_maxFramerate = maxFrameRate;
		_curBitrateFactor = MathExtra.clamp(bitrateFactor, minBitrateFactor,
				maxBitrateFactor);
		_curResolution = MathExtra
				.clamp(resolutionIdx, 0, resolutions.size() - 1);
		Ln.d("fc_vstat", "VideoQuality.<init> - res: %d -> %s - %s",
				_curResolution, getResolution(_curResolution),
				Arrays.toString(resolutions.toArray()));
		// The starting bitrate is the default for the chosen resolution, not a value derived from
		// the bitrate factor.
		_curBitrate = BitrateExtra.getBitrate(resolutions.get(_curResolution));
	}

	public int getBitrate() {
		return _curBitrate;
	}

	/**
	 * Scales the bitrate by 1.3 with truncation and caps it at the resolution's maximum; it always
	 * returns true, even when the cap leaves the value unchanged.
	 */
	public boolean increaseBitrate(boolean isNotify) {
		SCResolution res = _resolutions.get(_curResolution);
		int bitrate = getBitrate();
		int max = BitrateExtra.getBitrate(res,
				BitrateExtra.MAX_BITRATE_FACTOR);
		int tmp = (int) (bitrate * _increaseBitrateFactor);
		Ln.d("fc_vstat", "--- --- --- increase bitrate: %d / %d / %d",
				bitrate, tmp, max);
		tmp = tmp > max ? max : tmp;
		_curBitrate = tmp;
		if (isNotify)
			notifyChanged(CHANGED_BITRATE);
		return true;
	}

	/**
	 * Divides the bitrate by 1.2 with truncation and raises it to the resolution's minimum if
	 * lower; it always returns true.
	 */
	public boolean decreaseBitrate(boolean isNotify) {
		SCResolution res = _resolutions.get(_curResolution);
		int bitrate = getBitrate();
		int min = BitrateExtra.getBitrate(res,
				BitrateExtra.MIN_BITRATE_FACTOR);
		int tmp = (int) (bitrate / _decreaseBitrateFactor);
		Ln.d("fc_vstat",
				"--- --- --- decrease bitrate: %d / %d / %d (real bitrate: %d)",
				bitrate, tmp, min, _rtpContext.getVideoEncoderBitrate());
		tmp = tmp < min ? min : tmp;
		_curBitrate = tmp;
		if (isNotify)
			notifyChanged(CHANGED_BITRATE);
		return true;

	}

	/**
	 * Restores the default bitrate for the current resolution and zeroes the bitrate level.
	 */
	public void resetBitrateLevel(boolean isNotify) {
		SCResolution res = _resolutions.get(_curResolution);
		int tmp = BitrateExtra.getBitrate(res);
		_curBitrate = tmp;
		_bitrateLevel = 0;
		if (isNotify)
			notifyChanged(CHANGED_BITRATE);
	}

	/**
	 * Returns true only when the index actually moved. It returns false at the last index, or when
	 * the next resolution has more pixels than 640x360, in which case the index stays put.
	 */
	public boolean increaseResolution(boolean isNotify) {
		boolean result = false;
		Ln.d("fc_vstat", "VideoQuality.increaseResolution()");
		if (_resolutions.isMaxResolutionIndex(_curResolution) == false) {
			int tmpRes = _resolutions.increaseResolutionIndex(_curResolution);
			Ln.d("fc_vstat",
					"VideoQuality.increaseResolution() - idx: %d -> %d",
					_curResolution, tmpRes);
			SCResolution res = _resolutions.get(tmpRes);
			// 230400 = 640 * 360
			if ((res.width * res.height) > 230400) {
				Ln.d("fc_vstat",
						"VideoQuality.increaseResolution() - max resolution reached: %s is to large",
						res);
			} else {
				_curResolution = tmpRes;
				// After the index moves, so the bitrate is the new resolution's default.
				resetBitrateLevel(false);
				if (isNotify)
					notifyChanged(CHANGED_RESOLUTION);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Steps down whenever the index is above 0, resetting the bitrate to the new resolution's
	 * default, and returns false at index 0.
	 */
	public boolean decreaseResolution(boolean isNotify) {
		boolean result = false;
		Ln.d("fc_vstat", "VideoQuality.decreaseResolution() - %s", this);
		if (_curResolution > 0) {
			int tmpRes = _resolutions.decreaseResolutionIndex(_curResolution);
			Ln.d("fc_vstat",
					"VideoQuality.decreaseResolution() - idx: %d -> %d",
					_curResolution, tmpRes);
			_curResolution = tmpRes;
			resetBitrateLevel(false);
			if (isNotify)
				notifyChanged(CHANGED_RESOLUTION);
			Ln.d("fc_vstat",
					"VideoQuality.decreaseResolution() - done. idx: %d",
					getResolution());
			result = true;
		}

		return result;
	}

	/**
	 * Raises the frame rate by 3, capped at the maximum; with maximum 15, a rate of 14 becomes 15.
	 */
	public boolean increaseFramerate(boolean isNotify) {
		boolean result = false;
		if (_curFramerate >= _maxFramerate) {
			// already at the maximum framerate
		} else {
			result = true;
			_curFramerate += 3;
			if (_curFramerate > _maxFramerate)
				_curFramerate = _maxFramerate;
			if (isNotify)
				notifyChanged(CHANGED_FRAMERATE);
		}
		return result;
	}

	/**
	 * Lowers the frame rate by 3, floored at the minimum; with minimum 5, a rate of 7 becomes 5.
	 */
	public boolean decreaseFramerate(boolean isNotify) {
		boolean result = false;
		if (_curFramerate <= _minFrameRate) {
			// already at the minimum framerate
		} else {
			result = true;
			_curFramerate -= 3;
			if (_curFramerate < _minFrameRate)
				_curFramerate = _minFrameRate;
			if (isNotify)
				notifyChanged(CHANGED_FRAMERATE);

		}
		return result;
	}

	/**
	 * Only the upper bound is applied here, and observers are notified only when the requested
	 * value differs from the current one.
	 */
	public boolean setFramerate(int framerate, boolean isNotify) {
		if (_curFramerate != framerate) {

			_curFramerate = framerate;
			if (_curFramerate > _maxFramerate)
				_curFramerate = _maxFramerate;
			if (isNotify)
				notifyChanged(CHANGED_FRAMERATE);
		}
		return true;
	}

	public int getFramerate() {
		return _curFramerate;
	}

	public int getMaxFramerate() {
		return _maxFramerate;
	}

	public int getMinFramerate() {
		return _minFrameRate;
	}

	public SCResolutionList getResolutions() {
		return _resolutions;
	}

	public int getResolution() {
		return _curResolution;
	}

	public void setTargetBitrate(int bitrate, boolean isNotify) {
		_curBitrate = bitrate;
		if (isNotify)
			notifyChanged(CHANGED_BITRATE);
	}

	/**
	 * Caps the index at the last entry; unlike the step methods, this leaves the bitrate as it
	 * was.
	 */
	public void setResolution(int resIdx, boolean isNotify) {
		_curResolution = Math.min(_resolutions.size() - 1, resIdx);
		if (isNotify)
			notifyChanged(CHANGED_RESOLUTION);
	}

	public void setMaxQuantizer(int maxq, boolean isNotify) {
		_curMaxQuantizer = Math.min(63, maxq);
		if (isNotify)
			notifyChanged(CHANGED_MAX_QUANTIZER);
	}

	public int getMaxQuantizer() {
		return _curMaxQuantizer;
	}

	private void notifyChanged(int flag) {
		if (flag != 0) {
			setChanged();
			notifyObservers(Integer.valueOf(flag));
		}
	}

	/**
	 * Returns null for an index past the end of the list instead of throwing.
	 */
	public SCResolution getResolution(int resolution) {
		return resolution > (_resolutions.size() - 1) ? null : _resolutions
				.get(resolution);
	}

}
