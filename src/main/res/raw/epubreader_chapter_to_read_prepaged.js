/* epubreader_chapter_to_read_prepaged */
