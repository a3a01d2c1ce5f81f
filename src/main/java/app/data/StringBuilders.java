/*
 * Creates a fresh StringBuilder already holding s; a null s becomes the text "null".
 */
package app.data;

public final class StringBuilders {
    public static StringBuilder startBuilder(String s) {
        StringBuilder builder = new StringBuilder();
        builder.append(s);
        return builder;
    }
}
