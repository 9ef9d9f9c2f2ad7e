// Stands in for the Fetch2 download library (com.tonyodev.fetch2*): own code written from this app's callers,
// not recalled from the original library's source.
package com.tonyodev.fetch2;

/**
 * LOW is missing here, unlike in Fetch2's Priority.
 */
public enum Priority { NORMAL, HIGH }
