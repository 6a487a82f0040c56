/*
 * Handles a tap on an ExpandableTagView by reloading the EpubActivity when a network is available,
 * and otherwise by showing a short toast with the no-network error string.
 */
package com.beldaza.reader.viewers.epubviewer.activities;

import android.widget.Toast;

import com.beldaza.bqviewercontrols.ExpandableTagView;
import com.beldaza.bqviewercontrols.TagTapListener;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.viewers.epubviewer.StringIds;

class ExpandableTagListener implements TagTapListener {
    final EpubActivity activity;

    ExpandableTagListener(EpubActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTagTapped(ExpandableTagView view){
        // Connectivity is checked with the tapped view's context, so no reload is attempted while
        // offline.
        if (NetworkUtil.isNetworkAvailable(view.getContext())){
            activity.reload();
        }
        else{
            Toast.makeText(view.getContext(),
                           activity.getResources().getString(StringIds.error_no_network),
                           Toast.LENGTH_SHORT).show();
        }
    }
}
