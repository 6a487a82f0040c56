/*
 * Holds raw resource ids as public int constants, with no behaviour beyond class initialization.
 * Most names are blank finals filled in by the static block, so their values are read from this
 * class at run time. The epubreader_ and gtm_analytics fields carry literal constants that javac
 * inlines into every caller.
 */
package com.beldaza.reader.viewers.pdfviewer;

/**
 * Raw resource ids.
 */
@SuppressWarnings("WeakerAccess")
public final class RawResourceIds {

    public static final int arimo;
    public static final int arimob;
    public static final int arimobi;
    public static final int arimoi;
    public static final int cmaps;
    public static final int cmyk_rgb;
    public static final int cousine;
    public static final int cousineb;
    public static final int cousinebi;
    public static final int cousinei;
    /**
     * The literal values 2131099658 to 2131099664 fill the gap left between cousinei at 2131099657
     * and rdf008 at 2131099665 in the static block.
     */
    public static final int epubreader_chapter_core_prepaged = 2131099658;
    public static final int epubreader_chapter_core_reflowable = 2131099659;
    public static final int epubreader_chapter_core_shared = 2131099660;
    public static final int epubreader_chapter_to_read_prepaged = 2131099661;
    public static final int epubreader_chapter_to_read_reflowable = 2131099662;
    public static final int epubreader_search_content = 2131099663;
    public static final int gtm_analytics = 2131099664;
    public static final int rdf008;
    public static final int rdf013;
    public static final int tinos;
    public static final int tinosb;
    public static final int tinosbi;
    public static final int tinosi;
    public static final int umaps;

    static {
        // Assigns each blank final exactly once, as the compiler demands. Deleting a line here, or
        // adding a field without an initializer and without a line here, is a compile error.
        arimo = 2131099648;
        arimob = 2131099649;
        arimobi = 2131099650;
        arimoi = 2131099651;
        cmaps = 2131099652;
        cmyk_rgb = 2131099653;
        cousine = 2131099654;
        cousineb = 2131099655;
        cousinebi = 2131099656;
        cousinei = 2131099657;
        rdf008 = 2131099665;
        rdf013 = 2131099666;
        tinos = 2131099667;
        tinosb = 2131099668;
        tinosbi = 2131099669;
        tinosi = 2131099670;
        umaps = 2131099671;
    }
}
