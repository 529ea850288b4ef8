package com.belmevia.sdk.lib.util.video;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.video.PreviewCallbackDispatcher;

import java.util.List;

/**
 * An opened camera delivering YV12 preview frames into callback buffers. Consumers hand each
 * buffer back with addCallbackBuffer.
 */
public class VideoCaptureAndroid {
	private static final String TAG = "fc_globalcam";
	private static final int NUMBER_OF_BUFFERS = 3;

	private final int _id;
	private final long _context;
	private Camera _camera;
	private final VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice _currentDevice;
	private CaptureCapabilityAndroid _currentCapability;
	private SurfaceTexture _dummyTexture;
	private boolean _isCaptureActive = false;

	public VideoCaptureAndroid(int id, long context, Camera camera, VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice device) {
		_id = id;
		_context = context;
		_camera = camera;
		_currentDevice = device;
	}

	public static void DeleteVideoCaptureAndroid(VideoCaptureAndroid captureAndroid) {
		if (captureAndroid == null)
			return;
		captureAndroid.stopCapture();
		synchronized (captureAndroid) {
			if (captureAndroid._camera != null) {
				captureAndroid._camera.release();
				captureAndroid._camera = null;
			}
		}
		if (captureAndroid._dummyTexture != null) {
			captureAndroid._dummyTexture.release();
			captureAndroid._dummyTexture = null;
		}
	}

	public Camera getCamera() {
		return _camera;
	}

	public VideoCaptureDeviceInfoAndroid.AndroidVideoCaptureDevice getCurrentDevice() {
		return _currentDevice;
	}

	public CaptureCapabilityAndroid getCurrentCapability() {
		return _currentCapability;
	}

	public boolean isCaptureActive() {
		return _isCaptureActive;
	}

	public synchronized void addCallbackBuffer(byte[] data) {
		if (_camera != null && _isCaptureActive) {
			_camera.addCallbackBuffer(data);
		}
	}

	public synchronized int startCapture(PreviewCallbackDispatcher dispatcher, int width, int height, int fps) {
		Ln.d(TAG, "VideoCaptureAndroid.startCapture() - id: %d, %dx%d@%d", _id, width, height, fps);
		if (_camera == null)
			return -1;
		try {
			Camera.Parameters parameters = _camera.getParameters();
			parameters.setPreviewSize(width, height);
			parameters.setPreviewFormat(ImageFormat.YV12);
			int[] range = chooseFpsRange(parameters.getSupportedPreviewFpsRange(), fps * 1000);
			if (range != null) {
				parameters.setPreviewFpsRange(range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
			}
			_camera.setParameters(parameters);

			// A preview needs a target; frames are only read through the callback.
			if (_dummyTexture == null) {
				_dummyTexture = new SurfaceTexture(42);
			}
			_camera.setPreviewTexture(_dummyTexture);

			// YV12 rows are padded: Y stride aligned to 16, chroma stride aligned to 16.
			final int yStride = ((width + 15) / 16) * 16;
			final int uvStride = ((yStride / 2 + 15) / 16) * 16;
			final int bufSize = yStride * height + 2 * (uvStride * (height / 2));
			for (int i = 0; i < NUMBER_OF_BUFFERS; i++) {
				_camera.addCallbackBuffer(new byte[bufSize]);
			}
			_camera.setPreviewCallbackWithBuffer(dispatcher);
			_camera.startPreview();
			_currentCapability = new CaptureCapabilityAndroid(width, height, fps);
			_isCaptureActive = true;
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public synchronized int stopCapture() {
		Ln.d(TAG, "VideoCaptureAndroid.stopCapture() - id: %d", _id);
		if (_camera == null || !_isCaptureActive)
			return 0;
		try {
			_isCaptureActive = false;
			_camera.setPreviewCallbackWithBuffer(null);
			_camera.stopPreview();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * The supported range whose maximum is closest to the wanted rate.
	 */
	private static int[] chooseFpsRange(List<int[]> ranges, int wanted) {
		int[] best = null;
		if (ranges != null) {
			for (int[] r : ranges) {
				if (best == null || Math.abs(r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - wanted) < Math.abs(best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - wanted)) {
					best = r;
				}
			}
		}
		return best;
	}

	@Override
	public String toString() {
		return "VideoCaptureAndroid [id=" + _id + ", context=" + _context + ", device=" + (_currentDevice != null ? _currentDevice.deviceUniqueName : null) + ", active=" + _isCaptureActive + "]";
	}
}
