/*
 * Lets the user write a short note for one peer, identified by the int "key" and string "name"
 * extras of the launching intent, and send it only while that peer is not online. The send goes to
 * SIPService's or UcPbxManager's common handler, depending on the client type. Each send also
 * posts a five-second timeout message to the static LeaveNoteHandler. Send results and peer
 * updates come back as messages on that handler, which passes them to whichever activity it
 * currently weakly references. Those messages refresh the peer's cached picture and "today"
 * message. onCreate binds that handler to the new instance, onDestroy unbinds it only if it still
 * points here, and onStart/onStop ask the keep-alive service to stop or start power saving.
 */
package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.filter.ByteLengthFilter;
import com.caltenix.util.filter.LanguageFilter;
import com.nispok.snackbar.Snackbar;

import app.media.PresenceChecker;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

import account2.VersionConfig;

public class LeaveNoteActivity extends Activity
{
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	private static final String TAG = "LeaveNoteActivity";

	// message
	private static final int MESSAGE_SERVER_REQUEST_TIMEOUT = 0;

	/**
	 * 5000 ms between posting a send and the timeout message firing; a leave-note result message
	 * removes the pending timeout before it fires.
	 */
	private static final int REQUEST_TIMEOUT_MS = 1000 * 5;

	/**
	 * Message codes that other components post to the static handler; a result message carries the
	 * int "result" in its data bundle.
	 */
	public static final int MESSAGE_LEAVE_NOTE_IND = 1;
	/**
	 * Carries the changed member in the int "member_key" of its data bundle.
	 */
	public static final int MESSAGE_USER_INFO_CHANGE_NOTIFY = 2;
	/**
	 * Carries the peer in the int "key" of its data bundle.
	 */
	public static final int MESSAGE_PRESENCE_NOTIFY = 3;
	
	/**
	 * Each _STD code is handled like its plain counterpart, reading the same bundle key; for the
	 * two notify codes only the logging differs.
	 */
	public static final int MESSAGE_LEAVE_NOTE_IND_STD = 4;
	public static final int MESSAGE_USER_INFO_CHANGE_NOTIFY_STD = 5;
	public static final int MESSAGE_PRESENCE_NOTIFY_STD = 6;

	// other
	private int peerKey;

	/**
	 * Shown as the header text and prefixed to the "is online" snackbar when sending is refused.
	 */
	private String peerName;

	private EditText noteEditText;

	/**
	 * Static, so outside code can post to it without holding the activity; it survives instances
	 * and is rebound in onCreate.
	 */
	public static LeaveNoteHandler handler;

	private ProgressDialog progressDialog;

	/**
	 * Charset from CharsetUtil, used by both input filters to measure and check the note.
	 */
	private Charset charset;

	/**
	 * Its client type picks the send path (SIP for PREMIUM/BASIC, UCP for STANDARD).
	 */
	private VersionConfig subscription = null;

	private TextView subTextView = null;

	private ImageView pictureView = null;

	private SqliteDbAdapter database = null;

	/**
	 * Holds only a weak reference, so queued messages do not keep a destroyed activity alive;
	 * messages are dropped once the referent is cleared or collected.
	 */
	public static class LeaveNoteHandler extends Handler
	{
		private WeakReference<LeaveNoteActivity> activityRef;

		public LeaveNoteHandler(LeaveNoteActivity activity)
		{
			activityRef = new WeakReference<LeaveNoteActivity>(activity);
		}

		/**
		 * After this, handleMessage ignores everything until setActivity binds a new instance.
		 */
		private void clearActivityRef()
		{
			activityRef.clear();
		}

		/**
		 * Called from a later onCreate so the surviving static handler delivers to the newest
		 * activity.
		 */
		public void setActivity(LeaveNoteActivity activity)
		{
			activityRef.clear();
			activityRef = new WeakReference<LeaveNoteActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if (null == activityRef)
			{
				return;
			}

			// The activity may already be collected, in which case the message is discarded.
			LeaveNoteActivity activity = activityRef.get();
			if (null == activity)
			{
				return;
			}

			activity.processLeaveNoteMessage(msg);
		}
	}

	/**
	 * Enables the send button only when the note has non-blank text, e.g. "   " trims to "" and
	 * disables it.
	 */
	TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence text, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count)
		{

		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			Button sendBtn = (Button) LeaveNoteActivity.this.findViewById(R.id.button_send_leave_note);

			String note = LeaveNoteActivity.this.noteEditText.getText().toString();

			sendBtn.setEnabled(!TextUtils.isEmpty(note.trim()));
		}
	};

	/**
	 * Loads the peer picture from the cache dir, named by peerKey as eight uppercase hex digits,
	 * e.g. key 255 gives "000000FF" and key -1 gives "FFFFFFFF". If decoding fails or the file is
	 * absent, a default drawable is shown; getDrawable with a theme needs API 21, hence the
	 * TargetApi.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void refreshPicture()
	{
		String path = CacheManager.getCacheDirPath(getApplicationContext()) + "/" + String.format("%08X", peerKey);

		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (null != bitmap)
		{
			pictureView.setImageBitmap(bitmap);
		}
		else
		{
			pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4,
					getApplicationContext().getTheme()));
		}
	}

	/**
	 * Looks for the peer's "today_user_message" in presence members, then organization members,
	 * then shared members. It moves to the next source only when a cursor has no row; a found row
	 * with an empty message stops the search and hides the text view. A null cursor is logged and
	 * also ends in the hidden state.
	 */
	private void refreshTodayMessage()
	{
		String todayMessage = null;

		Cursor c = database.fetchPresenceMember(peerKey, true);

		if (null != c)
		{
			// Reads the column at the cursor's current position without moving it first.
			if (!c.isAfterLast())
			{
				todayMessage = c.getString(c.getColumnIndex("today_user_message"));
				// Closed before the message check so the cursor is released on both the show and
				// the fall-through path.
				c.close();

				if (null != todayMessage && todayMessage.length() != 0)
				{
					subTextView.setVisibility(View.VISIBLE);
					subTextView.setText(todayMessage);

					return;
				}
			}
			else
			{
				c.close();

				c = database.queryOrganizationMember(peerKey);

				if (null == c)
				{
					LogUtil.error(TAG, "@getPeerTodayMsg : c is null");
				}
				else
				{
					if (!c.isAfterLast())
					{
						todayMessage = c.getString(c.getColumnIndex("today_user_message"));
						c.close();

						if (null != todayMessage && todayMessage.length() != 0)
						{
							subTextView.setVisibility(View.VISIBLE);
							subTextView.setText(todayMessage);

							return;
						}
					}
					else
					{
						c.close();

						c = database.querySharedMember(peerKey);

						if (null == c)
						{
							LogUtil.error(TAG, "@getPeerTodayMsg : c is null");
						}
						else
						{
							if (!c.isAfterLast())
							{
								todayMessage = c.getString(c.getColumnIndex("today_user_message"));
								c.close();

								if (null != todayMessage && todayMessage.length() != 0)
								{
									subTextView.setVisibility(View.VISIBLE);
									subTextView.setText(todayMessage);

									return;
								}
							}
							else
							{
								c.close();
							}
						}
					}
				}
			}
		}
		else
		{
			LogUtil.error(TAG, "@getPeerTodayMsg : c is null");
		}

		// Reached when no source produced a non-empty message, so stale text from an earlier
		// refresh is cleared.
		subTextView.setVisibility(View.GONE);
		subTextView.setText("");
	}

	/**
	 * Sends the note text with what=40023 and arg1=peerKey to SIPService.commonHandler. The reply
	 * is expected later as a leave-note result message on the static handler.
	 */
	private void sendNoteViaSip()
	{
		String message = noteEditText.getText().toString();

		// Checks the raw length, while the button state uses the trimmed text.
		if (message.length() > 0)
		{
			LogUtil.debug(TAG, "leaveANote(" + peerKey + "):" + message);

			if (null != progressDialog && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}

			// start request timeout
			LeaveNoteActivity.handler.sendEmptyMessageDelayed(MESSAGE_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);

			// If the SIP handler is missing, only an error is logged.
			if (null != SIPService.commonHandler)
			{
				Message msg = Message.obtain();
				msg.what = 40023;
				msg.arg1 = peerKey;
				msg.obj = message;
				SIPService.commonHandler.sendMessage(msg);
			}
			else
			{
				LogUtil.error(TAG, "@leaveANote : SIPService.mHandler is null");
			}
		}
		else
		{
			LogUtil.error(TAG, "leaveANote: message length is 0");
			showToast(getResources().getString(R.string.there_is_no_note));
		}
	}

	/**
	 * Same flow as sendNoteViaSip, but it sends UcPbxManager.COMMON_MESSAGE_REQ_LEAVE_NOTE to
	 * UcPbxManager.commonHandler.
	 */
	private void sendNoteViaUcp()
	{
		String message = noteEditText.getText().toString();

		if (message.length() > 0)
		{
			LogUtil.debug(TAG, "@leaveANoteUCP : " + peerKey + " : " + message);

			if (null != progressDialog && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}

			// start request timeout
			LeaveNoteActivity.handler.sendEmptyMessageDelayed(MESSAGE_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);

			if (null != UcPbxManager.commonHandler)
			{
				Message msg = Message.obtain();
				msg.what = UcPbxManager.COMMON_MESSAGE_REQ_LEAVE_NOTE;
				msg.arg1 = peerKey;
				msg.obj = message;
				UcPbxManager.commonHandler.sendMessage(msg);
			}
			else
			{
				LogUtil.error(TAG, "@leaveANoteUCP : UCPBXManager.mCommonMsgHandler is null");
			}
		}
		else
		{
			LogUtil.error(TAG, "@leaveANoteUCP : message length is 0");
			showToast(getResources().getString(R.string.there_is_no_note));
		}
	}

	/**
	 * Dispatches every handler message by its what code. Result codes end in a snackbar, the
	 * timeout may show a snackbar, and notify codes refresh the picture or today message only when
	 * the key matches peerKey.
	 */
	private void processLeaveNoteMessage(Message msg)
	{
		String message = null;
		int result;

		switch (msg.what)
		{
			case MESSAGE_LEAVE_NOTE_IND:
				{
					LogUtil.debug(TAG, "@processLeaveNoteHandler : MESSAGE_LEAVE_NOTE_IND");

					// Bundle.getInt returns 0 when "result" is absent, so such a message is
					// treated as success.
					result = msg.getData().getInt("result");

					if (null != progressDialog && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}

					// Cancels the pending timeout so a late "request failed" snackbar does not
					// follow a real result.
					LeaveNoteActivity.handler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);

					// 0 means success; 274 selects the peer-full failure text; any other value
					// gets the generic failure text.
					if (0 == result)
					{
						LogUtil.debug(TAG, "@processLeaveNoteHandler : success");

						showToast(getResources().getString(R.string.succeed_to_leave_note));
						refreshLeaveNoteLog();
						return;
                    }
					else if (274 == result)
					{
						LogUtil.debug(TAG, "@processLeaveNoteHandler : fail(FULLDAT)");
						message = getResources().getString(R.string.failed_to_leave_note_because_peer_full);
					}
					else
					{
						LogUtil.debug(TAG, "@processLeaveNoteHandler : fail," + result);
						message = getResources().getString(R.string.failed_to_leave_note);
					}

					showToast(message);
					break;
				}
				case MESSAGE_LEAVE_NOTE_IND_STD:
				{
					LogUtil.debug(TAG, "@processLeaveNoteHandler : MESSAGE_LEAVE_NOTE_IND_STD");

					result = msg.getData().getInt("result");

					if (null != progressDialog && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}

					LeaveNoteActivity.handler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);

					if (0 == result)
					{
						LogUtil.debug(TAG, "@processLeaveNoteHandler : success");

						showToast(getResources().getString(R.string.succeed_to_leave_note));
						refreshLeaveNoteLog();
						return;
					}
					else if (274 == result)
					{
						LogUtil.debug(TAG, "@processLeaveNoteHandler : fail(FULLDAT)");
						message = getResources().getString(R.string.failed_to_leave_note_because_peer_full);
					}
					else
					{
						LogUtil.debug(TAG, "@processLeaveNoteHandler : fail," + result);
						message = getResources().getString(R.string.failed_to_leave_note);
					}

					showToast(message);
					break;
				}
				// Posted by the send methods after REQUEST_TIMEOUT_MS.
				case MESSAGE_SERVER_REQUEST_TIMEOUT:
				{
					LogUtil.debug(TAG, "@processLeaveNoteHandler : MESSAGE_SERVER_REQUEST_TIMEOUT");

					// close progress dialog
					if (null != progressDialog && progressDialog.isShowing())
					{
						// The failure snackbar is shown only when a progress dialog was still
						// showing; otherwise the case ends silently at the break above.
						LogUtil.debug(TAG, "@processLeaveNoteHandler : progress dialog dismissed");

						progressDialog.dismiss();
					}
					else
					{
						break;
					}

					// notify time-out
					WidgetManager.showSnackBar(this, getResources().getString(R.string.failed_request_server),
							Snackbar.SnackbarDuration.LENGTH_SHORT);
					break;
				}
				case MESSAGE_USER_INFO_CHANGE_NOTIFY:
				{
					LogUtil.debug(TAG, "@processLeaveNoteHandler : MESSAGE_USER_INFO_CHANGE_NOTIFY");

					// Updates for other members are ignored; only peerKey's own change reloads the
					// picture.
					result = msg.getData().getInt("member_key");

					if (peerKey == result)
					{
						LogUtil.debugMessage(TAG, "@processLeaveNoteHandler : pee key");

						refreshPicture();
					}
					else
					{
						LogUtil.debug(TAG, "@processLeaveNoteHandler : mismatch key");
					}
					break;
				}
				case MESSAGE_USER_INFO_CHANGE_NOTIFY_STD:
				{
					LogUtil.debug(TAG, "@processLeaveNoteHandler : MESSAGE_USER_INFO_CHANGE_NOTIFY_STD");

					result = msg.getData().getInt("member_key");
					LogUtil.debug(TAG, "@processLeaveNoteHandler : mPeerKey [" + peerKey + "] key [" + result + "]");

					// Same key rule as MESSAGE_USER_INFO_CHANGE_NOTIFY, but a mismatch is logged
					// at error level.
					if (peerKey != result)
					{
						LogUtil.error(TAG, "@processLeaveNoteHandler : mismatch key");
						break;
					}

					LogUtil.debug(TAG, "@processLeaveNoteHandler : picture changed");

					refreshPicture();
					break;
				}
				case MESSAGE_PRESENCE_NOTIFY:
				{
					LogUtil.debug(TAG, "@processLeaveNoteHandler : MESSAGE_PRESENCE_NOTIFY");

					// Presence updates for any other key are ignored.
					result = msg.getData().getInt("key");

					if (peerKey == result)
					{
						LogUtil.debugMessage(TAG, "@processLeaveNoteHandler : pee key");

						refreshTodayMessage();
					}
					else
					{
						LogUtil.debug(TAG, "@processLeaveNoteHandler : mismatch key");
					}
					break;
				}
				case MESSAGE_PRESENCE_NOTIFY_STD:
				{
					LogUtil.debug(TAG, "@processLeaveNoteHandler : MESSAGE_PRESENCE_NOTIFY_STD");

					result = msg.getData().getInt("key");
					LogUtil.debug(TAG, "@processLeaveNoteHandler : mPeerKey [" + peerKey + "] key [" + result + "]");

					// Same key rule as MESSAGE_PRESENCE_NOTIFY.
					if (peerKey != result)
					{
						LogUtil.error(TAG, "@processLeaveNoteHandler : mismatch key");
						break;
					}

					LogUtil.debug(TAG, "@processLeaveNoteHandler : presence member info changed");

					refreshTodayMessage();
					break;
				}
				default:
				{
					LogUtil.error(TAG, "@processLeaveNoteHandler : unknown msg=" + msg.what);
					break;
				}
			}
		}

	private void refreshLeaveNoteLog()
	{
		LogUtil.debug(TAG, "@refreshLeaveNoteLog : process");
	}

	/**
	 * Despite the name, shows a short snackbar through WidgetManager rather than a Toast.
	 */
	private void showToast(String message)
	{
		WidgetManager.showSnackBar(this, message, Snackbar.SnackbarDuration.LENGTH_SHORT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		LogUtil.debug(TAG, "@onConfigurationChanged : process");

		// Landscape and portrait keep the activity; any other orientation value finishes it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{

		}
		else
		{
			finish();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LogUtil.debug(TAG, "onCreate");

		WidgetManager.applyStatusBarColor(getWindow());

		setContentView(R.layout.leave_note);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Reuses the static handler across instances and rebinds it, so messages posted to the old
		// reference reach this activity.
		if (null == LeaveNoteActivity.handler)
		{
			LeaveNoteActivity.handler = new LeaveNoteHandler(this);
		}
		else
		{
			LeaveNoteActivity.handler.setActivity(this);
		}

		subscription = VersionConfig.getInstance(getApplicationContext());
		// The charset name comes from CharsetUtil for this context, with false as the flag
		// argument.
		charset = Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), false));

		database = SqliteDbAdapter.getInstance(getApplicationContext());

		TextView targetUserTextView = (TextView) findViewById(R.id.text_leave_note_target_user);

		Intent intent = getIntent();
		// Defaults to -1 when the intent has no "key" extra, which still drives the lookups and
		// the picture file name.
		peerKey = intent.getIntExtra("key", -1);
		peerName = intent.getStringExtra("name");

		targetUserTextView.setText(peerName);

		noteEditText = (EditText) findViewById(R.id.edittext_leave_note);

		InputFilter[] filterArray;
		// Both client-type branches install the same pair: a 100-unit ByteLengthFilter in the
		// chosen charset and a LanguageFilter.
		if(subscription.getClientType().equals(VersionConfig.ClientType.STANDARD))
		{
			filterArray = new InputFilter[]{
					new ByteLengthFilter(this.getApplicationContext(), 100, charset),
					new LanguageFilter(this.getApplicationContext(), charset)
			};
		}
		else
		{
			filterArray = new InputFilter[]{
					new ByteLengthFilter(this.getApplicationContext(), 100, charset),
					new LanguageFilter(this.getApplicationContext(), charset)
			};
		}

		noteEditText.setFilters(filterArray);
		noteEditText.addTextChangedListener(textWatcher);


		Button okBtn = (Button) findViewById(R.id.button_send_leave_note);
		// Refuses to send while PresenceChecker reports the peer online and keeps the typed text.
		// Otherwise it sends by client type and clears the field; a client type outside the three
		// checked sends nothing but is still cleared.
		okBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogUtil.debug(TAG, "onClick: leave note button");

				if(PresenceChecker.isUserOnline(getApplicationContext(), peerKey))
				{
					showToast(peerName + " " + getResources().getString(R.string.is_not_offline));
				}
				else
				{
					if(subscription.getClientType().equals(VersionConfig.ClientType.PREMIUM)  ||
							subscription.getClientType().equals(VersionConfig.ClientType.BASIC))
					{
						sendNoteViaSip();
					}
					else if(subscription.getClientType().equals(VersionConfig.ClientType.STANDARD))
					{
						sendNoteViaUcp();
					}
					// Clearing the text fires the text watcher, which disables the send button
					// again.
					noteEditText.setText("");

				}
			}
		});

		subTextView = (TextView) findViewById(R.id.text_leave_note_sub);
		subTextView.setSelected(true);

		pictureView = (ImageView) findViewById(R.id.image_leave_note_picture);

		// Registered here and removed in onDestroy.
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogUtil.debug(TAG, "onDestroy");

		if (null != progressDialog)
		{
			progressDialog.dismiss();
		}

		// A newer instance may already have rebound the static handler in its own onCreate.
		// Clearing queued messages or the reference then would cut off that instance, so cleanup
		// runs only while the handler still points here.
		if (null != handler && handler.activityRef.get() == this)
		{
			// clear message queue
			handler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);
			handler.removeMessages(MESSAGE_LEAVE_NOTE_IND);
			handler.removeMessages(MESSAGE_USER_INFO_CHANGE_NOTIFY);
			handler.removeMessages(MESSAGE_PRESENCE_NOTIFY);
			handler.removeMessages(MESSAGE_LEAVE_NOTE_IND_STD);
			handler.removeMessages(MESSAGE_USER_INFO_CHANGE_NOTIFY_STD);
			handler.removeMessages(MESSAGE_PRESENCE_NOTIFY_STD);
			handler.clearActivityRef();
		}
		// Runs whether or not the handler was unbound above.
		ActivityStackManager.getInstance().removeSubActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up arrow closes the activity; every item reports as handled because true is always
		// returned.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}

		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LogUtil.debug(TAG, "onPause");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		LogUtil.debug(TAG, "onRestart");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		LogUtil.debug(TAG, "onResume");

		refreshLeaveNoteLog();

		// enable/disable button according to the note text
		Button sendBtn = (Button) findViewById(R.id.button_send_leave_note);

		// Recomputes the button state for text present on resume, using the same trimmed rule as
		// the text watcher.
		String note = noteEditText.getText().toString();

		sendBtn.setEnabled(!TextUtils.isEmpty(note.trim()));

		// Picture and today message are reloaded on every resume, since notifications may have
		// been missed while the activity was in the background.
		refreshTodayMessage();

		refreshPicture();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// When keep-alive is enabled, asks the service to stop power saving one second later,
		// passing the application context.
		LogUtil.debug(TAG, "onStart");

		// process keep alive service
		if (KeepAliveService.isKeepAliveEnabled)
		{
			if (null != KeepAliveService.keepAliveHandler)
			{
				Message msg = Message.obtain();
				msg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				msg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
			}
			else
			{
				LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// When the whole app task is in the background, asks the keep-alive service to start power
		// saving one second later; unlike onStart, this path does not check isKeepAliveEnabled.
		LogUtil.debug(TAG, "onStop");

		// check whether app is background or not
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext()))
		{
			// if my application is background, notify keep alive service
			if (null != KeepAliveService.keepAliveHandler)
			{
				Message msg = Message.obtain();
				msg.what = KeepAliveService.MSG_START_POWER_SAVE;
				msg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
			}
			else
			{
				LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}
}
