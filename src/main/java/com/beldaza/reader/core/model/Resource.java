/*
 * Describes one file inside an archive. The constructor percent-decodes the href as UTF-8 only
 * when it contains '%', asks the container to resolve that path, and copies the result into
 * encodedPath. Label and index are filled in afterwards through their setters.
 */
package com.beldaza.reader.core.model;

import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Resource
{
	protected Archive container;
	protected String href;
	protected String resolvedPath;
	protected String encodedPath;
	protected String id;
	protected String label;
	/**
	 * Stays 0 until setIndex is called.
	 */
	protected int index;
	protected String mediaType;
	
	public Resource(Archive container, String id, String href, String mediaType) 
	{
		this.container = container;
		this.id = id;
		this.href = href;
		this.mediaType = mediaType;
		String path = href;
		// A null href fails here with NullPointerException. An href without '%' skips decoding, so
		// a literal '+' in it stays a '+' instead of becoming a space through URLDecoder.
		if(path.indexOf('%') != -1) 
		{
			try 
			{
				path = URLDecoder.decode(path, "UTF-8");
			} 
			catch (UnsupportedEncodingException e)
			{
				throw new ReaderException(e);
			}
		}
		
		resolvedPath = container.resolvePath(path);
		encodedPath = resolvedPath;
	}
	
	public Archive getContainer() 
	{
		return container;
	}
	
	public String getId() 
	{
		return id;
	}
	
	public String getHref() 
	{
		return href;
	}
	
	public String getResolvedPath() 
	{
		return resolvedPath;
	}
	
	public String getEncodedPath() 
	{
		return encodedPath;
	}
	
	public String getLabel() 
	{
		return label;
	}

	public void setLabel(String label) 
	{
		this.label = label;
	}

	public int getIndex() 
	{
		return index;
	}

	public void setIndex(int index) 
	{
		this.index = index;
	}

	public String getMediaType() 
	{
		return mediaType;
	}

}
