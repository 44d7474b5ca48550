/*
 * Keeps picked images encrypted in the app's private PrivateDocs directory and turns them back
 * into bitmaps. encryptImage appends ".jpg" to the given name, streams the original file through
 * the shared Crypto instance into that directory, and then deletes the picked file and its
 * thumbnails. decodeImage decrypts a stored file by name and decodes it; if the first attempt
 * throws, it tries again under the ".jpg" name. Crypto is built from a SharedPreferences-backed
 * 256-bit key chain tied to the held Context, and is rebuilt when it reports itself unavailable.
 * Static helpers delete stored files and decode bitmaps scaled down towards 150 by 150 pixels.
 */
package com.jalnemex.traveloracle.encrypt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageEncryptionHelper {
    private static final String IMAGE_FOLDER_NAME = "PrivateDocs";
    public static final String TAG = "ImageEncryptionHelper";
    /**
     * Replaced in place by reloadCrypto; every encrypt and decode path checks isAvailable on it
     * first.
     */
    private Crypto crypto;
    private Context context;

    public ImageEncryptionHelper(Context context) {
        this.context = context;
        reloadCrypto();
    }

    /**
     * Swaps in the new Context and rebuilds Crypto only when the current instance is unavailable;
     * a working instance keeps its original Context.
     */
    public void reloadContextIfNeeded(Context context) {
        if (!crypto.isAvailable()) {
            this.context = context;
            reloadCrypto();
            Log.d(TAG, "Crypto no available");
        }
    }

    /**
     * The key chain reads and stores its key through the held Context's shared preferences, so a
     * file can be decrypted only by a key chain that sees the same stored key.
     */
    private void reloadCrypto() {
        crypto = new Crypto(new SharedPrefsBackedKeyChain(context, CryptoConfig.KEY_256),
                new SystemNativeCryptoLibrary(), CryptoConfig.KEY_256);
    }

    public boolean encryptImage(ChosenImage image, String fileName) {
        File encrypted;
        final String filename = getName(fileName);
        // One rebuild is tried before giving up; if Crypto is still unavailable, the method
        // returns false without touching any file.
        if (!crypto.isAvailable()) {
            reloadCrypto();
            Log.d(TAG, "Crypto no available");
        }
        if (!crypto.isAvailable()) {
            Log.d(TAG, "Crypto not working after retry");
            return false;
        }
        File imgfile = new File(image.getOriginalPath());
        encrypted = encryptImageFile(imgfile, filename);
        // Runs only when encryption produced a file, so the picked image and its thumbnails are
        // kept after a failure.
        if (encrypted != null) {
            deleteRemainFiles(image);
        }
        if (encrypted == null) {
            Log.d(TAG, "File is null");
        }
        if (encrypted != null) {
            return true;
        }
        return false;
    }

    /**
     * The one place where the stored-file suffix is added; encryptImage, decodeImageOld and the
     * static deleteFile all rely on it, so changing it changes which files they find.
     */
    public static String getName(String fileName) {
        return fileName + ".jpg";
    }

    /**
     * Removes the original and both thumbnail files of a picked image, skipping any path that is
     * null or whose file is already gone.
     */
    public void deleteRemainFiles(ChosenImage chosenImage) {
        if (chosenImage.getOriginalPath() != null) {
            deleteFile(chosenImage.getOriginalPath());
        }
        if (chosenImage.getThumbnailPath() != null) {
            deleteFile(chosenImage.getThumbnailPath());
        }
        if (chosenImage.getThumbnailSmallPath() != null) {
            deleteFile(chosenImage.getThumbnailSmallPath());
        }
    }

    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Expects the exact stored file name, which is also the encryption entity. With useByteDecode
     * the image is decoded at full size in ARGB_8888. Otherwise, or when that decode yields null
     * or throws an Exception, it is decoded scaled towards 150 by 150. Returns null when Crypto is
     * unavailable.
     */
    public Bitmap decodeImage(String name, boolean useByteDecode) {
        if (!crypto.isAvailable()) {
            return null;
        }
        try {
            File file = new File(createInternalFolderIfNotExist(), name);
            FileInputStream fileStream = new FileInputStream(file);
            // Decryption needs the same entity name that encryptImageFile used, which is the full
            // stored file name.
            InputStream inputStream = crypto.getCipherInputStream(fileStream, Entity.create(name));

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            inputStream.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = null;
            byte[] fileAsBytes = buffer.toByteArray();
            if (useByteDecode) {
                try {
                    bitmap = BitmapFactory.decodeByteArray(fileAsBytes, 0, fileAsBytes.length, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bitmap == null) {
                bitmap = decodeSampledBitmapFromResource(fileAsBytes, 150, 150);
            }
            buffer.close();
            // A null bitmap here is returned as it is; the ".jpg" fallback runs only after one of
            // the exceptions caught below.
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (KeyChainException e) {
            e.printStackTrace();
        } catch (CryptoInitializationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Fall back to files stored under the ".jpg" name
        return decodeImageOld(name, useByteDecode);
    }

    /**
     * Retry used by decodeImage. It reads name plus ".jpg" and builds the entity with the Entity
     * constructor instead of Entity.create. Any failure, including running out of memory, returns
     * null instead of throwing.
     */
    private Bitmap decodeImageOld(String filename, boolean useByteDecode) {
        String name = getName(filename);
        if (!crypto.isAvailable()) {
            return null;
        }
        try {
            File file = new File(createInternalFolderIfNotExist(), name);
            FileInputStream fileStream = new FileInputStream(file);
            InputStream inputStream = crypto.getCipherInputStream(fileStream, new Entity(name));

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            inputStream.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = null;
            byte[] fileAsBytes = buffer.toByteArray();
            if (useByteDecode) {
                try {
                    bitmap = BitmapFactory.decodeByteArray(fileAsBytes, 0, fileAsBytes.length, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bitmap == null) {
                bitmap = decodeSampledBitmapFromResource(fileAsBytes, 150, 150);
            }
            buffer.close();
            return bitmap;
        } catch (KeyChainException | CryptoInitializationException | IOException | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Encrypts in 1024-byte chunks, using the target file name as the entity. Returns the written
     * File, or null when any exception occurs.
     */
    private File encryptImageFile(File original, String filenameEncr) {
        createInternalFolderIfNotExist();
        FileInputStream fileInputStream = null;
        File file = null;
        try {
            fileInputStream = new FileInputStream(original);
            file = new File(createInternalFolderIfNotExist(), filenameEncr);
            FileOutputStream outputStream = new FileOutputStream(file);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
            OutputStream cipherOutputStream = crypto.getCipherOutputStream(bufferedOutputStream, Entity.create(filenameEncr));
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int byteCount = fileInputStream.read(buffer);
                    if (byteCount == -1) {
                        break;
                    }
                    cipherOutputStream.write(buffer, 0, byteCount);
                }
                // Closing the cipher stream completes the encrypted output; the finally block then
                // flushes and closes the file stream even if writing threw.
                cipherOutputStream.close();
            } finally {
                outputStream.flush();
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "FileNotFound");
            file = null;
        } catch (Exception ex) {
            Log.d(TAG, "Ex123 " + ex.getStackTrace());
            file = null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return file;
    }

    /**
     * Context.getDir creates the private directory when it is absent, so repeated calls return the
     * same directory.
     */
    public File createInternalFolderIfNotExist() {
        return this.context.getDir(IMAGE_FOLDER_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Deletes name plus ".jpg", the name encryptImage stores under, and ignores any exception, so
     * a failed deletion is silent.
     */
    public static final void deleteFile(Context context, String filename) {
        String name = getName(filename);
        try {
            File directory = context.getDir(IMAGE_FOLDER_NAME, Context.MODE_PRIVATE);
            File file = new File(directory, name);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finds the largest power of two that keeps both halved dimensions above the requested size.
     * Example: 1200 by 800 against 150 by 150 gives halves of 600 and 400. The loop goes from 1 to
     * 2 to 4 and stops because 600/4 = 150 is not above 150, so the image decodes at 300 by 200.
     * An image no larger than the request keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Makes two passes over the same bytes. The first, with inJustDecodeBounds, only fills
     * outWidth and outHeight, and the sample size is computed from them. The flag must be cleared
     * before the second pass, or no bitmap would be returned.
     */
    public static Bitmap decodeSampledBitmapFromResource(byte[] bytes, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Plain copy into the private folder under outputFileName, without encryption. The source is
     * deleted only after the copy completes.
     */
    public boolean moveFile(String inputPath, String outputFileName) {
        // Any exception, including a missing input file, returns false before the delete, so the
        // source is kept.
        try {
            File dir = createInternalFolderIfNotExist();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String absolutePath = dir.getAbsolutePath();
            InputStream in = new FileInputStream(inputPath);
            OutputStream out = new FileOutputStream(absolutePath + "/" + outputFileName);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = in.read(buffer);
                if (read != -1) {
                    out.write(buffer, 0, read);
                } else {
                    in.close();
                    out.flush();
                    out.close();
                    new File(inputPath).delete();
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
            return false;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return false;
        }
    }

    /**
     * Only the URL's extension is looked up; the result is null when MimeTypeMap knows no type for
     * it.
     */
    public String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return null;
    }
}
