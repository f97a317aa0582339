/*
 * Shows the single collection of the selected category in a WebView and keeps each category's
 * reading position between visits. The content is loaded as a URL when DESCR starts with "http"
 * and is otherwise rendered as HTML. When the view is built, a saved scroll fraction is read from
 * KPSettings under the category ID plus "_progress". Once the page finishes loading, that fraction
 * is turned back into a scroll offset, and onDestroy saves the current fraction under the same
 * key. The ad and the +1 button follow the fragment's lifecycle.
 */
package com.lanrovex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;
import com.zalvotra.cricketBangladesh.R;
import com.lanrovex.db.DatabaseHelper;
import com.lanrovex.db.models.Collection;
import com.lanrovex.utils.KPSettings;
import com.lanrovex.utils.Utils;

public class WebViewDetailFragment extends Fragment {

	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private PlusOneButton mPlusOneButton;
	private TextView currentqtv;
	private WebView mWebView;
	private Collection mCollection;
	/**
	 * A fraction of the content height; 0 or less means there is no position to restore.
	 */
	private float mProgressToRestore;
	private AdView mAdView;

	static WebViewDetailFragment newInstance() {
		WebViewDetailFragment f = new WebViewDetailFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.webdetail_screen, container, false);

		mPlusOneButton = (PlusOneButton) v.findViewById(R.id.plus_one_button);
		mCollection = DatabaseHelper.getInstance(getActivity())
				.getCollectionByCategoryId(""
						+ KPSettings.getInstance(getActivity())
								.getSelectedCategory().ID);
		// The key pairs with the one written in onDestroy, so each category keeps its own
		// position.
		mProgressToRestore = KPSettings.getInstance(getActivity())
				.getFloatValue(
						KPSettings.getInstance(getActivity())
								.getSelectedCategory().ID + "_progress");

		mWebView = (WebView) v.findViewById(R.id.mWebView);

		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);

		mWebView.setWebViewClient(new MyWebViewClient());

		// A null or empty DESCR leaves the WebView blank.
		if (mCollection != null && mCollection.DESCR != null
				&& mCollection.DESCR.length() > 0) {
			if (mCollection.DESCR.startsWith("http")) {
				mWebView.loadUrl(mCollection.DESCR);
			} else {
				// Raw HTML is loaded with an empty base URL as text/html in UTF-8.
				mWebView.loadDataWithBaseURL("", mCollection.DESCR,
						"text/html", "UTF-8", "");
			}
		}

		currentqtv = (TextView) v.findViewById(R.id.currentqtv);
		currentqtv.setText(KPSettings.getInstance(getActivity())
				.getSelectedCategory().TITLE);

		v.findViewById(R.id.backbtn).setOnClickListener(
				new ImageView.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((MainActivity) getActivity()).newFragment
								.showPreviousScreen();
					}
				});

		mAdView = Utils.loadBannerAds(v, getActivity());

		return v;
	}

	/**
	 * Turns the scroll offset into a fraction of the content height. For example, a top of 0, a
	 * scroll of 500 and a height of 2000 give 0.25. A height of 0 gives a non-finite float, not an
	 * exception.
	 */
	private float calculateProgression(WebView content) {

		float positionTopView = content.getTop();

		float contentHeight = content.getContentHeight();

		float currentScrollPosition = content.getScrollY();

		float percentWebview = (currentScrollPosition - positionTopView)
				/ contentHeight;

		return percentWebview;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stores the position of the category still selected in KPSettings when the fragment is
		// destroyed.
		KPSettings.getInstance(getActivity()).setFloatValue(
				KPSettings.getInstance(getActivity()).getSelectedCategory().ID
						+ "_progress", calculateProgression(mWebView));
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Restore the saved scroll position
			if (mProgressToRestore > 0) {
				// The scroll is posted 300 ms after the page finishes, not run at once.
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						// This turns the saved fraction back into a pixel offset, the inverse of
						// calculateProgression. For example, a fraction of 0.25 with a top of 0
						// and a height of 2000 gives a scroll to 500.
						float webviewsize = mWebView.getContentHeight();
						// This turns the saved fraction back into a pixel offset, the inverse of
						// calculateProgression; for example a fraction of 0.25 with a top of 0 and
						// a height of 2000 gives a scroll to 500.
						float positionInWV = webviewsize * mProgressToRestore;
						int positionY = Math.round(mWebView.getTop()
								+ positionInWV);
						mWebView.scrollTo(0, positionY);
					}
				}, 300);
			}
			super.onPageFinished(view, url);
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
		mPlusOneButton.initialize("https://play.google.com/store/apps/details?id="
				+ getActivity().getApplicationContext().getPackageName(),
				PLUS_ONE_REQUEST_CODE);
		if (mAdView != null) {
			mAdView.resume();
		}
	}

}
