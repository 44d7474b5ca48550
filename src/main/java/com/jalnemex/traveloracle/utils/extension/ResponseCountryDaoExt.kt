/*
 * Walks a country's categories and calls updateId with the country name on every subcategory at
 * each depth, then prunes empty subcategories. Top-level categories are never filtered, and the
 * country is changed in place and returned.
 */
package com.jalnemex.traveloracle.utils.extension

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCategoryDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao

import java.util.ArrayList

fun updateIds(country: ResponseCountryDao): ResponseCountryDao {
    if (country.categories != null) {
        country.categories.forEach {
            it.subCategories = it.subCategories.updateId(country.countryName)
        }
    }
    return country
}


private fun ArrayList<ResponseCategoryDao>.updateId(countryName: String): ArrayList<ResponseCategoryDao> {
    for (sub in this){
        sub.updateId(countryName)
        // Children are pruned before the filter below runs, so a parent left with no text and no
        // kept children is removed as well.
        sub.subCategories = sub.subCategories.updateId(countryName)
    }
    return ArrayList(this.filter { it.name == "Diseases" || it.name == "Medical Briefs" || it.name == "World Reports" || (!it.name.isNullOrEmpty() && ( !it.text.isNullOrEmpty() ||  !it.subCategories.isNullOrEmpty()))})
}
