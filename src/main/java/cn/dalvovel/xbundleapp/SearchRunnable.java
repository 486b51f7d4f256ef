/*
 * Runs one search step from the text box. Short input clears the results, a repeat of the last
 * query reuses the cached list, and a new query is recorded and fetched by FetchNearWishes on a
 * new thread. lastQuery, lastResults and requestCounter are handed to that fetch along with the
 * request number current at its start.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

public final class SearchRunnable implements Runnable {
    public final FormViewBuilder adapterHolder;
    public final Activity activity;
    public final LinearLayout container;
    public final Handler handler;
    public final M4.r_2 lastQuery;
    public final M4.r_2 lastResults;
    public final M4.r_2 onEmpty;
    public final M4.r_2 onResult;
    public final M4.p_2 requestCounter;
    public final EditText searchInput;

    public SearchRunnable(EditText editText, M4.r_2 objectRef, M4.r_2 objectRef2, M4.p_2 intRef, Activity activity, LinearLayout linearLayout, FormViewBuilder searchAdapterHolder, M4.r_2 objectRef3, M4.r_2 objectRef4, Handler handler) {
        this.searchInput = editText;
        this.lastQuery = objectRef;
        this.lastResults = objectRef2;
        this.requestCounter = intRef;
        this.activity = activity;
        this.container = linearLayout;
        this.adapterHolder = searchAdapterHolder;
        this.onEmpty = objectRef3;
        this.onResult = objectRef4;
        this.handler = handler;
    }

    @Override
    public final void run() {
        String query = U4.r_2.e1(this.searchInput.getText().toString()).toString();
        // Length is counted in code points, so an emoji made of two chars counts as one; "a"
        // clears, while "ab" searches.
        if (query.codePointCount(0, query.length()) < 2) {
            // Bumping the counter here makes the number held by any running fetch differ from the
            // current value.
            this.requestCounter.a = this.requestCounter.a + 1;
            // Clearing the last query means the same text, typed again, is fetched rather than
            // served from the cache.
            this.lastQuery.a = null;
            ThemeColors.showSearchResults(this.container, this.adapterHolder, this.onEmpty, this.onResult, this.activity, y4.s_2.a);
            return;
        }
        if (query.equals(this.lastQuery.a)) {
            ThemeColors.showSearchResults(this.container, this.adapterHolder, this.onEmpty, this.onResult, this.activity, (List) this.lastResults.a);
            return;
        }
        this.lastQuery.a = query;
        M4.p_2 intRef = this.requestCounter;
        // For example, a counter of 3 becomes 4, and 4 is handed to the new fetch.
        int i2 = intRef.a + 1;
        intRef.a = i2;
        Context applicationContext = this.activity.getApplicationContext();
        new Thread(new FetchNearWishes(applicationContext, query, this.handler, i2, intRef, this.adapterHolder, this.lastQuery, this.lastResults, this.container, this.onEmpty, this.onResult, this.activity)).start();
    }
}
