package com.beldaza.reader.core.sync2;

import com.beldaza.reader.core.util.ReaderException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

/**
 * Wrapper to hold a query parameter name and value pair.
 * It can print itself correctly including the & and = signs
 */
public class QueryParam implements Comparable {
    protected String name;
    protected String value;

    public QueryParam(String name, String value){
        this.name = name;
        this.value = value;
    }

    public String getName(){
        return this.name;
    }

    public String getValue(){
        return this.value;
    }

    /**
     * Builds one name=value part, prefixed with & unless first; with encoding, "a b" is sent as
     * "a+b". A null value throws NullPointerException when encoded.
     */
    public String toQueryPart(boolean first, boolean encodeValue){
        try {

            String s = name + "=" + (encodeValue ? URLEncoder.encode(value, "UTF-8") : value);
            if (!first) {
                s = "&" + s;
            }
            return s;

        }catch(UnsupportedEncodingException e){
            throw new ReaderException(e);
        }
    }

    // Equality and hash only depend on the name
    @Override
    public int hashCode() {
        // Only name is hashed so that parameters with the same name collide whatever their values,
        // consistent with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        QueryParam other = (QueryParam) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }



    @Override
    public int compareTo(Object another) {
        return this.compareByName((QueryParam)another);
    }

    /**
     * A null name here throws NullPointerException, although equals and hashCode accept null
     * names.
     */
    public int compareByName(QueryParam a){
        return name.compareTo(a.name);
    }

    /**
     * Returns a full query string with all the parameters as a String,
     * including the = and &
     * @param qp: parameters to encode
     * @return a String query portion
     */
    public static String buildQuery(LinkedList qp){
        return buildQuery(qp,true,true);
    }

    public static String buildQuery(LinkedList qp, boolean displayFirstQuestionMark){
        return buildQuery(qp,displayFirstQuestionMark,true);
    }

    /**
     * An empty list yields an empty string, with no question mark. For [a=1, b=2] and defaults the
     * result is ?a=1&b=2.
     */
    public static String buildQuery(LinkedList qp, boolean displayFirstQuestionMark, boolean encode){
        StringBuilder sb = new StringBuilder();

        int i=0;
        for(QueryParam p : (LinkedList<QueryParam>) qp){
            boolean first = i==0;
            if(displayFirstQuestionMark && i == 0){
                sb.append('?');
            }
            sb.append(p.toQueryPart(first, encode));
            i++;
        }

        return sb.toString();
    }
}
