package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

public enum SCRichMessageType {
	/**
	 * The columns are download type, key, numeric code, thumbnail available, downloadable and
	 * automatic download, followed by an optional thumbnail width and height that default to
	 * 90x120.
	 */
	Image		(SCDownloadType.Image, 	"image", 	1, true, true, true),
	Video		(SCDownloadType.Video, 	"video", 	2, true, true, false),
	Audio		(SCDownloadType.Audio, 	"audio", 	3, false, true, false), 
	Location	(SCDownloadType.None, 	"loc", 		4, false, false, false),
	VCard		(SCDownloadType.File, 	"vcard", 	5, false, true, true),
	Friend		(SCDownloadType.Image, 	"friend", 	6, false, false, false),	
	UserImage   (SCDownloadType.Image,	"userimage",7, true, true, true, 36, 36) ,
	File		(SCDownloadType.File, 	"file", 	8, false, true, false),
	
	;
	
	
	private final SCDownloadType 	_downloadType;
	private final String 			_key;
	private final int 				_intValue;
	private final String 			_prefix;
	private final boolean 			_isThumbAvailable;
	private final boolean 			_isDownloadable;
	private final boolean 			_automaticDownload;
	
	private final int				_thumbWidth;
	private final int				_thumbHeight;
	
	/**
	 * Lazily holds the values() result. Every caller receives this same array, so it must not be
	 * modified.
	 */
	private static SCRichMessageType[] __array = null;
	SCRichMessageType(SCDownloadType downloadType, String keyValue, int value, 
					boolean isThumbAvailable, boolean isDownloadable, boolean automaticDownload){
		this(downloadType, keyValue, value, isThumbAvailable, isDownloadable, automaticDownload, 90, 120);
	}
	
	SCRichMessageType(SCDownloadType downloadType, String keyValue, int value, 
				boolean isThumbAvailable, boolean isDownloadable, boolean automaticDownload, 
					int thumbWidth, int thumbHeight){
		_key 		= keyValue;
		_intValue   = value;
		_prefix 	= keyValue + "://";
		_isThumbAvailable = isThumbAvailable;
		_isDownloadable   = isDownloadable;
		_downloadType	  = downloadType;
		_automaticDownload = automaticDownload;
		_thumbWidth = thumbWidth;
		_thumbHeight = thumbHeight;
	}
	
	public int intValue(){
		return _intValue;
	}
	
	public boolean isAutomaticDownload(){
		return _automaticDownload;
	}
	
	public String getKey(){
		return _key;
	}
	
	public String getPrefix(){
		return _prefix;
	}
	
	public boolean isThumbAvailable(){
		return _isThumbAvailable;
	}
	
	public boolean isDownloadable(){
		return _isDownloadable;
	}
	
	public SCDownloadType getDownloadType(){
		return _downloadType;
	}
	
	public int getThumbWidth(){
		return _thumbWidth;
	}
	
	public int getThumbHeight(){
		return _thumbHeight;
	}
	
	
	public static SCRichMessageType[] toArray(){
		if(__array == null){
			__array = SCRichMessageType.values();
		}
		return __array;
	}
	
	public static SCRichMessageType create(String key){
		if(key != null){
			SCRichMessageType[] array = toArray();
			for(SCRichMessageType item : array){
				if(key.startsWith(item._prefix)){
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Related means the keys are equal or thumbKey is the thumbnail form of imgKey.
	 */
	public static boolean isRelatedKey(String thumbKey, String imgKey){
		return !StringExtra.isNullOrEmpty(thumbKey, imgKey) && (thumbKey.equals(imgKey) || isThumbKey(imgKey, thumbKey));
	}
	
	public static boolean isThumbKey(String imgKey, String thumbKey){
		if(!StringExtra.isNullOrEmpty(imgKey, thumbKey)) {
			String delimStr = "://";
			int delimIdx = imgKey.indexOf(delimStr);
			if(delimIdx >= 0){
				String sMakeThumbKey = String.format("%s://thumb-%s", 
						imgKey.substring(0,delimIdx),  imgKey.substring(delimIdx + delimStr.length()));
				return sMakeThumbKey.equals(thumbKey);
			}
		}
		return false;
	}
	
	/**
	 * A null value or an unknown code gives null.
	 */
	public static SCRichMessageType create(Integer value){
		if(value != null){
			SCRichMessageType[] array = toArray();
			for(SCRichMessageType item : array){
				if(value.intValue() == item._intValue){
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Location and Friend have no bucket. Unlisted buckets and null give null.
	 */
	public static SCRichMessageType create(AwsBucket bucket){
		if(bucket != null) {
			switch(bucket){
				case Image:
					return Image;
	
				case Video:
					return Video;						
	
				case Audio:
					return Audio;		
					
				case Vcard:
					return VCard;	
					
				case UserImage:
					return UserImage;			
					
				case File:
					return File;
					
				default:
			}
			
		}
		return null;
	}
}
