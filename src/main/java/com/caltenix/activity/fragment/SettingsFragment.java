/*
 * Shows a settings menu as a list, choosing one of two string arrays by client type, MEX
 * availability and call-control mode, and turns taps on list positions into screen launches or the
 * logout dialog. A static fragment reference and a static handler let other code post presence and
 * phone-status messages. The handler holds the fragment only weakly and forwards each message to
 * processMessage, which redraws the list. Each row's subtitle is read from the login user's stored
 * presence whenever the row is bound, so a redraw is enough to show a new status. The adapter is
 * built in onCreate and attached in onViewCreated, so onCreate must run first.
 */
package com.caltenix.activity.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import account2.VersionConfig;

import com.caltenix.R;
import com.caltenix.activity.IMPresenceSettingActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.MyInfoActivity;
import com.caltenix.activity.PhonePresenceSettingActivity;
import com.caltenix.activity.SystemSettingActivity;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;

import java.lang.ref.WeakReference;

import presence.PresenceConstants.ImStatus;
import presence.PresenceConstants.PhoneStatus;

/**
 * A list fragment showing the settings menu.
 */
public class SettingsFragment extends ListFragment {
    private static final String TAG = "SettingsFragment";

    /**
     * Built in onCreate, attached to the list in onViewCreated and set to null in onDestroy;
     * processMessage and onResume check it for null before redrawing.
     */
    private SettingsAdapter menuAdapter;

    /**
     * Queried for the login user's presence each time the presence or phone-status row is bound.
     */
    private SqliteDbAdapter database;
    /**
     * onCreate and onListItemClick test the same conditions on this object, which keeps the chosen
     * menu array and the position-to-action mapping in step.
     */
    private VersionConfig settings;
    /**
     * onCreate wraps the activity in a WeakReference and calls get at once, so this field ends up
     * as a plain strong reference.
     */
    private MainActivity mainActivity;
    /**
     * Replaced by every constructor call and cleared in onDetach; getInstance builds a new
     * fragment only while this is null.
     */
    private static SettingsFragment instance;

    /**
     * Both message codes lead to the same list redraw in processMessage.
     */
    public static final int MESSAGE_UPDATE_PRESENCE = 1;
    public static final int MESSAGE_UPDATE_PHONE_STATUS = 2;

    /**
     * Shared by all fragment instances: created by the first onCreate and repointed at the newest
     * fragment by later ones.
     */
    public static SettingsHandler settingsHandler;

    /**
     * Reaches the fragment only through a weak reference, so a queued message does not keep a
     * destroyed fragment reachable; messages that arrive after the reference is cleared or
     * collected are dropped.
     */
    public static class SettingsHandler extends Handler {
        private WeakReference<SettingsFragment> activityRef;

        public SettingsHandler(SettingsFragment activity) {
            activityRef = new WeakReference<SettingsFragment>(activity);
        }

        /**
         * Used by onDestroy after the pending update messages have been removed.
         */
        private void clearActivity() {
            activityRef.clear();
        }

        /**
         * Repoints delivery at the given fragment; the previous fragment stops receiving messages.
         */
        public void setActivity(SettingsFragment activity) {
            activityRef.clear();
            activityRef = new WeakReference<SettingsFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null) {
                final SettingsFragment activity = activityRef.get();
                if (activity != null) activity.processMessage(msg);
            }
        }
    }

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String SECTION_NUMBER_KEY = "section_number";

    /**
     * Each construction replaces the static instance, even when getInstance already holds one. The
     * section number is 3 for a BASIC client and 4 for any other type.
     */
    public SettingsFragment() {
        LogUtil.debug(TAG, "@SettingsFragment : construct, isAdded=" + isAdded());
        instance = this;
        Bundle args = new Bundle();
        args.putInt(SECTION_NUMBER_KEY, VersionConfig.getUcsClientTypeStatic().equals(VersionConfig.ClientType.BASIC) ? 3:4);
        instance.setArguments(args);
    }

    /**
     * Returns the most recently constructed fragment until onDetach clears it, then builds a fresh
     * one.
     */
    public static SettingsFragment getInstance() {
        LogUtil.debug(TAG, "@getInstance : mInstance=" + instance);
        if(instance == null) {
            instance = new SettingsFragment();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.debug(TAG, "@onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtil.debug(TAG, "@onAttach");
        super.onAttach(activity);
    }

    /**
     * Positions follow the menu array chosen in onCreate. BASIC clients, or MEX with WOV_MEX
     * control, get four actions: 0 my info, 1 IM presence, 2 system settings, 3 logout. All other
     * setups get five, with phone presence at 2 pushing system settings to 3 and logout to 4.
     * Positions beyond these do nothing.
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {

        if(settings.getClientType().equals(VersionConfig.ClientType.BASIC)) {

            switch(position) {
                case 0:
                    Intent intentMyInfo = new Intent(mainActivity.getApplicationContext(), MyInfoActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the screen instead
                    // of stacking another copy; NEW_TASK is added because the intent is built from
                    // the application context.
                    intentMyInfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentMyInfo);
                    break;
                case 1:
                    Intent intentIMPresenceSetting = new Intent(mainActivity.getApplicationContext(), IMPresenceSettingActivity.class);
                    intentIMPresenceSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentIMPresenceSetting);
                    break;
                case 2:
                    // The login preference is set to true before the system settings screen opens,
                    // and the preferences URI travels to it as the intent data.
                    SystemSettingActivity.setSystemLoginPreference(mainActivity.getApplicationContext(),true);
                    Intent intentSystemSetting = new Intent(mainActivity.getApplicationContext(), SystemSettingActivity.class);
                    Uri uri = Uri.parse("preferences://system_setting");
                    intentSystemSetting.setData(uri);
                    startActivity(intentSystemSetting);
                    break;
                case 3:
                    // Logout is left to the activity, which shows its own dialog.
                    mainActivity.createLogoutDialog();
                    break;
                default:
                    break;
            }
        } else if(settings.isMexFeatureAvailable() && settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
            switch(position) {
                case 0:
                    Intent intentMyInfo = new Intent(mainActivity.getApplicationContext(), MyInfoActivity.class);
                    intentMyInfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentMyInfo);
                    break;
                case 1:
                    Intent intentIMPresenceSetting = new Intent(mainActivity.getApplicationContext(), IMPresenceSettingActivity.class);
                    intentIMPresenceSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentIMPresenceSetting);
                    break;
                case 2:
                    SystemSettingActivity.setSystemLoginPreference(mainActivity.getApplicationContext(),true);
                    Intent intentSystemSetting = new Intent(mainActivity.getApplicationContext(), SystemSettingActivity.class);
                    Uri uri = Uri.parse("preferences://system_setting");
                    intentSystemSetting.setData(uri);
                    startActivity(intentSystemSetting);
                    break;
                case 3:
                    mainActivity.createLogoutDialog();
                    break;
                default:
                    break;
            }
        } else {
            // Full menu: five entries including phone presence.
            switch(position) {
                case 0:
                    Intent intentMyInfo = new Intent(mainActivity.getApplicationContext(), MyInfoActivity.class);
                    intentMyInfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentMyInfo);
                    break;
                case 1:
                    Intent intentIMPresenceSetting = new Intent(mainActivity.getApplicationContext(), IMPresenceSettingActivity.class);
                    intentIMPresenceSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentIMPresenceSetting);
                    break;
                case 2:
                    // The phone presence screen is started without the task flags used for my info
                    // and IM presence.
                    Intent intentPhonePresenceSetting = new Intent(mainActivity.getApplicationContext(), PhonePresenceSettingActivity.class);
                    Uri uriPhonePresence = Uri.parse("preferences://pref_phone_presence_setting");
                    intentPhonePresenceSetting.setData(uriPhonePresence);
                    startActivity(intentPhonePresenceSetting);
                    break;
                case 3:
                    SystemSettingActivity.setSystemLoginPreference(mainActivity.getApplicationContext(),true);
                    Intent intentSystemSetting = new Intent(mainActivity.getApplicationContext(), SystemSettingActivity.class);
                    Uri uri = Uri.parse("preferences://system_setting");
                    intentSystemSetting.setData(uri);
                    startActivity(intentSystemSetting);
                    break;
                case 4:
                    mainActivity.createLogoutDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requires the host activity to be a MainActivity, since the cast on getActivity fails
     * otherwise and later lines use the activity's application context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "onCreate");

        mainActivity = new WeakReference<MainActivity>((MainActivity) getActivity()).get();
        LogUtil.debug(TAG, "@onCreate : isAdded=" +
                isAdded() + ", mMainActivity=" + mainActivity);
        if(mainActivity!=null) {
            // Stores the static instance, which is this fragment unless another one was
            // constructed after it.
            mainActivity.settingsFragment = instance;
        }

        // The first onCreate creates the handler on the current thread's looper; later ones only
        // retarget it.
        if (settingsHandler == null) settingsHandler = new SettingsHandler(this);
        else settingsHandler.setActivity(this);
        database = SqliteDbAdapter.getInstance(mainActivity.getApplicationContext());
        settings = VersionConfig.getInstance(mainActivity.getApplicationContext());
        String[] menu;
        // This condition must match the branch tests in onListItemClick, or taps would open the
        // wrong screen.
        if(settings.getClientType().equals(VersionConfig.ClientType.BASIC) || (settings.isMexFeatureAvailable() && settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX))){
            //get default menu item.
            menu = getResources().getStringArray(R.array.setting_menu_uc);
        } else {
            menu = getResources().getStringArray(R.array.setting_menu);
        }
        // The adapter keeps the array and indexes it directly by row position.
        menuAdapter = new SettingsAdapter(mainActivity, R.layout.settinglist_row, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
        // Cleanup runs only if the handler still targets this fragment, so a newer fragment
        // created in between keeps its queued messages and its target.
        if (settingsHandler != null && settingsHandler.activityRef.get() == this) {
            settingsHandler.removeMessages(MESSAGE_UPDATE_PHONE_STATUS);
            settingsHandler.removeMessages(MESSAGE_UPDATE_PRESENCE);
            settingsHandler.clearActivity();
        }

        // After this, processMessage finds no adapter and logs an error instead of redrawing.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetInvalidated();
            menuAdapter = null;
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.debug(TAG, "@onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.debug(TAG, "@onDetach");
        super.onDetach();
        // Clearing the static reference makes the next getInstance call build a new fragment.
        this.instance = null;
    }

    /**
     * Binds each menu string to a row with an icon, a title and, for the two status rows, a
     * subtitle read from the database.
     */
    private class SettingsAdapter extends ArrayAdapter<String> {
        private class ViewHolder {
            ImageView icon;
            TextView title;
            TextView subtitle;

            public void clear() {
            }
        }

        /**
         * One holder field shared across calls: getView sets it to the current row's holder before
         * calling setTitleAndSubtitle and setIcon, which both rely on it, so they are valid only
         * right after that assignment.
         */
        private ViewHolder holder;
        /**
         * Same array passed to the superclass; row positions index into it.
         */
        private String[] items;

        public SettingsAdapter(Context context, int textViewResourceId,
                               String[] objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }


        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // reuse views
            if (rowView == null) {
                // Rows are inflated only when no recycled view is offered.
                LayoutInflater inflater = (LayoutInflater) mainActivity.getApplicationContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.settinglist_row, parent,
                        false);
                // configure view holder
                holder = new ViewHolder();
                holder.icon = (ImageView) rowView.findViewById(R.id.img_setting_icon);
                holder.title = (TextView) rowView.findViewById(R.id.text_setting_title);
                holder.subtitle = (TextView) rowView.findViewById(R.id.text_setting_subtitle);
                // The tag keeps the holder with the view, so a recycled row skips the findViewById
                // lookups.
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            setTitleAndSubtitle(items, position);
            setIcon(items, position);

            return rowView;
        }

        /**
         * The presence row shows the IM status, the phone-status row shows the phone status, and
         * every other row hides its subtitle. A null title leaves the row as it was recycled.
         */
        private void setTitleAndSubtitle(String[] objects, int position) {
            String MyTitle = objects[position];
            if (MyTitle != null) {
                if (holder.title != null) {
                    holder.title.setText(MyTitle);
                }

                if (holder.subtitle != null) {

                    // Rows are matched by their localized text, so menu array entries must equal
                    // these strings exactly.
                    if (getString(R.string.my_presence_setting).equals(MyTitle)) {
                        // Queried on every bind. A null cursor or one with no rows falls back to
                        // ONLINE, and the cursor is closed once read.
                        Cursor retrievedPresenceCursor = database.fetchLoginUserPresence();
                        int status;
                        if (retrievedPresenceCursor == null) {
                            LogUtil.error(TAG, "@setText : cursor is null");
                            status = ImStatus.ONLINE.ordinal();
                        } else {
                            if (retrievedPresenceCursor.getCount() > 0) {
                                status = retrievedPresenceCursor.getInt(retrievedPresenceCursor.getColumnIndex("im_status"));
                            } else {
                                // no stored presence, default to ONLINE
                                LogUtil.error(TAG, "@setText : cursor is empty");
                                status = ImStatus.ONLINE.ordinal();
                            }
                            retrievedPresenceCursor.close();
                        }

                        // The stored integer is compared with ImStatus ordinals, so it depends on
                        // the enum's declaration order; any value that matches none of the listed
                        // statuses shows offline.
                        if (status == ImStatus.ONLINE.ordinal())
                            holder.subtitle.setText(R.string.online);
                        else if (status == ImStatus.BUSY.ordinal())
                            holder.subtitle.setText(R.string.busy);
                        else if (status == ImStatus.AWAY.ordinal())
                            holder.subtitle.setText(R.string.away);
                        else if (status == ImStatus.BE_RIGHTBACK.ordinal())
                            holder.subtitle.setText(R.string.be_right_back);
                        else if (status == ImStatus.OUT_OF_OFFICE.ordinal())
                            holder.subtitle.setText(R.string.out_of_office);
                        else if (status == ImStatus.IN_A_MEETING.ordinal())
                            holder.subtitle.setText(R.string.in_a_meeting);
                        else if (status == ImStatus.DND.ordinal())
                            holder.subtitle.setText(R.string.dnd);
                        else {
                            ImStatus.OFFLINE.ordinal();
                            holder.subtitle.setText(R.string.offline);
                        }

                        // show the text
                        holder.subtitle.setVisibility(View.VISIBLE);
                    } else if (getString(R.string.my_phone_status_setting).equals(MyTitle)) {
                        // Same stored row as the presence subtitle; a null or empty cursor falls
                        // back to IDLE.
                        Cursor retrievedPresenceCursor = database.fetchLoginUserPresence();
                        int phone_status;
                        if (retrievedPresenceCursor == null) {
                            LogUtil.error(TAG, "@setText : cursor is null");
                            phone_status = PhoneStatus.IDLE.ordinal();
                        } else {
                            if (retrievedPresenceCursor.getCount() > 0) {
                                phone_status = retrievedPresenceCursor.getInt(retrievedPresenceCursor.getColumnIndex("phone_status"));
                            } else {
                                // no stored presence, default to IDLE
                                LogUtil.error(TAG, "@setText : cursor is empty");
                                phone_status = PhoneStatus.IDLE.ordinal();
                            }
                            retrievedPresenceCursor.close();
                        }

                        // The range checks depend on PhoneStatus declaration order: every
                        // constant from ICM_TALK through BUSY shows busy_call, and FWD through
                        // FWD_BUSYNA_ICR shows forward.
                        if (phone_status == PhoneStatus.OUTOFSRV.ordinal())
                            holder.subtitle.setText(R.string.oos);
                        else if (phone_status == PhoneStatus.IDLE.ordinal())
                            holder.subtitle.setText(R.string.idle);
                        else if (phone_status == PhoneStatus.DND.ordinal())
                            holder.subtitle.setText(R.string.dnd);
                        else if ((phone_status >= PhoneStatus.ICM_TALK.ordinal()) && (phone_status <= PhoneStatus.BUSY.ordinal()))
                            holder.subtitle.setText(R.string.busy_call);
                        else if ((phone_status >= PhoneStatus.FWD.ordinal()) && (phone_status <= PhoneStatus.FWD_BUSYNA_ICR.ordinal()))
                            holder.subtitle.setText(R.string.forward);
                        else {
                            // A value outside every listed case hides the subtitle and returns
                            // early, skipping the VISIBLE call below.
                            holder.subtitle.setVisibility(View.GONE);
                            return;
                        }

                        // show the text
                        holder.subtitle.setVisibility(View.VISIBLE);
                    } else
                        holder.subtitle.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Picks the icon by the title's text and decodes the resource again on every bind. A title
         * with no match leaves whatever icon the recycled row already had and only logs an error.
         */
        private void setIcon(String[] objects, int position) {
            String MyTitle = objects[position];
            Bitmap bitmap = null;
            if(MyTitle != null) {
                if(getString(R.string.my_info).equals(MyTitle)) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_my_profile);
                } else if (getString(R.string.my_presence_setting).equals(MyTitle)) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_presence);
                } else if (getString(R.string.my_phone_status_setting).equals(MyTitle)) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_call4);
                } else if (getString(R.string.system_setting).equals(MyTitle)) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_setting);
                } else if (getString(R.string.logout).equals(MyTitle)) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_logout);
                }
            }
            if(bitmap != null) {
                holder.icon.setImageBitmap(bitmap);
            } else {
                LogUtil.error(TAG, "Bitmap is null");
            }
        }

        /**
         * The holder's clear method has an empty body, so this adds no work beyond the superclass.
         */
        @Override
        public void notifyDataSetInvalidated() {
            super.notifyDataSetInvalidated();
            if (holder != null) {
                holder.clear();
            }

        }
    }

    /**
     * Both update codes call notifyDataSetChanged, which makes visible rows rebind and re-read the
     * presence row. Runs on the looper the handler was created with, and only while the handler
     * still targets this fragment.
     */
    public void processMessage(Message msg) {
        if (msg.what == MESSAGE_UPDATE_PHONE_STATUS) {
            LogUtil.debug(TAG, "@processSettingsHandler :MESSAGE_UPDATE_PHONE_STATUS");
            if (menuAdapter != null) {
                menuAdapter.notifyDataSetChanged();
            } else {
                LogUtil.error(TAG, "@processSettingsHandler : mSettingMenuAdapter is null");
            }
        } else if (msg.what == MESSAGE_UPDATE_PRESENCE) {
            LogUtil.debug(TAG, "@processSettingsHandler :MESSAGE_UPDATE_PRESENCE");
            if (menuAdapter != null) {
                menuAdapter.notifyDataSetChanged();
            } else {
                LogUtil.error(TAG, "@processSettingsHandler : mSettingMenuAdapter is null");
            }
        } else {
            LogUtil.error(TAG, "@processSettingsHandler : unknown message");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug(TAG, "onPause");
    }

    /**
     * Redraws on resume so status changes made while the screen was hidden appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug(TAG, "onResume");
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debug(TAG, "onStop");
    }

    /**
     * The adapter is attached here because getListView needs the created view, and the adapter
     * already exists from onCreate. getDrawable with a Theme argument needs API 21, hence the
     * TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(menuAdapter);
        ListView listView = getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, mainActivity.getTheme()));
        // The divider height is given in pixels, so it stays one pixel thick at any screen
        // density.
        listView.setDividerHeight(1);
        listView.setSelector(R.drawable.list_selector_background);
    }

    /**
     * Only logs the change and forwards it to the superclass; the menu and the adapter are left as
     * they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.debug(TAG, "@onConfigurationChanged : process");
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }
}
