/*
 * Lists the audio codecs by RTP payload number and display name, and builds ICodec instances for
 * them. A caller maps an incoming payload number to a constant with create, then asks that
 * constant for a codec, either bound to an RTPSession or with default settings. toString gives the
 * name, with any extension after a slash.
 */
package com.belmevia.sdk.lib.audio.codecs;

import com.telnevex.rtpv2.RTPSession;
import com.belmevia.sdk.lib.util.ParameterTypeValidator;

public enum CodecType{
	None					(-1, "-none-"),
	//Static format	
	ULaw 					(0, "u-law"),
	ALaw 					(8, "A-law"),
	GSM610 					(3, "GSM"),	
	//Dynamic format	
	Opus  					(96, "opus", "16000"),
	Speex 					(97, "Speex"),
	ILBC 					(98, "iLBC"),	
	G723_1 					(4, "G723.1"),
	G729b					(18, "G729/8000"),	
	TelephoneEvent  		(100, "TelephoneEvent");
	
	private int _value;
	private String _svalue;
	private String _extension;
	
	CodecType(int value, String svalue){
		this(value, svalue, null);
	}
	
	CodecType(int value, String svalue, String extension){
		_value 		= value;
		_svalue		= svalue;
		_extension 	= extension;
	}
	
	/**
	 * Returns null for None, Opus, G729b and TelephoneEvent, and also for Speex when
	 * ParameterTypeValidator rejects params as an RTPSession.
	 */
	public ICodec createCodecForSession(Object... params){
		ICodec codec = null;
		switch (this) {
		case Speex:
			
			boolean validArgs = ParameterTypeValidator.validate(RTPSession.class, params);
			
			if(validArgs){
				codec = new Speex((RTPSession) params[0]);
			}
			break;

		case GSM610:

			codec = new GSM();
			break;
		case ILBC:

			codec = new ILBC();
			break;
		case G723_1:

			codec = new G723_1();
			break;
		case ULaw:
			codec = new ULaw();
			break;

		case ALaw:
			codec = new ALaw();
			break;
		}
		
		return codec;
		
	}
	public ICodec createCodecByDefaut(){
		ICodec codec = null;
		switch (this) {
		case Speex:
			// Quality 8, complexity -1 and no session, so each bandwidth check in Speex keeps the
			// quality at 8.
			codec = new Speex(8, -1);
			break;

		case GSM610:

			codec = new GSM();
			break;
		case ILBC:

			codec = new ILBC();
			break;

		case G723_1:
			codec = new G723_1();
			break;
		case ULaw:
			codec = new ULaw();
			break;

		case ALaw:
			codec = new ALaw();
			break;
		}
		
		return codec;
		
	}

	/**
	 * Any number not listed here yields None rather than an exception.
	 */
	public static CodecType create(final int value){
		CodecType type = CodecType.None;
		
		switch(value){		
			case 0: type = CodecType.ULaw; 				break;
			case 3: type = CodecType.GSM610; 			break;
			case 4: type = CodecType.G723_1; 			break;
			case 8: type = CodecType.ALaw; 				break;
			case 96: type = CodecType.Opus; 			break;
			case 97: type = CodecType.Speex; 			break;
			case 98: type = CodecType.ILBC; 			break;
		}
		
		return type;
	}
	
	/**
	 * Maps each constant to its payload number in order; a null array gives null, and a null
	 * element throws NullPointerException.
	 */
	public static int[] values(CodecType[] codecs){
		if(codecs==null) return null;
		int[] ret = new int[codecs.length];
		for(int i = 0; i < codecs.length; ++i){
			ret[i] = codecs[i].value();
		}
		return ret;
	}
	
	public int value(){
		return _value;
	}
	
	@Override
	public String toString(){
		// For example, Opus gives "opus/16000" and ALaw gives "A-law".
		StringBuilder builder = new StringBuilder(_svalue);		
		if(_extension != null){
			builder.append("/").append(_extension);
		}		
		return builder.toString(); 
	}

};
