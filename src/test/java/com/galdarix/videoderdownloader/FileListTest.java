/*
 * Robolectric tests of the saved-videos list screen. Before each test four empty files are created
 * in a VideoDownloader folder on external storage, with modification times one minute apart so
 * that the list order is predictable. Each test then opens the list screen through the main
 * screen's drawer. The helpers force a layout of the RecyclerView to read the row file names, find
 * a row by name, and search a view tree for a widget of a given class. The tests press the rename,
 * move, play and folder buttons and check both the files on disk and the redrawn list. Started
 * intents are taken from the activity's shadow, and activity results are fed back through the same
 * shadow.
 */
package com.galdarix.videoderdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** My videos: the download folder's files, newest first, with search, rename, move and play. */
public class FileListTest extends AppTest {
    /**
     * The folder the list shows by default. It is recreated and filled before each test.
     */
    private File folder;

    @Before
    public void threeFilesInTheDownloadFolder() throws Exception {
        // The first test expects the folder button to show exactly this path, so it must match the
        // app's default folder.
        folder = new File(Environment.getExternalStorageDirectory(), "VideoDownloader");
        folder.mkdirs();
        // notes.txt is created here but is expected never to appear in the list; only the three
        // media files are shown.
        String[] names = {"a.mp4", "song.mp3", "clip.webm", "notes.txt"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            file.createNewFile();
            // The times rise with the index. a.mp4 gets the base time, song.mp3 one minute later,
            // clip.webm two minutes later and notes.txt three. Newest-first order therefore puts
            // clip.webm at the top and a.mp4 at the bottom.
            file.setLastModified(1_000_000_000_000L + i * 60_000L);
        }
    }

    /**
     * Opens the list through the drawer's "my video" item, so the test also covers MainActivity
     * starting this screen. The intent it started is then built into a fully set-up activity.
     */
    private static recyclerview openList() {
        MainActivity main = startMain();
        main.onNavigationItemSelected(((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.myvideo));
        return Robolectric.buildActivity(recyclerview.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the file names in adapter order. RecyclerView only creates view holders for rows
     * that have been laid out, so the list is measured and laid out first. The 1600-pixel height
     * is tall enough for every row these tests produce.
     */
    private static List<String> shownNames(recyclerview activity) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.filename)).getText().toString());
        }
        return names;
    }

    /**
     * The name must currently be on the list, because the row is found by its index in shownNames.
     */
    private static View row(recyclerview activity, String name) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        return list.findViewHolderForAdapterPosition(shownNames(activity).indexOf(name)).itemView;
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * type, or null if there is none. It is used for widgets that are not reached by id, such as
     * the toolbar's search view and the rename dialog's edit field.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsMediaNewestFirstAndSearchFiltersByName() throws Exception {
        recyclerview activity = openList();
        // Three media files appear, newest first, with the .txt file left out.
        assertEquals(List.of("clip.webm", "song.mp3", "a.mp4"), shownNames(activity));
        assertEquals(folder.getPath(), ((TextView) activity.findViewById(R.id.btndir)).getText().toString());

        // The search view exists only once the options menu has been built, so the test waits for
        // it.
        waitFor(() -> find(activity.getWindow().getDecorView(), SearchView.class) != null);
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        // The upper-case query "CL" still matches clip.webm, so filtering ignores case. Passing
        // false for submit shows that the list filters while the query is being typed.
        search.setQuery("CL", false);
        assertEquals(List.of("clip.webm"), shownNames(activity));
        search.setQuery("", false);
        assertEquals(3, shownNames(activity).size());

        row(activity, "a.mp4").findViewById(R.id.btnplay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(new File(folder, "a.mp4").getPath(), play.getData().getPath());
    }

    /**
     * Presses a row's rename button and waits for the dialog fragment tagged "fragment_rename".
     * The field must be prefilled with the name minus its extension, so "a.mp4" gives "a". The
     * helper then types the new base name and confirms. Idling the main looper lets the rename and
     * the list refresh run before the caller asserts.
     */
    private static void rename(recyclerview activity, String from, String to) throws Exception {
        row(activity, from).findViewById(R.id.btnrename).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_rename") != null);
        AlertDialog dialog = (AlertDialog) ((RenameDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_rename")).getDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals(from.substring(0, from.lastIndexOf('.')), input.getText().toString());
        input.setText(to);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesTheSameName() throws Exception {
        recyclerview activity = openList();
        // Typing "b" for a.mp4 produces b.mp4, so the extension is kept. The renamed row stays
        // last in the refreshed list.
        rename(activity, "a.mp4", "b");
        assertTrue(new File(folder, "b.mp4").exists());
        assertFalse(new File(folder, "a.mp4").exists());
        assertEquals(List.of("clip.webm", "song.mp3", "b.mp4"), shownNames(activity));

        // The first dialog must be gone before the second rename, because rename() looks the
        // dialog up by the same tag and would otherwise find the old one.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_rename") == null);
        // Entering the current base name would produce the same file name. This is refused with a
        // toast and the file is left untouched.
        rename(activity, "song.mp3", "song");
        assertEquals("Sorry we aren't able to rename your file.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "song.mp3").exists());
    }

    @Test
    public void moveTakesTheFileToTheChosenFolder() throws Exception {
        recyclerview activity = openList();
        // A sibling of the download folder, used as the move target.
        File other = new File(folder.getParentFile(), "Other");
        other.mkdirs();
        row(activity, "clip.webm").findViewById(R.id.btnmove).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The move button opens the directory chooser, passing a "config" extra.
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.hasExtra("config"));

        // Simulates the chooser answering the request carried by its intent with result code 1 and
        // the chosen path under "selected_dir".
        shadowOf(activity).receiveResult(chooser, 1, new Intent().putExtra("selected_dir", other.getPath()));
        assertTrue(new File(other, "clip.webm").exists());
        assertFalse(new File(folder, "clip.webm").exists());
        // The moved file leaves the list, and the remaining rows keep newest-first order.
        assertEquals(List.of("song.mp3", "a.mp4"), shownNames(activity));
        assertEquals("Moved Successful.", ShadowToast.getTextOfLatestToast());

        row(activity, "a.mp4").findViewById(R.id.btnmove).performClick();
        chooser = shadowOf(activity).getNextStartedActivity();
        // Choosing a folder that does not exist makes the move fail: a toast reports it and the
        // file stays where it was.
        shadowOf(activity).receiveResult(chooser, 1, new Intent().putExtra("selected_dir", new File(other, "gone").getPath()));
        assertEquals("Sorry we can't move file. try Other file!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "a.mp4").exists());
    }

    @Test
    public void withoutStorageAccessTheListAsksAndSaysItIsNeeded() {
        // Storage write permission is denied, and the list screen is then built directly rather
        // than through MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        recyclerview activity = Robolectric.buildActivity(recyclerview.class).setup().get();
        // No rows are shown, and the screen requests WRITE_EXTERNAL_STORAGE with request code 123.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getChildCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Answers the request with -1, the denied result, then advances the main looper by 500 ms
        // so delayed work runs before the toast is checked.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Storage access is needed to save and list your videos.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderButtonListsTheChosenFolder() throws Exception {
        recyclerview activity = openList();
        File other = new File(folder.getParentFile(), "Other");
        other.mkdirs();
        new File(other, "z.mkv").createNewFile();
        // The folder button opens the same chooser. After Other is chosen, the list shows only
        // Other's file and the button shows Other's path, so the list follows whichever folder is
        // picked.
        activity.findViewById(R.id.btndir).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, 1, new Intent().putExtra("selected_dir", other.getPath()));
        assertEquals(List.of("z.mkv"), shownNames(activity));
        assertEquals(other.getPath(), ((TextView) activity.findViewById(R.id.btndir)).getText().toString());
    }
}
