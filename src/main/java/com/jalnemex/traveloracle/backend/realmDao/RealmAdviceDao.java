/*
 * Realm-stored advice entry: a title plus an ordered list of RealmArticleDao, keyed by id. List
 * adapters show it by its title, and click handlers identify it by its id.
 */
package com.jalnemex.traveloracle.backend.realmDao;

import com.jalnemex.traveloracle.backend.realmDao.interfaces.IdForClickInterface;
import com.jalnemex.traveloracle.backend.realmDao.interfaces.ListItemInterface;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class RealmAdviceDao extends RealmObject implements ListItemInterface, IdForClickInterface {
    private String Title;
    private RealmList<RealmArticleDao> Articles;
    /**
     * Primary key: at most one stored advice per id.
     */
    @PrimaryKey
    private String id;

    @Ignore
    String nameForAdapter;

    @Ignore
    String IdForClick;

    public RealmAdviceDao() {
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public RealmList<RealmArticleDao> getArticles() {
        return Articles;
    }

    public void setArticles(RealmList<RealmArticleDao> articles) {
        Articles = articles;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getNameForAdapter() {
        return getTitle();
    }

    /**
     * Same value as getId(), so a click can look the advice up by its primary key.
     */
    @Override
    public String getIdForClick() {
        return getId();
    }
}
