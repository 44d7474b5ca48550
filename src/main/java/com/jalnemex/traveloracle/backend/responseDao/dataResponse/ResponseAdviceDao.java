/*
 * Groups advice articles under one title with a string id. Articles holds ResponseArticleDao
 * entries, which can nest further articles, so this list is the root of a tree and is null until
 * set.
 */
package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

import java.util.ArrayList;

public class ResponseAdviceDao {
    private String Title;
    private ArrayList<ResponseArticleDao> Articles;
    private String id;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public ArrayList<ResponseArticleDao> getArticles() {
        return Articles;
    }

    public void setArticles(ArrayList<ResponseArticleDao> articles) {
        Articles = articles;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
