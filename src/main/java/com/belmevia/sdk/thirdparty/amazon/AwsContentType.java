/*
 * Maps MIME types to the file extensions that AwsHandler.createKey appends to generated S3 keys.
 * create returns the first constant, in declaration order, whose MIME matches, so video/3gp and
 * video/3gpp both end in "3gp". None has a null MIME type and a null extension and covers null or
 * unknown types.
 */
package com.belmevia.sdk.thirdparty.amazon;

public enum AwsContentType{
	
	// @formatter:off
	None(null, null), 
	Png("image/png", "png"), 
	Jpg("image/jpeg", "jpg"), 
	Mp4Viedo("video/mp4", "mp4"), 
	Three_GP("video/3gp", "3gp"), 
	Three_GPP("video/3gpp", "3gp"), 
	Wav("audio/wav", "wav"), 
	Amr("audio/amr", "amr"), 
	Aiff("audio/aiff","aiff"), 
	Mp4Audio("audio/mp4","mp4"), 
	Mp3Audio("audio/mpeg", "mp3"), 
	// @formatter:on
	Vcard("text/x-vcard", "vcf");
	

	private String _mime;
	private String _extension;
	private AwsBucket _bucket;

	AwsContentType(String mime, String extension){
		this(mime, extension, null);
	}
	
	AwsContentType(String mime, String extension, AwsBucket bucket){
		_mime = mime;
		_extension = extension;
		_bucket = bucket;
	}
	
	public static AwsContentType create(String mime, AwsBucket bucket){
		if(mime != null)
			for(AwsContentType temp : values()){
				if(mime.equals(temp._mime)){
					// An mp4 file bound for the Audio bucket is tagged Mp4Audio. Both constants
					// give the extension mp4, so only the constant differs.
					if(temp == Mp4Viedo && bucket == AwsBucket.Audio)
						return Mp4Audio;
					return temp;
				}
			}
		
		return None;
	}
	
	public String getExtension(){
		return _extension;
	}
	
	public String getMimeType(){
		return _mime;
	}

}
