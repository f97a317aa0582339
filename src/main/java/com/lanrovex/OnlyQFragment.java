/*
 * Shows one entry at a time from a list loaded from the local database, and lets the user step
 * through it, share it, up-vote it and mark it as a favourite. The list and the starting index are
 * read from the settings in onCreateView. The next and previous buttons move question_position and
 * redraw through loadQuestionView, which also enables or disables those buttons. The vote goes
 * through ApiManager with a Handler whose reply updates the voted entry, its stored row and the
 * like button. A favourite tap flips USER_FAV and saves it right away, and the banner ad follows
 * the fragment's resume, pause and destroy.
 */
package com.lanrovex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;
import com.zalvotra.cricketBangladesh.R;
import com.lanrovex.db.DatabaseHelper;
import com.lanrovex.db.models.Collection;
import com.lanrovex.utils.ApiManager;
import com.lanrovex.utils.KPClipboardManager;
import com.lanrovex.utils.KPSettings;
import com.lanrovex.utils.Utils;

import java.util.List;

public class OnlyQFragment extends Fragment {

	TextView prevbtn;
	TextView nextbtn;
	private TextView det_likeitem_btn;
	private TextView questiontv;
	private TextView currentqtv;
	private TextView det_favitem_btn;
	private PlusOneButton mPlusOneButton;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private AdView mAdView;
	/**
	 * Index into colList of the entry on screen. The navigation buttons, the like handler and
	 * loadQuestionView all read it, and the buttons change it.
	 */
	int question_position;
	/**
	 * Loaded once per onCreateView. The vote and favourite handlers change its entries in place
	 * and then write each changed entry back with updateCollection.
	 */
	private List<Collection> colList;

	/**
	 * Takes no arguments, because onCreateView reads everything it needs from KPSettings.
	 */
	static OnlyQFragment newInstance() {
		OnlyQFragment f = new OnlyQFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.chapter_item_detail_screen,
				container, false);
		mPlusOneButton = (PlusOneButton) v.findViewById(R.id.plus_one_button);
		
		// The content type picks the source: getTopCollections with 50, the favourites, or the
		// selected category. The category ID is turned into a string by concatenating it with "".
		if(KPSettings.getInstance(getActivity()).getContentType()==ContentType.TOP_LIST){
			colList = DatabaseHelper.getInstance(getActivity()).getTopCollections(50);
		}else if(KPSettings.getInstance(getActivity()).getContentType()==ContentType.MY_FAVORITE){
			colList = DatabaseHelper.getInstance(getActivity()).getFavoriteCollection();
		}else{
			colList= DatabaseHelper.getInstance(getActivity()).getCollectionsByCategoryID(""+KPSettings.getInstance(getActivity()).getSelectedCategory().ID);
		}
		
		questiontv = (TextView) v.findViewById(R.id.questionTextView);
		currentqtv = (TextView) v.findViewById(R.id.currentqtv);

		v.findViewById(R.id.det_shareitem_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						// The shown text is copied first, and a toast says so. The same text then
						// goes out as plain text through a chooser, with the app name as the
						// subject.
						KPClipboardManager.getInstance().copyToClipboard(
								getActivity(),
								questiontv.getText().toString());
						LayoutInflater mInflater;
						mInflater = getActivity().getLayoutInflater();
						View layout = mInflater.inflate(
								R.layout.chapter_item, null);
						TextView mTextView = (TextView) layout
								.findViewById(R.id.song_title);
						mTextView.setText(getActivity().getResources()
								.getString(R.string.copyandshare_bntext));
						// The toast uses a view inflated from chapter_item with its song_title
						// set, instead of the standard toast text.
						Toast toast = new Toast(getActivity()
								.getApplicationContext());
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_SUBJECT,
								Utils.getAppName(getActivity()));
						shareIntent.putExtra(Intent.EXTRA_TEXT, questiontv
								.getText().toString());
						shareIntent.setType("text/plain");
						getActivity().startActivity(
								Intent.createChooser(shareIntent,
										"Share using"));
					}
				});

		det_likeitem_btn = (TextView) v.findViewById(R.id.det_likeitem_btn);
		det_likeitem_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View vButton) {
				// Stops a vote when the index is outside the list. For example, an empty list has
				// size 0, so position 0 returns here.
				if (colList.size() <= question_position ||
						question_position < 0) {
					return;
				}

				// An entry already marked as voted is not sent again. The comparison ignores case,
				// so "TRUE" also counts.
				if (colList.get(question_position).USER_VOTED
				.equalsIgnoreCase("true")) {
					return;
				}
				
				if (colList.get(question_position).USER_VOTED
						.equalsIgnoreCase("true")) {
					return;
				}

				// The Handler is created on the UI thread inside a click, so handleMessage runs
				// there and may touch views. what 0 means the vote failed and what 1 means it
				// succeeded; other codes only fall through to super. The reply may come after the
				// screen was left or moved on, so it uses the activity and the entry of the tap.
				final MainActivity activity = (MainActivity) getActivity();
				final int votedPosition = question_position;
				final Collection voted = colList.get(votedPosition);
				try {
					Handler mHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0: { // Failed
								activity.onStopProgressDiolog();
								LayoutInflater mInflater;
								mInflater = LayoutInflater.from(activity);
								View layout = mInflater.inflate(
										R.layout.chapter_item, null);
								TextView mTextView = (TextView) layout
										.findViewById(R.id.song_title);
								mTextView.setText(activity.getResources()
										.getString(
												R.string.votenotecollected_bntext));
								Toast toast = new Toast(activity
										.getApplicationContext());
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setView(layout);
								toast.show();
								break;
							}

							case 1: { // Success
								activity.onStopProgressDiolog();
								// Counts the entry that was voted; the button shows it only while
								// that entry is still on screen.
								voted.TOTAL_UP_VOTE = voted.TOTAL_UP_VOTE + 1;
								voted.USER_VOTED = "true";
								if (question_position == votedPosition) {
									det_likeitem_btn
											.setBackgroundResource(R.drawable.button_6);
									det_likeitem_btn.setEnabled(false);
									det_likeitem_btn
											.setText(""
													+ voted.TOTAL_UP_VOTE);
								}
								// Saves the new count and the voted flag, so the entry keeps them
								// when the list is loaded again.
								DatabaseHelper.getInstance(activity)
										.updateCollection(voted);

								LayoutInflater mInflater;
								mInflater = LayoutInflater.from(activity);
								View layout = mInflater.inflate(
										R.layout.chapter_item, null);
								TextView mTextView = (TextView) layout
										.findViewById(R.id.song_title);
								mTextView.setText(activity.getResources()
										.getString(R.string.votecollected_bntext));
								Toast toast = new Toast(activity
										.getApplicationContext());
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setView(layout);
								toast.show();
								break;
							}
							}
							// Runs after either branch and also for any other code.
							super.handleMessage(msg);
						}
					};
					((MainActivity) getActivity())
							.onStartProgressDialog(
									"Updating your vote...", true);
					// Ids are sent as strings. The progress dialog started just above is closed
					// by the handler's 0 or 1 branch, or below when the call cannot be made.
					ApiManager.getInstance(getActivity()).onUpVote(
							getActivity(), mHandler,
							voted.CATEGORY_ID + "",
							voted.ID + "", "true");
				} catch (Exception e) {
					// The progress dialog is closed here too, because no reply will come to close
					// it.
					e.printStackTrace();
					activity.onStopProgressDiolog();
				}
			}
		});

		det_favitem_btn = (TextView) v.findViewById(R.id.det_favitem_btn);
		nextbtn = (TextView) v.findViewById(R.id.next_btn);
		prevbtn = (TextView) v.findViewById(R.id.prev_btn);
		nextbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Next is disabled at the last index, so this normally moves to an existing entry.
				// For example, with size 3, going from 1 to 2 then disables next, because 2 >= 2.
				question_position = question_position + 1;
				loadQuestionView(question_position);
			}
		});
		prevbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Prev is disabled at index 0, so this normally stays at 0 or above, and
				// loadQuestionView guards it anyway.
				question_position = question_position - 1;
				loadQuestionView(question_position);
			}
		});
		// Going back is handed to the activity's newFragment.
		v.findViewById(R.id.backbtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).newFragment.showPreviousScreen();
			}
		});
		// Kept so the lifecycle methods below can resume, pause and destroy the ad.
		mAdView = Utils.loadBannerAds(v, getActivity());
		// The starting index is the POS of the selected collection. It has to fit colList; if it
		// does not, only the button states are set.
		question_position = KPSettings.getInstance(getActivity()).getSelectedCollection().POS;
		loadQuestionView(question_position);
		return v;
	}

	/**
	 * Button states come from question_position and the content comes from qpos. Every caller
	 * passes question_position as qpos, so the two agree.
	 */
	private void loadQuestionView(final int qpos) {
		// Prev is off at index 0 or below, and next is off at size-1 or above. With an empty list,
		// size-1 is -1, so both are off.
		if (question_position <= 0) {
			prevbtn.setEnabled(false);
		} else {
			prevbtn.setEnabled(true);
		}
		if (question_position >= colList.size() - 1) {
			nextbtn.setEnabled(false);
		} else {
			nextbtn.setEnabled(true);
		}

		// An out-of-range index returns before any text changes, so the previous entry's text
		// stays on screen.
		if (qpos < 0 || qpos > colList.size() - 1) {
			return;
		}
		// The number shown counts from 1 and passes through Utils.getBnNumbers. For example, index
		// 0 shows "1" after that conversion.
		currentqtv.setText(getActivity().getResources().getString(R.string.question_bn)+" "+Utils.getBnNumbers(""+(question_position+1),false));
		questiontv.setText(colList.get(qpos).DESCR);
		// The like button's look and enabled state follow the entry's USER_VOTED flag, and its
		// text shows TOTAL_UP_VOTE.
		if (colList.get(qpos).USER_VOTED.equalsIgnoreCase("true")) {
			det_likeitem_btn.setEnabled(false);
			det_likeitem_btn.setBackgroundResource(R.drawable.button_6);
		} else {
			det_likeitem_btn.setEnabled(true);
			det_likeitem_btn.setBackgroundResource(R.drawable.button_46);
		}
		det_likeitem_btn.setText(""
				+ colList.get(qpos).TOTAL_UP_VOTE);

		// A new listener is built on each load and replaces the last one. It captures qpos, so a
		// tap always acts on the entry loaded here.
		OnClickListener favbtnOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View vButton) {
				Collection collection = colList.get(qpos);
				LayoutInflater mInflater;
				// Any value other than "true", ignoring case, is treated as not a favourite, so
				// the tap adds it. Otherwise the tap removes it.
				if (!collection.USER_FAV.equalsIgnoreCase("true")) {

					collection.USER_FAV = "true";

					((TextView) vButton)
							.setCompoundDrawablesWithIntrinsicBounds(
									Utils.getDrawable(getActivity(),
											R.drawable.fav_undo_selector_button),
									null, null, null);
					// The changed flag is saved at once, so the favourite list sees it the next
					// time it is loaded.
					DatabaseHelper.getInstance(getActivity())
							.updateCollection(collection);

					mInflater = LayoutInflater.from(getActivity());
					View layout = mInflater.inflate(R.layout.chapter_item,
							null);
					TextView mTextView = (TextView) layout
							.findViewById(R.id.song_title);
					mTextView.setText(getActivity().getResources().getString(R.string.favadded_bntext));
					Toast toast = new Toast(getActivity()
							.getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(layout);
					toast.show();
				} else {
					// Removing a favourite mirrors adding one: the flag, the icon and the stored
					// row change, then a toast confirms it.
					collection.USER_FAV = "false";

					((TextView) vButton)
							.setCompoundDrawablesWithIntrinsicBounds(
									Utils.getDrawable(getActivity(),
											R.drawable.fav_do_selector_button),
									null, null, null);
					DatabaseHelper.getInstance(getActivity())
							.updateCollection(collection);  
				     
					mInflater = LayoutInflater.from(getActivity());
					View layout = mInflater.inflate(R.layout.chapter_item,
							null);
					TextView mTextView = (TextView) layout
							.findViewById(R.id.song_title);
					mTextView.setText(getActivity().getResources()
							.getString(R.string.favremoved_bntext));
					Toast toast = new Toast(getActivity()
							.getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(layout);
					toast.show();
				}

			}
		};
		
		det_favitem_btn
				.setOnClickListener(favbtnOnClickListener);
		// For an out-of-range index the icon is left as it was.
		if (colList.size() <= qpos || qpos < 0) {
			
		} else if (colList.get(qpos).USER_FAV
				.equalsIgnoreCase("true")) {
			det_favitem_btn
					.setCompoundDrawablesWithIntrinsicBounds(
							Utils.getDrawable(getActivity(),
									R.drawable.fav_undo_selector_button),
							null, null, null);
		} else {
			det_favitem_btn
					.setCompoundDrawablesWithIntrinsicBounds(
							Utils.getDrawable(getActivity(),
									R.drawable.fav_do_selector_button),
							null, null, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The +1 button is set up on every resume, with an address built from the app's package
		// name and request code 0.
		mPlusOneButton
				.initialize(
						"https://play.google.com/store/apps/details?id="
								+ getActivity().getApplicationContext()
										.getPackageName(),
						PLUS_ONE_REQUEST_CODE);
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onPause() {
		// The ad is paused before super.onPause, and on resume it is resumed only after
		// super.onResume.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The ad is destroyed after super.onDestroy, and only when loadBannerAds gave back a view.
		if (mAdView != null) {
			mAdView.destroy();
		}
	}
}
