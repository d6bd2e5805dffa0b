/*
 * Empty class with no fields or methods, holding no state or behavior.
 */
package app.ad.model;

public class EmptyAdPlaceholder {

}
