package com.belmevia.sdk.pub.video;

import android.app.Activity;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.view.Surface;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Records a view into an H.264 MP4 file (filePath/fileName): the view is drawn into the encoder's
 * input surface a few times a second. Without an encoder (or below API 23) nothing is recorded
 * and the failure is logged.
 */
public class VideoRecoder extends Thread {
	private static final String TAG = "fc_video";
	private static final String MIME_TYPE = "video/avc";
	private static final int FRAME_RATE = 10;
	private static final int BIT_RATE = 1000000;

	private final Activity _activity;
	private final View _view;
	private final String _outputPath;
	private volatile boolean _isRunning = true;

	private MediaCodec _encoder;
	private MediaMuxer _muxer;
	private int _trackIndex = -1;
	private boolean _muxerStarted = false;

	public VideoRecoder(Activity activity, View view, String filePath, String fileName) {
		super("VideoRecoder");
		_activity = activity;
		_view = view;
		_outputPath = new File(filePath, fileName).getAbsolutePath();
	}

	public void stopRecoder() {
		_isRunning = false;
		try {
			join(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		Surface inputSurface = null;
		// Drawing into the encoder's surface needs a hardware canvas (API 23).
		if (Build.VERSION.SDK_INT < 23) {
			Ln.w(TAG, "* * * Warning: VideoRecoder.run() - screen recording needs API level 23");
			return;
		}
		try {
			// Encoders want even sizes.
			final int width = _view.getWidth() & ~1;
			final int height = _view.getHeight() & ~1;
			if (width <= 0 || height <= 0) {
				Ln.w(TAG, "* * * Warning: VideoRecoder.run() - view has no size");
				return;
			}

			MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

			_encoder = MediaCodec.createEncoderByType(MIME_TYPE);
			_encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			inputSurface = _encoder.createInputSurface();
			_encoder.start();
			_muxer = new MediaMuxer(_outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			Ln.d(TAG, "VideoRecoder.run() - recording %dx%d to %s", width, height, _outputPath);

			while (_isRunning) {
				drawFrame(inputSurface);
				drain(false);
				Thread.sleep(1000 / FRAME_RATE);
			}
			_encoder.signalEndOfInputStream();
			drain(true);
		} catch (Exception e) {
			Ln.w(TAG, "* * * Warning: VideoRecoder.run() - recording failed: %s", e);
		} finally {
			release(inputSurface);
		}
	}

	/**
	 * The view may only be drawn on the UI thread, so the frame is drawn there.
	 */
	private void drawFrame(final Surface surface) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Canvas canvas = surface.lockHardwareCanvas();
					try {
						_view.draw(canvas);
					} finally {
						surface.unlockCanvasAndPost(canvas);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					done.countDown();
				}
			}
		});
		done.await(1, TimeUnit.SECONDS);
	}

	private void drain(boolean endOfStream) {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		// At the end of the stream the encoder gets up to 50 x 10 ms to hand out the rest.
		int waits = 0;
		while (true) {
			int index = _encoder.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (!endOfStream || ++waits > 50)
					break;
			} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				_trackIndex = _muxer.addTrack(_encoder.getOutputFormat());
				_muxer.start();
				_muxerStarted = true;
			} else if (index >= 0) {
				ByteBuffer data = _encoder.getOutputBuffer(index);
				if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					info.size = 0;
				}
				if (info.size > 0 && _muxerStarted && data != null) {
					data.position(info.offset);
					data.limit(info.offset + info.size);
					_muxer.writeSampleData(_trackIndex, data, info);
				}
				_encoder.releaseOutputBuffer(index, false);
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
					break;
			}
		}
	}

	private void release(Surface inputSurface) {
		try {
			if (_encoder != null) {
				_encoder.stop();
				_encoder.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (_muxer != null) {
				if (_muxerStarted)
					_muxer.stop();
				_muxer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (inputSurface != null)
			inputSurface.release();
		_encoder = null;
		_muxer = null;
	}
}
