/*
 * Shows the category list as a ListView backed by a CursorLoader over the content provider, and
 * sends taps on rows or header buttons to other screens through MainActivity's newFragment.
 * onCreate builds the adapter with no cursor. onCreateView inflates the layout and wires the click
 * handlers. onActivityCreated attaches the adapter and starts the loader, and onLoadFinished swaps
 * the loaded cursor in. Before each switch of screen, the handlers write a content type (and, for
 * a row, the chosen Category) into KPSettings. The banner AdView returned by Utils is kept so that
 * pause, resume and destroy can be forwarded to it.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;
import com.zalvotra.cricketBangladesh.R;
import com.lanrovex.db.SSTContentProvider;
import com.lanrovex.db.models.Category;
import com.lanrovex.utils.KPConstants;
import com.lanrovex.utils.KPSettings;
import com.lanrovex.utils.Utils;

public class CategoryFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "CategoryFragment";
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private ListView mListView;
	private AdView mAdView;
	private PlusOneButton mPlusOneButton;
	CategoryCursorAdapter mAdapter;

	public static CategoryFragment newInstance() {

		CategoryFragment home = new CategoryFragment();
		return home;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter starts with a null cursor, so getCount reports 0 until onLoadFinished
		// supplies rows; the "title" to song_title mapping is passed, but bindView sets the text
		// itself.
		mAdapter = new CategoryCursorAdapter(getActivity(),
				R.layout.chapter_item, null, new String[] { "title" },
				new int[] { R.id.song_title }, 0);

	}

	public void onDestroy() {
		super.onDestroy();
		// Destroy the AdView.
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

	/** Called when leaving the activity */
	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();

		// mPlusOneButton is assigned in onCreateView, which runs before onResume, and it is
		// initialized again on every resume with the store page URL for this app's package.
		mPlusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getActivity()
				.getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);

		if (mAdView != null) {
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
		View view = inflater.inflate(R.layout.chapters_screen, container, false);

		mPlusOneButton = (PlusOneButton) view
				.findViewById(R.id.plus_one_button);
		mListView = (ListView) view
				.findViewById(R.id.chapters_listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The Category is read from the tag that bindView placed on the row's title
				// TextView, not from position or id, so a row is only usable once it has been
				// bound.
				Category mCategory = (Category) ((TextView) v
						.findViewById(R.id.song_title)).getTag();

				// --Log Event.
				Answers.getInstance().logCustom(
						new CustomEvent(""+((TextView) v
						.findViewById(R.id.song_title)).getText()));

				// The content type and selected category are stored before the next screen is
				// shown, so both are already set when showNextScreen runs.
				KPSettings.getInstance(getActivity()).setContentType(
						ContentType.DEFAULT);
				KPSettings.getInstance(getActivity()).setSelectedCategory(
						mCategory);

				Utils.onRequestToShowInterstitialAd(getActivity());
				// APPTYPE_STR is compared ignoring case; "type_webview" also opens the web view
				// detail, and any other value, including an unknown one, opens the collection
				// screen.
				if (KPSettings.getInstance(getActivity())
						.getStringValue("APPTYPE_STR")
						.equalsIgnoreCase("TYPE_WEBVIEW")) {
					((MainActivity) getActivity()).newFragment
							.showNextScreen(WebViewDetailFragment.newInstance());
				} else {
					((MainActivity) getActivity()).newFragment
							.showNextScreen(CollectionFragment.newInstance());
				}
			}
		});

		// For TYPE_WEBVIEW all three header buttons are hidden, for TYPE_QANS or TYPE_Q only the
		// vault button is hidden, and for any other type all stay visible; the click listeners
		// below are attached either way.
		if (KPSettings.getInstance(getActivity())
				.getStringValue("APPTYPE_STR")
				.equalsIgnoreCase("TYPE_WEBVIEW")) {
			view.findViewById(R.id.toplist_btn).setVisibility(View.GONE);
			view.findViewById(R.id.myfav_btn).setVisibility(View.GONE);
			view.findViewById(R.id.myvault_btn).setVisibility(View.GONE);
		} else if (KPSettings.getInstance(getActivity())
				.getStringValue("APPTYPE_STR")
				.equalsIgnoreCase("TYPE_QANS")
				|| KPSettings.getInstance(getActivity())
						.getStringValue("APPTYPE_STR")
						.equalsIgnoreCase("TYPE_Q")) {
			view.findViewById(R.id.myvault_btn).setVisibility(View.GONE);
		}

		view.findViewById(R.id.toplist_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						
						// --Log Event.
						Answers.getInstance().logCustom(
								new CustomEvent("TOP_LIST"));
						
						KPSettings.getInstance(getActivity()).setContentType(
								ContentType.TOP_LIST);

						Utils.onShowInterstitialAd(getActivity());
						((MainActivity) getActivity()).newFragment
								.showNextScreen(CollectionFragment
										.newInstance());
					}
				});

		view.findViewById(R.id.myfav_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// --Log Event.
						Answers.getInstance().logCustom(
								new CustomEvent("FAV_LIST"));
						
						Utils.onShowInterstitialAd(getActivity());

						KPSettings.getInstance(getActivity()).setContentType(
								ContentType.MY_FAVORITE);
						((MainActivity) getActivity()).newFragment
								.showNextScreen(FavoriteItemsFragment
										.newInstance());
					}
				});
		view.findViewById(R.id.myvault_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// --Log Event.
						Answers.getInstance().logCustom(
								new CustomEvent("MYVAULT"));
						
						Utils.onShowInterstitialAd(getActivity());

						KPSettings.getInstance(getActivity()).setContentType(
								ContentType.MY_VAULT);

						((MainActivity) getActivity()).newFragment
								.showNextScreen(MyVaultFragment.newInstance());
					}
				});

		// The returned AdView may be null, which is why onPause, onResume and onDestroy check it
		// before forwarding calls.
		mAdView = Utils.loadBannerAds(view, getActivity());

		// Header Back Button.
		view.findViewById(R.id.backbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						((MainActivity) getActivity()).newFragment
								.showPreviousScreen();
					}
				});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This runs after onCreateView, so mListView already exists; initLoader reuses an existing
		// loader with this id instead of querying again.
		mListView.setAdapter(mAdapter);

		getLoaderManager().initLoader(KPConstants.CATEGORY_LOADERID, null, this);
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
		// INTABLES is a static field on the provider class, so this value is shared by every user
		// of that class and is set before the loader is built.
		SSTContentProvider.INTABLES = "categories";
		Uri contentUri = SSTContentProvider.CATERGORY_URI;
		// The projection lists exactly the columns bindView reads by name, and "sort_weight" as
		// the sort order gives ascending weight, so a row with weight 1 appears above one with
		// weight 5.
		CursorLoader mCursorLoader = new CursorLoader(getActivity(),
				contentUri, new String[] { "_id",
						"parent_id",
						"icon", "title",
						"sort_weight", }, null, null, "sort_weight");
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		// Only the category loader's reset clears the adapter, which releases its reference to the
		// old cursor.
		if (loader.getId() == KPConstants.CATEGORY_LOADERID) {
			mAdapter.swapCursor(null);
		}
	}

	/**
	 * restartLoader drops the current results and runs the query again; the isAdded check keeps
	 * getLoaderManager from being called while the fragment is not attached.
	 */
	public void reloadList() {
		Log.e(TAG, "reloadList");
		if (isAdded()) {
			getLoaderManager().restartLoader(KPConstants.CATEGORY_LOADERID, null, this);
		}
	}

	public class CategoryCursorAdapter extends SimpleCursorAdapter {
		private Context context;
		private int layout;
		private LayoutInflater mLayoutInflater;

		public CategoryCursorAdapter(Context ctx, int layout, Cursor c,
				String[] from, int[] to, int flag) {
			super(ctx, layout, c, from, to, flag);
			context = ctx;
			this.layout = layout;
			mLayoutInflater = LayoutInflater.from(ctx);
			context.getString(R.string.alphabet);
		}

		@Override
		public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
			// get the inflater and inflate the XML layout for each item
			View vView = mLayoutInflater.inflate(layout, parent, false);
			// The row view's tag holds the ViewHolder, while the title TextView's own tag holds
			// the Category, so the two tags do not overwrite each other.
			vView.setTag(new ViewHolder(vView));

			return vView;
		}

		@Override
		public void bindView(View v, Context ctx, Cursor c) {
			// A new Category is built on each bind from the cursor's current row, so a recycled
			// row view always carries the category it now shows.
			Category mCategory = new Category();
			mCategory.ID = c.getLong(c
					.getColumnIndex("_id"));
			mCategory.PARENT_ID = c.getLong(c
					.getColumnIndex("parent_id"));
			mCategory.ICON = c.getString(c
					.getColumnIndex("icon"));
			mCategory.TITLE = c.getString(c
					.getColumnIndex("title"));
			mCategory.SORT_WEIGHT = c.getLong(c
					.getColumnIndex("sort_weight"));

			// get the ViewHolder back to get fast access to the TextViews
			ViewHolder vh = (ViewHolder) v.getTag();

			// set the data in the views
			vh.song_title.setText(mCategory.TITLE);
			// the item click handler reads the category back from this tag
			vh.song_title.setTag(mCategory);
		}

		@Override
		public Cursor swapCursor(Cursor newCursor) {
			return super.swapCursor(newCursor);
		}

		@Override
		public int getCount() {
			// A null or closed cursor counts as empty, so the list shows no rows instead of
			// reading from a cursor that can no longer be used.
			return getCursor() != null && !getCursor().isClosed() ? super
					.getCount() : 0;
		}

		private class ViewHolder {
			TextView song_title;

			ViewHolder(View v) {
				song_title = (TextView) v.findViewById(R.id.song_title);
			}
		}
	}
}
