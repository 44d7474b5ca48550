/*
 * String tests on category names. category must be non-null, since equals is called on it.
 */
package com.jalnemex.traveloracle.utils;

public class CheckUtils {

    public static boolean checkIfDiseaseSubcategory(String category, String subcategory) {
        // Matches only when no subcategory is given.
        return category.equals("Diseases") && subcategory == null;
    }

    public static boolean checkIfMedicalBriefsSubcategory(String category) {
        return category.equals("Medical Briefs");
    }

    public static boolean checkIfWorldReportsSubcategory(String category) {
        return category.equals("World Reports");
    }

}
