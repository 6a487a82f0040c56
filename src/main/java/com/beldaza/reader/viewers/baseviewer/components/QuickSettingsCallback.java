package com.beldaza.reader.viewers.baseviewer.components;

import com.beldaza.reader.core.model.ReaderSettings;

/**
 * Callback the quick settings listeners use to push changes to the reader. Every caller checks for
 * a null listener first, so an unset callback silently drops all events.
 */
public interface QuickSettingsCallback {

        /**
         * Must be called whenever we need to set a new brightness level.
         *
         * @param brightness New brightness value.
         */
        void setBrightness(float brightness);

        /**
         * Must be called whenever we need to set the reading mode.
         *
         * @param mode The new reading mode.
         */
        void setReadingMode(ReaderSettings mode);

        /**
         * Must be called whenever we do and update of the font size.
         *
         * @param level The new font size level.
         */
        void setFontSizeLevel(int level);

        /**
         * Must be called whenever a layout change is detected.
         */
        void onLayoutChanged();

        /**
         * Must be called whenever we do a font family change.
         */
        void onFontFamilyChanged();

        /**
         * Must be called whenever we do a font size change.
         */
        void onFontSizeChanged();


        /**
         * Must be called whenever the panel button is pressed.
         */
        void onPanelButtonClicked();

        /**
         * Must be called whenever the quick settings popup is dismissed.
         */
        void onDismissed();


        /**
         * Must be called once the page transition has changed.
         */
        void onPageTransitionChanged();

}
