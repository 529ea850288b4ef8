/*
 * Holds one shared set of call metrics in a single Data object behind a singleton Observable:
 * connection type, frame and data rates, lost packets, resolutions, encoding time and incoming
 * rotation. A bulk update blends the rate fields with their previous values, while each setter
 * overwrites one field. Every change marks the Observable as changed, but observers are notified
 * only when the caller passes notifyObservers as true. A caller can therefore make several silent
 * changes and notify on the last one.
 */
package com.belmevia.sdk.lib.util.call;

import com.belmevia.sdk.lib.common.ConnectionType;
import com.belmevia.sdk.pub.common.SCResolution;

import java.util.Observable;

public class CallStatistics extends Observable {

    /**
     * Plain mutable record of one set of metrics; the bulk update copies it field by field into
     * the shared instance.
     */
    public static class Data {
        public ConnectionType connectionType = ConnectionType.None;

        public float fpsIn;
        public float fpsOut;

        public float dataRateIn;
        public float dataRateOut;

        public float lostPackets;

        public SCResolution resolutionIn = new SCResolution();
        public SCResolution resolutionOut = new SCResolution();

        public float encodingTime;

        public int rotationIn;

        /**
         * connectionType and rotationIn are left unchanged by reset.
         */
        public void reset() {
            fpsIn = 0f;
            fpsOut = 0f;
            dataRateIn = 0f;
            dataRateOut = 0f;
            lostPackets = 0f;
            resolutionIn.width = 0;
            resolutionIn.height = 0;
            resolutionOut.width = 0;
            resolutionOut.height = 0;
            encodingTime = 0f;
        }

        /**
         * The rate fields are smoothed, while connectionType, encodingTime and both resolutions
         * are copied straight from src; rotationIn is not taken from src.
         */
        public void update(Data src, float forgettingFactor) {
            connectionType = src.connectionType;

            fpsIn = softUpdate(fpsIn, src.fpsIn, forgettingFactor);
            fpsOut = softUpdate(fpsOut, src.fpsOut, forgettingFactor);
            dataRateIn = softUpdate(dataRateIn, src.dataRateIn, forgettingFactor);
            dataRateOut = softUpdate(dataRateOut, src.dataRateOut, forgettingFactor);
            // Lost packets use a fixed factor of 0.2 whatever the argument, so they follow new
            // values faster: an old value of 10 and a new value of 0 give 2.
            lostPackets = softUpdate(lostPackets, src.lostPackets, 0.2f);

            encodingTime = src.encodingTime;

            resolutionIn.width = src.resolutionIn.width;
            resolutionIn.height = src.resolutionIn.height;
            resolutionOut.width = src.resolutionOut.width;
            resolutionOut.height = src.resolutionOut.height;
        }

        private static float softUpdate(float oldValue, float newValue, float forgettingFactor) {
            // Exponential blend: with a factor of 0.7, an old value of 30 and a new value of 20
            // give 21 + 6 = 27; a factor of 0 takes the new value and 1 keeps the old one.
            return oldValue * forgettingFactor + (1f - forgettingFactor) * newValue;
        }
    }

    /**
     * Changed in place; the resolution getters return these same objects, so callers see later
     * changes through them.
     */
    private final Data _data = new Data();
    private static CallStatistics __instance = new CallStatistics();

    public static CallStatistics instance() {
        return __instance;
    }

    private void notifyDataChanged(boolean notifyObservers) {
        // java.util.Observable.notifyObservers does nothing unless the changed flag is set; when
        // notification is skipped, the flag stays set until a later notifying call.
        setChanged();

        if (notifyObservers) {
            notifyObservers();
        }
    }

    public void reset(boolean notifyObservers) {
        _data.reset();
        notifyDataChanged(notifyObservers);
    }

    public void update(Data data, boolean notifyObservers) {
        // The default factor keeps 70% of the previous value on each update.
        update(data, 0.7f, notifyObservers);
    }

    public void update(Data data, float forgettingFactor, boolean notifyObservers) {
        _data.update(data, forgettingFactor);
        notifyDataChanged(notifyObservers);
    }

    public ConnectionType getConnectionType() {
        return _data.connectionType;
    }

    public void setConnectionType(ConnectionType connectionType, boolean notifyObservers) {
        _data.connectionType = connectionType;
        notifyDataChanged(notifyObservers);
    }

    public float getFpsIn() {
        return _data.fpsIn;
    }

    public void setFpsIn(float fpsIn, boolean notifyObservers) {
        _data.fpsIn = fpsIn;
        notifyDataChanged(notifyObservers);
    }

    public float getFpsOut() {
        return _data.fpsOut;
    }

    public void setFpsOut(float fpsOut, boolean notifyObservers) {
        _data.fpsOut = fpsOut;
        notifyDataChanged(notifyObservers);
    }

    public float getDataRateIn() {
        return _data.dataRateIn;
    }

    public void setDataRateIn(float dataRateIn, boolean notifyObservers) {
        _data.dataRateIn = dataRateIn;
        notifyDataChanged(notifyObservers);
    }

    public float getDataRateOut() {
        return _data.dataRateOut;
    }

    public void setDataRateOut(float dataRateOut, boolean notifyObservers) {
        _data.dataRateOut = dataRateOut;
        notifyDataChanged(notifyObservers);
    }

    public float getLostPackets() {
        return _data.lostPackets;
    }

    public void setLostPackets(float lostPackets, boolean notifyObservers) {
        _data.lostPackets = lostPackets;
        notifyDataChanged(notifyObservers);
    }

    public SCResolution getResolutionIn() {
        return _data.resolutionIn;
    }

    public void setResolutionIn(int width, int height, boolean notifyObservers) {
        // This setter and setRotationIn skip marking a change when the value is the same; the
        // other setters always mark one.
        if (_data.resolutionIn.width != width || _data.resolutionIn.height != height) {
            _data.resolutionIn.width = width;
            _data.resolutionIn.height = height;
            notifyDataChanged(notifyObservers);
        }
    }

    public SCResolution getResolutionOut() {
        return _data.resolutionOut;
    }

    public void setResolutionOut(int width, int height, boolean notifyObservers) {
        _data.resolutionOut.width = width;
        _data.resolutionOut.height = height;
        notifyDataChanged(notifyObservers);
    }

    public void setEncodingTime(float encodingTime, boolean notifyObservers) {
        _data.encodingTime = encodingTime;
        notifyDataChanged(notifyObservers);
    }

    public void setRotationIn(int rotationIn, boolean notifyObservers) {
        if (_data.rotationIn != rotationIn) {
            _data.rotationIn = rotationIn;
            notifyDataChanged(notifyObservers);
        }
    }

    public int getRotationIn() {
        return _data.rotationIn;
    }

    public float getEncodingTime() {
        return _data.encodingTime;
    }

}
