/*
 * Builds and shows Android dialogs for sharing, rating, rewards, exit confirmation,
 * cross-promotion and user submissions, with one static method per dialog that inflates a layout,
 * wires click handlers and calls show. Most dialogs log an Answers custom event when opened, and
 * another with an attribute when a control is pressed. They then dismiss and report the choice to
 * an optional ActionCompletionListener as a short string tag such as "fb", "rate", "no" or "yes".
 * Several methods read and write flags through the KPSettings singleton, so what one call stores,
 * such as an award being done or a saved phone and email, changes what later calls show. The class
 * itself keeps no state, and each call builds a fresh Dialog bound to the Context it is given.
 */
package com.lanrovex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.zalvotra.cricketBangladesh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Holds only static helpers, and each one creates and shows a window directly, so callers run them
 * on the UI thread with a Context that can host a Dialog.
 */
public class DialogHelper {

	/**
	 * Shows a non-cancelable sheet of social buttons. With a non-empty shareitem the buttons share
	 * that text; otherwise the page and group buttons open pages and the other two share with no
	 * text. Back press is disabled, so only the buttons close the dialog, and every one of them
	 * dismisses it.
	 */
	@SuppressLint("NewApi")
	public static void showShareOrLikeDialog(final Context mContext,
								final String shareitem) {
		final Dialog dialog = new Dialog(mContext);
		// The animation style is written into the window attributes before show, so it applies to
		// the dialog's enter and exit transitions.
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		// The title feature has to be requested before setContentView at the end of the method, or
		// the Window throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.share_options, null);

		// For non-empty text, the text is copied to the clipboard at once and a long custom toast
		// appears at the bottom. The toast is built from the chapter_item layout, with its title
		// replaced by a string resource.
		if(shareitem!=null&&shareitem.length()>0){
			KPClipboardManager.getInstance().copyToClipboard(mContext,shareitem);
			// mContext must be an Activity on this path because the toast view is inflated through
			// the Activity's own inflater. The empty-text path does not need this cast.
			View mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.chapter_item, null);
			TextView mTextView = (TextView) mView.findViewById(R.id.song_title);
			mTextView.setText(mContext.getResources().getString(R.string.copyandshare_bntext));
			Toast toast = new Toast(mContext.getApplicationContext());
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(mView);
			toast.show();
		}

		// The page button gets the share label only when there is text to share; otherwise it
		// keeps its layout label and opens the page.
		Button openfbpage = (Button) layout.findViewById(R.id.openfbpage);
		if(shareitem!=null&&shareitem.length()>0){
			openfbpage.setText(mContext.getString(R.string.fbshare));
		}

		openfbpage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With text, sharing goes straight to Utils.onFBShare, and no installed-app check
				// is made on this path.
				if (shareitem != null && shareitem.length() > 0) {
					Utils.onFBShare(mContext, null, shareitem);
				} else {
					try {
						// getPackageInfo throws when the app is not installed, which lands in the
						// catch and uses the Utils fallback intent. An installed app whose version
						// code is below the threshold takes the else branch to the same fallback.
						if (mContext
								.getPackageManager()
								.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
							// The page link from resources is appended as is to the app's
							// facewebmodal scheme, so the installed app opens that web page inside
							// itself.
							Uri uri = Uri.parse("fb://facewebmodal/f?href="
									+ mContext
											.getString(R.string.fbweb_pagelink));
							mContext.startActivity(new Intent(
									Intent.ACTION_VIEW, uri));
						} else {
							mContext.startActivity(Utils
									.getOpenFacebookPageIntent(mContext));
						}
					} catch (Exception e) {
						mContext.startActivity(Utils
								.getOpenFacebookPageIntent(mContext));
					}
				}

				// Dismiss comes after the chosen action on every path of this handler.
				dialog.dismiss();
			}
		});

		// Uses the same app-version check as the page button but always opens the group link,
		// whatever shareitem holds.
		Button openfbgroup = (Button) layout.findViewById(R.id.openfbgroup);
		openfbgroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (mContext.getPackageManager().getPackageInfo(
							"com.facebook.katana", 0).versionCode >= 3002850) {
						Uri uri = Uri.parse("fb://facewebmodal/f?href="
								+ mContext
										.getString(R.string.fbweb_grouplink));
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								uri));
					} else {
						mContext.startActivity(Utils
								.getOpenFacebookGroupIntent(mContext));
					}

				} catch (Exception e) {
					mContext.startActivity(Utils
							.getOpenFacebookGroupIntent(mContext));
				}

				dialog.dismiss();
			}
		});

		Button twtsharebtn = (Button) layout.findViewById(R.id.twtsharebtn);
		twtsharebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty share text is turned into null here, so the callee sees null both for
				// missing text and for empty text.
				if (shareitem != null && shareitem.length() > 0) {
					Utils.onTwitterShare(mContext, null, shareitem);
				}else{
					Utils.onTwitterShare(mContext, null,null);
				}

				dialog.dismiss();
			}
		});

		Button gplusshrebtn = (Button) layout.findViewById(R.id.gplusshrebtn);
		gplusshrebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same null-for-empty rule as the Twitter button.
				if (shareitem != null && shareitem.length() > 0) {
					Utils.onGplusShare(mContext, null, shareitem);
				} else {
					Utils.onGplusShare(mContext, null, null);
				}

				dialog.dismiss();
			}
		});

		// Cancel only dismisses; it logs nothing and has no listener to notify.
		Button cancelButton = (Button) layout.findViewById(R.id.cancelfb);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Content is attached last, after the title feature request and all listeners, and show
		// then makes it visible.
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Shows pushtext with share icons, a rate button and a no button. Each control logs a
	 * RateShareDialog event carrying its choice, dismisses the dialog, and then passes a tag to
	 * the listener. The dialog is cancelable, so a back press or an outside tap closes it without
	 * any tag reaching the listener.
	 */
	public static void showRateShareDialog(final Context mContext,
			String pushtext,
			final ActionCompletionListener<String> mActionCompletionListener) {
		// The opening event is logged before the dialog is built, so it is recorded even if
		// inflation later fails.
		Answers.getInstance().logCustom(new CustomEvent("RateShareDialog"));
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.inapppush_dialog, null);

		TextView title_text = (TextView) layout.findViewById(R.id.title_text);
		title_text.setText(pushtext);

		ImageView imgFacebook = (ImageView) layout
				.findViewById(R.id.imgFacebook);
		imgFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(
						new CustomEvent("RateShareDialog").putCustomAttribute(
								"Share", "FACEBOOK"));
				dialog.dismiss();
				// The listener is optional; when it is null, the icon only logs and dismisses.
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("fb");
			}
		});

		ImageView imgTwitter = (ImageView) layout
				.findViewById(R.id.imgTwitter);
		imgTwitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(
						new CustomEvent("RateShareDialog").putCustomAttribute(
								"Share", "TWITTER"));
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("twt");
			}
		});
		ImageView imgGoogle = (ImageView) layout.findViewById(R.id.imgGoogle);
		imgGoogle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(
						new CustomEvent("RateShareDialog").putCustomAttribute(
								"Share", "GOOGLE"));
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("google");
			}
		});
		Button ratebtn = (Button) layout.findViewById(R.id.ratebtn);
		ratebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rate attribute is logged as the number 1, whereas the share icons log a
				// string value.
				Answers.getInstance().logCustom(
						new CustomEvent("RateShareDialog").putCustomAttribute(
								"RATE", 1));
				// Only reports "rate"; the listener opens the store page.
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("rate");
			}
		});

		Button nobtn = (Button) layout.findViewById(R.id.nobtn);
		nobtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(
						new CustomEvent("RateShareDialog").putCustomAttribute(
								"NO", 1));
				// Dismiss runs before the listener call, so the listener can open another dialog
				// or screen without this one still showing.
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("no");
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Uses the same layout and tags as showRateShareDialog, but logs under InfoDialog with Action
	 * attributes for rate and no. It is not cancelable, so the user has to press one of its
	 * controls to close it.
	 */
	public static void showInfoDialog(final Context mContext,
			String pushtext,
			final ActionCompletionListener<String> mActionCompletionListener) {
		Answers.getInstance().logCustom(new CustomEvent("InfoDialog"));
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.inapppush_dialog, null);

		TextView title_text = (TextView) layout.findViewById(R.id.title_text);
		title_text.setText(pushtext);

		ImageView imgFacebook = (ImageView) layout
				.findViewById(R.id.imgFacebook);
		// Each share icon logs, dismisses and then reports its tag. Whether these icons stay
		// visible is decided below, after all listeners are set.
		imgFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(
						new CustomEvent("InfoDialog").putCustomAttribute(
								"Share", "FACEBOOK"));
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("fb");
			}
		});

		final ImageView imgTwitter = (ImageView) layout
				.findViewById(R.id.imgTwitter);
		imgTwitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(
						new CustomEvent("InfoDialog").putCustomAttribute(
								"Share", "TWITTER"));
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("twt");
			}
		});

		final ImageView imgGoogle = (ImageView) layout
				.findViewById(R.id.imgGoogle);
		imgGoogle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(
						new CustomEvent("InfoDialog").putCustomAttribute(
								"Share", "GOOGLE"));
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("google");
			}
		});

		Button ratebtn = (Button) layout.findViewById(R.id.ratebtn);
		ratebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// As in showRateShareDialog, this rate button does not open the store itself; it
				// only reports "rate" to the listener.
				Answers.getInstance().logCustom(
						new CustomEvent("InfoDialog").putCustomAttribute(
								"Action", "Rate"));
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("rate");
			}
		});

		Button nobtn = (Button) layout.findViewById(R.id.nobtn);
		nobtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(
						new CustomEvent("InfoDialog").putCustomAttribute(
								"Action", "No"));
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("no");
			}
		});
		// If either SHOW_TIME or CROSS_TIME is set in settings, the dialog becomes a single-action
		// prompt. The three share icons are hidden and the rate button shows ACTION_TEXT, falling
		// back to the rate_us_5_star string. For example, SHOW_TIME false with CROSS_TIME true
		// still takes this branch.
		if (KPSettings.getInstance(mContext).getBoolValue("SHOW_TIME")
				|| KPSettings.getInstance(mContext).getBoolValue("CROSS_TIME")) {
			imgFacebook.setVisibility(View.GONE);
			imgTwitter.setVisibility(View.GONE);
			imgGoogle.setVisibility(View.GONE);
			ratebtn.setText(KPSettings.getInstance(mContext).getStringValue(
					"ACTION_TEXT", mContext.getResources().getString(R.string.rate_us_5_star)));
		}
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Offers at most one reward task, chosen from settings, and shows nothing when no task is
	 * left. It takes an Activity, which is passed on to the Utils share and rate helpers.
	 */
	public static void showAwardDialog(final Activity mContext,
			final ActionCompletionListener<String> mActionCompletionListener) {
		Answers.getInstance().logCustom(new CustomEvent("AwardDialog"));
		// Everything from creating the dialog to showing it sits in one try. Any exception ends
		// the call with no dialog shown and no listener call.
		try {
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.award_dialog, null);
			Button ratebtn = (Button) layout.findViewById(R.id.ratebtn);
			ImageView imgFacebook = (ImageView) layout
					.findViewById(R.id.imgFacebook);
			ImageView imgTwitter = (ImageView) layout
					.findViewById(R.id.imgTwitter);
			ImageView imgGoogle = (ImageView) layout
					.findViewById(R.id.imgGoogle);

			TextView title_text = (TextView) layout
					.findViewById(R.id.title_text);
			LinearLayout shareHolder = (LinearLayout) layout
					.findViewById(R.id.shareHolder);
			// Branches are checked in a fixed order: rate, then Google, then Facebook, then
			// Twitter. The first one whose UNLOCK_ON_ flag is set and whose _DONE flag is not set
			// wins. For example, UNLOCK_ON_RATE and RATE_DONE both true, with UNLOCK_ON_GP true
			// and GP_DONE false, selects the Google branch. Only the chosen control is made
			// visible here; the others keep their layout visibility.
			if (KPSettings.getInstance(mContext).getBoolValue("UNLOCK_ON_RATE")
					&& !KPSettings.getInstance(mContext).getBoolValue(
							"RATE_DONE")) {
				ratebtn.setVisibility(View.VISIBLE);
				// Each branch takes its title from a settings string, falling back to its matching
				// resource string when settings have none.
				title_text
						.setText(KPSettings.getInstance(mContext).getStringValue("RATE_AWARD", mContext.getResources().getString(R.string.rate_award)));
			} else if (KPSettings.getInstance(mContext).getBoolValue(
					"UNLOCK_ON_GP")
					&& !KPSettings.getInstance(mContext).getBoolValue("GP_DONE")) {
				imgGoogle.setVisibility(View.VISIBLE);
				shareHolder.setVisibility(View.VISIBLE);
				title_text.setText(KPSettings.getInstance(mContext)
						.getStringValue("GP_AWARD", mContext.getResources().getString(R.string.gp_award)));
			} else if (KPSettings.getInstance(mContext).getBoolValue(
					"UNLOCK_ON_FB")
					&& !KPSettings.getInstance(mContext).getBoolValue("FB_DONE")) {
				imgFacebook.setVisibility(View.VISIBLE);
				shareHolder.setVisibility(View.VISIBLE);
				title_text.setText(KPSettings.getInstance(mContext)
						.getStringValue("FB_AWARD", mContext.getResources().getString(R.string.fb_award)));
			} else if (KPSettings.getInstance(mContext).getBoolValue(
					"UNLOCK_ON_TWT")
					&& !KPSettings.getInstance(mContext).getBoolValue("TWT_DONE")) {
				imgTwitter.setVisibility(View.VISIBLE);
				shareHolder.setVisibility(View.VISIBLE);
				title_text.setText(KPSettings.getInstance(mContext)
						.getStringValue("TWT_AWARD", mContext.getResources().getString(R.string.twt_award)));
			} else {
				// With no pending task, the method returns before setContentView and show, so the
				// dialog it created is never displayed and the listener is not called.
				return;
			}

			// Listeners are set on all four controls, although only the selected one was made
			// visible above.
			imgFacebook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Answers.getInstance().logCustom(
							new CustomEvent("AwardDialog").putCustomAttribute(
									"Share", "FACEBOOK"));
					// The done flag is written before sharing starts, so the task counts as
					// finished on the tap alone. The next call then moves on to the next branch in
					// the order above.
					KPSettings.getInstance(mContext)
							.setBoolValue("FB_DONE", true);
					Utils.onFBShare(mContext, null);
					dialog.dismiss();
					if (mActionCompletionListener != null)
						mActionCompletionListener.requestComplete("fb");
				}
			});

			imgTwitter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Answers.getInstance().logCustom(
							new CustomEvent("AwardDialog").putCustomAttribute(
									"Share", "TWITTER"));
					KPSettings.getInstance(mContext).setBoolValue("TWT_DONE",
							true);
					Utils.onTwitterShare(mContext, null);
					dialog.dismiss();
					if (mActionCompletionListener != null)
						mActionCompletionListener.requestComplete("twt");
				}

			});
			imgGoogle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Answers.getInstance().logCustom(
							new CustomEvent("AwardDialog").putCustomAttribute(
									"Share", "GOOGLE"));
					KPSettings.getInstance(mContext)
							.setBoolValue("GP_DONE", true);
					Utils.onGplusShare(mContext, null);
					dialog.dismiss();
					if (mActionCompletionListener != null)
						mActionCompletionListener.requestComplete("google");
				}
			});

			ratebtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Answers.getInstance().logCustom(
							new CustomEvent("AwardDialog").putCustomAttribute(
									"RATE", 1));
					// Rate follows the same rule: RATE_DONE is set before Utils.onRateTheApp runs,
					// so this task is not offered again.
					KPSettings.getInstance(mContext).setBoolValue("RATE_DONE",
							true);
					Utils.onRateTheApp(mContext);
					dialog.dismiss();
					if (mActionCompletionListener != null)
						mActionCompletionListener.requestComplete("rate");
				}
			});

			// No logs and dismisses without touching any flag, so the same task is offered again
			// on the next call.
			Button nobtn = (Button) layout.findViewById(R.id.nobtn);
			nobtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Answers.getInstance().logCustom(
							new CustomEvent("AwardDialog").putCustomAttribute(
									"NO", 1));
					dialog.dismiss();
					if (mActionCompletionListener != null)
						mActionCompletionListener.requestComplete("no");
				}
			});

			dialog.setContentView(layout);
			dialog.show();
		} catch (Exception e) {

		}

	}

	/**
	 * Shows an exit prompt that also advertises one PromoItem. Tapping any promo area opens its
	 * itemvalue as a URI, exit reports "yes" and cancel reports "no". The dialog is cancelable, so
	 * a back press closes it with no tag sent.
	 */
	public static void showExitCrossPromoDialog(final Context mContext,
			final PromoItem mPromoItem,
			final ActionCompletionListener<String> mActionCompletionListener) {
		Answers.getInstance().logCustom(new CustomEvent("CrossPromoDialog"));
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.exit_white, null);

		final ImageView app_icon = ((ImageView) layout
				.findViewById(R.id.app_icon));
		final TextView app_name = ((TextView) layout.findViewById(R.id.app_name));
		final TextView download = ((TextView) layout.findViewById(R.id.download));
		final TextView description = ((TextView) layout
				.findViewById(R.id.description));
		final ProgressBar progressBar = (ProgressBar) layout
				.findViewById(R.id.progress_bar);
		final TextView btnExit = (TextView) layout.findViewById(R.id.btn_exit);
		final TextView btn_cancel = (TextView) layout
				.findViewById(R.id.btn_cancel);

		LinearLayout promote_layout = (LinearLayout) layout
				.findViewById(R.id.promote_layout);
		final TextView btn_promote = (TextView) layout
				.findViewById(R.id.btn_promote);

		// Promo setup runs inside a try. A null mPromoItem or a null field stops setup at that
		// point: later text keeps its layout default, and later promo views and the cancel button
		// are left without click handlers. The exit button below is still wired and the dialog is
		// still shown.
		try {
            // Each text field is replaced only when the promo value is non-empty; otherwise the
            // layout text stays.
            if(mPromoItem.getTitledialog().length()>0){
                app_name.setText(mPromoItem.getTitledialog());
            }
			if(mPromoItem.getDesc_text().length()>0){
                description.setText(mPromoItem.getDesc_text());
            }

			if(mPromoItem.getDownload_text().length()>0){
                download.setText(mPromoItem.getDownload_text());
            }

			// The spinner is shown only when there is an image link, so an item without one leaves
			// the icon as laid out and no spinner appears.
			if(mPromoItem.getImglink().length()>0){
                progressBar.setVisibility(View.VISIBLE);
                // Options cache the image in memory and on disk, respect EXIF orientation, decode
                // it as RGB_565 and draw it with rounded corners of radius 20.
                ImageLoader.getInstance().displayImage(mPromoItem.getImglink(),
                        app_icon,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .displayer(	new RoundedBitmapDisplayer(20))
                                .build(),new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri,View view) {
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                    View view, FailReason failReason) {
                                // Failure, completion and cancellation each hide the spinner, so
                                // any of these three outcomes ends it.
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                    View view, Bitmap loadedImage) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                    View view) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
            }

			// An itemvalue containing "http" relabels the promote button; otherwise the button
			// keeps its layout text.
			if(mPromoItem.getItemvalue().contains("http")){
				btn_promote.setText("BUY NOW!!!");
			}

			// One handler serves every promo view. It logs itemvalue as package_name, dismisses,
			// reports an empty tag, and then opens itemvalue as a view URI.
			android.view.View.OnClickListener mClickListener = new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Answers.getInstance().logCustom(
							new CustomEvent("CrossPromoDialog")
									.putCustomAttribute("package_name",
											mPromoItem.getItemvalue()));
					dialog.dismiss();
					// The empty tag goes to the listener before the view intent starts, which lets
					// callers tell a promo tap apart from "yes" and "no".
					if (mActionCompletionListener != null)
						mActionCompletionListener.requestComplete("");
					Uri uri = Uri.parse(mPromoItem.getItemvalue());
					Intent resultIntent = new Intent("android.intent.action.VIEW", uri);
					// NEW_TASK allows the start from a non-Activity Context. CLEAR_TASK, which
					// Android only honours together with NEW_TASK, clears any existing task of the
					// target before launch.
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					mContext
							.startActivity(resultIntent);
				}
			};
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Answers.getInstance().logCustom(
							new CustomEvent("CrossPromoDialog")
									.putCustomAttribute("EXIT", "no"));
					dialog.dismiss();
					if (mActionCompletionListener != null)
						mActionCompletionListener.requestComplete("no");
				}
			});

			// The five views share one handler, so a tap on the icon, name, download label,
			// description or promote row opens the promo.
			app_icon.setOnClickListener(mClickListener);
			app_name.setOnClickListener(mClickListener);
			download.setOnClickListener(mClickListener);
			description.setOnClickListener(mClickListener);
			promote_layout.setOnClickListener(mClickListener);

		} catch (Exception e) {
		}

		// The exit button is wired outside the try, so it works even when promo setup failed.
		btnExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(
						new CustomEvent("CrossPromoDialog").putCustomAttribute(
								"EXIT", "yes"));
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("yes");
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Asks the user to confirm exit. Yes and no report their tags, and a rate row is offered only
	 * while a network is present. The dialog is cancelable, so a back press closes it without a
	 * tag.
	 */
	public static void showExitDialog(final Context mContext,
			final ActionCompletionListener<String> mActionCompletionListener) {
		Answers.getInstance().logCustom(new CustomEvent("ExitDialog"));
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.appcustom_dialog, null);

		LinearLayout rate_layout = (LinearLayout) layout
				.findViewById(R.id.rate_layout);
		// Network presence is checked once, at creation. The row's visibility is not updated if
		// connectivity changes while the dialog is open.
		if (Utils.isNetworkPresent(mContext)) {
			rate_layout.setVisibility(View.VISIBLE);
		} else {
			rate_layout.setVisibility(View.GONE);
		}
		// The listener is set even when the row is hidden, but a GONE view cannot be tapped, so
		// "rate" is reported only when the network was present.
		rate_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(
						new CustomEvent("ExitDialog").putCustomAttribute(
								"Event", "rate"));
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("rate");
			}
		});

		TextView nobtn = (TextView) layout.findViewById(R.id.btn_cancel);
		nobtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike rate, the no and yes buttons log no Answers event before reporting.
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("no");
			}
		});

		TextView yesbtn = (TextView) layout.findViewById(R.id.btn_exit);
		yesbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mActionCompletionListener != null)
					mActionCompletionListener.requestComplete("yes");
			}
		});

		dialog.setContentView(layout);

		dialog.show();
	}

	/**
	 * Non-cancelable dialog with page, group and cancel buttons. Each button logs a FBDialog event
	 * with its choice and then dismisses.
	 */
	@SuppressLint("NewApi")
	public static void showFBDialog(final Context mContext) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.fbdialog, null);

		Button rateButton = (Button) layout.findViewById(R.id.openfbpage);
		rateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page link is fixed in code and used only on the app deep-link path; the
				// fallback uses Utils' page intent instead.
				String FACEBOOK_URL = "https://www.social.example/pages/sample-page/1000000000000000";
				try {
					if (mContext
							.getPackageManager()
							.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
						Uri uri = Uri.parse("fb://facewebmodal/f?href="
								+ FACEBOOK_URL);
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								uri));
					} else {
						mContext.startActivity(Utils
								.getOpenFacebookPageIntent(mContext));
					}
				} catch (Exception e) {
					mContext.startActivity(Utils
							.getOpenFacebookPageIntent(mContext));
				}
				// Logging comes after the launch attempt, on both the deep-link path and the
				// fallback path.
				Answers.getInstance().logCustom(
						new CustomEvent("FBDialog").putCustomAttribute("FB",
								"openfbpage"));
				dialog.dismiss();
			}
		});

		Button rateLaterButton = (Button) layout.findViewById(R.id.openfbgroup);
		rateLaterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the page button, the group link comes from string resources.
				String FACEBOOK_URL = mContext
						.getString(R.string.fbweb_grouplink);
				try {
					if (mContext
							.getPackageManager()
							.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
						Uri uri = Uri.parse("fb://facewebmodal/f?href="
								+ FACEBOOK_URL);
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								uri));
					} else {
						mContext.startActivity(Utils
								.getOpenFacebookGroupIntent(mContext));
					}
				} catch (Exception e) {
					mContext.startActivity(Utils
							.getOpenFacebookGroupIntent(mContext));
				}
				Answers.getInstance()
						.logCustom(
								new CustomEvent("FBDialog").putCustomAttribute(
										"FB", "openfbgroup"));
				dialog.dismiss();
			}
		});

		Button cancelButton = (Button) layout.findViewById(R.id.cancelfb);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(
						new CustomEvent("FBDialog").putCustomAttribute("FB",
								"cancel"));
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Collects a user submission plus an optional phone and email. The phone and email fields
	 * appear only when settings ask for them and no value has been given yet. Valid values are
	 * saved to KPSettings, which hides those fields on later calls.
	 */
	@SuppressLint("NewApi")
	public static void showAddNewDialog(final Context mContext,
								final ActionCompletionListener<String> mActionCompletionListener) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.newcontent, null);

		final EditText mUsercontent = (EditText) layout.findViewById(R.id.mUsercontentQuestion);
		final EditText mUserphone = (EditText) layout.findViewById(R.id.mUserphone);
		final EditText mUseremail = (EditText) layout.findViewById(R.id.mUseremail);

		// The email field is made visible only when SHOW_EMAIL is set and USER_EMAIL_GIVEN is not;
		// otherwise it keeps its layout visibility. The phone field below follows the same rule.
		if(!KPSettings.getInstance(mContext).getBoolValue(
				"USER_EMAIL_GIVEN")&&KPSettings.getInstance(mContext).getBoolValue("SHOW_EMAIL")){
			mUseremail.setVisibility(View.VISIBLE);
		}
		if(!KPSettings.getInstance(mContext).getBoolValue(
				"USER_PHONE_GIVEN")&&KPSettings.getInstance(mContext).getBoolValue("SHOW_PHONE")){
			mUserphone.setVisibility(View.VISIBLE);
		}

		// The reveal link appears when at least one contact value is still missing and at least
		// one of SHOW_EMAIL or SHOW_PHONE is set. For example, email given, phone not given,
		// SHOW_EMAIL on and SHOW_PHONE off shows the link, even though neither field was made
		// visible above.
		if((!KPSettings.getInstance(mContext).getBoolValue(
				"USER_EMAIL_GIVEN")||!KPSettings.getInstance(mContext).getBoolValue( "USER_PHONE_GIVEN"))
				&&(KPSettings.getInstance(mContext).getBoolValue( "SHOW_EMAIL")
				||KPSettings.getInstance(mContext).getBoolValue( "SHOW_PHONE"))){
			TextView givephoneemailagain_btn = (TextView) layout.findViewById(R.id.givephoneemailagain_btn);
			givephoneemailagain_btn.setVisibility(View.VISIBLE);
			givephoneemailagain_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View vButton) {
					// A tap hides the link itself and reveals, prefilled, only the values already
					// saved; a value never given is left untouched.
					vButton.setVisibility(View.GONE);
					if(KPSettings.getInstance(mContext).getBoolValue(
							"USER_EMAIL_GIVEN")){
						mUseremail.setText(KPSettings.getInstance(mContext).getStringValue("USER_EMAIL"));
						mUseremail.setVisibility(View.VISIBLE);
					}
					if(KPSettings.getInstance(mContext).getBoolValue(
							"USER_PHONE_GIVEN")){
						mUserphone.setText(KPSettings.getInstance(mContext).getStringValue("USER_PHONE"));
						mUserphone.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		TextView rateButton = (TextView) layout.findViewById(R.id.submitnow_btn);
		rateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: content is required first, then phone and email are
				// validated only when typed.
				if (mUsercontent.getText().toString().length() > 0) {
					if (mUserphone.getText().toString().length() > 0) {
						// A phone is rejected when the helper reports it invalid or when it has 10
						// or fewer characters, so at least 11 characters are needed. For example,
						// a 10-character number is rejected even if the helper accepts it.
						if (!Utils.isPhoneNumberValid(mUserphone.getText().toString())||mUserphone.getText().toString().length()<=10) {
							Utils.showToastMessage(
									mContext,
									mContext.getString(R.string.notvalidphone_bntext),
									Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
							return;
						}
						// The phone is saved before the email is checked, so a valid phone stays
						// saved even when an invalid email then stops the submit.
						KPSettings.getInstance(mContext).setBoolValue("USER_PHONE_GIVEN",
								true);
						KPSettings.getInstance(mContext).setStringValue("USER_PHONE",
								mUserphone.getText().toString());
					}

					if (mUseremail.getText().toString().length() > 0) {
						if (!Utils.isEmailValid(mUseremail.getText().toString())) {
							Utils.showToastMessage(
									mContext,
									mContext.getString(R.string.notvalidemail_bntext),
									Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
							return;
						}
						KPSettings.getInstance(mContext).setBoolValue("USER_EMAIL_GIVEN",
								true);
						KPSettings.getInstance(mContext).setStringValue("USER_EMAIL",
								mUseremail.getText().toString());
					}

					// The listener receives content, phone and email, with empty strings for
					// optional fields left blank. The AddNewDialog event is logged only when a
					// listener exists, but the dialog is dismissed either way.
					if (mActionCompletionListener != null) {
						Answers.getInstance().logCustom(
								new CustomEvent("AddNewDialog"));
						mActionCompletionListener.requestComplete(mUsercontent.getText().toString(),
								mUserphone.getText().toString(),mUseremail.getText().toString());
					}
					dialog.dismiss();
				} else {
					// Empty content shows a toast and leaves the dialog open, so the user can type
					// and submit again.
					Utils.showToastMessage(
							mContext,
							mContext.getString(R.string.nocontentsubmit_bntext),
							Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
				}
			}
		});

		TextView cancelButton = (TextView) layout.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel dismisses without calling the listener. Values already saved by an
				// earlier valid submit stay in settings.
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}

}
