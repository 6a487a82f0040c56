/* epubreader_chapter_core_prepaged */
