/*
 * Empty class with no fields or methods, extending only Object.
 */
package edu.sc.geography.map;

public class MapletCloned {
}
