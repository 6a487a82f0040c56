/*
 * When every chapter of the book is fixed layout, percentages come from the chapter index instead
 * of byte offsets. For example, chapter index 2 of 5 spans 40 to 60, and the last chapter always
 * ends at 100. Otherwise Section's offset-based values are used.
 */
package com.beldaza.reader.core.model;

public class PagedSection extends Section
{

	public PagedSection(BookAccess document, Resource resource, long offset, long length)
	{
		super(document, resource, offset, length);
	}
	
	@Override
	public float getCumulativePercent()
	{
		if(!document.allFixed()) return super.getCumulativePercent();
		int r = getResourceIndex();
		if(r==0) { return 0; }
		return 100f * r / document.getChapterCount();
	}
	
	@Override
	public float getEndPercent()
	{
		if(!document.allFixed()) return super.getEndPercent();
		int r = getResourceIndex();
		if(r==document.getChapterCount()-1) return 100;
		return 100f * (r+1) / document.getChapterCount();
	}
	
}
