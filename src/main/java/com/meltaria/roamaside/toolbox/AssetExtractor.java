package com.meltaria.roamaside.toolbox;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

/**
 * Extract compressed asset view its name in a specific location and name 
 *
 */
public final class AssetExtractor {

    /**
     * Extract the compressed asset view its name in a specific location and name 
     * @param context the application's context
     * @param assetName the name of the asset
     * @param dirLocation the directory location
     * @param fileName the name of the file to extract
     * @throws IOException if the asset cannot be read or the file cannot be written
     */
    public static void extractGzipAsset(Context context, String assetName, String dirLocation,
                                        String fileName) throws IOException {
        // Create directory package files if it does not exist
        new File(dirLocation).mkdir();
        // Open a stream to read from the asset
        InputStream assetFileStream = context.getAssets().open(assetName);
        // View the stream as Zip to be able to unzip it
        GZIPInputStream zipInputStream = new GZIPInputStream(assetFileStream);
        // Create a file object pointing to the target file location
        File targetFile = new File(dirLocation, fileName);
        // If the target file already exists, delete it
        if (targetFile.exists()) {
            targetFile.delete();
        }
        // Create a random access file object pointing to the target file location
        RandomAccessFile randomAccessFile = new RandomAccessFile(targetFile, "rw");
        // Place the file pointer at the beginning of the target random access file
        randomAccessFile.seek(0);
        // Define a buffer for the file chunk
        final int BUFFER_SIZE = 2048;
        // Zip stream read loop
        int zipReadCount = 0;
        // Flag that indicates that the loop reading the zip stream chunks must be stopped
        boolean zipInputRead = true;

        byte[] bytesRead = new byte[BUFFER_SIZE];
        // Read the chunks from the input stream and write them in the RandomAccessFile
        // created on the new file
        while (zipInputRead) {
            zipReadCount = zipInputStream.read(bytesRead);
            if (zipReadCount <= 0) {
                zipInputRead = false;
                continue;
            }
            randomAccessFile.write(bytesRead, 0, zipReadCount);
        }
        // Close the streams used
        zipInputStream.close();
        randomAccessFile.close();
    }
}
