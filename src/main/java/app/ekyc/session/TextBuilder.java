/*
 * Returns a new StringBuilder that already holds the given text, ready for appending.
 */
package app.ekyc.session;

public final class TextBuilder {
   public static StringBuilder newBuilder(String text) {
      return new StringBuilder().append(text);
   }
}
