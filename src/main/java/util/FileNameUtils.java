package util;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;

/**
 * Names, extensions and links taken from URLs and texts.
 */
public class FileNameUtils {
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36";
    private static final String MOBILE_USER_AGENT = "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36";

    /** ".ext" for a MIME type, or null when none is known. */
    public static String getExtensionFromMime(String mime) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return extension == null ? null : "." + extension;
    }

    /** The first http(s) link in text, "" if there is none. */
    public static String extractUrl(String text) {
        return AppHelper.findFirstMatch(text, "(https?://[^\\s\"'<>]+)");
    }

    /** A desktop browser's user agent for "Desktop", else a mobile one. */
    public static String getUserAgent(String kind) {
        return kind.equalsIgnoreCase("Desktop") ? DESKTOP_USER_AGENT : MOBILE_USER_AGENT;
    }

    /** The entries of an m3u8 playlist: its non-empty lines that are not # tags. */
    public static ArrayList<String> findM3u8Links(String playlist) {
        ArrayList<String> links = new ArrayList<>();
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                links.add(line);
            }
        }
        return links;
    }

    /** The base that a relative playlist entry is appended to; authority is the host, with its port if any. */
    public static String buildBaseUrl(String protocol, String authority) {
        return protocol + "://" + authority + "/";
    }

    /** The last segment of the link's path, without query or fragment. */
    public static String getFileName(String url) {
        String path = url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", "").split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The format of the link's file, e.g. "mp4", "" if it has none. */
    public static String getExtension(String url) {
        String name = getFileName(url);
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
    }

    /** The link's extension with its dot, e.g. ".mp4", "" if it has none. */
    public static String getDotExtension(String url) {
        String extension = getExtension(url);
        return extension.isEmpty() ? "" : "." + extension;
    }

    /** The link's file name without extension, "" if it has none. */
    public static String getBaseName(String url) {
        String name = getFileName(url);
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }
}
