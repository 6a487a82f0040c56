/*
 * Handles taps in the search results list: a tapped match is passed to the fragment's listener,
 * and then the running search is stopped.
 */
package com.beldaza.reader.viewers.baseviewer.search;

import android.view.View;
import android.widget.AdapterView;

import com.beldaza.reader.core.reading.search.SearchMatch;

class TocItemClickListener  implements AdapterView.OnItemClickListener
{
    final ViewerSearchFragment owner;

    TocItemClickListener(ViewerSearchFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Object selectedItem = parent.getItemAtPosition(position);
        // Rows holding anything other than a SearchMatch are ignored.
        if (selectedItem instanceof SearchMatch)
        {
            final SearchMatch searchMatch = (SearchMatch) selectedItem;
            if (owner.listener != null)
                owner.listener.onChapterSelected(searchMatch);

            owner.searchTask.stop();
        }
    }
}
