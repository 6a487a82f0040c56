/*
 * Six of the seven fields copy their value from R.raw, so they follow that generated class.
 * gtm_analytics is a literal number that is not tied to R and does not change when R is
 * regenerated.
 */
package com.beldaza.reader.core;

/**
 * Raw resource identifiers of the reader scripts, and the analytics container.
 */
public final class ReaderStringIds {

    public static final int epubreader_chapter_core_prepaged = R.raw.epubreader_chapter_core_prepaged;
    public static final int epubreader_chapter_core_reflowable = R.raw.epubreader_chapter_core_reflowable;
    public static final int epubreader_chapter_core_shared = R.raw.epubreader_chapter_core_shared;
    public static final int epubreader_chapter_to_read_prepaged = R.raw.epubreader_chapter_to_read_prepaged;
    public static final int epubreader_chapter_to_read_reflowable = R.raw.epubreader_chapter_to_read_reflowable;
    public static final int epubreader_search_content = R.raw.epubreader_search_content;
    public static final int gtm_analytics = 0x7f060010;

}
