package com.belmevia.sdk.pub.video;

/**
 * Options for how the camera video field is scaled.
 * ScaleMethod.Original is the default method.
 */
public enum ScaleMethod
{
	None (-1),
	Original(0),
	FillRatio (1),
	FillScreen (2);
	private int _value;
	
	public static ScaleMethod getDefault()
	{
		return Original;
	}
	
	/**
	 * Unknown values map to None.
	 */
	public static ScaleMethod create(int value)
	{
		for(ScaleMethod scaleType : values())
		{
			if(scaleType._value == value)
				return scaleType;
		}
		return None;
	}

	private ScaleMethod(int value)
	{
		_value = value;
	}
	
	public int value()
	{
		return _value;
	}
	
	public ScaleMethod next()
	{
		// The modulus is 3, so values cycle 0→1→2→0, and None (-1) moves to Original.
		int ndx = (_value + 1) % (values().length - 1);
		return create(ndx);
	}
}
