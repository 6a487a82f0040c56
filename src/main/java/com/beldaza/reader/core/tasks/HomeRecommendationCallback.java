/*
 * Receives the home recommendation category with its allBooks flag, or a failure signal.
 */
package com.beldaza.reader.core.tasks;

import com.beldaza.reader.core.model.Category;

public interface HomeRecommendationCallback {
    void onHomeRecommendationFailed();

    void onHomeRecommendationLoaded(boolean allBooks, Category category);
}
