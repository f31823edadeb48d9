/*
 * Shows a floating overlay card describing an incoming caller, built from member rows in the local
 * database. show3GIncomingPopup drives the flow: input and permission checks, lookup through
 * searchNcpInfo, window parameters, inflating and filling the card, then adding it to the
 * WindowManager. The static popupContainer is the shared state; show3GIncomingPopup sets it,
 * remove3GIncomingPopup detaches and clears it, and is3GIncomingPopupShowing reads it.
 */
package com.caltenix.ncp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.PermissionManager;
import com.caltenix.platform.TaskManager;

/**
 * Every member is static, and the single popupContainer field means only one card is tracked at a
 * time.
 */
public class NcpManager {
	private static final String LOG_TAG = "NcpManager";

	// 3G incoming popup
	static LinearLayout popupContainer;	
	private static LayoutInflater layoutInflater;
	
	// popup position
    protected static float START_X;
    protected static float START_Y;
    protected static int PREV_X;
    protected static int PREV_Y;
    
	// 3G incoming : search member info in the presence table, then the organization table,
	// then the contacts, then the shared storage
	private static NcpInfo searchNcpInfo(Context context, String incomingNumber) {
		// Sources are tried in order and the first non-null result wins, so a number in both
		// tables is taken from presence. The number is trimmed for every lookup, e.g. " 0101234 "
		// is searched as "0101234". A null context returns null without any lookup.
		LogUtil.debug(LOG_TAG, "@search3GIncomingCallInfo : number=" + incomingNumber);
		NcpInfo ncpInfo = null;
		
		if (context != null) {
			// search in the presence table
			ncpInfo = searchFromPresence(context, incomingNumber.trim());
						
			if (ncpInfo == null) {
				// search in the organization table
				ncpInfo = searchFromOrganization(context, incomingNumber.trim());
			}
			if (ncpInfo == null) {
				// search in the contact
				ncpInfo = searchFromContacts(context, incomingNumber.trim());
			}
			if (ncpInfo == null) {
				ncpInfo = searchFromShared(context, incomingNumber.trim());
			}
		}
		
		return ncpInfo;
	}
	
    /**
     * A registered UCS member's picture key is the member key as eight uppercase hex digits; a
     * non-UCS member adds "_0" regardless of its registered value; an unregistered UCS member gets
     * the fixed unregistered drawable. For key 255 this gives "000000FF" or "000000FF_0", and -1
     * gives "FFFFFFFF". The LRU cache is tried before a file of that name in the cache directory;
     * if both give null the view keeps its inflated image.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static void setMemberPicture(Context context, NcpInfo ncpInfo, ImageView pictureImgView) {
		if (context != null && ncpInfo != null && pictureImgView != null) {
			String picFileAbsolutePath = "";
			boolean isUCSMember = ncpInfo.isUCSMember();
			boolean isRegistered = ncpInfo.isRegistered() == 1;
			int memberKey = ncpInfo.getMemberKey();
			if (isUCSMember) {
				// UCS member
				if (isRegistered) {
					String pictureHash = String.format("%08X", memberKey);
					Bitmap bmap = CacheManager.getLruCachedPicture(pictureHash);
					if (bmap != null) {
						pictureImgView.setImageBitmap(bmap);
					} else {
						// not in the LRU cache : load the picture from the cache directory
						LogUtil.warn(LOG_TAG, "@getMemberPicture : picture is not exist in LRU cache");
						picFileAbsolutePath = CacheManager.getCacheDirPath(context) 
								+ "/" + String.format("%08X", memberKey );
						bmap = BitmapFactory.decodeFile(picFileAbsolutePath);
						if (bmap != null) {
							pictureImgView.setImageBitmap(bmap);
						}
					}
				} else {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						pictureImgView.setImageDrawable(context.getResources().getDrawable(
								R.drawable.ic_profile_unregistered, context.getTheme()));
					} else {
						pictureImgView.setImageDrawable(context.getResources().getDrawable(
	            				R.drawable.ic_profile_unregistered));
					}
				}
			} else {
				// Non UCS member
				String pictureHash = String.format("%08X", memberKey ) + "_0";
				Bitmap bmap = CacheManager.getLruCachedPicture(pictureHash);
				if( bmap != null ){
					pictureImgView.setImageBitmap(bmap);
				} else {
					// not in the LRU cache : load the picture from the cache directory
					LogUtil.warn(LOG_TAG, "@getMemberPicture : picture is not exist in LRU cache");
					picFileAbsolutePath = CacheManager.getCacheDirPath(context) + "/" 
							+ String.format("%08X", memberKey ) + "_0";
					bmap = BitmapFactory.decodeFile(picFileAbsolutePath);
					if( bmap != null ){
						pictureImgView.setImageBitmap(bmap);
					}
				}
			}
		}
	}

	// check 3G incoming popup option
	private static boolean canShow3GIncomingPopup(Context context) {
		// True only when overlay drawing is allowed, popup_ucs_info_pref is on and the UI is
		// logged in. The preference defaults to true when never stored.
		boolean isPopupUcsInfo = false;
		
        if( PermissionManager.getInstance().isDrawOverlaysAllowed( context ) ){
        	isPopupUcsInfo = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("popup_ucs_info_pref", true);
			LogUtil.debug(LOG_TAG, "@check3GIncomingPopupOption : isPopupUcsInfo=" + isPopupUcsInfo);

			if (isPopupUcsInfo) {
				// check is login ?
				if (!TaskManager.isUiLogin(context)) {
					LogUtil.error(LOG_TAG, "@check3GIncomingPopupOption : UI is not login");
					return false;
				}
			} else {
				return false;
			}
        }else{
			LogUtil.error(LOG_TAG, "@check3GIncomingPopupOption : device settings fail");
			return false;
        }

		return true;
	}

	/**
	 * Only the first matching row is read. The result is always marked a UCS member with contact
	 * key -1, and its number is the searched number, not a table value. The cursor is closed on
	 * both the match and no-match paths.
	 */
	private static NcpInfo searchFromPresence(Context context, String incomingNumber) {
		LogUtil.debug(LOG_TAG, "@searchFromPresence : number=" + incomingNumber);
		NcpInfo ncpInfo = null;

		if (context != null) {
			SqliteDbAdapter db = SqliteDbAdapter.getInstance(context);
			Cursor cursor = db.queryPresenceMembersByEqualNumber(incomingNumber, true);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor.getColumnIndex("first_name"));
					String team = cursor.getString(cursor.getColumnIndex("office_department"));
					String position = cursor.getString(cursor.getColumnIndex("position_name"));
					int memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));
					int registered = cursor.getInt(cursor.getColumnIndex("registered"));
					ncpInfo = new NcpInfo(name, incomingNumber, position, team, memberKey, -1, true, registered);
					cursor.close();
					LogUtil.debug(LOG_TAG, "@searchFromPresence : found member name=" + name);
				} else {
					cursor.close();
				}
			}
		}
		return ncpInfo;
	}
	
	/**
	 * Same shape as searchFromPresence, except the UCS flag comes from the is_ucsmember column,
	 * where 1 means true and anything else false.
	 */
	private static NcpInfo searchFromOrganization(Context context, String incomingNumber) {
		LogUtil.debug(LOG_TAG, "@searchFromOrganization : number=" + incomingNumber);
		NcpInfo ncpInfo = null;

		if (context != null) {
			SqliteDbAdapter db = SqliteDbAdapter.getInstance(context);
			Cursor cursor = db.queryOrganizationMembersByEqualNumber(incomingNumber);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor.getColumnIndex("first_name"));
					String team = cursor.getString(cursor.getColumnIndex("office_department"));
					String position = cursor.getString(cursor.getColumnIndex("position_name"));
					int memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));
					boolean isUcsMember = cursor.getInt(cursor.getColumnIndex("is_ucsmember")) == 1 ? true : false;
					int registered = cursor.getInt(cursor.getColumnIndex("registered"));
					ncpInfo = new NcpInfo(name, incomingNumber, position, team, memberKey, -1, isUcsMember, registered);
					cursor.close();
					LogUtil.debug(LOG_TAG, "@searchFromOrganization : found member name=" + name);
				} else {
					cursor.close();
				}
			}
		}
		return ncpInfo;
	}

	/**
	 * Returns null for every number, so searchNcpInfo falls through to searchFromShared.
	 */
	private static NcpInfo searchFromContacts(Context context, String incomingNumber) {
		LogUtil.debug(LOG_TAG, "@searchFromContacts : number=" + incomingNumber);
		return null;
	}
	
	/**
	 * Also null for every number, so a caller found in neither table gets no card.
	 */
	private static NcpInfo searchFromShared(Context context, String incomingNumber) {
		LogUtil.debug(LOG_TAG, "@searchFromShared : number=" + incomingNumber);
		return null;
	}

	
	/**
	 * The result depends only on whether popupContainer is set; isShown is logged but does not
	 * change it.
	 */
	public static boolean is3GIncomingPopupShowing() {
		boolean result = false;
		LogUtil.debug(LOG_TAG, "@is3GIncomingPopupShowing : mPopupContainer=" + popupContainer);
		if( popupContainer != null ){
			result = true;
			LogUtil.debug(LOG_TAG, "@is3GIncomingPopupShowing : mPopupContainer isShown=" + popupContainer.isShown() );
		}
		return result;
	}
	
	// remove 3G incoming popup
	public static void remove3GIncomingPopup(Context context) {
		// Does nothing when no card is tracked. Otherwise the context must be non-null to reach
		// the WindowManager, and clearing the field makes later calls see no card.
		LogUtil.debug(LOG_TAG, "@remove3GIncomingPopup");
		if (popupContainer != null) {
			WindowManager windowManager = ((WindowManager) context.getSystemService (Context.WINDOW_SERVICE));
			windowManager.removeView(popupContainer);
			popupContainer = null;
		}
	}
	
	// add 3G incoming popup
	@SuppressLint("RtlHardcoded")
	public static void show3GIncomingPopup(Context context, String incomingNumber) {
		// Returns at the first failed check: null context, null or empty number, popup not
		// allowed, or no member found. All of these run before any window work, so a failure
		// leaves an existing card in place.
		LogUtil.debug(LOG_TAG, "@show3GIncomingPopup : number=" + incomingNumber);
		
		if(context == null){
			LogUtil.error(LOG_TAG, "@show3GIncomingPopup : context null");
			return;
		}
		
		if(TextUtils.isEmpty(incomingNumber)){
			LogUtil.error(LOG_TAG, "@show3GIncomingPopup : number is empty");
			return;
		}
		
		if (!canShow3GIncomingPopup(context)) {
			return;
		}

		NcpInfo ncpInfo = searchNcpInfo(context, incomingNumber);
		if (ncpInfo == null) {
			return;
		}
		
		// The old card is removed before popupContainer is reassigned below; reassigning first
		// would lose the only reference to a view still attached to the window.
		final WindowManager windowManager = ((WindowManager) context.getSystemService (Context.WINDOW_SERVICE));
		// remove popup if popup already exists
		remove3GIncomingPopup(context);
		
		// The window type follows the API level: TYPE_APPLICATION_OVERLAY from O,
		// TYPE_SYSTEM_ERROR on M to N, and TYPE_TOAST before M. NOT_FOCUSABLE with NOT_TOUCH_MODAL
		// leaves key input with other windows and lets touches outside the card reach windows
		// behind it.
		WindowManager.LayoutParams params = null;
		if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSPARENT);
		} else {
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSPARENT);
		}
		
		//Determination of screen size
		int marginSize = 0;
		// With marginSize 0 the card spans the full display width, e.g. 1080 on a 1080-pixel-wide
		// screen. This replaces the MATCH_PARENT passed to the constructor.
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		int h = metrics.heightPixels;
		int w = metrics.widthPixels;
		LogUtil.debug(LOG_TAG, "@show3GIncomingPopup : h=" + h);
		LogUtil.debug(LOG_TAG, "@show3GIncomingPopup : w=" + w);
		
		// The format set here overrides the TRANSPARENT given at construction. LEFT|TOP gravity
		// makes x and y count from the top-left corner.
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = w - marginSize;
		params.format = PixelFormat.TRANSLUCENT;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		
		// inflate the popup
		popupContainer = new LinearLayout(context);
		popupContainer.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
		popupContainer.setOrientation(LinearLayout.VERTICAL);
		popupContainer.setPadding(20, 20, 20, 20);
		layoutInflater = LayoutInflater.from(context);
		// Given a root, inflate attaches the layout to popupContainer and returns that root, so
		// ncpContainer is popupContainer itself.
		LinearLayout ncpContainer = (LinearLayout) layoutInflater.inflate(R.layout.ncp_info_layout, popupContainer);
		final ImageView closeBtnImg = (ImageView) ncpContainer.findViewById(R.id.ncpCloseBtnImgView);
		closeBtnImg.setOnClickListener(new CloseClickListener(context));
		final TextView nameTextView = (TextView) ncpContainer.findViewById(R.id.ncpNameTxtView);
		final TextView teamTextView = (TextView) ncpContainer.findViewById(R.id.ncpTeamTxtView);
		final TextView positionTextView = (TextView) ncpContainer.findViewById(R.id.ncpPositionTxtView);		
		nameTextView.setText(ncpInfo.getName());
		teamTextView.setText(ncpInfo.getTeam());
		positionTextView.setText(ncpInfo.getPosition());
		teamTextView.setSelected(true); // for marquee
		
		// set member picture
		setMemberPicture(context, ncpInfo, (ImageView) ncpContainer.findViewById(R.id.ncpImgView));
		
		// The touch listener is attached only after addView and receives the same params object
		// that was used to add the window.
		windowManager.addView(popupContainer, params);
		popupContainer.setOnTouchListener(new DragTouchListener(params, windowManager));
	}
}
