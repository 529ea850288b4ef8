/*
 * Finds the country and area of a '+'-prefixed phone number by trying longer and longer digit
 * prefixes against the country list and then against that country's number plan. getLocation first
 * resolves the country through extractCountry, which uses the CountryCodeProvider singleton. It
 * then stops any number-plan load still running for a different country. After that it resolves
 * the area, either on the calling thread or on an ExtractAreaThread that reports through
 * IExtractAreaCallback. The area lookups go through the IAreaCodeProvider passed to the
 * constructor; the shared instance uses AreaCodeProvider.instance().
 */
package com.belmevia.sdk.lib.phonenumber;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.phonenumber.numberprovider.AreaCodeProvider;
import com.belmevia.sdk.lib.phonenumber.numberprovider.CountryCodeProvider;
import com.belmevia.sdk.lib.phonenumber.numberprovider.IAreaCodeProvider;
import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

public class PhoneNumberAnalysis {

    private static Context __instanceContext;
    /**
     * The country-code loop gives up once a trial would need more than this many digits after the
     * '+'.
     */
    private static final int __maxCountryCodeLength = 4;
    private static final int __maxAreaCodeLength = 8;
    /**
     * Created eagerly when the class loads, so instance() never returns null; the lock only guards
     * this read.
     */
    private static PhoneNumberAnalysis __instance = new PhoneNumberAnalysis(AreaCodeProvider.instance());
    private static Object __instanceLock = new Object();
    private static long __initTaskId = -1;
    private IAreaCodeProvider _areaCodesProvider;
    /**
     * Set on every getLocation call whose country matches and never cleared, so it holds the most
     * recent match, not one per number.
     */
    private SCCountry _lastCountry;
    /**
     * Static and shared by all instances; it is passed to the provider's stopLoading and then
     * waited on until deserialization reports it has finished.
     */
    private static Object _stopMutex = new Object();

    public PhoneNumberAnalysis(IAreaCodeProvider areaCoderesProvider) {
        assert (areaCoderesProvider != null);
        _lastCountry = null;
        _areaCodesProvider = areaCoderesProvider;
    }

    public static PhoneNumberAnalysis instance() {
        synchronized (__instanceLock) {
            return __instance;
        }
    }

    public SCCountry getLastCountry() {
        return _lastCountry;
    }

    /**
     * Asks the provider to abort the running number-plan deserialization, then blocks the caller
     * until SCCountry reports it is no longer running. It does nothing when no deserialization is
     * in progress.
     */
    private synchronized void stopGetLocation() {
        if (_areaCodesProvider != null && SCCountry.isDeserializationRunning()) {
            _areaCodesProvider.stopLoading(_stopMutex);
            waitForStopGetLocation();
        }
    }

    public void waitForStopGetLocation() {
        synchronized (_stopMutex) {
            // The loop re-checks the flag after each wake-up, so a spurious or early notify does
            // not end the wait too soon.
            while (SCCountry.isDeserializationRunning()) {
                try
                {
                    _stopMutex.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // On interrupt the wait is abandoned and the method returns while
                    // deserialization may still be running.
                    return;
                }
            }
        }
    }

    public SCPhoneNumberLocation getLocation(Context context, String number) {
        return getLocation(context, number, null);
    }

    /**
     * Returns null for a null number or one without a leading '+'. If no country matches, it
     * returns an empty location with country and area unset. With a callback, the area is not put
     * on the returned object; it arrives later through the callback on a worker thread.
     */
    public SCPhoneNumberLocation getLocation(Context context, String number, IExtractAreaCallback callback) {
        SCPhoneNumberLocation ret = new SCPhoneNumberLocation();
        if (!isE164(number)) {
            ret = null;
        } else {
            Out<Integer> restOffset = new Out<Integer>();
            SCCountry country = extractCountry(context, number, restOffset);
            if (country != null) {
                // For country code 1 an additional '1' directly after the
                // country code (e.g. +11...) is skipped
                if (country.getCode() == 1 && restOffset.value < number.length() && number.charAt(restOffset.value) == '1') {
                    // For example, "+11212..." gives restOffset 2 after country 1, and because
                    // charAt(2) is '1' it becomes 3, so area trials start at "2".
                    ++restOffset.value;
                }
                ret.country = country;
                _lastCountry = country;

                // Stop getLocation() if still running
                // and a new one is called, e.g. for a different country.
                // We only stop if really another country was requested.
                // e.g.: getLocation was called with uk, now it is called with
                // uk again, we do not stop.
                if (ret.country.getCode() != SCCountry.getLastDesrialization()) {
                    stopGetLocation();
                }

                // While a load is still running, the area step is skipped entirely: ret.area stays
                // unset and the callback is never called.
                if (SCCountry.isDeserializationRunning() == false) {
                    if (callback == null) {
                        SCArea area = extractArea(context, number, restOffset.value, country);
                        ret.area = area;
                    } else {
                        extractArea(context, number, restOffset.value, country, callback);
                    }
                }
            }
        }
        return ret;

    }

    private void extractArea(Context context, String number, int offset, SCCountry country, IExtractAreaCallback callback) {
        ExtractAreaThread thread = new ExtractAreaThread(context, number, offset, country, callback);
        thread.start();
    }

    /**
     * Tries every digit run that starts at offset, from one digit up to nine, and keeps the last
     * one the provider recognizes, so the longest matching area code wins. For example, with
     * offset 3 in "+4930123", the trials are 3, 30, 301, 3012 and 30123. The digits after offset
     * must be plain digits; otherwise Integer.parseInt throws NumberFormatException. Leading zeros
     * vanish in parsing, so "03" is tried as 3.
     */
    public SCArea extractArea(Context context, String number, int offset, SCCountry country) {
        SCArea area = null;
        if (country == null || offset > number.length()) {
            area = null;
        } else {
            if (offset == number.length()) {                 //----- special case, only the country code is given: just load its number plan -----
                // The result is ignored; the call only makes the provider load this country's plan
                // before an empty loop.
                _areaCodesProvider.getCountry(context, country.getCode());
            }
            for (int i = offset; i < number.length() && i <= offset + __maxAreaCodeLength; ++i) {
                String curTrial = number.substring(offset, i + 1);
                int curTrialInt = Integer.parseInt(curTrial);
                SCArea curArea = _areaCodesProvider.getArea(context, country.getCode(), curTrialInt);
                if (curArea != null) {
                    area = curArea;
                }
            }
        }
        return area;
    }

    /**
     * Unlike the area search, this returns the shortest prefix that names a known country. For
     * example, if code 1 exists, "+1212..." matches on "1" and restOffset becomes 2, which is the
     * index just after the code. It returns null if nothing matches within four digits.
     */
    public SCCountry extractCountry(Context context, String number, Out<Integer> restOffset) {
        if (isE164(number)) {
            for (int i = 1; i < number.length(); ++i) {
                if (i > __maxCountryCodeLength)
                    return null;
                String curTrial = number.substring(1, i + 1);
                int curTrialInt = Integer.parseInt(curTrial);
                SCCountry curCountry = CountryCodeProvider.instance().getCountry(context, curTrialInt);
                if (curCountry != null) {
                    if (restOffset != null) {
                        restOffset.value = i + 1;
                    }
                    return curCountry;
                }
            }
            return null;
        }
        return null;
    }

    private boolean isE164(String number) {
        return number != null && number.startsWith("+");
    }

    public IAreaCodeProvider getAreaCodesProvider() {
        return _areaCodesProvider;
    }


    public interface ILocationChangeListener {
        public void onLocationChanged(SCPhoneNumberLocation value, boolean invalidNumber);
    }

    public static interface IExtractAreaCallback {
        void onExtractAreaFinished(String number, SCArea area);
    }

    private static void log(String msg) {
        Ln.d("phonenumbers", msg);
    }

    /**
     * Runs one area extraction off the calling thread; each asynchronous getLocation call starts a
     * new thread.
     */
    private class ExtractAreaThread extends Thread {
        private Context _context;
        private String _number;
        private int _offset;
        private SCCountry _country;
        private IExtractAreaCallback _callback;

        public ExtractAreaThread(Context context, String number, int offset, SCCountry country, IExtractAreaCallback callback) {
            super();
            _context = context;
            _number = number;
            _offset = offset;
            _country = country;
            _callback = callback;
        }

        @Override
        public void run() {
            // On Android a positive value is a lower priority than the default 0, so this lookup
            // yields to normal-priority threads.
            android.os.Process.setThreadPriority(1);
            SCArea area = extractArea(_context, _number, _offset, _country);
            if (_callback != null) {
                _callback.onExtractAreaFinished(_number, area);
            }
        }
    }

}
