/*
 * Stand-in for the PDF SDK's page flipper type, which the project's flipper handler names.
 */
package com.radaee.view;

/**
 * Has no members here, unlike the SDK's page flipper.
 */
public class PDFPageFlipper {
}
