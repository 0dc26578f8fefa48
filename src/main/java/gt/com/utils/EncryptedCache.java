/*
 * Process-wide singleton that holds the encryption setup (a Crypto object and an Entity) and a
 * PlaylistDatabase, and does the file work for downloads. init must run first, because it stores
 * the context, builds the Crypto from a shared-preferences key chain and the native library, and
 * opens the database. cacheEncryptedDownload writes a response body through a cipher to a file
 * beside the given name, then starts a MediaScanTask for the song. openDecryptedStream reads a
 * file back through the cipher, and downloadImageToCache fetches an image URL and saves it as a
 * JPEG in the external cache.
 */
package gt.com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import app.media.models.Song;
import okhttp3.ResponseBody;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EncryptedCache {

    private Context context;
    private boolean initialized;
    PlaylistDatabase playlistDatabase;
    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static EncryptedCache instance=null;

    private EncryptedCache() {
        this.initialized=false;
    }

    public static EncryptedCache getInstance() {
        if (instance==null)
            instance=new EncryptedCache();
        return instance;
    }


    /**
     * Public, and null until init assigns it.
     */
    public Crypto crypto;
    /**
     * Built from the key given to init; openDecryptedStream decrypts with it.
     */
    private Entity entity;

    /**
     * The caller owns the returned cipher stream and must close it, which also ends the file
     * stream beneath it.
     */
    public InputStream openDecryptedStream(String filename)
            throws CryptoInitializationException, IOException {

        FileInputStream fileStream = new FileInputStream(filename);
        return (crypto.getCipherInputStream(fileStream, entity));
    }

    /**
     * Cuts at the last dot and appends newExt: "/music/song.mp3" with "" gives "/music/song". With
     * no dot in the file's own name, newExt is simply appended, so "/music/song" with ".enc" gives
     * "/music/song.enc".
     */
    public String replaceExtension(File path, String newExt) {
        String f = path.getAbsolutePath();
        int p = f.lastIndexOf('.');
        // A dot counts only if it comes after the last separator, so a dot in a folder name, as in
        // "/a.b/song", is not taken as an extension. With no dot, p is -1 and the test fails.
        if (p > f.lastIndexOf(File.separatorChar)) {
            String sub = f.substring(0, p);
            return sub + newExt;
        } else {
            return f + newExt;
        }
    }

    /**
     * Re-encodes the image as JPEG at quality 80 and writes it to tempim in the external cache,
     * named imageId. Returns the absolute path, or "0" after any IOException or when the body is
     * not an image.
     */
    public String downloadImageToCache(String urlParam, String imageId){
        String location = null;

        try {
            // An empty urlParam becomes the text "null", which has no protocol, so new URL throws
            // MalformedURLException, an IOException, and the method returns "0".
            if (urlParam != null && urlParam.equals("")){urlParam="null";}
            URL url = new URL(urlParam);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for data it cannot decode; the connection is already
            // closed when the next check returns "0".
            Bitmap imageBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            if (imageBitmap == null)
                return "0";

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Because of this re-encoding the cached file is JPEG whatever format the server sent.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            byte[] bitmapdata = bos.toByteArray();

            File tmp = new File(context.getExternalCacheDir() + File.separator + "/tempim/");
            if (!tmp .exists()) {
                tmp.mkdirs();
            }
            // A file already named imageId is overwritten, because FileOutputStream truncates it;
            // createNewFile only makes an empty file when none exists.
            File tmpFile = new File(tmp, imageId);
            tmpFile.createNewFile();

            // try-with-resources closes fos even when write fails; that IOException then reaches
            // the catch and the result is "0".
            try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                fos.write(bitmapdata);
            }
            location = tmpFile.getAbsolutePath();
        } catch (IOException e) {
            location = "0";
        }
        return location;
    }

    /**
     * Must run before the other methods, which rely on the context, crypto, entity and database
     * set here. Calling it again replaces all four.
     */
    public void init(Context context, String key) {
        this.context = context;
        crypto = new Crypto(new SharedPrefsBackedKeyChain(context), new SystemNativeCryptoLibrary());
        entity = new Entity(key);
        initialized = true;
        playlistDatabase = new PlaylistDatabase(context);
    }

    /**
     * Example: filename "/music/song.mp3" gives the file "/music/song" and the song id "song".
     * setId runs before the crypto check, so the song is renamed even when nothing is written.
     */
    public void cacheEncryptedDownload(String filename, ResponseBody response, Song item) {

        try {

            /*Store the entire file to the cache*/
            File file = new File(
                    replaceExtension(new File(filename),
                            ""));

            String id = file.getName();
            item.setId(id);

            // Without native crypto the method returns before any file is created and before the
            // response is read.
            if (!crypto.isAvailable()) {
                return;
            }

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            // The cipher stream uses the fixed entity "mp3download", not the entity set by init.
            OutputStream cos = crypto.getCipherOutputStream(bos,
                    new Entity("mp3download"));

            InputStream is = response.byteStream();
            int count = 0;
            byte[] buffer = new byte[2048];

            // The loop copies 2048-byte chunks; count tells how many bytes of each read are valid,
            // so the last, shorter chunk is written without leftover bytes.
            while ((count = is.read(buffer)) != -1) {
                cos.write(buffer, 0, count);
            }

            is.close();
            // Closing cos finishes the cipher output and closes bos and the file beneath it, so
            // the file is complete before the scan task starts.
            cos.close();
            response.close();

            // Reached only after a full write; any exception before this point skips the scan.
            new MediaScanTask(this, item, id).execute();


        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
