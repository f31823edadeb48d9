/*
 * Holds one member's picture entry as three strings: member key, picture data and picture index.
 * setPhoto/getPhoto use the data field, and setPictureId/getPictureIndex use the index field.
 */
package com.caltenix.uc.pbx;

public class PictureData
{
	private String memberKey;
	private String pictureData;
	private String pictureIndex;
	
	public String getMemberKey ()
	{
		return memberKey;
	}
	
	public String getPhoto ()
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
	
	public void setPhoto (String pictureData)
	{
		this.pictureData = pictureData;
	}
	
	public void setPictureId (String pictureIndex)
	{
		this.pictureIndex = pictureIndex;
	}
}
