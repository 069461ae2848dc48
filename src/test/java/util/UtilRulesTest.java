/*
 * Checks, under Robolectric, that FileNameUtils and AppHelper take names and extensions from a
 * URL's path alone, and how AppHelper prints sizes and progress.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the jobs that their own tests don't reach. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void namesAndExtensionsComeFromThePathOnly() {
        assertEquals("", FileNameUtils.getDotExtension("http://example.com"));
        assertEquals("", FileNameUtils.getBaseName("http://media.example/videos/"));
        // The query is ignored, so a file name carried in a parameter gives neither a base name
        // nor an extension.
        assertEquals("download", FileNameUtils.getBaseName("https://media.example/download?f=a.mp4"));
        assertEquals("", FileNameUtils.getDotExtension("https://media.example/download?f=a.mp4"));
        // The fragment is dropped and only the last dot splits, so the base name keeps its inner
        // dot and the extension keeps its case.
        assertEquals("clip.v2", FileNameUtils.getBaseName("https://a.example/v/clip.v2.MP4#t=3"));
        assertEquals("MP4", FileNameUtils.getExtension("https://a.example/v/clip.v2.MP4#t=3"));
        assertTrue(AppHelper.isVideoUrl("https://a.example/v/clip.v2.MP4#t=3"));
        assertFalse(AppHelper.isVideoUrl("https://a.example/mp4/watch?v=clip.mp4x"));
    }

    @Test
    public void unknownMimeTypeHasNoExtension() {
        assertNull(FileNameUtils.getExtensionFromMime("application/x-unknown-kind"));
        assertEquals(".webm", FileNameUtils.getExtensionFromMime("video/webm"));
    }

    @Test
    public void sizesReadAsBytesUpToAKilobyteThenInUnits() {
        assertEquals("1023 B", AppHelper.formatSize(1023));
        assertEquals("1.0 KB", AppHelper.formatSize(1024));
        assertEquals("250 B / 1000 B", AppHelper.formatProgress(25, 1000));
        // The first argument is a percent of the total: 50% of 2,000,000,000 is 1,000,000,000 B,
        // which is 953.7 MB at 1024² per MB, and the total is 1.9 GB at 1024³.
        assertEquals("953.7 MB / 1.9 GB", AppHelper.formatProgress(50, 2_000_000_000));
    }
}
