/*
 * Keeps track of one Bluetooth headset connection for the call and audio code: a singleton holds a
 * HEADSET profile proxy, the first connected headset device and a volatile audioConnected flag,
 * and updates them from a profile listener and from broadcast intents. Callers first call
 * getInstance, which stores the first non-null Context and starts a HandlerThread.
 * onChangedBluetoothInfo then posts each intent to that thread, where a switch on the action
 * updates the shared state, reroutes audio through AudioHelper and sends event messages to static
 * handlers of CallStatusActivity, VideoActivity_IPKTS and DetailLogActivity. Vendor-specific
 * headset events are turned into string arrays and passed to two handlers that answer or hang up
 * based on PhoneService's phone state. A separate static callback map lets sendBluetoothInfo
 * forward raw intents to the callback registered under key 0.
 */
package com.caltenix.audio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelUuid;

import androidx.core.content.ContextCompat;

import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.DetailLogActivity;
import com.caltenix.activity.VideoActivity_IPKTS;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.service.PhoneService;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import callcontrol.PhoneStatus;

public class BluetoothHelper {
	private static final String TAG = "BluetoothHelper";
	/**
	 * Compared with UUID.toString() in processBluetoothDeviceUuid; that method yields lowercase
	 * hex, so this literal must stay lowercase to match.
	 */
	private static final String HANDSFREE_UUID = "0000111e-0000-1000-8000-00805f9b34fb";

	/* bluetooth vendor specific event */
	private static final String EVENT_USER_AGENT = "USER-AGENT";
	/**
	 * First-argument names of vendor-specific headset events. onChangedBluetoothInfo passes every
	 * name here except MGNP to the BUTTON/DON/DOFF handler, which acts only on BUTTON, CONNECTED,
	 * DON and DOFF and logs the rest as not handled.
	 */
	private static final String EVENT_SENSOR_STATUS = "SENSORSTATUS";
	private static final String EVENT_A2DP = "A2DP";
	private static final String EVENT_AUDIO = "AUDIO";
	private static final String EVENT_VOCALYST = "VOCALYST";
	private static final String EVENT_LANG = "LANG";
	private static final String EVENT_BATTERY = "BATTERY";
	private static final String EVENT_CONNECTED = "CONNECTED";
	private static final String EVENT_BUTTON = "BUTTON";
	private static final String EVENT_DON = "DON";
	private static final String EVENT_DOFF = "DOFF";
	private static final String EVENT_HEADSET_CONNECTED = "HEADSET_CONNECTED";
	private static final String EVENT_HEADSET_DISCONNECTED = "HEADSET_DISCONNECTED";
	private static final String EVENT_CALL_STATUS_CHANGED = "CALL_STATUS_CHANGED_EVENT";
	/**
	 * The one event name routed to the MGNP handler rather than the BUTTON/DON/DOFF handler.
	 */
	private static final String EVENT_MGNP = "MGNP";

	private volatile BluetoothSocket socket;
	private volatile InputStream inputStream;
	private volatile OutputStream outputStream;

	/**
	 * Default adapter captured once at construction; it is null on hardware without Bluetooth,
	 * which releaseProfileProxy and requestHeadsetProfileProxy check before use.
	 */
	private BluetoothAdapter adapter;
	private Thread thread;

	/**
	 * Set by the profile listener and cleared by disconnect, release and a new proxy request. It
	 * is volatile because those writers and the handler-thread runnable run on different threads.
	 */
	private volatile BluetoothHeadset headset;
	/**
	 * First entry of the proxy's connected-device list at the last refresh. It is cleared on
	 * profile disconnect, releaseProfileProxy, requestHeadsetProfileProxy and a STATE_DISCONNECTED
	 * broadcast.
	 */
	private volatile BluetoothDevice headsetDevice;
	/**
	 * Stored as Object and cast to BluetoothProfile.ServiceListener in requestHeadsetProfileProxy,
	 * so createProfileListener has to run before a proxy is requested.
	 */
	private Object profileListener;

	/**
	 * Static map of callbacks keyed by caller-chosen integers. A second registration under the
	 * same key replaces the first, and sendBluetoothInfo only ever reads key 0.
	 */
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, BluetoothInfoCallback> callbacks = new HashMap<Integer, BluetoothInfoCallback>();

	/**
	 * Cached connection flag returned by isBluetoothAudioConnected. It becomes true on a profile
	 * connect with at least one device, DON with devices, headset STATE_CONNECTED and
	 * ACL_CONNECTED. It becomes false on the matching disconnect paths and on a permission denial
	 * in the listener.
	 */
	private volatile boolean audioConnected;
	/**
	 * Created eagerly at class load; getInstance builds a new one only if this field is null.
	 */
	private static BluetoothHelper instance = new BluetoothHelper();
	/**
	 * Context shared by every instance method. getInstance sets it only while it is null, so the
	 * first caller's context stays until release clears it.
	 */
	private static Context context;

	/**
	 * Thread and handler are created lazily by getInstance and kept across release, which only
	 * empties the queue and the weak reference, so a later getInstance reuses both.
	 */
	private static HandlerThread handlerThread;
	private static BluetoothHandler handler;

	/**
	 * getDefaultAdapter returns null when the device has no Bluetooth support, which leaves
	 * adapter null for the instance's whole life.
	 */
	private BluetoothHelper() {
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Target of BluetoothHandler.handleMessage. It takes no action on messages, so all work on the
	 * bluetooth thread arrives as Runnables posted by onChangedBluetoothInfo.
	 */
	private void handleMessage(Message message) {

	}

	/**
	 * HashMap.put replaces any callback already stored under this key. The map has no
	 * synchronization, so registering, removing and sending are expected to happen on one thread.
	 */
	public static void registerCallback(int key, BluetoothInfoCallback callback){
		callbacks.put(key, callback);
	}

	/**
	 * Removing a key that was never registered leaves the map unchanged.
	 */
	public static void unregisterCallback(int key) {
		callbacks.remove(key);
	}

	/**
	 * Only the callback under key 0 receives the intent; callbacks under other keys are never
	 * called from here. With nothing at key 0 the intent is dropped after an error log.
	 */
	public static void sendBluetoothInfo(Intent bluetoothInfo) {
		BluetoothInfoCallback callback = callbacks.get(0);
		if (callback != null) {
			LogUtil.debug(TAG, "@sendBluetoothInfoCallBack : send message to PhoneService");
			callback.onBluetoothInfo(bluetoothInfo);
		} else {
			LogUtil.error(TAG, "@sendBluetoothInfoCallBack : callbackP is null or empty");
		}
	}

	/**
	 * Builds the HEADSET listener and keeps it in profileListener; each call replaces the previous
	 * listener object. The listener fills headset, headsetDevice and audioConnected once the proxy
	 * request from requestHeadsetProfileProxy completes.
	 */
	public void createProfileListener() {
		profileListener = new BluetoothProfile.ServiceListener() {
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				LogUtil.debug(TAG, "@mBluetoothHSPListener.onServiceConnected : profile ["
						+ profile + "]");
				LogUtil.debug(TAG, "@mBluetoothHSPListener.onServiceConnected : proxy ["
						+ proxy + "]");
				// Only the HEADSET profile is accepted; a proxy for any other profile leaves the
				// shared state as it was.
				if (profile != BluetoothProfile.HEADSET) {
					LogUtil.error(TAG,
							"@mBluetoothHSPListener.onServiceConnected : unsupported profile="
									+ profile);
					return;
				}

				if (proxy == null) {
					LogUtil.error(TAG,
							"@mBluetoothHSPListener.onServiceConnected : proxy is null");
					return;
				}

				// The proxy is stored before the permission and device checks, so it stays usable
				// for later refreshes even when those checks fail below.
				headset = (BluetoothHeadset) proxy;
				if (headset == null) {
					LogUtil.error(TAG, "@mBluetoothHSPListener.onServiceConnected : mBluetoothHeadset is null");
					return;
				}

				// Without BLUETOOTH_CONNECT the connected-device list cannot be read, so the flag
				// is cleared while the proxy itself is kept.
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
						!= PackageManager.PERMISSION_GRANTED) {
					LogUtil.error(TAG, "@mBluetoothHSPListener.onServiceConnected : permission denied");
					audioConnected = false;
					return;
				}

				// An empty or null list means the profile is up but no headset is linked; the flag
				// is cleared and headsetDevice keeps whatever value it had.
				List<BluetoothDevice> connectHeadSets = headset.getConnectedDevices();
				if (connectHeadSets == null || connectHeadSets.size() <= 0) {
					LogUtil.debug(TAG,
							"@mBluetoothHSPListener.onServiceConnected : headset devices size is 0");
					audioConnected = false;
					return;
				}

				// Only logs each device's name and class bits; nothing in this loop changes which
				// device is chosen.
				for (int i = 0; i < connectHeadSets.size(); i++) {
					BluetoothDevice bluetoothDevice = connectHeadSets.get(i);
					LogUtil.debug(TAG,
							"@mBluetoothHSPListener.onServiceConnected : headset device name ["
									+ bluetoothDevice.getName() + "]");

					BluetoothClass btClass = bluetoothDevice.getBluetoothClass();
					if (btClass != null) {
						int btDeviceClass = btClass.getDeviceClass();
						boolean hasAudioBit = btClass.hasService(BluetoothClass.Service.AUDIO);
						int btDeviceMajorClass = btClass.getMajorDeviceClass();
						LogUtil.debug(TAG,
								"@mBluetoothHSPListener.onServiceConnected : bluetooth device class ["
										+ btDeviceClass + "]");
						LogUtil.debug(TAG,
								"@mBluetoothHSPListener.onServiceConnected : bluetooth device audio ? ["
										+ hasAudioBit + "]");
						LogUtil.debug(TAG,
								"@mBluetoothHSPListener.onServiceConnected : bluetooth device major class ["
										+ btDeviceMajorClass + "]");
					}
				}

				// The first listed device becomes the tracked headset; with two headsets
				// connected, index 0 wins and the other is ignored.
				headsetDevice = connectHeadSets.get(0);
				audioConnected = true;
			}

			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public void onServiceDisconnected(int profile) {
				LogUtil.debug(TAG,
						"@mBluetoothHSPListener.onServiceDisconnected : profile ["
								+ profile + "]");

				// Only a HEADSET disconnection clears the state, matching the single profile
				// accepted in onServiceConnected.
				if (profile == BluetoothProfile.HEADSET) {
					headset = null;
					headsetDevice = null;
					audioConnected = false;
				}
			}
		};
	}

	/**
	 * adds the vendor specific headset categories and the bluetooth actions to the filter
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void addBluetoothIntentFilters(IntentFilter filter) {
		// Android matches an intent only when every category it carries is in the filter, so
		// listing these company-id categories lets vendor events tagged with any one of them
		// through. Intents with no category still match. The ids are not in numeric order; keep
		// every id whose headset events should reach onChangedBluetoothInfo.
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.190");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.188");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.195");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.145");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.148");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.192");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.189");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.207");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.168");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.213");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.127");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.105");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.124");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.100");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.180");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.204");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.108");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.178");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.203");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.219");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.133");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.151");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.158");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.109");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.170");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.175");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.179");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.156");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.113");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.118");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.225");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.128");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.208");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.210");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.136");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.206");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.134");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.201");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.144");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.135");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.200");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.194");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.104");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.157");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.98");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.103");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.137");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.224");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.172");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.115");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.123");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.101");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.221");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.171");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.153");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.138");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.155");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.185");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.212");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.160");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.119");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.121");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.196");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.164");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.132");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.169");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.202");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.182");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.163");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.99");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.205");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.106");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.223");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.112");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.122");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.222");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.149");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.120");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.102");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.150");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.174");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.197");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.165");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.166");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.176");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.173");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.107");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.209");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.220");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.216");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.184");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.140");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.215");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.142");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.199");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.97");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.117");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.177");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.125");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.198");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.226");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.130");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.114");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.193");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.111");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.126");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.161");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.191");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.186");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.143");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.110");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.159");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.181");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.187");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.211");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.146");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.131");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.214");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.139");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.183");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.218");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.147");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.162");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.167");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.217");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.129");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.152");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.116");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.141");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.74");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.36");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.76");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.79");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.69");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.19");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.78");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.31");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.32");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.92");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.71");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.63");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.15");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.10");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.52");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.51");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.28");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.75");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.66");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.38");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.12");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.53");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.90");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.0");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.83");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.45");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.59");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.87");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.41");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.3");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.9");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.65");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.57");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.2");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.30");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.61");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.82");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.22");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.7");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.44");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.33");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.72");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.58");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.70");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.47");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.6");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.16");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.20");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.55");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.8");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.34");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.23");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.1");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.89");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.46");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.39");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.67");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.14");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.37");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.85");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.29");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.91");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.93");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.50");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.54");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.60");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.40");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.96");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.25");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.21");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.64");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.27");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.11");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.80");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.68");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.86");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.77");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.94");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.48");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.42");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.49");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.62");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.43");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.56");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.13");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.5");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.84");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.73");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.4");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.24");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.26");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.81");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.88");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.35");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.95");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.17");
		filter.addCategory("android.bluetooth.headset.intent.category.companyid.18");
		// These actions are the ones onChangedBluetoothInfo switches on, apart from
		// ACTION_AUDIO_BECOMING_NOISY, which it handles but which is not added here. ACTION_UUID
		// has no case in that switch and falls to its default.
		filter.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
		filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
		filter.addAction(BluetoothDevice.ACTION_UUID);
	}

	/**
	 * Handles MGNP: reads PhoneService's phone state and sends a hang-up for states 1, 3 and 4 and
	 * an answer for state 2 to CallStatusActivity's handler. Any other state sends nothing. For
	 * example, state 3 sends what = EVT_BLUETOOTH_HANGUP.ordinal(). The receiver decodes by
	 * ordinal, so both sides rely on the same CallEvent order.
	 */
	private void handleJabraEvent(String[] args) {
		if (EVENT_MGNP.equals(args[0])) {
			// Phone state is read through the shared context, so with no context the event is
			// ignored without a log.
			if (context == null) {
				return;
			}

			LogUtil.debug(TAG,
					"@handleVendorSpecificHeadsetEventForJabra : MGNP -> get phone state : "
							+ PhoneService.getPhoneState(context));
			// One Message is obtained up front and used by at most one branch; states outside 1 to
			// 4 leave it unsent.
			Message msg = Message.obtain();
			switch (PhoneService.getPhoneState(context)) {
				case 1:
				case 3:
				case 4:
					LogUtil.debug(TAG,
							"@handleVendorSpecificHeadsetEventForJabra : hangup");
					if (CallStatusActivity.callHandler != null) {
						msg.what = CallStatusActivity.CallEvent.EVT_BLUETOOTH_HANGUP
								.ordinal();
						CallStatusActivity.callHandler.sendMessage(msg);
					} else {
						LogUtil.error(
								TAG,
								"@handleVendorSpecificHeadsetEventForJabra : CallStatusActivity.mCallStatusHandler is null");
					}
					break;
				case 2:
					LogUtil.debug(TAG,
							"@handleVendorSpecificHeadsetEventForJabra : answer");
					if (CallStatusActivity.callHandler != null) {
						msg.what = CallStatusActivity.CallEvent.EVT_BLUETOOTH_ANSWER
								.ordinal();
						CallStatusActivity.callHandler.sendMessage(msg);
					} else {
						LogUtil.error(
								TAG,
								"@handleVendorSpecificHeadsetEventForJabra : CallStatusActivity.mCallStatusHandler is null");
					}
					break;
			}
		} else {
			LogUtil.warn(TAG,
					"@handleVendorSpecificHeadsetEventForJabra : event is not handled");
		}
	}

	/**
	 * Handles the non-MGNP vendor events. BUTTON with argument "2" or "3" answers or hangs up like
	 * the MGNP handler. CONNECTED and DON route audio to path 2 or -1 depending on PhoneStatus.
	 * DOFF clears the flag and routes audio to path 0 or -1. DON and DOFF also notify three
	 * activity handlers.
	 */
	private void handlePlantronicsEvent(String[] args) {
		Message msg;
		// args[1] is read only when args[0] is BUTTON. Example: {"BUTTON", "2"} while the phone
		// state is 2 sends EVT_BLUETOOTH_ANSWER, while {"BUTTON", "1"} falls through to the final
		// else and is only logged.
		if (EVENT_BUTTON.equals(args[0])
				&& ("2".equals(args[1]) || "3".equals(args[1]))) {
			if (context == null) {
				return;
			}

			LogUtil.debug(TAG,
					"@handleVendorSpecificHeadsetEventForPlantronics : BUTTON_EVENT -> get phone state : "
							+ PhoneService.getPhoneState(context));
			msg = Message.obtain();

			switch (PhoneService.getPhoneState(context)) {
				case 1:
				case 3:
				case 4:
					LogUtil.debug(TAG,
							"@handleVendorSpecificHeadsetEventForPlantronics : hangup");
					if (CallStatusActivity.callHandler != null) {
						msg.what = CallStatusActivity.CallEvent.EVT_BLUETOOTH_HANGUP
								.ordinal();
						CallStatusActivity.callHandler.sendMessage(msg);
					} else {
						LogUtil.error(
								TAG,
								"@handleVendorSpecificHeadsetEventForPlantronics : CallStatusActivity.mCallStatusHandler is null");
					}
					break;
				case 2:
					LogUtil.debug(TAG,
							"@handleVendorSpecificHeadsetEventForPlantronics : answer");
					if (CallStatusActivity.callHandler != null) {
						msg.what = CallStatusActivity.CallEvent.EVT_BLUETOOTH_ANSWER
								.ordinal();
						CallStatusActivity.callHandler.sendMessage(msg);
					} else {
						LogUtil.error(
								TAG,
								"@handleVendorSpecificHeadsetEventForPlantronics : CallStatusActivity.mCallStatusHandler is null");
					}
					break;
			}
		} else if (EVENT_CONNECTED.equals(args[0])) {
			LogUtil.debug(TAG,
					"@handleVendorSpecificHeadsetEventForPlantronics : set audio path");
			// A notification call or an enabled proxy selects path 2; otherwise -1 is passed. DON
			// uses the same rule below.
			if (PhoneStatus.getInstance().getNotificationCall()
					|| PhoneStatus.getInstance().isProxyEnabled()) {
				if (context != null) {
					AudioHelper.getInstance(context).changeAudioPath(2);
				}
			} else {
				if (context != null) {
					AudioHelper.getInstance(context).changeAudioPath(-1);
				}
			}
		} else if (EVENT_DON.equals(args[0])) {
			LogUtil.debug(TAG,
					"@handleVendorSpecificHeadsetEventForPlantronics : DON_EVENT");

			// DON re-reads the proxy's device list to set the flag but does not update
			// headsetDevice, which keeps the value chosen by the listener or the connection
			// broadcast.
			if (headset != null) {
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
						!= PackageManager.PERMISSION_GRANTED) {
					LogUtil.error(TAG,
							"@handleVendorSpecificHeadsetEventForPlantronics : permission denied");
				} else {
					List<BluetoothDevice> connectedHeadsets = headset
							.getConnectedDevices();
					if (connectedHeadsets != null && connectedHeadsets.size() > 0) {
						for (int i = 0; i < connectedHeadsets.size(); i++) {
							LogUtil.debug(TAG,
									"@handleVendorSpecificHeadsetEventForPlantronics : headset device name ["
											+ connectedHeadsets.get(i).getName()
											+ "]");
						}
						// The flag is set only when the list has devices. The connected events
						// below are sent even when the list is empty or the proxy is missing.
						audioConnected = true;
						LogUtil.debug(TAG,
								"@handleVendorSpecificHeadsetEventForPlantronics : set audio path to bluetooth voice");
						if (PhoneStatus.getInstance().getNotificationCall()
								|| PhoneStatus.getInstance().isProxyEnabled()) {
							if (context != null) {
								AudioHelper.getInstance(context).changeAudioPath(2);
							}
						} else {
							if (context != null) {
								AudioHelper.getInstance(context).changeAudioPath(-1);
							}
						}
					} else {
						LogUtil.debug(TAG,
								"@handleVendorSpecificHeadsetEventForPlantronics : headset devices size is 0");
					}
				}
			} else {
				LogUtil.error(TAG,
						"@handleVendorSpecificHeadsetEventForPlantronics : mBluetoothHeadset is null");
			}
			if (CallStatusActivity.callHandler != null) {
				// Each receiver gets its own Message from Message.obtain because a Message already
				// queued on one Handler cannot be sent again.
				msg = Message.obtain();
				msg.what = CallStatusActivity.CallEvent.EVT_BLUETOOTH_HEADSET_STATE_CONNECTED
						.ordinal();
				CallStatusActivity.callHandler.sendMessage(msg);
			} else {
				LogUtil.error(TAG,
						"@handleVendorSpecificHeadsetEventForPlantronics : CallStatusActivity.mCallStatusHandler is null");
			}
			if (VideoActivity_IPKTS.handler != null) {
				msg = Message.obtain();
				msg.what = VideoActivity_IPKTS.VideoEvent.EVT_BLUETOOTH_HEADSET_STATE_CONNECTED
						.ordinal();
				VideoActivity_IPKTS.handler.sendMessage(msg);
			} else {
				LogUtil.error(TAG,
						"@handleVendorSpecificHeadsetEventForPlantronics : VideoActivity_IPKTS.mVideoEventHandler is null");
			}
			if (DetailLogActivity.handler != null) {
				msg = Message.obtain();
				msg.what = DetailLogActivity.HeadsetEvent.EVT_BLUETOOTH_HEADSET_STATE_CONNECTED
						.ordinal();
				DetailLogActivity.handler.sendMessage(msg);
			} else {
				LogUtil.error(TAG,
						"@handleVendorSpecificHeadsetEventForPlantronics : DetailLogActivity.mDetailLogHandler is null");
			}

		} else if (EVENT_DOFF.equals(args[0])) {
			LogUtil.error(TAG,
					"@handleVendorSpecificHeadsetEventForPlantronics : DOFF_EVENT");
			// Cleared before rerouting, so code reading the flag during the path change already
			// sees the headset as gone.
			audioConnected = false;
			if (context != null) {
				LogUtil.error(
						TAG,
						"@handleVendorSpecificHeadsetEventForPlantronics : current audio path ["
								+ AudioHelper.getInstance(context)
								.getAudioSourceType(context) + "]");
			}
			// Unlike CONNECTED and DON, which pass 2, the notification/proxy case here passes 0;
			// other cases pass -1.
			if (PhoneStatus.getInstance().getNotificationCall()
					|| PhoneStatus.getInstance().isProxyEnabled()) {
				if (context != null) {
					AudioHelper.getInstance(context).changeAudioPath(0);
				}
			} else {
				if (context != null) {
					AudioHelper.getInstance(context).changeAudioPath(-1);
				}
			}
			if (CallStatusActivity.callHandler != null) {
				msg = Message.obtain();
				msg.what = CallStatusActivity.CallEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED
						.ordinal();
				CallStatusActivity.callHandler.sendMessage(msg);
			} else {
				LogUtil.error(TAG,
						"@handleVendorSpecificHeadsetEventForPlantronics : CallStatusActivity.mCallStatusHandler is null");
			}
			if (VideoActivity_IPKTS.handler != null) {
				msg = Message.obtain();
				msg.what = VideoActivity_IPKTS.VideoEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED
						.ordinal();
				VideoActivity_IPKTS.handler.sendMessage(msg);
			} else {
				LogUtil.error(TAG,
						"@handleVendorSpecificHeadsetEventForPlantronics : VideoActivity_IPKTS.mVideoEventHandler is null");
			}
			if (DetailLogActivity.handler != null) {
				msg = Message.obtain();
				msg.what = DetailLogActivity.HeadsetEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED
						.ordinal();
				DetailLogActivity.handler.sendMessage(msg);
			} else {
				LogUtil.error(TAG,
						"@handleVendorSpecificHeadsetEventForPlantronics : DetailLogActivity.mDetailLogHandler is null");
			}
		} else {
			// USER-AGENT, SENSORSTATUS, A2DP, AUDIO and the other listed names reach this method
			// from onChangedBluetoothInfo and end here with only a warning.
			LogUtil.warn(TAG,
					"@handleVendorSpecificHeadsetEventForPlantronics : event is not handled");
		}
	}

	/**
	 * Hands the proxy back to the adapter, then clears the proxy, device and flag even when the
	 * adapter is null. The next requestHeadsetProfileProxy has to rebuild the state through the
	 * listener.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void releaseProfileProxy() {
		LogUtil.debug(TAG, "@releaseBluetoothProfileProxy : process");
		if (adapter != null) {
			adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
		} else {
			LogUtil.error(TAG,
					"@releaseBluetoothProfileProxy : btAdapter is null");
		}

		headset = null;
		headsetDevice = null;
		audioConnected = false;
	}

	/**
	 * Clears the shared state first so stale values are not used while the new proxy is pending.
	 * getProfileProxy returns at once; true only means the request was accepted, and the proxy
	 * arrives later in the listener's onServiceConnected.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void requestHeadsetProfileProxy() {
		LogUtil.debug(TAG, "@getBluetoothProfileProxy : process");
		headset = null;
		headsetDevice = null;
		audioConnected = false;

		if (adapter != null) {
			// No proxy is requested unless AudioManager reports SCO usable outside calls, so on
			// such devices headset stays null and every proxy-based check reports false.
			if (isScoAvailableOffCall()) {
				LogUtil.debug(
						TAG,
						"@getBluetoothProfileProxy : bluetooth SCO is available on off call state");
				if (context == null) {
					return;
				}

				if (adapter.getProfileProxy(context, (BluetoothProfile.ServiceListener) profileListener,
						BluetoothProfile.HEADSET)) {
					LogUtil.debug(TAG,
							"@getBluetoothProfileProxy : success to get HSP proxy");
				} else {
					LogUtil.error(TAG,
							"@getBluetoothProfileProxy : fail to get HSP proxy");
				}
			} else {
				LogUtil.error(
						TAG,
						"@getBluetoothProfileProxy : bluetooth SCO is not available on off call state");
			}
		} else {
			LogUtil.error(TAG, "@getBluetoothProfileProxy : btAdapter is null");
		}
	}

	/**
	 * Returns false when no context is set, which also blocks requestHeadsetProfileProxy.
	 */
	private boolean isScoAvailableOffCall() {
		if (context != null) {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			return audioManager.isBluetoothScoAvailableOffCall();
		}

		return false;
	}

	/**
	 * Asks the proxy whether an audio link is up to the tracked device. It returns false when the
	 * proxy, the device or the BLUETOOTH_CONNECT permission is missing, with a log naming which
	 * one.
	 */
	private boolean isHeadsetMediaConnected() {
		if (headset != null) {
			if (headsetDevice != null) {
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
						== PackageManager.PERMISSION_GRANTED) {
					return headset.isAudioConnected(headsetDevice);
				} else {
					LogUtil.error(
							TAG,
							"@isBluetoothHeadsetMediaConnected : permission denied");
				}
			} else {
				LogUtil.error(TAG,
						"@isBluetoothHeadsetMediaConnected : mConnectedHeadset is null");
			}
		} else {
			LogUtil.error(TAG,
					"@isBluetoothHeadsetMediaConnected : mBluetoothHeadset is null");
		}

		return false;
	}

	/**
	 * logs the headset media state and returns the cached audio connection flag
	 *
	 * @return true if a bluetooth audio connection has been registered
	 */
	public boolean isBluetoothAudioConnected() {
		// The live query is only logged. The returned value is the cached flag, so the two can
		// differ: after ACL_CONNECTED sets the flag true with no audio link, this logs false and
		// still returns true.
		LogUtil.debug(
				TAG,
				"@isBluetoothAudioConnected : isBluetoothHeadsetMediaConnected="
						+ isHeadsetMediaConnected());
		LogUtil.debug(TAG,
				"@isBluetoothAudioConnected : mIsBluetoothAudioConnected="
						+ audioConnected);
		return audioConnected;
	}

	/**
	 * checks whether the given device is the connected headset and reads its UUIDs
	 *
	 * @param intent intent carrying the bluetooth device
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public void processBluetoothDeviceUuid(Context context, Intent intent) {
		LogUtil.debug(TAG, "@processBluetoothDeviceUuid : process");
		// The device comes from the caller's intent; the context parameter is not used, and the
		// permission check below uses the static context.
		BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if (btDevice == null) {
			LogUtil.error(TAG, "@processBluetoothDeviceUuid : btDevice is null");
			return;
		} else {
			if (ContextCompat.checkSelfPermission(BluetoothHelper.context, Manifest.permission.BLUETOOTH_CONNECT)
					!= PackageManager.PERMISSION_GRANTED) {
				LogUtil.error(TAG, "@processBluetoothDeviceUuid : permission denied");
				return;
			}
			String btName = btDevice.getName();
			LogUtil.debug(TAG, "@processBluetoothDeviceUuid : btName=" + btName);
			// A device without a readable name cannot be compared with the tracked headset, so it
			// is skipped.
			if (btName == null) {
				LogUtil.error(TAG, "@processBluetoothDeviceUuid : btName is invalid");
				return;
			}

			// Matching is by name, not address, so any device with the same name as the tracked
			// headset passes this check.
			if (headsetDevice != null && btName.equals(headsetDevice.getName())) {
				try {
					// getUuids is looked up by reflection on the device's runtime class.
					// getDeclaredMethod throws NoSuchMethodException rather than returning null,
					// and the catch blocks below log each reflective failure.
					Class<?> deviceClass = Class.forName(btDevice.getClass().getName());
					Method method = deviceClass.getDeclaredMethod("getUuids");
					if (method == null) {
						return;
					}
					method.setAccessible(true);
					ParcelUuid[] uuids = (ParcelUuid[]) method.invoke(btDevice);
					if (uuids == null) {
						return;
					}
					// Logs each service UUID in the order returned and stops at the first one
					// whose string form equals HANDSFREE_UUID; the loop changes no state.
					for (ParcelUuid parcelUuid : uuids) {
						UUID uuid = parcelUuid.getUuid();
						LogUtil.debug(TAG, "@processBluetoothDeviceUuid : uuid=" + uuid);
						if (HANDSFREE_UUID.equals(uuid.toString())) {
							break;
						}
					}
				} catch (NoSuchMethodException e) {
					LogUtil.error(TAG, "@processBluetoothDeviceUuid : NoSuchMethodException="
							+ e.getMessage());
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					LogUtil.error(TAG, "@processBluetoothDeviceUuid : IllegalAccessException="
							+ e.getMessage());
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					LogUtil.error(TAG, "@processBluetoothDeviceUuid : IllegalArgumentException="
							+ e.getMessage());
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					LogUtil.error(TAG, "@processBluetoothDeviceUuid : InvocationTargetException="
							+ e.getMessage());
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					LogUtil.error(TAG, "@processBluetoothDeviceUuid : ClassNotFoundException="
							+ e.getMessage());
					e.printStackTrace();
				}
			} else {
				LogUtil.error(TAG, "@processBluetoothDeviceUuid : btDevice is invalid");
			}
		}
	}

	/*
	 * requests fresh UUIDs of the connected headset via SDP
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void fetchDeviceUuidsWithSdp() {
		LogUtil.debug(TAG, "@fetchBluetoothDeviceUuidsWithSdp : process");
		// Needs a tracked headset; before the listener or a STATE_CONNECTED broadcast has set one,
		// nothing is requested.
		if (headsetDevice == null) {
			LogUtil.error(TAG, "@fetchBluetoothDeviceUuidsWithSdp : mBluetoothDevice is null");
			return;
		}
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
				!= PackageManager.PERMISSION_GRANTED) {
			LogUtil.error(TAG, "@fetchBluetoothDeviceUuidsWithSdp : permission denied");
			return;
		}
		// The result of an SDP query arrives later as a BluetoothDevice.ACTION_UUID broadcast, one
		// of the actions added in addBluetoothIntentFilters.
		headsetDevice.fetchUuidsWithSdp();
	}

	/**
	 * Looks up the GATT connection state of one device through BluetoothManager and only logs it.
	 * A null device returns without the context or permission checks.
	 */
	private void logGattConnectionState(BluetoothDevice device) {
		LogUtil.debug(TAG, "@getGattBluetoothConnectionState : device="
				+ device);
		if (device == null) {
			return;
		}
		if (context == null) {
			LogUtil.error(TAG,
					"@getGattBluetoothConnectionState : mContext is null");
			return;
		}
		BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (btManager == null) {
			LogUtil.error(TAG,
					"@getGattBluetoothConnectionState : BluetoothManager is null");
			return;
		}
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
				!= PackageManager.PERMISSION_GRANTED) {
			LogUtil.error(TAG,
					"@getGattBluetoothConnectionState : permission denied");
			return;
		}
		// The state is the raw BluetoothProfile constant, for example STATE_CONNECTED, logged as
		// its integer value.
		int state = btManager.getConnectionState(device,
				BluetoothProfile.GATT);
		LogUtil.debug(TAG,
				"@getGattBluetoothConnectionState : state=" + state);
	}

	/**
	 * Lists devices with a GATT connection and logs each one's name, type and connection state. An
	 * empty list logs nothing beyond the start line.
	 */
	public void logConnectedGattBluetoothDevices() {
		LogUtil.debug(TAG,
				"@getConnectedGattBluetoothDevices : process");
		if (context == null) {
			LogUtil.error(TAG,
					"@getConnectedGattBluetoothDevices : mContext is null");
			return;
		}
		BluetoothManager btManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (btManager == null) {
			LogUtil.error(
					TAG,
					"@getConnectedGattBluetoothDevices : BluetoothManager is null");
			return;
		}
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
				!= PackageManager.PERMISSION_GRANTED) {
			LogUtil.error(TAG,
					"@getConnectedGattBluetoothDevices : permission denied");
			return;
		}

		List<BluetoothDevice> devices = btManager.getConnectedDevices(
				BluetoothProfile.GATT);
		BluetoothDevice device = null;
		for (int i = 0; i < devices.size(); i++) {
			device = devices.get(i);
			LogUtil.debug(TAG,
					"@getConnectedGattBluetoothDevices : device name="
							+ device.getName());
			LogUtil.debug(TAG,
					"@getConnectedGattBluetoothDevices : device type="
							+ device.getType());
			// Reuses the per-device helper, which repeats the context, manager and permission
			// checks for each device.
			logGattConnectionState(device);
		}
	}

	/**
	 * returns the shared instance and prepares its handler thread
	 *
	 * @param context context kept for later use if none is set yet
	 * @return the shared instance
	 */
	public static BluetoothHelper getInstance(Context context) {
		// Only the first non-null context is kept. A later call with a different context does not
		// replace it until release sets the field back to null.
		if (BluetoothHelper.context == null) {
			BluetoothHelper.context = context;
		}

		if (instance == null) {
			instance = new BluetoothHelper();
		}

		// The thread must be started before the handler is built, because BluetoothHandler's
		// constructor binds to handlerThread.getLooper(), which is null for a thread that was
		// never started.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("UCS_BluetoothThread");
			handlerThread.start();
		}

		// After release cleared the weak reference, this branch points the existing handler at the
		// instance again, so posted work and messages resume.
		if (handler == null) {
			handler = new BluetoothHandler(instance);
		} else {
			handler.setReference(instance);
		}

		return instance;
	}

	/**
	 * clears pending work, the handler reference and the context
	 */
	public static void release() {
		// removeCallbacksAndMessages(null) drops every pending Runnable posted by
		// onChangedBluetoothInfo, so intents queued but not yet processed are lost.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler.clearReference();
		}
		// With the context gone, the next getInstance stores whatever context it is given, and
		// until then methods that check context skip their work.
		context = null;
	}

	/**
	 * Handler running on the bluetooth thread
	 */
	public static class BluetoothHandler extends Handler {
		/**
		 * A weak reference, so handleMessage drops messages once the referent is cleared by
		 * release or collected.
		 */
		private WeakReference<BluetoothHelper> reference;

		public BluetoothHandler(BluetoothHelper instance) {
			// Binds to the bluetooth thread's looper, so messages and posted Runnables run there
			// rather than on the caller's thread.
			super(handlerThread.getLooper());
			reference = new WeakReference<>(instance);
		}

		private void clearReference() {
			reference.clear();
		}

		/**
		 * Clears the old reference before replacing it, so a message handled in between finds no
		 * target rather than a stale one.
		 */
		public void setReference(BluetoothHelper instance) {
			reference.clear();
			reference = new WeakReference<>(instance);
		}

		@Override
		public void handleMessage(Message msg) {
			// The field is always set by the constructor; the null check guards handleMessage if
			// that ever changes.
			if (reference == null) {
				return;
			}
			BluetoothHelper activity = reference.get();
			if (activity == null) {
				return;
			}

			activity.handleMessage(msg);
		}
	}

	/**
	 * Receives the raw intent passed to sendBluetoothInfo, on the caller's thread, only when
	 * registered under key 0.
	 */
	public interface BluetoothInfoCallback{
		public void onBluetoothInfo(Intent message);
	}

	/**
	 * Holds the most recent Runnable posted by onChangedBluetoothInfo; each call overwrites it.
	 */
	private Runnable pendingRunnable;

	/**
	 * Posts the intent to the bluetooth thread, so intents are processed one at a time in arrival
	 * order and the shared fields change from a single thread. With no handler, because
	 * getInstance was never called, the intent is dropped without a log.
	 */
	public void onChangedBluetoothInfo(final Intent changedIntent) {
		if (handler != null) {
			handler.post(pendingRunnable = new Runnable() {
				@Override
				public void run() {
					// The null and action checks run inside the Runnable, so an invalid intent
					// still takes a slot in the queue and is rejected there.
					if (changedIntent == null) {
						LogUtil.error(TAG, "@onChangedBluetoothInfo : intent is null");
						return;
					}

					String action = changedIntent.getAction();
					if (action == null) {
						LogUtil.error(TAG, "@onChangedBluetoothInfo : action is null");
						return;
					}

					// Defaults of -1 and empty strings stand for extras that are missing or could
					// not be read. Each case fills only its own group of locals, and most are only
					// logged.
					int scoState = -1;
					int scoPreState = -1;

					int btState = -1;
					int btPreState = -1;
					BluetoothDevice btDevice = null;
					String btName = "";

					int state = -1;
					int preState = -1;
					BluetoothDevice device = null;

					String bdAddress = "";
					String bdName = "";
					int bdBondState = -1;
					int bdType = -1;

					String vendorCmd = "";
					int vendorCmdType = -1;
					String[] strArgs;

					Bundle extas;

					int bondState = -1;
					int bondPrevState = -1;

					/* bluetooth connection */
					switch (action) {
						// Asks AudioHelper to recompute the current source rather than picking a
						// path here.
						case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
							LogUtil.error(
									TAG,
									"@onChangedBluetoothInfo : ==============AudioManager.ACTION_AUDIO_BECOMING_NOISY=================");
							if (context != null) {
								AudioHelper.getInstance(context)
										.setCurrentAudioSource();
							}
							break;
						case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
							LogUtil.debug(
									TAG,
									"@onChangedBluetoothInfo : ==============AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED=================");
							// A missing extra yields -1, which matches none of the SCO constants
							// and ends in the invalid-state log.
							scoState = changedIntent.getIntExtra(
									AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
							scoPreState = changedIntent.getIntExtra(
									AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE,
									-1);

							LogUtil.debug(TAG, "@onChangedBluetoothInfo : scoState=" + scoState);
							LogUtil.debug(TAG, "@onChangedBluetoothInfo : scoPreState=" + scoPreState);

							if (context != null) {
								LogUtil.error(
										TAG,
										"@onChangedBluetoothInfo : current audio path ["
												+ AudioHelper
												.getInstance(context)
												.getAudioSourceType(context)
												+ "]");
							}

							// CONNECTED and DISCONNECTED both recompute the source through
							// AudioHelper; CONNECTING only logs, since the link is not usable yet.
							if (scoState == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : AudioManager.SCO_AUDIO_STATE_CONNECTING");
							} else if (scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : AudioManager.SCO_AUDIO_STATE_CONNECTED");
								if (context != null) {
									AudioHelper.getInstance(context).setCurrentAudioSource();
								}
							} else if (scoState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : AudioManager.SCO_AUDIO_STATE_DISCONNECTED");
								if (context != null) {
									AudioHelper.getInstance(context).setCurrentAudioSource();
								}
							} else {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : invalid sco state");
							}
							break;
						case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED:
							LogUtil.debug(
									TAG,
									"@onChangedBluetoothInfo : =============BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED==============");
							// This case only reads and logs the headset audio state; it changes no
							// field and routes no audio.
							btState = changedIntent.getIntExtra(
									BluetoothHeadset.EXTRA_STATE, -1);
							btPreState = changedIntent.getIntExtra(
									BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);
							btDevice = changedIntent
									.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

							if (btDevice != null) {
								LogUtil.debug(
										TAG,
										"@onChangedBluetoothInfo : btDevice name ["
												+ btDevice.getName() + "]");
								btName = btDevice.getName();
							}

							LogUtil.debug(TAG, "@onChangedBluetoothInfo : btState=" + btState);
							LogUtil.debug(TAG, "@onChangedBluetoothInfo : btPreState=" + btPreState);
							LogUtil.debug(TAG, "@onChangedBluetoothInfo : btName=" + btName);

							if (context != null) {
								LogUtil.error(
										TAG,
										"@onChangedBluetoothInfo : current audio path ["
												+ AudioHelper
												.getInstance(context)
												.getAudioSourceType(context)
												+ "]");
							}

							if (btState == BluetoothHeadset.STATE_AUDIO_CONNECTING) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : BluetoothHeadset.STATE_AUDIO_CONNECTING");
							} else if (btState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : BluetoothHeadset.STATE_AUDIO_CONNECTED");
							} else if (btState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : BluetoothHeadset.STATE_AUDIO_DISCONNECTED");
							} else {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : invalid bluetooth headset audio state");
							}
							break;
						case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
							LogUtil.debug(TAG, "@onChangedBluetoothInfo : ==============BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED==============");
							state = changedIntent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
							preState = changedIntent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);
							device = changedIntent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

							LogUtil.debug(TAG, "@onChangedBluetoothInfo : btState=" + state);
							LogUtil.debug(TAG, "@onChangedBluetoothInfo : btPreState=" + preState);
							LogUtil.debug(TAG, "@onChangedBluetoothInfo : btDevice=" + device);

							if (device != null) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : btDevice name=" + device.getName());
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : btDevice type=" + device.getType());
							}

							// A disconnect clears the device and flag but keeps the proxy, so a
							// later STATE_CONNECTED can refresh from it.
							if (state == BluetoothProfile.STATE_DISCONNECTED) {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : BluetoothHeadset.STATE_DISCONNECTED");
								headsetDevice = null;
								audioConnected = false;
							} else if (state == BluetoothProfile.STATE_CONNECTING) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : BluetoothHeadset.STATE_CONNECTING");
							} else if (state == BluetoothProfile.STATE_CONNECTED) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : BluetoothHeadset.STATE_CONNECTED");
								// Like the listener, this re-reads the proxy's list and picks
								// index 0. The returns below only end this Runnable early, which
								// has the same effect as break.
								if (headset != null) {
									List<BluetoothDevice> connectedHeadsets = headset.getConnectedDevices();
									if (connectedHeadsets != null && connectedHeadsets.size() > 0) {
										for (int i = 0; i < connectedHeadsets.size(); i++) {
											LogUtil.debug(TAG, "@onChangedBluetoothInfo : headset device name ["
													+ connectedHeadsets.get(i).getName() + "]");
										}
										headsetDevice = connectedHeadsets.get(0);
										audioConnected = true;
									} else {
										LogUtil.debug(TAG, "@onChangedBluetoothInfo : headset devices size is 0");
										return;
									}
								} else {
									LogUtil.error(TAG, "@onChangedBluetoothInfo : mBluetoothHeadset is null");
									return;
								}
							} else if (state == BluetoothProfile.STATE_DISCONNECTING) {
								LogUtil.warn(TAG, "@onChangedBluetoothInfo : BluetoothHeadset.STATE_DISCONNECTING");
							} else {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : invalid bluetooth headet state");
							}
							break;
						case BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT:
							LogUtil.debug(
									TAG,
									"@onChangedBluetoothInfo : ===================BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT=================");
							extas = changedIntent.getExtras();
							if (extas != null) {

								BluetoothDevice bdDevice = (BluetoothDevice) extas.get(BluetoothDevice.EXTRA_DEVICE);
								if (bdDevice != null) {
									// Address, name, bond state and type are read only with
									// BLUETOOTH_CONNECT granted; otherwise they stay empty or -1
									// and are logged that way.
									if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
											== PackageManager.PERMISSION_GRANTED) {
										bdAddress = bdDevice.getAddress();
										bdName = bdDevice.getName();
										bdBondState = bdDevice.getBondState();
										bdType = bdDevice.getType();
									}
								}
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : bdAddress : " + bdAddress);
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : bdName : " + bdName);
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : bdBondState : " + bdBondState);
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : bdType : " + bdType);

								// The command and its type are only logged; routing below depends
								// on the first argument alone.
								Object object = extas.get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD);
								vendorCmd = (String) object;
								object = extas.get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD_TYPE);
								vendorCmdType = (Integer) object;

								LogUtil.debug(TAG, "@onChangedBluetoothInfo : vendorCmd : "
										+ vendorCmd);
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : vendorCmdType : "
										+ vendorCmdType);

								// Arguments are turned into strings: Strings stay as they are,
								// Integers go through String.valueOf and anything else through
								// toString. For example, {"BUTTON", 2} becomes {"BUTTON", "2"},
								// which the handler's "2".equals check then matches.
								Object[] args = (Object[]) extas.get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
								if (args != null) {
									strArgs = new String[args.length];
									for (int i = 0; i < args.length; i++) {
										LogUtil.debug(TAG, "@onChangedBluetoothInfo : arg" + i
												+ "=" + args[i]);
										if (args[i] instanceof String) {
											strArgs[i] = (String) args[i];
										} else if (args[i] instanceof Integer) {
											strArgs[i] = String.valueOf(((Integer) args[i]).intValue());
										} else {
											strArgs[i] = args[i].toString();
										}
									}
									// Names in this list go to the BUTTON/DON/DOFF handler, MGNP
									// goes to the other handler, and any other name is dropped.
									// The names differ, so at most one of the two calls runs.
									if (EVENT_BUTTON.equals(strArgs[0])
											|| EVENT_CONNECTED.equals(strArgs[0])
											|| EVENT_DON.equals(strArgs[0])
											|| EVENT_DOFF.equals(strArgs[0])
											|| EVENT_USER_AGENT.equals(strArgs[0])
											|| EVENT_SENSOR_STATUS.equals(strArgs[0])
											|| EVENT_A2DP.equals(strArgs[0])
											|| EVENT_AUDIO.equals(strArgs[0])
											|| EVENT_VOCALYST.equals(strArgs[0])
											|| EVENT_LANG.equals(strArgs[0])
											|| EVENT_BATTERY.equals(strArgs[0])
											|| EVENT_HEADSET_CONNECTED.equals(strArgs[0])
											|| EVENT_HEADSET_DISCONNECTED.equals(strArgs[0])
											|| EVENT_CALL_STATUS_CHANGED.equals(strArgs[0])) {
										handlePlantronicsEvent(strArgs);
									}
									if (EVENT_MGNP.equals(strArgs[0])) {
										handleJabraEvent(strArgs);
									}
								} else {
									LogUtil.error(TAG, "@onChangedBluetoothInfo : args is null");
								}
							} else {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : extras is null");
							}
							break;
						case BluetoothDevice.ACTION_ACL_CONNECTED:
							LogUtil.debug(TAG, "@onChangedBluetoothInfo : =================BluetoothDevice.ACTION_ACL_CONNECTED=================");
							LogUtil.debug(TAG, "@onChangedBluetoothInfo : bluetooth low level connection on");
							// The intent's device is not read, so an ACL link to any remote device
							// sets the flag and sends the connected events.
							audioConnected = true;
							if (CallStatusActivity.callHandler != null) {
								Message aclConnectedMsg = Message.obtain();
								aclConnectedMsg.what = CallStatusActivity.CallEvent.EVT_BLUETOOTH_HEADSET_STATE_CONNECTED.ordinal();
								CallStatusActivity.callHandler.sendMessage(aclConnectedMsg);
							} else {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : CallStatusActivity.mCallStatusHandler is null");
							}
							if (VideoActivity_IPKTS.handler != null) {
								Message aclConnectedMsg = Message.obtain();
								aclConnectedMsg.what = VideoActivity_IPKTS.VideoEvent.EVT_BLUETOOTH_HEADSET_STATE_CONNECTED.ordinal();
								VideoActivity_IPKTS.handler.sendMessage(aclConnectedMsg);
							} else {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : VideoActivity_IPKTS.mVideoEventHandler is null");
							}
							if (DetailLogActivity.handler != null) {
								Message aclConnectedMsg = Message.obtain();
								aclConnectedMsg.what = DetailLogActivity.HeadsetEvent.EVT_BLUETOOTH_HEADSET_STATE_CONNECTED.ordinal();
								DetailLogActivity.handler.sendMessage(aclConnectedMsg);
							} else {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : DetailLogActivity.mDetailLogHandler is null");
							}
							break;
						case BluetoothDevice.ACTION_ACL_DISCONNECTED:
							LogUtil.error(TAG, "@onChangedBluetoothInfo : ================BluetoothDevice.ACTION_ACL_DISCONNECTED===============");
							LogUtil.debug(TAG, "@onChangedBluetoothInfo : set audio path");
							// Audio is rerouted before the flag is cleared and the activities are
							// told. The notification/proxy case passes 0, the same value DOFF
							// uses; otherwise -1.
							if (PhoneStatus.getInstance().getNotificationCall() || PhoneStatus.getInstance().isProxyEnabled()) {
								if (context != null) {
									AudioHelper.getInstance(context).changeAudioPath(0);
								}
							} else {
								if (context != null) {
									AudioHelper.getInstance(context).changeAudioPath(-1);
								}
							}
							LogUtil.error(TAG, "@onChangedBluetoothInfo : bluetooth low level connection off");
							// As with ACL_CONNECTED, the device is not read, so losing an ACL link
							// to any device clears the flag.
							audioConnected = false;
							if (CallStatusActivity.callHandler != null) {
								Message aclDisConnectedMsg = Message.obtain();
								aclDisConnectedMsg.what = CallStatusActivity.CallEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED.ordinal();
								CallStatusActivity.callHandler.sendMessage(aclDisConnectedMsg);
							} else {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : CallStatusActivity.mCallStatusHandler is null");
							}
							if (VideoActivity_IPKTS.handler != null) {
								Message aclConnectedMsg = Message.obtain();
								aclConnectedMsg.what = VideoActivity_IPKTS.VideoEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED.ordinal();
								VideoActivity_IPKTS.handler.sendMessage(aclConnectedMsg);
							} else {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : VideoActivity_IPKTS.mVideoEventHandler is null");
							}
							if (DetailLogActivity.handler != null) {
								Message aclConnectedMsg = Message.obtain();
								aclConnectedMsg.what = DetailLogActivity.HeadsetEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED.ordinal();
								DetailLogActivity.handler.sendMessage(aclConnectedMsg);
							} else {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : DetailLogActivity.mDetailLogHandler is null");
							}
							break;
						// Only logged; state changes wait for ACL_DISCONNECTED.
						case BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED:
							LogUtil.debug(TAG, "@onChangedBluetoothInfo : ==============BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED================");
							break;
						case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
							LogUtil.debug(TAG, "@onChangedBluetoothInfo : ===================BluetoothDevice.ACTION_BOND_STATE_CHANGED===================");
							// Missing extras default to BluetoothDevice.ERROR, which the chains
							// below log as an error. The case only logs and changes no state.
							bondState = changedIntent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
							bondPrevState = changedIntent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
							if (bondPrevState == BluetoothDevice.BOND_NONE) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : prevState BluetoothDevice.BOND_NONE");
							} else if (bondPrevState == BluetoothDevice.BOND_BONDING) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : prevState BluetoothDevice.BOND_BONDING");
							} else if (bondPrevState == BluetoothDevice.BOND_BONDED) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : prevState BluetoothDevice.BOND_BONDED");
							} else if (bondPrevState == BluetoothDevice.ERROR) {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : prevState BluetoothDevice.ERROR");
							}
							if (bondState == BluetoothDevice.BOND_NONE) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : state BluetoothDevice.BOND_NONE");
							} else if (bondState == BluetoothDevice.BOND_BONDING) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : state BluetoothDevice.BOND_BONDING");
							} else if (bondState == BluetoothDevice.BOND_BONDED) {
								LogUtil.debug(TAG, "@onChangedBluetoothInfo : state BluetoothDevice.BOND_BONDED");
							} else if (bondState == BluetoothDevice.ERROR) {
								LogUtil.error(TAG, "@onChangedBluetoothInfo : state BluetoothDevice.ERROR");
							}
							break;
						// Actions without a case, ACTION_UUID among them, are ignored here.
						default:
							break;
					}
				}
			});
		}
	}
}
