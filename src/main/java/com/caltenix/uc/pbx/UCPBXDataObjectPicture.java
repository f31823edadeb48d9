package com.caltenix.uc.pbx;

/**
 * Plain holder whose key, data and index are all kept as strings. Each field stays null until its
 * setter runs.
 */
public class UCPBXDataObjectPicture
{
	private String memberKey;
	private String pictureData;
	private String pictureIndex;
	
	public String getMemberKey ()
	{
		return memberKey;
	}
	
	public String getPictureData ()
	{
		return pictureData;
	}
	
	public String getPictureIndex ()
	{
		return pictureIndex;
	}
	
	public void setMemberKey (String memebrKey)
	{
		this.memberKey = memebrKey;
	}
	
	public void setPictureData (String pictureData)
	{
		this.pictureData = pictureData;
	}
	
	public void setPictureIndex (String pictureIndex)
	{
		this.pictureIndex = pictureIndex;
	}
}
