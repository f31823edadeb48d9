/*
 * Displays the members of one chat session as a list and opens a detail screen for the member
 * tapped. onCreate reads the int array "member_keys" and the long "session_key" from the launching
 * intent. loadMembers builds ContactItems in three passes: a presence query, then a shared query,
 * then the session's name map. The result backs both MemberAdapter's rows and onListItemClick by
 * position. Each item's status records where it came from (0 presence, 1 shared, -1 session map
 * only), and that value picks the detail activity. onStart and onStop post delayed power-save
 * messages to KeepAliveService's handler.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.ContactItem;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.util.CommonUtils;
import com.nispok.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This Activity shows the members of one IM Chat Session.
 */
public class IMShowMemberActivity extends ListActivity
{
    private static final String TAG = "IMShowMemberActivity";
    /**
     * Application context captured in onCreate; MemberAdapter uses it to find the thumbnail cache
     * directory.
     */
    private Context appContext;

    /**
     * Result of loadMembers; null when no adapter was set, otherwise the same list the adapter
     * shows, so list positions index it directly.
     */
    private ArrayList<ContactItem> members;

    /**
     * Shared database adapter obtained through getInstance in onCreate.
     */
    private SqliteDbAdapter database;

    /**
     * Set from the "session_key" extra, with -1 when the extra is absent;
     * addUnknownSharedIMMembers treats -1 as no session.
     */
    private long sessionKey;

    /**
     * Adds session members listed in the "member_keys" extra that neither database query returned.
     * A failed check on the list, the keys or the chat session manager returns null, so loadMembers
     * then returns null and no adapter is set; a missing session key or member map returns the list as given.
     */
    private ArrayList<ContactItem> addUnknownSharedIMMembers(final ArrayList<ContactItem> imMemberList)
    {
        LogUtil.debug(TAG, "@addUnknownSharedIMMembers");

        // check the invalid param
        if (imMemberList == null)
        {
            LogUtil.error(TAG, "@addUnknownSharedIMMembers : imMemberList is null");
            return null;
        }

        // get the key array
        int[] keyArray = this.getIntent().getIntArrayExtra("member_keys");
        // Returning null here rather than the list drops every member the two queries found, and
        // onCreate then sets no adapter.
        if (keyArray == null || keyArray.length == 0)
        {
            LogUtil.error(TAG, "@addUnknownSharedIMMembers : keyArray is null");
            return null;
        }

        // check the chat session manager
        ChatSessionManager chatSessionManager = ChatSessionManager.getInstance(this.getApplicationContext());
        // A null manager likewise discards the queried list instead of returning it.
        if (chatSessionManager == null)
        {
            LogUtil.error(TAG, "@addUnknownSharedIMMembers : mCP4Manager is null");
            return null;
        }

        // check the session key
        if (sessionKey == -1L)
        {
            LogUtil.error(TAG, "@addUnknownSharedIMMembers : mSessionKey is invalid");
            return imMemberList;
        }

        // Names are looked up by member key; a key absent from this map yields null and is skipped
        // below.
        HashMap<Integer, String> memberNames = chatSessionManager.getSessionMemberMap(sessionKey);
        if (memberNames == null)
        {
            LogUtil.error(TAG, "@addUnknownSharedIMMembers : mMemberNames is invalid");
            return imMemberList;
        }

        // add the session members that are not in the list yet
        for (int i = 0; i < keyArray.length; ++i)
        {
            int key = keyArray[i];
            // get the name by the id
            String name = memberNames.get(key);
            // build the phone number
            String phone = CommonUtils.formatInt(key);

            LogUtil.debug(TAG, "@addUnknownSharedIMMembers : member [" + key + "] name [" + name + "]");

            // Keys with no name, or an empty one, in the session map are not added to the list.
            if (name == null || name.length() == 0)
            {
                LogUtil.warn(TAG, "@addUnknownSharedIMMembers : member name is invalid");
                continue;
            }

            // Matches on getType(), which holds the member key given as ContactItem's second
            // argument, so a key found by either query is not added twice. Example: keys {5, 7,
            // 9}, list already holds 5 and 7, map names 9, so only 9 is appended.
            boolean foundDuplicate = false;
            for (ContactItem contactItem : imMemberList)
            {
                if (contactItem.getType() == key)
                {
                    LogUtil.warn(TAG, "@addUnknownSharedIMMembers : member is duplicate");
                    foundDuplicate = true;
                    break;
                }
            }

            if (!foundDuplicate)
            {
                LogUtil.debug(TAG, "@addUnknownSharedIMMembers : member is add [" + key + "]");
                // build the un-known member
                ContactItem item = new ContactItem(-1, key, name, phone, -1);
                imMemberList.add(item);
            }
        }

        return imMemberList;
    }

    /**
     * get the presence and shared members for the given keys.
     *
     * @return IM Members list.
     */
    private ArrayList<ContactItem> loadMembers(final int[] memberKeyArray)
    {
        // An empty key array yields null, so onCreate shows an empty list.
        if (memberKeyArray.length == 0)
        {
            return null;
        }

        // Filled in order: presence rows with status 0, then shared rows with status 1 unless
        // their key is already listed, then session-only keys.
        ArrayList<ContactItem> memberList = new ArrayList<ContactItem>();

        // get the presence member list
        Cursor presenceCursor = database.queryPresenceMembersByKeys(memberKeyArray, true);
        if (presenceCursor != null)
        {
            if (presenceCursor.getCount() > 0)
            {
                while (!presenceCursor.isAfterLast())
                {
                    // Column indexes are looked up by name on each row; the presence result stores
                    // the key as member_key, while the shared result uses user_key.
                    int primaryKey = presenceCursor.getInt(presenceCursor.getColumnIndex("_id"));
                    int key = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));
                    String name = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));
                    String number = CommonUtils.formatInt(key);
                    memberList.add(new ContactItem(primaryKey, key, name, number, 0));
                    presenceCursor.moveToNext();
                }
            }
            // Each cursor is closed after reading, whether or not it had rows.
            presenceCursor.close();
        }

        // get shared member list
        Cursor sharedCursor = database.querySharedMembers(memberKeyArray);
        if (sharedCursor != null)
        {
            if (sharedCursor.getCount() > 0)
            {
                while (!sharedCursor.isAfterLast())
                {
                    int primaryKey = sharedCursor.getInt(sharedCursor.getColumnIndex("_id"));
                    int key = sharedCursor.getInt(sharedCursor.getColumnIndex("user_key"));
                    String name = sharedCursor.getString(sharedCursor.getColumnIndex("first_name"));
                    String number = CommonUtils.formatInt(key);

                    boolean isFoundDuplicate = false;
                    // a member already listed as presence member is not inserted again
                    for (ContactItem contactItem : memberList)
                    {
                        if (contactItem.getType() == key)
                        {
                            LogUtil.debug(TAG, "presence and shared member is duplicate");
                            isFoundDuplicate = true;
                            break;
                        }
                    }

                    if (!isFoundDuplicate)
                    {
                        memberList.add(new ContactItem(primaryKey, key, name, number, 1));
                    }
                    sharedCursor.moveToNext();
                }
            }
            sharedCursor.close();
        }

        // Whatever the final pass returns, including null, becomes the activity's members list.
        return addUnknownSharedIMMembers(memberList);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        LogUtil.debug(TAG, "@onConfigurationChanged : process");

        // Any orientation other than landscape or portrait, such as ORIENTATION_UNDEFINED, closes
        // the screen.
        switch (newConfig.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                break;

            default:
                this.finish();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.appContext = this.getApplicationContext();

        LogUtil.debug(TAG, "onCreate");

        WidgetManager.applyStatusBarColor(this.getWindow());
        setContentView(R.layout.im_show_member_list);

        // getActionBar() is used without a null check, so the activity's theme must provide an
        // action bar.
        ActionBar actionBar = getActionBar();
        // show the Up button in the action bar
        actionBar.setDisplayHomeAsUpEnabled(true);

        database = SqliteDbAdapter.getInstance(getApplicationContext());

        // intent
        Intent intent = this.getIntent();

        int[] keyArray = intent.getIntArrayExtra("member_keys");
        sessionKey = intent.getLongExtra("session_key", -1L);

        members = this.loadMembers(keyArray);
        // With a null list no adapter is set and the list stays empty, so onListItemClick is never
        // reached while members is null.
        if (members != null)
        {
            MemberAdapter imSessionAdapter = new MemberAdapter(this, R.layout.im_show_member_list_row, members);
            setListAdapter(imSessionAdapter);
        }

        ListView listView = this.getListView();
        // Resolves the divider drawable against the application theme; this two-argument
        // getDrawable exists only from API 21, which matches the TargetApi annotation.
        listView.setDivider(this.getResources().getDrawable(R.drawable.shape_custom_pref_divider, this.getApplicationContext().getTheme()));
        listView.setDividerHeight(1);
        listView.setSelector(R.drawable.list_selector_background);

        // Registered here and removed in onDestroy, so ActivityStackManager tracks the instance
        // for its whole lifetime.
        ActivityStackManager.getInstance().addSubActivity(this);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");

        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    @Override
    protected void onListItemClick(ListView l, View listItem, int position, long id)
    {
        // The adapter was built on this same list, so the clicked position selects the matching
        // ContactItem.
        ContactItem participants = members.get(position);
        int memberType = participants.getStatus();

        Intent launchActivityIntent;

        // Status values are set by loadMembers and addUnknownSharedIMMembers; any value other than
        // 0, 1 or -1 is logged and the click is ignored.
        switch (memberType)
        {
            case 0:
                launchActivityIntent = new Intent(this.getApplicationContext(), PresenceFeatureActivity.class);
                break;
            case 1:
                launchActivityIntent = new Intent(this.getApplicationContext(), SharedFeatureActivity.class);
                break;
            case -1:
                // will not launch detail activity
                LogUtil.debug(TAG, "onListItemClick, memberType(" + memberType + ")is unknown shared member");
                WidgetManager.showSnackBar(this,
                        this.getResources().getString(R.string.im_show_member_unknown_member),
                        Snackbar.SnackbarDuration.LENGTH_SHORT);
                return;

            default:
                LogUtil.error(TAG, "onListItemClick, memberType(" + memberType + ")is not defined");
                // do nothing directly
                return;
        }

        // pass the member's keys
        launchActivityIntent.putExtra("primary_key", participants.getId());
        launchActivityIntent.putExtra("key", participants.getType());
        // With CLEAR_TOP and SINGLE_TOP, an instance of the detail activity already in the task is
        // reused and the activities above it are removed, instead of a new copy being stacked.
        launchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchActivityIntent);
        LogUtil.debug(TAG, "onListItemClick: position" + position + ", rowId:" + participants.getId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                this.finish();
                break;

            default:
                break;
        }

        // Returns true for every item, including unhandled ids, so no menu event reaches the
        // superclass.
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
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        LogUtil.debug(TAG, "onStart");

        // The stop-power-save message is sent only when keep-alive is enabled; its obj carries the
        // application context for the handler.
        if (KeepAliveService.isKeepAliveEnabled)
        {
            if (KeepAliveService.keepAliveHandler != null)
            {
                // Posted with a 1000 ms delay on KeepAliveService's static handler; when that
                // handler is null the event is only logged.
                final Message reportMsg = Message.obtain();
                reportMsg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                reportMsg.obj = getApplicationContext();
                // sent the message to handler
                KeepAliveService.keepAliveHandler.sendMessageDelayed(reportMsg, 1000);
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
        LogUtil.debug(TAG, "onStop");

        // Unlike onStart, this is not gated on isKeepAliveEnabled. The start-power-save message is
        // sent whenever the whole task has gone to the background, not on every stop of this
        // screen.
        boolean isMyTaskBackround = TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext());
        if (isMyTaskBackround)
        {
            if (KeepAliveService.keepAliveHandler != null)
            {
                final Message reportMsg = Message.obtain();
                reportMsg.what = KeepAliveService.MSG_START_POWER_SAVE;
                reportMsg.obj = getApplicationContext();
                // sent the message to handler
                KeepAliveService.keepAliveHandler.sendMessageDelayed(reportMsg, 1000);
            }
            else
            {
                LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * Row adapter over the same list that members refers to. As an inner class it uses the
     * activity's system services, resources and appContext.
     */
    public class MemberAdapter extends ArrayAdapter<ContactItem>
    {
        private ArrayList<ContactItem> items;

        public MemberAdapter(Context context, int textViewResourceId, ArrayList<ContactItem> items)
        {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        @SuppressLint("InflateParams")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public View getView(final int index, View convertView, ViewGroup parent)
        {
            View listView = convertView;
            // A recycled row is reused as is; only a null convertView inflates a new row, using
            // parent for layout params without attaching the row to it.
            if (listView == null)
            {
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                listView = li.inflate(R.layout.im_show_member_list_row, parent, false);
            }

            ContactItem item = items.get(index);

            if (item != null)
            {
                TextView memberName = (TextView) listView.findViewById(R.id.im_show_member_name);
                if (memberName != null)
                {
                    memberName.setText(item.getName());
                }

                ImageView memberPicture = (ImageView) listView.findViewById(R.id.im_show_member_picture);
                // Reads the thumbnail from a cache file named after the item's phone value, which
                // loadMembers derives from the member key. A missing or undecodable file makes
                // decodeFile return null, and the placeholder drawable is shown instead.
                String filePath = CacheManager.getCacheDirPath(appContext) + "/" + item.getPhone();
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                if (bitmap != null)
                {
                    memberPicture.setImageBitmap(bitmap);
                }
                else
                {
                    LogUtil.error(TAG, "Bitmap is null, file path:" + filePath);
                    memberPicture.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4,
                            getApplicationContext().getTheme()));
                }
            }

            return listView;
        }
    }
}
