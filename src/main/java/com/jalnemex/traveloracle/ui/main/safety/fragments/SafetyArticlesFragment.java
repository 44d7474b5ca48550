/*
 * Lists the articles of a safety advice topic, or the sub-articles of one article, and opens a
 * tapped entry either as another nested list or as plain content. The advice and optional article
 * ids come from the arguments set by newInstance; onCreateView binds the views, looks up both
 * objects in Realm, and initList picks the list to show. Tapping an entry with sub-articles
 * reopens SafetyArticlesActivity with the same advice and that article's id, so each nesting level
 * gets its own screen.
 */
package com.jalnemex.traveloracle.ui.main.safety.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmDefaultFragment;
import com.jalnemex.traveloracle.ui.main.general.SimpleContentActivity;
import com.jalnemex.traveloracle.ui.main.general.adapters.GenericListAdapter;
import com.jalnemex.traveloracle.ui.main.safety.SafetyArticlesActivity;
import com.jalnemex.traveloracle.utils.IntentUtils;

import io.realm.RealmResults;

public class SafetyArticlesFragment extends BaseRealmDefaultFragment {
    /**
     * Package-private so the generated ViewBinder can assign the recycler view and button.
     */
    RealmRecyclerView realmRecyclerView;

    View eLearningButton;

    private String adviceId;
    private String articleId;

    private RealmAdviceDao adviceDao;

    private RealmArticleDao articleDao;



    /**
     * The ids are stored with putSerializable and read back with getString, which works because
     * both values are Strings; articleId may be null.
     */
    public static SafetyArticlesFragment newInstance(String adviceId, String articleId) {
        final SafetyArticlesFragment safetyArticlesFragment = new SafetyArticlesFragment();

        Bundle args = new Bundle();
        args.putSerializable("ADVICE_ID_KEY", adviceId);
        args.putSerializable("ARTICLE_ID_KEY", articleId);
        safetyArticlesFragment.setArguments(args);

        return safetyArticlesFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adviceId = getArguments().getString("ADVICE_ID_KEY");
        articleId = getArguments().getString("ARTICLE_ID_KEY");
        final View v = inflater.inflate(R.layout.fragment_generic_recycler, container, false);
        ButterKnife.bind(this, v);

        // The shared layout's e-learning button is hidden here; only the advice list screen uses
        // it.
        eLearningButton.setVisibility(View.GONE);

        adviceDao = getRealm().where(RealmAdviceDao.class)
                .equalTo("id", adviceId)
                .findFirst();

        // The article is looked up only for a nested level; at the top level articleDao stays null
        // and the advice's own articles are used.
        if (articleId != null) {
            articleDao = getRealm().where(RealmArticleDao.class)
                    .equalTo("id", articleId)
                    .findFirst();
        }

        initList();

        return v;
    }

    private void initList() {

        final RealmResults<RealmArticleDao> articleList;

        // An article's sub-articles take priority over the advice's articles, and the chosen list
        // is sorted by "Title"; if neither list exists, no adapter is set and the list stays
        // empty.
        if (articleDao != null && articleDao.getArticles() != null) {
            articleList = articleDao.getArticles().where().sort("Title").findAll();
        } else if (adviceDao.getArticles() != null){
            articleList = adviceDao.getArticles().where().sort("Title").findAll();
        } else {
            articleList = null;
        }

        if (articleList != null) {
            final GenericListAdapter adapter = new GenericListAdapter(getContext(), articleList);
            realmRecyclerView.setAdapter(adapter);
            adapter.setItemClickListener(rowId -> {
                final RealmArticleDao item = getRealm().where(RealmArticleDao.class)
                        .equalTo("id", rowId)
                        .findFirst();

                // An article with at least one sub-article opens another list level carrying the
                // advice id, title and this article's id; one with none, or a null list, opens its
                // title and text as simple content.
                if (item.getArticles() != null && !item.getArticles().isEmpty()) {
                    startActivityAnimated(SafetyArticlesActivity.class, false, 0, IntentUtils.createBundleWithAdviceIdAndTitleSubCategory(adviceDao.getId(), adviceDao.getTitle(), item.getId()));
                } else {
                    startActivityAnimated(SimpleContentActivity.class, false, 0, IntentUtils.createBundleForContent(item.getTitle(), item.getText()));
                }
            });
        }
    }

}
