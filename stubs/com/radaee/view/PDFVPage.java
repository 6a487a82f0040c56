/*
 * Stand-in for the PDF SDK's page view type, which the reader's listener names.
 */
package com.radaee.view;

/**
 * Empty here, unlike the SDK's page view, so it names no page.
 */
public class PDFVPage {
}
