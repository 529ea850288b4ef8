/*
 * Specializes a SIP handler for Android: every outgoing request gets an X-Affiliate header, the
 * From tag is an MD5 of username, device id and IMEI, and codecs offered in SDP are filtered
 * against a static, replaceable codec list. Each call line is an AndroidLine, which builds audio
 * from SDP in requests or responses and either drives a NativeRtpContext (when NativeRtpManager
 * reports native RTP) or a Java RtpSession with capture and play threads. The handler's single
 * _nativeRtpContext field is written by whichever line last initialized native RTP and is read by
 * the handler's accessors. The constructors subscribe the handler to SCCoreFacade events and
 * shutdown unsubscribes it.
 */
package com.belmevia.sdk.lib.c2callclient;

import com.telnevex.lib.mixer.AudioControl;
import com.telnevex.logger.SipLogger;
import com.telnevex.sip.SipAddressManager;
import com.telnevex.sip.SipHandler;
import com.telnevex.sip.audio.CaptureTestCall;
import com.telnevex.sip.audio.PlayTestCall;
import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.android.nativertp.core.NativeRtpEventHandler;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.audio.capture.CaptureFactory;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.audio.play.PlayFactory;
import com.belmevia.sdk.lib.c2callclient.rtp.RtpSession;
import com.belmevia.sdk.lib.util.extra.AudioExtra;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.Md5Extra;
import com.belmevia.sdk.lib.util.extra.PerformanceExtra;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.events.SCNewNetworkConnectedEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.video.NativeRtpManager;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;
import com.belmevia.sdk.pub.video.VideoManager;
import com.belmevia.sdk.thirdparty.gcm.GcmManager;

import gov.nist.javax.sip.Utils;
import gov.nist.javax.sip.header.CallID;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.sdp.MediaDescription;
import javax.sdp.SdpException;
import javax.sdp.SdpFactory;
import javax.sdp.SessionDescription;
import javax.sip.header.Header;
import javax.sip.header.ViaHeader;
import javax.sip.message.Message;
import javax.sip.message.Request;
import javax.sip.message.Response;

public class AndroidSipHandler  extends SipHandler{

	/**
	 * Returned by getXVersion and used as the starting presence handling version.
	 */
	public static final int         XVERSION                   = 2;

	
	/**
	 * Static, so shared by all handler instances; processPresenceResponse sets it to 1 as soon as
	 * any presence response carries a body, and nothing here raises it again.
	 */
	private static int              __presenceHandlingVersion  = XVERSION;
	/**
	 * Only read when a native context is created, where true sets option 1 of type 2 to 1 before
	 * init.
	 */
	private static boolean          __enableExperimentalAudio = true;
    /**
     * Static default list, replaced wholesale by setCodecs; getCodecs turns it into payload
     * numbers through CodecType.values for offer filtering and codec selection.
     */
    private static CodecType[]      __codecs                  = new CodecType[]{
        CodecType.Speex,
        CodecType.GSM610, 
        CodecType.G729b, 
        CodecType.ULaw, 
        CodecType.ALaw, 
        CodecType.TelephoneEvent};
    
	/**
	 * Replaced by AndroidLine.initNativeRtpSession on every native session setup, so with several
	 * lines it refers to the most recently initialized one.
	 */
	private NativeRtpContext _nativeRtpContext;

    
	public 
	AndroidSipHandler(
		String localAddress, 
		String  sipProxy, 
		int     sipPort, 
		String  username, 
		String  password) {
		super(localAddress, sipProxy, sipPort, username, password);
		// Runs after the superclass constructor so the video flag and maxReceiveRes are set on a
		// fully built handler and event subscription starts only once the handler exists.
		init();
        Ln.d("SipHandler", "AndroidSipHandler::<init>3");
	}

	

	public AndroidSipHandler(
		String        localAddress, 
		List<String>  sipProxyList, 
		String        username, 
		String        password){
		super(localAddress, sipProxyList, username, password);
		// Same initialization as the other constructor; the two differ only in passing one proxy
		// with a port or a list of proxies.
		init();
        Ln.d("SipHandler", "AndroidSipHandler::<init>4");
	}

	
	
	/**
	 * Sets the video flag from VideoManager, registers for SCCoreFacade events, and stores the
	 * maximum receive video resolution string from PerformanceExtra.
	 */
	private void 
	init() {

		initHasVideo();
		
		SCCoreFacade.instance().subscribe(this);
		
		maxReceiveRes = PerformanceExtra.getMaxReceiveVideoResString();
	}
	
	
	
	@Override
	public void shutdown() {
		// Unsubscribing before the superclass teardown keeps event callbacks from reaching a
		// handler that is being shut down.
		SCCoreFacade.instance().unsubscribe(this);
		super.shutdown();
	}



	/**
	 * Called for network-connected events while subscribed; it only logs and does not re-register
	 * or restart media.
	 */
	@SCEventCallback(isSticky=false)
	protected void
	onEvent(SCNewNetworkConnectedEvent evt) {
		
		Ln.d("fc_tmp", "AndroidSipHandler.onEvent() - evt: %s", evt );
	}

	

	/**
	 * Affects only native contexts created after the call; a running session keeps the option it
	 * was initialized with.
	 */
	public static void  
	enableExperimentalAudio(boolean value) {
		__enableExperimentalAudio = value;
	}
	
	
	
	public static int 
	getPresenceHandlingVersion() {
		return __presenceHandlingVersion;
	}



	/**
	 * The tag depends only on username, device id and IMEI, concatenated without separators, so
	 * the same user on the same device always produces the same From tag.
	 */
	@Override
	public String 
	createTag() {
		String rawTag = super.getUsername() +
				   DeviceExtra.getDeviceId(C2CallSdk.instance().getContext()) +
				   DeviceExtra.getIMEI(C2CallSdk.instance().getContext());
		String tag = Md5Extra.toMd5(rawTag);
		Ln.d("fc_tmp", "----- FromTag: %s -> %s", rawTag, tag);
		return tag;
	}


	
	@Override
	protected void 
	addCommonHeaders(Request request) throws ParseException {
		// The superclass headers are added first; the affiliate step can throw
		// IllegalStateException, which is unchecked and leaves the request without the header.
		super.addCommonHeaders(request);
		this.addAffiliateHeader(request);
	}

	
	
	
	/**
	 * Hook called by the superclass to supply the Android address manager, which receives this
	 * handler and the portmapper host and port.
	 */
	@Override
	protected SipAddressManager onCreateSipAddressManager(
			String   localAddress,
			String   portmapper,
			int      portmapperPort)
	{
		return new AndroidSipAddressManager(this, localAddress, portmapper, portmapperPort);
	}
	
	
	
    /**
     * Walks every media description and every format in it, parses each format as an integer
     * payload type and keeps those checkCodec accepts against getCodecs, in SDP order with
     * duplicates across media kept; any exception, such as a non-numeric format, makes the whole
     * result null rather than partial.
     */
    @Override
    protected int[] 
    getResponseCodecs(SessionDescription sd) {
    	ArrayList<Integer> list = new ArrayList<Integer>();
        int ret[] = null;
    	try {
    		Vector mv = sd.getMediaDescriptions(false);
            SipLogger.debug("AnrdoidSipHandler.getResponseCodec() - mediaDescriptions: " + mv.size());
    		for(int i = 0; i < mv.size(); i++){
    			MediaDescription md = (MediaDescription) mv.get(i);
    			Vector fmts = md.getMedia().getMediaFormats(true);
    			for(Object o : fmts) {
                    SipLogger.debug("AnrdoidSipHandler.getResponseCodec() - fmt: " + o);
                    String codec = (String)o;
                    SipLogger.debug("Media Codec : " + codec);
                    Integer c = Integer.valueOf(codec);
                    if(checkCodec(c, getCodecs())) {
                        list.add(c);
                    }
    			}
    		}
            // Copies the boxed list into the plain int array the superclass expects; an SDP with
            // no accepted formats yields an empty array, not null.
            ret = new int[list.size()];
            for(int i = 0 ; i<ret.length ; i++) {
                ret[i] = list.get(i);
            }
    		
    	} catch (Exception e) {
    		SipLogger.error("getResponseCodecs", e);
    		ret = null;
    	}
    	return ret; 
	}
	
	
	
    /**
     * Both ids must be non-empty or IllegalStateException is thrown; the header value joins them
     * with a hash sign, so affiliate A1 and app B2 give "A1#B2".
     */
    private void 
    addAffiliateHeader(
    		Request request) 
    		throws ParseException
    {
    	String affid = AffiliateManager.instance().getAffiliateId();
    	String appid = AffiliateManager.instance().getAppId();
    	
    	if(StringExtra.isNullOrEmpty(affid) || StringExtra.isNullOrEmpty(appid)) {
    		throw new IllegalStateException(
    				String.format("Affilitate is not correctly initialized: AffiliateID: %s, AppId: %s", 
    						affid, appid));
    	}
    	
    	
        String value = String.format("%s#%s", affid, appid);
        Header header = headerFactory.createHeader("X-Affiliate", value);
        request.addHeader(header);
    	
    }
    
    
    
    private void 
    initHasVideo() {
    	// The superclass receives 1 when video is available and 0 otherwise.
    	setHasVideo(VideoManager.isVideoAvailable() ? 1 : 0);
    }

    

    
    
    /**
     * The requester's order wins: the first requested code that also appears in getCodecs is
     * returned. For requested "8","0" with both supported, the result is CodecType.create(8).
     * Returns null when nothing matches and throws NumberFormatException on a non-numeric code;
     * createAudio(Request) dereferences the result, so there a null ends in its catch block with
     * no audio started.
     */
    public CodecType 
    getBestFittingCodec(Iterable<String> requestedCodes) {
    	CodecType ret = null;
    	
    	int[] supportedCodecs = this.getCodecs();
    	Ln.d("fc_tmp", "--------Supported: %s", Arrays.toString(supportedCodecs));
    	
    	Ln.d("fc_tmp", "--------Requested: ");
		for (String curRequestedCodecString : requestedCodes) {
			int curRequestedCodecInt = Integer.parseInt(curRequestedCodecString);
			Ln.d("fc_tmp", "--------%d", curRequestedCodecInt);
			for (int curSupportedCodec : supportedCodecs) {
				if (curSupportedCodec == curRequestedCodecInt) {
					Ln.d("fc_tmp", "-------- Codec: %d", curSupportedCodec);
					ret = CodecType.create(curSupportedCodec);
					// Leaves only the inner loop; the check below then stops the outer loop at the
					// first match.
					break;
				}
			}
			if (ret != null)
				break;
		}
		return ret;
    }

    
    
	/**
	 * A null argument keeps the current list; the array is stored by reference, so later changes
	 * to the caller's array change the codecs in use.
	 */
	public static void 
	setCodecs(CodecType[] codecs) {
		if(codecs != null) {
			__codecs = codecs;
            SipLogger.debug("Set Codecs: " + Arrays.toString(__codecs));
		}
	}


	@Override
	protected int[] 
	getCodecs() {
		// Rebuilt from the static list on every call, so setCodecs takes effect for the next offer
		// or answer.
		return CodecType.values(__codecs);
	}

	
	
	@Override
	protected Line 
	createLine(SipHandler sipHandler, int lineNum) {
		// Factory hook through which the superclass obtains Android lines for each line number.
		return new AndroidLine(sipHandler, lineNum);
	}
	
	

	/**
	 * Hangs up only the line at index 0; with no lines nothing happens.
	 */
	public void hangUpFirstLine() {
		if(lines.size() > 0) {
			hangUp(lines.get(0));
		}
	}

	
	
	@Override
	protected int getXVersion() {
		return XVERSION;
	}

	@Override
	protected int getXOfflineStatus() {
		
		// Reports 9 when GcmManager says push is available and 0 otherwise.
		return GcmManager.instance().isAvailable() ? 9 : 0;
	}



	
	
	
	/**
	 * Does not call the superclass; it sends a cancel on each line whose client status is not 1
	 * and only logs the others.
	 */
	@Override
	public void hangUp() {
		
		
        SipLogger.debug("AndroidSipHandler::HangUp()");
        Ln.d("fc_tmp", "hangup()");

        for(Line l : lines) {
            
        	// lines with client status 1 are left alone
        	if(l.getClientStatus() != 1) {
                sendCancel(l);    
                Ln.d("fc_tmp", "hangup line: %d", l.getLineNum());

        	}
        	else {
        		Ln.d("fc_tmp", "don't hangup line: %d", l.getLineNum());
        	}
        }
		
	}

	
	/**
	 * Any body, even a zero-length one, switches the shared presence version to 1; the finally
	 * block ensures the superclass still processes the response if reading the content throws.
	 */
	@Override
	protected void 
	processPresenceResponse(Response response) {
		
		try {
			byte[] content = response.getRawContent();
			Ln.d("fc_tmp", "AndroidSipHandler.processPresenceResponse() - content: %d", 
					content == null ? -1 : content.length);
			if(content != null) {
				__presenceHandlingVersion = 1;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		finally {
			super.processPresenceResponse(response);
		}
		
	}


	public NativeRtpContext 
	getNativeRtpContext() {
		// Returns null whenever native RTP is unavailable, even if a context object exists.
		return NativeRtpManager.isNativeRtpAvailable() ? _nativeRtpContext : null;
	}

	
	public void
	stopNatveRtpSession() {
		// Stops the handler's current context but leaves the field set, so getNativeRtpContext
		// still returns it afterwards.
		if(this._nativeRtpContext != null) {
			this._nativeRtpContext.stopSession();
		}
	}

	

	/**
	 * Inner, non-static class so each line can read and replace the handler's _nativeRtpContext
	 * and the static experimental audio flag.
	 */
	public class AndroidLine extends Line {

		public AndroidLine(SipHandler sipHandler, int lineNum) {
			super(sipHandler, lineNum);
		}

		@Override
	    public void 
		natCheck(String portmapHost, int portmapPort) {
	    	
	    	// The NAT port is queried when a portmap host is given, when native RTP is used, or
	    	// when no Java session exists yet; it is skipped only for a running Java session
	    	// without a portmap host. The audioSemaphore lock keeps the query from interleaving
	    	// with session creation, which takes the same lock.
	    	if(portmapHost != null || NativeRtpManager.isNativeRtpAvailable() || rtpSession == null) {
	    		synchronized (audioSemaphore) {
	                rtpNatPort = addressManager.natCheck(rtpPort);
				}
	    	}
	    }

		
		/**
		 * Synchronized on the line so tones from several threads are handed to the native timer or
		 * the superclass one at a time.
		 */
		@Override
		public synchronized void 
		sendDTMFTone(int tone) {
			Ln.d("fc_tmp", "AndroidLine.sendDTMFTone() - tone: %d", tone);
			
			
			if(NativeRtpManager.isNativeRtpAvailable()) {
				this.sendNativeDTMFTone(tone);
			}
			else {
				super.sendDTMFTone(tone);
			}			
			
			if(rtpSession == null) {
			}
		}

		/**
		 * While the line's timer is active a new tone is queued on it; otherwise a new timer is
		 * built with the value 500 and run on its own thread. Without a native context the tone is
		 * dropped.
		 */
		private void 
		sendNativeDTMFTone(int tone) {
			Ln.d("fc_tmp", "AndroidSipHandler.sendNativeDTMFTone() - %d", tone);
			if(_nativeRtpContext != null) {
				if(toneEventTimer != null && toneEventTimer.isActive()) {
					toneEventTimer.addEvent(tone);
				}
				else {
					toneEventTimer = new NativeToneEventTimer(_nativeRtpContext, tone, 500);
					new Thread(toneEventTimer).start();
				}
				
			}
		}

		
		private NativeToneEventTimer toneEventTimer = null;
		
		
		/**
		 * Uses only the first media description; an SDP with none causes IllegalStateException,
		 * which the audio setup methods catch and log.
		 */
		private MediaDescription 
		getMediaDecription(SessionDescription sessionDescription) throws SdpException {
			
	        Vector mv = sessionDescription.getMediaDescriptions(false);
	        
	        if(mv.isEmpty()) {
	        	throw new IllegalStateException();
	        }
	        
	        return (MediaDescription) mv.get(0);
		}
	   
	    private String 
	    getIPAddress(SessionDescription sessionDescription, Message message) throws SdpException {
	    	MediaDescription mediaDescription = getMediaDecription(sessionDescription);
	    	String ret;
	    	
	        if(mediaDescription.getConnection() != null) {
	        	ret = mediaDescription.getConnection().getAddress();
	        }
	        else {
	        	ret = sessionDescription.getConnection().getAddress();
	        }

	        // Look for Received header in Via for Symmetric RTP (Address is in the Received header)
	        
	        
	        ListIterator vialist = message.getHeaders("Via");
	        if(vialist != null) {
	            while(vialist.hasNext()) {
	                ViaHeader via = (ViaHeader)vialist.next();
	                if(ret.equals(via.getHost()) && via.getReceived() != null) {
	                    SipLogger.debug("Found Via : " + via.toString());
	                    ret = via.getReceived();
	                    break;
	                }
	            }
	        }
	        
	        return ret;
	    }

	    
	    private void 
	    initRtpSession(SessionDescription sessionDescription) throws IOException {
	    	// Binds to the line's current rtpPort.
	    	initRtpSession(sessionDescription, rtpPort);
	    }
	    
	    
	    /**
	     * With native RTP the work goes to initNativeRtpSession; otherwise a Java session is
	     * created under audioSemaphore, the line registers as its listener, and the SDP is applied
	     * only when present. A failed bind after all retries surfaces as IOException.
	     */
	    private void 
	    initRtpSession(SessionDescription sessionDescription, int port) throws IOException {
	    	
			if(NativeRtpManager.isNativeRtpAvailable()) {
			 	initNativeRtpSession(sessionDescription, port);
			}
			else {
				synchronized (audioSemaphore) {
					boolean success = createNewRtpSession(port);
					if(!success) {
						throw new IOException();
					}
					rtpSession.addSessionListener(this); 
					if(sessionDescription != null) {
						rtpSession.setSdp(sessionDescription);
					}
				}
			}
	    }
	    
	    
	    
		/**
		 * Builds a fresh context under audioSemaphore and stores it in the handler field. Option 1
		 * is set before init and option 2 after it; a non-zero init result throws
		 * IllegalStateException. It then passes the maximum receive resolution, registers a video
		 * handler with NativeRtpEventHandler, and adds each audio peer from the SDP.
		 */
		private void 
		initNativeRtpSession(SessionDescription sessionDescription, int port) throws IOException {

	    	Ln.d("fc_tmp", "AndroidSipHandler.initNativeRtpsession() - experimental audio: %b", 
	    			__enableExperimentalAudio);

	    	synchronized (audioSemaphore) {
				
	    		_nativeRtpContext = new NativeRtpContext();
				if(__enableExperimentalAudio) {
					_nativeRtpContext.setIntOption1(2, 1);
				}
				
				int aecType = PerformanceExtra.getAecType();
				int cores = PerformanceExtra.getCores();
				int error = _nativeRtpContext.init(addressManager.getHostAddress(), port, cores, aecType);
				if(error != 0) {
		 			Ln.x("fc_error", "* * * Error: initNativeRtpSession() - error: %d", error);
		 			throw new IllegalStateException("NativeRtpContext was not correctly  initialibed");
				}
				
				// Obtain current receive resolution
				
				SCResolution maxRemoteRes = PerformanceExtra.getMaxReceiveVideoRes();
	
				_nativeRtpContext.setIntOption2(
						0, 
						maxRemoteRes.width, 
						maxRemoteRes.height);

				
				
				NativeRtpVideoHandler videoHandler = 
						new NativeRtpVideoHandler(rtpSession, _nativeRtpContext);
				NativeRtpEventHandler.instance().addListener(videoHandler);
	
				List<AddressAndPort> peers = extractAudioPeers(sessionDescription);
	            SipLogger.d("AndroidSipHandler.initNativeRtpSession() - peers: %d", peers.size());
				for(AddressAndPort curPeer : peers) {
		            SipLogger.d("AndroidSipHandler.initNativeRtpSession() - adding peer: %s:%d", 
		            		curPeer.address, 
		            		curPeer.port);
					_nativeRtpContext.addRtpPeer(curPeer.address, curPeer.port);
				}		
				
			}
		}
		
		private List<AddressAndPort> 
		extractAudioPeers(SessionDescription sdp) {
			
			List<AddressAndPort> ret = new ArrayList<AndroidSipHandler.AddressAndPort>();
			
    		if(sdp != null) {
				try {
					Vector v = sdp.getMediaDescriptions(true);
					for(int i = 0 ; i<v.size() ; i++) {
						MediaDescription md = (MediaDescription)v.get(i);
						if(md.getMedia().getMediaType().equals("audio")) {
							String address = null;
							if(md.getConnection() != null) {
								address = md.getConnection().getAddress();
							}
							else if(sdp.getConnection() != null) {
								address = sdp.getConnection().getAddress();
							}
							if(address != null) {
								ret.add(new AddressAndPort(address, md.getMedia().getMediaPort()));
							}
						}
					}
					
				} catch (SdpException e) {
					SipLogger.error("setSDP", e);
				}
			}
    		return ret;
		}
		

	    
	    /**
	     * Makes up to 10 bind attempts on the same port, sleeping 100 ms after each BindException,
	     * so it waits about one second before returning false; other IOExceptions propagate at
	     * once. On failure rtpSession keeps whatever it held before.
	     */
	    private boolean 
	    createNewRtpSession(int port) throws IOException {
	    	int i = 0;
	    	boolean success = false;
	    	while(i < 10) {
		    	try {
					rtpSession = new RtpSession(addressManager.getHostAddress(), port);
					success = true;
					break;
				} catch (BindException e) {
					System.out.println("Binding port " + port + " failed. " + (10 - i - 1) + " left...");
					e.printStackTrace();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

				i++;
	    	}
	    	return success;
	    }
	    
	    /**
	     * Must run after initRtpSession, since it writes to the context or session that call
	     * created.
	     */
	    private void
	    setRtpSessionPayloadType(int payloadType) {
			if(NativeRtpManager.isNativeRtpAvailable()) {
				_nativeRtpContext.setPayloadType(payloadType);
			}
			else {
				rtpSession.setPayloadType(payloadType);
			}	    	
	    }
	    
	    
	    /**
	     * Sets up audio for session progress from the request's SDP with the first offered format
	     * as payload type. Java capture and play start silenced, so media flows but stays muted
	     * until createAudio(Request) sees sessionProgressActive and unmutes. The flag is set last,
	     * so any failure leaves it false.
	     */
	    @Override
		protected void 
		createAudioForSessionProgress(Request request) {
			
	        Ln.d("fc_tmp", "createAudioForSessionProgress()");

	        SipLogger.debug("Create Audio for SessionProgress");
            SdpFactory sdpf=SdpFactory.getInstance();
            try {
                byte[] content = request.getRawContent();
                SessionDescription sd = sdpf.createSessionDescription(new String(content));

                initRtpSession(sd);
                MediaDescription md = getMediaDecription(sd);

                String ipaddr = getIPAddress(sd, request);
                
                int port = md.getMedia().getMediaPort();
                SipLogger.debug("RTP Receiver Address : " + ipaddr + ":" + port);

                Vector formats = md.getMedia().getMediaFormats(true);
                String codec = (String)formats.get(0);
                SipLogger.debug("Media Codec : " + codec);
                setRtpSessionPayloadType(Integer.parseInt(codec));
                
                AudioControl audioControl = new AudioControl();
                audioControl.setMinLevel(0.5f);
                
                if(NativeRtpManager.isNativeRtpAvailable()) {
                	_nativeRtpContext.startSession(false, false);
                }
                else {

	                capture=CaptureFactory.createCapture(rtpSession);
					capture.setSilence(true);
					new Thread(lineThreads,capture).start();
	
					play=PlayFactory.createPlay(rtpSession);
					play.setSilence(true);
					new Thread(lineThreads,play).start();
	
	                rtpSession.startSession();
	                
                }
                sessionProgressActive = true;
            }
            catch(Exception ex) {
                SipLogger.error("createAudio",ex);
            }
        }


	    
	    @Override
		protected void 
	    createAudio(Request request) { 
	    	
	        Ln.d("fc_tmp", "createAudio(request");

	    	SipLogger.debug("Create Audio");
            // When progress audio already runs, no SDP is parsed; only the existing capture and
            // play objects are unmuted.
            if(sessionProgressActive) {
                SipLogger.debug("Session already active, switching Audio ON!");
                if(capture != null) {
                    capture.setSilence(false);
                } 
                if(play !=null) {
                    play.setSilence(false);
                }
            }
            else {
                SdpFactory sdpf=SdpFactory.getInstance();
                try {
                    byte[] content = request.getRawContent();
                    SessionDescription sd = sdpf.createSessionDescription(new String(content));
                    
                    initRtpSession(sd);
                    
                    MediaDescription md = getMediaDecription(sd);

                    String ipaddr = getIPAddress(sd, request);
                    
                    int port = md.getMedia().getMediaPort();
                    SipLogger.debug("RTP Receiver Address : " + ipaddr + ":" + port);

                    Vector formats = md.getMedia().getMediaFormats(true);
                    // Unlike the other setup paths, the payload type here is the first offered
                    // format that this handler supports rather than simply the first offered.
                    CodecType codec = getBestFittingCodec(formats);
                    
                    SipLogger.debug("Media Codec : " + codec.toString());
                    
                    setRtpSessionPayloadType(codec.value());
                    
                    AudioControl audioControl = new AudioControl();
                    audioControl.setMinLevel(0.5f);
    				
                    if(NativeRtpManager.isNativeRtpAvailable() == true) {
                    	_nativeRtpContext.startSession(false, false);
                    } 
                    else {
	                    // A prepared capture object is used once and then cleared, so a second
	                    // setup creates a new capture.
	                    if(captureObject!=null) {
		                    Ln.d("fc_tmp", "------- reusing audio object");
	                        capture = captureObject;
	                        captureObject = null;
	                        capture.setRtpSession(rtpSession);
	                    }
	                    else {
	                        capture=CaptureFactory.createCapture(rtpSession);
	                    }
	
	                    new Thread(lineThreads,capture).start();
	    					
	                    play=PlayFactory.createPlay(rtpSession);
	                    new Thread(lineThreads,play).start();
	                    
	                    rtpSession.startSession();
                    }
                }
                catch(Exception ex) {
                    SipLogger.error("createAudio",ex);
                }
            }
        }


	    
		/**
		 * Test-call setup: the capture side streams the given start and end messages, and the
		 * player is cast to PlayTestCall and linked to that capture; if PlayFactory returns
		 * another type the ClassCastException is caught and logged.
		 */
		@Override
		protected void 
		createAudio(Request request, InputStream startMessage, InputStream endMessage) {
	        Ln.d("fc_tmp", "createAudio(request, startMessage, endMessage");
			SipLogger.debug("Create Audio");
            SdpFactory sdpf = SdpFactory.getInstance();
            try {
            	
                byte[] content = request.getRawContent();
                SessionDescription sd = sdpf.createSessionDescription(new String(content));
                
                initRtpSession(sd);
                
                MediaDescription md = getMediaDecription(sd);
                	
                String ipaddr = getIPAddress(sd, request);
                int port = md.getMedia().getMediaPort();
                SipLogger.debug("RTP Receiver Address : " + ipaddr + ":" + port);

                Vector formats = md.getMedia().getMediaFormats(true);
                
                String codec = (String)formats.get(0);
                
                SipLogger.debug("Media Codec : " + codec);
                
                
                setRtpSessionPayloadType(Integer.parseInt(codec));
                
                if(NativeRtpManager.isNativeRtpAvailable()) {
                	_nativeRtpContext.startSession(false, false);
                }
                else {
	                capture = new CaptureTestCall(rtpSession, startMessage, endMessage);
					new Thread(lineThreads,capture).start();
	
					play = PlayFactory.createPlay(rtpSession);
					((PlayTestCall)play).setCaptureTestCall((CaptureTestCall)capture);
	                new Thread(lineThreads,play).start();
	                rtpSession.startSession();
                }
            }
            catch(Exception ex) {
                SipLogger.error("createAudio",ex);
            }
        }

		
		
		@Override
		protected void 
		createPreInviteAudio() 
		{
            // Only logs; no player is created before the invite.
            SipLogger.debug("Create Player before Invite!");
    	}

		
		/**
		 * Set by setCurrentEarlySessionConfig and compared in canRecycleEarlyAudioSession to
		 * decide whether the early session can continue as the call's audio.
		 */
		private String _currentEarlyAudioHash;
		
		
		private void 
		setCurrentEarlySessionConfig(Response response) {
			// Early media is always recorded as non-video and non-group, regardless of the call's
			// actual flags.
			String callid = ((CallID)response.getHeader("Call-ID")).getCallId();
			_currentEarlyAudioHash = createAudioSessionHash(callid, false, false);
			Ln.d("fc_tmp", "AndroidLine.setCurrentEarlySessionConfig() - currentEarlyAudioHash: %s", _currentEarlyAudioHash);
		}
		
		           
		/**
		 * Joins the three values with colons, for example "abc@host:false:false".
		 */
		private String 
		createAudioSessionHash(String callid, boolean isVideo, boolean isGroup) {
			return callid + ":" + isVideo + ":" + isGroup;
		}
		
		
		/**
		 * Because the early hash always ends in false:false, recycling is possible only for a
		 * plain audio call with the same Call-ID; Call-ID x with useVideo true gives
		 * "x:true:false", which does not match "x:false:false".
		 */
		private boolean
		canRecycleEarlyAudioSession(Response response) {
			String callid = ((CallID)response.getHeader("Call-ID")).getCallId();
			String currentSessionHash = createAudioSessionHash(callid, useVideo, isGroupCallSession());
			Ln.d("fc_tmp", "AndroidLine.canRecycleEarlyAudioSession() - early: %s, current: %s",
					_currentEarlyAudioHash,
					currentSessionHash);
			return currentSessionHash.equals(_currentEarlyAudioHash);
		}
		
	    @Override
		protected void 
		createEarlyMediaAudio(Response response) { 
	        // Builds audio from the SDP of an early-media response; a response without a body only
	        // logs.
	        Ln.d("fc_tmp", "createEalyMediaAudio");
	    	SipLogger.debug("Create createEarlyMediaAudio");
	        SdpFactory sdpf = SdpFactory.getInstance();
	        try {
	            byte[] content = response.getRawContent();
	            if(content == null) {
	                SipLogger.debug("No SDP Information!");
	            }
	            else {
	            	
	            	
	                if (NativeRtpManager.isNativeRtpAvailable() || rtpSession != null) {
	                    SipLogger.debug("Restarting RTP Session with new parameters!");
	                    
		                // Any previous session is shut down first, without clearing port mapping,
		                // so the new one can bind rtpPort again.
		                shutdownAudio(false);
	                }
	            	
	                
	            	// Recorded before the SDP is parsed, so the hash is set even if the later
	            	// setup fails.
	            	setCurrentEarlySessionConfig(response);
	                
	                SessionDescription sd = sdpf.createSessionDescription(new String(content));
	                MediaDescription md = getMediaDecription(sd);
	
	                String ipaddr = getIPAddress(sd, response);
	                int port = md.getMedia().getMediaPort();
	                SipLogger.debug("RTP Receiver Address : " + ipaddr + ":" + port);
	
	                Vector formats = md.getMedia().getMediaFormats(true);
	                String codec = (String)formats.get(0);
	                SipLogger.debug("Media Codec : " + codec);
	
	                initRtpSession(sd, rtpPort);
	
	                setRtpSessionPayloadType(Integer.parseInt(codec));
	                
	                if(NativeRtpManager.isNativeRtpAvailable()) {
	
	                	SipLogger.debug("String native RTP Session...");
	                	// Early media starts native RTP without video and not as a group session.
	                	_nativeRtpContext.startSession(false, false);
	                	SipLogger.debug("String native RTP Session... - done");
	                }
	                else {
		                rtpSession.startSession();
		                AudioControl audioControl = new AudioControl();
		                audioControl.setMinLevel(0.5f);
		                capture = CaptureFactory.createCapture(rtpSession);
		                new Thread(lineThreads, capture).start();
		                
		                // The prepared player is reused but not cleared here, so
		                // createAudio(Response) can take it over afterwards.
		                if (playerObject !=null) {
		                	play = playerObject;
		                	play.setRtpSession(rtpSession);
		                	Ln.d("fc_tmp", "------- reusing audio object");
		                }
		                else {
		                	play = PlayFactory.createPlay(rtpSession);
		                }
	                	
	                	
		                new Thread(lineThreads, play).start();
	                }
	            }
	        } 
	        catch (Exception ex) {
	            SipLogger.error("createAudio", ex);
	        }
	    }

	    
	    
	    @Override
	    protected void 
		createAudio(Response response) 
		{
	        Ln.d("fc_tmp", "createAudio(response)");
	        SipLogger.debug("Create Audio");
	        SdpFactory sdpf = SdpFactory.getInstance();
	        try {
	            byte[] content = response.getRawContent();
	            if(content == null) {
	                SipLogger.debug("No SDP Information!");
	            } 
	            else {
	                
	            	// A recycled early session keeps running; only native buffers are cleared, so
	            	// no new SDP is applied and no payload type is reset.
	            	boolean recycleEarlyAudioSession = canRecycleEarlyAudioSession(response);
	            	Ln.d("fc_tmp", "AndroidLine.createAudio() - recycleEarlyAudioSession: %b", 
	            			recycleEarlyAudioSession);
	                
	            	if(recycleEarlyAudioSession) {
			            Ln.d("fc_tmp", "AndroidLine.createAudio() - clear native rtp buffers... - context: %s",
			            		_nativeRtpContext);
	            		if (_nativeRtpContext != null) {
		            		_nativeRtpContext.clearBuffers();
	            		}
			            Ln.d("fc_tmp", "AndroidLine.createAudio() - clear native rtp buffers... - done");
	            	}
	            	else {
		            	
		                // Without recycling, any previous native or Java session is shut down
		                // before the new one is built.
		                if (NativeRtpManager.isNativeRtpAvailable() || rtpSession != null) {
		                    SipLogger.debug("Restarting RTP Session with new parameters!");
			                shutdownAudio(false);
		                    Ln.d("fc_tmp", "session is null: %b", rtpSession == null);
		                }
		            	
		                
		                
		                SessionDescription sd = sdpf.createSessionDescription(new String(content));
		                MediaDescription md = getMediaDecription(sd);
		
		                String ipaddr = getIPAddress(sd, response);
		                int port = md.getMedia().getMediaPort();
		                SipLogger.debug("RTP Receiver Address : " + ipaddr + ":" + port);
		
		                Vector formats = md.getMedia().getMediaFormats(true);
		                String codec = (String)formats.get(0);
		                SipLogger.debug("Media Codec : " + codec);
		
		                initRtpSession(sd);
		
		                setRtpSessionPayloadType(Integer.parseInt(codec));
		                
	                	if(NativeRtpManager.isNativeRtpAvailable()) {
	                		// Unlike early media, the final session passes the call's video and
	                		// group flags to native RTP.
	                		_nativeRtpContext.startSession(useVideo, isGroupCallSession());
	                	}
	                	else {
	                		
		                	
	            	        rtpSession.startSession();
	    	                AudioControl audioControl = new AudioControl();
	    	                audioControl.setMinLevel(0.5f);
		                	if (captureObject !=null) {
	    	                	capture = captureObject;
	    	                	captureObject = null;
			                	capture.setRtpSession(rtpSession);
			                	Ln.d("fc_tmp", "------- reusing audio object");
		                	}
		                	else {
	    	                	capture = CaptureFactory.createCapture(rtpSession);
		                	}
	    	                new Thread(lineThreads, capture).start();
	
	    	                if (playerObject !=null) {
	    	                	play = playerObject;
	    	                	playerObject = null;
			                	play.setRtpSession(rtpSession);
			                	Ln.d("fc_tmp", "------- reusing audio object");
	    	                }
	    	                else {
		    	                play = PlayFactory.createPlay(rtpSession);
	    	                }
		    	                
	                    	new Thread(lineThreads, play).start();
	                    	
	                    	// On the Java path video is started only for video calls, with the
	                    	// group variant when the invite marked a group call.
	                    	if(useVideo) {
	                    		if(this.isGroupCallSession()) {
	                    			rtpSession.startGroupVideo();
	                    		}
	                    		else {
	                    			rtpSession.startVideo();
	                    		}
	                    	}
	                	}
		            }
	            }
	        } 
	        catch (Exception ex) {
	            SipLogger.error("createAudio", ex);
	        }
	    }

	    
	    /**
	     * A call counts as group when the invite transaction's application data is a map with a
	     * non-null GroupCall entry; other data types fail the cast with ClassCastException.
	     */
	    private boolean
	    isGroupCallSession() {
	        HashMap<String, String> data = (HashMap<String, String>) inviteClientTransaction.getApplicationData();
	        return data != null && data.get("GroupCall") != null;
	    }
	    
	    
	    @Override
	    public void 
		shutdownAudio(boolean clearPortmapping) {
			
			// The Java path is left entirely to the superclass; the native path also switches the
			// speakerphone off, and failures there are only printed.
			if(!NativeRtpManager.isNativeRtpAvailable()) {
				super.shutdownAudio(clearPortmapping);
			}
			else {
				 nativeShutdownAudio(clearPortmapping);

		         try{
		        	 AudioExtra.setSpeakerPhoneOn(C2CallSdk.instance().getContext(), false);
		         }
		         catch(Exception ex) {
		        	 ex.printStackTrace();
		         }
			}
		}
		
		/**
		 * Arms a 6000 ms watchdog that closes the SDK if stopSession blocks; the finally block
		 * cancels it, so a normal or failing return never triggers the close. Port mapping is
		 * deleted only when requested, and the context field is not cleared.
		 */
		public void
		nativeShutdownAudio(boolean clearPortmapping) {
			
			// Closes the SDK if stopSession() does not return in time
			Timer fallbackTimer = new Timer();
			
			fallbackTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Ln.e("fc_error", "* * * Error: NativeRtp.stopSession() - did not return -> killing application....");
					C2CallSdk.instance().close(null);
				}
			}, 6000);

			
			try {
				if(_nativeRtpContext != null) {
					_nativeRtpContext.stopSession();
				}
				
				if(clearPortmapping) {
					deletePortMapping();
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			finally {
				fallbackTimer.cancel();
			}
		}
	}


	/**
	 * Static nested pair of peer address and port, filled from SDP by extractAudioPeers and handed
	 * to the native context.
	 */
	static class AddressAndPort {
		public AddressAndPort(String address, int port) {
			this.address = address;
			this.port = port;
		}
		
		public String address;
		public int    port;
	}



	public String 
	createNewCallid() {
		// Builds the Call-ID from the IP address of the SIP provider's listening point.
		return Utils.generateCallIdentifier(this.sipProvider.getListeningPoint().getIPAddress());
	}



	@Override
	public boolean register(int expires, boolean isPush) {
		// Logs the expiry and push flag, then leaves registration entirely to the superclass.
		Ln.d("fc_tmp", "AndroidSipHandler.register() - %d/%b", expires, isPush);
		return super.register(expires, isPush);
	}




	
}
