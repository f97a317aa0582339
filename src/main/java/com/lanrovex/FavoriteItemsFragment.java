/*
 * Shows the user's favorited collection rows in a list. A CursorLoader queries the content
 * provider for rows whose user_fav is the string 'true', highest up-vote count first, and each
 * finished cursor is swapped into CollectionCursorAdapter. For every row the adapter builds a
 * Collection and wires three actions: open or share the text depending on the APPTYPE_STR setting,
 * an up-vote sent through ApiManager with the reply arriving on a Handler, and a favorite toggle
 * written through DatabaseHelper. A successful vote and every favorite toggle call reloadList, so
 * the list re-queries and an unfavorited row drops out. The banner ad's lifecycle follows the
 * fragment's pause, resume and destroy.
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
 * The fragment is its own loader callback, so each restartLoader call passes this same instance.
 */
public class FavoriteItemsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "FavoriteItemsFragment";
	private ListView mListView;
	private AdView mAdView;
	/**
	 * Created in onCreate with no cursor, so it exists before onActivityCreated attaches it to the
	 * list and before the first load finishes.
	 */
	CollectionCursorAdapter mAdapter;
	private PlusOneButton mPlusOneButton;

	private final static int PLUS_ONE_REQUEST_CODE = 0;

	public static FavoriteItemsFragment newInstance() {
		FavoriteItemsFragment home = new FavoriteItemsFragment();
		return home;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every column maps to itemtextview here, but bindView below is overridden and fills all
		// row views itself, so these mappings do not decide what is shown. Flag 0 registers no
		// content observer; fresh data arrives only through a loader restart.
		mAdapter = new CollectionCursorAdapter(getActivity(), R.layout.chapteritems_row, null, new String[] { "_id",
				"category_id", "descr", "answer", "total_up_vote", "total_down_vote", "user_voted",  "user_fav"}, new int[] {
				R.id.itemtextview, R.id.itemtextview, R.id.itemtextview, R.id.itemtextview, R.id.itemtextview, R.id.itemtextview, R.id.itemtextview, R.id.itemtextview }, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks here and in onPause and onResume cover the case where no ad view was set
		// up.
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// mPlusOneButton is read without a null check, so onCreateView must have run first. It is
		// initialized again on every resume with a URL built from the app's package name.
		mPlusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	public void onDetach() {
		Log.e(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with attachToRoot false because the fragment manager adds the view to the
		// container.
		View view = inflater.inflate(R.layout.chapter_items_screen, container, false);

		mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);

		mListView = (ListView) view.findViewById(R.id.chapter_items_listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			}
		});
		// The host activity must be a MainActivity; any other host makes this cast throw
		// ClassCastException.
		view.findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) getActivity()).newFragment.showPreviousScreen();
			}
		});
		// start gAD section...
		mAdView = Utils.loadBannerAds(view, getActivity());
		// End gAD section...

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is attached before the loader starts, so the first finished cursor has a
		// list to fill.
		mListView.setAdapter(mAdapter);
		// Loader id 4 is shared with reloadList and onLoaderReset; changing it in one place only
		// stops reloads or leaves a stale cursor in the adapter. Restarted, so a return from a
		// detail screen shows the rows it changed.
		getLoaderManager().restartLoader(KPConstants.FAVLIST_LOADERID, null, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// This is a static field on the provider and is shared by any code that assigns it; it is
		// set immediately before this loader is built.
		SSTContentProvider.INTABLES = "collections";
		String orderby = "total_up_vote" + " DESC ";
		// The selection compares against the string 'true', matching the "true"/"false" strings
		// that the favorite toggle writes. For example, a row toggled off is stored with "false"
		// and no longer matches on the next reload.
		String selection = "user_fav" + " = 'true'";
		Uri contentUri = SSTContentProvider.COLLECTION_URI;
		// bindView reads each of these columns by name with getColumnIndex, so every column it
		// reads must stay in this projection.
		CursorLoader mCursorLoader = new CursorLoader(getActivity(), contentUri, new String[] { "_id",
				"category_id", "descr", "answer", "total_up_vote", "total_down_vote", "user_voted", "user_fav"}, selection, null, orderby);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		// swapCursor, unlike changeCursor, does not close the old cursor; the loader owns the
		// cursors it delivers and closes them itself.
		mAdapter.swapCursor(cursor);
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Only this fragment's own loader id clears the adapter; other ids are ignored.
		switch (loader.getId()) {
			case KPConstants.FAVLIST_LOADERID:

				mAdapter.swapCursor(null);

				break;
		}
	}

	public void reloadList() {
		Log.e(TAG, "reloadList");
		// A Handler reply or a click can arrive after the fragment is detached. The check skips
		// the restart when there is no host for the LoaderManager.
		if (isAdded()) {
			getLoaderManager().restartLoader(KPConstants.FAVLIST_LOADERID, null, this);
		}
	}

	/**
	 * The class is not static so its listeners can call the fragment's getActivity and reloadList.
	 */
	public class CollectionCursorAdapter extends SimpleCursorAdapter {
		private Context context;
		private int layout;

		public CollectionCursorAdapter(Context ctx, int layout, Cursor c, String[] from, int[] to, int flag) {
			super(ctx, layout, c, from, to, flag);
			this.context = ctx;
			this.layout = layout;
			this.mLayoutInflater = LayoutInflater.from(ctx);
		}

		private LayoutInflater mLayoutInflater;

		@Override
		public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
			// One ViewHolder is built per inflated row and recovered through getTag in bindView,
			// so the findViewById lookups run once per row view, not on every bind.
			View vView = mLayoutInflater.inflate(layout, parent, false);
			vView.setTag(new ViewHolder(vView));
			return vView;
		}

		@Override
		public void bindView(View view, Context ctx, final Cursor c) {

			// A new Collection is built on every bind, and the same object is set as the tag on
			// the share, text, like and favorite views. All listeners of a row therefore read and
			// change one shared object. POS keeps the cursor position.
			Collection itemCollection = new Collection();
			itemCollection.ID = c.getLong(c.getColumnIndex("_id"));
			itemCollection.CATEGORY_ID = c.getLong(c.getColumnIndex("category_id"));
			itemCollection.DESCR = c.getString(c.getColumnIndex("descr"));
			itemCollection.ANSWER = c.getString(c.getColumnIndex("answer"));
			itemCollection.TOTAL_UP_VOTE = c.getLong(c.getColumnIndex("total_up_vote"));
			itemCollection.TOTAL_DOWN_VOTE = c.getLong(c.getColumnIndex("total_down_vote"));
			itemCollection.USER_VOTED = c.getString(c.getColumnIndex("user_voted"));
			itemCollection.USER_FAV = c.getString(c.getColumnIndex("user_fav"));
			itemCollection.POS = c.getPosition();

			ViewHolder vholder = (ViewHolder) view.getTag();
			// The setting is read again on every bind, and only the TYPE_QANS and TYPE_Q app types
			// cap the text at two lines with an ellipsis.
			if (KPSettings.getInstance(getActivity()).getStringValue("APPTYPE_STR").equalsIgnoreCase("TYPE_QANS") || KPSettings.getInstance(getActivity()).getStringValue("APPTYPE_STR").equalsIgnoreCase("TYPE_Q")) {
				vholder.itemtextview.setMaxLines(2);
				vholder.itemtextview.setEllipsize(TextUtils.TruncateAt.END);
			}
			vholder.itemtextview.setText(itemCollection.DESCR);

			vholder.shareitem_btn.setTag(itemCollection);
			vholder.itemtextview.setTag(itemCollection);
			// The listener takes the row from the clicked view's tag instead of capturing
			// itemCollection, so it acts on whatever Collection is tagged when the click happens.
			View.OnClickListener seeansbtnOnClickListener = new View.OnClickListener() {
				public void onClick(View v) {

					// An interstitial is requested before the branch below, whenever ads are
					// enabled or the app type is TYPE_SMS.
					if (KPSettings.getInstance(getActivity()).getBoolValue("ALL_AD_ENABLE") || KPSettings.getInstance(getActivity()).getStringValue("APPTYPE_STR").equalsIgnoreCase("TYPE_SMS")) {
						Utils.onRequestToShowInterstitialAd(getActivity());
					}

					final Collection collection = (Collection) v.getTag();

					// TYPE_QANS opens QAFragment and TYPE_Q opens OnlyQFragment. Both first store
					// the collection in KPSettings so the next screen can read it. Any other type
					// falls through to the share path.
					if (KPSettings.getInstance(getActivity()).getStringValue("APPTYPE_STR").equalsIgnoreCase("TYPE_QANS")) {

						KPSettings.getInstance(getActivity()).setSelectedCollection(collection);
						((MainActivity) getActivity()).newFragment.showNextScreen(QAFragment.newInstance());
					} else if (KPSettings.getInstance(getActivity()).getStringValue("APPTYPE_STR").equalsIgnoreCase("TYPE_Q")) {

						KPSettings.getInstance(getActivity()).setSelectedCollection(collection);
						((MainActivity) getActivity()).newFragment.showNextScreen(OnlyQFragment.newInstance());
					} else {

						// The share path logs the item id, copies the text plus the app URL to the
						// clipboard, shows a custom toast and opens a chooser. The chooser is
						// given only the description, not the URL.
						Answers.getInstance().logCustom(new CustomEvent("FAV_SENDSMS").putCustomAttribute("ITEM", "" + collection.ID));

						KPClipboardManager.getInstance().copyToClipboard(getActivity(), collection.DESCR + " " + getActivity().getString(R.string.apphttp_url));

						View layout = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_item, null);
						TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
						mTextView.setText(getActivity().getString(R.string.copyandshare_bntext));
						Toast toast = new Toast(getActivity().getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();

						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_TEXT, collection.DESCR);

						getActivity().startActivity(Intent.createChooser(sharingIntent, getActivity().getResources().getString(R.string.share_bntext)));
					}
				}
			};
			vholder.shareitem_btn.setOnClickListener(seeansbtnOnClickListener);
			vholder.itemtextview.setOnClickListener(seeansbtnOnClickListener);

			vholder.likeitem_btn.setTag(itemCollection);
			View.OnClickListener likebtnOnClickListener = new View.OnClickListener() {
				public void onClick(final View vButton) {
					final Collection collection = (Collection) vButton.getTag();
					// A vote is sent only when USER_VOTED is not "true". After a successful vote
					// the flag is "true" and the button is disabled, so further clicks do nothing.
					if (!collection.USER_VOTED.equalsIgnoreCase("true")) {
						try {
							// Handles the up-vote result: 0 = failed, 1 = vote collected
							Handler mHandler = new Handler() {

								@Override
								public void handleMessage(Message msg) {

									switch (msg.what) {

										case 0:
											((MainActivity) context).onStopProgressDiolog();
											View layout = LayoutInflater.from(context).inflate(R.layout.chapter_item, null);
											TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
											mTextView.setText(context.getResources().getString(R.string.votenotecollected_bntext));
											Toast toast = new Toast(context.getApplicationContext());
											toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
											toast.setDuration(Toast.LENGTH_SHORT);
											toast.setView(layout);
											toast.show();
											break;
										case 1:
											((MainActivity) context).onStopProgressDiolog();
											// The count is raised on the shared Collection (for
											// example from 7 to 8), the whole object is then
											// written with updateCollection, and reloadList
											// re-queries so rows re-sort by the new count.
											collection.TOTAL_UP_VOTE = collection.TOTAL_UP_VOTE + 1;
											collection.USER_VOTED = "true";
											// The button may have been rebound to another row
											// meanwhile.
											if (vButton.getTag() == collection) {
												vButton.setBackgroundResource(R.drawable.button_6);
												vButton.setEnabled(false);
											}
											DatabaseHelper.getInstance(context).updateCollection(collection);

											View layout2 = LayoutInflater.from(context).inflate(R.layout.chapter_item, null);
											TextView mTextView2 = (TextView) layout2.findViewById(R.id.song_title);
											mTextView2.setText(context.getResources().getString(R.string.votecollected_bntext));
											Toast toast2 = new Toast(context.getApplicationContext());
											toast2.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
											toast2.setDuration(Toast.LENGTH_SHORT);
											toast2.setView(layout2);
											toast2.show();
											reloadList();
											break;

										default:
											break;
									}

									super.handleMessage(msg);
								}
							};
							((MainActivity) getActivity()).onStartProgressDialog("Updating your vote...", true);
							// The vote is posted for the row's own CATEGORY_ID; the reply comes
							// back through mHandler as message 0 or 1.
							ApiManager.getInstance(getActivity()).onUpVote(context, mHandler, "" + collection.CATEGORY_ID, "" + collection.ID, "true");
						} catch (Exception e) {
							// If setting up the request throws, the progress dialog started just
							// above is stopped so it does not stay on screen.
							e.printStackTrace();
							((MainActivity) getActivity()).onStopProgressDiolog();
						}

					}
				}
			};

			vholder.likeitem_btn.setOnClickListener(likebtnOnClickListener);

			// The state is set on every bind because row views are recycled. Voted rows get a
			// disabled button with button_6, the others an enabled button with button_46.
			if (itemCollection.USER_VOTED.equalsIgnoreCase("true")) {
				vholder.likeitem_btn.setEnabled(false);
				vholder.likeitem_btn.setBackgroundResource(R.drawable.button_6);
			} else {
				vholder.likeitem_btn.setEnabled(true);
				vholder.likeitem_btn.setBackgroundResource(R.drawable.button_46);
			}

			// The up-vote total is shown as a plain number on the like button itself.
			vholder.likeitem_btn.setText("" + itemCollection.TOTAL_UP_VOTE);

			vholder.favitem_btn.setTag(itemCollection);
			View.OnClickListener favbtnOnClickListener = new View.OnClickListener() {
				public void onClick(View v) {

					Collection collection = (Collection) v.getTag();

					// Only a case-insensitive "true" counts as a favorite. Any other value,
					// "false" included, is switched to "true", and "true" is switched to "false".
					if (!collection.USER_FAV.equalsIgnoreCase("true")) {
						collection.USER_FAV = "true"; // favorite added
						TextView text = (TextView) v;
						text.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(getActivity(), R.drawable.fav_undo_selector_button), null, null, null);

						DatabaseHelper.getInstance(context).updateCollection(collection);

						View layout = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_item, null);
						TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
						mTextView.setText(context.getResources().getString(R.string.favadded_bntext));
						Toast toast = new Toast(context.getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setView(layout);
						toast.show();
					} else {
						collection.USER_FAV = "false"; // favorite removed
						TextView text = (TextView) v;
						text.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(getActivity(), R.drawable.fav_do_selector_button), null, null, null);

						DatabaseHelper.getInstance(context).updateCollection(collection);

						View layout = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_item, null);
						TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
						mTextView.setText(context.getResources().getString(R.string.favremoved_bntext));
						Toast toast = new Toast(context.getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setView(layout);
						toast.show();
					}
					// The reload runs after either branch. Because the query keeps only 'true'
					// rows, an item just unfavorited disappears from this list.
					reloadList();
				}
			};
			vholder.favitem_btn.setOnClickListener(favbtnOnClickListener);

			// The icon is set on every bind, so a recycled view never keeps the previous row's
			// favorite state.
			if (itemCollection.USER_FAV.equalsIgnoreCase("true")) {
				vholder.favitem_btn.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(getActivity(), R.drawable.fav_undo_selector_button), null, null, null);
			} else {
				vholder.favitem_btn.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(getActivity(), R.drawable.fav_do_selector_button), null, null, null);
			}

		}

		private class ViewHolder {
			TextView shareitem_btn, favitem_btn, likeitem_btn, itemtextview;
			LinearLayout item_HolderLL1;

			ViewHolder(View view) {
				likeitem_btn = (TextView) view.findViewById(R.id.likeitem_btn);
				shareitem_btn = (TextView) view.findViewById(R.id.shareitem_btn);
				favitem_btn = (TextView) view.findViewById(R.id.favitem_btn);
				itemtextview = (TextView) view.findViewById(R.id.itemtextview);
				item_HolderLL1 = (LinearLayout) view.findViewById(R.id.item_HolderLL1);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.widget.CursorAdapter#swapCursor(android.database.Cursor)
		 */
		@Override
		public Cursor swapCursor(Cursor newCursor) {
			return super.swapCursor(newCursor);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.CursorAdapter#getCount()
		 */
		@Override
		public int getCount() {
			// This returns 0 for a null or closed cursor, so the list shows as empty instead of
			// reading a cursor the loader has already closed.
			if (getCursor() == null || getCursor().isClosed()) {
				return 0;
			}

			return super.getCount();
		}
	}

}
