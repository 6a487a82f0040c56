/*
 * Callback told when a book changes or is deleted.
 */
package com.beldaza.reader.core.model;

public interface BookListener
{
  public void onBookChanged (Book book);

  public void onBookDeleted (Book book);
}
