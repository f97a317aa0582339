/*
 * Shows one question at a time from a list of collections, with next and previous stepping,
 * revealing the answer, sharing, up-voting and toggling favorites. The list is loaded once when
 * the view is built, chosen by the content type in KPSettings: the top 50, the favorites, or the
 * selected category. The shared field question_position says which item is current; every button
 * moves or reads it, and loadQuestionView redraws the screen from it. Each redraw also restarts a
 * five-second timer that sets ithought_enough, and that flag decides whether revealing the answer
 * first asks through a dialog. Up-votes go through ApiManager and come back through a Handler,
 * which updates the item and the database on success.
 */
package com.lanrovex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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

public class QAFragment extends Fragment {

	/**
	 * Passed with the store URL to PlusOneButton.initialize in onResume.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private PlusOneButton mPlusOneButton;
	/**
	 * A new timer replaces this one on every loadQuestionView; the old one is cancelled first so
	 * its onFinish cannot set ithought_enough for the new question.
	 */
	private CountDownTimer mCountDownTimer;

	private TextView questiontv;
	private TextView answertv;
	private TextView currentqtv;

	private TextView det_likeitem_btn;
	private TextView det_favitem_btn;

	private AdView mAdView;

	/**
	 * Indexed by question_position; the vote and favorite handlers change its elements in place
	 * and then save them, so the list stays in step with the database.
	 */
	private List<Collection> colList;

	/**
	 * Takes no arguments; the screen reads what to show from KPSettings in onCreateView.
	 */
	static QAFragment newInstance() {
		QAFragment f = new QAFragment();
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

		// The content type picks the query; only the top list has a cap, here 50 items.
		if (KPSettings.getInstance(getActivity()).getContentType() == ContentType.TOP_LIST) {
			colList = DatabaseHelper.getInstance(getActivity())
					.getTopCollections(50);
		} else if (KPSettings.getInstance(getActivity()).getContentType() == ContentType.MY_FAVORITE) {
			colList = DatabaseHelper.getInstance(getActivity())
					.getFavoriteCollection();
		} else {
			// The category ID is turned into a string by appending it to an empty string.
			colList = DatabaseHelper.getInstance(getActivity())
					.getCollectionsByCategoryID(
							""
									+ KPSettings.getInstance(getActivity())
											.getSelectedCategory().ID);
		}

		mPlusOneButton = (PlusOneButton) v.findViewById(R.id.plus_one_button);

		questiontv = (TextView) v.findViewById(R.id.questionTextView);
		answertv = (TextView) v.findViewById(R.id.answerTextView);

		currentqtv = (TextView) v.findViewById(R.id.currentqtv);

		// The answer holder and the reveal button are made visible for this screen, while the
		// answer text stays hidden until revealed.
		v.findViewById(R.id.content_HolderLL2).setVisibility(View.VISIBLE);
		v.findViewById(R.id.seeans_btn).setVisibility(View.VISIBLE);

		v.findViewById(R.id.seeans_btn).setOnClickListener(
				new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// For the first five seconds after a question loads, the flag is false, so
						// a dialog offers to show the answer or wait. After that the answer is
						// shown at once.
						if (!ithought_enough) {
							final View chapterAboutDialogV = getActivity()
									.getLayoutInflater().inflate(
											R.layout.about_dialog, null);
							final Dialog alertDialog = new Dialog(getActivity());

							alertDialog
									.requestWindowFeature(Window.FEATURE_NO_TITLE);

							alertDialog.setContentView(chapterAboutDialogV);

							Button seeanswerbtn = (Button) chapterAboutDialogV
									.findViewById(R.id.seeanswerbtn);

							seeanswerbtn
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Only shows the answer; loadQuestionView hides it
											// again for the next question.
											if (answertv.getVisibility() == View.INVISIBLE)
												answertv.setVisibility(View.VISIBLE);
											alertDialog.dismiss();
										}
									});

							Button waitmorebtn = (Button) chapterAboutDialogV
									.findViewById(R.id.waitmorebtn);

							waitmorebtn
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											alertDialog.dismiss();
										}
									});
							alertDialog.show();
						} else

						if (answertv.getVisibility() == View.INVISIBLE)
							answertv.setVisibility(View.VISIBLE);
					}
				});

		v.findViewById(R.id.det_shareitem_btn).setOnClickListener(
				new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// The question text is both copied to the clipboard and sent through a
						// share chooser, with the app name as the subject; the custom toast
						// confirms the copy.
						KPClipboardManager.getInstance().copyToClipboard(
								getActivity(),
								questiontv.getText().toString());

						LayoutInflater inflater = getActivity()
								.getLayoutInflater();

						View layout = inflater.inflate(R.layout.chapter_item,
								null);

						TextView mTextView = (TextView) layout
								.findViewById(R.id.song_title);
						mTextView.setText(getActivity().getResources()
								.getString(R.string.copydone_bntext));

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
								Intent.createChooser(shareIntent, "Share using"));
					}
				});

		det_likeitem_btn = (TextView) v.findViewById(R.id.det_likeitem_btn);

		det_likeitem_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View vButton) {

				// Goes on only when the position is inside the list and the item's USER_VOTED is
				// not "true", ignoring case; otherwise the tap does nothing.
				if (!(colList.size() > question_position && question_position >= 0
						&& !colList.get(question_position).USER_VOTED
								.equalsIgnoreCase("true") && !colList.get(
						question_position).USER_VOTED.equalsIgnoreCase("true"))) {
					return;
				}

				// The reply may come after the screen was left or moved on, so it uses the activity
				// and the item of the tap.
				final MainActivity activity = (MainActivity) getActivity();
				final int votedPosition = question_position;
				final Collection voted = colList.get(votedPosition);
				try {
					// Handles the result of the up-vote request
					Handler mHandler = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0: {

								activity.onStopProgressDiolog();
								LayoutInflater inflater = LayoutInflater
										.from(activity);

								View layout = inflater.inflate(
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
							}
								break;
							case 1: {
								activity.onStopProgressDiolog();
								// The voted item's count is raised locally by one and stored
								// through updateCollection, so the list and the database agree
								// without a reload; for example 7 votes become 8 and the button,
								// while that item is still on screen, shows 8.
								voted.TOTAL_UP_VOTE = voted.TOTAL_UP_VOTE + 1;
								voted.USER_VOTED = "true";

								// The button shows whatever item is current, so it changes only if
								// the user has not moved away from the voted item in the meantime.
								if (question_position == votedPosition) {
									det_likeitem_btn
											.setBackgroundResource(R.drawable.button_6);
									det_likeitem_btn.setEnabled(false);
									det_likeitem_btn.setText(""
											+ voted.TOTAL_UP_VOTE);
								}

								DatabaseHelper.getInstance(activity)
										.updateCollection(voted);

								LayoutInflater inflater = LayoutInflater
										.from(activity);

								View layout = inflater.inflate(
										R.layout.chapter_item, null);

								TextView mTextView = (TextView) layout
										.findViewById(R.id.song_title);
								mTextView.setText(activity.getResources()
										.getString(
												R.string.votecollected_bntext));

								Toast toast = new Toast(activity
										.getApplicationContext());
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_SHORT);

								toast.setView(layout);
								toast.show();
							}
								break;
							}
							super.handleMessage(msg);
						}
					};

					((MainActivity) getActivity()).onStartProgressDialog(
							getActivity().getString(R.string.updatingvote),
							true);

					// The progress dialog opened just above is closed by both handler branches, or
					// by the catch below if this call throws. The vote is sent with the category
					// ID, the item ID and "true".
					ApiManager.getInstance(getActivity()).onUpVote(
							getActivity(),
							mHandler,
							"" + voted.CATEGORY_ID,
							"" + voted.ID,
							"true");
				} catch (Exception e) {
					e.printStackTrace();
					activity.onStopProgressDiolog();
				}
			}

		});

		det_favitem_btn = (TextView) v.findViewById(R.id.det_favitem_btn);

		// Going back is left to the activity's newFragment.
		v.findViewById(R.id.backbtn).setOnClickListener(
				new ImageView.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((MainActivity) getActivity()).newFragment
								.showPreviousScreen();
					}
				});

		nextbtn = (TextView) v.findViewById(R.id.next_btn);
		prevbtn = (TextView) v.findViewById(R.id.prev_btn);

		nextbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// loadQuestionView disables this button on the last item, so the index stays
				// inside the list through the UI.
				question_position++;
				loadQuestionView(question_position);
			}
		});

		prevbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// loadQuestionView disables this button at position 0, so the index does not drop
				// below zero through the UI.
				question_position--;
				loadQuestionView(question_position);
			}
		});

		// Can be null, so the lifecycle methods check it before use.
		mAdView = Utils.loadBannerAds(v, getActivity());

		// Start at the position of the selected collection
		question_position = KPSettings.getInstance(getActivity())
				.getSelectedCollection().POS;

		// Draws the starting item; the listeners above redraw on each move.
		loadQuestionView(question_position);

		return v;
	}

	/**
	 * Shared by the navigation listeners, the vote guard and the vote handler.
	 */
	int question_position;
	TextView nextbtn;
	TextView prevbtn;

	/**
	 * Button states and the label use the field question_position, while the list lookups use
	 * qpos. Every caller passes the field, so the two agree. For a list of 10 at position 0,
	 * previous is disabled, next is enabled, and the label number is 1, formatted by
	 * Utils.getBnNumbers.
	 */
	private void loadQuestionView(final int qpos) {

		// The answer can be shown without asking once the timer has finished
		try {
			// Stops the previous question's timer so it cannot set the flag early for this one.
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			ithought_enough = false;
			// Runs for 5000 ms with 1000 ms ticks that do nothing; only onFinish matters.
			mCountDownTimer = new CountDownTimer(5000, 1000) {

				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					ithought_enough = true;
				}
			};
			mCountDownTimer.start();
		} catch (Exception e) {
		}

		if (question_position <= 0) {
			prevbtn.setEnabled(false);
		} else {
			prevbtn.setEnabled(true);
		}

		// With 10 items, position 9 disables next. With an empty list, size minus 1 is -1, so both
		// buttons are disabled and the block below is skipped.
		if (question_position >= colList.size() - 1) {
			nextbtn.setEnabled(false);
		} else {
			nextbtn.setEnabled(true);
		}

		// A position outside the list leaves the texts and buttons as they were.
		if (qpos >= 0 && qpos <= colList.size() - 1) {
			currentqtv.setText(getActivity().getResources().getString(
					R.string.question_bn)
					+ " "
					+ Utils.getBnNumbers("" + (question_position + 1), false));
			answertv.setVisibility(View.INVISIBLE);
			// Collection data loaded from DB
			questiontv.setText(colList.get(qpos).DESCR);
			answertv.setText(colList.get(qpos).ANSWER);

			// Items already voted show button_6 and cannot be voted again.
			if (colList.get(qpos).USER_VOTED.equalsIgnoreCase("true")) {
				det_likeitem_btn.setEnabled(false);
				det_likeitem_btn.setBackgroundResource(R.drawable.button_6);
			} else {
				det_likeitem_btn.setEnabled(true);
				det_likeitem_btn.setBackgroundResource(R.drawable.button_46);
			}
			det_likeitem_btn.setText("" + colList.get(qpos).TOTAL_UP_VOTE);

			// Captures qpos, so it acts on the item that was shown when it was made; it is
			// attached again on every redraw.
			Button.OnClickListener favbtnOnClickListener = new Button.OnClickListener() {
				@Override
				public void onClick(View vButton) {
					// Toggle the favorite state of the current item

					Collection collection = colList.get(qpos);
					// Any value other than "true", ignoring case, counts as not a favorite and is
					// switched on.
					if (!collection.USER_FAV.equalsIgnoreCase("true")) {
						collection.USER_FAV = "true";

						((TextView) vButton).setCompoundDrawablesWithIntrinsicBounds(
								Utils.getDrawable(getActivity(),
										R.drawable.fav_undo_selector_button),
								null, null, null);

						// Saved at once, so the favorites list sees the change the next time it is
						// loaded.
						DatabaseHelper.getInstance(getActivity())
								.updateCollection(collection);

						LayoutInflater inflater = LayoutInflater
								.from(getActivity());

						View layout = inflater.inflate(
								R.layout.chapter_item, null);

						TextView mTextView = (TextView) layout
								.findViewById(R.id.song_title);
						mTextView.setText(getActivity().getResources()
								.getString(R.string.favadded_bntext));

						Toast toast = new Toast(getActivity()
								.getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_SHORT);

						toast.setView(layout);
						toast.show();
					} else {
						collection.USER_FAV = "false";

						((TextView) vButton).setCompoundDrawablesWithIntrinsicBounds(
								Utils.getDrawable(getActivity(),
										R.drawable.fav_do_selector_button),
								null, null, null);

						DatabaseHelper.getInstance(getActivity())
								.updateCollection(collection);

						LayoutInflater inflater = LayoutInflater
								.from(getActivity());

						View layout = inflater.inflate(
								R.layout.chapter_item, null);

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
			det_favitem_btn.setOnClickListener(favbtnOnClickListener);
			// The icon depends on the stored favorite state; as the toggle above sets it, the
			// fav_do icon marks an item that is not yet a favorite.
			if (colList.size() > qpos && qpos >= 0
					&& !colList.get(qpos).USER_FAV.equalsIgnoreCase("true")) {
				det_favitem_btn.setCompoundDrawablesWithIntrinsicBounds(
						Utils.getDrawable(getActivity(),
								R.drawable.fav_do_selector_button), null,
						null, null);
			} else {
				det_favitem_btn.setCompoundDrawablesWithIntrinsicBounds(
						Utils.getDrawable(getActivity(),
								R.drawable.fav_undo_selector_button), null, null,
						null);
			}
		}
	}

	/**
	 * Volatile because the timer callback writes it and the click listener reads it.
	 */
	private volatile boolean ithought_enough = false;

	@Override
	public void onResume() {
		super.onResume();
		// The +1 button is pointed at this app's store page, built from the package name.
		mPlusOneButton.initialize("https://play.google.com/store/apps/details?id="
				+ getActivity().getApplicationContext().getPackageName(),
				PLUS_ONE_REQUEST_CODE);

		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onPause() {
		// Pauses the ad before the fragment itself pauses.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the ad view if one was loaded.
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

}
