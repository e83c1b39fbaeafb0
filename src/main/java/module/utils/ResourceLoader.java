/*
 * Reads images out of pack files. A pack holds its images one after another, each as an int
 * length followed by that many bytes of PNG.
 */
package module.utils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ResourceLoader {

    /**
     * The index-th image of the pack, counting from 0.
     */
    public static Image loadImage(String file, int index) throws IOException {
        DataInputStream in = new DataInputStream(ResourceLoader.class.getResourceAsStream(file));
        try {
            for (int i = 0; i < index; i++) {
                in.readFully(new byte[in.readInt()]);
            }
            return readImage(in);
        } finally {
            in.close();
        }
    }

    /**
     * Reads one image: its length, then its PNG bytes.
     */
    public static Image readImage(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);

        return Image.createImage(data, 0, data.length);
    }
}
