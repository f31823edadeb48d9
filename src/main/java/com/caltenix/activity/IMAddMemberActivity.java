/*
 * Lets the user pick chat members from a presence list, an autocomplete search box, or a separate
 * search-result screen, then returns the chosen member keys to the caller. Picks from all three
 * paths end in addSelectedMember, which refuses duplicate keys and, for the STANDARD client type,
 * keeps at most one entry. showFinalSelectItem then redraws a strip of removable buttons from that
 * list. Row check state is kept in step across the ListView's checked flags, checkedPositions and
 * stdSingleChoiceIndex. A static PresenceHandler, rebound in each onCreate, forwards presence
 * messages that make the adapter rebuild its cursor. The OK button re-reads the session's add
 * limit and, when the selection fits, sets a RESULT_FIRST_USER result carrying "member_keys" and
 * finishes.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.entity.IMAddMember;
import com.caltenix.entity.MemberButton;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.nispok.snackbar.Snackbar;

import account.CommonPrefs;
import account2.VersionConfig;
import presence.PresenceConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own item-click and scroll listener for the presence ListView; onItemClick ignores
 * clicks from any other AdapterView.
 */
public class IMAddMemberActivity extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
    private static final String TAG = "IMAddMemberActivity";
    /**
     * Static, so one handler outlives single instances. onCreate creates it once and later only
     * rebinds it to the newest activity. onDestroy clears it only while it still points at the
     * instance being destroyed.
     */
    public static IMAddMemberActivity.PresenceHandler presenceHandler;
    public static final int PRESENCE_NOTIFY = 0;
    public static final int PRESENCE_NOTIFY_STD = 1;
    /**
     * Request code for the search-result screen. onActivityResult only processes results that
     * carry this code together with RESULT_OK.
     */
    public static final int MESSAGE_SELECT_FROM_SHARED_REQUEST = 1;
    public static final int MESSAGE_SEARCH_REQUEST = 2;
    /**
     * Rows whose member was accepted into the selection. Entries are removed with Integer.valueOf
     * so that List.remove(Object) runs, not remove(int index).
     */
    private ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
    /**
     * Row of the most recent accepted pick, or -1 when there is none. In STANDARD single-choice
     * mode, a rejected click uses it to re-check the row the list just unchecked.
     */
    private int stdSingleChoiceIndex;
    /**
     * Cursor behind the autocomplete suggestions. refreshSearchingCursor replaces it on each
     * filter query, and onDestroy closes whatever it holds at that point.
     */
    private Cursor searchCursor;
    private ChatSessionManager imManager;
    private ListView presenceList;
    /**
     * Cursor for the presence list. Several methods move its position to read "member_key", and
     * onItemClick relies on the position being set right before it builds an IMAddMember from it.
     */
    private Cursor presenceCursor;
    private IMAddMemberActivity.PresenceAdapter presenceAdapter;
    private VersionConfig licenseInfo = null;
    private SqliteDbAdapter dbHelper;
    /**
     * -1 (the default when the intent has no "session_key") means there is no existing session;
     * any other value is a session whose current members are read through imManager.
     */
    private long sessionKey;
    /**
     * Upper bound on selectedMembers.size() for non-STANDARD picks. onCreate sets it and the OK
     * button refreshes it. It also yields the "limit" extra sent to the search screen.
     */
    private int maxAddMemberNum;
    private ImageView searchClearButton = null;
    private AutoCompleteTextView searchEditText = null;
    private String searchKeyword = "";
    /**
     * Ordered list of chosen members, unique by member key. Its order becomes the order of the
     * returned "member_keys" array.
     */
    private ArrayList<IMAddMember> selectedMembers = null;
    private LinearLayout finalSelectLayout = null;
    private HorizontalScrollView finalSelectScrollView = null;
    /**
     * Only toggles the clear button: a keyword that trims to empty hides it. For example, typing "
     * " gives searchKeyword "" and the button goes GONE, while " ab" shows it.
     */
    private TextWatcher searchTextWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s) {}

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            searchKeyword = s.toString().trim();
            DebugLogger.LogUtil.debug(TAG, "@etTextWatcher.onTextChanged : search keyword [" + searchKeyword + "]");

            if(searchKeyword.length() == 0)
            {
                searchClearButton.setVisibility(View.GONE);
            }
            else
            {
                searchClearButton.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * The keyboard's search action opens the search-result screen when the trimmed text is not
     * empty. The "limit" extra is the room left for more picks, e.g. maxAddMemberNum 5 with 2
     * selected sends 3. It returns true for the search action even when the text is blank, so that
     * key press is consumed either way.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchEditText.getText().toString().trim().length() != 0) {
                    Intent intent = new Intent( getApplicationContext(), AddMemberSearchResultActivity.class );
                    intent.putExtra("search_add_member", searchEditText.getText().toString());
                    intent.putExtra("from", 5);
                    intent.putExtra("limit", maxAddMemberNum - selectedMembers.size());
                    intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult( intent, MESSAGE_SELECT_FROM_SHARED_REQUEST);
                }
                return true;
            }
            return false;
        }
    };

    public IMAddMemberActivity()
    {
    }

    /**
     * Runs on the handler's thread via PresenceHandler. Both handled codes do the same thing: they
     * make the adapter requery and build a fresh presenceCursor. Any other code is only logged.
     */
    private void processHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                DebugLogger.LogUtil.debug(TAG, "@processIMAddMemberHandler : MESSAGE_PRESENCE_NOTIFY");
                if (presenceAdapter != null) {
                    presenceAdapter.onContentChanged();
                }
                break;
            }
            case 2: {
                DebugLogger.LogUtil.debug(TAG, "@processIMAddMemberHandler : MESSAGE_PRESENCE_NOTIFY_STD");
                if (presenceAdapter != null) {
                    presenceAdapter.onContentChanged();
                }
                break;
            }
            default: {
                DebugLogger.LogUtil.error(TAG, "@processIMAddMemberHandler : unknown msg=" + msg.what);
                break;
            }
        }
    }

    /**
     * With an existing session, the query gets the session's member keys minus the local user, and
     * falls back to the plain query when that array is null. Without a session (-1) only the plain
     * query runs. Both branches pass the current user key read from CommonPrefs.
     */
    private Cursor createPresenceCursor() {
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        int[] memberKeys = null;
        if (sessionKey != -1) {
            memberKeys = imManager.getSessionMemberKeyArrayExceptMe(sessionKey);
            if (memberKeys != null) {
                return dbHelper.fetchPresenceMemberForIM(userKey, memberKeys, true);
            } else {
                DebugLogger.LogUtil.error(TAG, "@refreshSearchingCursor : memberkeys is null");
                return dbHelper.fetchPresenceMemberForIM(userKey, true);
            }
        }

        return dbHelper.fetchPresenceMemberForIM(userKey, true);
    }

    /**
     * Follows the same session or no-session branching as createPresenceCursor, but filters on the
     * typed keyword. It writes its result into the searchCursor field, and SearchAdapter returns
     * that field as the filter result.
     */
    private void refreshSearchingCursor(String keyword) {
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        int[] memberKeys = null;
        if (sessionKey != -1) {
            memberKeys = imManager.getSessionMemberKeyArrayExceptMe(sessionKey);
            if (memberKeys != null) {
                searchCursor = dbHelper.fetchPresenceMemberForImSearch(userKey, memberKeys, keyword, true);
            } else {
                DebugLogger.LogUtil.error(TAG, "@refreshSearchingCursor : memberkeys is null");
                searchCursor = dbHelper.fetchPresenceMemberForIMSearch(userKey, keyword, true);
            }
        } else {
            searchCursor = dbHelper.fetchPresenceMemberForIMSearch(userKey, keyword, true);
        }
    }

    /**
     * Scans the whole list and keeps the last index whose key matches, so at most one entry is
     * removed. In STANDARD mode the list is then emptied no matter what matched. The OK button is
     * enabled only while at least one member remains, and the strip is redrawn to match.
     */
    private void removeSelectedMember(int memberKey) {
        DebugLogger.LogUtil.debug(TAG, "@removeSelecedMember : remove member key [" + memberKey + "]");

        int index = -1;

        for (int i = 0; i < selectedMembers.size(); i++) {
            if (memberKey == selectedMembers.get(i).getMemberKey()) {
                index = i;
            }
        }

        if (index != -1) {
            DebugLogger.LogUtil.debug(TAG, "@removeSelecedMember : remove member position [" + index + "]");
            selectedMembers.remove(index);
        }

        // STANDARD keeps a single selection, so removing any member leaves it with none.
        if (licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
            selectedMembers.clear();
        }

        Button addButton = (Button)findViewById(R.id.im_add_ok_button);
        if (selectedMembers.size() == 0) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
        showFinalSelectItem();
    }

    /**
     * Rebuilds the whole strip on every call instead of patching it. It returns early before
     * onCreate has looked up the layout. The views are cleared before the null check on
     * selectedMembers, so a null list leaves an empty strip.
     */
    private void showFinalSelectItem() {
        DebugLogger.LogUtil.debug(TAG, "@showFinalSelectItem : process");

        if ((finalSelectLayout == null) || (finalSelectScrollView == null)) {
            return;
        }

        finalSelectLayout.removeAllViews();

        if (selectedMembers == null) {
            return;
        }

        int allSize = selectedMembers.size();
        DebugLogger.LogUtil.debug(TAG, "@showFinalSelectItem : allSize [" + allSize + "]");

        if (allSize > 0) {
            for (int cnt = 0; cnt < allSize; cnt++) {
                IMAddMember member = selectedMembers.get(cnt);
                // Each button removes its own member when tapped; the key is read back from the
                // button's tag, which is cast to Integer.
                MemberButton memberBtn = new MemberButton(IMAddMemberActivity.this, member);
                memberBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MemberButton clickedButton = (MemberButton)view;
                        int memberKey = (Integer)clickedButton.getTag();
                        IMAddMember selectedMember = clickedButton.getIMMember();
                        DebugLogger.LogUtil.debug(TAG, "@showFinalSelectItem.setOnClickListener : key [" + memberKey + "] name [" + selectedMember.getName() + "]");
                        deleteFinalSelectItem(selectedMember, memberKey);

                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so these gaps do not scale with screen density.
                lp.setMargins(16, 12, 16, 12);
                lp.gravity = Gravity.CENTER;
                finalSelectLayout.addView(memberBtn, lp);
            }
            finalSelectScrollView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the strip's space in the layout, so the list below
            // does not jump when the last member is removed.
            finalSelectScrollView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns false and leaves the activity open when nothing is selected, because
     * getSelectedMemberKeys gives null instead of an empty array. With no session, the result
     * intent names IMConversationActivity and carries session_key -1. With a session it is a bare
     * intent holding only "member_keys". Either way the result code is RESULT_FIRST_USER.
     */
    private boolean startChatConversation() {
        int[] peerKeyArray = getSelectedMemberKeys();
        if (peerKeyArray == null) {
            DebugLogger.LogUtil.error(TAG, "@startChatConversation : peerKeyArray is null");
            return false;
        }
        Intent result;
        if (sessionKey == -1) {
            DebugLogger.LogUtil.debug(TAG, "@startChatConversation : create new session");
            result = new Intent( getApplicationContext(), IMConversationActivity.class);
            result.putExtra( "session_key", -1L);
        } else {
            result = new Intent();
        }
        result.putExtra( "member_keys", peerKeyArray);
        setResult(Activity.RESULT_FIRST_USER, result);

        return true;
    }

    /**
     * Returns true only when the member was actually appended. It returns false when the list is
     * null or when an entry already has the same key. For STANDARD, an add replaces the existing
     * single entry, so the size stays at 1.
     */
    private boolean addSelectedMember(IMAddMember member) {
        DebugLogger.LogUtil.debug(TAG, "@addSelectedMember : add member key [" + member.getMemberKey() + "]");

        if (selectedMembers == null) {
            DebugLogger.LogUtil.error(TAG, "@addSelectedMember : mSelectedMembers is null");
            return false;
        }
        for (IMAddMember selectedMember : selectedMembers) {
            if (selectedMember.getMemberKey() == member.getMemberKey()) {
                DebugLogger.LogUtil.error(TAG, "@addSelectedMember : duplicate member");
                return false;
            }
        }
        // The clear happens only after the duplicate check, so re-picking the currently selected
        // STANDARD member keeps it rather than wiping it.
        if (licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
            selectedMembers.clear();
        }
        selectedMembers.add(member);

        Button addButton = (Button)findViewById(R.id.im_add_ok_button);
        if (selectedMembers.size() == 0) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
        showFinalSelectItem();
        return true;
    }

    /**
     * Selects a member chosen from autocomplete only if the member exists in the presence table
     * and also has a row in presenceCursor. It returns true as soon as that row is found, even
     * when addSelectedMember refused the member. The saved cursor position is restored only when
     * no row matched; on a match the cursor is left on the matched row.
     */
    private boolean checkShouldAddPresenceMember(int memberKey) {
        Cursor memberCursor = dbHelper.queryPresenceMember(memberKey, true);
        if (memberCursor != null) {
            DebugLogger.LogUtil.debug(TAG, "@checkShouldAddPresenceMember : user existing presence table");
            if (memberCursor.getCount() > 0) {
                if ((presenceCursor != null) && (presenceList != null) && (presenceAdapter != null)) {
                    // Saves the position so that a scan with no match can put the cursor back
                    // where callers left it.
                    int presenceCurPos = presenceCursor.getPosition();
                    presenceCursor.moveToFirst();
                    while (! presenceCursor.isAfterLast()) {
                        if (memberKey == presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"))) {
                            DebugLogger.LogUtil.debug(TAG, "@checkShouldAddPresenceMember : already existing presence list member");
                            int i = presenceCursor.getPosition();
                            DebugLogger.LogUtil.debug(TAG, "@checkShouldAddPresenceMember : index=" + i);
                            // getChildAt returns only a currently attached child view and may
                            // return null, which is why the checkbox update below is guarded.
                            View v = presenceList.getChildAt(i);
                            // set selectedMembers
                            if (addSelectedMember(new IMAddMember(getApplicationContext(), memberCursor, 3))) {
                                if (v != null) {
                                    CheckBox box = (CheckBox) v.findViewById(R.id.checkbox_im_add_presence);
                                    box.setChecked(true);
                                }
                                // set checkedPositions to set check box
                                checkedPositions.add(i);
                                // set ListView itemChecked
                                presenceList.setItemChecked(i, true);
                                stdSingleChoiceIndex = i;
                            }
                            // Rebinding makes bindView redraw the checkbox from the list's checked
                            // flags, which covers the case where the row view was not attached
                            // above.
                            presenceAdapter.notifyDataSetChanged();
                            memberCursor.close();
                            return true;
                        }
                        presenceCursor.moveToNext();
                    }
                    presenceCursor.moveToPosition(presenceCurPos);
                }
            }
            memberCursor.close();
        }
        return false;
    }

    /**
     * Called from a strip button. It first drops the member by object identity or equality
     * (List.remove(Object)), then looks for its row in presenceCursor. When the row is found,
     * removeSelectedMember runs for that key, which also updates the OK button and redraws. If no
     * row holds the key, deletePos stays -1 and is still passed to the ListView calls below.
     */
    private void deleteFinalSelectItem(IMAddMember member, int key) {
        DebugLogger.LogUtil.debug(TAG, "@deleteFinalSelectItem : process key [" + key + "]");

        if ((finalSelectLayout == null) || (selectedMembers == null)) {
            return;
        }

        int allSize = selectedMembers.size();
        DebugLogger.LogUtil.debug(TAG, "@deleteFinalSelectItem : allSize [" + allSize + "]");

        if (allSize > 0) {
            // After this remove, removeSelectedMember's key scan usually finds nothing left to
            // remove, but it still applies the STANDARD clear and the button state.
            selectedMembers.remove(member);
            DebugLogger.LogUtil.debug(TAG, "@deleteFinalSelectItem : mSelectedMembers size [" + selectedMembers.size() + "]");

            int deletePos = -1;
            int index = 0;
            while (index < presenceCursor.getCount()) {
                presenceCursor.moveToPosition(index);
                int memberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));
                if (memberKey == member.getMemberKey()) {
                    deletePos = index;
                    removeSelectedMember(memberKey);
                    break;
                }
                index++;
            }
            // Any deletion ends the current single choice, so a later rejected STANDARD click has
            // no previous row to restore.
            stdSingleChoiceIndex = -1;
            boolean checked = presenceList.isItemChecked(deletePos);
            if (checked) {
                checkedPositions.remove(Integer.valueOf(deletePos));
            }
            // Writing the inverse of the current flag clears a checked row; an unchecked row would
            // become checked instead.
            presenceList.setItemChecked(deletePos, ! checked);
            presenceAdapter.notifyDataSetChanged();
            showFinalSelectItem();
        }
    }

    /**
     * Binds presence rows from a cursor. The check state is taken from the ListView rather than
     * from the recycled row view, so scrolling cannot carry a stale tick to another row.
     */
    public class PresenceAdapter extends CursorAdapter
    {
        public PresenceAdapter(Context context, Cursor c, boolean autoRequery)
        {
            super(context, c, autoRequery);
        }

        /**
         * The name falls back to "desktop_phone1" when "first_name" is empty. The department line
         * is GONE when empty so rows shrink. The three status icons are hidden on every bind.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void bindView(View view, Context context, Cursor cursor)
        {
            PresenceViewHolder holder = (PresenceViewHolder)view.getTag();
            boolean ucsUser = false;

            String strFirstName = cursor.getString(cursor.getColumnIndex("first_name"));
            if (! TextUtils.isEmpty(strFirstName))
            {
                holder.userNameView.setText(strFirstName);
            }
            else
            {
                DebugLogger.LogUtil.error(TAG, "@bindView : strFirstName is empty");
                holder.userNameView.setText(cursor.getString(cursor.getColumnIndex("desktop_phone1")));
            }

            String department = cursor.getString(cursor.getColumnIndex("office_department"));

            if (!TextUtils.isEmpty(department)) {
                holder.departmentView.setText(department);
                holder.departmentView.setVisibility(View.VISIBLE);
            } else {
                holder.departmentView.setVisibility(View.GONE);
            }

            holder.imStatusIcon.setVisibility(View.GONE);
            holder.callStatusIcon.setVisibility(View.GONE);
            holder.videoStatusIcon.setVisibility(View.GONE);

            int position = cursor.getPosition();
            // The cursor position equals the adapter position during binding, which is the index
            // the ListView's checked flags use.
            boolean result = presenceList.isItemChecked(position);
            holder.memberCheckBox.setChecked(result);

            // A non-clickable, non-focusable checkbox lets a row tap reach onItemClick, which
            // toggles the box itself.
            holder.memberCheckBox.setFocusable(false);
            holder.memberCheckBox.setClickable(false);

            // Decides whether to load a cached photo. For PREMIUM and BASIC the "registered"
            // column must be 1, for STANDARD "user_id" must be non-empty, and every other client
            // type counts as registered.
            if (licenseInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                int registered = cursor.getInt(cursor.getColumnIndex("registered"));
                if (registered == 1) {
                    ucsUser = true;
                }
            } else if (licenseInfo.getClientType().equals(VersionConfig.ClientType.BASIC)) {
                int registered = cursor.getInt(cursor.getColumnIndex("registered"));
                if (registered == 1) {
                    ucsUser = true;
                }
            } else if (licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                String userIdForUpdate = cursor.getString(cursor.getColumnIndex("user_id"));
                if (!TextUtils.isEmpty(userIdForUpdate)) {
                    ucsUser = true;
                }
            } else {
                ucsUser = true;
            }

            // The cache file name is the member key as eight uppercase hex digits, e.g. key 255
            // gives "000000FF". An empty key leaves -1, which formats as "FFFFFFFF".
            if (ucsUser) {
                String strMemberKey = cursor.getString(cursor.getColumnIndex("member_key"));

                int memberKeyForGetBitmap = -1;
                if (!TextUtils.isEmpty(strMemberKey)) {
                    memberKeyForGetBitmap = Integer.valueOf(strMemberKey);
                }

                // decodeFile returns null when the file is missing or cannot be decoded, which
                // selects the default thumbnail below.
                Bitmap bitmap = BitmapFactory.decodeFile(
                        CacheManager.getCacheDirPath(getApplicationContext()) +
                                "/" + String.format("%08X", memberKeyForGetBitmap));
                if (bitmap != null) {
                    holder.pictureView.setImageBitmap(bitmap);
                } else {
                    holder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4, getApplicationContext().getTheme()));
                }
            } else {
                holder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, getApplicationContext().getTheme()));
            }
        }

        /**
         * Inflates a row and stores its view references in a holder kept as the row's tag, so
         * bindView can avoid repeated findViewById calls.
         */
        @SuppressLint("InflateParams")
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            PresenceViewHolder holder;

            LayoutInflater presenceInflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root drops the row root's layout parameters; the lint
            // annotation above silences the warning about that.
            View presenceMemberView = presenceInflater.inflate(R.layout.im_add_presence_list_row, null);
            holder = new PresenceViewHolder((ImageView)presenceMemberView.findViewById(R.id.im_add_presence_im_status_icon)
                    , (ImageView)presenceMemberView.findViewById(R.id.im_add_presence_call_status_icon)
                    , (ImageView)presenceMemberView.findViewById(R.id.im_add_presence_video_status_icon)
                    , (TextView)presenceMemberView.findViewById(R.id.im_add_presence_user_name)
                    , (TextView)presenceMemberView.findViewById(R.id.im_add_presence_office_department)
                    , (CheckBox)presenceMemberView.findViewById(R.id.checkbox_im_add_presence)
                    , (ImageView)presenceMemberView.findViewById(R.id.im_add_presence_picture));
            presenceMemberView.setTag(holder);
            return presenceMemberView;
        }

        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();

        }

        /**
         * super.onContentChanged requeries the adapter's own cursor, since autoRequery was true at
         * construction. A new presenceCursor is then built for the field only; the adapter keeps
         * binding from its own cursor.
         */
        protected void onContentChanged()
        {
            DebugLogger.LogUtil.debug(TAG, "@onContentChanged : process");
            super.onContentChanged();
            Cursor oldCursor = presenceCursor;
            presenceCursor = createPresenceCursor();
            // The old cursor is closed only when it is not the one the adapter is still binding
            // from, because closing that one would break row binding.
            if ((oldCursor != null) && (oldCursor != getCursor())) {
                oldCursor.close();
            }
        }

        /**
         * Caches the seven views of one row so they are looked up once, in newView.
         */
        private class PresenceViewHolder
        {
            ImageView imStatusIcon;
            ImageView callStatusIcon;
            ImageView videoStatusIcon;
            TextView userNameView;
            TextView departmentView;
            CheckBox memberCheckBox;
            ImageView pictureView;

            private PresenceViewHolder(ImageView ims, ImageView cs, ImageView vs, TextView un, TextView od, CheckBox cb, ImageView pv)
            {
                imStatusIcon = ims;
                callStatusIcon = cs;
                videoStatusIcon = vs;
                userNameView = un;
                departmentView = od;
                memberCheckBox = cb;
                pictureView = pv;
            }
        }
    }

    /**
     * Holds the activity through a WeakReference so that queued messages do not keep a destroyed
     * activity alive. Messages that arrive after the reference is cleared are silently dropped.
     */
    public static class PresenceHandler extends Handler
    {
        private WeakReference<IMAddMemberActivity> activityRef;

        public PresenceHandler(IMAddMemberActivity activity)
        {
            this.activityRef = new WeakReference<IMAddMemberActivity>(activity);
        }

        private void clearActivityReference()
        {
            activityRef.clear();
        }

        /**
         * Points the shared handler at a new activity instance; the previous weak reference is
         * cleared first.
         */
        public void setActivity(IMAddMemberActivity activity)
        {
            activityRef.clear();
            activityRef = new WeakReference<IMAddMemberActivity>(activity);
        }

        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // activityRef is set in the constructor and is never reassigned to null, so the real
            // guard is the null result of get() once the reference has been cleared.
            if (this.activityRef != null)
            {
                IMAddMemberActivity activity = activityRef.get();
                if (activity != null)
                {
                    activity.processHandlerMessage(msg);
                }
            }
        }
    }

    /**
     * Supplies the autocomplete dropdown. convertToString decides the text placed in the box when
     * a suggestion is picked: "first_name", or "desktop_phone1" when the name is empty.
     */
    private class SearchAdapter extends CursorAdapter implements Filterable {
        public SearchAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public String convertToString(Cursor cursor) {
            String name = cursor.getString(cursor
                    .getColumnIndex("first_name"));
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            name = cursor.getString(cursor
                    .getColumnIndex("desktop_phone1"));
            return name;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String strFirstName = cursor.getString(cursor.getColumnIndex("first_name"));
            TextView textView = (TextView) view;
            if (TextUtils.isEmpty(strFirstName)) {
                DebugLogger.LogUtil.error(TAG, "@bindView : strFirstName is empty");
                strFirstName = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
            }
            textView.setText(strFirstName);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final TextView view = (TextView) inflater.inflate(
                    android.R.layout.simple_dropdown_item_1line, parent, false);
            String strFirstName = null;
            if (view != null) {
                strFirstName = cursor.getString(cursor.getColumnIndex("first_name"));
                if (!TextUtils.isEmpty(strFirstName)) {
                    view.setText(strFirstName);
                }
            }
            return view;
        }

        /**
         * Runs on the filter's worker thread. With no FilterQueryProvider set, it rebuilds
         * searchCursor from the typed text and hands that cursor to the adapter.
         */
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            if (getFilterQueryProvider() != null) {
                return getFilterQueryProvider().runQuery(constraint);
            }
            refreshSearchingCursor(constraint.toString());
            return searchCursor;
        }
    }

    /**
     * For each record id in "shared_list", getIMMemberFromShared returns a member, or null for
     * statuses outside the accepted range, and the presence cursor is scanned for that member's
     * row. The loop variable holds a record id, not a cursor; it is widened to long for the
     * lookup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        DebugLogger.LogUtil.debug(TAG, "onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MESSAGE_SELECT_FROM_SHARED_REQUEST:
                    ArrayList<Integer> selectSharedList = resultData.getIntegerArrayListExtra( "shared_list");
                    if ( selectSharedList != null) {
                        DebugLogger.LogUtil.debug(TAG, "[selectSharedList]: " + selectSharedList.size());
                        for (Integer theCursor : selectSharedList) {
                            IMAddMember member = getIMMemberFromShared(theCursor);
                            if (member != null) {
                                int i = 0;
                                int position = -1;
                                // position stays -1 when the member has no row in the presence
                                // list, and -1 is then what gets recorded and passed to
                                // setItemChecked.
                                while (i < presenceCursor.getCount()) {
                                    presenceCursor.moveToPosition( i);
                                    int memberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));
                                    if (memberKey == member.getMemberKey()) {
                                        position = i;
                                        break;
                                    }
                                    i++;
                                }
                                // Selects the member and checks the row holding this member.
                                if (addSelectedMember(member)) {
                                    checkedPositions.add(position);
                                    presenceList.setItemChecked(position, true);
                                    stdSingleChoiceIndex = position;
                                }
                                presenceAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            DebugLogger.LogUtil.debug(TAG, "onActivityResult: canceled");
        }
    }

    /**
     * Finishes the activity for any orientation other than landscape or portrait, such as
     * ORIENTATION_UNDEFINED; rotation between those two keeps the instance.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;

        if ((orientation != Configuration.ORIENTATION_LANDSCAPE)
               && (orientation != Configuration.ORIENTATION_PORTRAIT))
        {
            finish();
        }
    }

    /**
     * Order matters here. The theme is set before setContentView so the layout inflates with it,
     * the handler is bound before any presence message could arrive, and licenseInfo and
     * selectedMembers must exist before the listeners and adapters that read them.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.LogUtil.debug(TAG, "onCreate");

        WidgetManager.applyStatusBarColor(getWindow());

        setTheme(R.style.UCSThemeLight);
        ActionBar bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.im_add_member_list);

        // The first instance creates the shared handler; later instances only rebind it, so
        // messages already queued on it are delivered to the newest activity.
        if (presenceHandler == null) {
            presenceHandler = new PresenceHandler(this);
        } else {
            presenceHandler.setActivity(this);
        }
        checkedPositions.clear();
        stdSingleChoiceIndex = -1;

        Intent intent = getIntent();
        sessionKey = intent.getLongExtra("session_key", -1L);
        dbHelper = SqliteDbAdapter.getInstance(this);
        licenseInfo = VersionConfig.getInstance(getApplicationContext());

        imManager = ChatSessionManager.getInstance(getApplicationContext());
        // Asked once here and again on every OK press; the search screens receive the value
        // captured here.
        maxAddMemberNum = imManager.getChatSessionEnableAddMemberCount(sessionKey);
        DebugLogger.LogUtil.debug(TAG, "@onCreate : mMaxAddMemberNum [" + maxAddMemberNum + "]");

        if (selectedMembers == null) {
            selectedMembers = new ArrayList<IMAddMember>();
        }
        selectedMembers.clear();
        Button addButton = (Button)findViewById(R.id.im_add_ok_button);
        if (selectedMembers.size() == 0) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit is read again at press time instead of trusting the onCreate value.
                // Over the limit, STANDARD and PREMIUM/BASIC show different messages, and other
                // client types get no feedback.
                maxAddMemberNum = imManager.getChatSessionEnableAddMemberCount(sessionKey);
                DebugLogger.LogUtil.debug(TAG, "@onClick : mMaxAddMemberNum [" + maxAddMemberNum + "]");
                if (selectedMembers.size() <= maxAddMemberNum) {
                    if (startChatConversation()) {
                        finish();
                    }
                } else {
                    if (licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                        WidgetManager.showSnackBar(IMAddMemberActivity.this, getString(R.string.you_can_not_add_members) + " " + getResources().getString(R.string.im_restrict_std), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    } else if ((licenseInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) || (licenseInfo.getClientType().equals(VersionConfig.ClientType.BASIC))) {
                        WidgetManager.showSnackBar(IMAddMemberActivity.this, getString(R.string.you_can_not_add_members), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                }
            }
        });

        Button cancelButton = (Button)findViewById(R.id.im_add_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug(TAG, "onClick: cancel button");
                // Cancel reports RESULT_OK with no data, so a caller can only tell that members
                // were chosen from RESULT_FIRST_USER.
                setResult( Activity.RESULT_OK);
                finish();
            }
        });

        ImageButton searchButton = (ImageButton)findViewById(R.id.im_search_btn);
        // Same launch as the keyboard search action in editorActionListener, including the
        // remaining-capacity "limit" extra.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchEditText.getText().toString().trim().length() != 0) {
                    Intent intent = new Intent( getApplicationContext(), AddMemberSearchResultActivity.class );
                    intent.putExtra("search_add_member", searchEditText.getText().toString());
                    intent.putExtra("from", 5);
                    intent.putExtra("limit", maxAddMemberNum - selectedMembers.size());
                    intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult( intent, MESSAGE_SELECT_FROM_SHARED_REQUEST);
                }
            }
        });

        this.searchEditText = ((AutoCompleteTextView)findViewById(R.id.im_search_edit));
        this.searchEditText.addTextChangedListener(this.searchTextWatcher);

        // start suggesting after the first typed character
        searchEditText.setThreshold(1);
        // handles a member picked from the suggestions
        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Cursor cursor = (Cursor) adapterView.getAdapter().getItem(position);
                // The adapter's item at this position is the suggestion cursor moved to the tapped
                // row, which is what the IMAddMember constructor reads.
                IMAddMember member = new IMAddMember(getApplicationContext(), cursor, 3);
                if (member.getStatus() == PresenceConstants.ImStatus.DND.ordinal()) {
                    WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName() + getString(R.string.do_not_action_dnd), Snackbar.SnackbarDuration.LENGTH_SHORT);
                } else if ((licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) && (member.getStatus() == PresenceConstants.ImStatus.OFFLINE.ordinal())) {
                    WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName() + getResources().getString(R.string.is_not_online), Snackbar.SnackbarDuration.LENGTH_SHORT);
                } else if (member.getStatus() == PresenceConstants.ImStatus.NOT_UCCUSER.ordinal()) {
                    WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName() + getResources().getString(R.string.not_registered_member_warning), Snackbar.SnackbarDuration.LENGTH_SHORT);
                } else {
                    DebugLogger.LogUtil.debug(TAG, "@mSearchEditText.onItemClick : " + member.getMemberKey() + ", " + member.getName());
                    DebugLogger.LogUtil.debug(TAG, "@mSearchEditText.onItemClick : mSelectedMembers size=" + selectedMembers.size());
                    if (selectedMembers.size() < maxAddMemberNum) {
                        int memberKey = member.getMemberKey();
                        if (isMemberInRoom( memberKey)) {
                            DebugLogger.LogUtil.error(TAG, "@onItemClick : duplicate member in this room");
                            WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName() + getResources().getString(R.string.is_already_chat_member), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        } else {
                            boolean duplicate = false;
                            for (IMAddMember selectedMember : selectedMembers) {
                                if (selectedMember.getMemberKey() == member.getMemberKey()) {
                                    DebugLogger.LogUtil.error(TAG, "@onItemClick : duplicate selected member");
                                    WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName()
                                            + getResources().getString(R.string.is_already_added_member), Snackbar.SnackbarDuration.LENGTH_SHORT);
                                    duplicate = true;
                                    break;
                                }
                            }
                            if (! duplicate) {
                                checkShouldAddPresenceMember( memberKey);
                            }
                        }
                    } else if (licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                        int memberKey = member.getMemberKey();
                        if (isMemberInRoom( memberKey)) {
                            DebugLogger.LogUtil.error(TAG, "@onItemClick : duplicate member in this room");
                            WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName() + getResources().getString(R.string.is_already_chat_member), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        } else {
                            boolean duplicate = false;
                            for (IMAddMember selectedMember : selectedMembers) {
                                if (selectedMember.getMemberKey() == member.getMemberKey()) {
                                    DebugLogger.LogUtil.error(TAG, "@onItemClick : duplicate selected member");
                                    WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName()
                                            + getResources().getString(R.string.is_already_added_member), Snackbar.SnackbarDuration.LENGTH_SHORT);
                                    duplicate = true;
                                    break;
                                }
                            }
                            if (! duplicate) {
                                checkShouldAddPresenceMember( memberKey);
                            }
                        }
                    } else if (licenseInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM) || licenseInfo.getClientType().equals(VersionConfig.ClientType.BASIC)) {
                        WidgetManager.showSnackBar(IMAddMemberActivity.this, getString(R.string.you_can_not_add_members), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                }
            }
        });
        // Seeds the suggestions with a "*" query; typing replaces the cursor through
        // runQueryOnBackgroundThread.
        searchCursor = dbHelper.queryPresenceMembersByName( "*", true);
        if (searchCursor != null) {
            this.searchEditText.setAdapter(new SearchAdapter(this, this.searchCursor));
        } else {
            DebugLogger.LogUtil.error(TAG, "SearchCursor is null");
        }

        this.searchClearButton = ((ImageView)findViewById(R.id.im_add_search_clear));
        // Setting empty text fires searchTextWatcher, which hides this button again.
        this.searchClearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView)
            {
                if (searchEditText.getText().toString().length() != 0) {
                    searchEditText.setText("");
                }
            }
        });

        this.presenceList = ((ListView)findViewById(R.id.im_add_presence_list));
        this.presenceList.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
        this.presenceList.setDividerHeight(1);
        this.presenceList.setSelector(R.drawable.list_selector_background);
        this.presenceCursor = createPresenceCursor();
        // autoRequery true is what lets onContentChanged requery the adapter's cursor when content
        // changes.
        this.presenceAdapter = new PresenceAdapter(this, this.presenceCursor, true);
        this.presenceList.setAdapter(this.presenceAdapter);
        this.presenceList.setOnItemClickListener(this);
        // PREMIUM and BASIC allow several checked rows. STANDARD uses single choice, where
        // checking one row makes the ListView uncheck the others. Other client types keep the
        // ListView default.
        if (licenseInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM) || licenseInfo.getClientType().equals(VersionConfig.ClientType.BASIC)) {
            presenceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else if (licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
            presenceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        this.finalSelectLayout = (LinearLayout)findViewById(R.id.im_attendant_final_select_layout);
        this.finalSelectScrollView = (HorizontalScrollView)findViewById(R.id.im_attendant_final_select_hsv);
        // The selection strip is shown for these three client types only; otherwise it keeps its
        // layout visibility until showFinalSelectItem sets it.
        if (licenseInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM) || licenseInfo.getClientType().equals(VersionConfig.ClientType.BASIC)
                || licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
            finalSelectLayout.setVisibility(View.VISIBLE);
            finalSelectScrollView.setVisibility(View.VISIBLE);
        }
        this.presenceList.setOnScrollListener(this);

        ActivityStackManager.getInstance().addSubActivity(this);
    }

    /**
     * Closes both cursors as they stand now. The shared handler is cleared and drained of codes 1
     * and 2 only while it still points at this instance, so a newer instance that already rebound
     * it keeps its messages.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        DebugLogger.LogUtil.debug(TAG, "onDestroy");

        selectedMembers.clear();

        if (this.presenceCursor != null) {
            this.presenceCursor.close();
        }
        if (this.searchCursor != null) {
            this.searchCursor.close();
        }
        if ((presenceHandler != null) && (presenceHandler.activityRef.get() == this)) {
            presenceHandler.removeMessages(1);
            presenceHandler.removeMessages(2);
            presenceHandler.clearActivityReference();
        }

        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    /**
     * The row's checkbox is toggled by hand because it is not clickable, and its state is mirrored
     * into the ListView. Every rejected pick toggles it back. In STANDARD single-choice mode,
     * checking the new row has already unchecked the previous choice, so rejections re-check the
     * row at stdSingleChoiceIndex.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ((parent == null) || (! parent.equals(this.presenceList))) {
            return;
        }
        DebugLogger.LogUtil.debug(TAG, "@onItemClick : clicked position [" + position + "] id [" + id + "]");
        DebugLogger.LogUtil.debug(TAG, "@onItemClick : mStdSingleChoiceCurIndex [" + stdSingleChoiceIndex + "]");
        CheckBox box = (CheckBox) view.findViewById(R.id.checkbox_im_add_presence);
        if (box == null) {
            DebugLogger.LogUtil.error(TAG, "@onItemClick : CheckBox is null");
            return;
        }

        // Handling multiple check boxes
        box.toggle();
        this.presenceList.setItemChecked(position, box.isChecked());

        // The cursor must sit on the clicked row: the IMAddMember below and the uncheck branch's
        // "member_key" read both depend on it.
        this.presenceCursor.moveToPosition(position);
        if (box.isChecked()) {
            DebugLogger.LogUtil.debug(TAG, "@onItemClick : CheckBox is checked");
            IMAddMember member = new IMAddMember(getApplicationContext(), this.presenceCursor, 3);
                // DND is refused for every client type. Only STANDARD restores the earlier single
                // choice, because multiple-choice mode never unchecked it.
                if (member.getStatus() == PresenceConstants.ImStatus.DND.ordinal()) {
                    WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName() + getResources().getString(R.string.do_not_action_dnd), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    if ((licenseInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) || (licenseInfo.getClientType().equals(VersionConfig.ClientType.BASIC))) {
                        box.toggle();
                        this.presenceList.setItemChecked(position, box.isChecked());
                    } else if (licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                        box.toggle();
                        this.presenceList.setItemChecked(position, box.isChecked());
                        if (this.stdSingleChoiceIndex != -1) {
                            View v = this.presenceList.getChildAt(this.stdSingleChoiceIndex);
                            if (v != null) {
                                CheckBox stdBox = (CheckBox) v.findViewById(R.id.checkbox_im_add_presence);
                                stdBox.setChecked(true);
                            }
                            this.presenceList.setItemChecked(this.stdSingleChoiceIndex, true);
                        }
                    }
                    return;
                } else if ((licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) && (member.getStatus() == PresenceConstants.ImStatus.OFFLINE.ordinal())) {
                    WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName() + getResources().getString(R.string.is_not_online), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    box.toggle();
                    this.presenceList.setItemChecked(position, box.isChecked());
                    if (this.stdSingleChoiceIndex != -1) {
                        View v = this.presenceList.getChildAt(this.stdSingleChoiceIndex);
                        if (v != null) {
                            CheckBox stdBox = (CheckBox) v.findViewById(R.id.checkbox_im_add_presence);
                            stdBox.setChecked(true);
                        }
                        this.presenceList.setItemChecked(this.stdSingleChoiceIndex, true);
                    }
                    return;
                } else if (member.getStatus() == PresenceConstants.ImStatus.NOT_UCCUSER.ordinal()) {
                    WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName() + getResources().getString(R.string.not_registered_member_warning), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    if ((licenseInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) || (licenseInfo.getClientType().equals(VersionConfig.ClientType.BASIC))) {
                        box.toggle();
                        this.presenceList.setItemChecked(position, box.isChecked());
                    } else if (licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                        box.toggle();
                        this.presenceList.setItemChecked(position, box.isChecked());
                        if (this.stdSingleChoiceIndex != -1) {
                            View v = this.presenceList.getChildAt(this.stdSingleChoiceIndex);
                            if (v != null) {
                                CheckBox stdBox = (CheckBox) v.findViewById(R.id.checkbox_im_add_presence);
                                stdBox.setChecked(true);
                            }
                            this.presenceList.setItemChecked(this.stdSingleChoiceIndex, true);
                        }
                    }
                    return;
                } else {
                    DebugLogger.LogUtil.debug(TAG, "@onItemClick : " + member.getMemberKey() + ", " + member.getName());
                    DebugLogger.LogUtil.debug(TAG, "@onItemClick : mSelectedMembers size=" + selectedMembers.size());
                    // For example, with a limit of 3 and 2 already selected the pick goes ahead,
                    // while a fourth pick is refused for PREMIUM and BASIC.
                    if (selectedMembers.size() < maxAddMemberNum) {
                        int memberKey = member.getMemberKey();
                        if (isMemberInRoom( memberKey)) {
                            DebugLogger.LogUtil.error(TAG, "@onItemClick : duplicate member in this room");
                            WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName() + getResources().getString(R.string.is_already_chat_member), Snackbar.SnackbarDuration.LENGTH_SHORT);
                            box.toggle();
                            this.presenceList.setItemChecked(position, box.isChecked());
                        } else {
                            for (IMAddMember selectedMember : selectedMembers) {
                                if (selectedMember.getMemberKey() == member.getMemberKey()) {
                                    DebugLogger.LogUtil.error(TAG, "@onItemClick : duplicate selected member");
                                    WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName()
                                            + getResources().getString(R.string.is_already_chat_member), Snackbar.SnackbarDuration.LENGTH_SHORT);
                                    box.toggle();
                                    this.presenceList.setItemChecked(position, box.isChecked());
                                    if (licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD) && (this.stdSingleChoiceIndex != -1)) {
                                        View v = this.presenceList.getChildAt(this.stdSingleChoiceIndex);
                                        if (v != null) {
                                            CheckBox stdBox = (CheckBox) v.findViewById(R.id.checkbox_im_add_presence);
                                            stdBox.setChecked(true);
                                        }
                                        this.presenceList.setItemChecked(this.stdSingleChoiceIndex, true);
                                    }
                                    return;
                                }
                            }
                            // The row is recorded only when addSelectedMember really added the
                            // member, which keeps checkedPositions and stdSingleChoiceIndex in
                            // step with selectedMembers.
                            if (addSelectedMember( member)) {
                                this.checkedPositions.add(position);
                                stdSingleChoiceIndex = position;
                            }
                        }
                    } else if (licenseInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                        int memberKey = member.getMemberKey();
                        if (isMemberInRoom( memberKey)) {
                            DebugLogger.LogUtil.error(TAG, "@onItemClick : duplicate member in this room");
                            WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName() + getResources().getString(R.string.is_already_chat_member), Snackbar.SnackbarDuration.LENGTH_SHORT);
                            box.toggle();
                            this.presenceList.setItemChecked(position, box.isChecked());
                        } else {
                            for (IMAddMember selectedMember : selectedMembers) {
                                if (selectedMember.getMemberKey() == member.getMemberKey()) {
                                    DebugLogger.LogUtil.error(TAG, "@onItemClick : duplicate selected member");
                                    WidgetManager.showSnackBar(IMAddMemberActivity.this, member.getName() + getResources().getString(R.string.is_already_chat_member), Snackbar.SnackbarDuration.LENGTH_SHORT);
                                    box.toggle();
                                    this.presenceList.setItemChecked(position, box.isChecked());
                                    if (this.stdSingleChoiceIndex != -1) {
                                        View v = this.presenceList.getChildAt(this.stdSingleChoiceIndex);
                                        if (v != null) {
                                            CheckBox stdBox = (CheckBox) v.findViewById(R.id.checkbox_im_add_presence);
                                            stdBox.setChecked(true);
                                        }
                                        this.presenceList.setItemChecked(this.stdSingleChoiceIndex, true);
                                    }
                                    return;
                                }
                            }
                            if (addSelectedMember(member)) {
                                this.checkedPositions.add(position);
                                stdSingleChoiceIndex = position;
                            }
                        }
                    } else if (licenseInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                        WidgetManager.showSnackBar(IMAddMemberActivity.this, getResources().getString(R.string.you_can_not_add_members), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        box.toggle();
                        this.presenceList.setItemChecked(position, box.isChecked());
                    } else if (licenseInfo.getClientType().equals(VersionConfig.ClientType.BASIC)) {
                        WidgetManager.showSnackBar(IMAddMemberActivity.this, getString(R.string.you_can_not_add_members), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        box.toggle();
                        this.presenceList.setItemChecked(position, box.isChecked());
                    }
                }
            } else {
            DebugLogger.LogUtil.debug(TAG, "@onItemClick : CheckBox is not checked");
            this.checkedPositions.remove(Integer.valueOf(position));
            removeSelectedMember(presenceCursor.getInt(presenceCursor.getColumnIndex("member_key")));
            stdSingleChoiceIndex = -1;
        }
        // Rebinding makes every visible checkbox match the ListView's checked flags after these
        // changes.
        if (this.presenceAdapter != null)
        {
            this.presenceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The Up button closes the screen without setting a result. Every other menu id is also
     * reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch ( item.getItemId() )
        {
          case android.R.id.home:
              // Respond to the action bar's Up/Home button
              finish();
              return true;

           default:
           return true;
        }
    }

    protected void onPause()
    {
        super.onPause();
        DebugLogger.LogUtil.debug(TAG, "onPause");
    }

    protected void onRestart()
    {
        super.onRestart();
        DebugLogger.LogUtil.debug(TAG, "onRestart");
    }

    protected void onResume()
    {
        super.onResume();
        DebugLogger.LogUtil.debug(TAG, "onResume");
        showFinalSelectItem();
    }

    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        DebugLogger.LogUtil.debug(TAG, "@onScrollStateChanged : scrollState [" + scrollState + "]");
    }

    /**
     * When keep-alive is enabled, asks KeepAliveService to leave power-save mode one second after
     * the screen starts, passing the application context as the message object.
     */
    protected void onStart()
    {
        super.onStart();
        DebugLogger.LogUtil.debug(TAG, "onStart");

        if (KeepAliveService.isKeepAliveEnabled)
        {
            if (KeepAliveService.keepAliveHandler != null)
            {
                Message msg = Message.obtain();

                msg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                msg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000L);
            }
            else
            {
                DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * When the app's task has gone to the background, asks KeepAliveService to enter power-save
     * mode after one second.
     */
    protected void onStop()
    {
        super.onStop();
        DebugLogger.LogUtil.debug(TAG, "onStop");

            if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext()))
            {
                if (KeepAliveService.keepAliveHandler != null)
                {
                    Message msg = Message.obtain();

                    msg.what = KeepAliveService.MSG_START_POWER_SAVE;
                    msg.obj = getApplicationContext();
                    KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000L);
                }
                else
                {
                    DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
                }
            }
    }

    /**
     * Builds a member from a shared-list record, and closes the cursor once the member is built,
     * before the status check. Only statuses strictly between OFFLINE and USER_DEF_STATUS pass;
     * anything at or below OFFLINE, or at or above USER_DEF_STATUS, gives null.
     */
    private IMAddMember getIMMemberFromShared(long recordId) {
        Cursor sharedCursor = dbHelper.fetchSharedMemberById(recordId);
        if (sharedCursor != null) {
            IMAddMember member = new IMAddMember(getApplicationContext(), sharedCursor, 0);
            sharedCursor.close();
            int memberStatus = member.getStatus();
            if ((memberStatus <= PresenceConstants.ImStatus.OFFLINE.ordinal()) || (memberStatus >= PresenceConstants.ImStatus.USER_DEF_STATUS.ordinal())) {
                DebugLogger.LogUtil.debug(TAG, "getIMMemberFromShared: not online");
                return null;
            }

            return member;
        }

        DebugLogger.LogUtil.error(TAG, "getIMMemberFromShared: sharedCursor is null");
        return null;
    }

    /**
     * Copies the keys in selection order, e.g. members with keys 7 then 12 give {7, 12}. An empty
     * selection returns null, not an empty array, which is what makes startChatConversation return
     * false.
     */
    private int[] getSelectedMemberKeys() {
        int allSize = selectedMembers.size();
        int[] result = null;
        if (allSize > 0) {
            result = new int[allSize];
            int cnt = 0;
            for (IMAddMember member : selectedMembers) {
                result[cnt] = member.getMemberKey();
                cnt++;
            }
        }
        return result;
    }

    /**
     * True only when the session's member map contains the key. A null map, which
     * getSessionMemberMap can return, counts as not in the room.
     */
    private boolean isMemberInRoom(int memberKey) {
        boolean exist = false;

        HashMap<Integer, String> existMembers = imManager.getSessionMemberMap(sessionKey);
        if (existMembers != null) {
            if (existMembers.containsKey(memberKey)) {
                exist = true;
            }
        }

        return exist;
    }
}
