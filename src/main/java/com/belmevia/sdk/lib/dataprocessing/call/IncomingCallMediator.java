/*
 * Listens to the incoming-call provider and, for each update with a valid interlocutor, builds an
 * SCIncomingCallData on a new thread and passes it to the current handler. Each instance registers
 * itself as a listener in its constructor. init replaces the singleton, unregistering the old
 * instance and carrying over its handler. The default handler is an SCIncomingCallHandler.
 */
package com.belmevia.sdk.lib.dataprocessing.call;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.globalcallpane.CallpaneData;
import com.belmevia.sdk.pub.call.incoming.IIncomingCallHandler;
import com.belmevia.sdk.pub.call.incoming.SCIncomingCallHandler;
import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.common.SCIncomingCallData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.video.VideoManager;

public class IncomingCallMediator implements IDataChangedListener<SCCallInData>{

    private static IncomingCallMediator __instance;
    
    private IIncomingCallHandler _handler = new SCIncomingCallHandler();
    
    private IncomingCallMediator() {
        try {
            // Any exception here is printed and swallowed, so construction still succeeds.
            Providers.getIncomingCallProvider().addDataChangedListener(this, false);
            Ln.d("fc_tmp", "CallinHandler.init()");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void init() {
        IIncomingCallHandler existingHandler = null;
        boolean takeExistingHandler = false;
        // Takes the previous handler even when it is null, and unregisters the old instance before
        // the new one registers itself.
        if(__instance != null) {
            existingHandler = __instance._handler;
            takeExistingHandler = true;
            Providers.getIncomingCallProvider().removeDataChangedListener(__instance);
        }
        __instance = new IncomingCallMediator();
        if(takeExistingHandler) {
            __instance.setHandler(existingHandler);
        }
        
    }
    
    public static IncomingCallMediator instance() {
        // Lazy creation only happens if init has not run yet, and it uses the default handler.
        if(__instance == null) {
            __instance = new IncomingCallMediator();
        }
        
        return __instance;
        
    }
    
    public void setHandler(IIncomingCallHandler handler) {
        _handler = handler;
    }

    @Override
    public void onDataChanged(SCCallInData data) {

        Ln.d("fc_tmp", "CallinHandler.onDataChanged() - %s", Thread.currentThread().getName());

        // Null updates, and updates without a valid interlocutor, are ignored.
        if(data != null && data.isValid(SCCallInData.ValidContent.Interlocutor)) {
            // handle the incoming call on a separate thread
            new IncomingCallHandler(data).start();
        }
    }
    
    /**
     * Worker for one incoming call. It reads _handler only when it runs, so a handler set after
     * the event but before that point is the one used.
     */
    private class IncomingCallHandler extends Thread {
        
        private final SCCallInData _callInData;
        
        public IncomingCallHandler(final SCCallInData callInData) {
            _callInData = callInData;
        }
        
        @Override
        public void run() {
            Ln.d("fc_tmp", "CallinHandler.onDataChanged() - Incoming Call");
            try {
                // clear the call bar
                CallpaneData callpaneData = Providers.getCallbarProvider().getData();
                // Clearing the call bar is best effort: any exception is printed and the call is
                // still dispatched.
                if (callpaneData != null) {
                    callpaneData.clear();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            
            SCIncomingCallData incomingCallata = new SCIncomingCallData();
            Ln.d("fc_tmp", "%s is calling.", _callInData.getInterlocutor());
            // Video is offered only if the caller asked for it and VideoManager reports video as
            // available.
            incomingCallata.isVideoCall = _callInData.useVideo() && VideoManager.isVideoAvailable();
            incomingCallata.callerId = _callInData.getInterlocutorId();
            incomingCallata.sipCallId = _callInData.getCallid();
            Ln.d("fc_tmp", "CallInHandler.onDataChanged() - data: %s", incomingCallata);
            // With a null handler, the call data is built and then dropped.
            if(_handler != null) {
                _handler.onIncomingCall(C2CallSdk.instance().getContext(), incomingCallata);
            }

        }
    }
}
