/*
 * Box subclass that only fixes its type code to tenc.
 */
package app.crypto.pairs;

public class TrackEncryptionBox extends app.media.boxes.base.TypedBox {

    public TrackEncryptionBox() {
        super("tenc");
    }

}
