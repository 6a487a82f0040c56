/*
 * Fills each cell of the library grid from a Book. getView inflates a cell or reuses the one
 * given, caches its child views in a BookViewHolder kept as the view's tag, records the position
 * and hands everything to bindView. bindView picks one display state: an offline "add" tile, a
 * not-yet-published book, a downloaded book with reading progress, a downloading book with
 * secondary progress, a filed book or a not-downloaded one. For non-offline books it then shows
 * the cover or a title and author placeholder, and starts a cover load when none is pending for
 * that position. Last, it sets the sample and subscription badges.
 */
package com.beldaza.reader.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaza.reader.Dimens;
import com.beldaza.reader.DrawableIds;
import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.util.NetworkUtil;

/**
 * This adapter is in charge of populating library grid view with available books.
 */
public class BookGridAdapter extends BookCoverAdapter {
    private LayoutInflater inflater;

    /**
     * The context field is inherited and must be set here, since bindView reads every dimension,
     * string and drawable through it.
     */
    public BookGridAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Each child view is looked up once, when a cell is inflated; a reused cell gets its holder
     * back from the tag, so bindView never calls findViewById.
     */
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View view;
        BookViewHolder viewHolder;
        Book book = (Book) items.get(pos);
        if (convertView == null) {
            view = inflater.inflate(LayoutIds.fragment_library_gridview_item, null);

            viewHolder = new BookViewHolder();

            viewHolder.container = (LinearLayout) view.findViewById(ViewIds.fragment_library_gridview_item_linearlayout);
            viewHolder.contentLayout = view.findViewById(ViewIds.fragment_library_gridview_item_relativelayout);
            viewHolder.coverLayout = (RelativeLayout) view.findViewById(ViewIds.fragment_library_gridview_item_cover);
            viewHolder.plusIcon = (ImageView) view.findViewById(ViewIds.fragment_library_gridview_item_plusicon_imageview);
            viewHolder.sampleIcon = (ImageView) view.findViewById(ViewIds.fragment_library_gridview_item_sample_imageview);
            viewHolder.premiumIcon = (ImageView) view.findViewById(ViewIds.fragment_library_gridview_item_premium_imageview);
            viewHolder.hintText = (TextView) view.findViewById(ViewIds.fragment_library_gridview_item_hint_textview);
            viewHolder.coverImage = (ImageView) view.findViewById(ViewIds.fragment_library_gridview_item_cover_imageview);
            viewHolder.statusIcon = (ImageView) view.findViewById(ViewIds.fragment_library_gridview_item_bookstatusicon_imageview);
            viewHolder.progressBar = (ProgressBar) view.findViewById(ViewIds.fragment_library_gridview_item_progressbar);

            viewHolder.placeholderLayout = (RelativeLayout) view.findViewById(ViewIds.fragment_library_gridview_item_placeholder_cover_layout);
            // The placeholder title and author are looked up only when the layout has a
            // placeholder layout; otherwise they stay null, and the null check in bindView skips
            // them.
            if (viewHolder.placeholderLayout != null) {
                viewHolder.placeholderTitle = (TextView) view.findViewById(ViewIds.fragment_library_gridview_item_placeholder_title);
                viewHolder.placeholderAuthor = (TextView) view.findViewById(ViewIds.fragment_library_gridview_item_placeholder_author);
            }
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (BookViewHolder) view.getTag();
        }

        // Set before binding because bindView checks for a pending cover task under
        // viewHolder.position, and a reused holder still carries the position it was last bound
        // to.
        viewHolder.position = pos;
        bindView(pos, viewHolder, book);
        return view;
    }

    @Override
    public void bindView(final int position, final BookViewHolder viewHolder, final Book book) {
        // Reset first, since a reused cell may have been hidden by the no-network case of an
        // offline book.
        viewHolder.contentLayout.setVisibility(View.VISIBLE);
        // An offline book is drawn as the "add" tile: a fixed-size container with the plus icon
        // and hint, and no cover, progress bar or status icon.
        if (book.isOffline()) {
            viewHolder.contentLayout.setBackgroundResource(DrawableIds.contenedor_libros_vertical);
            viewHolder.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(Dimens.generic_books_grid_item_container_width), context.getResources().getDimensionPixelSize(Dimens.generic_books_grid_item_container_height)));

            viewHolder.plusIcon.setVisibility(View.VISIBLE);
            viewHolder.hintText.setText(context.getResources().getString(StringIds.fragment_library_gridview_item_plusicon_hint));
            viewHolder.hintText.setVisibility(View.VISIBLE);
            viewHolder.coverImage.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.statusIcon.setVisibility(View.INVISIBLE);
            viewHolder.placeholderLayout.setVisibility(View.GONE);

            // Without network the add item is hidden
            if (!NetworkUtil.isNetworkAvailable(context)) {
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.plusIcon.setVisibility(View.GONE);
                viewHolder.hintText.setVisibility(View.GONE);
            }
        } else {
            // A book that is not yet published shows its placeholder, the cover view and the
            // ic_icon_preventa status icon, with no progress bar.
            if (book.isNewPublication()) {
                //Book hasn't been published yet
                viewHolder.placeholderLayout.setVisibility(View.VISIBLE);
                viewHolder.coverImage.setVisibility(View.VISIBLE);
                viewHolder.contentLayout.setBackgroundResource(DrawableIds.contenedor_biblioteca);
                viewHolder.plusIcon.setVisibility(View.GONE);
                viewHolder.hintText.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable( DrawableIds.ic_icon_preventa));
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                Resources r = context.getResources();
                // Downloaded books show reading progress on a 0 to 100 scale, so a
                // getProgressPercent of 40 fills 40% of the bar; the secondary progress is zeroed
                // because a reused cell may still hold a download value.
                if (book.isDownloaded()) {
                    viewHolder.contentLayout.setBackgroundResource(DrawableIds.contenedor_biblioteca);
                    viewHolder.plusIcon.setVisibility(View.GONE);
                    viewHolder.hintText.setVisibility(View.GONE);
                    viewHolder.coverImage.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);

                    viewHolder.progressBar.setMax(100);
                    viewHolder.progressBar.setProgress(book.getProgressPercent());
                    viewHolder.progressBar.setSecondaryProgress(0);
                    viewHolder.statusIcon.setVisibility(View.INVISIBLE);
                } else if (book.isDownloading()) {
                    viewHolder.container.setContentDescription("downloaded");
                    viewHolder.contentLayout.setBackgroundResource(DrawableIds.contenedor_biblioteca);
                    viewHolder.plusIcon.setVisibility(View.GONE);
                    viewHolder.hintText.setVisibility(View.GONE);
                    viewHolder.coverImage.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);

                    viewHolder.progressBar.setMax(100);
                    viewHolder.progressBar.setProgress(0);
                    viewHolder.progressBar.setSecondaryProgress(book.getProgressPoints());
                    viewHolder.statusIcon.setVisibility(View.INVISIBLE);
                } else if (book.isFiled()) {
                    viewHolder.coverImage.setVisibility(View.VISIBLE);
                    viewHolder.contentLayout.setBackgroundResource(DrawableIds.contenedor_biblioteca);
                    viewHolder.plusIcon.setVisibility(View.GONE);
                    viewHolder.hintText.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.statusIcon.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.coverImage.setVisibility(View.VISIBLE);
                    viewHolder.contentLayout.setBackgroundResource(DrawableIds.contenedor_biblioteca);
                    viewHolder.plusIcon.setVisibility(View.GONE);
                    viewHolder.hintText.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.statusIcon.setImageDrawable(r.getDrawable(DrawableIds.ic_descargar_grid));
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                    viewHolder.container.setContentDescription("not_downloaded");
                }
            }
        }

        // Offline add tiles have no cover, so cover handling is skipped for them.
        if (!book.isOffline()) {

            // The placeholder is reset only while coverLoaded has no entry for this position; once
            // it holds the position, a rebind leaves the current image and placeholder as they are
            // here.
            if (!coverLoaded.containsKey(position)) {
                viewHolder.coverImage.setImageDrawable(placeholder);
                if(viewHolder.placeholderLayout != null) {
                    viewHolder.placeholderLayout.setVisibility(View.VISIBLE);
                    viewHolder.placeholderTitle.setText(book.getTitle());
                    viewHolder.placeholderAuthor.setText(book.joinAuthors(", "));
                }
            }

            // A cover the book already holds is applied at once; otherwise a load starts only when
            // pendingTasks has no entry for this position, so repeated binds while scrolling do
            // not start duplicate loads for it.
            if (book.getCover() != null) {
                applyCover(context, viewHolder, book.getCover(), position);
            } else {
                //Start the load of book's cover
                if (pendingTasks.get(viewHolder.position) == null) {
                    loadCover(book, viewHolder, position);
                }
            }
        }

        // On the cover's content description, subscription is set after sample and wins, so a book
        // that is both gets "premium_book", while a book that is neither gets "shop_book".
        if (book.isSample()) {
            viewHolder.sampleIcon.setVisibility(View.VISIBLE);
            viewHolder.coverImage.setContentDescription("sample_book");
        } else {
            viewHolder.sampleIcon.setVisibility(View.GONE);
        }
        if (book.isSubscription()) {
            viewHolder.premiumIcon.setVisibility(View.VISIBLE);
            viewHolder.coverImage.setContentDescription("premium_book");
        } else {
            viewHolder.premiumIcon.setVisibility(View.GONE);
        }
        if (!book.isSample() && !book.isSubscription()) {
            viewHolder.coverImage.setContentDescription("shop_book");
        }

        // The ISBN and title go on the content descriptions of the content and cover layouts.
        viewHolder.contentLayout.setContentDescription(book.getIsbn());
        viewHolder.coverLayout.setContentDescription(book.getTitle());
    }
}
