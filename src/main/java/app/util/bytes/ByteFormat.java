package app.util.bytes;

public final class ByteFormat {

    // Hex text of the bytes, two digits each; null for null.
    public static String format(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // & 0xff turns a negative byte into 0-255, e.g. -1 becomes "ff".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
