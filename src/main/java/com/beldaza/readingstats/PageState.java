package com.beldaza.readingstats;

/**
 * Helper enum to track page state.
 * After entering page it is in PAGE_STARTED state until the page is finished.
 * After that it is in PAGE_FINISHED state
 */
enum PageState {
    /**
     * STOPPED means no record is open; PAGE_FINISHED keeps the run open for the next page.
     */
    STOPPED, PAGE_STARTED, PAGE_FINISHED;
}
