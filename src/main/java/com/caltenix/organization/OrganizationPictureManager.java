/*
 * Keeps one shared list of OrganizationItem objects and tracks, per item, whether its picture
 * request is done. getInstance creates the single instance on its first call. setOrganizationList
 * replaces the list, and the flag methods then look items up by identity or by index. destroy
 * drops the instance, the context and the list.
 */
package com.caltenix.organization;

import android.content.Context;

import com.caltenix.debug.DebugLogger.LogUtil;

import java.util.ArrayList;

public class OrganizationPictureManager {

	private final static String TAG = "OrganizationPictureManager";

	private static OrganizationPictureManager instance;

	/**
	 * Stores the given context statically on every call, even after the instance exists.
	 */
	public static OrganizationPictureManager getInstance ( Context context ) {
		mContext = context;
		ensureInstance ( mContext );
		return instance;
	}
	private static Context mContext;

	private static ArrayList mItems;

	private OrganizationPictureManager ( Context context ) {
		mItems = new ArrayList();
	}
	
	private static void ensureInstance ( Context context ) {
		if ( instance == null ) {
			instance = new OrganizationPictureManager ( context );
		}
	}
	
	public static void destroy ( ) {
		mContext = null;
		mItems = null;
		instance = null;
	}

	public void clear ( ) {
		mItems.clear();
	}
	
	public boolean isRequsetPictureDone ( OrganizationItem item ) {
		
		// Finds only the same object, since OrganizationItem keeps Object's identity equals.
		int i = mItems.indexOf(item);
			
		if (i!= -1)
		{
			return ((OrganizationItem) mItems.get(i)).isRequestPictureDone();
		}
		else
		{
			LogUtil.error(TAG, "@isRequsetPictureDone : item not found!!!");
			// An item not in the list counts as done.
			return true;
		}
	}

	public void setIsRequsetPictureDone ( long position, boolean isDone ) {
		((OrganizationItem) mItems.get((int) position)).setRequestPictureDone ( isDone );
	}

	public void setOrganizationList ( ArrayList mList ) {
		LogUtil.debug(TAG, "@setOrganizationList : process");
		
		if(mList == null) {
			LogUtil.error(TAG, "@setOrganizationList : mList is null return");
			return;
		}
		LogUtil.debug(TAG, "@setOrganizationList : mList size="+mList.size());
		
		// Copies references, so flag changes made here show on the caller's items.
		mItems.clear();
		mItems.addAll(mList);
	}
}
