// Part of the marketplace replacement server: the photos it serves for the ads and users of its
// data, each a small PNG of one colour (worked out from the photo's name), made here in code.
package marketserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class PlainImage {
    private PlainImage() {
    }

    /** A width x height PNG (at least 1 x 1) filled with the RGB colour of the seed's low 24 bits. */
    static byte[] png(int width, int height, int seed) throws IOException {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, seed & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
