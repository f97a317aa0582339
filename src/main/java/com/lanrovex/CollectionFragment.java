/*
 * Shows collection rows for the selected category, or the top-voted rows, in a list, with buttons
 * on each row to open or share it, up-vote it and toggle it as a favorite. onCreate builds the
 * adapter with no cursor. onActivityCreated attaches it and restarts the loader, and
 * onCreateLoader builds the query from the settings. onLoadFinished hands the cursor to the
 * adapter, and bindView turns each row into a Collection object that the row's click handlers read
 * back from view tags. Votes and favorites are written to the database, then reloadList restarts
 * the same loader so the list is re-queried. The banner ad is paused, resumed and destroyed in
 * step with the fragment.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;
import com.zalvotra.cricketBangladesh.R;
import com.lanrovex.db.DatabaseHelper;
import com.lanrovex.db.SSTContentProvider;
import com.lanrovex.db.models.Collection;
import com.lanrovex.utils.ApiManager;
import com.lanrovex.utils.KPClipboardManager;
import com.lanrovex.utils.KPConstants;
import com.lanrovex.utils.KPSettings;
import com.lanrovex.utils.Utils;

/**
 * Acts as its own loader callback, so the same instance both configures the query and receives its
 * results.
 */
public class CollectionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "CollectionFragment";
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private ListView mListView;
	/**
	 * Created in onCreate with no cursor; it stays empty until onLoadFinished swaps in a loaded
	 * cursor.
	 */
	CollectionCursorAdapter mAdapter; 
	/**
	 * Found in onCreateView and initialized in onResume, so it relies on the view having been
	 * created first.
	 */
	private PlusOneButton mPlusOneButton;
	/**
	 * May be null when Utils.loadBannerAds returns none, which is why every lifecycle call on it
	 * is null-checked.
	 */
	private AdView mAdView;

	public static CollectionFragment newInstance() {
		CollectionFragment home = new CollectionFragment();
		return home;
	}

	/**
	 * bindView below fills each row itself and never calls super, so the from/to mapping given
	 * here does not decide what a row shows.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new CollectionCursorAdapter(getActivity(),
				R.layout.chapteritems_row, null, new String[] {
						"_id",
						"category_id",
						"descr",
						"answer",
						"total_up_vote",
						"total_down_vote",
						"user_voted",
						"user_fav", }, new int[] { R.id.itemtextview,
						R.id.itemtextview, R.id.itemtextview,
						R.id.itemtextview, R.id.itemtextview, R.id.itemtextview,
						R.id.itemtextview, R.id.itemtextview }, 0);

	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Destroy the AdView.
	    if(mAdView != null){
	    	mAdView.destroy();
	    }
	}

	/**
	 * The ad is paused before super.onPause, the reverse of onResume, which resumes it after
	 * super.
	 */
	@Override
	public void onPause() {
	    // Pause the AdView.
		if(mAdView != null){
			mAdView.pause();
		}
	    super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume with a store page address built from the application's package
		// name.
		mPlusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);

	    // Resume the AdView for status.
		if(mAdView != null){
			mAdView.resume();
		}
	}
	@Override
	public void onDetach() {
		Log.e(TAG, "onDetach");
		super.onDetach();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is not attached to container here; the framework adds the returned view itself.
		View view = inflater.inflate(R.layout.chapter_items_screen, container,
				false);
		mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);
		mListView = (ListView)view.findViewById(R.id.chapter_items_listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,long arg3) {

			}
		});
		// The cast assumes the host activity is MainActivity, whose newFragment handles back
		// navigation between screens.
		view.findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				((MainActivity)getActivity()).newFragment.showPreviousScreen();
			}			
		});
		mAdView = Utils.loadBannerAds(view, getActivity());
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is attached before the loader starts, so the first onLoadFinished has a list
		// to fill.
		mListView.setAdapter(mAdapter);

		// Loader id 3 must match the id checked in onLoaderReset and used by reloadList, or the
		// reset will not clear the adapter and reload will start a second loader. Restarted, so a
		// return from a detail screen shows the rows it changed.
		getLoaderManager().restartLoader(KPConstants.COLLECTION_LOADERID, null, this);

	}
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}

	/**
	 * Sets the provider's static INTABLES field, then builds a query whose filter and order depend
	 * on the content type.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		String WHERE = null;
		SSTContentProvider.INTABLES = "collections";
		String orderby = null;
		// Only TOP_LIST skips the category filter; MY_FAVORITE, MY_VAULT and DEFAULT all take the
		// else branch.
		if (KPSettings.getInstance(getActivity()).getContentType() == ContentType.TOP_LIST) {
			// The LIMIT is appended to the sort clause, so at most 50 rows come back, highest
			// up-vote count first.
			orderby = "total_up_vote DESC LIMIT 50";
		} else {
			// For a selected category whose ID is 7, this gives category_id = '7'.
			WHERE = "category_id = '"
					+ KPSettings.getInstance(getActivity())
							.getSelectedCategory().ID
					+ "'";
		}

		Uri contentUri = SSTContentProvider.COLLECTION_URI;

		// The projection must name every column that bindView reads, because getColumnIndex
		// returns -1 for a column that is absent.
		CursorLoader mCursorLoader = new CursorLoader(getActivity(),
				contentUri, new String[] { "_id",
						"category_id",
						"descr",
						"answer",
						"total_up_vote",
						"total_down_vote",
						"user_voted",
						"user_fav" }, WHERE, null,
				orderby);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The adapter's swapCursor does not close the old cursor; the loader still owns it.
		mAdapter.swapCursor(cursor);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Only the collection loader's reset clears the list; other ids leave the adapter
		// unchanged.
		if (loader.getId() == KPConstants.COLLECTION_LOADERID) {
			mAdapter.swapCursor(null);
		}
	}

	public void reloadList() {
		Log.e(TAG, "reloadList");
		// getLoaderManager needs an attached fragment, and this is called from click handlers and
		// network callbacks that may run after the fragment has gone.
		if (isAdded()) {
			getLoaderManager().restartLoader(KPConstants.COLLECTION_LOADERID, null, this);
		}
	}

	/**
	 * An inner class, so its click handlers can call the fragment's getActivity and reloadList.
	 */
	public class CollectionCursorAdapter extends SimpleCursorAdapter  {
		
		private int layout;
		private LayoutInflater mLayoutInflater;
		/**
		 * The activity passed from onCreate; the vote callback casts it to MainActivity.
		 */
		private Context context;

		public CollectionCursorAdapter(Context ctx, int layout, Cursor c,
				String[] from, int[] to, int flag){
			super(ctx, layout, c, from, to, flag);
			this.context = ctx;
			this.layout = layout;
			this.mLayoutInflater = LayoutInflater.from(ctx);
			context.getString(R.string.alphabet);
			
		}

		@Override
		public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
			// The holder is created only for new row views; recycled views keep their holder, and
			// bindView reads it from the tag.
			View vView = mLayoutInflater.inflate(layout, parent, false);

			vView.setTag(new ViewHolder(vView));

			return vView;
		}

		@Override
		public void bindView(final View view, Context ctx, Cursor c) {
			// A fresh Collection is made on every bind. It is tagged on the row's views so that a
			// click reads this row's data, not the cursor, which will have moved on by then.
			final Collection itemCollection = new Collection();
			itemCollection.ID = c.getLong(c.getColumnIndex("_id"));
			itemCollection.CATEGORY_ID = c.getLong(c.getColumnIndex("category_id"));
			itemCollection.DESCR = c.getString(c.getColumnIndex("descr"));
			itemCollection.ANSWER = c.getString(c.getColumnIndex("answer"));
			itemCollection.TOTAL_UP_VOTE = c.getLong(c.getColumnIndex("total_up_vote"));
			itemCollection.TOTAL_DOWN_VOTE = c.getLong(c.getColumnIndex("total_down_vote"));
			itemCollection.USER_VOTED = c.getString(c
					.getColumnIndex("user_voted"));
			itemCollection.USER_FAV = c.getString(c
					.getColumnIndex("user_fav"));
			itemCollection.POS = c.getPosition();

			final ViewHolder vholder = (ViewHolder) view.getTag();
			// Question-style app types clamp the text to two lines with an ellipsis at the end.
			if (KPSettings.getInstance(getActivity())
					.getStringValue("APPTYPE_STR").equalsIgnoreCase("TYPE_QANS")
					|| KPSettings.getInstance(getActivity())
							.getStringValue("APPTYPE_STR")
							.equalsIgnoreCase("TYPE_Q")) {
				vholder.itemtextview.setMaxLines(2);
				vholder.itemtextview
						.setEllipsize(TextUtils.TruncateAt.END);
			}
			vholder.itemtextview.setText(itemCollection.DESCR);
			vholder.shareitem_btn.setTag(itemCollection);
			vholder.itemtextview.setTag(itemCollection);
			// Shared by the share button and the row text; what a click does depends on the
			// APPTYPE_STR setting.
			final View.OnClickListener seeansbtnOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Collection collection = (Collection) v.getTag();
					// An interstitial is requested first whenever ads are enabled or the type is
					// TYPE_SMS, before any of the branches below.
					if (KPSettings.getInstance(getActivity())
							.getBoolValue("ALL_AD_ENABLE")
							|| KPSettings.getInstance(getActivity())
									.getStringValue("APPTYPE_STR")
									.equalsIgnoreCase("TYPE_SMS")) {
						Utils.onRequestToShowInterstitialAd(getActivity());

					}
					// For TYPE_QANS and TYPE_Q, the row is stored as the selected collection
					// before the next screen opens, so that screen can read it from the settings.
					if (KPSettings.getInstance(getActivity())
							.getStringValue("APPTYPE_STR")
							.equalsIgnoreCase("TYPE_QANS")) {
						KPSettings.getInstance(getActivity())
								.setSelectedCollection(collection);
						((MainActivity) getActivity()).newFragment
								.showNextScreen(QAFragment.newInstance());

					} else if (KPSettings.getInstance(getActivity())
							.getStringValue("APPTYPE_STR")
							.equalsIgnoreCase("TYPE_Q")) {
						KPSettings.getInstance(getActivity())
								.setSelectedCollection(collection);
						((MainActivity) getActivity()).newFragment
								.showNextScreen(OnlyQFragment.newInstance());

					} else if (KPSettings.getInstance(getActivity())
							.getStringValue("APPTYPE_STR")
							.equalsIgnoreCase("TYPE_SMS")) {
						//Code for Answers starts here 
						
						Answers.getInstance().logCustom(new CustomEvent("COL_SENDSMS")
				        .putCustomAttribute("ITEM", ""+collection.ID));
						//Code for Answers ends here 
						//code for copy to clipboard
						KPClipboardManager.getInstance().copyToClipboard(getActivity(), collection.DESCR + " " + getActivity().getString(R.string.apphttp_url));
						// The clipboard gets the text plus the app URL string, while the share
						// intent below carries only the text.
						LayoutInflater inflater = LayoutInflater.from(getActivity());

						View layout = inflater.inflate(R.layout.chapter_item, null);
						final TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
						mTextView.setText(getActivity().getString(R.string.copyandshare_bntext));
						final Toast toast = new Toast(getActivity().getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
						Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

						sharingIntent.setType("text/plain");

						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, collection.DESCR);

						// A chooser lets the user pick the app that receives the plain-text share.
						getActivity().startActivity(Intent.createChooser(sharingIntent, getActivity().getResources().getString(R.string.share_bntext)));
					}
				}
			};
			vholder.shareitem_btn
					.setOnClickListener(seeansbtnOnClickListener);
			vholder.itemtextview
			.setOnClickListener(seeansbtnOnClickListener);
			
			vholder.likeitem_btn.setTag(itemCollection);
			// Votes only when the row is not yet voted and a network is present; otherwise the
			// click does nothing.
			final View.OnClickListener likebtnOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(final View vButton) {
					
					final Collection collection = (Collection) vButton.getTag();
					if (!collection.USER_VOTED
							.equalsIgnoreCase("true")) {
						if(Utils.isNetworkPresent(getActivity())){
						// An exception while creating the handler or starting the request is
						// printed and dropped.
						try {
							// Created inside onClick on the main thread, so it runs on that
							// thread's looper, and handleMessage may touch views and show toasts.
							Handler mHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
									// A failed vote stops the progress dialog and shows a toast,
									// leaving the count and the flag unchanged.
									case 0: {
										((MainActivity) context)
												.onStopProgressDiolog();
										LayoutInflater inflater = LayoutInflater
												.from(context);
										View layout = inflater.inflate(
												R.layout.chapter_item, null);
										final TextView mTextView = (TextView) layout
												.findViewById(R.id.song_title);
										mTextView
												.setText(context
														.getResources()
														.getString(
																R.string.votenotecollected_bntext));
										final Toast toast = new Toast(
												context
														.getApplicationContext());
										toast.setGravity(
												Gravity.CENTER_VERTICAL, 0, 0);
										toast.setDuration(Toast.LENGTH_SHORT);
										toast.setView(layout);
										toast.show();

										break;
									}
									case 1: {

										((MainActivity) context)
												.onStopProgressDiolog();

										// The count and voted flag are changed on the voted item's
										// local copy and saved to the database, so the list reloads
										// with the new value without fetching again. The button shows
										// it only while it still holds that item, as a scrolled list
										// may have rebound it to another row.
										collection.TOTAL_UP_VOTE = collection.TOTAL_UP_VOTE + 1;
										collection.USER_VOTED = "true";

										// Compares references, so it passes only if the button
										// still holds the exact object that was voted on.
										if (vButton.getTag() == collection) {
											vButton.setBackgroundResource(R.drawable.button_6);
											vButton.setEnabled(false);
										}
										// Saved before reloadList, so the restarted query reads
										// the new values; a count of 12 comes back as 13 on the
										// button.
										DatabaseHelper.getInstance(context).updateCollection(collection);
										LayoutInflater inflater = LayoutInflater
												.from(context);
										View layout = inflater.inflate(
												R.layout.chapter_item, null);
										final TextView mTextView = (TextView) layout
												.findViewById(R.id.song_title);
										mTextView
												.setText(context
														.getResources()
														.getString(
																R.string.votecollected_bntext));
										final Toast toast = new Toast(
												context
														.getApplicationContext());
										toast.setGravity(
												Gravity.CENTER_VERTICAL, 0, 0);
										toast.setDuration(Toast.LENGTH_SHORT);
										toast.setView(layout);
										toast.show();
										reloadList();
										break;	
									}
									

									}
									super.handleMessage(msg);
								}
							};
							((MainActivity) getActivity())
									.onStartProgressDialog("Updating your vote...", true);
							// The category sent is the row's own, as top-list rows may belong to
							// any category and no category is selected there.
							ApiManager.getInstance(getActivity()).onUpVote(context,mHandler,
									collection.CATEGORY_ID+"", collection.ID+"","true");
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
					}
				}
			};
			vholder.likeitem_btn
					.setOnClickListener(likebtnOnClickListener);
			
			// Both states are set on every bind because a recycled view may still show the
			// previous row's state.
			if (itemCollection.USER_VOTED
					.equalsIgnoreCase("true")) {
				vholder.likeitem_btn.setEnabled(false);
				vholder.likeitem_btn.setBackgroundResource(R.drawable.button_6);
				
			} else {
				vholder.likeitem_btn.setEnabled(true);
				vholder.likeitem_btn.setBackgroundResource(R.drawable.button_46);
				
			}
			// Shows the up-vote count as plain text, for example 13.
			vholder.likeitem_btn
					.setText(itemCollection.TOTAL_UP_VOTE + "");

			
			vholder.favitem_btn.setTag(itemCollection);
			// Flips USER_FAV between "true" and "false", swaps the icon, saves the row, shows a
			// toast, and then reloads the list in both cases.
			final View.OnClickListener favbtnOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(final View vButton) {
					final Collection collection = (Collection) vButton.getTag();
					// Compared ignoring case, so any value other than "true" counts as not yet a
					// favorite.
					if (!collection.USER_FAV
							.equalsIgnoreCase("true")) {
						collection.USER_FAV = "true";
						((TextView) vButton).setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(getActivity(), R.drawable.fav_undo_selector_button), null, null, null);
						DatabaseHelper.getInstance(context).updateCollection(collection);
						//Code for Answers starts here 
						
						Answers.getInstance().logCustom(new CustomEvent("FAVSMS")
				        .putCustomAttribute("ITEM", collection.ID));
						//Code for Answers ends here 
						LayoutInflater inflater = LayoutInflater.from(getActivity());
						View layout = inflater.inflate(R.layout.chapter_item, null);
						final TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
						mTextView.setText(context.getResources().getString(R.string.favadded_bntext));
						final Toast toast = new Toast(context.getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setView(layout);
						toast.show();
					} else {
						collection.USER_FAV = "false";

						((TextView) vButton).setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(getActivity(), R.drawable.fav_do_selector_button), null, null, null);
						DatabaseHelper.getInstance(context).updateCollection(collection);
						LayoutInflater inflater = LayoutInflater.from(getActivity());
						View layout = inflater.inflate(R.layout.chapter_item, null);
						final TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
						mTextView.setText(context.getResources().getString(R.string.favremoved_bntext));
						final Toast toast = new Toast(context.getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setView(layout);
						toast.show();
					}
					// The reload makes the list reflect the stored row rather than only this
					// view's change.
					reloadList();
				}
			};
			vholder.favitem_btn.setOnClickListener(favbtnOnClickListener);
			
			// The icon is reset on every bind for the same recycling reason as the like button.
			if (itemCollection.USER_FAV.equalsIgnoreCase("true")) {
				vholder.favitem_btn.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(getActivity(), R.drawable.fav_undo_selector_button), null, null, null);
				
			} else {
				vholder.favitem_btn.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(getActivity(), R.drawable.fav_do_selector_button), null, null, null);
				
			}
			
			
		}

	
		/**
		 * Holds the view lookups made once in newView, so bindView can reach them without
		 * searching the view tree again.
		 */
		private class ViewHolder {
			TextView likeitem_btn;
			TextView shareitem_btn;
			TextView favitem_btn;
			TextView itemtextview;
			LinearLayout item_HolderLL1;
			ViewHolder(View view) {


				likeitem_btn = (TextView)view.findViewById(R.id.likeitem_btn);
				shareitem_btn = (TextView)view.findViewById(R.id.shareitem_btn);
				favitem_btn = (TextView)view.findViewById(R.id.favitem_btn);
				itemtextview = (TextView)view.findViewById(R.id.itemtextview);
				item_HolderLL1 = (LinearLayout)view.findViewById(R.id.item_HolderLL1);
			}
		}
		
		public Cursor swapCursor(Cursor newCursor){
			return super.swapCursor(newCursor);
		}
		
		/** @see android.widget.Adapter#getCount() */
	    @Override
	    public int getCount(){
	        // Reports 0 rows while no cursor is loaded or after it is closed, so the list never
	        // reads a closed cursor.
	        return ((getCursor() != null) && (!getCursor().isClosed()))? super.getCount():0;
	    }
	}
}
