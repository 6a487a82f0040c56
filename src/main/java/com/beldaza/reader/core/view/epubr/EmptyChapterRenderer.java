/*
 * Content source for a section that renders as a blank page: getSource returns an empty string,
 * and everything else comes from ChapterContentFactory.
 */
package com.beldaza.reader.core.view.epubr;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.PagedSection;

/**
 * Just an empty page on a given section
 * 
 */
public class EmptyChapterRenderer extends ChapterContentFactory
{
    public EmptyChapterRenderer(PagedSection section, EpubReaderActivity activity)
    {
        super(section, activity);
    }
    
    @Override
    protected String getSource() {
        return "";
    }
}
