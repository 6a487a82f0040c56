/*
 * Callback that receives a Book through onBookReady.
 */
package com.beldaza.reader.core.model;

public interface BookReadyListener
{
  public void onBookReady (Book book);
}
