/* epubreader_search_content */
