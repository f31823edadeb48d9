/*
 * Keeps LDAP server entries in two static structures: a map from an integer key to LDAPServerInfo,
 * and a key list kept in step with it. Both are written as Java-serialized objects to
 * "server_map.ldap" and "server_key.ldap" in an "ldap" folder under the app's files directory.
 * Callers add entries with addMember and then persist them with saveLdapServerFile. getMap and
 * getServerKeys reload from those files and replace the in-memory structures only when a file
 * holds a non-empty collection. clear and initialize empty both structures and delete both files.
 */
package com.caltenix.uc.ldap;

import android.content.Context;

import com.caltenix.debug.DebugLogger.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LDAPServerList {
	private static final String TAG = "LDAPServerList";
	/**
	 * LinkedHashMap keeps insertion order; int keys are autoboxed to Integer. getMap may swap this
	 * whole object for one read from disk.
	 */
	private static Map serverMap = new LinkedHashMap();
	/**
	 * Parallel key list; addMember appends a key to it when it stores a new key into serverMap.
	 */
	private static ArrayList serverKeys = new ArrayList();

	/**
	 * Logs an IOException instead of throwing it, so the finally blocks that call this cannot
	 * replace an earlier exception or return path. The streams it gets have already been closed on
	 * the normal path.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			LogUtil.error(TAG, "@closeQuietly : e=" + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Returns null for a null context, a missing file, a read failure or an empty map. getMap
	 * treats null as "keep the current in-memory map". Only IOException and ClassNotFoundException
	 * are caught here.
	 */
	private static Map loadLdapServerMapFile(Context context) {
		LogUtil.debug(TAG, "@loadLdapServerMapFile");
		
		Map returnMap = null;
		
		if (context == null) {
			return null;
		}
		
		File path = new File(context.getFilesDir(), "ldap");
		File file = new File(path, "server_map.ldap");
		
		if (file.exists()) {
			ObjectInputStream fis = null;
			try {
				fis =  new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
				returnMap = (Map)fis.readObject();
				fis.close();
				
				LogUtil.debug(TAG, "@loadLdapServerMapFile : open size=" + returnMap.size());
				
				// An empty stored map counts as no file, so an empty file never wipes the entries
				// already in memory.
				if (returnMap.size() <=0) {
					returnMap = null;
				}
				
			} catch (IOException e) {
				LogUtil.error(TAG, "@loadLdapServerMapFile : e=" + e.getLocalizedMessage());
				e.printStackTrace();
				returnMap = null;
			} catch (ClassNotFoundException e) {
				LogUtil.error(TAG, "@loadLdapServerMapFile : e=" + e.getLocalizedMessage());
				e.printStackTrace();
				returnMap = null;
			} finally {
				closeQuietly(fis);
			}
		} else {
			LogUtil.error(TAG, "@loadLdapServerMapFile : file is not found");
			returnMap = null;
		}
		
		return returnMap;
	}
	
	public static void addMember(int key, String serverName, String serverIP,
			String serverDomain, int userType, int searchPort, int timeOut,
			int maximum, int searchScope, int refer) {
		
		LDAPServerInfo info = null;

		if (serverMap == null) {
			LogUtil.error(TAG , "@addMember : mLDAPServerMap is null");
			return;
		}

		boolean isDuplicatedKey = serverMap.containsKey(key);

		if (isDuplicatedKey) {
			LogUtil.warn(TAG, "@addMember : duplicated key!!");
			info = (LDAPServerInfo)serverMap.get(key);
			
			String serverIp = info.getServerIP();
			String serverNm = info.getServerName();

			if ( (serverIP.endsWith(serverIp)) && (serverName.equals(serverNm)) ) {
				LogUtil.error(TAG, "@addMember : duplicated LDAP server info !!! -> do not add");
				return;
			}
		}

		// When a key is reused, this replaces the map entry, while the key list keeps its single
		// copy of the key.
		info = new LDAPServerInfo(
				serverName,
				serverIP,
				serverDomain,
				userType,
				searchPort,
				timeOut,
				maximum,
				searchScope,
				refer
				);

		// add mLDAPServerMap 
		serverMap.put(key, info);
		LogUtil.debug(TAG, "@addMember : add mLDAPServerMap , key:" + key + ", serverName:" + serverName + ", serverIP" + serverIP);

		// add mLDAPServerKeys
		if (serverKeys == null) {
			LogUtil.error(TAG , "@addMember : mLDAPServerKeys is null");
			return;
		}

		// The key is appended only when the list does not already hold it.
		if (!serverKeys.contains(key)) {
			serverKeys.add(key);
		}
		LogUtil.debug(TAG, "@addMember : add mLDAPServerKeys , key:" + key + ", serverName:" + serverName + ", serverIP" + serverIP);

		return;
	}

	/**
	 * Mirrors loadLdapServerMapFile for the key list: null means "keep the current list", and an
	 * empty stored list counts as a missing file.
	 */
	private static ArrayList loadLdapServerKeyFile(Context context) {
		LogUtil.debug(TAG, "@loadLdapServerKeyFile");
		
		ArrayList returnList = null;
		
		if (context == null) {
			return null;
		}
		
		File path = new File(context.getFilesDir(), "ldap");
		File file = new File(path, "server_key.ldap");
		
		if (file.exists()) {
			ObjectInputStream fis = null;
			try {
				fis =  new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
				returnList = (ArrayList)fis.readObject();
				fis.close();
				
				LogUtil.debug(TAG, "@loadLdapServerKeyFile : open size=" + returnList.size());
				
				if (returnList.size() <=0) {
					returnList = null;
				}
				
			} catch (IOException e) {
				LogUtil.error(TAG, "@loadLdapServerKeyFile : e=" + e.getLocalizedMessage());
				e.printStackTrace();
				returnList = null;
			} catch (ClassNotFoundException e) {
				LogUtil.error(TAG, "@loadLdapServerKeyFile : e=" + e.getLocalizedMessage());
				e.printStackTrace();
				returnList = null;
			} finally {
				closeQuietly(fis);
			}
		} else {
			LogUtil.error(TAG, "@loadLdapServerKeyFile : file is not found");
			returnList = null;
		}
		
		return returnList;
	}
	
	/**
	 * The in-memory collections are emptied before the context check, so a null context clears
	 * memory but leaves both files on disk. The results of delete are not checked.
	 */
	public static void clear(Context context) {

		// clear mLDAPServerMap
		serverMap.clear();

		// clear mLDAPServerKeys
		serverKeys.clear();
		
		// clear file
		if (context == null) {
			return;
		}
		
		File path = new File(context.getFilesDir(), "ldap");
		
		// delete key file
		File fileKey = new File(path, "server_key.ldap");
		
		if (fileKey.exists()) {
			fileKey.delete();
			LogUtil.debug(TAG, "@clear : delete key file");
		}
		
		// delete map file
		File fileMap = new File(path, "server_map.ldap");
		
		if (fileMap.exists()) {
			fileMap.delete();
			LogUtil.debug(TAG, "@clear : delete map file");
		}
		
		return;
	}
	
	/**
	 * A non-empty map file overrides memory, so entries added by addMember but not yet saved are
	 * dropped when a saved file exists.
	 */
	public static Map getMap(Context context) {
		LogUtil.debug(TAG, "@getMap");
		
		Map returnMap = loadLdapServerMapFile(context);
		if (returnMap != null) {
			serverMap = returnMap;
		}
		return serverMap;
	}
	
	/**
	 * Reads memory only and never loads the file. Call getMap first to see the persisted entries.
	 * Returns null for an unknown key.
	 */
	public static LDAPServerInfo getServerInfo(int key) {
		return (LDAPServerInfo)serverMap.get(key);
	}
	
	public static ArrayList getServerKeys(Context context) {
		LogUtil.debug(TAG, "@getServerKeys");
		
		ArrayList returnList = loadLdapServerKeyFile(context);
		if (returnList != null) {
			serverKeys = returnList;
		}
		return serverKeys;
	}

	public static void initialize(Context context) {
		LDAPServerList.clear(context);
	}
	
	/**
	 * Each file is deleted and then written again. If the map write throws, the method returns
	 * before the key file is written, although the finally block still closes the stream. A
	 * failure while writing the key file is only logged.
	 */
	public static void saveLdapServerFile(Context context) {
		LogUtil.debug(TAG, "@saveLdapServerFile");
		
		if (context == null) {
			LogUtil.error(TAG, "@saveLdapServerFile : context is null");
			return;
		}
		
		File path = new File(context.getFilesDir(), "ldap");
		
		if (!path.exists()) {
			path.mkdirs();
		}
		
		// Map file
		if (serverMap != null) {
			File file = new File(path, "server_map.ldap");
			
			if (file.exists()) {
				LogUtil.warn(TAG, "@saveLdapServerFile : delete pre map");
				file.delete();
			}
			
			LogUtil.debug(TAG, "@saveLdapServerFile : file.getAbsolutePath()" + file.getAbsolutePath());
				
			ObjectOutputStream fos = null;
			try {
				file.createNewFile();
				fos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
				fos.writeObject(serverMap);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				LogUtil.error(TAG, "@saveLdapServerFile : e=" + e.getLocalizedMessage());
				e.printStackTrace();
				return;
			} finally {
				closeQuietly(fos);
			}
			
		} else {
			LogUtil.error(TAG, "@saveLdapServerFile : mLDAPServerMap is null");
		}
		
		// Key file
		if (serverKeys != null) {
			// Resolves to the same directory as path; it only spells it as an absolute path.
			File file = new File(path.getAbsolutePath(), "server_key.ldap");
			
			if (file.exists()) {
				LogUtil.warn(TAG, "@saveLdapServerFile : delete pre key");
				file.delete();
			}
			
			LogUtil.debug(TAG, "@saveLdapServerFile : file.getAbsolutePath()" + file.getAbsolutePath());
				
			ObjectOutputStream fos = null;
			try {
				file.createNewFile();
				fos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
				fos.writeObject(serverKeys);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				LogUtil.error(TAG, "@saveLdapServerFile : e=" + e.getLocalizedMessage());
				e.printStackTrace();
			} finally {
				closeQuietly(fos);
			}
		} else {
			LogUtil.error(TAG, "@saveLdapServerFile : mLDAPServerKeys is null");
		}
	}

}
