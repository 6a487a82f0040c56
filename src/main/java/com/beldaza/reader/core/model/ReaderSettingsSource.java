package com.beldaza.reader.core.model;

/**
 * Marker interface for the source passed to ReaderPreferences.
 */
public interface ReaderSettingsSource
{
}
