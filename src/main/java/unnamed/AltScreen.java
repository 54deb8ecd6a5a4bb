/*
 * Declares a ResourcePack subtype that adds no fields or methods of its own.
 */
package unnamed;

public class AltScreen extends ResourcePack {
}
