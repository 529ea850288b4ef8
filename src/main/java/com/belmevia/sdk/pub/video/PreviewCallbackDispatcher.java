package com.belmevia.sdk.pub.video;

import android.hardware.Camera;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The camera's one preview callback: hands every frame to the registered callbacks and, while
 * face detection is enabled, to the custom face detector.
 */
public class PreviewCallbackDispatcher implements Camera.PreviewCallback {
	private final Set<Camera.PreviewCallback> _callbacks = new LinkedHashSet<Camera.PreviewCallback>();
	private boolean _isFaceDetectionEnabled = false;
	private SCFaceDetectionHandler<?> _customFaceDetector;
	private boolean _forceCustomFaceDetector = false;

	public synchronized void add(Camera.PreviewCallback callback) {
		// The dispatcher itself is passed back in by GlobalCam on restarts; it is never its own
		// callback.
		if (callback != null && callback != this)
			_callbacks.add(callback);
	}

	public synchronized void addAll(Collection<Camera.PreviewCallback> callbacks) {
		if (callbacks != null) {
			for (Camera.PreviewCallback cur : callbacks) {
				add(cur);
			}
		}
	}

	public synchronized void remove(Camera.PreviewCallback callback) {
		_callbacks.remove(callback);
	}

	public synchronized void clear() {
		_callbacks.clear();
	}

	public synchronized int size() {
		return _callbacks.size();
	}

	public synchronized Set<Camera.PreviewCallback> getCallbacksCopy() {
		return new LinkedHashSet<Camera.PreviewCallback>(_callbacks);
	}

	public synchronized void enableFaceDetection(boolean enabled) {
		_isFaceDetectionEnabled = enabled;
	}

	public synchronized boolean isFaceDetectionEnabled() {
		return _isFaceDetectionEnabled;
	}

	/**
	 * The custom detector runs only when the camera has no face detection of its own, unless
	 * force is set.
	 */
	public synchronized void setCustomFaceDetector(SCFaceDetectionHandler<?> faceDetector, boolean force) {
		_customFaceDetector = faceDetector;
		_forceCustomFaceDetector = force;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		final Set<Camera.PreviewCallback> callbacks;
		final SCFaceDetectionHandler<?> faceDetector;
		final boolean force;
		synchronized (this) {
			callbacks = new LinkedHashSet<Camera.PreviewCallback>(_callbacks);
			faceDetector = _isFaceDetectionEnabled ? _customFaceDetector : null;
			force = _forceCustomFaceDetector;
		}

		for (Camera.PreviewCallback cur : callbacks) {
			try {
				cur.onPreviewFrame(data, camera);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (faceDetector != null) {
			try {
				if (force || camera == null || camera.getParameters().getMaxNumDetectedFaces() == 0) {
					faceDetector.onPreviewFrame(data, camera);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
