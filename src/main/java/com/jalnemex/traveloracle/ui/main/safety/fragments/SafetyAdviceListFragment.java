/*
 * Lists every safety advice topic stored in Realm, sorted by title, and opens the articles of a
 * tapped topic in SafetyArticlesActivity. It also shows an e-learning button when the logged-in
 * user's login data has e-learning enabled with a URL, opening that URL in an external viewer.
 * Views are found by id in onCreateView, which then sets up the button and the list adapter.
 */
package com.jalnemex.traveloracle.ui.main.safety.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmDefaultFragment;
import com.jalnemex.traveloracle.ui.main.general.adapters.GenericListAdapter;
import com.jalnemex.traveloracle.ui.main.safety.SafetyArticlesActivity;
import com.jalnemex.traveloracle.utils.IntentUtils;

import io.realm.RealmResults;

public class SafetyAdviceListFragment extends BaseRealmDefaultFragment {
    private RealmRecyclerView realmRecyclerView;
    private GenericListAdapter adapter;

    private View eLearningButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_generic_recycler, container, false);
        realmRecyclerView = v.findViewById(R.id.realm_recycler_view);

        // The list and button ids are shared with the generic recycler layout that
        // SafetyArticlesFragment also inflates.
        eLearningButton = v.findViewById(R.id.elerning_btn);

        setElearningButton();

        final RealmResults<RealmAdviceDao> adviceDaos = getAdvices();

        // The adapter is only attached when the query returned results; otherwise the recycler
        // view stays without an adapter.
        if (adviceDaos != null) {
            setAdapter(adviceDaos);
        }

        return v;
    }

    private void setAdapter(RealmResults<RealmAdviceDao> adviceDaos) {
        adapter = new GenericListAdapter(getContext(), adviceDaos);
        realmRecyclerView.setAdapter(adapter);
        // The adapter reports only the row id, so the advice is fetched again from Realm to get
        // its id and title for the next screen's bundle.
        adapter.setItemClickListener(new BaseRealmAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String rowId) {
                RealmAdviceDao adviceDao = getRealm().where(RealmAdviceDao.class)
                        .equalTo("id", rowId)
                        .findFirst();
                startActivityAnimated(SafetyArticlesActivity.class, false, 0, IntentUtils.createBundleWithAdviceIdAndTitle(adviceDao.getId(), adviceDao.getTitle()));
            }
        });
    }

    private RealmResults<RealmAdviceDao> getAdvices() {
        // Returns every stored advice ordered by the "Title" field.
        return getRealm().where(RealmAdviceDao.class).sort("Title").findAll();
    }

    private void setElearningButton() {
        final LoginResponseDao loginData = AuthUtils.getInstance().getLoginData(getContext());
        // The button is shown only when the flag is set and a URL exists; in every other case it
        // is hidden.
        if (loginData.isElearning() && loginData.getElearningUrl() != null) {
            eLearningButton.setVisibility(View.VISIBLE);
            eLearningButton.setOnClickListener(view -> {
                // The URL is read again at click time and checked once more, so a null value at
                // that point just ignores the tap.
                String url = loginData.getElearningUrl();
                if (url == null) {
                    return;
                }
                if (!url.contains("http")) {
                    url = "http://" + url;
                }
                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            });
        } else {
            eLearningButton.setVisibility(View.GONE);
        }
    }
}
