package app.common.text.builder;

public final class TextBuilders {

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }
}
