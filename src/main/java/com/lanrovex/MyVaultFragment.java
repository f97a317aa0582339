/*
 * Lists the user's saved vault entries and lets the user add, share and delete them. A
 * CursorLoader queries SSTContentProvider's vault URI, newest update first, and onLoadFinished
 * passes the cursor to VaultCursorAdapter, which binds each row through a cached ViewHolder.
 * Adding an entry saves the text through DatabaseHelper, reloads the list, then submits the text
 * with ApiManager, which reports back through a Handler that closes the progress dialog on the
 * host MainActivity. Deleting removes the row and reloads likewise. The order of calls matters:
 * onCreate builds the adapter, onCreateView finds the list, and onActivityCreated attaches the
 * adapter and starts the loader.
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

import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;
import com.zalvotra.cricketBangladesh.R;
import com.lanrovex.db.DatabaseHelper;
import com.lanrovex.db.SSTContentProvider;
import com.lanrovex.db.models.VaultItem;
import com.lanrovex.utils.ActionCompletionListener;
import com.lanrovex.utils.ApiManager;
import com.lanrovex.utils.DialogHelper;
import com.lanrovex.utils.KPClipboardManager;
import com.lanrovex.utils.KPConstants;
import com.lanrovex.utils.Utils;

public class MyVaultFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{
    
    private static final String TAG = "MyVaultFragment";

    /**
     * Built in onCreate with no cursor. The loader supplies cursors later through swapCursor.
     */
    VaultCursorAdapter mAdapter;
    private AdView mAdView;
    private ListView mListView;
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    private PlusOneButton mPlusOneButton;
    
    public static MyVaultFragment newInstance() {
        MyVaultFragment f = new MyVaultFragment();
        return f;
    }
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The from and to arrays pair columns with views, and several columns map to the same
        // view. Binding is actually done in the overridden bindView. The flag 0 asks for no
        // automatic requery or content observer.
        mAdapter = new VaultCursorAdapter(
                getActivity(), 
                R.layout.myvaultitems_row, 
                null,
                new String[] {"_id","descr","answer","user_fav","didsent","isflaged","created","updated", },
                new int[] {R.id.mv_itemtextqview,R.id.mv_itemtextqview, R.id.mv_itemtextansview,R.id.mv_itemtextqview,R.id.mv_itemtextqview,R.id.mv_itemtextqview,R.id.mv_itemtextqview,R.id.mv_itemtextqview}, 0);        
        
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // Re-initialized on each resume with the store URL built from the package name.
        // mPlusOneButton is set in onCreateView, which runs before onResume.
        mPlusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // use inflator to inflate view
        View view = inflater.inflate(R.layout.myvault_items_screen, container, false);
        mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);
        mListView = (ListView) view.findViewById(R.id.vault_items_listView);
        // Tapping a row does nothing; all actions go through the buttons in each row.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        }); 

        view.findViewById(R.id.addnewitembtn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                DialogHelper.showAddNewDialog(getActivity(), new ActionCompletionListener<String>() {
                    @Override
                    public void requestComplete(final String usercontent, String... objects) {
                        // Null or empty text from the dialog ends the flow without saving or
                        // submitting.
                        if(usercontent!=null && usercontent.length()>0){
                            // The local save and reload happen before the network submission, so
                            // the entry stays listed even if submission fails.
                            DatabaseHelper.getInstance(getActivity()).onAddContentInMyVault(usercontent);
                            reloadList();
                            // The result may come after the screen was left, so the handler uses
                            // the activity of the submission.
                            final MainActivity activity = (MainActivity) getActivity();
                            try {
                                // A message with what 0 shows the long "not received" toast and
                                // what 1 shows the short "received" toast; both close the progress
                                // dialog. Any other value leaves the dialog open.
                                Handler mHandler = new Handler(){
                                    @Override
                                    public void handleMessage(Message msg) {
                                        switch (msg.what) {
                                            case 0:
                                                activity.onStopProgressDiolog();
                                                Utils.showToastMessage(activity, activity.getResources().getString(R.string.notreceived_bntext),Toast.LENGTH_LONG);
                                                break;
                                            case 1:
                                                activity.onStopProgressDiolog();
                                                Utils.showToastMessage(activity, activity.getResources().getString(R.string.contentreceived_bntext),Toast.LENGTH_SHORT);
                                                break;
                                            default:
                                                break;
                                        }
                                        super.handleMessage(msg);
                                    }
                                };
                                ((MainActivity)getActivity()).onStartProgressDialog(getActivity().getResources().getString(R.string.addingcontent),true);
                                // objects[0] and objects[1] are read without a length check, so
                                // the dialog must pass at least two extra values or the resulting
                                // exception is caught, logged and the progress dialog closed.
                                ApiManager.getInstance(getActivity()).onSubmitContentFromUser(getActivity(), usercontent, objects[0], objects[1],mHandler);
                            } catch (Exception e) {
                                e.printStackTrace();
                                activity.onStopProgressDiolog();
                            }
                        }
                        
                    }
                });
                
            }
        });
        
        // Back button: asks the activity's navigator to show the previous screen.
        view.findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            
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
        // The adapter is attached before the loader starts, so the first cursor has a list to
        // fill.
        mListView.setAdapter(mAdapter);
        // initLoader reuses a running loader with the same id, for example after a configuration
        // change, instead of querying again.
        getLoaderManager().initLoader(KPConstants.VAULT_LOADERID, null, this);        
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
        // A static field, so the value is visible across the whole process and stays until
        // something else assigns it. It is set here before the loader is built.
        SSTContentProvider.INTABLES = "myvault";
        // Sort order
        String sortOrder = "updated" + " DESC";
        // you wouldn't want an empty string. Pass null instead.
        String where = null;
        
        Uri contentUri = SSTContentProvider.VAULT_URI;

        CursorLoader mCursorLoader = null;
        
        // The projection lists exactly the columns bindView reads. getColumnIndex returns -1 for a
        // column not in the projection, so dropping one here makes bindView fail for that column.
        mCursorLoader = new CursorLoader(getActivity(), contentUri, new String[]{"_id","descr","answer","user_fav","didsent","isflaged","created","updated"}, where, null, sortOrder);
        
        
        
        return mCursorLoader;
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        /*
         * Moves the query results into the adapter, causing the
         * ListView fronting this adapter to re-display
         */
        mAdapter.swapCursor(cursor);
    }

    /*
     * Invoked when the CursorLoader is being reset. For example, this is
     * called if the data in the provider changes and the Cursor becomes stale.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        /*
         * Clears out the adapter's reference to the Cursor.
         * This prevents memory leaks.
         */
        if (loader.getId() == KPConstants.VAULT_LOADERID) {
            // Only a reset of the vault loader clears the adapter's cursor.
            mAdapter.swapCursor(null);
        }
    }
    
    /**
     * restartLoader discards the current loader and queries again, which picks up adds and
     * deletes. The call is skipped when the fragment is not attached to an activity.
     */
    public void reloadList(){
        Log.e(TAG,"reloadList");
        if(this.isAdded())
            getLoaderManager().restartLoader(KPConstants.VAULT_LOADERID, null, this);
    }

    
    /**
     * An inner, non-static class, so its row listeners can call getActivity() and reloadList() on
     * the enclosing fragment.
     */
    public class VaultCursorAdapter extends SimpleCursorAdapter  {

        private LayoutInflater mLayoutInflater;
        private Context context;
        private int layout;
        
        public VaultCursorAdapter(Context ctx, int layout, Cursor c, String[] from, int[] to, int flag) {
            super(ctx, layout, c, from, to, flag);
            this.context = ctx;
            this.layout = layout;
            this.mLayoutInflater = LayoutInflater.from(ctx);
            context.getString(R.string.alphabet);
        }

        @Override
        public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
            // Inflates the stored row layout and attaches a ViewHolder once, so bindView on a
            // recycled row needs no findViewById.
            View vView = mLayoutInflater.inflate(this.layout, parent, false);
            vView.setTag(new ViewHolder(vView));
            return vView;
        }

        @Override
        public void bindView(final View view, Context ctx, Cursor cursor) {
            // Copies the current row into a new VaultItem. The row listeners capture this object
            // rather than the cursor, because the cursor later moves to other rows.
            final VaultItem vaultItem = new VaultItem();
            vaultItem.ID = cursor.getLong(cursor.getColumnIndex("_id"));
            vaultItem.DESCR = cursor.getString(cursor.getColumnIndex("descr"));
            vaultItem.ANSWER = cursor.getString(cursor.getColumnIndex("answer"));
            vaultItem.USER_FAV = cursor.getString(cursor.getColumnIndex("user_fav"));
            vaultItem.DIDSENT = cursor.getString(cursor.getColumnIndex("didsent"));
            vaultItem.ISFLAGED = cursor.getString(cursor.getColumnIndex("isflaged"));
            vaultItem.CREATED = cursor.getLong(cursor.getColumnIndex("created"));
            vaultItem.UPDATED = cursor.getLong(cursor.getColumnIndex("updated"));
            
            
            final ViewHolder vholder = (ViewHolder) view.getTag();
            vholder.mv_itemtextqview.setText(vaultItem.DESCR);
            vholder.mv_itemtextansview.setText(vaultItem.ANSWER);
            vholder.mv_shareitem_btn.setTag(cursor.getPosition());
            
            // Share: copies the text plus the app link resource to the clipboard and shows a
            // centred custom toast. It then opens a chooser whose shared text is only the
            // description, without the link.
            View.OnClickListener onItemButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KPClipboardManager.getInstance().copyToClipboard(getActivity(), vaultItem.DESCR+" "+getActivity().getString(R.string.apphttp_url));
                    View layout = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_item, null);
                    TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
                    mTextView.setText(getActivity().getString(R.string.copyandshare_bntext));
                    // The toast uses the application context and a custom view inflated from
                    // chapter_item, with its text replaced.
                    Toast toast = new Toast(getActivity().getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL , 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                    
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = vaultItem.DESCR;
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    getActivity().startActivity(Intent.createChooser(sharingIntent, getActivity().getResources().getString(R.string.share_bntext)));
                }
            };
            vholder.mv_shareitem_btn.setOnClickListener(onItemButtonClickListener);

            vholder.mv_deleteitem_btn.setTag(vaultItem.ID);
            
            View.OnClickListener deletebtnOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the captured item through DatabaseHelper, shows a toast, then
                    // reloads the list so the row disappears.
                    DatabaseHelper.getInstance(context).deleteVaultItem(vaultItem);
                    Utils.showToastMessage(getActivity(), context.getResources().getString(R.string.contentremoved_bntext),Toast.LENGTH_SHORT);
                    reloadList();
                }
            };
            vholder.mv_deleteitem_btn.setOnClickListener(deletebtnOnClickListener);
            
        }

        @Override
        public Cursor swapCursor(Cursor newCursor) {
            return super.swapCursor(newCursor);
        }
        
        /**
         * Reports zero rows when there is no cursor or it is closed, so the list never reads from
         * a closed cursor.
         */
        @Override
        public int getCount() {
            if (getCursor() == null || getCursor().isClosed()) {
                return 0;
            } else {
                return super.getCount();
            }
        }

        /**
         * Holds a row's views, looked up once per inflated row in newView.
         */
        private class ViewHolder {
            TextView mv_deleteitem_btn, mv_shareitem_btn, mv_itemtextqview, mv_itemtextansview;
            LinearLayout item_HolderLL1;
            
            ViewHolder(View view){
                mv_deleteitem_btn = (TextView) view.findViewById(R.id.mv_deleteitem_btn);
                mv_shareitem_btn = (TextView) view.findViewById(R.id.mv_shareitem_btn);
                mv_itemtextqview = (TextView) view.findViewById(R.id.mv_itemtextqview);
                mv_itemtextansview = (TextView) view.findViewById(R.id.mv_itemtextansview);
                item_HolderLL1 = (LinearLayout) view.findViewById(R.id.item_HolderLL1);
            }
        }
    }

}
