/*
 * Holds one box type string, fixed at construction and never changed.
 */
package app.media.boxes.base;

public class TypedBox {
    public final String type;

    public TypedBox(String type) {
        this.type = type;
    }
}
