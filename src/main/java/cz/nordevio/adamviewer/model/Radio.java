/*
 * Describes a radio stream. parse reads the stream and info strings, returning null for a null
 * source and "" for missing keys. The playing and network flags are runtime state set by callers,
 * and both start false.
 */
package cz.nordevio.adamviewer.model;

import org.json.JSONObject;

public class Radio
{

	public static final String TYPE = "radio";
	private static final String INFO_KEY = "info";
	private static final String STREAM_KEY = "stream";

	private String stream;
	private String info;
	/**
	 * Not read from JSON; only setRadioPlaying changes it.
	 */
	private boolean radioPlaying;
	private boolean mobileDataChangedToMobileNetwork = false;

	public static Radio parse(JSONObject source)
	{
		// Callers must handle a null Radio when the source object is absent.
		if (source == null)
		{
			return null;
		}
		Radio radio = new Radio();
		radio.setInfo(source.optString(INFO_KEY));
		radio.setStream(source.optString(STREAM_KEY));
		return radio;
	}

	public String getStream()
	{
		return stream;
	}

	public String getInfo()
	{
		return info;
	}

	public boolean isRadioPlaying()
	{
		return radioPlaying;
	}

	public boolean isMobileDataChangedToMobileNetwork()
	{
		return mobileDataChangedToMobileNetwork;
	}

	public void setMobileDataChangedToMobileNetwork(boolean mobileDataChangedToMobileNetwork)
	{
		this.mobileDataChangedToMobileNetwork = mobileDataChangedToMobileNetwork;
	}

	public void setRadioPlaying(boolean radioPlaying)
	{
		this.radioPlaying = radioPlaying;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public void setStream(String stream)
	{
		this.stream = stream;
	}
}
