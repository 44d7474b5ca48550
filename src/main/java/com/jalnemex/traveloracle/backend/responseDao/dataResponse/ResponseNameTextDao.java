/*
 * Holds a name and text pair plus a string id that carries Realm's @PrimaryKey annotation. The id
 * is set separately and is not derived from Name or Text.
 */
package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

import io.realm.annotations.PrimaryKey;

public class ResponseNameTextDao {
    private String Name;
    private String Text;

    @PrimaryKey
    private String id;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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
}
