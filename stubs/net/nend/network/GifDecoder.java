package net.nend.network;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

/**
 * Stand-in for the nend SDK's GIF decoder: hands the decoding on to the JDK's GIF reader
 * (javax.imageio) and draws each frame over the ones before it on the logical screen.
 */
class GifDecoder {
    private final List<Bitmap> frames = new ArrayList<Bitmap>();
    private final List<Integer> delays = new ArrayList<Integer>();

    void read(InputStream in) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(in));
        IIOMetadataNode screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"),
                "LogicalScreenDescriptor");
        int width = attribute(screen, "logicalScreenWidth");
        int height = attribute(screen, "logicalScreenHeight");
        int[] canvas = new int[width * height];
        int count = reader.getNumImages(true);
        for (int i = 0; i < count; i++) {
            BufferedImage image = reader.read(i);
            IIOMetadataNode meta = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode descriptor = child(meta, "ImageDescriptor");
            int left = attribute(descriptor, "imageLeftPosition");
            int top = attribute(descriptor, "imageTopPosition");
            for (int y = 0; y < image.getHeight() && top + y < height; y++) {
                for (int x = 0; x < image.getWidth() && left + x < width; x++) {
                    int argb = image.getRGB(x, y);
                    if (argb >>> 24 != 0) {
                        canvas[(top + y) * width + left + x] = argb;
                    }
                }
            }
            frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
            IIOMetadataNode control = child(meta, "GraphicControlExtension");
            // GIF delays are in hundredths of a second
            delays.add(control == null ? 0 : attribute(control, "delayTime") * 10);
        }
        reader.dispose();
    }

    int getFrameCount() {
        return frames.size();
    }

    Bitmap getFrame(int index) {
        return frames.get(index);
    }

    /** In milliseconds. */
    int getDelay(int index) {
        return delays.get(index);
    }

    private static IIOMetadataNode child(Object tree, String name) {
        return (IIOMetadataNode) ((IIOMetadataNode) tree).getElementsByTagName(name).item(0);
    }

    private static int attribute(IIOMetadataNode node, String name) {
        return Integer.parseInt(node.getAttribute(name));
    }
}
