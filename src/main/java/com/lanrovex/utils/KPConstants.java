/*
 * Collects app-wide constants in one class with no methods. It holds string keys, notification,
 * loader and sync ids, timeouts, state codes and ad size names, all read directly as static
 * fields. Most are final, but mActivePromoItems, EventCount and VID_EVENT_COUNT are mutable static
 * state shared by every caller in the process. USER_AGENT is the only value computed from device
 * data.
 */
package com.lanrovex.utils;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KPConstants {

    /**
     * Static final primitives and literal strings are compile-time constants, which Java inlines
     * into the classes that read them, so changing one means rebuilding those classes too.
     */
    public static final boolean LOGD = true;
    public static final String PARSE_PUSH = "PARSE_PUSH";
    public static final String USER_UNIQUE_ID = "USER_UNIQUE_ID";

    //dialog
    public static final String INFO_DIALOG = "INFO_DIALOG";
    public static final String INFO_TEXT = "INFO_TEXT";

    /**
     * Shares the value 5000 with GETSTETTINGS_TIMEOUT and GETDATA_TIMEOUT, but each is its own
     * constant, so changing one leaves the others unchanged.
     */
    public static final int INSTALL_TIMEOUT = 5000;

    //app constants
    public static final String SHOW_PHONE = "SHOW_PHONE";
    public static final String SHOW_EMAIL = "SHOW_EMAIL";
    public static final String SHOW_TIME = "SHOW_TIME";

    public static final String ALL_AD_ENABLE = "ALL_AD_ENABLE";

    //user
    public static final String USER_PHONE_GIVEN = "USER_PHONE_GIVEN";
    public static final String USER_EMAIL_GIVEN = "USER_EMAIL_GIVEN";
    public static final String USER_PHONE = "USER_PHONE";
    public static final String USER_EMAIL = "USER_EMAIL";

    public static final int LOCAL_NOTIFICATION_ID = 99;
    /**
     * NOTIFICATION_ID and REMOTE_NOTIFICATION_ID both hold 100, so as ints they are equal, while
     * LOCAL_NOTIFICATION_ID alone holds 99.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int REMOTE_NOTIFICATION_ID = 100;

    //push
    public static final String PUSH_PREF = "PUSH_PREF";
    public static final String PUSH_ID = "PUSH_ID";
    public static final String PUSH_MESSAGE = "PUSH_MESSAGE";

    //promo
    public static final String GLOBAL_PROMO = "GLOBAL_PROMO";
    public static final String GLOBAL_PROMOIMG = "GLOBAL_PROMOIMG";
    public static final String GLOBAL_PROMOACTION = "GLOBAL_PROMOACTION";
    /**
     * Neither final nor synchronized, so any code may add to, clear or replace this list. It
     * starts empty rather than null, and callers on more than one thread must guard access
     * themselves.
     */
    public static List<PromoItem> mActivePromoItems = new ArrayList<PromoItem>();



    //social
    public static final String RATE_US_CLICKED = "RATE_US_CLICKED";
    public static final String OTHER_URL = "OTHER_URL";
    public static final String CROSS_PROMO_COUNTER = "CROSS_PROMO_COUNTER";
    public static final String CROSS_PROMO_COUNT = "CROSS_PROMO_COUNT";
    public static final String CROSS_TIME = "CROSS_TIME";
    public static final String CROSS_PROMO_VALUE = "CROSS_PROMO_VALUE";

    //rate
    public static final String RATE_DONE = "RATE_DONE";
    public static final String RATE_AWARD = "RATE_AWARD";
    public static final String SHOW_GUIDED_REVIEW = "SHOW_GUIDED_REVIEW";

    // social plus
    public static final String FIRST_RUN = "FIRST_RUN";
    public static final String PHOTO_FRAGMENT_TAG = "com.sampleapps.cricketBangladesh.PHOTO_FRAGMENT_TAG";
    public static final String THUMBNAIL_FRAGMENT_TAG = "com.sampleapps.cricketBangladesh.THUMBNAIL_FRAGMENT_TAG";
    public static final String I_DIALOG = "I_DIALOG";
    public static final String UNLOCK_ON_RATE = "UNLOCK_ON_RATE";
    public static final String UNLOCK_ON_FB = "UNLOCK_ON_FB";
    public static final String UNLOCK_ON_TWT = "UNLOCK_ON_TWT";
    public static final String UNLOCK_ON_GP = "UNLOCK_ON_GP";
    /**
     * EventCount and VID_EVENT_COUNT are mutable and start at 3; changes made at runtime are seen
     * by every reader and go back to 3 when a new process loads the class.
     */
    public static int EventCount = 3;
    public static int VID_EVENT_COUNT = 3;

    public static final String APPTYPE_STR = "APPTYPE_STR";
    public static final String AD_TYPE = "AD_TYPE";

    //promos and local notification
    public static final String LOCAL_NOT_ENABLE = "LOCAL_NOT_ENABLE";
    public static final String LOCAL_NOT_TITLE = "LOCAL_NOT_TITLE";
    public static final String LOCAL_NOT_MSG = "LOCAL_NOT_MSG";

    public static final String GPLUS_TAG = "GPLUS_TAG";
    public static final String GPLUS_URL = "GPLUS_URL";

    //status broadcast
    public static final String BROADCAST_ACTION = "com.sampleapps.cricketBangladesh.BROADCAST";
    public static final String EXTENDED_DATA_STATUS = "com.sampleapps.cricketBangladesh.STATUS";
    public static final String EXTENDED_STATUS_LOG = "com.sampleapps.cricketBangladesh.LOG";

    public static final String ACTION_VALUE = "ACTION_VALUE";
    public static final String ACTION_TEXT = "ACTION_TEXT";
    public static final String MORE_APP_LINK = "MORE_APP_LINK";
    public static final String ACTION_ZOOM_IMAGE = "com.sampleapps.cricketBangladesh.ACTION_ZOOM_IMAGE";
    public static final String ACTION_VIEW_IMAGE = "com.sampleapps.cricketBangladesh.ACTION_VIEW_IMAGE";
    public static final String EXTENDED_FULLSCREEN = "com.sampleapps.cricketBangladesh.EXTENDED_FULLSCREEN";

    //SYNC CONSTANTS
    public static final int SYNC_ALL = 1;
    public static final int SYNC_SETTINGS = 2;
    public static final int SYNC_DATA = 3;
    public static final String SYNC_ACTION = "SYNC_ACTION";
    public static final String SYNC_BACKGROUND = "SYNC_BACKGROUND";
    public static final String SYNC_DONE = "SYNC_DONE";

    // twitter url
    public static final String TWITTER_URL = "TWITTER_URL";

    //loaders
    public static final int CATEGORY_LOADERID = 2;
    public static final int COLLECTION_LOADERID = 3;
    public static final int FAVLIST_LOADERID = 4;
    public static final int VAULT_LOADERID = 5;

    public static final String FB_DONE = "FB_DONE";
    public static final String FB_AWARD = "FB_AWARD";
    public static final String TWT_DONE = "TWT_DONE";
    public static final String TWT_AWARD = "TWT_AWARD";
    public static final String GP_DONE = "GP_DONE";
    public static final String GP_AWARD = "GP_AWARD";

    /**
     * The field name and its value differ: app_data_date_time holds the text app_update_date_time.
     */
    public static final String app_data_date_time = "app_update_date_time";
    public static final String new_content_count = "new_content_count";

    //timeouts
    public static final int GETSTETTINGS_TIMEOUT = 5000;
    public static final int GETDATA_TIMEOUT = 5000;

    //status vars
    public static final int STATE_ACTION_STARTED = 0;
    public static final int STATE_ACTION_CONNECTING = 1;
    public static final int STATE_ACTION_PARSING = 2;
    public static final int STATE_ACTION_WRITING = 3;
    public static final int STATE_ACTION_COMPLETE_FG = 4;
    public static final int STATE_ACTION_COMPLETE_BG = 5;

    public static final int RELOAD_LIST = 11;

    /**
     * Built once when the class is initialized, so a later change of default locale is not picked
     * up. With release 13, locale en_US, device d and id i it gives Mozilla/5.0 (Linux; U; Android
     * 13;en_US; d/i), with no space before the locale.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + ";"
            + Locale.getDefault().toString() + "; " + Build.DEVICE + "/" + Build.ID + ")";

    //get ad type
    public interface ADTYPE {
        String BANNER = "BANNER";
        String FULL_BANNER = "FULL_BANNER";
        String LEADERBOARD = "LEADERBOARD";
        String MEDIUM_RECTANGLE = "MEDIUM_RECTANGLE";
        String WIDE_SKYSCRAPER = "WIDE_SKYSCRAPER";
        String LARGE_BANNER = "LARGE_BANNER";
        String SMART_BANNER = "SMART_BANNER";
        String FLUID = "FLUID";
    }
}
