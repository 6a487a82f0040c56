/*
 * Shows a dialog with a five-step RatingBar for one book, identified by ISBN, and submits a
 * changed rating. The ISBN travels through the fragment arguments. onCreateDialog builds the
 * dialog and starts an ItemLoadTask whose RatingFetchHandler fills in and enables the bar. It also
 * installs a ShowDialogListener that wires the buttons once the dialog is shown. The positive
 * button ends in submitRating, which starts a CheckTask that reports to RatingSubmitHandler. The
 * fetch task is cancelled in onDestroy and the submit task in onPause.
 */
package com.beldaza.reader.core.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.beldaza.reader.core.Id;
import com.beldaza.reader.core.LayoutIds;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.tasks.CheckTask;
import com.beldaza.reader.core.tasks.ItemLoadTask;

public class RatingDialogFragment extends DialogFragment {
    Activity activity;
    private CheckTask submitTask;
    private ItemLoadTask fetchTask;
    String isbn;
    /**
     * Holds the rating loaded by RatingFetchHandler. It stays 0 when nothing was loaded, and
     * submitRating compares against it to skip unchanged values.
     */
    int currentRating = 0;

    public static RatingDialogFragment newInstance(String isbn) {
        Bundle bundle = new Bundle();
        // The ISBN is kept in the arguments bundle, so it is still available when the fragment is
        // re-created.
        bundle.putString("isbn", isbn);
        RatingDialogFragment fragment = new RatingDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the handlers and click listeners can show toasts and check the host activity's
        // type.
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        if (getArguments() != null) {
            isbn = getArguments().getString("isbn");
        }
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = inflater.inflate(LayoutIds.dialog_rating, null);
        RatingBar ratingBar = (RatingBar) view.findViewById(Id.dialog_rating_bar);
        ratingBar.setMax(5);
        // The bar stays disabled until the fetch succeeds or fails, so the user cannot rate before
        // the existing value is shown.
        ratingBar.setEnabled(false);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setTitle(activity.getString(StringResources.dialog_rating_title));
        // Both listeners are null here because ShowDialogListener later puts its own click
        // listeners on the buttons, which leaves closing the dialog to that code.
        builder.setPositiveButton(StringResources.fragment_library_long_press_menu_item_rate, null);
        builder.setNegativeButton(StringResources.cancel, null);
        // Get current rating
        fetchTask = new ItemLoadTask(activity, new RatingFetchHandler(this, ratingBar));
        String params[] = {isbn};
        fetchTask.runTask(params);
        // Assign buttons listeners
        AlertDialog dialog = builder.create();
        // Buttons are wired in the show callback, after getButton can return the created buttons.
        dialog.setOnShowListener(new ShowDialogListener(this, dialog, ratingBar));
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fetchTask != null) {
            fetchTask.cancelTask();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (submitTask != null) {
            submitTask.cancelTask();
        }
    }

    /**
     * Function to submit the rating of the book.
     *
     * @param isbn      The isbn of the book.
     * @param rating    The rating offered by the user.
     * @param dialogInt The dialog used by the UI.
     */
    final void submitRating(String isbn, int rating, DialogInterface dialogInt) {
        // Any submission still running is cancelled first, so at most one CheckTask is active.
        if (submitTask == null || submitTask.isCancelled()) {
            // OK
        } else {
            submitTask.cancelTask();
        }
        // Example: with a loaded rating of 3, a bar at 3 dismisses without a request and a bar at
        // 4 submits "4". A progress of 0 never submits.
        if (currentRating != rating && rating > 0) {
            submitTask = new CheckTask(activity, new RatingSubmitHandler(this, dialogInt));
            String params[] = {isbn, String.valueOf(rating)};
            submitTask.runTask(params);
        } else {
            // Rating unchanged or not set, nothing to submit
            dialogInt.dismiss();
        }
    }
}
