/*
 * Collects static helpers for an Android app: ad banners and interstitials, a cross-promotion
 * list, starting the sync service, network checks, a daily alarm, tolerant JSON reads, share
 * intents, file copies, Parse push setup, and small formatting and resource lookups. Settings are
 * read through KPSettings. Shared runtime state lives in KPConstants (the promo list and the
 * interstitial event counter) and in this class's static fields: the current interstitial, the
 * installed-package cache and a SecureRandom. Interstitials run as a cycle: a counter gates each
 * show, an unavailable ad triggers a fresh load, and closing a shown ad starts the next load.
 * registerParse has to run before the installation is written through onSaveDataWithParse.
 */
package com.lanrovex.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusShare;
import com.zalvotra.cricketBangladesh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;
import com.lanrovex.MainActivity;
import com.lanrovex.SyncService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {
	
	
	/**
	 * Ten one-character digit strings, named by the digit each holds, from 0 through 9.
	 */
	public static final String  bn_0 = "0"; 
	public static final String  bn_1 = "1"; 
	public static final String  bn_2 = "2"; 
	public static final String  bn_3 = "3"; 
	public static final String  bn_4 = "4"; 
	public static final String  bn_5 = "5"; 
	public static final String  bn_6 = "6"; 
	public static final String  bn_7 = "7"; 
	public static final String  bn_8 = "8"; 
	public static final String  bn_9 = "9"; 
	
	/**
	 * Log tag used by the Parse subscription callback in ParseUtils.
	 */
	private static String TAG = Utils.class.getSimpleName();
	
	
	/**
	 * Shared image options: bitmaps are kept in both the memory and disk caches, EXIF orientation
	 * is applied, and RGB_565 stores two bytes per pixel instead of the four of ARGB_8888.
	 * Preloads done with these options fill the same caches that later displays can read.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	
	//Interstitial
	private static InterstitialAd mInterstitialAd = null;
	/**
	 * One SecureRandom shared by every call to getRandomSessionString, rather than a new generator
	 * per call.
	 */
	private static SecureRandom random = new SecureRandom();
	/**
	 * Package-name cache filled by getPkgAppsList and read by the cross-promotion builder; it
	 * lives for the whole process unless a caller asks for a reload.
	 */
	private static List<String> installedPackages = new ArrayList<String>();
	
	/**
	 * Needs a LinearLayout with id adHolder inside view, or the cast or addView fails. The
	 * listener overrides only call their super methods, so load failures are not handled here. The
	 * returned AdView is already attached, so the caller can pause or destroy it with its screen.
	 */
	public static AdView loadSmartBannerAds(View view, final Context mContext){
		LinearLayout adholder = (LinearLayout) view.findViewById(R.id.adHolder);
		AdView adView = new AdView(mContext);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
			
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
			
			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		// The ad unit id is set before the view is attached and loaded, because the ad library
		// does not accept a load without an id.
		adView.setAdUnitId(mContext.getString(R.string.admob_banner_id));
		adholder.addView(adView);
		
		// Requests made on the emulator are marked as test requests; on real devices the request
		// carries no extra targeting.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		
		adView.loadAd(adRequest);
		
		return adView;
	}
	
	/**
	 * Same flow as loadSmartBannerAds, except that the size comes from the AD_TYPE setting. The
	 * same adHolder container is required.
	 */
	public static AdView loadBannerAds(View view, final Context mContext){
		LinearLayout adholder = (LinearLayout) view.findViewById(R.id.adHolder);
		AdView adView = new AdView(mContext);
		
		
		// Each branch fetches AD_TYPE again and compares it ignoring case; for example
		// "large_banner" selects LARGE_BANNER.
		if(KPSettings.getInstance(mContext).getStringValue("AD_TYPE")
				.equalsIgnoreCase("BANNER")){
			adView.setAdSize(AdSize.BANNER);
		}else
			if(KPSettings.getInstance(mContext).getStringValue("AD_TYPE")
					.equalsIgnoreCase("FULL_BANNER")){
				adView.setAdSize(AdSize.FULL_BANNER);
			}else
				if(KPSettings.getInstance(mContext).getStringValue("AD_TYPE")
						.equalsIgnoreCase("LARGE_BANNER")){
					adView.setAdSize(AdSize.LARGE_BANNER);
				}else
					if(KPSettings.getInstance(mContext).getStringValue("AD_TYPE")
							.equalsIgnoreCase("LEADERBOARD")){
						adView.setAdSize(AdSize.LEADERBOARD);
					}else
						if(KPSettings.getInstance(mContext).getStringValue("AD_TYPE")
								.equalsIgnoreCase("MEDIUM_RECTANGLE")){
							adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
						}else
							if(KPSettings.getInstance(mContext).getStringValue("AD_TYPE")
									.equalsIgnoreCase("WIDE_SKYSCRAPER")){
								adView.setAdSize(AdSize.WIDE_SKYSCRAPER);
							}else
								if(KPSettings.getInstance(mContext).getStringValue("AD_TYPE")
										.equalsIgnoreCase("SMART_BANNER")){
									adView.setAdSize(AdSize.SMART_BANNER);
								}else
									if(KPSettings.getInstance(mContext).getStringValue("AD_TYPE")
											.equalsIgnoreCase("FLUID")){
										adView.setAdSize(AdSize.FLUID);
									}else
									{
										// Any unknown AD_TYPE falls back to a smart banner, for
										// example a misspelled value or a size name not listed
										// above.
										adView.setAdSize(AdSize.SMART_BANNER);
									}
		
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
			
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
			
			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		adView.setAdUnitId(mContext.getString(R.string.admob_banner_id));
		adholder.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		
		adView.loadAd(adRequest);
		
		return adView;
	}
	
	/**
	 * Rebuilds KPConstants.mActivePromoItems from numbered settings and warms the image cache for
	 * each promo image. The installed-package check uses the cached list (no reload), so apps
	 * installed after the cache was filled still count as missing.
	 */
	public static void onLoadCrossPromotion(Context mContext){
		
		//Preload Global Img
		if(KPSettings.getInstance(mContext).getStringValue("GLOBAL_PROMOIMG").length() > 0){
			ImageLoader.getInstance().loadImage(KPSettings.getInstance(mContext)
					.getStringValue("GLOBAL_PROMOIMG"), Utils.options, null);
		}
		
		final int crosscount = KPSettings.getInstance(mContext).getIntValue("CROSS_PROMO_COUNT");
		// With a count of zero the list is not cleared, so items from an earlier build stay
		// active.
		if(crosscount!=0){
			KPConstants.mActivePromoItems.clear();
			for(int i=0;i<crosscount;i++){
				// Keys are 1-based: with CROSS_PROMO_COUNT of 2, the loop reads promo_value_1 and
				// promo_value_2, promo_img_1 and promo_img_2, and so on.
				String promo_value = "promo_value_"+(i+1);
				String img_tag = "promo_img_"+(i+1);
				String title_tag = "promo_title_"+(i+1);
				String action_tag = "promo_action_"+(i+1);
				String download_tag = "promo_download_"+(i+1);
				String desc_tag = "promo_desc_"+(i+1);
				
				// A value containing "http" is treated as a ready link and added without any
				// install check.
				if(KPSettings.getInstance(mContext).getStringValue(promo_value).contains("http")){
					KPConstants.mActivePromoItems.add(new PromoItem(
							KPSettings.getInstance(mContext).getStringValue(title_tag),
							KPSettings.getInstance(mContext).getStringValue(action_tag),
							KPSettings.getInstance(mContext).getStringValue(promo_value),
							KPSettings.getInstance(mContext).getStringValue(img_tag),
							KPSettings.getInstance(mContext).getStringValue(download_tag),
							KPSettings.getInstance(mContext).getStringValue(desc_tag)
							));
					//Preload
					ImageLoader.getInstance().loadImage(KPSettings.getInstance(mContext)
							.getStringValue(img_tag), Utils.options, null);
					
				}else{
					// Any other value is taken as a package name. It is skipped when that package
					// is installed; otherwise its store details URI becomes the item's link.
					if(!Utils.getPkgAppsList(mContext,false)
							.contains(KPSettings.getInstance(mContext).getStringValue(promo_value))){
						PromoItem mP = new PromoItem(
								KPSettings.getInstance(mContext).getStringValue(title_tag),
								KPSettings.getInstance(mContext).getStringValue(action_tag),
								"market://details?id=" + KPSettings.getInstance(mContext).getStringValue(promo_value),
								KPSettings.getInstance(mContext).getStringValue(img_tag),
								KPSettings.getInstance(mContext).getStringValue(download_tag),
								KPSettings.getInstance(mContext).getStringValue(desc_tag)
								);
						KPConstants.mActivePromoItems.add(mP);
						
						//Preload
						ImageLoader.getInstance().loadImage(KPSettings.getInstance(mContext)
								.getStringValue(img_tag), Utils.options, null);
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Builds a fresh interstitial bound to the given context and its unit id, replacing any
	 * earlier instance. The listener keeps that context for the reload it starts on close.
	 */
	private static void initInterstitialAd(final Context mActivity) {
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(mActivity);
		mInterstitialAd.setAdUnitId(mActivity.getString(R.string.admob_interstitial_id));
		mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            	Log.d("Interstitial Ad Info ", "The interstitial is loaded");
            }

            @Override
            public void onAdClosed() {
            	Log.d("Interstitial Ad Info ", "The interstitial is Closed");
            	// Closing a shown ad immediately starts loading the next one, so a later show
            	// request can find it ready.
            	onRequestToLoadInterstitialAd(mActivity);
            }
        });
	}
	
	/**
	 * Shows an ad only on every Nth call. For example, with the reset value 3, a show is followed
	 * by calls that move the counter 3 to 2 and 2 to 1, and the third call reaches 0. That call
	 * resets the counter to 3 and tries to show.
	 */
	public static void onRequestToShowInterstitialAd(Context mActivity){
		
		//Count down the events until the next interstitial
		KPConstants.EventCount--;
		if(KPConstants.EventCount <= 0){
			// The reset value comes from the EventCount setting, with 3 when it is unset.
			KPConstants.EventCount = KPSettings.getInstance(mActivity).getIntValue("EventCount",3);
			//For Admob Interstitial
			onShowInterstitialAd(mActivity);
		}
	}
	
	/**
	 * Prefers a loaded AdMob interstitial, then a cached Chartboost one at the "Game Screen"
	 * location. While AdMob is still loading and nothing is cached, the call does nothing. When
	 * nothing is available, it asks Chartboost to cache one and reloads AdMob. Any exception is
	 * treated like "nothing available" and triggers a reload.
	 */
	public static void onShowInterstitialAd(Context mActivity) {
		try{
			// The null test must come first, because before any load request mInterstitialAd is
			// null and the else branch is what creates it.
			if ( mInterstitialAd != null && (mInterstitialAd.isLoaded() || mInterstitialAd.isLoading() 
					|| Chartboost.hasInterstitial("Game Screen"))) {
				if(mInterstitialAd.isLoaded())
					mInterstitialAd.show();
				else{
					if(Chartboost.hasInterstitial("Game Screen")){
						Chartboost.showInterstitial("Game Screen");
						// Clearing the shared flag after a Chartboost show lets the next empty
						// request ask Chartboost to cache again.
						MainActivity.mChartboostInterstitialRequested = false;
					}
				}
			} else {
				
				// The MainActivity flag keeps repeated empty requests from asking Chartboost to
				// cache more than once before a show.
				if (!MainActivity.mChartboostInterstitialRequested && !Chartboost.hasInterstitial("Game Screen")) {
					MainActivity.mChartboostInterstitialRequested = true;
					Chartboost.cacheInterstitial("Game Screen");
				}
				
				onRequestToLoadInterstitialAd(mActivity);
			}
	
		}catch(Exception e){
			onRequestToLoadInterstitialAd(mActivity);
		}
	}
	
	/**
	 * initInterstitialAd must run before loadAd, because it creates the instance that is loaded;
	 * each call discards any ad the previous instance held.
	 */
	private static void onRequestToLoadInterstitialAd(Context mActivity){
		Utils.initInterstitialAd(mActivity);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		mInterstitialAd.loadAd(adRequestBuilder.build());
	}
		
	/**
	 * Starts SyncService in the foreground mode, passing the sync type through. When offline it
	 * shows a toast instead and starts nothing.
	 */
	public static void startSync(Context mContext, int sync_type){
		if (isNetworkPresent(mContext)){
			Intent mServiceIntent = new Intent(mContext, SyncService.class);
			mServiceIntent.putExtra("SYNC_ACTION", sync_type);
			mServiceIntent.putExtra("SYNC_BACKGROUND", false);
			mContext.startService(mServiceIntent);
		}else
			Toast.makeText(mContext, "Data connection not available, please check your internet connection.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same as startSync with SYNC_BACKGROUND set to true; when offline it returns silently with no
	 * toast.
	 */
	public static void startSyncBackground(Context mContext, int sync_type){
		if (isNetworkPresent(mContext)){
			Intent mServiceIntent = new Intent(mContext, SyncService.class);
			mServiceIntent.putExtra("SYNC_ACTION", sync_type);
			mServiceIntent.putExtra("SYNC_BACKGROUND", true);
			mContext.startService(mServiceIntent);
		}
	}
	
	public static String getRandomSessionString() {
	    // Turns 130 random bits into base 32, which gives at most 26 characters (130 / 5); leading
	    // zero digits are dropped, so a result can be shorter.
	    return new BigInteger(130, random).toString(32);
	}
	
	/**
	 * @param context
	 * @return boolean value
	 */
	public static boolean isNetworkPresent(Context context) {
		// Starts from false; only a connected or connecting active network, or the Wi-Fi check
		// below, sets it to true.
		boolean isNetworkAvailable = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			if (cm != null) {
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null) {
					// "Connecting" counts as available, so a network that is still being set up
					// already returns true.
					isNetworkAvailable = netInfo.isConnectedOrConnecting();
				}
			}
		} catch (Exception e) {
			Log.e("Network Avail Error", e.getMessage());
		}
		if (isNetworkAvailable == false) {
			//******Check if Wifi is On and Network is ON************
			WifiManager connec = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			// This step uses cm without the null check made above; a missing Wi-Fi network info
			// counts as not connected.
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The fallback needs Wi-Fi to be switched on and the Wi-Fi network state to be named
			// CONNECTED; a CONNECTING state here gives false.
			if (connec.isWifiEnabled() && wifiInfo != null && wifiInfo.getState().toString().equalsIgnoreCase("CONNECTED")) {
				isNetworkAvailable = true;
			} else {
				isNetworkAvailable = false;
			}
		}
		return isNetworkAvailable;
	}
	
	/**
	 * Null and empty input give false; other input must fully match the platform's email address
	 * pattern.
	 */
	public final static boolean isValidEmail(CharSequence target) {
	    if (TextUtils.isEmpty(target)) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	
	/**
	 * Returns a random number between min and max, both inclusive.
	 * @param min
	 * @param max
	 * @return
	 */
	public static int randInt(int min, int max) {

	    // Usually this can be a field rather than a method variable
	    Random rand = new Random();

	    // nextInt is normally exclusive of the top value,
	    // so add 1 to make it inclusive
	    int randomNum = rand.nextInt((max - min) + 1) + min;

	    // The bound passed to nextInt must be positive, so max must not be below min and the span
	    // must fit in an int. For example, randInt(1, 6) draws nextInt(6), giving 0 to 5, then
	    // adds 1 to give 1 to 6.
	    return randomNum;
	}
	
	/**
	 * Cancels the daily alarm. The PendingIntent is rebuilt with the same receiver class, request
	 * code 0 and flags 0, which is what lets AlarmManager match it to the one set by
	 * scheduleAlarm.
	 */
	public static void deScheduleAlarm(Context mContext){
		Log.e("deScheduleAlarm","deScheduleAlarm");
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    	Intent iAlarm = new Intent(mContext,AlarmReciever.class);
		// Must stay identical to the PendingIntent in scheduleAlarm; a different request code or
		// intent would cancel nothing.
		PendingIntent pi=PendingIntent.getBroadcast(mContext, 0, iAlarm, 0);
		try {
			am.cancel(pi);
		} catch (Exception e1) {
			Log.e("scheduleAlarm", "AlarmManager update was not canceled. " + e1.toString());
		}
	}
	
	/**
	 * Replaces any earlier alarm with a repeating RTC_WAKEUP alarm that first fires tomorrow at
	 * hour:min:00 and then once every 24 hours. hour is read as 0 to 23 on the 24-hour clock.
	 */
	public static void scheduleAlarm(Context mContext, int hour, int min){
		
		deScheduleAlarm(mContext);
		
    	final AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    	Intent iAlarm = new Intent(mContext,AlarmReciever.class);
		PendingIntent pi=PendingIntent.getBroadcast(mContext, 0, iAlarm, 0);
		try {
			am.cancel(pi);
		} catch (Exception e1) {
			Log.e("scheduleAlarm", "AlarmManager update was not canceled. " + e1.toString());
		}
		
		//Just Use the AlarmManager object 'am' that's already referenced above
	    Calendar calendar = Calendar.getInstance();
	    // The first run is always the next calendar day, even when today's hour:min is still
	    // ahead. The lenient Calendar rolls day 32 over, so a call on the 31st at 22:00 with 7 and
	    // 30 first fires at 07:30:00 on the 1st of the next month.
	    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)+1);
	    calendar.set(Calendar.HOUR_OF_DAY, hour);
	    calendar.set(Calendar.MINUTE, min);
	    calendar.set(Calendar.SECOND, 00);
	    // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; the value fits in an int before being
	    // stored as a long.
	    long intervaltime=1000 * 60 * 60 * 24;
	    am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),intervaltime,pi);
	}
	
	/**
	 * A missing key and an explicit JSON null both give "". Non-string values are turned into
	 * their text by getString, so a number 12 gives "12".
	 */
	public static String getStringFromJson(JSONObject mJSONObject, String key){
		String value="";
		if(mJSONObject.isNull(key)){
			value = "";
		}else{
			try{
				value = mJSONObject.getString(key);
			}catch(Exception e){
				value = "";
			}
		}
		
		return value;
	}
	
	/**
	 * Missing, null or unconvertible values give 0. A numeric string such as "12" is converted to
	 * 12, while "abc" fails and gives 0.
	 */
	public static long getLongFromJson(JSONObject mJSONObject, String key){
		long value = 0;
		if(mJSONObject.isNull(key)){
			value = 0;
		}else{
			try{
				value = mJSONObject.getLong(key);
			}catch(Exception e){
				value = 0;
			}
		}
		
		return value;
	}
	
	/**
	 * Reads through getInt, so a double such as 3.9 becomes 3. The int is widened to the declared
	 * long return type.
	 */
	public static long getIntFromJson(JSONObject mJSONObject, String key){
		int value = 0;
		if(mJSONObject.isNull(key)){
			value = 0;
		}else{
			try{
				value = mJSONObject.getInt(key);
			}catch(Exception e){
				value = 0;
			}
		}
		
		return value;
	}
	
	/**
	 * Missing, null, or values getBoolean cannot turn into a boolean all give false.
	 */
	public static boolean getBoolFromJson(JSONObject mJSONObject, String key){
		boolean value = false;
		if(mJSONObject.isNull(key)){
			value = false;
		}else{
			try{
				value = mJSONObject.getBoolean(key);
			}catch(Exception e){
				value = false;
			}
		}
		
		return value;
	}
	
	/**
	 * Builds a SEND intent, with the image and the app link when outfile is given, or the link
	 * text alone when it is null. It then pins the intent to the first matching app found. When no
	 * such app is installed, the send intent is replaced by a web sharer VIEW intent, which drops
	 * the file.
	 */
	public static void onFBShare(Activity activity, File outfile){
		Intent fbintent;
		if(outfile!=null){
			fbintent = new Intent(Intent.ACTION_SEND);
			fbintent.setType("image/*");
			fbintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outfile));
			fbintent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_url_fb));
		}else{
			fbintent = new Intent(Intent.ACTION_SEND);
			fbintent.setType("text/plain");
			fbintent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_url_fb));
		}
		
		boolean facebookAppFound = false;
	    // Flags 0 lists every activity that accepts this send intent; only package names starting
	    // with the app's prefix, compared in lower case, are accepted.
	    List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(fbintent, 0);
	    for (ResolveInfo info : matches) {
	        if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
	        	fbintent.setPackage(info.activityInfo.packageName);
	            facebookAppFound = true;
	            break;
	        }
	    }
	    if (!facebookAppFound) {
	        String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + activity.getResources().getString(R.string.app_url_fb);
	        fbintent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
	    }
	    
	    // Throws ActivityNotFoundException if nothing on the device can handle the final intent,
	    // for example a web VIEW intent with no browser.
	    activity.startActivity(fbintent);
	}
	
	public static int  getNotifiSmallIcon(Context mContext){
		return R.drawable.icon_not_small;
	}
	
	/**
	 * The link comes from the TWITTER_URL setting, falling back to the app_url_twt resource, and
	 * is formatted into the share text. An image share uses sharehelptxt and a text-only share
	 * uses shareapptext.
	 */
	public static void onTwitterShare(Activity activity, File outfile){
		final File shareFile = outfile;
		
		Intent tweetIntent ;
		if(shareFile!=null){
			tweetIntent = new Intent(Intent.ACTION_SEND);
			tweetIntent.putExtra(Intent.EXTRA_TEXT, String.format(activity.getResources().getString(R.string.sharehelptxt), KPSettings.getInstance(activity).getStringValue("TWITTER_URL", activity.getResources().getString(R.string.app_url_twt))));
	        tweetIntent.setType("image/*");
	        tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
		}else{
			tweetIntent = new Intent(Intent.ACTION_SEND);
			tweetIntent.putExtra(Intent.EXTRA_TEXT, String.format(activity.getResources().getString(R.string.shareapptext), KPSettings.getInstance(activity).getStringValue("TWITTER_URL", activity.getResources().getString(R.string.app_url_twt))));
        	tweetIntent.setType("text/plain");
		}
        
        PackageManager packManager = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the list to activities that accept the default category, the
        // ones startActivity could reach.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for(ResolveInfo resolveInfo: resolvedInfoList){
            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                // Setting the exact package and class sends the share straight to that activity
                // instead of showing a chooser.
                tweetIntent.setClassName(
                    resolveInfo.activityInfo.packageName, 
                    resolveInfo.activityInfo.name );
                resolved = true;
                break;
            }
        }
        if(resolved){
            activity.startActivity(tweetIntent);
        }else{
            Toast.makeText(activity, "Twitter app isn't found", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Builds the share through PlusShare: the image plus help text, or a text post with a "PLAY"
	 * call-to-action pointing at GPLUS_URL. Any exception, including one from starting the
	 * activity, is caught and turned into a toast.
	 */
	public static void onGplusShare(Activity activity, File outfile){
		try{
			Intent plusIntent;
			if(outfile!=null){
				plusIntent = new PlusShare.Builder(activity)
				    .setText(String.format(activity.getResources().getString(R.string.sharegplushelptxt), KPSettings.getInstance(activity).getStringValue("GPLUS_URL", activity.getResources().getString(R.string.app_url_gplus))))
				    .addStream(Uri.fromFile(outfile))
				    .setType("image/*")
				    .getIntent();
			}else{
				plusIntent = new PlusShare.Builder(activity)
			    .setType("text/plain")
			    .addCallToAction(
		    		"PLAY",
		    		Uri.parse(KPSettings.getInstance(activity).getStringValue("GPLUS_URL", activity.getResources().getString(R.string.app_url_gplus))),
			    	""
			    )
			    .setText(String.format(activity.getResources().getString(R.string.shareapptext), KPSettings.getInstance(activity).getStringValue("GPLUS_URL", activity.getResources().getString(R.string.app_url_gplus)))+KPSettings.getInstance(activity).getStringValue("GPLUS_TAG", activity.getResources().getString(R.string.defaulttag)))
			    .setContentUrl(Uri.parse(KPSettings.getInstance(activity).getStringValue("GPLUS_URL", activity.getResources().getString(R.string.app_url_gplus))))
			    .getIntent();
			}
			
		    // Request code 0; the result arrives in the activity's onActivityResult.
		    activity.startActivityForResult(plusIntent, 0);
		}catch(Exception e){
			e.printStackTrace();
            Toast.makeText(activity, "Google+ app isn't found", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * The launcher icon id comes from the cn.pedant.SweetAlert R class, not this app's R.
	 */
	public static int getAppIconId(){
		return cn.pedant.SweetAlert.R.drawable.ic_launcher;
	}
	
	/**
	 * Decodes the app icon and writes it as PNG to a fixed file name in the external storage root.
	 * Each call overwrites the previous file.
	 */
	public static File getIconFile(Activity activity) {

			// get a bitmap
			Bitmap bitmap = BitmapFactory.decodeResource(
					activity.getResources(), Utils.getAppIconId());

			// save it in a file in external directory

			String fileName = "quizicon.png";
			File cacheDir = Environment.getExternalStorageDirectory();
			File outPutFile = new File(cacheDir, fileName);

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(outPutFile);
				// PNG is lossless, so the quality argument 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		// The File is returned even when writing failed, so it can point to a missing or partial
		// file.
		return outPutFile;
	}
	
	/**
	 * Copies mFile into the app-specific external files directory under filename and returns the
	 * copy for sharing.
	 */
	public static File copyScreenShot(Activity activity, String filename, File mFile){
	    InputStream in = null;
	    OutputStream out = null;
	    File outPutFile = null;
	    try {
	        in = new FileInputStream(mFile);
	        
	        outPutFile = new File(activity.getExternalFilesDir(null), filename);
	        
	        try{
		        // Any earlier copy with the same name is deleted first; a failed delete is
		        // ignored, and the FileOutputStream then overwrites the old file.
		        if ( outPutFile.exists() ) {
		        	outPutFile.delete();
	            }
	        }catch(Exception e){
	        	
	        }
	        outPutFile.createNewFile();
	        out = new FileOutputStream(outPutFile);
	        copyFile(in, out); 
	        in.close();
	        in = null;
	        out.flush();
	        out.close();
	        out = null;
	    } catch (IOException e) {
	        // On failure the streams are closed here, and the returned File may point to a
	        // missing or partial file; it is null only when opening the source fails.
	        Log.e("tag", "Failed to copy asset file: " + filename, e);
	        try {
	            if (in != null) in.close();
	        } catch (IOException ignored) {
	        }
	        try {
	            if (out != null) out.close();
	        } catch (IOException ignored) {
	        }
	    }
	    return outPutFile;
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
	 * caller owns both and must close them.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[1024];
	    int read;
	    while ((read = in.read(buffer)) != -1) {
	      out.write(buffer, 0, read);
	    }
	}
	
	/**
	 * Both this and getNotifiContentTitle return the app_name string from the cn.pedant.SweetAlert
	 * R class.
	 */
	public static  String  getAppName(Context mContext){
		String appname=mContext.getResources().getString(cn.pedant.SweetAlert.R.string.app_name);
		return appname;
	}
	
	public static CharSequence getNotifiContentTitle(Context mContext) {
		return mContext.getResources().getString(cn.pedant.SweetAlert.R.string.app_name);
	}
	
	/**
	 * Parse helpers. registerParse initializes the SDK and must run before the installation
	 * methods below. Each helper swallows exceptions, so a failure leaves no trace beyond what the
	 * SDK logs.
	 */
	public static class ParseUtils {
		
		/**
		 * When either id string is empty, it shows a toast and finishes the screen. The finish
		 * happens only when context is an Activity; otherwise the failed cast is swallowed after
		 * the toast.
		 */
		public static void verifyParseConfiguration(Context context) {
			try{
				if (TextUtils.isEmpty(getParseAppId(context))
				        || TextUtils.isEmpty(getParseClientKey(context))) {
				    Toast.makeText(context,
				            "Please configure your Parse Application ID and Client Key in AppConfig.java",
				            Toast.LENGTH_LONG).show();
				    ((Activity) context).finish();
				}
			}catch(Exception e){}
		}
		
		public static void registerParse(Context context) {
			try{
				Parse.initialize(context , getParseAppId(context), getParseClientKey(context));
				// The installation is saved in the background right after initialize, because
				// getCurrentInstallation needs the SDK initialized.
				ParseInstallation.getCurrentInstallation().saveInBackground();
				// The empty channel name subscribes to the broadcast channel. The callback logs
				// success only when e is null, and the failure otherwise.
				ParsePush.subscribeInBackground("", new SaveCallback() {
				  @Override
				  public void done(ParseException e) {
				    if (e == null) {
				      Log.e(TAG, "Successfully subscribed to Parse!");
				    } else {
				      Log.e(TAG, "Failed to subscribe to Parse", e);
				    }
				  }
				});
			}catch(Exception e){}
		}
		
		/**
		 * Writes one key on the current installation and saves it asynchronously. Repeating a key
		 * overwrites its value; a save failure is not reported.
		 */
		public static void onSaveDataWithParse(String key, String value){
			try{
				ParseInstallation installation = ParseInstallation.getCurrentInstallation();
				installation.put(key, value);
				installation.saveInBackground();
			}catch(Exception e){
				
			}
		}
		
		public static void onSaveDataWithParse(String key, int value){
			try{
				ParseInstallation installation = ParseInstallation.getCurrentInstallation();
				installation.put(key, value);
				installation.saveInBackground();
			}catch(Exception e){
				
			}
		}
	}
	
	public static String getParseAppId(Context mContext){
		return mContext.getResources().getString(R.string.parse_app_id);
	}
	
	public static String getParseClientKey(Context mContext){
		return mContext.getResources().getString(R.string.parse_client_key);
	}
	
	/**
	 * Builds an id from a random UUID, or a session string as fallback, with the current
	 * milliseconds appended. Then every occurrence of a random number string is replaced by
	 * another one.
	 */
	public static String getDeviceUID() {
		// (int)(Math.random() * 11) gives 0 to 10, and the next line gives 10 to 19.
		String rnd1 = ""+(int) (Math.random() * 11);
		String rnd2 = ""+(int) ((Math.random() * 10) + 10);
		String uuid = "";
		try {
			uuid = UUID.randomUUID().toString();
			
			if (uuid.length() <= 0)
				uuid = getRandomSessionString();
		} catch (Exception e) {
			uuid = getRandomSessionString();
		}
		uuid = uuid + System.currentTimeMillis();
		// Replaces every occurrence, so the length can change. For example, with rnd1 "3" and rnd2
		// "14", each '3' in the id becomes "14".
		uuid = uuid.replace(rnd1, rnd2);
		return uuid;
	}
	
	/**
	 * Delegates to the platform check for an international-style number; any exception gives
	 * false.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber){
		boolean flag=false;
		try{
			flag = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);
        }catch(Exception e){
        	flag = false;
        }
		return flag;
	}
	
	public static boolean isEmailValid(String email) {
		String  EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
			     + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern p = Pattern.compile(EMAIL_STRING);
	    Matcher m = p.matcher(email);
	    boolean check = m.matches();
	    return check;
	}
	
	/**
	 * Returns the shared cached list itself, not a copy, so callers see later additions. reload
	 * clears it first; getInstalledApplications errors return whatever the list holds.
	 */
	public static List<String> getPkgAppsList(Context _mContext, boolean reload){
		try{
			if(reload)
				installedPackages.clear();
			// The cache counts as filled only with more than one entry. An empty or one-entry list
			// is queried again, and the names are appended to it.
			if(installedPackages.size()>1)
				return installedPackages;
			
			final List<ApplicationInfo> packages = _mContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

	        for (ApplicationInfo packageInfo : packages) {
	        	installedPackages.add(packageInfo.packageName);
	        }
		}catch(Exception e){return installedPackages;}
		return installedPackages;
	}
	
	/**
	 * Tries the store app through its details URI, and falls back to the web store page when no
	 * activity handles that URI.
	 */
	public static void onRateTheApp(Context _mContext){
		String appPackageName = _mContext.getApplicationContext().getPackageName();
	    try {
	    	_mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
	    } catch (ActivityNotFoundException anfe) {
	    	_mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
	    }
	}

	/**
	 * HONEYCOMB is API level 11.
	 */
	public static boolean hasHoneycomb(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	//Copies the digits of a number string; with processnumber set, a decimal part that is zero is dropped
	public static String getBnNumbers(String engvaluestring, boolean processnumber){
		boolean removedecimal=false;
		// Index of the first '.'; -1 when there is none, in which case removedecimal stays false.
		int posofdecimal = engvaluestring.indexOf(".");
		if(processnumber){
			if(engvaluestring.contains(".")){
				String digitwithoutdecimal = engvaluestring.substring(engvaluestring.indexOf(".")
						, engvaluestring.length()).replace(".", "");
				// Only a fraction of zeros is dropped: "12.00" and "12." give "12"; "12.50", a
				// long or a non-digit fraction keep it.
				if(digitwithoutdecimal.matches("0*"))
					removedecimal = true;
				
			}
		}
		String bngvaluestring = "";
		for(int i=0;i<engvaluestring.length();i++){
			// With the decimal dropped, only characters before the '.' are copied; otherwise each
			// character is copied.
			if(!processnumber || !removedecimal || (removedecimal && i<posofdecimal)){
				switch(engvaluestring.charAt(i)){
					case '0':
						bngvaluestring = bngvaluestring+"0";
						break;
					case '1':
						bngvaluestring = bngvaluestring+"1";
						break;
					case '2':
						bngvaluestring = bngvaluestring+"2";
						break;
					case '3':
						bngvaluestring = bngvaluestring+"3";
						break;
					case '4':
						bngvaluestring = bngvaluestring+"4";
						break;
					case '5':
						bngvaluestring = bngvaluestring+"5";
						break;
					case '6':
						bngvaluestring = bngvaluestring+"6";
						break;
					case '7':
						bngvaluestring = bngvaluestring+"7";
						break;
					case '8':
						bngvaluestring = bngvaluestring+"8";
						break;
					case '9':
						bngvaluestring = bngvaluestring+"9";
						break;
					default:
						// Non-digit characters such as '-', ',' or '.' are copied as they are.
						bngvaluestring = bngvaluestring+engvaluestring.charAt(i);
						break;
				}
			}
		}
		// An empty result falls back to the input. For example, ".0" with processnumber drops
		// everything from index 0, so ".0" is returned unchanged.
		if(bngvaluestring.length()<=0)
			bngvaluestring = engvaluestring;
		return bngvaluestring;
	}
	
    /**
     * getPackageInfo throws when the app package is missing, which selects the web page link; the
     * caller starts the returned intent.
     */
    public static Intent getOpenFacebookPageIntent(Context context) {
    	Intent intent = null;
	    try {
	        context.getPackageManager().getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fbapp_pagelink))); //Tries to make intent with FB's URI
	    } catch (Exception e) {
	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fbweb_pagelink))); //catches and opens a url to the desired page
	    }
	    return intent;
	}
	
	/**
	 * Same test as getOpenFacebookPageIntent, choosing between the app and web group links.
	 */
	public static Intent getOpenFacebookGroupIntent(Context context) {
		Intent intent = null;
	    try {
	        context.getPackageManager().getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fbapp_grouplink))); //Tries to make intent with FB's URI
	    } catch (Exception e) {
	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fbweb_grouplink))); //catches and opens a url to the desired page
	    }
	    return intent;
	}
	
	/**
	 * Passes -1 so the toast uses the default bottom-centre gravity.
	 */
	public static void showToastMessage(Context mContext, String message, int duration){
		showToastMessage(mContext, message, duration, -1);
	}
	
	/**
	 * Inflates the chapter_item layout and puts the message in its song_title TextView as the
	 * toast's custom view. The Toast is built on the application context.
	 */
	public static void showToastMessage(Context mContext, String message, int duration, int gravity){
		View layout = LayoutInflater.from(mContext).inflate(R.layout.chapter_item, null);
		TextView mTextView ;
		mTextView = (TextView) layout.findViewById(R.id.song_title);
		mTextView.setText(message);
		Toast toast = new Toast(mContext.getApplicationContext());
		// Any gravity of 0 or more is used as given, so 0 (no gravity) is applied rather than the
		// default; only negative values pick bottom centre.
		if(gravity>-1)
			toast.setGravity(gravity, 0, 0);
		else
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * The MORE_APP_LINK setting wins; the appstore_companylink resource is used only when the
	 * setting is absent.
	 */
	public static String getAppStoreCompanyLink(Activity activity){
		return KPSettings.getInstance(activity).getStringValue("MORE_APP_LINK", activity.getResources().getString(R.string.appstore_companylink));
	}
	
	/**
	 * Builds the same text as the text-only branch of onGplusShare(Activity, File): shareapptext
	 * formatted with GPLUS_URL, then GPLUS_TAG appended.
	 */
	public static String getShareAppText(Activity activity){
		return String.format(activity.getResources().getString(R.string.shareapptext), KPSettings.getInstance(activity).getStringValue("GPLUS_URL", activity.getResources().getString(R.string.app_url_gplus)))+KPSettings.getInstance(activity).getStringValue("GPLUS_TAG", activity.getResources().getString(R.string.defaulttag));
	}
	
	/**
	 * Uses the system display density and truncates. At density 2.625, 10 dp gives 26.25,
	 * truncated to 26 px.
	 */
	public static int dpToPx(int dp)
	{
	    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Also truncates, so round trips can lose a unit: 26 px at density 2.625 gives 9.9, truncated
	 * to 9 dp.
	 */
	public static int pxToDp(int px)
	{
	    return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}
	
	
	/**
	 * Same flow as onFBShare(Activity, File), but any Context can be passed. The share text is
	 * only the app_url_fb resource.
	 */
	public static void onFBShare(Context context, File outfile, String itemtoshare){
		Intent fbintent;
		if(outfile!=null){
			fbintent = new Intent(Intent.ACTION_SEND);
			fbintent.setType("image/*");
			fbintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outfile));
			fbintent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.app_url_fb));
		}else{
			fbintent = new Intent(Intent.ACTION_SEND);
			fbintent.setType("text/plain");
			fbintent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.app_url_fb));
		}
		
		boolean facebookAppFound = false;
	    List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(fbintent, 0);
	    for (ResolveInfo info : matches) {
	        if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
	        	fbintent.setPackage(info.activityInfo.packageName);
	            facebookAppFound = true;
	            break;
	        }
	    }
	    if (!facebookAppFound) {
	        String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + context.getResources().getString(R.string.app_url_fb);
	        fbintent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
	    }
	    
	    context.startActivity(fbintent);
	}
	
	/**
	 * Unlike the Activity version, the link is the app_url_twt resource and not a setting. A
	 * text-only share can be prefixed with itemtoshare.
	 */
	public static void onTwitterShare(Context context, File outfile, String itemtoshare){
		final File shareFile = outfile;
		
		Intent tweetIntent ;
		if(shareFile!=null){
			tweetIntent = new Intent(Intent.ACTION_SEND);
			tweetIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.app_url_twt));
	        tweetIntent.setType("image/*");
	        tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
		}else{
			String shareText = "";
			// A non-empty itemtoshare is followed by one space and the link; for example "Score
			// 120" gives "Score 120 " plus the link. A null or empty value uses shareapptext
			// instead.
			if(itemtoshare!=null && itemtoshare.length()>0)
				shareText = itemtoshare+" "+context.getResources().getString(R.string.app_url_twt);
			else
				shareText = String.format(context.getResources().getString(R.string.shareapptext), context.getResources().getString(R.string.app_url_twt));
			 
			tweetIntent = new Intent(Intent.ACTION_SEND);
			tweetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        	tweetIntent.setType("text/plain");
		}
        
        PackageManager packManager = context.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for(ResolveInfo resolveInfo: resolvedInfoList){
            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                tweetIntent.setClassName(
                    resolveInfo.activityInfo.packageName, 
                    resolveInfo.activityInfo.name );
                resolved = true;
                break;
            }
        }
        if(resolved){
            context.startActivity(tweetIntent);
        }else{
            Toast.makeText(context, "Twitter app isn't found", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Uses only resource values. The call-to-action label is "INSTALL", and the text-only post can
	 * carry itemtoshare. context must be an Activity for the result-returning start; a failed cast
	 * lands in the catch and shows the toast.
	 */
	public static void onGplusShare(Context context, File outfile, String itemtoshare){
		try{
			Intent plusIntent;
			if(outfile!=null){
				plusIntent = new PlusShare.Builder(context)
				    .setText(String.format(context.getResources().getString(R.string.sharegplushelptxt), context.getResources().getString(R.string.app_url_gplus)))
				    .addStream(Uri.fromFile(outfile))
				    .setType("image/*")
				    .getIntent();
			}else{
				String shareText = "";
				// defaulttag is appended directly after the link or formatted text, with no space
				// added here.
				if(itemtoshare!=null && itemtoshare.length()>0)
					shareText = itemtoshare+" "+context.getResources().getString(R.string.app_url_gplus)+context.getResources().getString(R.string.defaulttag);
				else
					shareText = String.format(context.getResources().getString(R.string.shareapptext), context.getResources().getString(R.string.app_url_gplus))+context.getResources().getString(R.string.defaulttag);
				
				plusIntent = new PlusShare.Builder(context)
			    .setType("text/plain")
			    .addCallToAction(
		    		"INSTALL",
		    		Uri.parse(context.getResources().getString(R.string.app_url_gplus)),
			    	""
			    )
			    .setText(shareText)
			    .setContentUrl(Uri.parse(context.getResources().getString(R.string.app_url_gplus)))
			    .getIntent();
			}
			
			((Activity) context).startActivityForResult(plusIntent, 0);
		}catch(Exception e){
			e.printStackTrace();
            Toast.makeText(context, "Google+ app isn't found", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * From LOLLIPOP (API 21) the themed overload is used so theme attributes resolve; older
	 * versions use the single-argument form.
	 */
	public static Drawable getDrawable(Context mContext, int id){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? mContext.getResources().getDrawable(id, mContext.getTheme()) : mContext.getResources().getDrawable(id);
	}

}
