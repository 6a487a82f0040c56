/*
 * Drives paged (step) reading of one chapter in the web view. It turns position requests into step
 * indices, sends navigation, relayout and style calls to the page script, and takes layout results
 * back in onLayoutDone. Step state is held in pageIndex, which changes only through setStep, and
 * in pageWidth, which comes from onLayoutDone's percent argument; getCurrentStep and getPageWidth
 * throw until each is set. Note and bookmark work goes to an AnnotationManager and a BookmarkSync
 * created in the constructor, and search results are queued as a SearchResultRunnable.
 */
package com.beldaza.reader.core.view.epubr.read.annotations;

import android.os.Build;

import com.beldaza.reader.core.model.Bookmark;
import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.model.PositionEntry;
import com.beldaza.reader.core.model.ReaderSettings;
import com.beldaza.reader.core.model.Resource;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.ChapterInitParams;
import com.beldaza.reader.core.view.epubr.EpubWebView;
import com.beldaza.reader.core.view.epubr.ReflowRenderer;
import com.beldaza.reader.core.view.epubr.position.BasePosition;
import com.beldaza.reader.core.view.epubr.position.NodeIdPosition;
import com.beldaza.reader.core.view.epubr.position.NodeOffsetPercentPosition;
import com.beldaza.reader.core.view.epubr.position.NodePosition;
import com.beldaza.reader.core.view.epubr.position.Position;
import com.beldaza.reader.core.view.epubr.position.PositionType;
import com.beldaza.reader.core.view.epubr.read.ChapterReadState;
import com.beldaza.reader.core.view.epubr.read.EpubWebViewToRead;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

public class EpubStepReader extends ChapterReadState {
    /**
     * Chapter progress kept by onLayoutDone; nextStep and previousStep set it to -1, which makes
     * getProgress recompute it from the current step.
     */
    protected float progress;
    /**
     * Node id, location JSON and offset last reported through setNodeLocation; they stay unchanged
     * while the read view's layout is locked.
     */
    protected int nodeId;
    protected String nodeLocation;
    protected int nodeOffset;
    protected AnnotationManager annotations;
    protected BookmarkSync highlights;
    /**
     * Current step index; -1 means no step yet, which hasCurrentStep reports as false.
     */
    protected int pageIndex;
    /**
     * Width of one step in x-offset units, taken from onLayoutDone's percent argument. It is -1
     * until the first layout, and it is the divisor that turns x offsets into page numbers.
     */
    protected float pageWidth;
    /**
     * Id of the last search highlight shown; SearchResultRunnable passes it to the script as the
     * old id next to a new one, then replaces it.
     */
    protected int lastSearchIndex;

    public EpubStepReader(EpubWebViewToRead webView, Bookmark pageModel, String inputFilename, int requestId, boolean passPassword) {
        super(webView, pageModel, inputFilename, requestId, passPassword);
        this.annotations = new AnnotationManager(this);
        this.highlights = new BookmarkSync(this);
        this.pageIndex = -1;
        this.pageWidth = -1;
        this.lastSearchIndex = 0;
    }

    @Override
    protected int resolveStep(float stepWidth, int nodeId, int nodeOffset, int positionType, int step, float progress, int relativePage, int offset, int pageCount) {
        Bookmark pageModel = getPageModel();
        int pageIndex;

        if (positionType == PositionType.BY_STEP.ordinal()) {
            pageIndex = step;
        } else if (positionType == PositionType.BY_PERCENT.ordinal()) {
            pageIndex = pageModel.pageAtPercent(progress, nodeId, nodeOffset);
        } else if (positionType == PositionType.BY_RELATIVE_PAGE.ordinal()) {
            pageIndex = pageModel.pageToUnit(relativePage);
        } else if (positionType != PositionType.BY_NODE_OFFSET_ONLY.ordinal() && positionType != PositionType.BY_NODE_OFFSET_PERCENT.ordinal()) {
            if (positionType == PositionType.BY_NODE_ID.ordinal()) {
                if (offset >= 0) {
                    pageIndex = offsetToPage(offset, stepWidth);
                } else {
                    pageIndex = 0;
                }
            } else {
                throw new ReaderException("INTERNAL ERROR");
            }
        } else if (offset >= 0) {
            pageIndex = offsetToPage(offset, stepWidth);
        } else if (positionType == PositionType.BY_NODE_OFFSET_PERCENT.ordinal()) {
            pageIndex = pageModel.pageAtPercent(progress, nodeId, nodeOffset);
        } else {
            pageIndex = 0 ;
        }

        return pageIndex;
    }


    @Override
    public void onLayoutDone(int width, float percent, int nodeId, int nodeOffset, int positionType, float progress, int relativePage) {
        float newProgress = 0.0f;
        Bookmark pageModel = getPageModel();

        if (pageModel.setSpan(nodeId,nodeOffset)) {
            getActivity().savePageModel(pageModel);
        }

        if (positionType == PositionType.BY_STEP.ordinal()) {
            newProgress = pageModel.percentForUnit(width);
        } else if (positionType == PositionType.BY_PERCENT.ordinal()) {
            newProgress = progress;
        } else if (positionType == PositionType.BY_RELATIVE_PAGE.ordinal()) {
            newProgress = pageModel.percentForUnit(width);
        } else if (positionType != PositionType.BY_NODE_OFFSET_ONLY.ordinal()
                && positionType != PositionType.BY_NODE_OFFSET_PERCENT.ordinal()) {
            if (positionType == PositionType.BY_NODE_ID.ordinal()) {
                if (relativePage >= 0) {
                    newProgress = pageModel.percentForUnit(width);
                }
            } else {
                throw new ReaderException("INTERNAL ERROR");
            }
        } else if (relativePage >= 0) {
            newProgress = pageModel.percentForUnit(width);
        } else if (positionType == PositionType.BY_NODE_OFFSET_PERCENT.ordinal()) {
            newProgress = progress;
        }

        this.pageWidth = percent;
        this.progress = newProgress;

        super.onLayoutDone(width, percent, nodeId, nodeOffset, positionType, newProgress, relativePage);
    }

    @Override
    public boolean hasCurrentStep() {
        return pageIndex >= 0 ;
    }

    @Override
    public int getCurrentStep() {
        if (!hasCurrentStep()) {
            throw new ReaderException("INTERNAL ERROR");
        } else {
            return pageIndex;
        }
    }

    @Override
    protected void setStep(int pageIndex, boolean[] readyCallback) {
        this.pageIndex = pageIndex;
        super.setStep(pageIndex,readyCallback);
    }

    public Bookmark getPageModel() {
        return (Bookmark) getChapter();
    }

    public void setNodeLocation(int nodeId, String jsonObject, int nodeOffset) {
        if (!getReadView().isLayoutLocked()) {
            this.nodeId = nodeId;
            nodeLocation = jsonObject;
            this.nodeOffset = nodeOffset;
        }

    }

    public float getPageWidth() {
        if (pageWidth == -1) {
            throw new ReaderException("INTERNAL ERROR");
        } else {
            return pageWidth;
        }
    }

    @Override
    public int getNodeId() {
        return nodeId;
    }

    @Override
    public String getNodeLocation() {
        return nodeLocation;
    }

    @Override
    public int getNodeOffset() {
        return nodeOffset;
    }

    /**
     * The page model sets out[0]; when it stays false, showStep gets null as the ready callback,
     * otherwise the same array.
     */
    public void gotoPosition(BasePosition loc) {
        Bookmark book = getPageModel();
        boolean[] out = new boolean[1];
        int pageIndex = book.pageFromPosition(loc, out);
        showStep(pageIndex, !out[0] ? null : out);
    }

    @Override
    public void showStep(int pageIndex, boolean[] readyCallback) {
        // Superclass state is updated first, then the script is told to move to the same step.
        super.showStep(pageIndex, readyCallback);

        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript("javascript:bqReader.main.gotoStepByStep(" + pageIndex + ");", null);
        } else {
            webView.loadUrl("javascript:bqReader.main.gotoStepByStep(" + pageIndex + ");");
        }
    }

    public void gotoNodeLocation(NodePosition loc) {
        prepareNavigation();
        // Stays -1 unless the position is a NodeOffsetPercentPosition that carries its own
        // percent.
        float percent = -1;
        String nodeId = loc.getNodeId();
        int nodeOffset = loc.getNodeIndex();
        if (loc instanceof NodeOffsetPercentPosition) {
            percent = ((NodeOffsetPercentPosition) loc).getPercent();
        }
        // JSONObject.quote turns the node id into a quoted JavaScript string literal for the
        // generated call.
        String jsNodeId = JSONObject.quote(nodeId);

        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript("javascript:bqReader.main.gotoStepByNodeLocation(" + getRequestId() + "," + jsNodeId + "," + nodeOffset + "," + percent + ");", null);
        } else {
            webView.loadUrl("javascript:bqReader.main.gotoStepByNodeLocation(" + getRequestId() + "," + jsNodeId + "," + nodeOffset + "," + percent + ");");
        }
    }

    public void gotoNodeId(NodeIdPosition loc) {
        prepareNavigation();
        String nodeId = loc.getNodeId();
        String jsNodeId = JSONObject.quote(nodeId);

        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript("javascript:bqReader.main.gotoStepByNodeId(" + getRequestId() + "," + jsNodeId + ");", null);
        } else {
            webView.loadUrl("javascript:bqReader.main.gotoStepByNodeId(" + getRequestId() + "," + jsNodeId + ");");
        }
    }

    /**
     * A non-negative percent is treated as an x offset and divided by pageWidth, so 3000 with
     * pageWidth 1000 gives step 3. Otherwise a non-negative progress goes to the page model, and
     * step 0 is the fallback.
     */
    public void gotoPageOrPercent(int percent, float progress) {
        int pageIndex;
        if (percent >= 0) {
            pageIndex = this.getPageOfOffset(percent);
        } else if (progress >= 0.0F) {
            pageIndex = this.getPageModel().pageAtPercent(progress);
        } else {
            pageIndex = 0;
        }

        gotoStep(pageIndex);
    }

    public void gotoPage(int pageIndex) {
        // The argument is also an x offset rather than a step: 2400 with pageWidth 1000 goes to
        // step 2, and a negative value goes to step 0.
        pageIndex = pageIndex >= 0 ? this.getPageOfOffset(pageIndex) : 0;
        gotoStep(pageIndex);
    }

    public void gotoAnchor(String anchor) {
        anchor = anchor.trim();
        // Only a leading # is stripped, so "#sec2" and "sec2" both open anchor sec2 in the
        // chapter's current resource.
        String relativeAnchor = anchor.indexOf('#') == 0 ? anchor.substring(1) : anchor;
        Resource curResource = getPageModel().getEntry();
        getReadView().goToResource(curResource, relativeAnchor);
    }

    /**
     * Either argument may be null; bookmarks are restored before note positions are applied.
     */
    public void gotoLocations(String noteIdLocation, String noteLocation) {
        if (noteIdLocation != null) {
            this.gotoNodeIdAnchor(noteIdLocation);
        }

        if (noteLocation != null) {
            this.gotoNoteLocation(noteLocation);
        }

    }

    public void gotoNodeIdAnchor(String nodeAnchor) {
        this.highlights.restoreBookmarks(nodeAnchor);
    }

    public void gotoNoteLocation(String noteLocsJsonObj) {
        this.annotations.updateNotePositions(noteLocsJsonObj);
    }

    public void addNote(int x, int y, int verticalOffset, String startNode, int startOffset, String endNode, int endOffset, int color, String word, boolean saveInDb) {
        this.annotations.addNote(x, y, verticalOffset, startNode, startOffset, endNode, endOffset, color, word, saveInDb);
    }

    public JSONObject getNotesJson() {
        return this.annotations.getNotesJson();
    }

    public JSONObject getAnnotationsJson() {
        return this.highlights.toJson();
    }

    @Override
    public void showBookmarks(LinkedList basicLocs) {
        this.highlights.pushBookmarks(basicLocs);
    }

    @Override
    public void showNotes(LinkedList notes) {
        this.annotations.initNotes(notes);
    }

    public void updateNote(String newNote, HighlightLocation note) {
        this.annotations.updateNote(newNote, note);
    }

    public void removeNote(HighlightLocation note) {
        this.annotations.removeNote(note);
    }

    @Override
    public void removeNotes(LinkedList notes) {
        this.annotations.removeNotes(notes);
    }

    /**
     * Converts an x offset into a 1-based page number. With one page per step, x = 2500 and
     * pageWidth 1000 give floor 2, so page 3. With two pages per step, 2.6 rounds its fraction to
     * 1 and adds 2*2+1 for page 6, while 2.3 gives page 5.
     */
    public int getPageNumber(int x) {
        float relPageNum = 1.0F * x / getPageWidth();
        int pageIndex = (int) Math.floor(relPageNum);
        // two-page layouts hold two pages per step
        return getChapter().getPagesPerUnit() == 2 ? Math.round(relPageNum - pageIndex) + (pageIndex * 2 + 1) : pageIndex + 1;
    }

    public LinkedList getNotesList() {
        LinkedList notes = getActivity().getAnnotations().findBookmarks(getChapter().getChapterIndex());
        return notes == null ? null : notes;
    }

    /**
     * Queues the match to be shown once pending work runs, passing the entry's four values in
     * constructor order.
     */
    @Override
    public void showSearchResult(PositionEntry pos) {
        String searchText = pos.getText();
        int matchStart = pos.getStart();
        String matchContext = pos.getEnd();
        int matchGlobalStart = pos.getEndOffset();
        addPending(new SearchResultRunnable(this, searchText, matchStart, matchContext, matchGlobalStart));
    }

    @Override
    public void applySettings(ReaderSettings settings) {
        // The settings are serialized by ReflowRenderer and passed to the script's
        // updateBackgroundColor.
        String strSettings = ReflowRenderer.toJsString(settings);
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript("javascript:bqReader.main.updateBackgroundColor(" + strSettings + ");", null);
        } else {
            webView.loadUrl("javascript:bqReader.main.updateBackgroundColor(" + strSettings + ");");
        }
    }

    public int getPageOfOffset(int x) {
        return offsetToPage(x, this.getPageWidth());
    }

    /**
     * Zero-based step for an x offset: 1999 / 1000 is 1.999, which floors to step 1.
     */
    public static int offsetToPage(int x, float pageWidth) {
        float relPageNum = 1.0F * x / pageWidth;
        int pageNumber = (int) Math.floor(relPageNum);
        return pageNumber;
    }

    @Override
    public float getProgress() {
        // Uses the stored progress unless it is -1; in that case the value is the page model's
        // percentage for the current step.
        return this.progress != -1.0F ? this.progress : this.getPageModel().percentForUnit(this.getCurrentStep());
    }

    /**
     * Requires a loaded chapter and compares against its total units, so step 4 in a 5-unit
     * chapter has no next step.
     */
    public boolean hasNextPage() {
        if (!chapter.isLoaded()) {
            throw new ReaderException("INTERNAL ERROR");
        } else {
            return this.getCurrentStep() + 1 < this.chapter.getTotalUnits();
        }
    }


    public boolean hasPreviousPage() {
        return this.getCurrentStep() - 1 >= 0;
    }

    @Override
    public int previousStep() {
        int ret = -1;
        prepareNavigation();
        if (this.hasPreviousPage()) {
            this.progress = -1.0F;
            ret = this.getCurrentStep() - 1;
            this.gotoStep(ret);
        }

        return ret;
    }

    @Override
    public int nextStep() {
        int newPage = -1;
        prepareNavigation();
        if (this.hasNextPage()) {
            this.progress = -1.0F;
            newPage = this.getCurrentStep() + 1;
            this.gotoStep(newPage);
        }

        return newPage;
    }

    @Override
    public int getMaxPages() {
        int curPageNumber = this.getCurrentStep();
        return this.getPageModel().unitToPage(curPageNumber);
    }

    @Override
    public void moveTo(Position pos) {
        if (pos instanceof NodePosition) {
            this.gotoNodeLocation((NodePosition) pos);
        } else if (pos instanceof BasePosition) {
            this.gotoPosition((BasePosition) pos);
        } else if (pos instanceof NodeIdPosition) {
            this.gotoNodeId((NodeIdPosition) pos);
        }

    }

    @Override
    public void beforeRelayout() {
        EpubWebView webView = this.getWebView();
        StringBuilder js = new StringBuilder();
        js.append("bqReader.main.beforeRelayout();");
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript("javascript:" + js.toString(), null);
        } else {
            webView.loadUrl("javascript:" + js.toString());
        }
    }

    @Override
    public void relayout(Position pos, boolean keepMarkers) {
        Bookmark pageScheme = this.getPageModel();
        EpubWebView webView = this.getWebView();
        int requestId = this.getRequestId();
        int chapterNumber = pageScheme.getChapterIndex();
        int pageFormat = pageScheme.getPagesPerUnit();
        int viewWidth = webView.getWidth();
        int viewHeight = webView.getHeight();
        int[] paddings = ReflowRenderer.getPadding(this);
        int leftPad = paddings[0];
        int topPad = paddings[1];
        int rightPad = paddings[2];
        ChapterInitParams chapterReadState = new ChapterInitParams(this, pos);
        String strPos = chapterReadState.toPositionString();
        String strPageState = chapterReadState.getPageStateJson();
        String strNoteLocs = chapterReadState.getLocationJson();
        int sdkVersion = Build.VERSION.SDK_INT;
        StringBuilder js_update_style = new StringBuilder();
        String mediaStyles = ReflowRenderer.buildMediaStyles(this);
        js_update_style.append("bqReader.main.replaceStyleElement(\"bq_reader_aux_style_current_orient\",\"" + mediaStyles + "\");");

        StringBuilder js_do_relayout = new StringBuilder();
        js_do_relayout.append("bqReader.main.doRelayout(");
        js_do_relayout.append(requestId);
        js_do_relayout.append(",");
        js_do_relayout.append(chapterNumber);
        js_do_relayout.append(",");
        js_do_relayout.append(sdkVersion);
        js_do_relayout.append(",");
        js_do_relayout.append(pageFormat);
        js_do_relayout.append(",");
        js_do_relayout.append(viewWidth);
        js_do_relayout.append(",");
        js_do_relayout.append(viewHeight);
        js_do_relayout.append(",");
        js_do_relayout.append(leftPad);
        js_do_relayout.append(",");
        js_do_relayout.append(topPad);
        js_do_relayout.append(",");
        js_do_relayout.append(rightPad);
        js_do_relayout.append(",");
        js_do_relayout.append(strPos);
        js_do_relayout.append(",");
        js_do_relayout.append(strPageState);
        js_do_relayout.append(",");
        js_do_relayout.append(strNoteLocs);
        js_do_relayout.append(",");
        js_do_relayout.append(keepMarkers);
        js_do_relayout.append(");");

        StringBuilder js = new StringBuilder();
        js.append(js_update_style.toString());
        js.append(js_do_relayout.toString());

        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript("javascript:" + js.toString(), null);
        } else {
            webView.loadUrl("javascript:" + js.toString());
        }
    }

    @Override
    public boolean isStepMode() {
        return true;
    }

    @Override
    public ChapterLocation getCurrentChapterLocation() {
        LinkedList chapterLocations = this.getChapterLocations();
        if (chapterLocations != null && !chapterLocations.isEmpty()) {
            int curPage = this.getCurrentStep();
            Iterator iterator = chapterLocations.iterator();

            ChapterLocation chapterLocation;
            int step;

            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                chapterLocation = (ChapterLocation) iterator.next();
                step = chapterLocation.getPageIndex();
            } while(step == -1 || step != curPage);

            return chapterLocation;
        } else {
            return null;
        }
    }

    @Override
    public float getCurrentPercent() {
        float progressPercentage;
        if (!this.hasCurrentStep()) {
            progressPercentage = -1.0F;
        } else {
            int curPageNumber = this.getCurrentStep();
            progressPercentage = this.getPageModel().percentForUnit(curPageNumber);
        }

        return progressPercentage;
    }
}
