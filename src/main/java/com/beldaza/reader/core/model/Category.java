/*
 * Models a catalog category tree parsed from JSON. The constructor fills the fields from one JSON
 * object, builds each child through the same constructor, and parses the category's books into
 * Book objects. Equality and hashing use id, name, title, book count and the book list. Ordering
 * compares names only, through a locale collator.
 */
package com.beldaza.reader.core.model;

import android.util.Log;

import com.beldaza.reader.core.util.JsonUtil;

import java.io.Serializable;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book category/subcategory for site catalog
 */
public class Category implements Serializable, Comparable
{
	private int bookCount;
	private ArrayList children;
	private String defaultOrder;
	private String defaultSort;
	private int id;
	private String key;
	private String metaDescription;
	private String metaTags;
	private String name;
	private int parentId;
	private String slug;
	private String title;
	private String path;
	
	//Books belonging to category (not serialized)
	transient private ArrayList books = new ArrayList();
	
	/**
	 * Casts the argument, so comparing against a non-Category throws ClassCastException. Names
	 * that differ only in case or accents compare as 0 even when equals returns false.
	 */
	@Override
	public int compareTo(Object another) 
	{
		return compareByName((Category) another);
	}
	
	private Category(){
		children = new ArrayList(); 
	} 
	
	/**
	 * Every child receives the same parentPath as this category, not a path extended by this one.
	 * A JSONException is logged and stops parsing, so every field after the failing one keeps its
	 * default.
	 */
	public Category(JSONObject jsonCategory, String parentPath)
	{
		this();
		try 
		{ 
			setBookCount(JsonUtil.getIntOrDefault(jsonCategory, "bookCount", 0));
			ArrayList categories = new ArrayList();
			JSONArray childrenArray = JsonUtil.getJsonArray(jsonCategory, "children");
			for(int i=0; i< childrenArray.length(); i++)
			{
				JSONObject jsonChild = (JSONObject) childrenArray.get(i);
				Category child = new Category(jsonChild, parentPath);
				categories.add(child);
			}
			setChildren(categories);
			setDefaultOrder( JsonUtil.getStringOrNull(jsonCategory, "defaultOrder"));
			setDefaultSort(JsonUtil.getStringOrNull(jsonCategory, "defaultSort"));
			setId(JsonUtil.getIntOrDefault(jsonCategory, "id", 0));
			setKey(JsonUtil.getStringOrNull(jsonCategory, "key"));
			setMetaDescription(JsonUtil.getStringOrNull(jsonCategory, "metaDescription"));
			setMetaTags(JsonUtil.getStringOrNull(jsonCategory, "metaTags"));
			setName(JsonUtil.getStringOrNull(jsonCategory, "name"));
			setParentId(JsonUtil.getIntOrDefault(jsonCategory, "parentId", 0));
			setSlug(JsonUtil.getStringOrNull(jsonCategory, "slug"));
			setTitle(JsonUtil.getStringOrNull(jsonCategory, "title"));
			setBooksFromJson(JsonUtil.getJsonArray(jsonCategory, "books"));
			setPath(parentPath);
		} 
		catch (JSONException e) 
		{
			Log.e("Category", "Invalid category JSON");
		}
	}

	/**
	 * A null array gives an empty book list. A malformed entry ends the loop, but the books parsed
	 * before it are kept.
	 */
	public void setBooksFromJson(JSONArray booksArray) 
	{
		ArrayList localBooks = new ArrayList();
		if(booksArray!=null)
		{
			try
			{
				for(int i=0; i< booksArray.length(); i++)
				{
					JSONObject jsonBook = booksArray.getJSONObject(i);
					Book book = new Book(jsonBook);
					localBooks.add(book);
				}
			}
			catch(JSONException e)
			{ 
				Log.e("Category:setBooksInCategory", "Malformed book JSON"); 
			}
		}
		setBooks(localBooks);
		return;
	}

	public void setBooks(ArrayList books) 
	{
		this.books = books;
	}

	/**
	 * Because books is transient, a deserialized Category returns null here rather than an empty
	 * list.
	 */
	public ArrayList getBooks()
	{
		return books;
	}

    public void setBookCount(int bookCount) 
    { 
    	this.bookCount = bookCount; 
    }
    
    public ArrayList getChildren() 
    { 
    	return this.children; 
    }
    
    public void setChildren(ArrayList children) { this.children = children; }
    
    public String getDefaultOrder() { return defaultOrder; }
    public void setDefaultOrder(String defaultOrder) { this.defaultOrder = defaultOrder; }
    
    public String getDefaultSort() { return defaultSort; }
    public void setDefaultSort(String defaultSort) { this.defaultSort = defaultSort; }
    
    public int getId() { return this.id; }
    public void setId(int id) { this.id = id; }
    
    public void setKey(String key) { this.key = key; }
    
    public void setMetaDescription(String metaDescription) { this.metaDescription = metaDescription; }
    
    public void setMetaTags(String metaTags) { this.metaTags = metaTags; }
    
    public String getName() { return this.name; }
    
    public void setName(String name) { this.name = name; }
    
    public void setParentId(int parentId) { this.parentId = parentId; }
    
    public void setSlug(String slug) { this.slug = slug; }
    
    public void setTitle(String title) { this.title = title; }
    
    public String getPath() { return this.path; }
    public void setPath(String path) { this.path = path; }
    
    @Override
	public String toString() { return this.name; }
    
    /**
     * Builds a new collator for the default locale on each call. PRIMARY strength makes case and
     * accent differences count as equal.
     */
    public int compareByName(Category cat)
	{
		Collator collator = Collator.getInstance(Locale.getDefault());
		collator.setStrength(Collator.PRIMARY);
		CollationKey key1 = collator.getCollationKey(this.getName());
		CollationKey key2 = collator.getCollationKey(cat.getName());
		return key1.compareTo(key2);
	}
    
	@Override
	public boolean equals(Object obj) 
	{
		if(this == obj) { return true; }
		if(obj == null || getClass() != obj.getClass()) { return false; }
		Category bq = (Category) obj;
		// After deserialization books may be null, which is why it is null-checked like the
		// strings.
		return 
			this.id == bq.id &&
			(name != null ? name.equals(bq.name) : bq.name == null) && 
			(title != null ? title.equals(bq.title) : bq.title == null) && 
			bookCount == bq.bookCount &&
			(books != null ? books.equals(bq.books) : bq.books == null);
	}

	/**
	 * Uses the same fields as equals. Example: id 3, null name and title, bookCount 0 and an empty
	 * book list (hash 1) give 3, 93, 2883, 89373, then 2770564.
	 */
	@Override
	public int hashCode() 
	{
		int result = 0;
		result = 31 * result + this.id;
		result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
		result = 31 * result + (this.title != null ? this.title.hashCode() : 0);
		result = 31 * result + this.bookCount;
		result = 31 * result + (this.books != null ? this.books.hashCode(): 0);
		return result;
	}
}
