package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Category;

/**
 * Public interface that every activity or fragment that contains StoreCategoriesFragment must
 * implement.
 */
public interface StoreCategoriesListener {
    void onCategorySelected(Category category);
}
