/*
 * Declares an empty public class with no fields or methods.
 */
package com.lormelix.util;

public class hytjuyt {}
