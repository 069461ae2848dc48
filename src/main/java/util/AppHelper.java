package util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text, file, media store, clipboard and intent helpers shared by the app's screens.
 */
public class AppHelper {
    private static final String VIDEO_EXTENSIONS = "mp4|webm|3gp|mkv|m4v|mov|avi|flv|wmv|mpg|mpeg";
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
    private static int fileNameCount = 0;

    /** Group 1 of the first match of regex in text, or "" when nothing matches. */
    public static String findFirstMatch(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** Group 1 of every match of regex in text. */
    public static ArrayList<String> findAllMatches(String text, String regex) {
        ArrayList<String> matches = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            matches.add(matcher.group(1));
        }
        return matches;
    }

    /** Undoes the JSON and HTML escapes that pages put around links, e.g. "http:\/\/a\u0026b". */
    public static String decodeText(String text) {
        Matcher matcher = UNICODE_ESCAPE.matcher(text.replace("\\/", "/"));
        StringBuffer decoded = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(decoded, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(decoded);
        return decoded.toString().replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static boolean hasExtension(String path, String extensions) {
        return path.toLowerCase(Locale.US).matches(".*\\.(" + extensions + ")");
    }

    /** True for a link straight to a video file; the query and fragment are not part of the test. */
    public static boolean isVideoUrl(String url) {
        return isVideoFile(url.split("[?#]")[0]);
    }

    public static void shareText(String text, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /** Shows a notification that opens activityClass when tapped. */
    public static void showNotification(String title, String text, int icon, Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(icon).setContentTitle(title).setContentText(text).setAutoCancel(true).setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1, builder.build());
    }

    /** Moves file into targetDir, keeping its name. Throws IOException when it can't. */
    public static void moveFile(File file, File targetDir, boolean deleteSource) throws IOException {
        if (!targetDir.isDirectory()) {
            throw new IOException("Not a folder: " + targetDir);
        }
        File target = new File(targetDir, file.getName());
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (deleteSource && !file.delete()) {
            throw new IOException("Can't delete " + file);
        }
    }

    /** Scanning a path that is gone drops its media store entry. */
    public static void removeFromMediaStore(File file, Context context) {
        scan(file, context);
    }

    public static void addToMediaStore(File file, Context context) {
        scan(file, context);
    }

    private static void scan(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** Opens the video, a local path or a link, in another app. */
    public static void openVideo(String pathOrUrl, Context context) {
        Uri uri = pathOrUrl.startsWith("/") ? Uri.fromFile(new File(pathOrUrl)) : Uri.parse(pathOrUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        Intent chooser = Intent.createChooser(intent, "Play with");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** A new file name that no earlier call returned. */
    public static synchronized String newFileName() {
        fileNameCount++;
        return "video_" + System.currentTimeMillis() + "_" + fileNameCount;
    }

    /** A readable size, e.g. "12.5 MB". */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /** Copies text to the clipboard. */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", text));
    }

    /** The clipboard's text, or "" when it holds none. */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /** The "done / total" size text of a download that is percent done. */
    public static String formatProgress(int percent, int totalBytes) {
        return formatSize((long) totalBytes * percent / 100) + " / " + formatSize(totalBytes);
    }

    /** Pixels in dp. */
    public static float pxToDp(int pixels, Context context) {
        return pixels / context.getResources().getDisplayMetrics().density;
    }

    /** A video file. */
    public static boolean isVideoFile(String path) {
        return hasExtension(path, VIDEO_EXTENSIONS);
    }

    /** An audio file. */
    public static boolean isAudioFile(String path) {
        return hasExtension(path, "mp3|m4a|aac|wav|ogg|flac|opus");
    }

    /** An image file. */
    public static boolean isImageFile(String path) {
        return hasExtension(path, "jpg|jpeg|png|gif|webp|bmp");
    }

    /** A playlist (.m3u8). */
    public static boolean isPlaylistFile(String path) {
        return hasExtension(path, "m3u8");
    }
}
