/*
 * Lets the user pick one call-forward destination from a single-choice list and hands it back to
 * the calling activity. onCreate reads the "dest_type" extra and, depending on the client type
 * from VersionConfig, fills the list either from a member cursor, with an auto-complete search box
 * backed by a second cursor, or from the hunt group list. Any other combination cancels and
 * finishes. Taps on list rows and picks from the search dropdown both write the shared
 * selectedValue and selectedMemberKey fields and enable OK, which returns dest_type, new_dest_val
 * and member_key with RESULT_OK. initView must run after setContentView and before the list setup,
 * and onDestroy closes the cursors.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;

import java.util.List;

import account2.VersionConfig;
import app.group.HuntGroup;
import app.group.HuntGroupList;
import account.CommonPrefs;

/**
 * Serves as its own item click listener for the destination list; the search dropdown gets its own
 * listener in initView.
 */
public class ForwardDestinationListActivity extends ListActivity implements AdapterView.OnItemClickListener
{
    private static final String TAG = "ForwardDestinationListActivity";

    private LinearLayout searchLayout;
    private AutoCompleteTextView searchEdit;
    private ImageView ivSearchClear;
    private Button okButton;
    private Button cancelButton;
    /**
     * Rows shown in member mode; its positions match list positions, so onItemClick and the search
     * pick handler move it to read or find rows. It is closed and nulled in onDestroy.
     */
    private Cursor memberCursor;
    /**
     * Only assigned in hunt group mode and stays null for member destinations.
     */
    private HuntGroupAdapter huntGroupAdapter = null;
    private MemberCursorAdapter memberAdapter;
    /**
     * Cursor from the "*" name query that seeds the search adapter before any text is typed.
     */
    private Cursor originalCursor;
    /**
     * Trimmed search text; it only decides whether the clear icon is visible.
     */
    private String searchKeyword;
    /**
     * Ordinal of PremiumDestinationIndex or StandardDestinationIndex, depending on the client
     * type, or -1 when the extra is absent.
     */
    private int destType;
    /**
     * Number returned as new_dest_val; null while nothing is selected.
     */
    private String selectedValue;
    /**
     * member_key of the chosen member, or -1 when nothing is chosen or a hunt group is chosen.
     */
    private int selectedMemberKey;
    private VersionConfig deviceMode;

    /**
     * Caches the four child views of a row so bindView can skip the findViewById lookups; built in
     * newView and stored as the row's tag.
     */
    private static class ViewHolder
    {
        TextView nameView;
        TextView numberView;
        ImageView imageView;
        CheckBox checkBox;

        private ViewHolder(TextView nameView, TextView numberView, ImageView imageView, CheckBox checkBox)
        {
            this.nameView = nameView;
            this.numberView = numberView;
            this.imageView = imageView;
            this.checkBox = checkBox;
        }
    }
    
    /**
     * Binds member rows to show the name, the desk number with the own tenant prefix stripped, a
     * picture chosen by user kind, and a checkbox that mirrors the list's checked state.
     */
    private class MemberCursorAdapter extends CursorAdapter
    {
        
        public MemberCursorAdapter(Context context, Cursor c)
        {
            super(context, c);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            // The tag is set in newView, so every view this adapter binds carries a ViewHolder.
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            int memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));
            String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
            String number = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
            // The own tenant prefix from preferences, compared against the row's tenant_prefix
            // column to decide whether to shorten the number.
            String targetDomain = CommonPrefs.getMyTenantPrefix(getApplicationContext());
            String basePhoneNumber = cursor.getString(cursor.getColumnIndex("tenant_prefix"));

            // The number text is only set when the row has a desk number; the name is set in both
            // branches.
            if (!TextUtils.isEmpty(number))
            {
                if (targetDomain != null && !TextUtils.isEmpty(targetDomain) && !TextUtils.isEmpty(basePhoneNumber))
                {
                    // Same tenant prefix case
                    if (targetDomain.equals(basePhoneNumber))
                    {
                        // Only numbers of the own tenant lose the prefix. For example, with own
                        // prefix "12", row prefix "12" and number "12345", "345" is shown; a row
                        // whose prefix differs shows its full number.
                        if (number.startsWith(basePhoneNumber))
                        {
                            // Strip the own tenant prefix from the number
                            number = number.substring(basePhoneNumber.length());
                        }
                    }
                }

                viewHolder.nameView.setText(firstName);
                viewHolder.numberView.setText(number);
            }
            else
            {
                viewHolder.nameView.setText(firstName);
            }

            // The kind of user sets the picture. PREMIUM uses the registered column, where only 1
            // counts. STANDARD needs a non-empty user_id. Any other client type keeps true.
            boolean bUcsUser = true;// Other client types are always treated as UCS users

            if (deviceMode.getClientType().equals(VersionConfig.ClientType.PREMIUM))
            {
                int presenceState = cursor.getInt(cursor.getColumnIndex("registered"));

                if (presenceState == 1)
                {
                    bUcsUser = true;
                }
                else
                {
                    bUcsUser = false;
                }
            }
            else if (deviceMode.getClientType().equals(VersionConfig.ClientType.STANDARD))
            {
                String userId = cursor.getString(cursor.getColumnIndex("user_id"));

                if (TextUtils.isEmpty(userId))
                {
                    bUcsUser = false;
                }
            }

            if (bUcsUser)
            {
                // Pictures are keyed by member_key as 8-digit uppercase hex, so key 255 looks up
                // "000000FF"; the same name is used for the cache file below.
                Bitmap bmp = CacheManager.getLruCachedPicture(String.format("%08X", memberKey));

                if (bmp != null)
                {
                    viewHolder.imageView.setImageBitmap(bmp);
                }
                else
                {
                    DebugLogger.LogUtil.warn(TAG, "@bindView : picture is not exist in LRU cache");

                    // Fall back to the cache directory
                    String cacheFilePath = CacheManager.getCacheDirPath(getApplicationContext()) + "/" + String.format("%08X", memberKey);
                    // decodeFile yields null when the file can't be read or decoded, which leads
                    // to the default thumbnail.
                    bmp = BitmapFactory.decodeFile(cacheFilePath);

                    if (bmp != null)
                    {
                        viewHolder.imageView.setImageBitmap(bmp);
                    }
                    else
                    {
                        DebugLogger.LogUtil.warn(TAG, "@bindView : picture is not exist in cache directory");
                        viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4));
                    }
                }
            }
            else
            {
                // Users who don't count as UCS users get a separate thumbnail, and no cache lookup
                // is made for them.
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser));
            }

            // The checked state comes from the ListView by position rather than from the row, so a
            // recycled row view shows the state of the row it now displays.
            int position = cursor.getPosition();
            viewHolder.checkBox.setChecked(getListView().isItemChecked(position));
            // Without focus and clicks the checkbox doesn't take the tap, so it reaches the list's
            // item click listener, which toggles it.
            viewHolder.checkBox.setFocusable(false);
            viewHolder.checkBox.setClickable(false);
        }

        @SuppressLint("InflateParams")
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing parent with attachToRoot false keeps the row's layout params without adding
            // the row to the list yet.
            View view = inflater.inflate(R.layout.forward_destination_list_type_row, parent, false);
            TextView nameView = (TextView) view.findViewById(R.id.forward_dst_list_type_name);
            TextView numberView = (TextView) view.findViewById(R.id.forward_dst_list_type_number);
            ImageView imageView = (ImageView) view.findViewById(R.id.forward_dst_list_type_image);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_forward_dst_list_type);

            ViewHolder viewHolder = new ViewHolder(nameView, numberView, imageView, checkBox);
            view.setTag(viewHolder);

            return view;
        }
        
    }
    
    /**
     * Shows hunt groups in the same row layout as members, with the picture hidden and the group's
     * name and number in the text views.
     */
    private class HuntGroupAdapter extends ArrayAdapter<HuntGroup>
    {
        public HuntGroupAdapter(Context context, int textViewResourceId, List<HuntGroup> objects)
        {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses the recycled row when there is one and inflates only when there is none.
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.forward_destination_list_type_row, parent, false);
            }

            TextView name = (TextView) convertView.findViewById(R.id.forward_dst_list_type_name);
            TextView number = (TextView) convertView.findViewById(R.id.forward_dst_list_type_number);
            ImageView image = (ImageView) convertView.findViewById(R.id.forward_dst_list_type_image);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_forward_dst_list_type);

            // Hidden on every bind, because the row layout is shared with member rows, which show
            // a picture.
            image.setVisibility(View.GONE);

            HuntGroup group = getItem(position);

            if (group != null)
            {
                String strName = group.getName();
                String strNumber = group.getNumber();

                name.setText(strName);
                number.setText(strNumber);
            }

            // As in member rows, the checkbox mirrors the list's checked state and is kept from
            // taking the tap.
            checkBox.setChecked(getListView().isItemChecked(position));
            checkBox.setFocusable(false);
            checkBox.setClickable(false);

            return convertView;
        }
    }

    /**
     * Cursor adapter for the auto-complete text search.
     *
     */
    private class SearchCursorAdapter extends CursorAdapter implements Filterable
    {
        public SearchCursorAdapter(Context context, Cursor c)
        {
            super(context, c);
        }

        /**
         * Gives the text placed in the search box when a suggestion is picked: the first name, or
         * the desk number when the name is empty.
         */
        @Override
        public String convertToString(Cursor cursor)
        {
            String firstName = cursor.getString(cursor.getColumnIndex("first_name"));

            if (!TextUtils.isEmpty(firstName))
            {
                return firstName;
            }
            else
            {
                return cursor.getString(cursor.getColumnIndex("desktop_phone1"));
            }
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            // The view is the single TextView inflated in newView.
            TextView tvText = (TextView) view;

            String strFirstName = cursor.getString(cursor.getColumnIndex("first_name"));

            if (TextUtils.isEmpty(strFirstName))
            {
                DebugLogger.LogUtil.error(TAG, "@bindView : strFirstName is empty");
                strFirstName = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
            }

            tvText.setText(strFirstName);
        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            final LayoutInflater inflater = LayoutInflater.from(context);
           // The platform dropdown layout is a lone TextView, which is why bindView can cast the
           // row directly.
           TextView tvView = (TextView) inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);

            // Text set here is overwritten in bindView, which also falls back to the desk number.
            if (tvView != null)
            {
                String strFirstName = cursor.getString(cursor.getColumnIndex("first_name"));

                if (!TextUtils.isEmpty(strFirstName))
                {
                    tvView.setText(strFirstName);
                }
            }

            return tvView;
        }


        /**
         * Runs on the filter's background thread as the user types. A FilterQueryProvider takes
         * precedence; otherwise the typed text becomes the name query, and its cursor replaces the
         * adapter's current one.
         */
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint)
        {
            if (getFilterQueryProvider() != null)
            {
                return getFilterQueryProvider().runQuery(constraint);
            }

            return SqliteDbAdapter.getInstance(getApplicationContext()).queryPresenceMembersWithDesktopPhoneByName(constraint.toString(), true);
        }
    }
    
    /** TextWatcher for the Search EditText */
    private TextWatcher searchTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            searchKeyword = s.toString().trim();
            DebugLogger.LogUtil.debug(TAG, "@etTextWatcher.onTextChanged : search keyword ["+searchKeyword+"]");

            if (searchKeyword.length() == 0)
            {
                ivSearchClear.setVisibility(View.GONE);
            }
            else
            {
                ivSearchClear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    /**
     * Looks up and wires the search box, clear icon and buttons; it needs the layout from
     * setContentView, and onCreate later attaches the search adapter to searchEdit.
     */
    private void initView()
    {
        DebugLogger.LogUtil.debug(TAG, "@initView : process");

        searchLayout = (LinearLayout) findViewById(R.id.forward_dest_list_type_search_layout);
        searchLayout.setVisibility(View.VISIBLE);

        // Setup OK button
        okButton = (Button) findViewById(R.id.forward_dest_list_type_ok_button);
        okButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DebugLogger.LogUtil.debug(TAG, "@onClick : mDestType="+destType);
                DebugLogger.LogUtil.debug(TAG, "@onClick : mSelectedValue="+selectedValue);
                DebugLogger.LogUtil.debug(TAG, "@onClick : mSelectedMemberKey="+selectedMemberKey);

                // The caller reads the result from these three extras; selectedMemberKey stays -1
                // for hunt groups.
                Intent intent = new Intent();
                intent.putExtra("dest_type", destType);
                intent.putExtra("new_dest_val", selectedValue);
                intent.putExtra("member_key", selectedMemberKey);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        });
        // OK stays disabled until a row or suggestion is selected; the click handlers enable it
        // and disable it again on deselect.
        okButton.setEnabled(false);

        // Setup Cancel button
        cancelButton = (Button) findViewById(R.id.forward_dest_list_type_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Cancel returns no data.
                setResult(RESULT_CANCELED);
                finish();
            }

        });
        
        // clear the search box when the clear icon is tapped
        ivSearchClear = (ImageView) findViewById(R.id.forward_dest_list_type_search_clear);
        ivSearchClear.setOnClickListener(new View.OnClickListener()
        {   
            @Override
            public void onClick(View v)
            {
                // Setting empty text fires the watcher, which hides the clear icon.
                if (searchEdit.getText().toString().length()!= 0)
                {
                    searchEdit.setText("");
                }
            }
        });

        searchEdit = (AutoCompleteTextView) findViewById(R.id.forward_dest_list_type_search_edit);
        searchEdit.addTextChangedListener(searchTextWatcher);
        // Suggestions start after one typed character.
        searchEdit.setThreshold(1);
        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A CursorAdapter's item is its cursor moved to the picked row, so its columns can
                // be read directly.
                Cursor cursor= (Cursor) parent.getAdapter().getItem(position);
                
                if (cursor == null || cursor.getCount() <= 0)
                {
                    return;
                }
                
                int memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));
                String strNumber = cursor.getString(cursor.getColumnIndex("desktop_phone1"));

                DebugLogger.LogUtil.debug(TAG, "@onItemClick : memberKey="+memberKey);
                DebugLogger.LogUtil.debug(TAG, "@onItemClick : mSelectedMemberKey="+selectedMemberKey);

                // Picking the member that is already selected changes nothing.
                if (memberKey != selectedMemberKey)
                {
                    // The member adapter relies on memberCursor's position, so the scan saves it
                    // here and restores it afterwards.
                    int restorePos = memberCursor.getPosition();
                    memberCursor.moveToFirst();

                    // A linear scan maps the suggestion's member_key to a list position. For
                    // example, key 42 found at row 3 checks position 3. When no row matches, the
                    // selection and the OK button stay as they were.
                    int matchedMemberKey = -1;
                    while (!memberCursor.isAfterLast())
                    {
                        matchedMemberKey = memberCursor.getInt(memberCursor.getColumnIndex("member_key"));

                        DebugLogger.LogUtil.debug(TAG, "@onItemClick : compareMemberKey="+matchedMemberKey);

                        if (matchedMemberKey == memberKey)
                        {
                            int matchedPos = memberCursor.getPosition();
                            ListView listView = getListView();
                            listView.setItemChecked(matchedPos, true);

                            // Redraws the rows so bindView re-reads the checked state into each
                            // checkbox.
                            memberAdapter.notifyDataSetChanged();

                            selectedMemberKey = memberKey;
                            selectedValue = strNumber;
                            okButton.setEnabled(true);

                            break;
                        }
                        else
                        {
                            memberCursor.moveToNext();
                        }
                    }

                    memberCursor.moveToPosition(restorePos);
                }
            }

        });
    }

    /**
     * Keeps the activity for landscape and portrait; any other orientation value finishes it
     * without setting a result here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");

        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
                && newConfig.orientation != Configuration.ORIENTATION_PORTRAIT)
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        DebugLogger.LogUtil.debug(TAG, "@onCreate");
        
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView looks up its views.
        setContentView(R.layout.forward_destination_list_type);

        initView();

        deviceMode = VersionConfig.getInstance(this.getApplicationContext());

        // Without the extra, -1 sends the activity straight to the cancel branch below.
        destType = getIntent().getIntExtra("dest_type", -1);
        DebugLogger.LogUtil.debug(TAG, "@onCreate : mDestType=" + destType);

        selectedValue = null;
        selectedMemberKey = -1;

        if (destType == -1)
        {
            DebugLogger.LogUtil.error(TAG, "@onCreate : mDestType is invalid");

            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        else
        {
            // Each branch below either sets up an adapter or cancels and finishes.
            ListView listView = this.getListView();

            if (deviceMode.getClientType().equals(VersionConfig.ClientType.PREMIUM))
            {
                // The caller must send the ordinal of the same enum that is used here, or the
                // request falls to the invalid branch.
                if (destType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_MEMBER.ordinal())
                {
                    getActionBar().setTitle(getString(R.string.destination) + " " + getString(R.string.member));

                    // Only members that have a desk phone are listed, and an empty result cancels.
                    memberCursor = SqliteDbAdapter.getInstance(getApplicationContext()).fetchAllPresenceMembersMustHaveDesk(true);

                    if (memberCursor != null)
                    {
                        if (memberCursor.getCount() == 0)
                        {
                            DebugLogger.LogUtil.error(TAG, "@onCreate : mCursor is empty");

                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                        else
                        {
                            memberAdapter = new MemberCursorAdapter(this, memberCursor);
                            listView.setAdapter(memberAdapter);
                            // Single choice means that checking one position unchecks whichever
                            // was checked before.
                            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            listView.setOnItemClickListener(this);
                            listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
                            listView.setDividerHeight(1);
                            listView.setSelector(R.drawable.list_selector_background);

                            // The search adapter starts from this "*" query; typed text then goes
                            // through runQueryOnBackgroundThread.
                            originalCursor = SqliteDbAdapter.getInstance(getApplicationContext()).queryPresenceMembersWithDesktopPhoneByName("*", true);

                            if (originalCursor != null)
                            {
                                SearchCursorAdapter searchCursorAdapter = new SearchCursorAdapter(this, originalCursor);
                                searchEdit.setAdapter(searchCursorAdapter);
                            }
                        }
                    }
                    else
                    {
                        DebugLogger.LogUtil.error(TAG, "@onCreate : mCursor is null");

                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
                else if (destType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal())
                {
                    getActionBar().setTitle(getString(R.string.destination) + " " + getString(R.string.hunt_group));

                    // Hunt group mode offers no search box.
                    searchLayout.setVisibility(View.GONE);

                    List<HuntGroup> huntGroupArrayList = HuntGroupList.getList(getApplicationContext());

                    // An empty hunt group list sets a canceled result and finishes.
                    if (huntGroupArrayList.size() == 0)
                    {
                        DebugLogger.LogUtil.error(TAG, "@onCreate : huntGroupArrayList size is 0");

                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }

                    huntGroupAdapter = new HuntGroupAdapter(this, R.layout.forward_destination_list_type_row, huntGroupArrayList);

                    listView.setAdapter(huntGroupAdapter);
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    listView.setOnItemClickListener(this);
                    listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
                    listView.setDividerHeight(1);
                    listView.setSelector(R.drawable.list_selector_background);
                }
                else
                {
                    DebugLogger.LogUtil.error(TAG, "@onCreate : invalid mDestType");

                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
            else if (deviceMode.getClientType().equals(VersionConfig.ClientType.STANDARD))
            {
                // STANDARD clients offer only member destinations; any other value cancels.
                if (destType == ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_MEMBER.ordinal())
                {
                    getActionBar().setTitle(getString(R.string.destination) + " " + getString(R.string.member));

                    memberCursor = SqliteDbAdapter.getInstance(getApplicationContext()).fetchAllPresenceMembersMustHaveDesk(true);

                    if (memberCursor != null)
                    {
                        if (memberCursor.getCount() == 0)
                        {
                            DebugLogger.LogUtil.error(TAG, "@onCreate : mCursor is empty");

                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                        else
                        {
                            memberAdapter = new MemberCursorAdapter(this, memberCursor);
                            listView.setAdapter(memberAdapter);
                            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            listView.setOnItemClickListener(this);
                            listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
                            listView.setDividerHeight(1);
                            listView.setSelector(R.drawable.list_selector_background);

                            originalCursor = SqliteDbAdapter.getInstance(getApplicationContext()).queryPresenceMembersWithDesktopPhoneByName("*", true);

                            if (originalCursor != null)
                            {
                                SearchCursorAdapter searchCursorAdapter = new SearchCursorAdapter(this, originalCursor);
                                searchEdit.setAdapter(searchCursorAdapter);
                            }
                        }
                    }
                    else
                    {
                        DebugLogger.LogUtil.error(TAG, "@onCreate : mCursor is null");

                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
                else
                {
                    DebugLogger.LogUtil.error(TAG, "@onCreate : invalid mDestType");

                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        }

        // Registers on every path, including the early finishes above; onDestroy removes it again.
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        DebugLogger.LogUtil.debug(TAG, "@onDestroy");

        super.onDestroy();

        // The cursors are closed and nulled here. The adapters keep their references, so nothing
        // may bind rows after this.
        if (searchEdit != null && searchEdit.getAdapter() instanceof SearchCursorAdapter)
        {
            ((SearchCursorAdapter) searchEdit.getAdapter()).changeCursor(null);
        }

        // The cursors are closed only here, after the search adapter has dropped its cursor.
        if (memberCursor != null)
        {
            memberCursor.close();
            memberCursor = null;
        }

        if (originalCursor != null)
        {
            originalCursor.close();
            originalCursor = null;
        }

        // Pairs with the registration at the end of onCreate.
        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    /**
     * Toggles the tapped row's checkbox and copies the new state into the list. Unchecking clears
     * the selection and disables OK; checking stores the row's number and key. For example,
     * tapping the checked row at position 2 leaves nothing selected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        DebugLogger.LogUtil.debug(TAG, "@onItemClick : position="+position);
        DebugLogger.LogUtil.debug(TAG, "@onItemClick : mDestType="+destType);

        if (deviceMode.getClientType().equals(VersionConfig.ClientType.PREMIUM))
        {
            if (destType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_MEMBER.ordinal())
            {
                CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox_forward_dst_list_type);
                cb.toggle();

                ListView listView = getListView();
                listView.setItemChecked(position, cb.isChecked());

                if (cb.isChecked() == false)
                {
                    selectedValue = null;
                    selectedMemberKey = -1;
                    okButton.setEnabled(false);
                }
                else
                {
                    // Save the phone / member info for the selected item
                    if (memberCursor != null)
                    {
                        // The list positions match the cursor positions because memberCursor is
                        // the adapter's data; if the move fails, the previous values remain.
                        if (memberCursor.moveToPosition(position) == true)
                        {
                            selectedValue = memberCursor.getString(memberCursor.getColumnIndex("desktop_phone1"));
                            selectedMemberKey = memberCursor.getInt(memberCursor.getColumnIndex("member_key"));
                        }
                    }

                    okButton.setEnabled(true);
                }

                memberAdapter.notifyDataSetChanged();
            }
            else if (destType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal())
            {
                CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox_forward_dst_list_type);
                cb.toggle();

                ListView listView = getListView();
                listView.setItemChecked(position, cb.isChecked());

                if (cb.isChecked() == false)
                {
                    selectedValue = null;
                    selectedMemberKey = -1;
                    okButton.setEnabled(false);
                }
                else
                {
                    // Save the hunt group info for the selected item
                    HuntGroup huntGroup = (HuntGroup) listView.getItemAtPosition(position);

                    if (huntGroup != null)
                    {
                        selectedValue = huntGroup.getNumber();
                        // Hunt groups have no member key, so -1 is returned for them.
                        selectedMemberKey = -1;
                    }

                    okButton.setEnabled(true);
                }

                // Redraws the rows so that the checkbox in each one matches the list's checked
                // state again.
                huntGroupAdapter.notifyDataSetChanged();
            }
        }
        else if (deviceMode.getClientType().equals(VersionConfig.ClientType.STANDARD))
        {
            // Same handling as premium member selection; STANDARD clients have no hunt group mode.
            if (destType == ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_MEMBER.ordinal())
            {
                CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox_forward_dst_list_type);
                cb.toggle();

                ListView listView = getListView();
                listView.setItemChecked(position, cb.isChecked());

                if (cb.isChecked() == false)
                {
                    selectedValue = null;
                    selectedMemberKey = -1;
                    okButton.setEnabled(false);
                }
                else
                {
                    // Save the phone / member info for the selected item
                    if (memberCursor != null)
                    {
                        if (memberCursor.moveToPosition(position) == true)
                        {
                            selectedValue = memberCursor.getString(memberCursor.getColumnIndex("desktop_phone1"));
                            selectedMemberKey = memberCursor.getInt(memberCursor.getColumnIndex("member_key"));
                        }
                    }

                    okButton.setEnabled(true);
                }

                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

}
