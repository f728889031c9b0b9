/*
 * Concrete, instantiable form of the abstract Maplet panel, adding no members.
 */
package edu.sc.geography.map;

public class MapletMaster extends Maplet {
}
