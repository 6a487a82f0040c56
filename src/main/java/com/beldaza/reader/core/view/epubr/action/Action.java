/*
 * Empty base type for navigation targets passed to navigateToTarget. Its subclasses carry a
 * percent, a step or a saved position.
 */
package com.beldaza.reader.core.view.epubr.action;

public abstract class Action {
}
