package com.beldaza.reader.core.model;

// Abstract class for Resources.
// Two implementations available: Paged and Unpaged Sections.
public abstract class Section
{
	protected BookAccess document;
	protected Resource resource;
	protected long offset;
	protected long length;
	protected Chapter startPoint;
	protected Chapter endPoint;
	protected String title;
	protected int bodyStart;
	protected int bodyEnd;
	
	public Section(BookAccess document, Resource resource, long offset, long length)
	{
		this.document = document;
		this.resource = resource;
		this.offset = offset;
		this.length = length;
		// The table of contents' label of the section's file, when it has one.
		this.title = resource.getLabel();
	}
	
	/**
	 * The container decides the type: a paged archive gets a PagedSection, otherwise a
	 * VariableChapter.
	 */
	public static Section create(BookAccess document, Resource resource, long offset, long length)
	{
		if(resource.getContainer().isFixedLayout())
		{
			return new PagedSection(document, resource, offset, length);
		}
		return new VariableChapter(document, resource, offset, length);
	}
	
	public void setPoint(boolean start, Chapter point)
	{
		if(start)
			startPoint = point;
		else
			endPoint = point;
	}
	
	public Chapter getPoint(boolean start)
	{
		return start ? startPoint : endPoint;
	}
	
	public int getResourceIndex()
	{
		return getResource().getIndex();
	}
	
	public float getStartPercent()
	{
		return 100f * offset / document.getTotalLength();
	}
	
	/**
	 * The share of the book before this section: offset 200 of total 1000 gives 20.
	 */
	public float getCumulativePercent()
	{
		if(getResourceIndex()==0) { return 0; }
		return 100f * offset / document.getTotalLength();
	}

	/**
	 * The last resource always ends at 100, which absorbs rounding. Others give
	 * (offset+length)/total, so offset 300 and length 200 of 1000 give 50.
	 */
	public float getEndPercent()
	{
		if(getResourceIndex()==document.getChapterCount()-1)
		{
			return 100;
		}
		return 100f * (length + offset) / document.getTotalLength();
	}
	
	public boolean containsPercent(float percent)
	{
		float s = getCumulativePercent();
		float e = getEndPercent();
		return s<=percent && percent<=e;
	}
	
	/**
	 * Maps a book percent to 0–100 within the section. Returns -1 outside the section, and 0 when
	 * the section has zero width.
	 */
	public float percentWithin(float percent)
	{
		float s = getCumulativePercent();
		float e = getEndPercent();
		if(s<=percent && percent<=e)
		{ 
			return e==s? 0 : 100f * (percent-s) / (e-s);
		} else return -1;
	}
	
	/** A section whose file is not in the spine is left out of the table of contents. */
	public boolean isHidden()
	{
		return getResourceIndex() < 0;
	}

	public Resource getResource() 
	{
		return resource;
	}

	public String getTitle() 
	{
		return title;
	}

	public int getBodyStart() 
	{
		return bodyStart;
	}

	public int getBodyEnd() 
	{
		return bodyEnd;
	}
	
	public long getOffset() 
	{
		return offset;
	}
	
	public void setLocation(String title, int bodyStart, int bodyEnd)
	{
		this.title = title;
		this.bodyStart = bodyStart;
		this.bodyEnd = bodyEnd;
	}


}
