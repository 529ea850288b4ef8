/*
 * Wraps the device's first proximity sensor and reports near/far as Boolean events to weakly held
 * listeners. register looks up the sensor, and start attaches the sensor listener, registering
 * first if needed. stop detaches it, drops the sensor references and releases the proximity and
 * Wi-Fi locks, so a later start looks the sensor up again through the SDK context.
 */
package com.belmevia.sdk.pub.broadcast;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.OnEventListener;
import com.belmevia.sdk.lib.util.WeakEventHandler;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;

import java.util.Arrays;
import java.util.List;

public class ProximityHandler { 
	
	private Sensor _sensor = null;
	private SensorManager _sensorManager = null;
	
	private final WeakEventHandler<Boolean> _eventHandler = new WeakEventHandler<Boolean>();
	private boolean _isActive = false;

	private final PowerManager.WakeLock _nativeProximityWakeLock = null;
	/**
	 * The sensor's maximum range, used as the "far" reading.
	 */
	private float _farValue;
	private PowerManager _powerManager;
	private boolean _hasStarted = false;
	
	
	public ProximityHandler(Context context) {		
		register(context);
	}
	
	
	public void addListener(OnEventListener<Boolean> listener){
		_eventHandler.addListener(listener);
		// A new listener gets the handler's last value at once instead of waiting for the next
		// sensor change.
		listener.onEvent(_eventHandler.getLastValue());
	}
	
	public void removeListener(OnEventListener<Boolean> listener){
		_eventHandler.removesListener(listener);
	}

	public boolean register(Context context){
		boolean result = false;
		
		// Does nothing and returns false when already initialized; otherwise returns whether a
		// sensor was found.
		if(isInitialized() == false){
			try{
				_sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
				List<Sensor>sensors = _sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
	
				if(sensors.isEmpty() == false){
					_sensor = sensors.get(0);
					this._farValue = _sensor.getMaximumRange();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			result = isInitialized();	
		}

		return result;
	}

	public void start() {
		Ln.d("fc_tmp", "ProximityHandler.start()");
		try{
			if(isInitialized() == false)
				register(C2CallSdk.instance().getContext());		

			if(_sensorManager != null){
				// _hasStarted is set only after registerListener returns without throwing.
				_sensorManager.registerListener(_listener, _sensor, SensorManager.SENSOR_DELAY_NORMAL);
				_hasStarted = true;
				Ln.d("fc_tmp", "ProximityHandler.start() - done");
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
	
	public void stop(){
		Ln.d("fc_tmp", "ProximityHandler.stop()");
		try{
			if (_sensorManager == null){
				return;
			}

			_sensorManager.unregisterListener(_listener);
			_hasStarted = false;
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// The references are cleared even if unregistering threw, so isInitialized turns false.
		_sensor = null;
		_sensorManager = null;
		
		WakeLockExtra.instance().releaseProximityLock();
		WakeLockExtra.instance().releaseWifiHighPref();
		
		Ln.d("fc_tmp", "ProximityHandler.stop() - done");
	}

	public boolean isInitialized(){
		return  _sensor != null && _sensorManager != null;
	}
	
	private final SensorEventListener _listener = new SensorEventListener() {
		@Override
		public synchronized void onSensorChanged(SensorEvent event) {
			
			// an object is near when the reading is below the sensor's maximum range
			_isActive = event.values[0] < _farValue; 
			Ln.d("fc_tmp", "onSensorChanged %s -> %b", Arrays.toString(event.values), _isActive);
			
			if(_isActive){
				_eventHandler.notifyEvent(true);
			}
			else{
				_eventHandler.notifyEvent(false);
			}
		}


		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			Ln.d("fc_tmp", "onAccuracyChanged %d", accuracy);
		}
	};
	
	public WeakEventHandler<Boolean> getEventHandler(){
		return _eventHandler;
	}
}
