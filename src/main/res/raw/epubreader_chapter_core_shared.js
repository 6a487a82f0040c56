/* epubreader_chapter_core_shared */
