/*
 * Holds one presence member's data as a plain mutable bean: identity keys, contact and office
 * strings, a picture index, three presence statuses, a daily message and a type string. Every
 * field has a matching getter and setter, and the setters store values without checks, so ints
 * read as 0 and strings as null until they are set.
 */
package com.caltenix.uc.pbx;

/**
 * Has no equals, hashCode or toString, so two instances with identical data are different objects
 * in maps and sets.
 */
public class UCPBXDataObjectPresenceMember
{
    /**
     * Int key identifying the member; it stays 0 until setMemberKey is called.
     */
    private int     memberKey;

    private String  userId;
    
    private String  name;
    private String  nickName;
    private String  officeTelephone;
    private String  officeFax;
    private String  spdnum;
    private String  officeName;
    private String  officeDept;
    private String  desktopPhone;
    private String  cellularPhone;
    private String  emailAddress;
    private String  officeAddr;
    private String  homeTelephone;

    /**
     * Plain int; nothing here limits its range.
     */
    private int     pictureIndex;   

    /**
     * The three status ints hold whatever setters pass, with no range or enum check.
     */
    private int     imStatus;
    private int     phoneStatus;
    private int     videoStatus;
    /**
     * Daily message text; null until set.
     */
    private String  todayUserMsg;   

    private String  type;

	/**
	 * Leaves every field at its default, so callers fill the object through the setters.
	 */
	public UCPBXDataObjectPresenceMember() 
	{
	}
	
	public String getCellularPhone()
	{
		return cellularPhone;
	}
	
	public String getDesktopPhone()
	{
		return desktopPhone;
	}
	
	public String getEmailAddress()
	{
		return emailAddress;
	}
	
	public String getHomeTelephone()
	{
		return homeTelephone;
	}
	
	public int getImStatus()
	{
		return imStatus;
	}
	public int getMemberKey()
	{
		return memberKey;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getNickName()
	{
		return nickName;
	}
	
	public String getOfficeAddr()
	{
		return officeAddr;
	}
	public String getOfficeDept()
	{
		return officeDept;
	}
	
	public String getOfficeFax()
	{
		return officeFax;
	}
	
	public String getOfficeName()
	{
		return officeName;
	}
	
	public String getOfficeTelephone()
	{
		return officeTelephone;
	}
	
	public int getPhoneStatus()
	{
		return phoneStatus;
	}
	
	public int getPictureIndex()
	{
		return pictureIndex;
	}
	
	public String getSpdnum()
	{
		return spdnum;
	}

	public String getTodayUserMsg()
	{
		return todayUserMsg;
	}

	public String getType()
	{
		return type;
	}

	public String getUserId()
	{
		return userId;
	}
	public int getVideoStatus()
	{
		return videoStatus;
	}
	public void setCellularPhone(String cellularPhone)
	{
		this.cellularPhone = cellularPhone;
	}
	public void setDesktopPhone(String desktopPhone)
	{
		this.desktopPhone = desktopPhone;
	}
	
	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}
	
	public void setHomeTelephone(String homeTelephone)
	{
		this.homeTelephone = homeTelephone;
	}
	public void setImStatus(int imStatus)
	{
		this.imStatus = imStatus;
	}
	
	/**
	 * No uniqueness or nonzero check is made; callers that key lists by member must ensure that
	 * themselves.
	 */
	public void setMemberKey(int memberKey)
	{
		this.memberKey = memberKey;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public void setOfficeAddr(String officeAddr)
	{
		this.officeAddr = officeAddr;
	}
	public void setOfficeDept(String officeDept)
	{
		this.officeDept = officeDept;
	}
	
	public void setOfficeFax(String officeFax)
	{
		this.officeFax = officeFax;
	}
	
	public void setOfficeName(String officeName)
	{
		this.officeName = officeName;
	}
	
	public void setOfficeTelephone(String officeTelephone)
	{
		this.officeTelephone = officeTelephone;
	}
	
	public void setPhoneStatus(int phoneStatus)
	{
		this.phoneStatus = phoneStatus;
	}
	
	/**
	 * Accepts any int, including negatives.
	 */
	public void setPictureIndex(int pictureIndex)
	{
		this.pictureIndex = pictureIndex;
	}
	
	public void setSpdnum(String spdnum)
	{
		this.spdnum = spdnum;
	}

	public void setTodayUserMsg(String todayUserMsg)
	{
		this.todayUserMsg = todayUserMsg;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setVideoStatus(int videoStatus)
	{
		this.videoStatus = videoStatus;
	}
}
