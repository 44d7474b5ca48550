/*
 * Realm-stored category with a name, text, an integer type and nested subcategories of the same
 * class, so categories can form a tree. Adapters show the name, and clicks carry the id.
 * RealmCountryDao holds a list of these.
 */
package com.jalnemex.traveloracle.backend.realmDao;

import com.jalnemex.traveloracle.backend.realmDao.interfaces.IdForClickInterface;
import com.jalnemex.traveloracle.backend.realmDao.interfaces.ListItemInterface;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class RealmCategoryDao extends RealmObject implements ListItemInterface, IdForClickInterface {
    private String Name;
    private String Text;
    /**
     * Plain int, so a category stored without a type reads as 0.
     */
    private int Type;
    /**
     * Child categories; they are RealmCategoryDao too, so nesting may go any number of levels
     * deep.
     */
    private RealmList<RealmCategoryDao> SubCategories;
    /**
     * Primary key: one stored category per id.
     */
    @PrimaryKey
    private String id;

    @Ignore
    String nameForAdapter;

    @Ignore
    String IdForClick;

    public RealmCategoryDao() {
    }

    public RealmList<RealmCategoryDao> getSubCategories() {
        return SubCategories;
    }

    public void setSubCategories(RealmList<RealmCategoryDao> subCategories) {
        SubCategories = subCategories;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getNameForAdapter() {
        return getName();
    }

    @Override
    public String getIdForClick() {
        return getId();
    }
}
