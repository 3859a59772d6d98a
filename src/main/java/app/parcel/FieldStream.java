/*
 * Abstract reader of numbered fields: seek or start one, read text, open a nested stream, close.
 */
package app.parcel;

public abstract class FieldStream {

    public abstract boolean seekToField(int field);

    public abstract void startField(int field);

    public abstract String readString();

    public abstract FieldStream createSubStream();

    public abstract void closeField();
}
