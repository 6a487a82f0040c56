/*
 * Keeps the user's shelf as a list of Book objects. On disk it is a JSON object in user_books.txt
 * whose "bookList" array holds each book's reference; loadBooks reads it and saveBooks writes it.
 * Filters and cleanup iterate a copy from getVisibleBooks, so removing books from the shelf during
 * the loop does not disturb the iteration. A second list holds download tasks; every access to it
 * synchronizes on that list, and tasks are matched to books by identity.
 */
package com.beldaza.reader.core.model;

import android.content.Context;
import android.os.AsyncTask;

import com.beldaza.reader.core.download.BookDownloadTask;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.Pair;
import com.beldaza.reader.core.util.ReaderException;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bookshelf extends LinkedList
{
	private File userBooksFile;
	private File booksDirectory;
	private LinkedList loadingTasks = new LinkedList();

	private Book currentBook;
	
	
	public Bookshelf()
	{
	}
	public void setCurrentBook(Book book)
	{
		currentBook = book;
	}
	/**
	 * Throws NullPointerException until setCurrentBook has been called with a non-null book.
	 */
	public Book getCurrentBook()
	{
		if(currentBook==null)
		{
			throw new NullPointerException("Avoid call getBookOnReader before setBookOnReader is called from Book.setOnReader");
		}
		return currentBook;
	} 
	
	/**
	 * Builds a new list on each call, so the caller can change it, or change the shelf while
	 * iterating it, without affecting the other.
	 */
	public LinkedList getVisibleBooks()
	{
		LinkedList result = new LinkedList();
		result.addAll(this);
		return result;
	}
	
	/**
	 * Filtering
	 */
	public LinkedList getAvailableBooks() 
	{
		LinkedList source = getVisibleBooks();
		LinkedList newList = new LinkedList();
		for(Book book:(LinkedList<Book>)source)
		{
			if(book.isDownloaded() && !book.isExpired() && !book.isUnsubscribedSubscription() && !book.requiresAuthorization()) 
			{
				newList.add(book);
			}
		}
		return newList;
	}
	/**
	 * Starts with a copy of every book and drops a book at the first check it fails. The checks
	 * run in order: unsubscribed subscription, no match for the phrase, then excluded by the
	 * access value.
	 */
	public LinkedList filterBooks(String phrase, int access0)
	{
		LinkedList source = getVisibleBooks();
		LinkedList newList = new LinkedList();
		newList.addAll(source);
		for(Book book:(LinkedList<Book>)source)
		{
			if(book.isUnsubscribedSubscription())
			{
				newList.remove(book);
				continue;
			}
			if(book.notMatchesSearch(phrase))
			{
				newList.remove(book);
				continue;
			}
			
			if(book.isExcludedByAccess(access0))
			{
				newList.remove(book);
				continue;
			}
		}
		return newList;
	}
	public LinkedList getRecentBooks()
	{
		return filterBooks(null, 5);
	}
	public boolean hasPendingUpdates()
	{
		for(Book book:(Iterable<Book>)this)
		{
			if(book.hasPendingUpdate())
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Books caught mid-download are set to state 1. Books marked for deletion are removed without
	 * a save each time, and the shelf file is rewritten once at the end, only if something was
	 * deleted.
	 */
	public void cleanUpBooks(Context context)
	{
		boolean hasDeleted = false;
		for(Book book:(LinkedList<Book>)getVisibleBooks())
		{
			if(book.isDownloading())
			{
				book.setState(1, false, context);
			}
			else if(book.isMarkedForDeletion())
			{
				removeBook(context,  book, false);
				hasDeleted = true;
			}
		}
		if(hasDeleted)
		{
			saveBooks(context);
		}
		return;
	}
	/**
	 * The book's directory is deleted before the book leaves the list. The shelf file is rewritten
	 * only when update is true.
	 */
	public void removeBook(Context context, Book book, boolean update)
	{
		book.deleteBookDirectory(context);
		this.remove(book);
		if(update) 
		{
			saveBooks(context);
		}
		return;
	}
	public void removeBooks(LinkedList books, Context context)
	{
		for(Book book:(LinkedList<Book>)books) 
		{
			removeBook(context, book, false);
		}
		saveBooks(context);
	}
	/**
	 * Each pair's first book takes its state from the second book through updateFrom. The first
	 * books are returned in list order.
	 */
	public LinkedList restoreBookStates(LinkedList list, Context context)
	{
		LinkedList backups = new LinkedList();
		for(Pair p:(LinkedList<Pair>)list)
		{
			Book book = (Book) p.getFirst();
			book.updateFrom((Book) p.getSecond(), context);
			if(book!=null)
			{
				backups.add(book);
			}
		}
		return backups;
	}
	/**
	 * Writes only each book's reference JSON. A JSONException is rethrown as an unchecked
	 * ReaderException.
	 */
	public void saveBooks(Context context)
	{
		try
		{
			JSONArray ja = new JSONArray();
			for(Book book:(Iterable<Book>)this)
			{
				ja.put(book.toJsonReference());
			}
			JSONObject jo = new JSONObject();
			JsonUtil.putObject(jo,"bookList", ja);
			JsonUtil.writeJsonFile(getUserBooksFile(context), jo);
		}
		catch(JSONException e)
		{
			throw new ReaderException(e);
		}
		return;
	}
	/**
	 * Saves each book's own data before adding it to the shelf. The shelf file itself is not
	 * rewritten here.
	 */
	public void addBooks(LinkedList books, Context context)
	{
		for(Book book:(LinkedList<Book>)books)
		{
			book.saveAll(context);
			this.add(book);
		}
		
		return;
	}
	public void persistBooks(Context context)
	{
		for(Book book:(Iterable<Book>)this)
		{
			book.saveAll(context);
		}
		return;
	}
	/**
	 * A missing "bookList" array throws before clear runs, so the current shelf stays as it was.
	 * An entry that fails to parse is printed and skipped, and the rest still load.
	 */
	public void loadBooks(Context context) throws JSONException
	{
		JSONObject jo = JsonUtil.readJsonFile(getUserBooksFile(context));
		JSONArray ja = jo.getJSONArray("bookList");
		this.clear();
		for(int i=0; i<ja.length(); i++)
		{
			try
			{
				JSONObject json = ja.getJSONObject(i);
				Book book = new Book(json);
				book.loadLocalData(context);
				this.add(book);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return;
	}
	/**
	 * Built once and cached. Later calls return the same File, even when a different context is
	 * passed.
	 */
	public File getUserBooksFile(Context context)
	{
		if(userBooksFile!=null)
		{
			return userBooksFile;
		}
		else
		{
			userBooksFile = new File(User.getInstance().getUserDir(context), "user_books.txt");
		}
		return userBooksFile;
	}
	public File getBooksDirectory(Context context)
	{
		if(booksDirectory!=null)
		{
			return booksDirectory;
		}
		booksDirectory = new File(User.getInstance().getUserDir(context).getAbsolutePath() + "/books");
		if(!booksDirectory.exists()) 
		{
			booksDirectory.mkdir();
		}
		return booksDirectory;
	}
	
	/** Download Tasks **/
	public int getTaskCount() 
	{
		synchronized(loadingTasks)
			{
			int i=0;
			for(@SuppressWarnings("unused") BookDownloadTask dtask:(LinkedList<BookDownloadTask>)loadingTasks)
			{
				i++;
			}
			return i;
		}
	}
	
	/**
	 * Does not stop any download. It only turns off opening the book when each task finishes.
	 */
	public void cancelTasks()
	{
		synchronized(loadingTasks)
		{
			for(BookDownloadTask dtask:(LinkedList<BookDownloadTask>)loadingTasks)
			{
				dtask.setOpenAfterDownload(false);
			}
		}
		return;
	}
	
	public void addTask(BookDownloadTask dtask) 
	{
		synchronized(loadingTasks)
		{
			this.loadingTasks.add(dtask);
		}
		return;
	}
	
	public void removeTask(BookDownloadTask dtask) 
	{
		synchronized(loadingTasks)
		{
			this.loadingTasks.remove(dtask);
		}
		return;
	}
	
	/**
	 * Starts every task that has not started yet.
	 */
	public void startTasks()
	{
		synchronized(loadingTasks)
		{
			for(BookDownloadTask dtask:(LinkedList<BookDownloadTask>)loadingTasks)
			{
				// Only PENDING tasks are run, because an AsyncTask can be executed just once.
				if(dtask.getStatus() == AsyncTask.Status.PENDING)
				{
					dtask.runTask();
				}
			}
		}
		return;
	}

	/**
	 * Called before a book changes state: a book leaving the download state stops its task.
	 */
	public void onBookStateChange(Book book)
	{
		if(book.isDownloading())
		{
			cancelTaskFor(book);
		}
	}
	
	/**
	 * Cancels only the first task whose book is the same object. A book with no task is ignored.
	 */
	public void cancelTaskFor(Book book)
	{
		synchronized(loadingTasks)
		{
			for(BookDownloadTask dtask:(LinkedList<BookDownloadTask>)loadingTasks)
			{
				if(dtask.getBook()==book)
				{
					dtask.cancelDownload();
					return;
				}
			}
		}
		return;
	}
	
	public boolean hasTaskFor(Book book) 
	{
		synchronized(loadingTasks) 
		{
			for(BookDownloadTask dtask:(LinkedList<BookDownloadTask>)loadingTasks) 
			{
				if(dtask.getBook()==book) 
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public BookDownloadTask getTaskFor(Book book) 
	{
		synchronized(loadingTasks) 
		{
			for(BookDownloadTask dtask:(LinkedList<BookDownloadTask>)loadingTasks) 
			{
				if(dtask.getBook()==book) 
				{
					return dtask;
				}
			}
		}
		return null;
	}
	
	
}
