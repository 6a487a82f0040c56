/* epubreader_chapter_core_reflowable */
