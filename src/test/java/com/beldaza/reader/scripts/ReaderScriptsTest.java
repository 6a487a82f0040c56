/*
 * Runs the reader's JavaScript files outside Android by building an HTML page around them, loading
 * it in headless Chromium and reading back what the scripts told their bridges. RECORDER supplies
 * those bridges as JavaScript objects that append each call, as a JSON array whose first element
 * names it, to a pre element; run dumps the final DOM and splits that element's text into one line
 * per call. reflowable assembles the page for paged chapters, and each test inspects the recorded
 * calls by position to check page counts, places and parses.
 */
package com.beldaza.reader.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The reader's scripts (res/raw/epubreader_*) in headless Chromium, with a stand-in for the Java
 * bridges that records their calls: a long chapter's page count, going to a step and to a node
 * id, and the search parse. The reader's tests run them too.
 */
public class ReaderScriptsTest {

    /**
     * Each bridge method writes its own name first and then its arguments, so calls[i] parses as a
     * JSONArray whose index 0 tells the call apart; onChapterLayoutToRead returns 0 to the script
     * and getHighlightColorForCss answers a fixed colour.
     */
    private static final String RECORDER = "<pre id='bq_reader_aux_log'></pre><script>"
            + "function bqLog(){document.getElementById('bq_reader_aux_log').textContent+=JSON.stringify([].slice.call(arguments))+'\\n';}"
            + "window.bqReaderBridge={onChapterLayoutToRead:function(){bqLog.apply(null,['layout'].concat([].slice.call(arguments)));return 0;},"
            + "onChapterLayoutToPageCalc:function(){bqLog.apply(null,['calc'].concat([].slice.call(arguments)));},"
            + "setCurrentStepNodeLocation:function(r,n,w,o){bqLog('node',r,n,w,o);},gotoStepByNodeId:function(r,s){bqLog('nodeId',r,s);},"
            + "addBookEpubNote:function(){bqLog.apply(null,['note'].concat([].slice.call(arguments)));},initBookEpubBookmarksAndNotes:function(){},getHighlightColorForCss:function(){return '#ff0';},onClickOnReader:function(){}};"
            + "window.Android={addDocumentAndBody:function(){bqLog('doc');},addElement:function(t){bqLog('el',t);},"
            + "addTextNode:function(t){bqLog('text',t);},addNodeOther:function(){},gotoParent:function(){bqLog('up');},finishParse:function(){bqLog('end');}};"
            + "</script>";

    private static String script(String name) throws Exception {
        // Reads the script from the app's raw resources by a path relative to the working
        // directory, so the tests must run from the module root.
        return new String(Files.readAllBytes(Paths.get("src/main/res/raw/" + name + ".js")), StandardCharsets.UTF_8);
    }

    /** Loads the page in headless Chromium (its page is 500 pixels wide, as the reader's view here) and returns the calls that the bridges recorded. */
    public static String[] run(String html) throws Exception {
        // The page is written to a temporary file so that Chromium can open it by file URI.
        File page = File.createTempFile("chapter", ".html");
        Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
        // A fresh profile directory keeps each run apart from any other Chromium state.
        File profile = Files.createTempDirectory("chromium").toFile();
        // The window size gives the 500-pixel view, and the virtual time budget lets load handlers
        // and timers run for up to three seconds of virtual time before the DOM is dumped.
        Process chromium = new ProcessBuilder("chromium", "--headless", "--no-sandbox", "--disable-gpu",
                "--user-data-dir=" + profile, "--hide-scrollbars", "--window-size=500,600", "--virtual-time-budget=3000", "--dump-dom",
                page.toURI().toString()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Standard output is read to the end before waiting, so a large DOM can't fill the pipe
        // and stall the process.
        String dom = new String(chromium.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(chromium.waitFor(60, TimeUnit.SECONDS));
        Matcher log = Pattern.compile("(?s)<pre id=\"bq_reader_aux_log\">(.*?)</pre>").matcher(dom);
        assertTrue(dom, log.find());
        // Turns &quot; back into quotes so each line parses as JSON; trimming drops the final
        // newline before the split.
        return log.group(1).replace("&quot;", "\"").trim().split("\n");
    }

    /** A reflowable chapter read (or counted) by the given script object at the given page width, then onLoad run. */
    public static String reflowable(String body, String main, int width, String onLoad) throws Exception {
        // The shared core goes in before the reflowable scripts that use it, and main names the
        // constructor; the 7 given to init comes back as the layout call's second element, and
        // width sets the page width.
        return "<html><head></head><body>" + body + RECORDER + "<script>" + script("epubreader_chapter_core_shared")
                + script("epubreader_chapter_core_reflowable") + script("epubreader_chapter_to_read_reflowable")
                + "bqReader = new Object(); bqReader.main = new " + main + "();"
                + "bqReader.main.init(false,7,0,33,1," + width + ",600,20,20,20,{ chapterPosType:0, chapterPosPercent:0},null,null);"
                + "window.addEventListener('load', function(){ " + onLoad + " });</script></body></html>";
    }

    @Test
    public void aLongChapterIsPagedAndTheScriptGoesToStepsAndNodes() throws Exception {
        StringBuilder body = new StringBuilder();
        // Sixty paragraphs make the chapter long enough to need several 500-pixel pages.
        for (int i = 0; i < 60; i++) {
            body.append("<p>Paragraph ").append(i).append(" of a long chapter, with enough words to fill a few lines.</p>");
        }
        // The target paragraph goes near the middle of the markup, so its offset should lie past
        // the first page.
        body.insert(body.length() / 2, "<p id='target'>The place a link points to.</p>");
        String[] calls = run(reflowable(body.toString(), "EpubReaderToReadReflowable", 500,
                "bqReader.main.gotoStepByStep(2); bqReader.main.gotoStepByNodeId(0,'target');"));
        JSONArray layout = new JSONArray(calls[0]);
        assertEquals("layout", layout.getString(0));
        assertEquals(7, layout.getInt(1));
        // Index 4 of the layout call is the page count, which must be more than three.
        assertTrue("pages: " + layout.getInt(4), layout.getInt(4) > 3);
        JSONArray node = new JSONArray(calls[1]);
        assertEquals("node", node.getString(0));
        // calls[1] comes from gotoStepByStep(2); a node index above 0 shows that step 2 does not
        // start at the chapter's first node.
        assertTrue("first node of step 2: " + node.getInt(2), node.getInt(2) > 0);
        // The bridge takes places as offsets in pixels, which it divides by the page width.
        JSONArray target = new JSONArray(calls[2]);
        assertEquals("nodeId", target.getString(0));
        // With a 500-pixel page, an offset of 500 or more puts the target on the second page or
        // later.
        assertTrue("offset of the link's target: " + target.getInt(2), target.getInt(2) >= 500);
    }

    @Test
    public void placesAreTextNodePathsAsTheChapterWasLoadedWhateverTheMarksSplit() throws Exception {
        // A search result splits the second paragraph's last text node; a selection after it becomes a
        // note, a note given by its place is marked, and a place that the chapter lacks is not found.
        String[] calls = run(reflowable("<p>First paragraph.</p><p>The <b>moon</b> is the easiest target of all.</p>",
                "EpubReaderToReadReflowable", 500, "var m = bqReader.main; m.showResultTextSearch(1, 0, 'easiest', 8, '', 0);"
                + "var r = document.createRange(); r.setStart(document.querySelectorAll('p')[1].lastChild, 1);"
                + "r.setEnd(document.querySelectorAll('p')[1].lastChild, 7); getSelection().addRange(r); m.addNoteFromSelection(true);"
                + "m.initBookEpubNotes({noteList: {a: {id: 9, startNode: '/0/1/2', startOffset: 16, endNode: '/0/1/2', endOffset: 22}}}, false);"
                + "bqLog('marked', document.querySelector(\"span[data-bq-id='9']\").textContent);"
                + "m.position = {chapterPosType: 4, initialNodeLoc: '/0/7/0', initialNodeOffset: 0}; m.layoutAndShow();"));
        String all = String.join("|", calls);
        // The note is reported against the text as loaded: in " is the easiest target of all.",
        // the paragraph's third child, the word target runs from 16 to 22, even though the search
        // mark split that node at easiest and the selection used offsets 1 to 7 in its last piece.
        assertTrue(all, all.contains(",\"/0/1/2\",16,\"/0/1/2\",22,0,\"target\",true]"));
        // The note given by place /0/1/2 from 16 to 22 wraps that same word in the span with
        // data-bq-id 9.
        assertTrue(all, all.contains("[\"marked\",\"target\"]"));
        // The last call comes from layoutAndShow with a node path that the two-paragraph chapter
        // lacks, and its index 9 holds -1.
        assertEquals(-1, new JSONArray(calls[calls.length - 1]).getInt(9));
    }

    @Test
    public void aChapterShorterThanAPageHasOnePageToReadAndToCount() throws Exception {
        // A page narrower than the view, whose text ends well inside it.
        for (String script : new String[]{"EpubReaderToReadReflowable", "EpubReaderCoreReflowable"}) {
            // At width 320 the text ends well inside a single page, so both scripts report 1 at
            // indexes 3 and 4.
            JSONArray layout = new JSONArray(run(reflowable("<p>One short paragraph.</p>", script, 320, ""))[0]);
            // To read: the chapter's columns and steps; to count: its pages and steps.
            assertEquals(script.contains("ToRead") ? "layout" : "calc", layout.getString(0));
            assertEquals(1, layout.getInt(3));
            assertEquals(1, layout.getInt(4));
        }
    }

    @Test
    public void aFixedLayoutPageIsOneStepScaledToFitAndReportsNoStepPlace() throws Exception {
        String html = "<html><head><meta name='viewport' content='width=600, height=800'/></head><body><p>A picture page.</p>"
                + RECORDER + "<script>" + script("epubreader_chapter_core_shared") + script("epubreader_chapter_core_prepaged")
                + script("epubreader_chapter_to_read_prepaged")
                + "bqReader = new Object(); bqReader.main = new EpubReaderToReadPrePaged();"
                + "bqReader.main.init(false,7,0,300,400,1.0); window.addEventListener('load', function(){ bqReader.main.gotoStepByStep(0); });"
                + "</script></body></html>";
        String[] calls = run(html);
        JSONArray layout = new JSONArray(calls[0]);
        assertEquals("layout", layout.getString(0));
        // The whole fixed-layout page is a single step.
        assertEquals(1, layout.getInt(4));
        assertEquals(0.5, layout.getDouble(10), 0.001);
        // A fixed-layout page has no step place: the bridge keeps those for paged chapters only.
        assertEquals(1, calls.length);
    }

    @Test
    public void theSearchScriptStreamsTheDocument() throws Exception {
        String html = "<html><head></head><body><h1>Title</h1><p>The moon</p>" + RECORDER + "<script>"
                + script("epubreader_search_content") + " new EpubReaderParseHTMLDoc().parse(); </script></body></html>";
        String calls = String.join("|", run(html));
        // Each text node and each element is closed with an up, so h1 gives el, text, up for its
        // text and up for itself; only the start is compared because the recorder's own pre and
        // script follow in the body.
        assertTrue(calls, calls.startsWith("[\"doc\"]|[\"el\",\"h1\"]|[\"text\",\"Title\"]|[\"up\"]|[\"up\"]|[\"el\",\"p\"]|[\"text\",\"The moon\"]|[\"up\"]|[\"up\"]"));
        // The stream always closes with the finish call, whatever comes before it.
        assertTrue(calls, calls.endsWith("[\"end\"]"));
    }
}
