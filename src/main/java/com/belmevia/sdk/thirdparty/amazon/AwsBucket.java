package com.belmevia.sdk.thirdparty.amazon;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.lib.util.extra.StringExtra;

public enum AwsBucket implements Parcelable{
	
	Image("image", "com.belmevia.friendcaller.message.images", null), 
	UserImage("userimage", "com.belmevia.friendcaller.userimages", null), 
	Video("video", "com.belmevia.friendcaller.message.videos", null), 
	Audio("audio", "com.belmevia.friendcaller.message.audio", null), 
	/**
	 * Vcard and File share one bucket, but only Vcard has a prefix, which AwsHandler.createKey
	 * puts before generated names.
	 */
	Vcard("vcard","com.belmevia.friendcaller.message.files", "vcard"), 
	File("file","com.belmevia.friendcaller.message.files", null);
	
	private static AwsBucket __default = AwsBucket.Image;
	
	private String _type;
	private String _name;
	private String _filePrefix;

	AwsBucket(String type, String name, String filePrefix){
		_type = type;
		_name = name;
		_filePrefix = filePrefix;
	}
	
	public static AwsBucket createFromKey(String key){
		if(StringExtra.isNullOrEmpty(key))
			return null;
		
		int pos = key.indexOf("://");
		if(pos < 0)
			return __default;
		
		String tmp = key.substring(0, pos);
		return create(tmp);
	}
	
	
	public static AwsBucket create(String type){
		if(type != null)
			for(AwsBucket temp : values()){
				if(temp._type.equals(type))
					return temp;
			}
		return __default;
	}
	
	public String getFilePrefix(){
		return _filePrefix;
	}
	public String getBucketType(){
		return _type;
	}
	
	public String getBucketName(){
		return _name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the ordinal is written, so reordering or inserting constants changes which bucket a
		// parcelled value is read back as.
		dest.writeInt(ordinal());
	}

	public static final Parcelable.Creator<AwsBucket> CREATOR = new Parcelable.Creator<AwsBucket>() {
		@Override
		public AwsBucket createFromParcel(Parcel source) {
			// Reads back the ordinal written by writeToParcel; an out-of-range value throws
			// ArrayIndexOutOfBoundsException.
			return AwsBucket.values()[source.readInt()];
		}

		@Override
		public AwsBucket[] newArray(int size) {
			return new AwsBucket[size];
		}
	};

}
