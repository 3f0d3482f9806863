package com.quabevik.aqua.launcher.app.infobadge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.settings.BadgeSettingsActivity;
import com.quabevik.aqua.launcher.app.settings.DesignSettingsTest;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.IconLabelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A badge count set for an app (InfoBadgeManager.setBadgeCount) reaches the app's item in the
 * drawer the home screen loaded, the item its icon view draws the badge from; the views
 * registered for the drawer are told and the icon draws differently while the count shows. The
 * counts' source (UnreadCountObserver): the device's missed calls and unread messages show on the
 * phone and messaging apps' icons when the home screen starts, and follow a change while it runs;
 * a source switched off in the badge settings gives its app no count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeCountTest {

    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.MainActivity");
    private static final ComponentName PHONE = new ComponentName("com.example.phone", "com.example.phone.MainActivity");
    private static final ComponentName MESSAGES = new ComponentName("com.example.messages", "com.example.messages.MainActivity");

    /** A device provider (call log, SMS, MMS) serving its own rows; a change is announced as the platform's are. */
    public static class DeviceRows extends ContentProvider {
        private SQLiteDatabase db;
        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE rows (_id INTEGER PRIMARY KEY, type INTEGER, new INTEGER, read INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return db.query("rows", p, s, a, null, null, o);
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            long id = db.insert("rows", null, v);
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) {
            int n = db.update("rows", v, s, a);
            getContext().getContentResolver().notifyChange(uri, null);
            return n;
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    /** A system app with one launcher activity that also takes the given intent. */
    private static void installSystemApp(ComponentName component, String label, IntentFilter kind) {
        PackageInfo info = new PackageInfo();
        info.packageName = component.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = component.getPackageName();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, kind);
    }

    private static ContentValues row(String column, int value, String column2, int value2) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        if (column2 != null)
            values.put(column2, value2);
        return values;
    }

    @After
    public void freshDatabases() throws Exception {
        FreshDatabases.reset();
    }

    /** The home screen loads its items on worker threads and posts back: waits as a user would. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void collect(AbsItem root, ComponentName component, List<ApplicationItem> found) {
        if (root instanceof ItemContainer) {
            for (AbsItem child : ((ItemContainer) root).children())
                collect(child, component, found);
        } else if (root instanceof ApplicationItem && component.equals(((ApplicationItem) root).getComponentName())) {
            found.add((ApplicationItem) root);
        }
    }

    private static void iconViews(View view, List<IconLabelView> found) {
        if (view instanceof IconLabelView)
            found.add((IconLabelView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                iconViews(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The icon view as it draws itself on screen. */
    private static Bitmap draw(View icon) {
        if (icon.getWidth() == 0) {
            icon.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
            icon.layout(0, 0, 200, 240);
        }
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The device's phone and messaging apps, and its call log and message stores: two missed
     * calls (one already seen), one answered call, two unread messages and a read one.
     */
    private static ContentResolver deviceWithUnread() {
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        installSystemApp(PHONE, "Phone", dial);
        IntentFilter mms = new IntentFilter(Intent.ACTION_VIEW);
        mms.addCategory(Intent.CATEGORY_DEFAULT);
        mms.addDataScheme("mms");
        installSystemApp(MESSAGES, "Messages", mms);
        Robolectric.setupContentProvider(DeviceRows.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(DeviceRows.class, "sms");
        Robolectric.setupContentProvider(DeviceRows.class, "mms");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(CallLog.Calls.CONTENT_URI, row(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE, CallLog.Calls.NEW, 1));
        resolver.insert(CallLog.Calls.CONTENT_URI, row(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE, CallLog.Calls.NEW, 0));
        resolver.insert(CallLog.Calls.CONTENT_URI, row(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE, CallLog.Calls.NEW, 1));
        resolver.insert(Telephony.Sms.Inbox.CONTENT_URI, row(Telephony.Sms.READ, 0, null, 0));
        resolver.insert(Telephony.Sms.Inbox.CONTENT_URI, row(Telephony.Sms.READ, 1, null, 0));
        resolver.insert(Telephony.Mms.Inbox.CONTENT_URI, row(Telephony.Mms.READ, 0, null, 0));
        return resolver;
    }

    /** Fills the lists with the phone and messaging apps' icons once they show 1 and 2 (up to 60 s). */
    private static void loadedIcons(List<BadgeItem> phone, List<BadgeItem> messages) throws InterruptedException {
        for (int i = 0; i < 20 && !(phone.size() == 2 && counts(phone, 1) && messages.size() == 2 && counts(messages, 2)); i++) {
            settle();
            phone.clear();
            messages.clear();
            for (AbsItem root : new AbsItem[] {LauncherApplication.getInstance().getWorkspace(), LauncherApplication.getInstance().getAllApps()}) {
                icons(root, PHONE, phone);
                icons(root, MESSAGES, messages);
            }
        }
    }

    @Test
    public void missedCallsAndUnreadMessagesShowOnPhoneAndMessagingIcons() throws Exception {
        ContentResolver resolver = deviceWithUnread();
        LaunchApp.startHome();
        List<BadgeItem> phone = new ArrayList<BadgeItem>();
        List<BadgeItem> messages = new ArrayList<BadgeItem>();
        loadedIcons(phone, messages);
        // Each app's icon in the dock (the homepack's Phone and Messages places) and in the drawer.
        assertEquals(2, phone.size());
        assertEquals(2, messages.size());
        assertTrue("the phone app shows no missed call", counts(phone, 1));
        assertTrue("the messaging app shows no unread messages", counts(messages, 2));

        // While the home screen runs a call is missed, and a message is read.
        resolver.insert(CallLog.Calls.CONTENT_URI, row(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE, CallLog.Calls.NEW, 1));
        ContentValues read = row(Telephony.Sms.READ, 1, null, 0);
        resolver.update(Telephony.Sms.Inbox.CONTENT_URI, read, Telephony.Sms.READ + "=?", new String[] {"0"});
        for (int i = 0; i < 10 && !(counts(phone, 2) && counts(messages, 1)); i++)
            settle();
        assertTrue("the new missed call does not show", counts(phone, 2));
        assertTrue("the read message still counts", counts(messages, 1));
    }

    @Test
    public void badgeSettingsCallRowOffTakesThePhoneCountAway() throws Exception {
        deviceWithUnread();
        LaunchApp.startHome();
        List<BadgeItem> phone = new ArrayList<BadgeItem>();
        List<BadgeItem> messages = new ArrayList<BadgeItem>();
        loadedIcons(phone, messages);
        assertTrue("the phone app shows no missed call", counts(phone, 1));

        // The hub's unread badge row opens the badge screen: one row per source, each switched on.
        Activity screen = Robolectric.buildActivity(BadgeSettingsActivity.class,
                DesignSettingsTest.fromHub(ResourceIds.StringIds.unread_settings_title)).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        assertEquals(2, list.getChildCount());
        View callRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (LaunchApp.findText(list.getChildAt(i), screen.getString(ResourceIds.StringIds.badge_settings_call_title)) != null)
                callRow = list.getChildAt(i);
        }
        assertNotNull("the badge screen shows no missed calls row", callRow);
        assertNotNull("the badge screen shows no messages row",
                LaunchApp.findText(list, screen.getString(ResourceIds.StringIds.badge_settings_sms_title)));
        BuzzSwitch callSwitch = (BuzzSwitch) ((ViewGroup) callRow.findViewById(android.R.id.widget_frame)).getChildAt(0);
        assertTrue(callSwitch.isChecked());

        callSwitch.performClick();
        for (int i = 0; i < 10 && !counts(phone, 0); i++)
            settle();
        assertTrue("the phone app still shows its missed call", counts(phone, 0));
        assertTrue("the messages' count went with the calls'", counts(messages, 2));
    }

    private static boolean counts(List<BadgeItem> items, int count) {
        for (BadgeItem item : items)
            if (item.getBadgeCount() != count)
                return false;
        return !items.isEmpty();
    }

    /** The app's icons (drawer apps and home screen shortcuts) under root. */
    private static void icons(AbsItem root, ComponentName component, List<BadgeItem> found) {
        if (root instanceof ItemContainer) {
            for (AbsItem child : ((ItemContainer) root).children())
                icons(child, component, found);
        } else if (root instanceof BadgeItem && component.equals(BadgeViewModelController.getComponentName((BadgeItem) root))) {
            found.add((BadgeItem) root);
        }
    }

    @Test
    public void badgeCountReachesTheAppsIcon() throws Exception {
        Activity home = LaunchApp.startHome();
        settle();
        LauncherApplication application = LauncherApplication.getInstance();

        // The Mail item of the drawer the home screen loaded, and the icon view that shows it; the
        // drawer loads on worker threads, so this waits (up to 20 s) for both.
        List<ApplicationItem> items = new ArrayList<ApplicationItem>();
        IconLabelView mailIcon = null;
        for (int i = 0; i < 200 && mailIcon == null; i++) {
            items.clear();
            collect(application.getAllApps(), MAIL, items);
            collect(application.getWorkspace(), MAIL, items);
            List<IconLabelView> views = new ArrayList<IconLabelView>();
            iconViews(home.getWindow().getDecorView(), views);
            for (IconLabelView view : views) {
                if (items.contains(view.getTag()))
                    mailIcon = view;
            }
            if (mailIcon == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        }
        assertFalse("the loaded drawer holds no item for Mail", items.isEmpty());
        assertNotNull("no icon view shows Mail's item", mailIcon);
        assertEquals(0, ((BadgeItem) mailIcon.getTag()).getBadgeCount());
        Bitmap plain = draw(mailIcon);

        final List<BadgeItem> told = new ArrayList<BadgeItem>();
        BadgeCountController.getInstance().register(BadgeViewModelController.ContainerType.AllApps,
                new BadgeViewModelController.BadgeListener() {
                    @Override
                    public void onBadgesChanged(List<BadgeItem> changed) {
                        told.addAll(changed);
                    }
                });

        application.getInfoBadgeManager().setBadgeCount(MAIL, 3);
        // The count is handed on through worker threads: up to 30 s.
        for (int i = 0; i < 10 && !(((BadgeItem) mailIcon.getTag()).getBadgeCount() == 3 && told.containsAll(items)); i++)
            settle();

        // The icon view draws its count badge from its tagged item's getBadgeCount().
        assertEquals(3, ((BadgeItem) mailIcon.getTag()).getBadgeCount());
        for (ApplicationItem item : items)
            assertEquals(3, item.getBadgeCount());
        assertTrue("the drawer's registered views were not told", told.containsAll(items));
        assertFalse("the icon draws no badge for the count", draw(mailIcon).sameAs(plain));

        application.getInfoBadgeManager().setBadgeCount(MAIL, 0);
        for (int i = 0; i < 10 && ((BadgeItem) mailIcon.getTag()).getBadgeCount() != 0; i++)
            settle();
        assertEquals(0, ((BadgeItem) mailIcon.getTag()).getBadgeCount());
        assertTrue(draw(mailIcon).sameAs(plain));
    }
}
