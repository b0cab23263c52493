/*
 * Declares an empty class with no members or behavior.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker;

public class dummy {
  }
