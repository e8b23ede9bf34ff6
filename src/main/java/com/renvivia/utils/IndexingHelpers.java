package com.renvivia.utils;

/**
 * Declares an empty class with no members.
 */
public class IndexingHelpers {
}
