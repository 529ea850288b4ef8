package com.belmevia.sdk.pub.video;

import android.hardware.Camera;

/**
 * A face detector run on the camera's preview frames, for cameras without (or instead of) the
 * platform's face detection. T is the detector's result type.
 */
public abstract class SCFaceDetectionHandler<T> implements Camera.PreviewCallback {

	/**
	 * Detects faces in one preview frame; null when there are none.
	 */
	protected abstract T detectFaces(byte[] data, Camera camera);

	/**
	 * Receives the result of every frame, null included.
	 */
	protected abstract void onFaceDetection(T faces);

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		onFaceDetection(detectFaces(data, camera));
	}
}
