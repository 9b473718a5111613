/*
 * Data binding id table whose only entry is _all, with value 0.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

public class BR
{
  public static final int _all = 0;
}
