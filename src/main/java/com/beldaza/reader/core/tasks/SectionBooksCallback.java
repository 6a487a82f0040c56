/*
 * Receives a section's loaded categories, or a failure signal.
 */
package com.beldaza.reader.core.tasks;

import com.beldaza.reader.core.model.Category;

import java.util.ArrayList;

public interface SectionBooksCallback {
    void onHomeRecommendationFailed();

    void onSectionBooksLoaded(boolean allBooks, String sectionId, ArrayList<Category> books);
}
