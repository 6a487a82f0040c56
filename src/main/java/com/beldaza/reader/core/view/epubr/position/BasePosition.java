/*
 * Empty abstract parent shared by the percent, relative-page and step positions.
 */
package com.beldaza.reader.core.view.epubr.position;

public abstract class BasePosition extends Position {
}
