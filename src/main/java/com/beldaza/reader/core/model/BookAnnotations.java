/*
 * Keeps one book's notes and bookmarks. Each kind lives in two places: a MultiValueMap keyed by
 * position, whose values are LinkedLists, and a separate LinkedList that the add methods append
 * to. Every add or accepted update sets the changed flag. The time maps re-key the map entries by
 * their date in milliseconds.
 */
package com.beldaza.reader.core.model;

import com.beldaza.reader.core.util.MultiValueMap;
import com.beldaza.reader.core.util.ReaderException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class BookAnnotations
{
	protected Book book;
	protected long lastModified = 0;
	protected boolean changed;
	protected MultiValueMap notes;
	protected MultiValueMap bookmarks;
	protected LinkedList noteList;
	protected LinkedList bookmarkList;
	/**
	 * Counter behind nextId. It starts at 0, so the first id handed out is 1.
	 */
	protected int idCounter = 0;
	
	public BookAnnotations(Book book) 
	{
		notes = new MultiValueMap();
		bookmarks = new MultiValueMap();
		noteList = new LinkedList();
		bookmarkList = new LinkedList();
		this.book = book;
		changed = false;
	}
	
	public Book getBook()
	{
		return book;
	}
	
	public boolean isChanged()
	{
		return changed;
	}
	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}
	
	/**
	 * Walks only the map values, not noteList or bookmarkList. It resets each bookmark's highlight
	 * range and each note's index.
	 */
	public void refreshAnnotations()
	{
		Iterator j = bookmarks.getMap().entrySet().iterator();
		while(j.hasNext()) 
		{
		   Map.Entry mpe = (Map.Entry) j.next();
		   LinkedList list = (LinkedList) mpe.getValue();
		   for(HighlightLocation highlight: (LinkedList<HighlightLocation>) list) { highlight.resetHighlightRange(); }
		}
		
		j = notes.getMap().entrySet().iterator();
		while(j.hasNext()) 
		{
		   Map.Entry mpe = (Map.Entry) j.next();
		   LinkedList list = (LinkedList) mpe.getValue();
		   for(ChapterLocation chapterLocation: (LinkedList<ChapterLocation>) list)
		   {
			   chapterLocation.resetIndex();
		   }
		}
		
	}
	
	/** Notes */
	public MultiValueMap getNotes()
	{
		return notes;
	}
	public LinkedList getNoteList()
	{
		return noteList;
	}
	public void clearNoteList()
	{
		noteList.clear();
		return;
	}
	/**
	 * Returns null, not an empty list, when no notes are stored at all. Otherwise it returns
	 * whatever the map holds for that resource.
	 */
	public LinkedList findNotes(int resource)
	{
		return notes.getMap().isEmpty() ? null : notes.get(resource);
	}
	public void clearNotes()
	{
		notes.clear();
		return;
	}
	/**
	 * Calls notes.remove with the note's position and the note itself, then appends the note to
	 * noteList and marks the annotations changed.
	 */
	public void addNote(ChapterLocation note)
	{
		notes.remove(note.getPosition(),note);
		noteList.add(note);
		setChanged(true);
		return;
	}
	public void addNotes(LinkedList list)
	{
		for(ChapterLocation loc:(LinkedList<ChapterLocation>) list)
		{
			addNote(loc);
		}
		return;
	}
	/**
	 * A note with a null title is rejected with false, and the map and the changed flag stay
	 * untouched. Otherwise the note is put under its position.
	 */
	public boolean updateNote(ChapterLocation note)
	{
		if(note.getTitle()==null)
		{
			return false;
		}
		notes.put(note.getPosition(),note);
		setChanged(true);
		return true;
	}
	
	public Map getNoteTimeMap()
	{
		return indexByTime(notes);
	}
	
	/**
	 * Pre-increment: after ids 1 and 2 have been issued, the next call returns 3.
	 */
	public int nextId()
	{
		return ++idCounter;
	}
	
	/** Bookmarks */
	public MultiValueMap getBookmarks()
	{
		return bookmarks;
	}
	public LinkedList getBookmarkList()
	{
		return bookmarkList;
	}
	public void clearBookmarkList()
	{
		bookmarkList.clear();
		return;
	}
	public LinkedList findBookmarks(int resource)
	{
		return bookmarks.getMap().isEmpty() ? null : bookmarks.get(resource);
	}
	public void clearBookmarks()
	{
		bookmarks.clear();
		return;
	}
	public void addBookmark(HighlightLocation bookmark)
	{
		bookmarks.remove(bookmark.getPosition(), bookmark);
		bookmarkList.add(bookmark);
		setChanged(true);
		return;
	}
	public void addBookmarks(LinkedList list)
	{
		for(HighlightLocation loc:(LinkedList<HighlightLocation>) list)
		{
			addBookmark(loc);
		}
		return;
	}
	/**
	 * An id of 0 raises ReaderException before the map or the changed flag is touched.
	 */
	public void updateBookmark(HighlightLocation bookmark)
	{
		if(bookmark.getId()==0)
		{
			throw new ReaderException("INTERNAL ERROR");
		}
		bookmarks.put(bookmark.getPosition(), bookmark);
		setChanged(true);
		return;
	}
	
	public Map getBookmarkTimeMap()
	{
		return indexByTime(bookmarks);
	}
	
	/**
	 * Flattens every list in the map into one map keyed by date millis. Entries with the same
	 * timestamp share a key, so the one visited last replaces the earlier one.
	 */
	private static Map indexByTime(MultiValueMap aggby)
	{
		Map result = new HashMap();
		Iterator itr = aggby.getMap().entrySet().iterator();
		while(itr.hasNext())
		{
			Map.Entry mpe = (Map.Entry) itr.next();
			LinkedList list = (LinkedList) mpe.getValue();
			for(LocationEntry loc:(LinkedList<LocationEntry>) list)
			{
				result.put(loc.getDate().getTime(),loc);
			}
		}
		return result;
	}

}
