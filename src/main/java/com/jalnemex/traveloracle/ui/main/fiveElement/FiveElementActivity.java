/*
 * Shows a cobrand-configured list of links and opens the chosen one in an external viewer. The
 * title and the list entries are read from the cobrand data, using the main-menu five-element
 * block or the RSA block depending on which boolean resource is set. The parsed entries are
 * translated asynchronously, and the adapter is attached on the main thread once the translated
 * list arrives. Row taps come back through the delegate's onClick. When an entry requires
 * authentication, a cross-auth key is fetched first and appended to its URL before the view intent
 * is sent.
 */
package com.jalnemex.traveloracle.ui.main.fiveElement;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.responseDao.CrossAuthKey;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.ui.base.BaseActivity;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.translation.Translator;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FiveElementActivity extends BaseActivity implements SimpleDoubleTextViewHolderDelegate {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_five_element);

        toolbar= findViewById(R.id.toolbar);

        // Stays empty when neither flavour flag is true, so the toolbar then shows no title.
        String title = "";
        if (getResources().getBoolean(R.bool.is_traveloracle)) {
            title = CobrandSwissKnife.getInstance().getCobrandData(this).getMainMenuFiveElement().getTitle();
        } else if (getResources().getBoolean(R.bool.is_rsa)) {
            title = CobrandSwissKnife.getInstance().getCobrandData(this).getMainMenuRsaFiveElement().getTitle();
        }

        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The status bar is customised only on Lollipop and above; older devices keep the default
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CobrandSwissKnife.getInstance().customizeStatusBar(this);
        }

        final RecyclerView rv = findViewById(R.id.context_five_element_recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Progress stays visible until the translation callback posts back; no other path hides
        // it.
        showProgress();
        Translator translator = new Translator();
        translator.translate(getContextData(), TravelOracleApplication.getAppContext(), new Function1<List<LinkItemModel>, Unit>() {
            @Override
            public Unit invoke(final List<LinkItemModel> translatedModels) {

                // The translator may call back on any thread, so creating the adapter and setting
                // it on the RecyclerView is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        SimpleDoubleTextAdapter adapter = new SimpleDoubleTextAdapter(translatedModels, FiveElementActivity.this);
                        rv.setAdapter(adapter);
                    }
                });

                // The callback's Kotlin Unit return value is unused, so null is returned.
                return null;
            }
        });
    }

    @Override
    public void onClick(final LinkItemModel model) {

        // Authenticated entries need a fresh cross-auth key per tap; all other entries open their
        // URL as stored.
        if (model.isShouldAuth()) {
            showProgress();

            TravelRestClient travelRestClient = new TravelRestClient();
            travelRestClient.getCrossAuthKey(new Callback<CrossAuthKey>() {
                @Override
                public void onResponse(Call<CrossAuthKey> call, Response<CrossAuthKey> response) {
                    hideProgress();
                    // A missing body hides progress and opens nothing.
                    CrossAuthKey key = response.body();
                    if (key != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The key is joined to the URL by plain string concatenation, so the
                        // stored URL must already end where the key belongs. For example, a URL
                        // ending in "token=" plus key "abc" ends in "token=abc".
                        intent.setData(Uri.parse(model.getUrl() + key.getAuthKey()));
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(Call<CrossAuthKey> call, Throwable t) {
                    // On failure the spinner is cleared, and the tap has no other effect.
                    hideProgress();
                }
            });

        } else {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(model.getUrl()));
            startActivity(i);

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cobrand colours are reapplied each time the menu is built, so they also cover menu
        // recreation.
        customizeToolbarIfNeeded();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like back. Other items return false without reaching the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * Builds one model per JSON object from the active flavour's context array. With neither
     * flavour flag set, the list is empty.
     */
    private List<LinkItemModel> getContextData() {

        List<LinkItemModel> result = new LinkedList<>();

        if (getResources().getBoolean(R.bool.is_traveloracle)) {

            // The try wraps the whole loop, so a malformed entry stops parsing there. Entries
            // already added are kept, and the list is returned partially filled.
            try {

                JSONArray jsonArray = CobrandSwissKnife.getInstance().getCobrandData(this).getMainMenuFiveElement().getContext();

                for (int i = 0; i < jsonArray.length(); i ++) {
                    JSONObject obj = jsonArray.getJSONObject(i);


                    // "shouldAuth" is optional and defaults to false. "title", "description" and
                    // "url" are required, and a missing one throws JSONException.
                    boolean shouldAuth = false;

                    if (obj.has("shouldAuth")) {
                        shouldAuth = obj.getBoolean("shouldAuth");
                    }

                    result.add(new LinkItemModel(obj.getString("title"),
                            obj.getString("description"),
                            obj.getString("url"),
                            shouldAuth));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (getResources().getBoolean(R.bool.is_rsa)) {

            try {

                JSONArray jsonArray = CobrandSwissKnife.getInstance().getCobrandData(this).getMainMenuRsaFiveElement().getContext();

                for (int i = 0; i < jsonArray.length(); i ++) {
                    JSONObject obj = jsonArray.getJSONObject(i);


                    boolean shouldAuth = false;

                    if (obj.has("shouldAuth")) {
                        shouldAuth = obj.getBoolean("shouldAuth");
                    }

                    result.add(new LinkItemModel(obj.getString("title"),
                            obj.getString("description"),
                            obj.getString("url"),
                            shouldAuth));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * Recolours the toolbar's text and background from the cobrand data only when the app runs as
     * a cobrand.
     */
    private void customizeToolbarIfNeeded() {
        // For Cobrand
        if (CobrandSwissKnife.getInstance().isCobrandApp()) {
            CobrandSwissKnife.getInstance().colorizeToolbar(toolbar, Utils.parseColor(CobrandSwissKnife.getInstance().getCobrandData(this).getTopBarTextColor()), this);
            String topBarColorStr = CobrandSwissKnife.getInstance().getCobrandData(this).getTopBarBackgroundColor();
            toolbar.setBackgroundColor(Utils.parseColor(topBarColorStr));
        }
    }
}
