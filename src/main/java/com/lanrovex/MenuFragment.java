/*
 * Builds the app's main menu screen. onCreateView inflates the layout and wires each button to an
 * analytics event plus an action: moving to the next screen, share and social dialogs, store
 * pages, or a content sync. It also starts the banner ad and, when the device is offline or a
 * promo flag is set, prepares the promo image. Settings are read from the KPSettings singleton at
 * the moment of each tap, not cached, so every tap sees the current values. The ad view is paused,
 * resumed and destroyed along with the fragment, and onResume also initializes the +1 button with
 * the app's store link. onPerformAction(0) updates the new-content badge from the stored count; it
 * uses badgebtn, so onCreateView must have run first.
 */
package com.lanrovex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;
import com.zalvotra.cricketBangladesh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrovex.utils.ActionCompletionListener;
import com.lanrovex.utils.DialogHelper;
import com.lanrovex.utils.KPConstants;
import com.lanrovex.utils.KPSettings;
import com.lanrovex.utils.Utils;

public class MenuFragment extends Fragment {

    /**
     * Request code handed to PlusOneButton.initialize in onResume.
     */
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    private PlusOneButton mPlusOneButton;
    private AdView mAdView;
    private ImageView mImageView;
    /**
     * Badge showing the number of new items; found in onCreateView, then shown or hidden only by
     * onPerformAction.
     */
    private Button badgebtn;
    
    /**
     * Takes no arguments, so the fragment carries no argument bundle and keeps no state between
     * instances.
     */
    static MenuFragment newInstance() {
        MenuFragment f = new MenuFragment();
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.screen_1, container, false);
        mPlusOneButton = (PlusOneButton) v.findViewById(R.id.plus_one_button);
        // Start button: may show an interstitial ad, then pushes CategoryFragment through the
        // activity's newFragment navigator. The cast requires the host to be MainActivity.
        v.findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Utils.onRequestToShowInterstitialAd(getActivity());
                ((MainActivity)getActivity()).newFragment.showNextScreen(CategoryFragment.newInstance());
            }
        });
        
        v.findViewById(R.id.sharebtn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Any exception while building the share text or showing the dialog is caught and
                // dropped, so a failing tap simply does nothing beyond the logged event.
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Menu_ShareEvent"));
                    final String textShare = Utils.getShareAppText(getActivity());
                    DialogHelper.showShareOrLikeDialog(getActivity(), textShare);
                } catch (Exception e) {
                }
                
            }
        });
        
        badgebtn = (Button) v.findViewById(R.id.badgebtn);
        v.findViewById(R.id.newcontentbtn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Menu_NewContentEvent"));
                // When there is no network, nothing happens beyond the logged event: no ad and no
                // sync.
                if(Utils.isNetworkPresent(getActivity())) {
                    Utils.onRequestToShowInterstitialAd(getActivity());
                    try {
                        // True when at least one of the four unlock routes is enabled and the
                        // stored new-content count is above zero.
                        boolean showawarddialog = (KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_RATE") ||
                                                    KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_GP")||
                                                    KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_FB")||
                                                    KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_TWT")) && 
                                                    (KPSettings.getInstance(getActivity()).getLongValue("new_content_count")>0);
                        // True only when all four DONE flags are set.
                        boolean allawarded = (KPSettings.getInstance(getActivity()).getBoolValue("RATE_DONE") &&
                                KPSettings.getInstance(getActivity()).getBoolValue("GP_DONE")&&
                                KPSettings.getInstance(getActivity()).getBoolValue("FB_DONE")&&
                                KPSettings.getInstance(getActivity()).getBoolValue("TWT_DONE"));
                        // Becomes true when some enabled route is not yet done. Example:
                        // UNLOCK_ON_FB true, FB_DONE false and new_content_count 3 make all three
                        // tests below pass, so the award dialog shows. Once FB_DONE is set and the
                        // other routes are off, this stays false and the sync starts directly.
                        boolean allnotcomplete = false;
                        if(
                             (KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_RATE") && !KPSettings.getInstance(getActivity()).getBoolValue("RATE_DONE")) ||
                             (KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_GP") && !KPSettings.getInstance(getActivity()).getBoolValue("GP_DONE")) ||
                             (KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_FB") && !KPSettings.getInstance(getActivity()).getBoolValue("FB_DONE")) ||
                             (KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_TWT") && !KPSettings.getInstance(getActivity()).getBoolValue("TWT_DONE"))
                            ){
                            allnotcomplete = true;
                        }
                        
                        if(showawarddialog && !allawarded && allnotcomplete)
                            DialogHelper.showAwardDialog(getActivity(), new ActionCompletionListener<String>(){
                                @Override
                                public void requestComplete(String results, String... anyValues) {
                                    // Syncs only when the dialog reports a non-empty result other
                                    // than "no" (compared without case). A null or empty result
                                    // skips the sync.
                                    if(results!=null && results.length()>0 && !results.equalsIgnoreCase("no")){
                                        Utils.startSync(getActivity(),KPConstants.SYNC_ALL);
                                    }
                                }
                            });
                        else
                            Utils.startSync(getActivity(),KPConstants.SYNC_ALL);
                    } catch (Exception e) {
                    }
                }
            }
        });
        v.findViewById(R.id.moreAppsBtn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Menu_MoreEvent"));
                try {
                    // Opens the company's store page with ACTION_VIEW. Any failure, including no
                    // app able to handle the link, is ignored.
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(Utils.getAppStoreCompanyLink(getActivity()))));
                } catch (Exception ignored) {
                }
                
            }
        });
        v.findViewById(R.id.rateusbtn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Menu_RateEvent"));
                // The flag is stored before the store page is launched, so it is set even if the
                // launch below fails.
                if(!KPSettings.getInstance(getActivity()).getBoolValue("RATE_US_CLICKED")){
                    KPSettings.getInstance(getActivity()).setBoolValue("RATE_US_CLICKED", true);
                }
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(String.format(getActivity().getString(R.string.appirator_market_url), getActivity().getApplicationContext().getPackageName()))));
                } catch (Exception ignored) {
                }
                
            }
        });
        v.findViewById(R.id.likeusbtn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Menu_LikeEvent"));
                // show the dialog
                DialogHelper.showFBDialog(getActivity());
            }
        });
        
        v.findViewById(R.id.gplusbtn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Menu_GPLUSEvent"));
                Utils.onGplusShare(getActivity(), null);
            }
        });
        
        
        // The returned ad view is kept for the lifecycle methods below, which each check it for
        // null before use.
        mAdView = Utils.loadBannerAds(v, getActivity());
        mImageView = (ImageView) v.findViewById(R.id.imageView);
        // load image
        if(!Utils.isNetworkPresent(getActivity()) || KPSettings.getInstance(getActivity()).getBoolValue("GLOBAL_PROMO")){
            // Caps the height at 180 dp, converted to pixels for this screen's density.
            mImageView.setMaxHeight(Utils.dpToPx(180));
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if(KPSettings.getInstance(getActivity()).getBoolValue("GLOBAL_PROMO") && KPSettings.getInstance(getActivity()).getStringValue("GLOBAL_PROMOIMG").length()>0){
                // Caches the image in memory and on disk. It decodes as RGB_565, which uses 2
                // bytes per pixel instead of the 4 of ARGB_8888, and fades in over 100 ms.
                ImageLoader.getInstance().displayImage(KPSettings.getInstance(getActivity()).getStringValue("GLOBAL_PROMOIMG"), mImageView, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .build(), null);
            
                mImageView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // An empty action string leaves the tap with no effect.
                        if(KPSettings.getInstance(getActivity()).getStringValue("GLOBAL_PROMOACTION").length()>0){
                            Uri uri = Uri.parse(KPSettings.getInstance(getActivity()).getStringValue("GLOBAL_PROMOACTION"));
                            Intent resultIntent = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK together with CLEAR_TASK starts the target in a task whose
                            // existing activities are cleared first.
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                     | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // An action that no installed app handles leaves the tap with no
                            // effect.
                            try {
                                getActivity().startActivity(resultIntent);
                            } catch (ActivityNotFoundException ignored) {
                            }
                            
                        }
                    }
                });
            }
        }
        
        return v;
    }

    /**
     * Releases the banner ad when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
          mAdView.destroy();
        }
    }
    
    /**
     * Pauses the ad before the superclass call, mirroring onResume, which resumes it after.
     */
    @Override
    public void onPause() {
      if (mAdView != null) {
        mAdView.pause();
      }
      super.onPause();
    }
    
    /**
     * The +1 button is re-initialized on each resume with the app's store URL built from its
     * package name. mPlusOneButton comes from onCreateView, which always runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPlusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);
        if (mAdView != null) {
          mAdView.resume();
        }
    }
  
    
    /**
     * Only action 0 is handled; any other value is ignored.
     */
    public void onPerformAction(int action_type){
        switch (action_type) {
            case 0:
                long icount = KPSettings.getInstance(getActivity()).getLongValue("new_content_count");
                Log.e("icount", "icount " + icount);
                // The badge shows only when the count is positive and the network is present.
                // Otherwise its animation is cleared and it turns INVISIBLE, which keeps its space
                // in the layout.
                if(icount>0 && Utils.isNetworkPresent(getActivity())){
                    // The count's digits are converted by Utils.getBnNumbers and a fixed suffix is
                    // appended. For example, a count of 5 becomes the converted "5" followed by
                    // that suffix.
                    badgebtn.setText(Utils.getBnNumbers(""+icount,false)+"টি");
                    try {
                        badgebtn.setVisibility(View.VISIBLE);
                        // The shake animation restarts on every call with a positive count;
                        // failures while animating are ignored.
                        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                        badgebtn.startAnimation(shake);
                        
                    } catch (Exception e) {
                    }
                }else{
                    try {
                        badgebtn.clearAnimation();
                    } catch (Exception e) {
                    }
                    badgebtn.setVisibility(View.INVISIBLE);
                }
                
                break;

            default:
                break;
        }
    }
}
