package com.beldaza.reader.core.sync2;

import android.content.Context;
import android.util.Log;

import com.beldaza.reader.core.BoolResources;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.Account;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookRating;
import com.beldaza.reader.core.model.Category;
import com.beldaza.reader.core.model.ItemsAndFacets;
import com.beldaza.reader.core.model.SearchSuggestion;
import com.beldaza.reader.core.model.TermCounts;
import com.beldaza.reader.core.model.UserPin;
import com.beldaza.reader.core.util.ApiException;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides service accessor methods for
 * shop operations
 */
public class ShopService {

    protected Context context;

    public ShopService(Context context){
        this.context = context;
    }

    /**
     * Requests a token from the API
     */
    public JSONObject fetchToken(){
        String json =  ApiClient.request(this.context, "/token");
        try {
            return new JSONObject(json);
        }catch(JSONException e){
            throw new ReaderException(e);
        }
    }

    /**
     * Fetches metadata of a book from its ISBN
     * @param isbn of the book
     * @return the book object
     */
    public static Book fetchBook(String isbn, int sampleParts, Context context){

        ShopConfig config = ShopConfig.getInstance(context);
        String shopName = config.getShopName();
        String lang = config.getSystemLocale().getLanguage();
        String userPathId = ShopConfig.getUserPathId();
        String storeId = config.getStoreId();
        String relPath = "book" + "/" + isbn;
        LinkedList params = new LinkedList();

        // Append the sample parts parameter if it has sense
        int howMany = sampleParts <= 0 ? 10 : sampleParts;
        params.add(new QueryParam("howMany", String.valueOf(howMany)));

        // This path is both appended to the services URL and signed along with params, so both
        // must stay identical for the signature to match.
        String path = "/api/v2/" + shopName + "/" + lang + "/" + "user" + "/" + userPathId + "/" + storeId + "/" + relPath;
        String json = ApiClient.request(context, com.beldaza.reader.core.util.ShopConfig.getServicesUrl() + path + QueryParam.buildQuery(params),
                false, null, ApiClient.sign(config, path, params, null));
        try {
            JSONObject obj = new JSONObject(json);
            Book book = new Book(obj);
            return book;
        }catch(JSONException e){
            throw new ReaderException(e);
        }
    }


    /**
     * Retrieves all the books from a given category
     * @param cat: Category object to narrow down criteria
     * @param context: Android context
     * @return a list of Book
     */
    public static LinkedList fetchCategoryBooks(Category cat, int pageSize, String lang, String pricingFilter, boolean subscribeAccepted, Context context){
        return fetchCategoryBooksPaged(cat,true, pageSize,lang,pricingFilter, subscribeAccepted, context);
    }

    /**
     * Retrieves the books from a given category
     * @param cat: Category object to narrow down criteria
     * @param pageSize: number of entries to retrieve, 0 or less sends no page size
     * @param context: Android context
     * @return a list of Book
     */
    public static LinkedList fetchCategoryBooksPaged(Category cat, boolean includeLibrary, int pageSize, String lang, String pricingFilter, boolean subscribeAccepted, Context context){

        try {

            // The offset is always 0, so only the first page is returned; a pageSize of 0 or less
            // leaves the size to the server.
            JSONObject json = fetchBookList(null,cat.getDefaultSort(),cat.getDefaultOrder(),String.valueOf(cat.getId()),String.valueOf(0),pageSize > 0 ? String.valueOf(pageSize):null, lang, pricingFilter, subscribeAccepted, includeLibrary, context);
            LinkedList ret = parseBookList(json.getJSONObject("books")) ;
            return ret;
        }catch(JSONException e){
            throw new ReaderException(e);
        }
    }


    /**
     * Returns a list of books and populates the facets (parsed)
     * from a search request
     */
    public static ItemsAndFacets searchBooks(String search, String sort,String order,String category, String offset, String pageSize, String lang, String pricingFilter, boolean subscribeAccepted, Context context){
        return searchBooksDetailed(search, sort, order, category, offset, pageSize, lang, pricingFilter, true, subscribeAccepted, context);
    }


    /** Retrieves some books and the facets from the API **/
    public static ItemsAndFacets searchBooksDetailed(String search, String sort,String order,String category, String offset, String pageSize, String lang, String pricingFilter, boolean includeLibrary, boolean subscribeAccepted, Context context){


       try {
           JSONObject jsonObj = fetchBookList(search, sort, order, category, offset, pageSize, lang, pricingFilter, subscribeAccepted, includeLibrary, context);

           JSONObject json = jsonObj.getJSONObject("books");
           LinkedList books = parseBookList(json);
           // Facets are read from the books object, not the top level of the response.
           JSONObject facets = json.getJSONObject("facets");
           HashMap<String, TermCounts> f = parseFacets(facets);
           ItemsAndFacets ret = new ItemsAndFacets(books, f);

           return ret;

       }catch(JSONException e){
           throw new ReaderException(e);
       }
    }


    /**
     * Parses the facets field of a response search request and returns
     * the facets by name (options)
     * @param o the got as the "facets" field of a search response
     * @return a hashmap by name of the counts and options
     */
    private static HashMap<String, TermCounts> parseFacets(JSONObject o){
        HashMap<String, TermCounts> facets = new HashMap<String, TermCounts>();
        try {
            Iterator<String> it = o.keys();

            // Iterate to get all the keys (facet names)
            while(it.hasNext()){
                String key = it.next();
                JSONObject facet = o.getJSONObject(key);
                TermCounts tc = new TermCounts(key, facet);
                facets.put(key, tc);
            }

        }catch (JSONException e){
            // No valid facets section answered
            return facets;
        }


        return facets;
    }


    /**
     * Fetches a list of special categories
     */
    public static ArrayList fetchSpecialCategories(Context context, String pricingFilter){
        return fetchCategories(context,"special", pricingFilter);
    }


    /**
     * Retrieves a list of suggestions available to the current account,
     * off of the servers to dynamically appear in the search box of
     * the app while typing a book search
     * @param search the string the user wrote on the box so far (complete string at this point)
     * @param subscribed if true then premium books suggestions will be retrieved too
     * @param context the needed android context for the API request
     */
    public static ArrayList fetchSuggestions(String search, boolean subscribed, Context context){

        // Setup params
        LinkedList params = new LinkedList();
        params.add(new QueryParam("search",search));
        // Subscribers get every suggestion type; others only free and sale books.
        String strType = subscribed ? "all" : "anyAndSale";
        params.add(new QueryParam("subscriptionType",strType));

        String json = ApiClient.request(context, "/content/books/autocomplete",params,false,null);
        // Parse suggestions and return them
        ArrayList ret = new ArrayList();
        try {
            // Parsing failures are logged and produce an empty list instead of throwing.
            ret = parseSuggestions(json);
        } catch (JSONException e) {
            Log.e("Suggestions","No suggestions or malformed suggestions URL");
        }

        return ret;
    }


    /**
     * Fetches a list of genre (top)-level categories
     */
    public static ArrayList fetchGenreCategories(Context context, String pricingFilter){
        return fetchCategories(context,"genre", pricingFilter);
    }


    /**
     * Parses a layout in JSON format fetched with the appropiate service
     * @param json structure to parse
     */
    private static ArrayList parseCategoriesLayout(JSONObject json){
        ArrayList ret = new ArrayList();

        if(json != null) {
            // Read the contentList
            try{
                JSONArray contents = JsonUtil.getJsonArray(json,"contentList");
                for(int i=0; i<contents.length(); i++){

                    // The cast assumes every contentList entry is an object; other values throw
                    // ClassCastException, which is not caught.
                    JSONObject category = (JSONObject)contents.get(i);

                    String type = JsonUtil.getStringOrNull(category,"type");
                    JSONObject obj =JsonUtil.getJsonObject(category,"object");

                    // Only entries of type "category" with an object are kept, each built as a
                    // special category.
                    if(type != null && type.equals("category") && obj != null){
                        Category c = new Category(obj,"special");
                        ret.add(c);
                    }
                }
            }catch(JSONException e){
                Log.e("parseCategoriesLayout","Error while parsing layout JSON");
            }
        }
        return ret;
    }

    /**
     * Buys a book, or its subscription, for the given amount
     * @param context
     * @param subscription whether to buy through the subscription
     * @param isbn of the book
     * @param pin sent only when the amount is above zero
     * @param amount
     */
    public static JSONObject buyBook(Context context, boolean subscription, String isbn, String pin, double amount) {

        JSONObject ret = null;
        // The result is discarded; the call is made only so the shop configuration is initialised
        // before the request.
        ShopConfig.getInstance(context);

        String buyURL = "/book/" + isbn;
        if(subscription)
            buyURL += "/subscription";

        buyURL += "/buy";

        LinkedList params = new LinkedList();
        params.add(new QueryParam("amount",String.valueOf(amount)));

        // A pin is required only for paid purchases; with amount 0 it is not sent, even if given.
        if(amount > 0)  {
            params.add(new QueryParam("pin",pin));
        }
        try{
        String json = ApiClient.request(context, buyURL, params, false, null);
            ret = new JSONObject(json);
        }catch(JSONException e){
            throw new ReaderException(e);
        }

        return ret;
    }


    /**
     * Retrieves the categories of a layout from the API.
     * Returns null if the layout is not accepted
     *
     * @param context
     * @param layout
     */
    public static ArrayList fetchLayoutCategories(Context context, String layout, boolean subscribeAccepted, boolean includeOwnedBooks){
        // Each accepted layout maps to its premium variant when subscriptions are accepted;
        // device.mainscreen has none. Any other name returns null without a request.
        String layoutStr = layout;
        if(layout.equals("device.home")){
            layoutStr = subscribeAccepted ? "device.home.premium" : "device.home";
        }else if(layout.equals("device.home.body")){
            layoutStr = subscribeAccepted ? "device.home.premium.body" : "device.home.body";
        }else if(layout.equals("device.menu.highlights")){
            layoutStr = subscribeAccepted ? "device.menu.premium.highlights" : "device.menu.highlights";
        }else if(layout.equals("device.mainscreen")){
            layoutStr = "device.mainscreen";
        }else if (layout.equals("device.shop.highlight")) {
				layoutStr = subscribeAccepted ? "device.premiumshop.highlight" : "device.shop.highlight";
        }else if (layout.equals("device.shop.popular")) {
            layoutStr = subscribeAccepted ? "device.premiumshop.popular" : "device.shop.popular";
        }
        else{
            Log.e("getLayoutCategories","Layout " + layout + " is not accepted");
            return null;
        }

        // A malformed layout yields null here, which parseCategoriesLayout turns into an empty
        // list.
        JSONObject layoutJSON = fetchLayoutJson(context,layoutStr, subscribeAccepted, includeOwnedBooks);

        ArrayList ret = parseCategoriesLayout(layoutJSON);

        return ret;
    }


    /**
     * Performs an API Call to retrieve the JSON of a given layout
     * @param context
     * @param layout to request
     * @return the layout JSON, or null if it is malformed
     */
    private static JSONObject fetchLayoutJson(Context context, String layout, boolean subscribeAccepted, boolean includeOwnedBooks){

        // Setup API Call
        LinkedList params = new LinkedList();
        params.add(new QueryParam("includeUserLibrary", Boolean.toString(includeOwnedBooks)));

        if(subscribeAccepted) {
            params.add(new QueryParam("subscriptionType", "all"));
        }
        else {
            params.add(new QueryParam("subscriptionType", "anyAndSale"));
        }

        String json = ApiClient.request(context,"/content/layout/" +  layout, params);

        JSONObject obj = null;
        try{
            obj = new JSONObject(json);
        }catch(JSONException ex){
            obj = null;
            Log.e("ShopWS:getLayoutJSON","Malformed layout JSON");
        }

        return obj;
    }


    /**
     * Requests a list of books from /content/books, adding only the non-null filters
     */
    private static JSONObject fetchBookList(String search, String sort,String order,String category, String offset, String pageSize, String lang, String pricingFilter, boolean subscribeAccepted, boolean includeOwnedBooks, Context context){


        LinkedList params = new LinkedList();
        if(search != null){
                params.add(new QueryParam("search",search));
	}
        if(sort != null){
            params.add(new QueryParam("sort",sort));
        }
        if(category != null){
            params.add(new QueryParam("categoryId",category));
        }
        if(offset != null){
            params.add(new QueryParam("offset",offset));
        }
        if(pageSize != null){
            params.add(new QueryParam("pageSize",pageSize));
        }
        if(order != null){
            params.add(new QueryParam("order",order));
        }
        if(lang != null){
            params.add(new QueryParam("language",lang));
        }
        if(pricingFilter != null){
            params.add(new QueryParam("price",pricingFilter));
        }

       // includeUserLibrary and subscriptionType are always sent, unlike the optional filters
       // above.
       params.add(new QueryParam("includeUserLibrary", Boolean.toString(includeOwnedBooks)));

        if(subscribeAccepted){
            params.add(new QueryParam("subscriptionType","all"));
        }else{
            params.add(new QueryParam("subscriptionType","anyAndSale"));
        }

        // Perform request //
        String json = ApiClient.request(context,"/content/books",params);

        // Parse into a JSON Structure
        try{
            JSONObject ret = new JSONObject(json);
            return ret;
        }catch(JSONException ex){
            throw new ReaderException(ex);
        }
    }


    /**
     * Parses the response of the autocomplete service into a list of
     * title suggestions followed by author suggestions
     * @param responseStr
     */
    private static ArrayList parseSuggestions(String responseStr) throws JSONException {
        ArrayList ret = new ArrayList();

        JSONObject resultElem = new JSONObject(responseStr);
        JSONArray titleList = resultElem.getJSONObject("books").getJSONArray("title");
        JSONArray authorList = resultElem.getJSONObject("books").getJSONArray("author");


        for(int i=0 ; i<titleList.length() ; ++i) {

            String title = titleList.getString(i);
            SearchSuggestion suggestion = new SearchSuggestion("title", title);
            ret.add(suggestion);
        }

        for(int i=0 ; i<authorList.length() ; ++i){

            String author = authorList.getString(i);
            SearchSuggestion suggestion = new SearchSuggestion("author", author);
            ret.add(suggestion);
        }

        return ret;
    }


    /**
     * Retrieves a list of categories by calling the API endpoint /content/categories/{type}
     * @param context for the request
     * @param type: either genre, special...
     * @param pricingFilter: if null, it is ignored
     * @return the list of retrieved categories
     */
    private static ArrayList fetchCategories(Context context,String type, String pricingFilter){

        String relativePath = "/content/categories/" + type;
        LinkedList params = new LinkedList();

        // Filter it if premium is accepted
        if(pricingFilter != null && context.getResources().getBoolean(BoolResources.shop_has_premium_catalog)) params.add(new QueryParam("subscriptionType",pricingFilter));

        String json = ApiClient.request(context,relativePath, params);

        ArrayList categories = new ArrayList();
        try{
            // A malformed response is logged and gives the categories parsed so far, possibly
            // none.
            JSONArray arr = new JSONArray(json);
            for(int i=0; i<arr.length(); i++){
                JSONObject category = (JSONObject)arr.get(i);
                Category cat = new Category(category,type);
                categories.add(cat);
            }

        }catch(JSONException ex){
            Log.e("ShopWS","Error while retrieving categories");
        }


        return categories;
    }

    /**
     * Parses the books object of the getBooks or getCategoryBooks response
     * into a list of Book
     * @param json the books object to be parsed
     * @return a list of Book, empty if totalCount is not positive
     */
    private static LinkedList parseBookList(JSONObject json) throws JSONException{

        int totalCount = json.getInt("totalCount");
        JSONArray bookList = json.getJSONArray("bookList");

        // Parse elements to the list //

        LinkedList elems = new LinkedList();

        // A totalCount of zero or less gives an empty list even when bookList has entries;
        // bookList must still be present or JSONException is raised.
        if(totalCount > 0){

            // Read book list //
            for(int i=0; i<bookList.length(); i++){
                JSONObject obj = bookList.getJSONObject(i);
                Book book = new Book(obj);
                if(book != null) {
                    elems.add(book);
                }
            }
        }

        return elems;
    }

   // ---- Library calls //

    /**
     *  Adds a book sample to the library of the current account by calling /book/{isbn}/sample/add
     * @param context
     * @param isbn
     * @return the JSON of the server's response
     */
    public static JSONObject fetchBookSample(Context context, String isbn){

        // Setup API Call //
        LinkedList params = new LinkedList();

        String json = ApiClient.request(context,"/book/" + isbn + "/sample/add",params, false, null);

        // Parse the response //

        JSONObject ret = null;
        try{
            ret = new JSONObject(json);
        }catch(JSONException e){
            throw new ReaderException(e);
        }

        return ret;
    }

    /**
     *  Sends a fetch card call to the API and returns the Account object
     *  @param context needed for the signature an API call
     *  @return a parsed Account object
     */
    public static Account fetchUserCard(Context context){

        ShopConfig config = ShopConfig.getInstance(context);
        String shopName = config.getShopName();
        String lang = config.getSystemLocale().getLanguage();
        String userPathId = ShopConfig.getUserPathId();
        String storeId = config.getStoreId();
        LinkedList params = new LinkedList();

        String path = "/api/v2/" + shopName + "/" + lang + "/" + "user" + "/" + userPathId + "/" + storeId + "/" + "card";


        // With an empty params list buildQuery adds nothing, so the URL is just the signed path.
        String json = ApiClient.request(context, com.beldaza.reader.core.util.ShopConfig.getServicesUrl() + path + QueryParam.buildQuery(params), false, null, ApiClient.sign(config,path,params, null));
        Account account = null;
        try {
            JSONObject obj = new JSONObject(json);
            // A null or missing card returns a null Account instead of failing.
            if(!obj.isNull("card")) {
                account = new Account(obj);
            }
        }catch(JSONException e){
            throw new ReaderException(e);
        }
        return account;
    }

    /**
     *  Sends a fetch pin call to the API and returns the UserPIn object
     *  @param context needed for the signature an API call
     *  @return a parsed UserPin object
     */
    public static UserPin fetchUserPin(Context context){

        ShopConfig config = ShopConfig.getInstance(context);
        String shopName = config.getShopName();
        String lang = config.getSystemLocale().getLanguage();
        String userPathId = ShopConfig.getUserPathId();
        String storeId = config.getStoreId();
        LinkedList params = new LinkedList();

        String path = "/api/v2/" + shopName + "/" + lang + "/" + "user" + "/" + userPathId + "/" + storeId + "/" + "pin";

        // No query is appended here; params is empty and only used for signing.
        String json = ApiClient.request(context, com.beldaza.reader.core.util.ShopConfig.getServicesUrl() + path, false, null, ApiClient.sign(config, path, params, null));

        UserPin pin = null;
        try {
            JSONObject obj = new JSONObject(json);
            if(!obj.isNull("pin")) {
                pin = new UserPin(obj);
            }
        }catch(JSONException e){
            throw new ReaderException(e);
        }
        return pin;
    }

    public static JSONObject setUserPin(Context context, String pin){

        ShopConfig config = ShopConfig.getInstance(context);
        String shopName = config.getShopName();
        String lang = config.getSystemLocale().getLanguage();
        String userPathId = ShopConfig.getUserPathId();
        String storeId = config.getStoreId();
        LinkedList params = new LinkedList();
        params.add(new QueryParam("newPin",pin));

        String path = "/api/v2/" + shopName + "/" + lang + "/" + "user" + "/" + userPathId + "/" + storeId + "/" + "pin";
        // The new pin is sent both in the URL and in the signed parameters, so both must come from
        // the same list.
        String url = com.beldaza.reader.core.util.ShopConfig.getServicesUrl() + path + QueryParam.buildQuery(params);

        try {
            String json = ApiClient.request(context, url, true, null, ApiClient.sign(config,path,params, null));
            JSONObject obj = new JSONObject(json);
            return obj;
        }catch(JSONException e){
            throw new ReaderException(e);
        }
    }


    /**
     * Retrieves the book rating as provided by the currently authenticated user
     * @param isbn the book to ask the rating for
     * @param context needed to make the ApiCall
     * @return a BookRating object with the data
     */
    public static BookRating fetchUserRating(Context context, String isbn){
        // The same path serves reading and posting; this call fetches the current user's rating.
        String postUrl = "/book/" + isbn + "/rate";

        BookRating ret = null;
        try {
            String json = ApiClient.request(context,postUrl);
            JSONObject obj = new JSONObject(json);
            ret = new BookRating(obj);
        } catch (JSONException e) {
            // Parse and API errors are logged and return null, so callers must handle a missing
            // rating.
            Log.e("ShopWS:getUserRating","Malformed JSON");
        } catch (ApiException e) {
            Log.e("ShopWS:getUserRating", e.getErrorCode() + ": " + e.getLocalizedMessage());
        }

        return ret;
    }

    /**
     * Adds a user rating to the book specififed
     * @param isbn for the book
     * @param rating between 1 and 5 stars
     * @param context for the request
     * @return true if the API call succeeded, false otherwise (param invalid, request rejected or error)
     */
    public static boolean postUserRating(Context context, String isbn, int rating){

        boolean ok = false;
        // Ratings outside 1 to 5 are rejected locally and no request is made.
        if(rating >= 1 && rating <= 5){

            String postUrl = "/book/" + isbn + "/rate";
            LinkedList params = new LinkedList();
            params.add(new QueryParam("rating",String.valueOf(rating)));

            String json;
            try {
                json = ApiClient.request(context, postUrl, params, true, null);
                JSONObject obj = new JSONObject(json);
                // Success is judged by the response holding a book field; an API error returns
                // false, while malformed JSON throws.
                ok = obj.has("book");
            } catch (JSONException e) {
                throw new ReaderException(e);
            } catch (ApiException e) {
                Log.e("ShopWS:postUserRating", e.getErrorCode() + ": " + e.getLocalizedMessage());
                ok = false;
            }
        }
        return ok;
    }

}
