/*
 * Talks to a content server over HTTP with OkHttp and keeps the local database and KPSettings in
 * step with it. A single instance, made by getInstance, holds the first Context it received and a
 * base client; each request builds a form, derives a client copy with its own timeouts, checks the
 * HTTP status and reads a JSON reply whose "success" flag decides the outcome in most calls. The
 * stored "app_update_date_time" value links the calls: getAppData saves it after importing
 * categories and collections, and the sort-order, vote and new-content checks send it back. Six
 * methods block the caller, four of them also reporting through a RequestCompletionListener;
 * onSubmitContentFromUser and onUpVote run on their own thread and post 1 or 0 to a Handler.
 */
package com.lanrovex.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lanrovex.db.DatabaseHelper;
import com.lanrovex.db.models.Category;
import com.lanrovex.db.models.Collection;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiManager {

    private static final String TAG = ApiManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and never reset in this class, so every caller shares one
     * client and one stored Context.
     */
    private static ApiManager mApiManager = null;
    /**
     * Context kept from the first getInstance call; methods without a Context parameter use it
     * throughout, and the sort-order and vote updates use it for database access.
     */
    private Context mContext;

    // The content.server.url system property points the app at another content server.
    private static final String URLPREFIX = System.getProperty("content.server.url", "http://apps.example/api/");
    /**
     * The prefix is read once when the class initializes, so setting the property later has no
     * effect; endpoint names are appended with no separator, so the value must end in a slash.
     * Only this URL is joined up front; the names below are joined to the prefix at each call.
     */
    private static final String SERVER_NEW_INSTALL = URLPREFIX+"new_install";
    private static final String get_app_data = "get_app_data";
    private static final String get_app_settings = "get_app_settings";
    private static final String content_from_user = "content_from_user";
    private static final String total_new_contents = "total_new_contents";
    private static final String item_popularity_count = "item_popularity_count";
    private static final String get_upvote_downvote_count = "get_upvote_downvote_count";
    private static final String get_category_sort_order = "get_category_sort_order";

    /**
     * Base client; the per-request copies made with newBuilder share its connection pool and
     * dispatcher while replacing only the timeouts.
     */
    private final OkHttpClient client;

    /**
     * Reached only through getInstance; the client starts with OkHttp's default timeouts, which
     * every request in this class overrides.
     */
    private ApiManager(Context ctx) {
        client = new OkHttpClient();
        mContext = ctx;
    }

    /*
     * Get the singleton instance; throws when no network is present.
     */
    public static ApiManager getInstance(Context ctx) throws Exception {
        // The check runs on every call, not just the first, so an existing instance is still
        // refused while the device is offline.
        if (!Utils.isNetworkPresent(ctx)) {
            throw new Exception("No network");
        }
        // A later call with another Context gets the same instance, which keeps using the first
        // Context.
        if (mApiManager == null) {
            mApiManager = new ApiManager(ctx);
        }
        return mApiManager;
    }

    /**
     * Returns "" when the key is missing or holds JSON null; org.json's getString turns numbers
     * and booleans into their text, so {"id": 12} gives "12".
     */
    public String getStringFromJson(JSONObject mJSONObject, String key) {
        String value = "";
        if (mJSONObject.isNull(key)) {
            value = "";
        } else {
            try {
                value = mJSONObject.getString(key);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Returns 0 for a missing key, JSON null, or a value org.json cannot turn into a long such as
     * "abc", since the exception is swallowed; a numeric string like "42" gives 42.
     */
    public long getLongFromJson(JSONObject mJSONObject, String key) {
        long value = 0;
        if (mJSONObject.isNull(key)) {
            value = 0;
        } else {
            try {
                value = mJSONObject.getLong(key);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Returns false for a missing key, JSON null or a non-boolean value; org.json also accepts the
     * strings "true" and "false", so {"success": "true"} counts as success.
     */
    public boolean getBoolFromJson(JSONObject mJSONObject, String key) {
        boolean value = false;
        if (mJSONObject.isNull(key)) {
            value = false;
        } else {
            try {
                value = mJSONObject.getBoolean(key);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Runs only while the FIRST_RUN setting is not true: ensures a device id is stored under
     * USER_UNIQUE_ID, posts the package name to the new-install endpoint and, on a "success"
     * reply, sets FIRST_RUN. It blocks on the network, so on Android it cannot run on the main
     * thread, and any failure (bad status, unreadable body, non-JSON reply) is thrown to the
     * caller with FIRST_RUN left unset, so the next call tries again.
     */
    public void onNewInstall() throws Exception {
        boolean isFirstRun = false;
        if (KPSettings.getInstance(mContext).getBoolValue("FIRST_RUN") != true) {
            isFirstRun = true;
        }
        if (isFirstRun) {
            String uid = KPSettings.getInstance(mContext).getStringValue("USER_UNIQUE_ID");
            // An id is generated only when none is stored, so a retry after a failed registration
            // keeps the same id, which onSubmitContentFromUser later sends as device_key.
            if (uid.length() <= 0) {
                KPSettings.getInstance(mContext).setStringValue("USER_UNIQUE_ID", Utils.getDeviceUID());
            }
            // The request carries only the package name; the device id stored above is not part of
            // it.
            RequestBody mRequestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("package_name", mContext.getApplicationContext().getPackageName())
                    .build();
            Request mRequest = new Request.Builder()
                    .url(SERVER_NEW_INSTALL)
                    .post(mRequestBody)
                    .build();

            // Copy client instance to have different timeout properties.
            OkHttpClient mOkHttpClient = client.newBuilder()
                    .readTimeout(KPConstants.INSTALL_TIMEOUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(KPConstants.INSTALL_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
            Response mResponse = mOkHttpClient.newCall(mRequest).execute();
            // A non-2xx status closes the response before throwing so its connection is released;
            // this pattern repeats in every request below.
            if (!mResponse.isSuccessful()) {
                mResponse.close();
                throw new IOException("Unexpected code " + mResponse);
            }
            final JSONObject mJSONObject = new JSONObject(mResponse.body().string());
            if (mJSONObject != null) {
                boolean result = getBoolFromJson(mJSONObject, "success");
                if (result) {
                    // Inside this branch FIRST_RUN was not true, so the negation always stores
                    // true: a stored false becomes true and later calls skip the whole method.
                    KPSettings.getInstance(mContext).setBoolValue("FIRST_RUN",
                            KPSettings.getInstance(mContext).getBoolValue("FIRST_RUN")? false: true);
                }
            }

        }
    }

    /**
     * Downloads the categories and collections changed since the stored app_update_date_time,
     * inserts each one, then saves the server's new timestamp. The callback gets the whole reply
     * on success and null when "success" is false; a missing array, a missing timestamp, a bad
     * record or a non-2xx status throws out of the method instead, with no callback. Blocks the
     * caller.
     */
    public void getAppData(RequestCompletionListener<JSONObject> _cb)
            throws Exception {
        String app_data_url = URLPREFIX+get_app_data;
        RequestBody mRequestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("package_name", mContext.getApplicationContext().getPackageName())
                .addFormDataPart("app_data_date_time",
                        "" + KPSettings.getInstance(mContext).getStringValue("app_update_date_time"))
                .build();
        Request mRequest = new Request.Builder()
                .url(app_data_url)
                .post(mRequestBody)
                .build();

        // Copy client instance to have different timeout properties.
        OkHttpClient mOkHttpClient = client.newBuilder()
                .readTimeout(KPConstants.GETDATA_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(KPConstants.GETDATA_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        Response mResponse = mOkHttpClient.newCall(mRequest).execute();
        if (!mResponse.isSuccessful()) {
            mResponse.close();
            throw new IOException("Unexpected code " + mResponse);
        }
        final JSONObject mJSONObject = new JSONObject(mResponse.body().string());
        if (mJSONObject != null) {
            boolean result = getBoolFromJson(mJSONObject, "success");
            if (result) {
                // Categories are inserted before collections; if a record fails partway, rows
                // already added stay in the database while the timestamp is not advanced.
                // getJSONArray throws if the key is absent.
                JSONArray mCatArray = mJSONObject.getJSONArray("Category");
                int mCatArrSize = mCatArray.length();
                if (mCatArrSize > 0) {
                    for (int i = 0; i < mCatArrSize; i++) {
                        JSONObject mTempObject = mCatArray.getJSONObject(i);
                        Category cCategory = new Category();
                        // A missing or null id, parent_id or sort_weight becomes "" and makes
                        // Long.parseLong throw, which ends the import.
                        cCategory.ID = Long.parseLong(getStringFromJson(mTempObject, "id"));
                        cCategory.PARENT_ID = Long.parseLong(getStringFromJson(mTempObject, "parent_id"));
                        cCategory.ICON = getStringFromJson(mTempObject, "icon");
                        cCategory.TITLE = getStringFromJson(mTempObject, "title");
                        cCategory.SORT_WEIGHT = Long.parseLong(getStringFromJson(mTempObject, "sort_weight"));
                        DatabaseHelper.getInstance(mContext).addCategory(cCategory);
                    }
                }
                // Read only after every category is inserted; an empty array skips the loop but
                // still lets the timestamp be saved.
                JSONArray mCollArray = mJSONObject.getJSONArray("Collection");
                int mCollArrSize = mCollArray.length();
                if (mCollArrSize > 0) {
                    for (int i = 0; i < mCollArrSize; i++) {
                        JSONObject mTempObject = mCollArray.getJSONObject(i);
                        Collection cCollection = new Collection();
                        cCollection.ID = Long.parseLong(getStringFromJson(mTempObject, "id"));
                        cCollection.CATEGORY_ID =
                                Long.parseLong(getStringFromJson(mTempObject, "category_id"));
                        cCollection.DESCR = getStringFromJson(mTempObject, "descr");
                        cCollection.ANSWER = getStringFromJson(mTempObject, "answer");
                        cCollection.TOTAL_UP_VOTE =
                                Long.parseLong(getStringFromJson(mTempObject, "total_up_vote"));
                        cCollection.TOTAL_DOWN_VOTE =
                                Long.parseLong(getStringFromJson(mTempObject, "total_down_vote"));
                        // New rows start with USER_VOTED and USER_FAV as the text "false"; these
                        // values are not read from the reply.
                        cCollection.USER_VOTED = "false";
                        cCollection.USER_FAV = "false";
                        DatabaseHelper.getInstance(mContext).addCollection(cCollection);
                    }

                }
                // Saved only after both arrays are imported, so a failure above leaves the old
                // timestamp and the next call asks for the same changes again; getString throws if
                // the reply lacks app_data_date_time.
                KPSettings.getInstance(mContext)
                        .setStringValue("app_update_date_time",
                                mJSONObject.getString("app_data_date_time"));
                // The listener receives the parsed reply itself, so it can read any other keys the
                // server sent.
                if (_cb != null) {
                    _cb.requestComplete(mJSONObject);
                }
            } else {
                if (_cb != null) {
                    _cb.requestComplete(null);
                }
            }
        } else {
            if (_cb != null) {
                _cb.requestComplete(null);
            }
        }
        // string() has already consumed the body; this close is wrapped so any error from it is
        // ignored.
        if (mResponse != null) {
            try {
                mResponse.body().close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the app's remote settings with a GET, the package name in the query string, and
     * copies every key of each object in the reply's "message" array into KPSettings under the
     * same name. The callback gets true once the array has been walked, even if some entries were
     * skipped, and false when the body is not JSON or has no "message" array; a non-2xx status
     * throws instead.
     */
    public void getAppSettings(RequestCompletionListener<Boolean> _boolCb) throws Exception {
        String app_data_url = URLPREFIX+get_app_settings+"?package_name=" +
                mContext.getApplicationContext().getPackageName();
        Request mRequest = new Request.Builder()
                .url(app_data_url)
                .build();

        // Copy client instance to have different timeout properties.
        OkHttpClient mOkHttpClient = client.newBuilder()
                .readTimeout(KPConstants.GETSTETTINGS_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(KPConstants.GETSTETTINGS_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        Response mResponse = mOkHttpClient.newCall(mRequest).execute();
        if (!mResponse.isSuccessful()) {
            mResponse.close();
            throw new IOException("Unexpected code " + mResponse);
        }
        try {
            JSONObject jsonObject = new JSONObject(mResponse.body().string());
            // Logs the whole reply at error level under the tag jsonObject rather than TAG.
            Log.e("jsonObject", "jsonObject " + jsonObject.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("message");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject settingsObject = jsonArray.getJSONObject(i);
                    Iterator<String> nameItr = settingsObject.keys();
                    while (nameItr.hasNext()) {
                        String name = nameItr.next();
                        Object itemValue = settingsObject.get(name);
                        // The setter is chosen by the runtime type org.json produced: whole
                        // numbers that fit an int are Integer, larger ones Long, decimals Double.
                        // For {"x": 5, "y": "on"} this calls setIntValue("x", 5) and
                        // setStringValue("y", "on"); nested objects, arrays and JSON null match no
                        // branch and are ignored.
                        if (itemValue instanceof Integer) {
                            KPSettings.getInstance(mContext)
                                    .setIntValue(name, settingsObject.getInt(name));
                        } else if (itemValue instanceof String) {
                            KPSettings.getInstance(mContext)
                                    .setStringValue(name, settingsObject.getString(name));
                        } else if (itemValue instanceof Boolean) {
                            KPSettings.getInstance(mContext)
                                    .setBoolValue(name, settingsObject.getBoolean(name));
                        } else if (itemValue instanceof Long) {
                            KPSettings.getInstance(mContext)
                                    .setLongValue(name, settingsObject.getLong(name));
                        } else if (itemValue instanceof Double) {
                            KPSettings.getInstance(mContext)
                                    .setDoubleValue(name, settingsObject.getDouble(name));
                        }
                    }
                } catch (Exception e1) {
                    // A bad entry abandons only the rest of that object's keys, including a
                    // non-object element in the array; the loop goes on with the next one.
                    continue;
                }
            }
            if (_boolCb != null) {
                _boolCb.requestComplete(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (_boolCb != null) {
                _boolCb.requestComplete(false);
            }
        }
        if (mResponse != null) {
            try {
                mResponse.body().close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns at once and posts the user's text on a new thread, then reports through mHandler:
     * message 1 when the reply's "success" is true, 0 for any failure, including network errors,
     * non-2xx status and unparsable replies. The mContext parameter hides the field, so the
     * package name and stored USER_UNIQUE_ID come from the Context passed in.
     */
    public void onSubmitContentFromUser(final Context mContext, final String content,
                                        final String phoneNo, final String mail, final Handler mHandler) throws Exception {
        Thread runThread = new Thread() {
            public void run() {
                try {
                    String app_data_url = URLPREFIX+content_from_user;
                    // answer is always sent as an empty field, and device_key carries the id
                    // stored by onNewInstall.
                    MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("package_name",
                                    mContext.getApplicationContext().getPackageName())
                            .addFormDataPart("descr", content)
                            .addFormDataPart("answer", "")
                            .addFormDataPart("device_key",
                                    "" + KPSettings.getInstance(mContext).getStringValue("USER_UNIQUE_ID"));
                    // Phone and email parts are added only when non-null and non-empty, so the
                    // server gets no field at all rather than a blank one.
                    if (phoneNo != null && phoneNo.length() > 0) {
                        mBuilder.addFormDataPart("phone_no", phoneNo);
                    }
                    if (mail != null && mail.length() > 0) {
                        mBuilder.addFormDataPart("email", mail);
                    }
                    RequestBody mRequestBody = mBuilder.build();
                    Request mRequest = new Request.Builder()
                            .url(app_data_url)
                            .post(mRequestBody)
                            .build();

                    // Copy client instance to have different timeout properties.
                    OkHttpClient mOkHttpClient = client.newBuilder()
                            .readTimeout(5000, TimeUnit.MILLISECONDS)
                            .connectTimeout(5000, TimeUnit.MILLISECONDS)
                            .build();
                    // Blocks only the worker thread, bounded by the fixed 5000 ms connect and read
                    // timeouts set above rather than a KPConstants value.
                    Response mResponse = mOkHttpClient.newCall(mRequest).execute();
                    if (!mResponse.isSuccessful()) {
                        mResponse.close();
                        // Thrown inside the thread, this lands in the outer catch and becomes
                        // message 0.
                        throw new IOException("Unexpected code " + mResponse);
                    }
                    try {
                        final JSONObject mJSONObject =
                                new JSONObject(mResponse.body().string());
                        Log.e("jsonObject", "jsonObject " + mJSONObject.toString());
                        if (mJSONObject != null) {
                            if (getBoolFromJson(mJSONObject, "success")) {
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(1);
                                }
                            } else {
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        } else {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                    mResponse.body().close();
                } catch (Exception e) {
                    // A failed request or an error status is reported as not done.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
                // The anonymous Thread has no Runnable target, so super.run() does nothing.
                super.run();
            }
        };
        runThread.start();
    }

    /**
     * Blocking call that asks the server for category sort weights changed since the stored
     * timestamp and writes each one with updateOfSortWeightOfCategory. The form uses the Context
     * argument, while database writes use the instance's stored Context; a non-2xx status throws
     * with no callback.
     */
    public void onUpdateCategorySortWeight(final Context mContext,
                                           RequestCompletionListener<Boolean> mBooleanRequestCompletionListener) throws Exception {

        String app_data_url = URLPREFIX+get_category_sort_order;
        MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("package_name",
                        mContext.getApplicationContext().getPackageName())
                .addFormDataPart("app_data_date_time",
                        "" + KPSettings.getInstance(mContext).getStringValue("app_update_date_time"));
        RequestBody mRequestBody = mBuilder.build();
        Request mRequest = new Request.Builder()
                .url(app_data_url)
                .post(mRequestBody)
                .build();

        // Copy client instance to have different timeout properties.
        OkHttpClient mOkHttpClient = client.newBuilder()
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
        Response mResponse = mOkHttpClient.newCall(mRequest).execute();
        if (!mResponse.isSuccessful()) {
            mResponse.close();
            throw new IOException("Unexpected code " + mResponse);
        }
        try {
            final JSONObject mJSONObject =
                    new JSONObject(mResponse.body().string());

            if (mJSONObject != null) {
                if (getBoolFromJson(mJSONObject, "success")) {
                    try {
                        JSONArray mCatArray = mJSONObject.getJSONArray("Category");
                        int mCatArrSize = mCatArray.length();
                        if (mCatArrSize > 0) {
                            for (int i = 0; i < mCatArrSize; i++) {
                                JSONObject mTempObject = mCatArray.getJSONObject(i);
                                long category_id =
                                        Long.parseLong(getStringFromJson(mTempObject, "id"));
                                long sort_weight =
                                        Long.parseLong(getStringFromJson(mTempObject, "sort_weight"));
                                // this.mContext selects the field because the parameter of the
                                // same name hides it.
                                DatabaseHelper.getInstance(this.mContext)
                                        .updateOfSortWeightOfCategory(category_id, sort_weight);

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // A record that fails to parse stops the loop but still reports true: with
                    // three records and an empty sort_weight in the third, the first two are
                    // updated and the listener gets true. Only a false "success" or an unreadable
                    // body gives false.
                    if (mBooleanRequestCompletionListener != null) {
                        mBooleanRequestCompletionListener.requestComplete(true);
                    }
                } else {
                    if (mBooleanRequestCompletionListener != null) {
                        mBooleanRequestCompletionListener.requestComplete(false);
                    }
                }
            } else {
                if (mBooleanRequestCompletionListener != null) {
                    mBooleanRequestCompletionListener.requestComplete(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mBooleanRequestCompletionListener != null) {
                mBooleanRequestCompletionListener.requestComplete(false);
            }
        }
        if (mResponse != null) {
            try {
                mResponse.body().close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Follows the same request and callback rules as onUpdateCategorySortWeight, but reads the
     * reply's "Collection" array and overwrites each collection's up and down vote totals through
     * updateVoteOfCollection.
     */
    public void onCheckForVoteUpdate(final Context mContext,
                                     RequestCompletionListener<Boolean> mBooleanRequestCompletionListener) throws Exception {

        String app_data_url = URLPREFIX+get_upvote_downvote_count;
        MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("package_name",
                        mContext.getApplicationContext().getPackageName())
                .addFormDataPart("app_data_date_time",
                        "" + KPSettings.getInstance(mContext).getStringValue("app_update_date_time"));
        RequestBody mRequestBody = mBuilder.build();
        Request mRequest = new Request.Builder()
                .url(app_data_url)
                .post(mRequestBody)
                .build();

        // Copy client instance to have different timeout properties.
        OkHttpClient mOkHttpClient = client.newBuilder()
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
        Response mResponse = mOkHttpClient.newCall(mRequest).execute();
        if (!mResponse.isSuccessful()) {
            mResponse.close();
            throw new IOException("Unexpected code " + mResponse);
        }
        try {
            final JSONObject mJSONObject =
                    new JSONObject(mResponse.body().string());

            if (mJSONObject != null) {
                if (getBoolFromJson(mJSONObject, "success")) {
                    try {
                        JSONArray mCatArray = mJSONObject.getJSONArray("Collection");
                        int mCatArrSize = mCatArray.length();
                        if (mCatArrSize > 0) {
                            for (int i = 0; i < mCatArrSize; i++) {
                                JSONObject mTempObject = mCatArray.getJSONObject(i);
                                // Each record needs id, total_up_vote and total_down_vote; an
                                // empty value makes parseLong throw and ends the loop, keeping
                                // updates already made, and the listener still gets true.
                                long id =
                                        Long.parseLong(getStringFromJson(mTempObject, "id"));
                                long up_vote =
                                        Long.parseLong(getStringFromJson(mTempObject, "total_up_vote"));
                                long down_vote =
                                        Long.parseLong(getStringFromJson(mTempObject, "total_down_vote"));
                                DatabaseHelper.getInstance(this.mContext)
                                        .updateVoteOfCollection(id, up_vote, down_vote);

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (mBooleanRequestCompletionListener != null) {
                        mBooleanRequestCompletionListener.requestComplete(true);
                    }
                } else {
                    if (mBooleanRequestCompletionListener != null) {
                        mBooleanRequestCompletionListener.requestComplete(false);
                    }
                }
            } else {
                if (mBooleanRequestCompletionListener != null) {
                    mBooleanRequestCompletionListener.requestComplete(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mBooleanRequestCompletionListener != null) {
                mBooleanRequestCompletionListener.requestComplete(false);
            }
        }
        if (mResponse != null) {
            try {
                mResponse.body().close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Blocking call that asks how many items changed since the stored timestamp and stores the
     * count under new_content_count; it has no callback, so callers read the setting afterwards.
     * Every outcome past the status check writes a value, while a non-2xx status throws and leaves
     * the old count.
     */
    public void onCheckForUpdate() throws Exception {
        String app_data_url = URLPREFIX+total_new_contents;
        MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("package_name",
                        mContext.getApplicationContext().getPackageName())
                .addFormDataPart("app_data_date_time", "" +
                        KPSettings.getInstance(mContext).getStringValue("app_update_date_time"));
        RequestBody mRequestBody = mBuilder.build();
        Request mRequest = new Request.Builder()
                .url(app_data_url)
                .post(mRequestBody)
                .build();

        // Copy client instance to have different timeout properties.
        OkHttpClient mOkHttpClient = client.newBuilder()
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
        Response mResponse = mOkHttpClient.newCall(mRequest).execute();
        if (!mResponse.isSuccessful()) {
            mResponse.close();
            throw new IOException("Unexpected code " + mResponse);
        }
        try {
            final JSONObject mJSONObject =
                    new JSONObject(mResponse.body().string());
            if (mJSONObject != null) {
                if (getBoolFromJson(mJSONObject, "success")) {

                    // getStringFromJson turns a numeric message into text, so 7 and "7" both store
                    // 7, while "0" or "-2" fall to the else branch and store 0.
                    Long serverVal = Long.parseLong(getStringFromJson(mJSONObject, "message"));
                    if (serverVal > 0) {
                        KPSettings.getInstance(mContext).setLongValue("new_content_count", serverVal);
                    } else {
                        KPSettings.getInstance(mContext).setLongValue("new_content_count", 0L);
                    }
                } else {
                    KPSettings.getInstance(mContext).setLongValue("new_content_count", 0L);
                }
            } else {
                KPSettings.getInstance(mContext).setLongValue("new_content_count", 0L);
            }
        } catch (Exception e) {
            // A NumberFormatException from an empty or non-numeric message, or a JSON parse error,
            // also resets the count to 0.
            KPSettings.getInstance(mContext).setLongValue("new_content_count", 0L);
        }
        if (mResponse != null) {
            try {
                mResponse.body().close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts a vote on a new thread and returns at once; mHandler gets 1 if the reply's "success"
     * is true and 0 for any failure. The three strings are sent unchanged as category_id,
     * collection_id and is_up_vote, and no local vote count is changed here.
     */
    public void onUpVote(final Context mContext, final Handler mHandler, final String category_ids,
                         final String collectionid, final String isUpvote) throws Exception {
        Thread runThread = new Thread() {
            public void run() {
                try {
                    String app_data_url = URLPREFIX+item_popularity_count;
                    MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("package_name",
                                    mContext.getApplicationContext().getPackageName())
                            .addFormDataPart("category_id", category_ids)
                            .addFormDataPart("collection_id", collectionid)
                            .addFormDataPart("is_up_vote", isUpvote);
                    RequestBody mRequestBody = mBuilder.build();
                    Request mRequest = new Request.Builder()
                            .url(app_data_url)
                            .post(mRequestBody)
                            .build();

                    // Copy client instance to have different timeout properties.
                    OkHttpClient mOkHttpClient = client.newBuilder()
                            .readTimeout(5000, TimeUnit.MILLISECONDS)
                            .connectTimeout(5000, TimeUnit.MILLISECONDS)
                            .build();
                    Response mResponse = mOkHttpClient.newCall(mRequest).execute();
                    if (!mResponse.isSuccessful()) {
                        mResponse.close();
                        // Goes to the outer catch, which sends message 0.
                        throw new IOException("Unexpected code " + mResponse);
                    }
                    try {
                        final JSONObject mJSONObject =
                                new JSONObject(mResponse.body().string());
                        if (mJSONObject != null) {
                            if (getBoolFromJson(mJSONObject, "success")) {

                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(1);
                                }
                            } else {
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        } else {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                    mResponse.body().close();
                } catch (Exception e) {
                    // A failed request or an error status is reported as not done.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
                super.run();
            }
        };
        // The thread is not kept, so callers cannot join or cancel it; the outcome arrives only
        // through mHandler.
        runThread.start();
    }
}
