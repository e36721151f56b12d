/*
 * Loads, caches and saves images on external storage. asyncLoading is the entry point. It answers
 * from the blocked and out-of-memory url sets, the weak in-memory cache or a resized file in the
 * cache folder; otherwise it queues a download thread and returns a placeholder. The thread's
 * result reaches an ImageCallback later through a Handler. That thread runs getLocalImage, which
 * calls saveImage, which downloads through getImageBitMapStream into a temporary file, decodes it,
 * fits it to the screen box and writes the cache file. Static helpers keep the cache folder
 * present, capped and hidden from media scanners, and save full images or list snapshots to the
 * download folder.
 */
package com.ac.reader.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ac.reader.Constants;
import com.ac.reader.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One instance holds the screen sizing and the per-url state, while the static members work only
 * on the shared folders.
 */
public class ImageUtils {

    /**
     * Cache folder relative to EXT_PATH; every cache file name comes from getFilenameHash, and the
     * temporary download file adds an underscore to it.
     */
    public static final String SAVE_PATH = "/Download/PantipCafe/";

    /**
     * Parent of SAVE_PATH and created before it by prepareMediaFolder; full-size saves and list
     * snapshots go here rather than into the cache folder.
     */
    private static final String DOWNLOAD_PATH = "/Download/";

    /**
     * Read once when the class loads, so every path built in this class starts from the external
     * storage root seen at that moment.
     */
    public static String EXT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 8 KiB, the chunk size of copyStream and the buffer size of the streams that write compressed
     * bitmaps.
     */
    public static final int IO_BUFFER_SIZE = 8 * 1024;

    /**
     * Download threads started and not yet balanced by the handler; it rises when asyncLoading
     * starts a thread directly and falls only when a message arrives with the queue empty.
     */
    private int threadCounter = 0;

    /**
     * Cap on threadCounter; past it asyncLoading leaves new threads in the queue for the handler
     * to start.
     */
    private int maxThreadCounter = 1;

    /**
     * Placeholder returned by asyncLoading while a download is queued or running, decoded once at
     * about 48x48.
     */
    private Bitmap loadingBitmap;

    /**
     * Placeholder returned for urls in oomUrlSet and for a cache file that ran out of memory at
     * every sample size.
     */
    private Bitmap corruptBitmap;

    /**
     * Image size preference as a fraction, e.g. a preference of 80 gives 0.8.
     */
    private float displayScale = 0f;

    /**
     * Target box used for decode sampling, the resize service and static map sizes; the
     * constructor keeps the width no larger than the height.
     */
    public int widthPixels = 0;

    public int heightPixels = 0;

    /**
     * Screen density, used by saveImage to enlarge images narrower than the target width.
     */
    private float displayDensity = 1;

    /**
     * Entries disappear once nothing else holds the bitmap, so this cache never keeps a bitmap
     * alive by itself. Download threads write to it and to the url sets below while the main
     * thread reads them, so each is synchronized.
     */
    private Map<String, WeakReference<Bitmap>> bitmapMap;

    private boolean loadFirstThread = false;

    /**
     * Urls whose download decoded to nothing or ran out of memory; asyncLoading answers them with
     * corruptBitmap until clearThreadList empties the set.
     */
    private Set<String> oomUrlSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Urls that failed with a non-200 status, a non-http scheme or an exception while downloading;
     * asyncLoading returns null for them until clearThreadList.
     */
    private Set<String> blockedUrlSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Preference to fetch images through the resize service, read once in the constructor.
     */
    private boolean imageResizeService;

    /**
     * Kept for getLocalImage, which calls saveImage from a download thread, and for the media
     * registration in saveOriginalImage.
     */
    private Context context;

    /**
     * Receives the bitmap of a queued download, which can be null, with the url given to
     * asyncLoading; it runs on the thread whose Looper the handler was built on.
     */
    public interface ImageCallback {

        public void imageLoaded(Bitmap bitmap, String imageUrl);

    }

    /**
     * Download threads not yet started; asyncLoading appends to it and starts the head while under
     * the cap, and the handler starts the next one as each download reports back.
     */
    private List<Thread> threadList;

    /**
     * Urls with a thread queued or running; asyncLoading returns null for them, so repeated calls
     * for one url do not start another thread, and the thread removes its url when it ends.
     */
    private Set<String> loadingUrlSet;

    /**
     * Builds the caches, then derives the target box from the screen and the size preference. An
     * exception or out-of-memory error stops the remaining setup, so fields not yet reached keep
     * their defaults, e.g. maxThreadCounter 1 and displayDensity 1.
     */
    public ImageUtils(Context context) {

        // Creates both folders and .nomedia before any cache file is read or written.
        ImageUtils.prepareMediaFolder();
        bitmapMap = Collections.synchronizedMap(new WeakHashMap<String, WeakReference<Bitmap>>());
        threadList = new ArrayList<Thread>();
        loadingUrlSet = Collections.synchronizedSet(new HashSet<String>());
        this.context = context;

        try {

            displayScale = CommonUtils.getImageSizePreference(context) * 0.01f;
            widthPixels = (int) (context.getResources().getDisplayMetrics().widthPixels * displayScale);
            // The height gets an extra factor of 0.8, e.g. a 1080x1920 screen at a preference of
            // 100 gives a 1080x1536 box.
            heightPixels = (int) (context.getResources().getDisplayMetrics().heightPixels * displayScale * 0.8);

            // In landscape a 1920x1080 screen at 100 first gives 1920x864, and this cap then makes
            // it 864x864.
            if (widthPixels > heightPixels) {

                widthPixels = heightPixels;

            }

            // Sampled down to about 48x48 so the placeholders stay small in memory.
            loadingBitmap = ImageUtils.decodeSampledBitmapFromResource( //
                    context.getResources(), R.drawable.ic_menu_gallery, 48, 48);

            corruptBitmap = ImageUtils.decodeSampledBitmapFromResource( //
                    context.getResources(), R.drawable.ic_currupt_picture, 48, 48);

            displayDensity = context.getResources().getDisplayMetrics().density;

            if (NetworkUtils.isConnectedWifi(context)) {

                CommonUtils.debug("I:ImageUtils:wifi=true");

                this.maxThreadCounter = 2;

            } else {

                this.maxThreadCounter = 2;

            }

            CommonUtils.info("O:MaxWidthPixels=" + widthPixels + ", MaxHeightPixels=" + heightPixels);
            this.imageResizeService = CommonUtils.getImageResizeServicePreference(context);
            CommonUtils.info("I:ImageUtils:imageResizeService=" + imageResizeService);

        } catch (OutOfMemoryError e) {

            System.gc();
            CommonUtils.error("O:ImageUtils:" + e.getMessage());

        } catch (Exception e) {

            CommonUtils.error(e);

        }

    }

    /**
     * Keyed on the source url; a null bitmap stores an empty reference, which
     * getBitmapFromMemCache reads as a miss.
     */
    private void addBitmapToMemoryCache(String filename, Bitmap bitmap) {

        bitmapMap.put(filename, new WeakReference<Bitmap>(bitmap));

    }

    /**
     * Returns null when the url is absent or its bitmap has already been collected.
     */
    private Bitmap getBitmapFromMemCache(String filename) {

        if (bitmapMap.containsKey(filename)) {

            WeakReference<Bitmap> w = bitmapMap.get(filename);

            if (w != null) {

                Bitmap b = w.get();

                if (b != null) {

                    return b;

                }

            }

        }

        return null;

    }

    private void clearBitmapFromMemCache() {

        bitmapMap.clear();

    }

    /**
     * Resets every per-url record and the memory cache and drops threads not yet started; threads
     * already running still finish and can call back.
     */
    public void clearThreadList() {

        blockedUrlSet.clear();
        oomUrlSet.clear();
        threadList.clear();
        loadingUrlSet.clear();
        clearBitmapFromMemCache();

    }

    /**
     * Largest power of two that keeps both halved sides at or above the request. Example:
     * 2000x1500 for 480x600 gives halves 1000x750; 750 is at least 600 so the size becomes 2, then
     * 375 is below 600 and 2 is returned. An image within the request keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {

                inSampleSize *= 2;

            }

        }

        return inSampleSize;

    }

    /**
     * Two passes: the first reads only the bounds into options so calculateInSampleSize can
     * choose, the second decodes at that sample size.
     */
    private static Bitmap decodeSampledBitmapFromResource( //
            Resources res, int resId, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = ImageUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);

    }

    /**
     * Downloads sourceUrl, badges two kinds of url, fits the image to the screen box and writes
     * the cache file that getLocalImage and asyncLoading read. A non-empty existing file makes it
     * do nothing, and a failed download leaves no file behind.
     */
    private void saveImage(String sourceUrl, Context context) {

        File file;
        FileOutputStream fos = null;
        String filename = ImageUtils.getFilenameHash(sourceUrl);

        file = new File(ImageUtils.EXT_PATH + ImageUtils.SAVE_PATH + filename);

        // An empty file is left over from a failed write and would otherwise stop a new download.
        if (file.exists() && file.length() == 0) {

            file.delete();

        }

        if (!file.exists()) {

            Bitmap bitmap;

            try {

                bitmap = getImageBitMap(sourceUrl, context);

                if (bitmap == null) {

                    return;

                }

                BufferedOutputStream bos;
                Canvas canvas;

                boolean compressed = false;

                Paint paint = null;

                // The decoded bitmap may be immutable, so a mutable RGB_565 copy is drawn on, with
                // the badge in the top-right corner at x equal to image width minus badge width.
                if (sourceUrl.contains("youtube.com")) {

                    Bitmap bitmapPlay = BitmapFactory.decodeResource( //
                            context.getResources(), R.drawable.ic_youtube_1);

                    bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);

                    canvas = new Canvas(bitmap);
                    paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(bitmapPlay, bitmap.getWidth() - bitmapPlay.getWidth(), 0f, paint);

                    if (bitmapPlay != null) {

                        bitmapPlay.recycle();

                    }

                    // Only this branch sets compressed, which sends the image into the
                    // width-fitting branch below whatever its size.
                    compressed = true;

                } else if (sourceUrl.toLowerCase(DateUtils.SYSTEM_LOCALE).endsWith(".gif")) {

                    // Urls ending in .gif get their own badge the same way but keep the normal
                    // sizing, since compressed stays false.
                    Bitmap bitmapPlay = BitmapFactory.decodeResource( //
                            context.getResources(), R.drawable.ic_gif_1);

                    bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);

                    canvas = new Canvas(bitmap);
                    paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(bitmapPlay, bitmap.getWidth() - bitmapPlay.getWidth(), 0f, paint);

                    if (bitmapPlay != null) {

                        bitmapPlay.recycle();

                    }

                }

                // The box is recomputed here without the constructor's 0.8 height factor, so a
                // cached file can be taller than the decode box.
                final float displayScale = CommonUtils.getImageSizePreference(context) * 0.01f;
                int candidateWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * displayScale);
                int candidateHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * displayScale);

                if (candidateWidth > candidateHeight) {

                    candidateWidth = candidateHeight;

                }

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // Narrow images are fitted to the height if already tall enough, otherwise
                // enlarged by the density and clamped to the box; e.g. box 1080x1920 and a 400x300
                // image at density 2.625 give 1050x787, which fits. Wider images, e.g. 2000x1000,
                // are fitted to the width as 1080x540.
                if (width < candidateWidth && !compressed) {

                    if (height >= candidateHeight) {

                        width = candidateHeight * width / height;
                        height = candidateHeight;

                    } else if (width < candidateWidth) {

                        width = Double.valueOf(width * displayDensity).intValue();
                        height = Double.valueOf(height * displayDensity).intValue();

                        if (width >= candidateWidth) {

                            height = height * candidateWidth / width;
                            width = candidateWidth;

                        } else if (height >= candidateHeight) {

                            width = width * candidateHeight / height;
                            height = candidateHeight;

                        }

                    }

                } else {

                    height = candidateWidth * height / width;
                    width = candidateWidth;

                }

                // Scales only when the size changed and recycles the source, since only the scaled
                // bitmap is written.
                if (bitmap.getWidth() != width || bitmap.getHeight() != height) {

                    Bitmap rbitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    bitmap.recycle();
                    bitmap = rbitmap;

                }

                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos, IO_BUFFER_SIZE);

                // Png urls stay lossless at quality 100; every other url is written as JPEG at
                // quality 50, whatever its source format.
                if (CommonUtils.equalsIgnoreCase(MimeTypeMap.getFileExtensionFromUrl(sourceUrl), "png")) {

                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                } else {

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);

                }

                bitmap.recycle();
                bos.flush();
                bos.close();

            } catch (OutOfMemoryError e) {

                CommonUtils.error("O:saveImage/" + e.getMessage() + ":url/" + sourceUrl);
                System.gc();

                // A partly written file would be taken for the cached image.
                if (file.exists()) {

                    file.delete();

                }

            } catch (Exception e) {

                // Any other failure also drops the file, so a later call retries the download.
                CommonUtils.error(e);

                if (file.exists()) {

                    file.delete();

                }

            } finally {

                try {

                    // Closes the file stream on every path; after bos has closed it normally, this
                    // second close does nothing.
                    if (fos != null) {

                        fos.close();

                    }

                } catch (Exception e) {

                    CommonUtils.error(e);

                }

            }

        }

    }

    /**
     * Only the three listed hosts pass null, which makes getImageBitMapStream compute a sample
     * size from the target box; every other url passes 1 and is first decoded at full size.
     */
    private Bitmap getImageBitMap(String imageUrl, Context context) {

        return getImageBitMapStream(imageUrl, (!imageUrl.contains("img.youtube.com")
                && !imageUrl.contains("s1sf.com") && !imageUrl.contains("http://www.innnews.co.th")) ? 1 : null, context);

    }

    /**
     * Fetches url into a temporary file, decodes it with retries at larger sample sizes and
     * deletes the file. Failures are recorded under the caller's url in blockedUrlSet or oomUrlSet
     * and give null. Only whether sampleSize is null is read, never its value.
     */
    private Bitmap getImageBitMapStream(String url, Integer sampleSize, Context context) {

        // The blocked and out-of-memory sets are keyed on the url that asyncLoading looks up,
        // before the https rewrite below.
        final String sourceUrl = url;

        FileOutputStream fos = null;

        Bitmap bitmap = null;
        File file = null;
        String filename;

        java.net.HttpURLConnection conn = null;

        BufferedInputStream bis = null;

        URL imageUrl = null;

        int statusCode = 0;

        try {

            // The trailing underscore keeps this temporary file apart from the cache file
            // saveImage writes for the same url.
            filename = getFilenameHash(url) + "_";

            file = new File(EXT_PATH + SAVE_PATH + filename);

            if (file.exists()) {

                if (file.length() == 0) {

                    file.delete();

                }

            }

            if (url.startsWith("http")) {

                // Only this host prefix is switched to https before the request.
                if (url.startsWith("http://f.ptcdn.info")) {

                    CommonUtils.info("I:getImageBitMapStream:insecure:url=" + url);
                    url = url.replace("http://f.ptcdn.info", "https://f.ptcdn.info");

                }

                // Example: an embed url with key=k&q=Paris&zoom=10 becomes a static map request
                // with center=Paris&zoom=10, then a size taken from the target box and the
                // configured key; the embed url's own key is dropped.
                if (url.startsWith("https://www.google.com/maps/embed/v1/place?")) {

                    // embedded map pages are replaced by a static map image
                    final String key = "key";
                    final String apiKey = "YOUR_GOOGLE_MAPS_API_KEY";

                    String q = url.substring(url.indexOf("?", 0) + 1);
                    CommonUtils.debug("I:getImageBitMapStream:existMapQueryString=" + q);

                    String params[] = q.split("&");

                    StringBuilder sb = new StringBuilder();
                    sb.append("https://maps.googleapis.com/maps/api/staticmap?");

                    boolean first = true;

                    // The first kept parameter gets no leading &, so a skipped key at the start
                    // does not leave an empty pair.
                    for (String s : params) {

                        if (s.startsWith(key + "=")) {

                            continue;

                        } else if (first) {

                            first = false;

                        } else {

                            sb.append("&");

                        }

                        if (s.startsWith("q=")) {

                            s = s.replace("q=", "center=");

                        }

                        sb.append(s);

                    }

                    sb.append("&size=" + widthPixels + "x" + heightPixels + "&scale=false&maptype=roadmap&format=png&visual_refresh=true");
                    sb.append("&key=" + apiKey);

                    String newMapUrl = sb.toString();
                    // The key is masked in the log line.
                    CommonUtils.debug("I:getImageBitMapStream:newMapUrl=" + newMapUrl.replace(apiKey, "***"));
                    imageUrl = new URL(CommonUtils.getServerUrl(newMapUrl));

                } else if (!imageResizeService) {

                    imageUrl = new URL(CommonUtils.getServerUrl(url));

                } else {

                    String resizeUrl;

                    // The resize service takes the address without its scheme, with "ssl:" marking
                    // https, encoded so that its own '&' parameters stay in it. The target box
                    // comes from widthPixels and heightPixels.
                    if (url.startsWith("https://")) {

                        // Example: a source path a/b.png given over https becomes
                        // url=ssl:a%2Fb.png followed by the box size and quality 80.
                        resizeUrl = "https://" + "images.weserv.nl/?url=ssl:" + URLEncoder.encode(url.replace("https://", ""), "UTF-8")
                                + "&w=" + widthPixels + "&h=" + heightPixels
                                + "&q=80&we";

                    } else {

                        resizeUrl = "http://" + "images.weserv.nl/?url=" + URLEncoder.encode(url.replace("http://", ""), "UTF-8")
                                + "&w=" + widthPixels + "&h=" + heightPixels
                                + "&q=80&we";

                    }

                    imageUrl = new URL(CommonUtils.getServerUrl(resizeUrl));

                }

                CommonUtils.debug("I:getImageBitMapStream:URI=" + imageUrl.toURI());

                conn = (java.net.HttpURLConnection) imageUrl.openConnection();
                // Waits up to 60 s to connect and 120 s between reads.
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(120000);
                conn.setRequestProperty("User-Agent", Constants.HTTP_USER_AGENT);

                conn.connect();

                statusCode = conn.getResponseCode();
                CommonUtils.debug("O:getImageBitMapStream:statusCode=" + statusCode);

                if (statusCode != 200) {

                    if (imageUrl.getHost().equals("images.weserv.nl")) {

                        // the resize service failed, fall back to the original url
                        CommonUtils.error("O:getImageBitMapStream:images.weserv.nl/" + statusCode + ": " + url);
                        conn.disconnect();

                        conn = (java.net.HttpURLConnection) new URL(CommonUtils.getServerUrl(url)).openConnection();
                        conn.setConnectTimeout(60000);
                        conn.setReadTimeout(120000);
                        conn.connect();

                    } else {

                        // Outside the resize service a failed status blocks the caller's url and
                        // ends with null.
                        CommonUtils.error("O:getImageBitMapStream/" + statusCode + ": " + url);
                        blockedUrlSet.add(sourceUrl);
                        file.delete();

                        return null;

                    }

                }

                // The body is copied to the temporary file, and every stream is closed and nulled
                // before decoding so the finally block does not close them again.
                bis = new BufferedInputStream(conn.getInputStream());
                fos = new FileOutputStream(file);

                copyStream(bis, fos);

                bis.close();
                bis = null;
                fos.close();
                fos = null;

                conn.disconnect();
                conn = null;

                // An empty body is only logged; decoding it then yields null and the url lands in
                // oomUrlSet.
                int length = (int) file.length();

                if (length <= 0) {

                    CommonUtils.error("O:getImageBitMapStream:filesize: " + length + ":" + url);

                }

                BitmapFactory.Options decodingOptions;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true; // obtain the size of the image, without loading it in memory

                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                if (options.outWidth < 0 || options.outHeight < 0) {

                    CommonUtils.error("O:getImageBitMapStream:w/h: " + options.outWidth + "/" + options.outHeight + ":" + url);

                }

                // find the correct scale value. It should be the power of 2.
                int scale = 1;

                // Example: a 3000x2000 image with a 1080x1536 box has halves 1500x1000; 1000 is
                // below 1536, so scale stays 1.
                if (sampleSize == null) {

                    scale = ImageUtils.calculateInSampleSize(options, widthPixels, heightPixels);

                }

                decodingOptions = new BitmapFactory.Options();
                decodingOptions.inPurgeable = true;
                decodingOptions.inSampleSize = scale;
                decodingOptions.inJustDecodeBounds = false;
                // RGB_565 takes two bytes a pixel instead of four, halving decode memory.
                decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                decodingOptions.inDither = true;

                boolean complete = false;

                // Each out-of-memory failure doubles inSampleSize, and the loop ends once it
                // passes 4, or the computed scale when that is larger. A start of 1 therefore
                // tries 1, 2 and 4, and a computed scale of 8 tries 8 once.
                while (!complete && decodingOptions.inSampleSize <= Math.max(4, scale)) {

                    try {

                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodingOptions);

                        complete = true;

                    } catch (OutOfMemoryError e) {

                        System.gc();
                        CommonUtils.error("O:getImageBitMapStream1:/" + e.getMessage() + ":url/" + url);
                        decodingOptions.inSampleSize *= 2;

                    }

                }

                // A file that decoded to nothing, or a decode that ran out of memory at every
                // size, puts the url in oomUrlSet so asyncLoading shows corruptBitmap next time.
                if (bitmap == null) {

                    CommonUtils.error("O:getImageBitMapStream1A, url=" + url);
                    CommonUtils.error("O:getImageBitMapStream1B, network=" + url);
                    oomUrlSet.add(sourceUrl);

                }

                // The temporary file goes as soon as it is decoded; the finally block deletes it
                // on every other exit.
                file.delete();
                file = null;

                return bitmap;

            } else {

                // A url without an http or https scheme is blocked at once.
                CommonUtils.error("I:getImageBitMapStream:urlformat=" + url);
                blockedUrlSet.add(sourceUrl);

                return null;

            }

        } catch (OutOfMemoryError e) {

            // Memory ran out outside the decode loop, e.g. while copying; the url goes to
            // oomUrlSet and null is returned.
            CommonUtils.error("O:getImageBitMapStream2/" + e.getMessage() + ":url/" + url);

            if (bitmap == null) {

                oomUrlSet.add(sourceUrl);

            }

        } catch (FileNotFoundException e) {

            CommonUtils.error(statusCode + ":" + url);
            CommonUtils.error("fnfe" + url);
            CommonUtils.error(e.getMessage());
            CommonUtils.error(e);

            // A FileNotFoundException, from the connection or from creating the temporary file,
            // blocks the url.
            blockedUrlSet.add(sourceUrl);

        } catch (MalformedURLException e) {

            CommonUtils.error(url);
            CommonUtils.error(e);
            blockedUrlSet.add(sourceUrl);
            file.delete();

            return null;

        } catch (Exception e) {

            CommonUtils.error("ex=" + url);
            CommonUtils.error(e.getMessage());
            CommonUtils.error(e);

            blockedUrlSet.add(sourceUrl);

        } finally {

            // Runs on every exit; the file, streams and connection are non-null here only when an
            // earlier step did not finish.
            try {

                if (file != null) {

                    file.delete();

                }

                if (bis != null) {

                    bis.close();

                }

                if (fos != null) {

                    fos.close();

                }

                if (conn != null) {

                    conn.disconnect();

                }

            } catch (Exception e) {

                CommonUtils.error(e);

            }

        }

        return bitmap;

    }

    /**
     * Copies in IO_BUFFER_SIZE chunks until read returns -1; neither stream is closed, which is
     * left to the caller.
     */
    public static void copyStream(InputStream is, OutputStream os) throws OutOfMemoryError, Exception {

        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int bytes = is.read(buffer);

        while (bytes > -1) {

            os.write(buffer, 0, bytes);
            bytes = is.read(buffer);

        }

    }

    /**
     * Returns the cached bitmap for sourceUrl, first downloading it through saveImage when the
     * cache file is missing, empty or undecodable. Null means no file exists after saving, or
     * every decode try ran out of memory.
     */
    private Bitmap getLocalImage(String sourceUrl) throws Exception {

        File file;
        String filename = ImageUtils.getFilenameHash(sourceUrl);

        Bitmap bitmap = null;

        file = new File(ImageUtils.EXT_PATH + ImageUtils.SAVE_PATH + filename);

        if (file.exists() && file.length() != 0) {

            try {

                BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
                decodingOptions.inPurgeable = true;
                decodingOptions.inSampleSize = 1;
                decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                decodingOptions.inDither = true;

                boolean complete = false;

                while (!complete && decodingOptions.inSampleSize <= 4) {

                    try {

                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodingOptions);

                        complete = true;

                    } catch (OutOfMemoryError e) {

                        System.gc();
                        CommonUtils.error("O:getLocalImage/" + e.getMessage() + ":url/" + sourceUrl);
                        decodingOptions.inSampleSize *= 2;

                    }

                }

                // A decode that finishes with null means a corrupt file; throwing sends it to the
                // catch, which deletes it and downloads again.
                if (complete && bitmap == null) {

                    throw new Exception("O:getLocalImage:undecodable:url/" + sourceUrl);

                }

                return bitmap;

            } catch (Exception e) {

                CommonUtils.error(e);

                file.delete();
                saveImage(sourceUrl, context);

            }

        } else {

            file.delete();
            saveImage(sourceUrl, context);

        }

        // saveImage leaves no file after a failed download, so this ends with null.
        if (!file.exists()) {

            return null;

        }

        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        decodingOptions.inPurgeable = true;
        decodingOptions.inSampleSize = 1;
        decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodingOptions.inDither = true;

        boolean complete = false;

        // Same retry as above: sample sizes 1, 2 and 4, at two bytes a pixel.
        while (!complete && decodingOptions.inSampleSize <= 4) {

            try {

                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodingOptions);

                complete = true;

            } catch (OutOfMemoryError e) {

                System.gc();
                CommonUtils.error("O:getImageBitMap/" + e.getMessage() + ":url/" + sourceUrl);
                decodingOptions.inSampleSize *= 2;

            }

        }

        return bitmap;

    }

    /**
     * Cache file name from the url's hash code, e.g. a hash of -42 gives img_42; saveImage,
     * getLocalImage and asyncLoading all find the file through it.
     */
    private static String getFilenameHash(String url) {

        return new StringBuilder("img_").append(Math.abs(url.hashCode())).toString();

    }

    /**
     * Answers without waiting on the network: null for blocked urls and urls already loading,
     * corruptBitmap for out-of-memory urls, otherwise a memory or disk bitmap, or loadingBitmap
     * once a download is queued, whose result later reaches imageCallback. It builds a Handler on
     * the calling thread's Looper, so the caller needs one, such as the main thread.
     */
    public Bitmap asyncLoading(String sourceUrl, final ImageCallback imageCallback) {

        if (blockedUrlSet.contains(sourceUrl)) {

            CommonUtils.error("I:asyncLoading:blockedUrlSet: " + sourceUrl);

            return null;

        }

        if (oomUrlSet.contains(sourceUrl)) {

            CommonUtils.error("I:asyncLoading:oomUrlSet: " + sourceUrl);

            return corruptBitmap;

        }

        if (loadingUrlSet.contains(sourceUrl)) {

            return null;

        }

        File file;
        String filename = ImageUtils.getFilenameHash(sourceUrl);

        // get from memory cache first
        Bitmap bitmap = getBitmapFromMemCache(sourceUrl);

        if (bitmap != null) {

            return bitmap;

        }

        file = new File(ImageUtils.EXT_PATH + ImageUtils.SAVE_PATH + filename);

        // A non-empty cache file is decoded on the calling thread at sample sizes 1, 2 and 4, so
        // no thread starts for images already saved.
        if (file.exists() && file.length() != 0) {

            try {

                BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
                decodingOptions.inSampleSize = 1;
                decodingOptions.inPurgeable = true;
                decodingOptions.inJustDecodeBounds = false;
                decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                decodingOptions.inDither = true;

                boolean complete = false;

                while (!complete && decodingOptions.inSampleSize <= 4) {

                    try {

                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodingOptions);

                        complete = true;

                    } catch (OutOfMemoryError e) {

                        CommonUtils.error("O:asyncLoading/" + e.getMessage() + ":url/" + sourceUrl);
                        System.gc();
                        decodingOptions.inSampleSize *= 2;

                    }

                }

                // A truncated or corrupt file decodes to null without an exception. It is dropped
                // below and downloaded again.
                if (complete && bitmap == null) {

                    throw new Exception("O:asyncLoading:undecodable:url/" + sourceUrl);

                }

                // Running out of memory at every size marks the url, so later calls get
                // corruptBitmap without decoding again.
                if (complete) {

                    addBitmapToMemoryCache(sourceUrl, bitmap);

                } else {

                    CommonUtils.error("O:asyncLoading:OOM:url/" + sourceUrl);
                    bitmap = corruptBitmap;
                    oomUrlSet.add(sourceUrl);

                }

                return bitmap;

            } catch (Exception e) {

                CommonUtils.error(e);

                // Deleting the unreadable file lets the download below write a fresh one.
                file.delete();

            }

        }

        final String url = sourceUrl;

        // Runs on the caller's Looper once per finished download: it starts the next queued thread
        // in place of the finished one, keeping the running count, or lowers threadCounter when
        // the queue is empty, then passes the bitmap to the callback.
        final Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {

                try {

                    if (!threadList.isEmpty()) {

                        if (!loadFirstThread) {

                            loadFirstThread = true;

                            threadList.remove(0).start();

                        } else {

                            loadFirstThread = false;

                            threadList.remove(0).start();

                        }

                    } else if (threadList.isEmpty() && threadCounter > 0) {

                        threadCounter--;

                    }

                    imageCallback.imageLoaded((Bitmap) message.obj, url);

                } catch (Exception e1) {

                    CommonUtils.error(e1);

                }

                return true;

            }

        });

        // Marked before the thread exists, so a repeated call for the same url returns null
        // instead of queuing again.
        loadingUrlSet.add(url);

        Thread thread = new Thread() {

            @Override
            public void run() {

                try {

                    // Runs off the calling thread: disk read or download first, then the memory
                    // cache, then a message to the handler.
                    Bitmap bitmap = getLocalImage(url);
                    addBitmapToMemoryCache(url, bitmap);

                    handler.sendMessage(handler.obtainMessage(0, bitmap));

                } catch (Exception e) {

                    // A failure sends no message, so the callback is not called for this url.
                    CommonUtils.error(e);

                } finally {

                    // Removed on every exit so the url can be requested again.
                    loadingUrlSet.remove(url);

                }

            }

        };

        // Every new thread joins the queue first and starts at once only while fewer than
        // maxThreadCounter are running; otherwise the handler starts it when an earlier download
        // reports.
        threadList.add(thread);

        if (threadCounter < maxThreadCounter && !threadList.isEmpty()) {

            threadCounter++;

            threadList.remove(0).start();

        }

        return loadingBitmap;

    }

    /**
     * Counts the entries in the cache folder, the .nomedia file included, and trims it to the
     * newest 250 once the count passes 500.
     */
    public static void checkCacheLimit() {

        CommonUtils.debug("I:checkCacheLimit: ");
        ImageUtils.prepareMediaFolder();

        try {

            int totalFile = new File(ImageUtils.EXT_PATH + ImageUtils.SAVE_PATH).list().length;

            CommonUtils.log("checkCacheLimit:totalFile: " + totalFile);

            if (totalFile > 500) {

                ImageUtils.clearCache(250);

            }

        } catch (Exception e) {

            CommonUtils.error(e);

        }

    }

    public static void clearCache(int keepItem) {

        ImageUtils.prepareMediaFolder();

        try {

            File file;
            File[] files;
            File dir = new File(ImageUtils.EXT_PATH + ImageUtils.SAVE_PATH);

            if (!dir.exists()) {

                return;

            }

            files = dir.listFiles();

            // Oldest first by last-modified time, so the deletions below take the oldest files;
            // e.g. 520 files with keepItem 250 lose the first 270.
            Arrays.sort(files, new Comparator<File>() {

                @Override
                public int compare(File lhs, File rhs) {

                    return Long.valueOf(lhs.lastModified()).compareTo(rhs.lastModified());

                }
            });

            int maxindex = files.length - keepItem;

            if (maxindex < 0) {

                maxindex = files.length;

            }

            for (int i = 0; i < maxindex; i++) {

                file = files[i];
                file.delete();

            }

            // The .nomedia file sits in the same folder and may have been among those deleted, so
            // it is written again.
            ImageUtils.createNoMedia();

        } catch (Exception e) {

            CommonUtils.error(e);

        }

    }

    /**
     * Creates the download folder before the cache folder inside it, since mkdir makes only one
     * level, then makes sure .nomedia exists; failures are only logged.
     */
    public static void prepareMediaFolder() {

        try {

            File file;

            file = new File(ImageUtils.EXT_PATH + ImageUtils.DOWNLOAD_PATH);

            if (!file.exists()) {

                CommonUtils.debug("I:prepareMediaFolder:" + file.getAbsolutePath());
                CommonUtils.debug("O:prepareMediaFolder:" + file.mkdir());

            }

            file = new File(ImageUtils.EXT_PATH + ImageUtils.SAVE_PATH);

            if (!file.exists()) {

                CommonUtils.debug("I:prepareMediaFolder: " + file.getAbsolutePath());
                CommonUtils.debug("O:prepareMediaFolder:" + file.mkdir());

            }

            ImageUtils.createNoMedia();

        } catch (Exception e) {

            CommonUtils.error(e);

        }

    }

    /**
     * A .nomedia file tells Android media scanners to skip the cache folder; the single character
     * written keeps the file from being empty.
     */
    private static void createNoMedia() throws Exception {

        File file = new File(ImageUtils.EXT_PATH + ImageUtils.SAVE_PATH + ".nomedia");
        CommonUtils.debug("I:createNoMedia:" + file.getAbsolutePath());

        if (!file.exists()) {

            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);

            bw.write(".");
            bw.close();

            fw.close();

        }

    }

    /**
     * Copies is into the cache folder under filename and returns the full path, or null when
     * anything throws; the loop ends on the first read that returns 0 or less.
     */
    public static String copyAttachFile(InputStream is, String filename) {

        try {

            File dstFile = new File(EXT_PATH + SAVE_PATH + filename);
            OutputStream os = new FileOutputStream(dstFile);
            final byte[] buf = new byte[1024];

            try {

                for (int n; (n = is.read(buf)) > 0; os.write(buf, 0, n));

            } finally {

                os.close();

            }

            is.close();

        } catch (Exception e) {

            CommonUtils.error(e);

            return null;

        }

        return EXT_PATH + SAVE_PATH + filename;

    }

    /**
     * Saves the full image behind urlstr in the download folder, registers it with the media store
     * and returns its path. A non-empty file from an earlier call is returned without downloading.
     */
    public String saveOriginalImage(String urlstr) throws Exception {

        // The name is the last path segment, e.g. a url ending in /a/b.jpg gives b.jpg; for the
        // first listed host the ninth segment is prefixed, so such urls need at least nine
        // segments.
        String[] extArr = urlstr.split("/");
        String filename = extArr[extArr.length - 1];

        if (urlstr.contains("thairath.co.th")) {

            filename = extArr[8] + "-" + extArr[extArr.length - 1];

        } else if (urlstr.contains("youtube.com")) {

            filename = CommonUtils.getYoutubeFilename(urlstr);

        }

        // Prefixing the url's hash keeps two urls with the same last segment apart, e.g.
        // 12345_b.jpg.
        filename = urlstr.hashCode() + "_" + filename;
        File mFile = new File(EXT_PATH + DOWNLOAD_PATH + filename);

        if (mFile.exists() && mFile.length() == 0) {

            mFile.delete();

        }

        if (mFile.exists()) {

            return mFile.getAbsolutePath();

        }

        // Streams straight into the file, so the image is never held whole in memory.
        HttpURLConnection conn = CommonUtils.getHttpConnection(urlstr);
        InputStream is = conn.getInputStream();
        OutputStream os = new FileOutputStream(mFile);

        try {

            copyStream(is, os);

        } catch (Exception | OutOfMemoryError e) {

            // A partial file would be returned as the saved image by the next call.
            mFile.delete();
            throw e;

        } finally {

            os.close();
            is.close();

            conn.disconnect();

        }

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATA, mFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);

        // getFileExtensionFromUrl gives an extension such as jpg, which the checks below turn into
        // image/jpg; a url without one is labelled image/jpeg.
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(urlstr);

        CommonUtils.debug("O:I:saveOriginalImage:getFileExtensionFromUrl:" + mimeType);

        if (CommonUtils.isBlank(mimeType)) {

            mimeType = "image/jpeg";

        } else if (!mimeType.contains("/")) {

            mimeType = "image/" + mimeType;

        }

        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DESCRIPTION, urlstr);
        values.put(MediaStore.Images.Media.SIZE, mFile.length());

        // The image is registered with MediaStore so it shows up in the gallery, unlike the cache
        // folder, which carries .nomedia. From Android 11 the media store refuses a _data path, so
        // there the media scanner registers the written file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            MediaScannerConnection.scanFile(context, new String[]{mFile.getAbsolutePath()}, new String[]{mimeType}, null);
        }

        return mFile.getAbsolutePath();

    }

    /**
     * Renders at most the first ten items of the list's adapter into one tall bitmap, saves it as
     * a PNG named after topicId in the download folder, registers it with the media store and
     * returns a message starting with Saved or Error.
     */
    private static String createWholeListViewItemsToBitmap(Context context, ListView listView, String topicId) {

        try {

            Bitmap bitmap;
            Bitmap itemBitmap;

            ListAdapter adapter = listView.getAdapter();
            View item;
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            File f;
            FileOutputStream fos;
            BufferedOutputStream bos;
            int measuredHeight;
            int totalHeight = 0;
            int itemCount = adapter.getCount();
            int listWidth, listHeight;
            Canvas canvas;
            Paint paint;
            ContentValues values;

            if (itemCount > 10) {

                itemCount = 10;

            }

            for (int i = 0; i < itemCount; i++) {

                // Each item view is built fresh, measured at the list width with free height and
                // laid out, so it can draw without being attached to the list.
                item = adapter.getView(i, null, listView);
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());

                item.setDrawingCacheEnabled(true);
                item.buildDrawingCache();
                measuredHeight = item.getMeasuredHeight();

                bitmaps.add(item.getDrawingCache());

                // The sum of item heights becomes the height of the combined bitmap, e.g. ten
                // items of 200 px give 2000 px.
                totalHeight += measuredHeight;

            }

            listWidth = listView.getMeasuredWidth();
            listHeight = totalHeight;

            bitmap = Bitmap.createBitmap(listWidth, listHeight, Bitmap.Config.RGB_565);

            canvas = new Canvas(bitmap);
            paint = new Paint();

            // Reused as the top edge where each item is drawn, so the items stack in adapter
            // order.
            totalHeight = 0;

            for (int i = 0; i < bitmaps.size(); i++) {

                itemBitmap = bitmaps.get(i);
                canvas.drawBitmap(itemBitmap, 0f, totalHeight, paint);
                totalHeight += itemBitmap.getHeight();

                itemBitmap.recycle();

            }

            f = new File(EXT_PATH + DOWNLOAD_PATH + topicId + ".png");
            fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos, IO_BUFFER_SIZE);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bitmap.recycle();

            bos.flush();
            bos.close();

            values = new ContentValues();

            values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DESCRIPTION, "https://pantip.com/topic/" + topicId);
            values.put(MediaStore.Images.Media.SIZE, f.length());

            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            return "Saved : " + f.getAbsolutePath();

        } catch (OutOfMemoryError e) {

            CommonUtils.error(e);
            System.gc();

            return "Error : " + e.getMessage();

        } catch (Exception e) {

            CommonUtils.error(e);

            return "Error : " + CommonUtils.getErrMessage(e);

        }

    }

    /**
     * Reads the orientation column of the first row for photoUri, giving -1 when there is no row
     * or the query fails; a null cursor throws inside the try and so also gives -1.
     */
    public static int getOrientation(Context context, Uri photoUri) {

        Cursor cursor = context.getContentResolver() //
                .query(photoUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        try {

            if (cursor.moveToFirst()) {

                return cursor.getInt(0);

            }

        } catch (Exception e) {

            return -1;

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return -1;

    }

}
