package com.beldaza.reader.core.view.epubr;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache for resources
 * 
 */
public class ChapterCache
{
    protected Map hitCounts = new HashMap();  // String -> Integer
    protected Map cachedBytes = new HashMap();// String -> byte[]
    protected int totalBytes;                 // in bytes
    
    public synchronized byte[] getCachedBytes(String filePath) {
        return (byte[])cachedBytes.get(filePath);
    }
    
    //
    // Returns true if file cached; false otherwise
    // 1. Return false if the budget (2 MB) is used up
    // 2. Return false if fileBytes.length is over a tenth of the budget
    //    (do not cache big files)
    // 3. Keep track of the #hits on that file, and:
    //    > if #hits < threshold: do not cache (just return false)
    //    > if #hits reaches threshold: cache it (return true)
    //
    public synchronized boolean cacheResource(String filePath, byte[] fileBytes)
    {
        // Once 2 MB are cached, caching stops for good; the code never evicts an entry or lowers
        // the total.
        if (totalBytes >= 1024*1024*2)
            return false;
        
        // The per-file limit is 2 MB / 10 in integer arithmetic, which is 209715 bytes.
        if (fileBytes.length > 1024*1024*2/10)
            return false;
        
        Integer hits = (Integer)hitCounts.get(filePath);
        if (hits == null)
            hits = 0;
        else if (hits >= 3)
            return false;
        
        // A file is cached on its third request and no earlier; after that its hit count stops
        // growing.
        hits++;
        hitCounts.put(filePath, hits);
        if (hits == 3)
        {
            cachedBytes.put(filePath, fileBytes);
            totalBytes += fileBytes.length;
            return true;
        }
        return false;
    }

}
