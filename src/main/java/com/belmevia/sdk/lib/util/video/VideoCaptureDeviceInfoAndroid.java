package com.belmevia.sdk.lib.util.video;

import android.content.Context;
import android.hardware.Camera;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The device's cameras, found through android.hardware.Camera, by unique name.
 */
public class VideoCaptureDeviceInfoAndroid {
	private static final String TAG = "fc_globalcam";

	/**
	 * One camera of the device. facing is Camera.CameraInfo.CAMERA_FACING_BACK (0) or _FRONT (1).
	 */
	public static class AndroidVideoCaptureDevice {
		public String deviceUniqueName;
		public int index;
		public int facing;
		public int orientation;
		public CaptureCapabilityAndroid[] captureCapabilies;
	}

	private final List<AndroidVideoCaptureDevice> _deviceList = new ArrayList<AndroidVideoCaptureDevice>();

	/**
	 * Null when the cameras cannot be listed.
	 */
	public static VideoCaptureDeviceInfoAndroid createVideoCaptureDeviceInfoAndroid(Context context) {
		try {
			VideoCaptureDeviceInfoAndroid self = new VideoCaptureDeviceInfoAndroid();
			self.init();
			return self;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void init() {
		int count = Camera.getNumberOfCameras();
		for (int i = 0; i < count; ++i) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			AndroidVideoCaptureDevice device = new AndroidVideoCaptureDevice();
			device.index = i;
			device.facing = info.facing;
			device.orientation = info.orientation;
			device.deviceUniqueName = "Camera " + i + ", Facing "
					+ (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
					+ ", Orientation " + info.orientation;
			_deviceList.add(device);
		}
		Ln.d(TAG, "VideoCaptureDeviceInfoAndroid.init() - cameras: %d", count);
	}

	public int getNumberOfDevices() {
		return _deviceList.size();
	}

	public String getDeviceUniqueName(int index) {
		return index >= 0 && index < _deviceList.size() ? _deviceList.get(index).deviceUniqueName : null;
	}

	private AndroidVideoCaptureDevice getDevice(String deviceUniqueName) {
		for (AndroidVideoCaptureDevice device : _deviceList) {
			if (device.deviceUniqueName.equals(deviceUniqueName)) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Preview sizes of the camera, smallest first; read by opening the camera once. Null for an
	 * unknown name or a camera that cannot be opened.
	 */
	public synchronized CaptureCapabilityAndroid[] GetCapabilityArray(String deviceUniqueName) {
		AndroidVideoCaptureDevice device = getDevice(deviceUniqueName);
		if (device == null)
			return null;
		if (device.captureCapabilies == null) {
			Camera camera = null;
			try {
				camera = Camera.open(device.index);
				Camera.Parameters parameters = camera.getParameters();
				int maxFps = 0;
				List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
				if (fpsRanges != null) {
					for (int[] range : fpsRanges) {
						maxFps = Math.max(maxFps, range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000);
					}
				}
				List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
				List<CaptureCapabilityAndroid> caps = new ArrayList<CaptureCapabilityAndroid>();
				if (sizes != null) {
					for (Camera.Size s : sizes) {
						caps.add(new CaptureCapabilityAndroid(s.width, s.height, maxFps));
					}
				}
				Collections.sort(caps, new Comparator<CaptureCapabilityAndroid>() {
					@Override
					public int compare(CaptureCapabilityAndroid a, CaptureCapabilityAndroid b) {
						return Integer.compare(a.width * a.height, b.width * b.height);
					}
				});
				device.captureCapabilies = caps.toArray(new CaptureCapabilityAndroid[caps.size()]);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (camera != null)
					camera.release();
			}
		}
		return device.captureCapabilies;
	}

	public SCResolutionList getSupportedResolutions(String deviceUniqueName) {
		SCResolutionList result = new SCResolutionList();
		CaptureCapabilityAndroid[] caps = GetCapabilityArray(deviceUniqueName);
		if (caps != null) {
			for (CaptureCapabilityAndroid cap : caps) {
				result.add(new SCResolution(cap.width, cap.height));
			}
		}
		return result;
	}

	/**
	 * Mounting rotation of the camera in degrees, or -1 for an unknown name.
	 */
	public int GetOrientation(String deviceUniqueName) {
		AndroidVideoCaptureDevice device = getDevice(deviceUniqueName);
		return device == null ? -1 : device.orientation;
	}

	/**
	 * Opens the named camera; null for an unknown name or when it cannot be opened.
	 */
	public VideoCaptureAndroid allocateCamera(int id, long context, String deviceUniqueName) {
		AndroidVideoCaptureDevice device = getDevice(deviceUniqueName);
		if (device == null) {
			Ln.w(TAG, "* * * Warning: VideoCaptureDeviceInfoAndroid.allocateCamera() - unknown device: %s", deviceUniqueName);
			return null;
		}
		try {
			Camera camera = Camera.open(device.index);
			return new VideoCaptureAndroid(id, context, camera, device);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
