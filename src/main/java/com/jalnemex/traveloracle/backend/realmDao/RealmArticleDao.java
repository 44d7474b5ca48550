/*
 * Realm-stored article with a title, body text and nested child articles of the same type, so
 * articles can form a tree. List adapters show the title, and clicks carry the id.
 */
package com.jalnemex.traveloracle.backend.realmDao;

import com.jalnemex.traveloracle.backend.realmDao.interfaces.IdForClickInterface;
import com.jalnemex.traveloracle.backend.realmDao.interfaces.ListItemInterface;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class RealmArticleDao extends RealmObject implements ListItemInterface, IdForClickInterface {
    private String Title;
    private String Text;
    /**
     * Children of this article; an empty or missing list makes it a leaf.
     */
    private RealmList<RealmArticleDao> Articles;
    /**
     * Primary key: at most one stored article per id, so the same article listed under two parents
     * is one stored object.
     */
    @PrimaryKey
    private String id;

    @Ignore
    String nameForAdapter;

    @Ignore
    String IdForClick;

    public RealmArticleDao() {
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RealmList<RealmArticleDao> getArticles() {
        return Articles;
    }

    public void setArticles(RealmList<RealmArticleDao> articles) {
        Articles = articles;
    }

    @Override
    public String getNameForAdapter() {
        return getTitle();
    }

    @Override
    public String getIdForClick() {
        return getId();
    }
}
