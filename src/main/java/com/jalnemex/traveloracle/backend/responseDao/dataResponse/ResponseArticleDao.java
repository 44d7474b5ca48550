/*
 * Holds one article with a title, text and string id, plus a list of child articles of the same
 * type, so articles form a tree of any depth.
 */
package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

import java.util.ArrayList;

public class ResponseArticleDao {
    private String Title;
    private String Text;
    private String id;
    /**
     * Null at leaves unless set, so code walking the tree must check for that.
     */
    private ArrayList<ResponseArticleDao> Articles;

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

    public ArrayList<ResponseArticleDao> getArticles() {
        return Articles;
    }

    public void setArticles(ArrayList<ResponseArticleDao> articles) {
        Articles = articles;
    }

}
