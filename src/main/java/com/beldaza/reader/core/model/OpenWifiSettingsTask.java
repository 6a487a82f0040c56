/*
 * Runnable that opens the system Wi-Fi settings screen through its context when it runs.
 */
package com.beldaza.reader.core.model;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

class OpenWifiSettingsTask implements Runnable
{
  final Book book;
  final Context context;

  OpenWifiSettingsTask(Book book, Context context)
  {
    this.book = book;
    this.context = context;
  }

  @Override
  public void run()
  {
    context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
  }
}
