/*
 * Collects the arguments that a chapter's JavaScript reader object is initialised with: the
 * annotations and notes JSON from a step reader, and a JS object literal saying where in the
 * chapter to open. The constructor fixes the two JSON strings, and toPositionString rebuilds the
 * literal from the stored Position on every call. Each JSON getter returns the text "null" when
 * the chapter view is not an EpubStepReader or the reader has no data. That lets the value be
 * spliced into a JS call as a literal.
 */
package com.beldaza.reader.core.view.epubr;

import com.beldaza.reader.core.view.epubr.position.NodeIdPosition;
import com.beldaza.reader.core.view.epubr.position.NodeOffsetPercentPosition;
import com.beldaza.reader.core.view.epubr.position.NodeOffsetPosition;
import com.beldaza.reader.core.view.epubr.position.NodePosition;
import com.beldaza.reader.core.view.epubr.position.PercentPosition;
import com.beldaza.reader.core.view.epubr.position.Position;
import com.beldaza.reader.core.view.epubr.position.RelativePagePosition;
import com.beldaza.reader.core.view.epubr.position.StepPosition;
import com.beldaza.reader.core.view.epubr.read.annotations.EpubStepReader;

import org.json.JSONObject;

/**
 * Init arguments for the chapter's JS reader object
 */
public class ChapterInitParams
{
    private Position position;
    private String pageStateJson;
    private String locationJson;

    public ChapterInitParams(EpubChapterView reader, Position initInfo)
    {
        this.position = initInfo;
        // Only step readers supply annotations and notes; any other chapter view gets the literal
        // null for both.
        if (reader instanceof EpubStepReader)
        {
            EpubStepReader ebReader = (EpubStepReader)reader;

            // Annotations as JSON ("null" if none)
            JSONObject store = ebReader.getAnnotationsJson();
            pageStateJson = (store != null) ? store.toString() : "null";
            
            // Notes as JSON ("null" if none)
            JSONObject notesJson = ebReader.getNotesJson();
            locationJson = (notesJson != null) ? notesJson.toString() : "null";
        }
        else
        {
            pageStateJson = "null";
            locationJson = "null";
        }
    }
    
    public String getPageStateJson() {
        return pageStateJson;
    }
    
    public String getLocationJson() {
        return locationJson;
    }
    
    /**
     * Builds a literal such as { chapterPosType:2, initialStep:7 }: the type's ordinal always
     * comes first, then the fields of the first instanceof branch that matches. A position
     * matching several checks gets only the first branch's fields. Numbers are appended unquoted,
     * while node ids are wrapped in double quotes.
     */
    public String toPositionString()
    {
        StringBuilder ret = new StringBuilder();
        ret.append("{");
        
        // position must be non-null, and the value sent is the enum ordinal, so reordering the
        // type enum changes what the JS receives.
        ret.append(" chapterPosType:" + position.getType().ordinal());
        
        if (position instanceof PercentPosition)
        {
            PercentPosition pp = (PercentPosition)position;
            ret.append(",");
            ret.append(" chapterPosPercent:" + pp.getPercent());
        }
        else if (position instanceof RelativePagePosition)
        {
            RelativePagePosition rp = (RelativePagePosition)position;
            ret.append(",");
            ret.append(" initialPage:" + rp.getRelativePage());
        }
        else if (position instanceof StepPosition)
        {
            StepPosition sp = (StepPosition) position;
            ret.append(",");
            ret.append(" initialStep:" + sp.getStep());
        }
        else if (position instanceof NodePosition)
        {
            NodePosition np = (NodePosition)position;
            ret.append(",");
            ret.append(" initialNodeLoc:\"" + np.getNodeId() + "\"");
            ret.append(",");
            ret.append(" initialNodeOffset:" + np.getNodeIndex());
            
            // A node position that is also a NodeOffsetPercentPosition adds chapterPosPercent
            // after its id and offset; a plain NodeOffsetPosition adds nothing further.
            if (np instanceof NodeOffsetPercentPosition)
            {
                NodeOffsetPercentPosition nop = (NodeOffsetPercentPosition)position;
                ret.append(",");
                ret.append(" chapterPosPercent:" + nop.getPercent());
            }
            else if (np instanceof NodeOffsetPosition)
            {
            }
        }
        else if (position instanceof NodeIdPosition)
        {
            // Only the quoted id is sent here, with no offset field.
            NodeIdPosition nip = (NodeIdPosition)position;
            ret.append(",");
            ret.append(" initialNodeId:\"" + nip.getNodeId() + "\"");
        }
        
        ret.append("}");
        
        return ret.toString();
    }
}
