package org.zalmezo.tdictionary;

import d.h.c.b;

/**
 * Declares no members; all behaviour comes from the superclass.
 */
public class GenericFileProvider extends b {
}
