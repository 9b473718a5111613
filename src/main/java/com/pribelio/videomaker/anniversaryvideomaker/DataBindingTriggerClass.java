/*
 * Empty class with no fields, methods or constructors of its own.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

public class DataBindingTriggerClass {}
