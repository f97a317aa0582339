/*
 * Hosts one ContainerFragment in R.id.simple_fragment and drives app startup. onCreate loads
 * ad-frequency counters from KPSettings, registers a local receiver for sync status, starts a full
 * or settings-only sync, may show a pending push-message dialog, and sets up app indexing and the
 * Chartboost and Vungle ad SDKs. Sync status broadcasts drive a spinner dialog; on completion they
 * trigger the info dialog check and the fragment's onSyncFinished. Back presses go to the
 * fragment. close() offers an exit dialog, with a cross-promotion variant when a promo item is
 * available. Lifecycle callbacks forward to Chartboost and the indexing client.
 */
package com.lanrovex;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Window;

import com.chartboost.sdk.Chartboost;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zalvotra.cricketBangladesh.R;
import com.parse.ParseInstallation;
import com.lanrovex.db.DatabaseHelper;
import com.lanrovex.utils.ActionCompletionListener;
import com.lanrovex.utils.DialogHelper;
import com.lanrovex.utils.KPConstants;
import com.lanrovex.utils.KPSettings;
import com.lanrovex.utils.PromoItem;
import com.lanrovex.utils.Utils;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;

public class MainActivity extends FragmentActivity {
    /**
     * Holds at most one spinner at a time: onStartProgressDialog replaces it and
     * onStopProgressDiolog clears it.
     */
    private ProgressDialog _progressDialog = null;
    private static final String CLASS_TAG = MainActivity.class.getSimpleName();
    /**
     * Set in onCreate on a fresh start and stays null until then, which is why onBackPressed and
     * the receiver test it before use.
     */
    public ContainerFragment newFragment;
    DownloadStateReceiver mDownloadStateReceiver;
    /**
     * Static and volatile, so a value written here is visible to code on other threads that reads
     * it through the class.
     */
    public static volatile boolean mChartboostInterstitialRequested = false;
    private GoogleApiClient client;
    AdConfig globalAdConfig;
    /**
     * Dismissing the previous dialog first keeps repeated STARTED broadcasts from stacking
     * spinners. The m_cancelable argument decides whether the user can dismiss the spinner with
     * back.
     */
    public void onStartProgressDialog(String start_msg,boolean m_cancelable) {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
            _progressDialog = null;
        }
        _progressDialog = new ProgressDialog(this);
        _progressDialog.setMessage(start_msg);
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _progressDialog.setCancelable(m_cancelable);
        _progressDialog.show();
    }

    /**
     * Does nothing when no dialog is showing. It is called on either sync completion and again in
     * onDestroy.
     */
    public void onStopProgressDiolog() {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
            _progressDialog = null;
        }
    }


    final VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Every callback is empty, so ad start, end and availability events are not acted on. The
     * listener is attached in setUpVungle.
     */
    private final EventListener vungleListener = new EventListener(){

        @Override
        public void onAdEnd(boolean b) {

        }

        @Override
        public void onAdStart() {

        }

        @Override
        public void onAdUnavailable(String s) {

        }

        @Override
        public void onAdPlayableChanged(boolean b) {

        }

        @Override
        public void onVideoView(boolean b, int i, int i1) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Must run before setContentView; Android rejects window feature requests once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_stack);
        // Loads the ad frequency counters with defaults of 3 and 2. vungle() decrements
        // VID_EVENT_COUNT, and it resets the counter from this same setting.
        KPConstants.EventCount = KPSettings.getInstance(this).getIntValue("EventCount", 3);
        KPConstants.VID_EVENT_COUNT = KPSettings.getInstance(this).getIntValue("VID_EVENT_COUNT",2);
        // Called for its side effect; the returned instance is discarded. The same singleton is
        // closed in onDestroy.
        DatabaseHelper.getInstance(this);
        // Matches the BROADCAST action with the default category. Because the receiver is
        // registered with LocalBroadcastManager, only in-process broadcasts reach it, and
        // onDestroy unregisters it.
        IntentFilter statusIntentFilter = new IntentFilter(
                "com.zalvotra.cricketBangladesh.BROADCAST");
        statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mDownloadStateReceiver = new DownloadStateReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mDownloadStateReceiver, statusIntentFilter);
        // A foreground full sync runs only when online and SYNC_DONE is not yet set. In every
        // other case, including offline, a background settings sync is requested.
        if (Utils.isNetworkPresent(this) && !KPSettings.getInstance(this).getBoolValue("SYNC_DONE"))
        {
            Utils.startSync(this,KPConstants.SYNC_ALL);
        }
        else
        {
            Utils.startSyncBackground(this,KPConstants.SYNC_SETTINGS);
        }
        // The flag is cleared before the dialog is shown, so each push produces one dialog even if
        // the activity is recreated. PUSH_MESSAGE is cleared once the user responds.
        if (KPSettings.getInstance(this).getBoolValue("PARSE_PUSH",false))
        {
            KPSettings.getInstance(this).setBoolValue("PARSE_PUSH",false);
            DialogHelper.showRateShareDialog(this, KPSettings.getInstance(this).getStringValue("PUSH_MESSAGE",""),
                    new ActionCompletionListener<String>() {
                        @Override
                        public void requestComplete(String object, String... objects) {
                            KPSettings.getInstance(MainActivity.this).setStringValue("PUSH_MESSAGE","");
                            // The dialog result is matched case-insensitively against fb, twt,
                            // google and rate. Null, empty or any other value does nothing.
                            if (object != null && object.length() > 0) {
                                if (object.equalsIgnoreCase("fb"))
                                {
                                    Utils.onFBShare(MainActivity.this,null);
                                }
                                else if (object.equalsIgnoreCase("twt"))
                                {
                                    Utils.onTwitterShare(MainActivity.this, null);
                                }
                                else if (object.equalsIgnoreCase("google"))
                                {
                                    Utils.onGplusShare(MainActivity.this, null);
                                }
                                else if (object.equalsIgnoreCase("rate"))
                                {
                                    // The market: URI opens the Play Store app. If no activity
                                    // handles it, ActivityNotFoundException falls back to the web
                                    // URL.
                                    final String appPackageName = getApplicationContext().getPackageName();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }

                            }
                        }
                    });
        }
        // A fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and the restored ContainerFragment sets newFragment when it attaches.
        if (savedInstanceState == null) {
            newFragment = ContainerFragment
                    .newInstance(((GlobalApplication) getApplication())
                            .getFragmentSavedState(ContainerFragment.SAVED_STATE_KEY));
            switchFragment(newFragment);
        }
        // Built here, connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        Utils.onRequestToShowInterstitialAd(this);

        // Schedules the alarm at the current wall-clock time. For example, a launch at 14:05
        // passes 14 and 5.
        Calendar calendar = Calendar.getInstance();
        Utils.scheduleAlarm(this,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));

        loadInitialChartboost();
        setUpVungle();
    }

    /**
     * The config enables sound, follows the video's orientation, marks ads incentivized and delays
     * the back button. Any exception is swallowed so onCreate continues, but globalAdConfig is
     * then not set up.
     */
    private void setUpVungle() {
        try{
            vunglePub.init(this, "YOUR_VUNGLE_APP_ID");
            vunglePub.setEventListeners(vungleListener);
            globalAdConfig = vunglePub.getGlobalAdConfig();  // global ad configuration
            globalAdConfig.setSoundEnabled(true);
            globalAdConfig.setOrientation(Orientation.matchVideo);
            globalAdConfig.setIncentivized(true);
            globalAdConfig.setBackButtonImmediatelyEnabled(false);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Frequency cap. Each call made while an ad is playable decrements VID_EVENT_COUNT, and the ad
     * plays once the count drops below zero, after which the counter is reloaded. With the default
     * 2, the counter goes 1, 0, -1, so the third playable call plays. Calls made while nothing is
     * playable do not count. Returns true only when playAd was reached without throwing.
     */
    public boolean vungle(){
        boolean result = false;
        try{
            if (vunglePub.isAdPlayable())
            {
                KPConstants.VID_EVENT_COUNT--;
                if ( KPConstants.VID_EVENT_COUNT < 0)
                {
                    KPConstants.VID_EVENT_COUNT = KPSettings.getInstance(this).getIntValue("VID_EVENT_COUNT",2);
                    vunglePub.playAd(globalAdConfig);
                    result = true;
                }
            }
        }
        catch (Exception e)
        {
            result = false;
        }
        return result;
    }

    /**
     * Shows the rewarded video for the Level Complete location only if one is already available.
     * The Answers logging has its own try block, so an analytics failure does not stop the ad.
     * Returns true when the show was requested.
     */
    public boolean chartboost()
    {
        boolean value = false;
        try {
            if (Chartboost.hasRewardedVideo("Level Complete"))
            {
                try
                {
                    Answers.getInstance().logCustom(new CustomEvent("Video_Ad").putCustomAttribute("View", "Chartboost"));
                }
                catch (Exception e){}
                Chartboost.showRewardedVideo("Level Complete");
                value = true;
            }
        }
        catch (Exception e)
        {
            value = false;
        }
        return value;
    }

    /**
     * Sets the shared flag before requesting the Game Screen interstitial cache, so other code can
     * see a request is under way.
     */
    private void loadInitialChartboost(){
        mChartboostInterstitialRequested = true;
        Chartboost.cacheInterstitial("Game Screen");
    }
    /**
     * replace swaps out whatever fragment occupies the container. commitAllowingStateLoss avoids
     * IllegalStateException when called after state is saved, but such a change may be lost on
     * restore.
     */
    public void switchFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.zalvotra.cricketBangladesh.R.id.simple_fragment, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs. setIntent is not called, so getIntent keeps returning the launching intent.
        Log.e(CLASS_TAG, "onNewIntent");
    }

    @Override
    protected void onStart() {
        super.onStart();
        client.connect();
        // onStart and onStop build this Action the same way, so start and end refer to the same
        // web and android-app URIs.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://" + getString(R.string.domain_name)+getString(R.string.domain_path)),
                Uri.parse("android-app://com.zalvotra.cricketBangladesh/http/"+getString(R.string.domain_name)+getString(R.string.domain_path))
        );
        AppIndex.AppIndexApi.start(client, viewAction);
        Chartboost.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://" + getString(R.string.domain_name)+getString(R.string.domain_path)),
                Uri.parse("android-app://com.zalvotra.cricketBangladesh/http/"+getString(R.string.domain_name)+getString(R.string.domain_path))
        );
        // end is issued while the client is still connected; disconnect follows it.
        AppIndex.AppIndexApi.end(client,viewAction);
        client.disconnect();
        Chartboost.onStop(this);
    }

    /**
     * Refreshes the cross-promotion data, then picks a random active promo item. Any exception
     * during selection leaves mPromoItem null.
     */
    public void close(){
        Utils.onLoadCrossPromotion(this);
        PromoItem mPromoItem = null;
        try {
            mPromoItem = KPConstants.mActivePromoItems.get(Utils.randInt(0,KPConstants.mActivePromoItems.size() - 1));
        }
        catch (Exception e)
        {

        }

        // The plain exit dialog, which also offers rate, is used when offline or when no promo
        // item was chosen. Otherwise the cross-promo dialog is shown, and only its yes result is
        // handled.
        if (!Utils.isNetworkPresent(this) || mPromoItem == null) {
            DialogHelper.showExitDialog(this, new ActionCompletionListener<String>() {
                        @Override
                        public void requestComplete(String object, String... objects) {
                            if (object != null && object.length() > 0) {
                                if (object.equalsIgnoreCase("yes")) {
                                    // The fragment back stack is cleared before finish().
                                    newFragment.popBackStack();
                                    finish();
                                }
                                else if (object.equalsIgnoreCase("rate"))
                                {
                                    final String appPackageName = getApplicationContext().getPackageName();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            }

                        }
                    }
            );
        }
        else
        {
            DialogHelper.showExitCrossPromoDialog(this, mPromoItem, new ActionCompletionListener<String>() {
                        @Override
                        public void requestComplete(String object, String... objects) {
                            if (object != null && object.length() > 0) {
                                if (object.equalsIgnoreCase("yes")) {
                                    newFragment.popBackStack();
                                    finish();
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Shows the info dialog when SHOW_TIME is set, or when all of these hold: INFO_DIALOG is
     * non-empty, differs case-insensitively from the last seen I_DIALOG (default in1), and
     * INFO_TEXT is non-empty. For example, with INFO_DIALOG in2, I_DIALOG in1 and text present,
     * the dialog shows and I_DIALOG becomes in2, so it does not show again until INFO_DIALOG
     * changes.
     */
    public void onShowInfoDialog()
    {

        if (KPSettings.getInstance(this).getBoolValue("SHOW_TIME") ||
                ((KPSettings.getInstance(this).getStringValue("INFO_DIALOG").length() > 0) && !KPSettings.getInstance(this).getStringValue("INFO_DIALOG").equalsIgnoreCase(KPSettings.getInstance(this).getStringValue("I_DIALOG","in1"))
                        && (KPSettings.getInstance(this).getStringValue("INFO_TEXT","").length() > 0)))
        {
            // Under SHOW_TIME the id is not recorded, so the dialog can reappear on every sync
            // completion.
            if (!KPSettings.getInstance(this).getBoolValue("SHOW_TIME"))
            {
                KPSettings.getInstance(this).setStringValue("I_DIALOG",KPSettings.getInstance(this).getStringValue("INFO_DIALOG"));
            }

            DialogHelper.showInfoDialog(this, KPSettings.getInstance(this).getStringValue("INFO_TEXT",""), new ActionCompletionListener<String>() {
                @Override
                public void requestComplete(String object, String... objects) {
                    if (object != null && object.length() > 0) {
                        if (object.equalsIgnoreCase("fb"))
                        {
                            Utils.onFBShare(MainActivity.this,null);
                        }
                        else if (object.equalsIgnoreCase("twt"))
                        {
                            Utils.onTwitterShare(MainActivity.this, null);
                        }
                        else if (object.equalsIgnoreCase("google"))
                        {
                            Utils.onGplusShare(MainActivity.this, null);
                        }
                        else if (object.equalsIgnoreCase("rate"))
                        {
                            // When SHOW_TIME or CROSS_TIME is set, rate opens the package named in
                            // ACTION_VALUE instead of this app.
                            String appPackageName = getApplicationContext().getPackageName();
                            if (KPSettings.getInstance(MainActivity.this).getBoolValue("SHOW_TIME") || KPSettings.getInstance(MainActivity.this).getBoolValue("CROSS_TIME"))
                            {
                                appPackageName = KPSettings.getInstance(MainActivity.this).getStringValue("ACTION_VALUE");
                            }
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }

                    }
                }
            });
        }


    }
    @Override
    public void onBackPressed() {
        // While a fragment reference exists, back navigates the fragment's own screens. The
        // default behaviour runs only when newFragment is null.
        if (newFragment != null) {
            newFragment.showPreviousScreen();
        } else {
            super.onBackPressed();
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on the main thread for local broadcasts, so it can show and dismiss dialogs directly.
     */
    private class DownloadStateReceiver extends BroadcastReceiver {

        // Called when the BroadcastReceiver gets an Intent it's registered to receive
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without the status extra is treated as a foreground completion.
            int state = intent.getIntExtra("com.zalvotra.cricketBangladesh.STATUS", KPConstants.STATE_ACTION_COMPLETE_FG);

            switch(state) {

                // Sync has started
                case KPConstants.STATE_ACTION_STARTED:
                    onStartProgressDialog(getResources().getString(R.string.checkingnew_bn), true);
                    break;

                // Content is ready for use
                case KPConstants.STATE_ACTION_COMPLETE_FG:
                    Log.e("APP TYPE",""+KPSettings.getInstance(context).getStringValue("APPTYPE_STR"));
                    onStopProgressDiolog();
                    onShowInfoDialog();
                    if (newFragment != null) newFragment.onSyncFinished();
                    break;

                // Handled the same way as the foreground end: the spinner is removed and the info dialog check
                // runs.
                case KPConstants.STATE_ACTION_COMPLETE_BG:
                    onStopProgressDiolog();
                    onShowInfoDialog();
                    if (newFragment != null) newFragment.onSyncFinished();
                    break;

                default:
                    break;

            }
        }


    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Clearing the field prevents a second
        // unregister.
        if (mDownloadStateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mDownloadStateReceiver);
            mDownloadStateReceiver = null;
        }
        try
        {
            // Close failures are ignored so the remaining teardown still runs.
            DatabaseHelper.getInstance(this).closeConnecion();
        }
        catch (Exception e)
        {

        }
        // A sync spinner still showing would outlive this activity's window.
        onStopProgressDiolog();
        Chartboost.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshes the installed-package list and cross-promotion data each time the activity
        // returns to the foreground.
        Utils.getPkgAppsList(this, true);
        Utils.onLoadCrossPromotion(this);
        try {
            // The Parse installation's time zone is logged to Answers. Any failure, such as a
            // missing installation value, is ignored.
            String mTimeZone = ParseInstallation.getCurrentInstallation().getString("timeZone");
            Answers.getInstance().logCustom(new CustomEvent("TimeZone").putCustomAttribute("Zone", mTimeZone));
        }
        catch (Exception e)
        {}

        // Chartboost is notified before super.onResume, and in onPause after super.onPause.
        Chartboost.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Chartboost.onPause(this);
    }
}
