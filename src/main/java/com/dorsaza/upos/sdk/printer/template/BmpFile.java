package com.dorsaza.upos.sdk.printer.template;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Creates a BMP file. Only uncompressed 1 bit (monochrome) images
 * are written.
 */
public class BmpFile {

    /** The size (in bytes) of a windows bitmap file header */
    private static final int BMP_HEADER_SIZE = 14;
    /** The size (in bytes) of a bitmap information header
     * (the part without the color table)
     */
    private static final int INFO_HEADER_SIZE = 40;

    /** The signature, 2 bytes to identify the file. */
    private byte[] signature = {0x42,0x4D};
    /** The size of the file (in bytes). */
    private int fileSize = 0;
    /** Reserved. (2 bytes) */
    private int reserved1 = 0;
    /** Reserved. (2 bytes) */
    private int reserved2 = 0;
    /** The offset byte where the image begins (headers plus 8 byte palette). */
    private int pixelOffset = 54 + 8;

    /** The size of the header information. */
    private int infoHeaderSize = 40;
    /** The width of the image in pixels. */
    private int width = 0;
    /** The height of the image in pixels. */
    private int height = 0;
    /** Number of color planes in the image. */
    private int planes = 1;

    /** The number of bits per pixel (1 => monochrome). */
    private int bitsPerPixel = 1;
    /** The compression of the image. (0 => no compression) */
    private int compression = 0;
    /** The size of the uncompressed image (0 => not computed) */
    private int imageSize = 0;
    /** The horizontal resolution of the target device. */
    private int xPixelsPerMeter = 0;
    /** The vertical resolution of the target device. */
    private int yPixelsPerMeter = 0;
    /** The number of colors actually used. */
    private int colorsUsed = 2;
    /** The number of "important" colors */
    private int colorsImportant = 2;

    /** the pixel data */
    private byte[] pixels;
    /** number of bytes per line */
    int bytesPerRow = 0;


    /**
     * 调色板
     *
     */
    private byte[] palette = { 0, 0 , 0, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff };


    public BmpFile() {
    }

    /**
     * Writes the BMP file to the specified output stream.
     * The result will have 1 bit per pixel.
     *
     * @param os a FileOutputStream to write the BMP file to.
     */
    public void write(FileOutputStream os, byte[] pixels, int width, int height) {

        // Exceptions are logged, not rethrown, and writeFile closes os in every case.
        try {
            writeFile(os, pixels, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns a BMP of pixels given as rows of bytesPerRow bytes, top row first. Failures inside
     * the write steps are logged and swallowed, so the array can be shorter than fileSize. It is
     * null only when the buffer cannot be allocated, as with a negative size.
     */
    public byte[] encode(byte[] pixels, int width, int height) {

        ByteArrayOutputStream baos = null;

        try {
            setPixels(pixels, width, height);

            // Pixel bytes plus 64 covers the 62 bytes of headers and palette.
            baos = new ByteArrayOutputStream(bytesPerRow * this.height + 64);

            writeFileHeader(baos);
            writeInfoHeader(baos);
            writePixels(baos);


        } catch (Exception e) {
            e.printStackTrace();
        }

        if(baos != null)
            return baos.toByteArray();
        else
            return null;

    }

    /**
     * Writes the BMP file.
     */
    private void writeFile(FileOutputStream fos, byte[] pixels, int width, int height){
        try {
            setPixels(pixels, width, height);
            writeFileHeader(fos);
            writeInfoHeader(fos);
            writePixels(fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the pixels so they can be written afterwards.
     * @param pixels the bitmap data
     * @param width The width of the image in pixels.
     * @param height The height of the image in pixels.
     * @return true
     */
    private boolean setPixels(byte[] pixels, int width, int height) {
        this.pixels = pixels;
        // 62 bytes of headers and palette plus rows padded to 4 bytes: width 382 gives 48 bytes
        // per row, so height 100 gives 4862.
        this.fileSize  = 62 + ((width +31)/32*4 * height );;

        this.width  = width;
        this.height = height;
        // Must match the row size used in fileSize; writePixels indexes pixels by it.
        bytesPerRow   = ((width * 1  + 31)/32)*4;
        return true;
    }



    /**
     * Writes the bitmap file header to the specified output stream.
     * @param fos The file output stream.
     */
    private void writeFileHeader(FileOutputStream fos) {
        try {
            fos.write(signature);
            fos.write( intToBytes( fileSize ));
            fos.write( shortToBytes( reserved1 ));
            fos.write( shortToBytes( reserved2 ));
            // 62 = 14 file header bytes + 40 info header bytes + 8 palette bytes.
            fos.write( intToBytes( pixelOffset) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap information header to the specified output stream.
     * @param fos The file output stream.
     */
    private void writeInfoHeader(FileOutputStream fos) {
        try {
            fos.write( intToBytes( infoHeaderSize ));
            fos.write( intToBytes( width ));
            // A positive height means bottom-up rows, which is why writePixels emits the last row
            // first.
            fos.write( intToBytes( height ));
            fos.write( shortToBytes( planes ));
            fos.write( shortToBytes( bitsPerPixel ));
            fos.write( intToBytes( compression ));
            // Zero is allowed for uncompressed images.
            fos.write( intToBytes( imageSize ) );
            fos.write( intToBytes( xPixelsPerMeter ));
            fos.write( intToBytes( yPixelsPerMeter ));
            fos.write( intToBytes( colorsUsed ));
            fos.write( intToBytes( colorsImportant ));
            // Two BGRA entries, index 0 black and index 1 white, so a set bit is a white pixel.
            fos.write(palette);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the image pixels to the specified output stream.
     * @param fos The file output stream.
     */
    private void writePixels(FileOutputStream fos) {
        try {
            // pixels must hold at least bytesPerRow * height bytes; with a shorter array, output
            // stops at the out-of-range index with only a log line.
            for (int i = height; i > 0; i--) {
                for(int j = bytesPerRow * (i - 1); j < bytesPerRow * (i - 1) + bytesPerRow; j++) {
                    fos.write(pixels[j] & 0x000000FF);
                }
            }
        } catch (Exception e) {
            Log.e("BMPFile", e.toString());
        }
    }

    /**
     * Convenience method for converting a 16 bit integer into a 2 byte
     * array (Little-Endian).
     * @param data The 16 bit integer to convert.
     * @return The 2 byte array.
     */
    private byte[] shortToBytes( int data ) {

        // Only the low 16 bits are kept.
        return new byte[] {
                (byte)( data & 0xff ),
                (byte)(( data >> 8 ) & 0xff ),
        };
    }

    /**
     * Convenience method for converting a 32 bit integer into a 4 byte
     * array (Little-Endian).
     * @param data The 32 bit integer to convert.
     * @return The 4 byte array.
     */
    private byte[] intToBytes( int data ) {

        return new byte[] {
                (byte)( data & 0xff ),
                (byte)(( data >> 8 ) & 0xff ),
                (byte)(( data >> 16 ) & 0xff ),
                (byte)(( data >> 24 ) & 0xff )
        };
    }


    /**
     * Same byte layout as the FileOutputStream overload; change both together.
     */
    private void writeFileHeader(ByteArrayOutputStream baos) {
        try {
            baos.write(signature);
            baos.write( intToBytes( fileSize ));
            baos.write( shortToBytes( reserved1 ));
            baos.write( shortToBytes( reserved2 ));
            baos.write( intToBytes( pixelOffset) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void writeInfoHeader(ByteArrayOutputStream baos) {
        try {
            baos.write( intToBytes( infoHeaderSize ));
            baos.write( intToBytes( width ));
            baos.write( intToBytes( height ));
            baos.write( shortToBytes( planes ));
            baos.write( shortToBytes( bitsPerPixel ));
            baos.write( intToBytes( compression ));
            baos.write( intToBytes( imageSize ) );
            baos.write( intToBytes( xPixelsPerMeter ));
            baos.write( intToBytes( yPixelsPerMeter ));
            baos.write( intToBytes( colorsUsed ));
            baos.write( intToBytes( colorsImportant ));
            baos.write(palette);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writePixels(ByteArrayOutputStream baos) {
        try {
            for (int i = height; i > 0; i--) {
                for(int j = bytesPerRow * (i - 1); j < bytesPerRow * (i - 1) + bytesPerRow; j++) {
                    baos.write(pixels[j] & 0x000000FF);
                }
            }
        } catch (Exception e) {
            Log.e("BMPFile", e.toString());
        }
    }
}
