/*
 * Draws an overlay above the chapter web views showing the book title, the read percentage and the
 * pages left, and hosts a bookmark toggle plus note markers for the visible page. The controller
 * passed to setReader supplies the current ChapterReadState that the refresh paths read:
 * refreshState and onChapterReady rebuild the note markers, refreshBookmark and onChapterRefreshed
 * update the icon, and toggleBookmark changes the bookmark and then resyncs the icon. Child views
 * and the handler are set up in onFinishInflate, so it must run before any method that touches the
 * icon, the loading indicator or delayed posts. onLayout pins the bookmark icon to the top-right
 * corner.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.beldaza.reader.core.Dimen;
import com.beldaza.reader.core.DrawableResources;
import com.beldaza.reader.core.Id;
import com.beldaza.reader.core.LayoutIds;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.BookAnnotations;
import com.beldaza.reader.core.model.Bookmark;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.ChapterLayout;
import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.model.ReaderPreferences;
import com.beldaza.reader.core.model.ReaderSettings;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.ConvertUtil;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.EpubReaderController;
import com.beldaza.reader.core.view.epubr.EpubReaderView;
import com.beldaza.reader.core.view.epubr.read.annotations.EpubStepReader;

import java.util.LinkedList;

/**
 * Transparent view we use to display information and controls over the web page
 * views.
 */
public class StepInfoOverWebView extends ViewGroup {
    
    /**
     * Must be set through setReader before layout or drawing, since onLayout, onDraw and the
     * chapter lookup all dereference it.
     */
    protected EpubReaderController reader;

    /**
     * Null until onFinishInflate runs; the delayed-post methods require it.
     */
    protected Handler handler;
    
    protected ProgressBar loadingIndicator;
    protected ImageView bookmarkIcon;
    /**
     * Id of the drawable last set on the bookmark icon; 0 means none yet, so the first update for
     * a ready chapter always loads one.
     */
    protected int bookmarkResId = 0;
    /**
     * Raw list of the note marker ImageViews currently added as children; it is cast to
     * LinkedList<ImageView> wherever it is iterated.
     */
    protected LinkedList noteViews = new LinkedList();
    
    /**
     * Shared by all overlay text; onDraw sets its size before every measure or draw because the
     * title and the footer use different sizes.
     */
    protected Paint textPaint = new Paint();
    
    public StepInfoOverWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Color, anti-aliasing and typeface stay fixed from here on; only the text size changes
        // per draw.
        textPaint.setColor(0xffaaaaaa);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create("sans", Typeface.NORMAL));
    }

    /**
     * Sets the reader this is part of.
     */
    public void setReader(EpubReaderController reader) {
        this.reader = reader;
    }

    public void onRefresh() {
    }

    /**
     * Returns the read state of the chapter currently shown.
     */
    public ChapterReadState getCurrentEpubChapterInWebViewReadState() {
        return reader.getReadMode().getCurrentChapter();
    }

    public EpubReaderActivity getEpubReaderActivity() {
        return reader.getActivity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Both lookups expect children with these ids in the inflated layout; the icon's click
        // listener is given a reference to this view.
        bookmarkIcon = (ImageView) findViewById(Id.epubr_viewer_step_info_over_webview_bookmark);
        bookmarkIcon.setOnClickListener(new InfoViewClickListener(this));
        
        loadingIndicator = (ProgressBar) findViewById(Id.epubr_viewer_step_info_over_webview_wait_chapter_load);
        
        // Created only after inflation, so hideLoadingIndicator and postNotesRefresh can post only
        // once this has run.
        handler = new Handler();
    }
    
    /**
     * Called when bookmark was clicked.
     */
    final void toggleBookmark() {
        // isChapterReady treats a null current chapter as not ready, so nothing happens
        // here.
        ChapterReadState currentEpubChapterInWebViewReadState = getCurrentEpubChapterInWebViewReadState(); 
        // The analytics event and the icon updates below run only inside this check, so an
        // unreadable chapter produces no event.
        if (isChapterReady(currentEpubChapterInWebViewReadState)) {
            int analyticsEventResId = 0;
            
            // A true result from drainRecords is handled as the removal of an existing bookmark;
            // false means the page had none, so a new one is attempted.
            if (!currentEpubChapterInWebViewReadState.drainRecords()) {
                // The annotations object supplies the id for the new ChapterLocation; if
                // canAddBookmark refuses it, analyticsEventResId stays 0 and that 0 is still
                // passed to trackEvent.
                BookAnnotations progress = getEpubReaderActivity().getAnnotations();
                
                // No bookmark on the page
                ChapterLocation chapterLocation = new ChapterLocation(progress.nextId());

                // If user can set a bookmark at the given location, schedule the 
                // bookmark
                if (currentEpubChapterInWebViewReadState.canAddBookmark(chapterLocation)) {
                    currentEpubChapterInWebViewReadState.addPending(chapterLocation);
                    analyticsEventResId = StringResources.analytics_event_reader_bookmark_create;
                    bookmarkIcon.setSelected(true);
                }
            } else {
                bookmarkIcon.setSelected(false);
                analyticsEventResId = StringResources.analytics_event_reader_bookmark_delete;
            }
            
            // Re-derives the selection and the drawable from hasRecord, so the final icon state
            // follows the read state rather than the setSelected calls above.
            updateBookmarkIcon(currentEpubChapterInWebViewReadState);
        
            // Sent on every toggle of a ready chapter, with the create or delete id chosen above
            // as the last argument.
            AnalyticsTracker.trackEvent(
                getContext(), 
                ShopConfig.getInstance(getContext()),
                StringResources.analytics_event_reader, 
                StringResources.analytics_event_reader_bookmark,
                analyticsEventResId);
        }
    }

    public void redraw() {
        invalidate();
    }

    /**
     * Order: invalidate the overlay text, sync the bookmark icon, then rebuild the note markers
     * for the current state.
     */
    public void refreshState() {
        refreshView();
        
        ChapterReadState currentEpubChapterInWebViewReadState = getCurrentEpubChapterInWebViewReadState();
        updateBookmarkIcon(currentEpubChapterInWebViewReadState);

        // Show or hide the icon for notes
        addNoteMarkers(currentEpubChapterInWebViewReadState);
    }

    /**
     * Only hides the markers without detaching them, unlike addNoteMarkers, which rebuilds the
     * list; showNotes reverses this.
     */
    public void hideNotes() {
        if (!noteViews.isEmpty()) {
          for (ImageView view : (LinkedList<ImageView>)noteViews) {
            view.setVisibility(INVISIBLE);
          }
        }
    }
    public void showNotes() {
        if (!noteViews.isEmpty()) {
          for (ImageView view : (LinkedList<ImageView>)noteViews) {
            view.setVisibility(VISIBLE);
          }
        }
    }

    /**
     * Refreshes the note markers when the given web view is the current one.
     * @param epubWebViewToRead
     */
    public void onChapterReady(EpubWebViewToRead epubWebViewToRead) {
        // Web views that are not the current one are ignored, so chapters loading off screen do
        // not replace the visible markers.
        if (epubWebViewToRead.isCurrentView()) {
            ChapterReadState currentEpubChapterInWebViewReadState = getCurrentEpubChapterInWebViewReadState();
            addNoteMarkers(currentEpubChapterInWebViewReadState);
        }
    }

    /**
     * Adds the note icon markers corresponding to the Book model.
     */
    private void addNoteMarkers(ChapterReadState chapterReadState) {

        // Lose first the preexisting note views
        if (!noteViews.isEmpty()) {
            // Every old marker is detached before the list is cleared, so markers never pile up
            // across refreshes, even when the new state turns out not to be ready.
            for (ImageView view : (LinkedList<ImageView>)noteViews) {
                removeView(view);
            }

            noteViews.clear();
        }

        // Markers are added only for ready EpubStepReader states; any other state ends with no
        // markers.
        if (!isChapterReady(chapterReadState) || !(chapterReadState instanceof EpubStepReader)) {
            return;
        }

        EpubStepReader chapterStepReader = (EpubStepReader) chapterReadState;

        // Add in the annotations
        LinkedList annotations = chapterStepReader.getNotesList();
        if (annotations != null) {
            // In two-pages-per-unit mode the next page's notes also pass: with pageIndex 4 and 2
            // pages per unit, notes on pages 4 and 5 are shown; with 1 page per unit, only page 4.
            int pageMode = chapterStepReader.getPageModel().getPagesPerUnit();
            int pageIndex = chapterStepReader.getPageIndex();
            for (HighlightLocation highlightLocation : (LinkedList<HighlightLocation>)annotations) {
                int annotationPageIndex = highlightLocation.getPage();
                if ((annotationPageIndex != pageIndex) &&
                    (pageMode != 2 || (annotationPageIndex != pageIndex + 1))) {
                    continue;
                }

                EpubReaderActivity activity = getEpubReaderActivity();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Each matching note adds two inflated epubr_note views; only the one from
                // createNoteView carries a touch listener.
                ImageView imageView = (ImageView)inflater.inflate(
                    LayoutIds.epubr_note,
                    this,
                    false);

                ImageView annotationView = createNoteView(chapterStepReader, highlightLocation, activity, inflater);
                // Both views are tracked in noteViews so that the next rebuild, hideNotes and
                // showNotes all reach them.
                noteViews.add(annotationView);
                noteViews.add(imageView);
                addView(annotationView);
                addView(imageView);
            }
        }
    }

    private ImageView createNoteView(EpubStepReader chapterStepReader,
            HighlightLocation highlightLocation, EpubReaderActivity activity, LayoutInflater inflater) {
        ImageView imageView = (ImageView)inflater.inflate(
            LayoutIds.epubr_note,
            this,
            false);

        // The touch listener gets this view, the activity, the note's location and the step reader
        // it belongs to.
        imageView.setOnTouchListener(new InfoViewTouchListener(this, activity, highlightLocation, chapterStepReader));

        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        EpubReaderView readerView = reader.getReaderView();
        final float width = getWidth();
        final float height = getHeight();

        // Hands the reader view's height to EpubReaderView's static updateHeight on every layout
        // pass.
        EpubReaderView.updateHeight(readerView.getHeight());

        // The day-mode off drawable is used here only for its intrinsic size, whatever reading
        // mode is active.
        BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(
            DrawableResources.epubr_viewer_bookmark_day_mode_off);

        // Right-aligns the icon: with width 1080, a 96 px drawable and 24 px of padding, left is
        // 960 and right is 1080, so the icon box also spans the padding; top is 0 and bottom is
        // the drawable height.
        float  left = width - bmpDraw.getIntrinsicWidth() - 
            getResources().getDimensionPixelSize(Dimen.activity_epub_bookmark_custom_padding_right_pixels);
        float bottom = bmpDraw.getIntrinsicHeight();
        float right = width;
        bookmarkIcon.layout((int) left, (int)0.0f, (int)right, (int)bottom);
    }
    
    /**
     * Hides the loading indicator and posts a delayed update.
     */
    public void hideLoadingAfterDelay() {
        // Hides the indicator at once and posts a ShowInfoRunnable to run 500 ms later.
        hideLoadingIndicator(500);
    }
    
    /**
     * Posts a delayed update of the overlay.
     */
    public void showNotesAfterDelay() {
        // Posts a HideInfoRunnable to run after 500 ms; nothing changes immediately.
        postNotesRefresh(500);
    }
    
    //
    // View
    //
    
    private void hideLoadingIndicator(int delay) {
        loadingIndicator.setVisibility(INVISIBLE);
        // The runnable holds this view; the delay is in milliseconds, as postDelayed expects.
        handler.postDelayed(new ShowInfoRunnable(this), delay);
    }

    private void postNotesRefresh(int delay) {
        handler.postDelayed(new HideInfoRunnable(this), delay);
    }

    public void refreshView() {
        invalidate();
    }

    /**
     * Returns whether the given chapter state can be read.
     */
    protected boolean isChapterReady(ChapterReadState chapterReadState) {
        // Null-safe readiness check shared by the bookmark and note paths.
        return chapterReadState != null && chapterReadState.canRead();
    }

    /**
     * Refreshes the bookmark icon when the given web view is the current one.
     */
    public void onChapterRefreshed(EpubWebViewToRead epubWebViewToRead) {
        // Only a refresh of the current web view updates the icon.
        if (epubWebViewToRead.isCurrentView()) {
            refreshBookmark();
        }
    }

    /**
     * Updates the bookmark icon for the current chapter.
     */
    public void refreshBookmark() {
        ChapterReadState chapterReadState = getCurrentEpubChapterInWebViewReadState();
        updateBookmarkIcon(chapterReadState);
    }

    /**
     * Sets the state of the bookmark icon according to the current state.
     */
    private void updateBookmarkIcon(ChapterReadState chapterReadState) {
        if (isChapterReady(chapterReadState)) {
            // hasRecord decides both the selected state and whether the on or off drawable is
            // picked.
            boolean hasBookmark = chapterReadState.hasRecord();
            bookmarkIcon.setSelected(hasBookmark);

            int drawableId;
            // Each of the DAY, NIGHT and BEIGE modes has an on and an off drawable; any other mode
            // throws ReaderException.
            ReaderSettings readMode = User.getInstance().getLibrary().getReadingMode();

            switch (readMode) {
                case DAY:
                    drawableId = hasBookmark ?
                            DrawableResources.epubr_viewer_bookmark_day_mode_on :
                            DrawableResources.epubr_viewer_bookmark_day_mode_off;
                    break;
                case NIGHT:
                    drawableId = hasBookmark ?
                            DrawableResources.epubr_viewer_bookmark_night_mode_on :
                            DrawableResources.epubr_viewer_bookmark_night_mode_off;
                    break;
                case BEIGE:
                    drawableId = hasBookmark ?
                            DrawableResources.epubr_viewer_bookmark_beige_mode_on :
                            DrawableResources.epubr_viewer_bookmark_beige_mode_off;
                    break;
                default:
                    throw new ReaderException("INTERNAL ERROR");
            }

            // The drawable is reloaded only when the id changes, so repeated refreshes on the same
            // page and mode skip resource loading.
            if (drawableId != bookmarkResId) {
                bookmarkResId = drawableId;

                //
                // set up again, with the correct configuration
                //
                BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(drawableId);
                bookmarkIcon.setImageDrawable(bmpDraw);
            }
        }
    }

    /**
     * Wrapper over drawing the various pieces of the information overlay.
     * 
     * @param canvas The canvas we can use to draw. 
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float width = getWidth();
        final float height = getHeight();
        
        EpubReaderActivity activity = getEpubReaderActivity();
        // Nothing is drawn until the reader view reports that it is ready.
        if (!reader.getReaderView().isReady()) {
            return;
        }

        // Drawing is also skipped while isCurrentWebViewReady is true, or when the state is
        // missing or is not an EpubStepReader.
        boolean isPageFlippingWebView = reader.getReadMode().isCurrentWebViewReady();
        ChapterReadState chapterReadState = getCurrentEpubChapterInWebViewReadState();
        if (chapterReadState == null || 
            !(chapterReadState instanceof EpubStepReader) ||
            isPageFlippingWebView) {
          // Nothing to draw.
          return;
        }

        ReaderPreferences readerPreferences = User.getInstance().getLibrary();

        //
        // Display the book title centered at the top
        //
        if(readerPreferences.isShowBookTitle()) {
            // The title is truncated to 40 characters with an ellipsis in portrait and to 70 in
            // landscape, and each orientation has its own top padding.
            String bookTitle = activity.getBook().getTitle();
            int topPadding;

            if (!ShopConfig.isLandscape(activity)) {

                bookTitle = ConvertUtil.truncate(bookTitle, 40, "...");  
                topPadding = getResources().getDimensionPixelSize(Dimen.epub_web_view_info_overlay_title_padding_top_portrait);
            } else {

                bookTitle = ConvertUtil.truncate(bookTitle, 70, "...");  
                topPadding = getResources().getDimensionPixelSize(Dimen.epub_web_view_info_overlay_title_padding_top_landscape);
            }
            final int overlayTitleTextSize = getResources().getDimensionPixelSize(Dimen.epub_web_view_info_overlay_title_text_size);
            textPaint.setTextSize(overlayTitleTextSize);
            float bookTitleLength = textPaint.measureText(bookTitle);
            // Centers horizontally: a 600 px title on a 1080 px view starts at 240. The y value is
            // the text baseline, so adding the text size keeps the glyphs below topPadding.
            float left = (width - bookTitleLength)/2;
            canvas.drawText(bookTitle.toString(), left, topPadding + overlayTitleTextSize, textPaint);
        }
        
        //
        // Display the percentage in the bottom-left
        //
        if (readerPreferences.isShowPercentage()) {
            float percent = chapterReadState.getProgressPercent();
            String percentStatus = "";
            // A negative percent yields an empty string. Otherwise 100 prints exactly and other
            // values round to whole numbers, so 42.6 becomes 43%, followed by a space and the read
            // label.
            if (percent >= 0 ) {
                if (percent != 100) {
                    percentStatus = String.format("%.0f", percent) + "%";
                }
                else {
                    percentStatus = "100%";
                }

                percentStatus += " " + getResources().getString(StringResources.read);
            }

            if (percentStatus != null) {
                int bottomPadding = 
                    getResources().getDimensionPixelSize(Dimen.epub_web_view_info_overlay_padding_bottom);

                final int overlayTextSize = getResources().getDimensionPixelSize(Dimen.epub_web_view_info_overlay_text_size);
                textPaint.setTextSize(overlayTextSize);
                int overlayHorizontalPadding = 
                    getResources().getDimensionPixelSize(Dimen.epub_web_view_info_overlay_horizontal_padding);
                // Drawn at the bottom-left, with its baseline bottomPadding above the bottom of
                // the view.
                canvas.drawText(percentStatus, overlayHorizontalPadding, height - bottomPadding, textPaint);
            }
        }

        //
        // Left with pages till end of chapter / book
        //
        if (readerPreferences.isShowPagesUntilEndChapter()) {
            Chapter chapter = chapterReadState.getChapter();
            int stringBaseResId = -1;

            String pagesLeftText = "";

            // The pages-left count depends on the chapter type. A Bookmark chapter gives pageSpan
            // minus pageIndex, one less when two pages show per unit: span 20 and index 5 give 15,
            // or 14 in two-page mode. A ChapterLayout gives total pages minus the current page.
            if (chapterReadState.canRead()) {
                int left = -1;

                if (chapter instanceof Bookmark) {
                    left = chapterReadState.getPageIndex();
                    left = (chapter.getPageSpan() - left);
                    if (chapterReadState.getChapter().getPagesPerUnit() == 2) {
                        left -= 1;
                    }
                    stringBaseResId = StringResources.pages_finish_current_chapter_medium;
                }
                else if (chapter instanceof ChapterLayout) {
                    left = chapter.getPagination().getTotalPages() - chapter.getCurrentPage();
                    stringBaseResId = StringResources.pages_finish_book_medium;
                }

                // The count is formatted into the chapter or book resource string picked above.
                pagesLeftText = String.format(getResources().getString(stringBaseResId), left);
            }

            if (pagesLeftText != null) {
                int bottomPadding = 
                    getResources().getDimensionPixelSize(Dimen.epub_web_view_info_overlay_padding_bottom);

                final int overlayTextSize = getResources().getDimensionPixelSize(Dimen.epub_web_view_info_overlay_text_size);
                textPaint.setTextSize(overlayTextSize);
                float pagesLeftLength = textPaint.measureText(pagesLeftText);
                int overlayHorizontalPadding = getResources().getDimensionPixelSize(
                    Dimen.epub_web_view_info_overlay_horizontal_padding);
                // Right-aligned: the measured text width plus the horizontal padding is subtracted
                // from the view width, on the same baseline as the percentage.
                canvas.drawText(pagesLeftText, width - pagesLeftLength - overlayHorizontalPadding,
                    height - bottomPadding, textPaint);
            }
        }

    }


}
