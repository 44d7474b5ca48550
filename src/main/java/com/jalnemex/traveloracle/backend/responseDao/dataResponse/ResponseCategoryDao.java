/*
 * Holds one category with a name, text, numeric type and nested subcategories. It keeps two ids
 * that differ only in case: Id as received, and id as a derived or assigned key.
 */
package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

public class ResponseCategoryDao {
    private String Id;
    private String Name;
    private String Text;
    private int Type;
    private ArrayList<ResponseCategoryDao> SubCategories;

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

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public ArrayList<ResponseCategoryDao> getSubCategories() {
        return SubCategories;
    }

    public void setSubCategories(ArrayList<ResponseCategoryDao> subCategories) {
        SubCategories = subCategories;
    }

    /**
     * Builds id only once, from Id and the country code: Id 12 and code FR give 12_FR. Later calls
     * leave it unchanged, and a null Id yields null_FR.
     */
    public void updateId(String countryCode){
        if(id == null)
            this.id = Id+"_"+countryCode;
    }

    /**
     * Falls back to Id while id is still null, so setId(null) restores the raw value.
     */
    public String getId() {
        return id == null ? Id:id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
