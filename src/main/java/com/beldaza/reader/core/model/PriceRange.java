/*
 * Parses a price-range key such as "all", "0price", "10to20" or "from50" into a minimum and
 * maximum price, with -1 meaning no bound, and builds a localized label for it from string
 * resources. The Comparable and Comparator methods both delegate to compareRanges, which orders by
 * minimum price, then by maximum price.
 */
package com.beldaza.reader.core.model;

import android.content.res.Resources;

import com.beldaza.reader.core.StringResources;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceRange implements Comparable, Comparator {

    /**
     * -1 marks an open bound; a key that fits none of the forms keeps both at -1, the same bounds
     * as "all".
     */
    private int minPrice = -1;
    private int maxPrice = -1;
    private String rangeKey;

    @Override
    public int compare(Object obj0, Object obj1) {
        return compareRanges((PriceRange) obj0, (PriceRange) obj1);
    }

    @Override
    public int compareTo(Object obj) {
        return compareWith((PriceRange)obj);
    }

    /**
     * key must be non-null, since equals is called on it first.
     */
    public PriceRange(String key) {
        this.rangeKey = key;

        if(key.equals("all")) {
            minPrice = -1;
            maxPrice = -1;
        } else if(key.equals("0price")) {
            minPrice = 0;
            maxPrice = -1;
        } else {
            // matches() requires the whole key to fit: "10to20" gives min 10 and max 20, "from50"
            // gives min 50 and max -1, and "x10to20" fits neither. A number too large for int
            // makes parseInt throw NumberFormatException.
            Pattern pattern2 = Pattern.compile("(\\d+)to(\\d+)");
            Pattern pattern1 = Pattern.compile("from(\\d+)");

            Matcher matcher0 = pattern2.matcher(key);
            Matcher matcher1 = pattern1.matcher(key);

            if (matcher0.matches()) {
                minPrice = Integer.parseInt(matcher0.group(1));
                maxPrice = Integer.parseInt(matcher0.group(2));
            } else if(matcher1.matches()) {
                minPrice = Integer.parseInt(matcher1.group(1));
                maxPrice = -1;
            }
        }
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public String getRangeKey() {
        return rangeKey;
    }

    public String describe(Resources r, String symbol) {
        String description = null;
        if(rangeKey.equals("all")) {
            description = r.getString(StringResources.fragment_store_search_results_filter_price_range_all);
        } else if(rangeKey.equals("0price")) {
            description = r.getString(StringResources.fragment_store_search_results_filter_price_range_zero);
        } else if(maxPrice != -1) {
            description = String.format(r.getString(StringResources.fragment_store_search_results_filter_price_range_less_than), maxPrice, symbol);
        } else {
            // Reached for "from" keys and for unrecognized keys, whose minPrice is then -1.
            description = String.format(r.getString(StringResources.fragment_store_search_results_filter_price_range_from), minPrice, symbol);
        }
        return description;
    }

    public int compareRanges(PriceRange range0, PriceRange range1) {
        int result = 0;

        // Ranges with equal bounds but different keys still pass this test, fall through the chain
        // below and return 0; "all" and an unrecognized key both compare as 0.
        if(range0.getMinPrice() != range1.getMinPrice() ||
                range0.getMaxPrice() != range1.getMaxPrice() ||
                !range0.getRangeKey().equals(range1.getRangeKey())) {

            if(range0.getMinPrice() > range1.getMinPrice())
                result = 1;
            else if(range0.getMinPrice() < range1.getMinPrice())
                result = -1;
            else if(range0.getMaxPrice() > range1.getMaxPrice())
                result = 1;
            else if(range0.getMaxPrice() < range1.getMaxPrice())
                result = -1;
        }

        return result;
    }

    public int compareWith(PriceRange priceRange) {
        return compareRanges(this, priceRange);
    }
}
