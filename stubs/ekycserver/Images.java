// Stand-in for the eKYC service's server: the plain image measures it answers with (no document = an image that does
// not decode or is one flat colour; confidence from contrast; face similarity from the mean colour distance).
package ekycserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Images {
    static final double SIMILAR_BELOW = 0.15;

    private Images() {
    }

    /** The decoded image, or null when the bytes are no image. */
    static BufferedImage read(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Standard deviation of the luminance, 0..~128. */
    static double contrast(BufferedImage image) {
        double[][] cells = cells(image, 32);
        double sum = 0, squares = 0;
        for (double[] c : cells) {
            double y = 0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2];
            sum += y;
            squares += y * y;
        }
        double mean = sum / cells.length;
        return Math.sqrt(Math.max(0, squares / cells.length - mean * mean));
    }

    static boolean flat(BufferedImage image) {
        return contrast(image) < 4;
    }

    static double confidence(BufferedImage image) {
        return Math.round(Math.min(1, contrast(image) / 64) * 100) / 100.0;
    }

    /** Mean RGB distance of the two images over an 8x8 grid, 0 (same) .. 1. */
    static double distance(BufferedImage a, BufferedImage b) {
        double[][] ca = cells(a, 8), cb = cells(b, 8);
        double total = 0;
        for (int i = 0; i < ca.length; i++) {
            double dr = ca[i][0] - cb[i][0], dg = ca[i][1] - cb[i][1], db = ca[i][2] - cb[i][2];
            total += Math.sqrt(dr * dr + dg * dg + db * db);
        }
        return total / ca.length / Math.sqrt(3 * 255 * 255);
    }

    /** Mean R, G, B of each cell of an n x n grid over the image. */
    private static double[][] cells(BufferedImage image, int n) {
        int w = image.getWidth(), h = image.getHeight(), step = Math.max(1, Math.min(w, h) / 256);
        double[][] cells = new double[n * n][4];
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                int rgb = image.getRGB(x, y);
                double[] c = cells[(y * n / h) * n + x * n / w];
                c[0] += (rgb >> 16) & 0xff;
                c[1] += (rgb >> 8) & 0xff;
                c[2] += rgb & 0xff;
                c[3]++;
            }
        }
        for (double[] c : cells) {
            double count = Math.max(1, c[3]);
            c[0] /= count;
            c[1] /= count;
            c[2] /= count;
        }
        return cells;
    }
}
