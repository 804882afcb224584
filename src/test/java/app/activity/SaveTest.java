/*
 * Robolectric tests of how EditorActivity saves the edited image: into the media store, into a
 * document tree folder with a granted permission, after asking for a folder when the permission is
 * missing, and into a plain folder under numbered names. Two test providers, registered as "media"
 * and "docs" in start, take the place of the system ones. Both read and write files in the static
 * storage folder, which each test creates anew. Tool 3 starts a save, request code 8000 belongs to
 * the folder picker, and the toasts and dialogs are the results the tests observe.
 */
package app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.exception.LException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static because Robolectric constructs the providers, so this field is how they reach the
     * test's folder.
     */
    static File storage;

    /** The media store: one row per insert, its file named by the row's id. */
    public static class Media extends ContentProvider {
        /**
         * Row ids are list positions, so the first insert gets id 0 and its file is storage/0.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        /**
         * Keeps the values exactly as inserted, while rows also receives later updates; the first
         * test compares the two to see is_pending go from 1 to 0.
         */
        static final List<ContentValues> inserted = new ArrayList<>();
        /**
         * When set, insert returns null, the provider's way of refusing a row.
         */
        static boolean refuse;

        @Override
        public boolean onCreate() {
            // The lists are static, so the creation in each test's start clears what an earlier
            // test left.
            rows.clear();
            inserted.clear();
            refuse = false;
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (refuse) return null;
            inserted.add(new ContentValues(values));
            rows.add(new ContentValues(values));
            // Appends the row's id to the collection Uri; the first test expects this Uri in its
            // toast.
            return ContentUris.withAppendedId(uri, rows.size() - 1);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Merges the new values into the stored row, as the final is_pending update needs.
            rows.get((int) ContentUris.parseId(uri)).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nulls the slot instead of removing it, so later ids keep pointing at their rows.
            rows.set((int) ContentUris.parseId(uri), null);
            return 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment is the id, which names the backing file.
            return ParcelFileDescriptor.open(new File(storage, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** A document tree "root" whose children are the files of the storage folder. */
    public static class Docs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A Uri ending in "children" lists every file in storage; any other Uri gives one row
            // for the document its last segment names.
            boolean children = "children".equals(uri.getLastPathSegment());
            for (String name : children ? storage.list() : new String[] {uri.getLastPathSegment()}) {
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, name).add(Document.COLUMN_DISPLAY_NAME, name);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(storage, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call is treated as creating a document: the display name becomes an empty file
            // in storage, and the returned Uri points at it within the tree given in extras.
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            try {
                new File(storage, name).createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(extras.getParcelable(DocumentsContract.EXTRA_URI), name));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private final Uri tree = DocumentsContract.buildTreeDocumentUri("docs", "root");
    private EditorActivity activity;

    @Before
    public void start() throws Exception {
        // A fresh folder per test, shared with both providers through the static field.
        storage = folder.newFolder("storage");
        activity = TestImages.start(TestImages.gradient(folder.getRoot(), 40, 30)).get();
        Robolectric.buildContentProvider(Media.class).create("media");
        Robolectric.buildContentProvider(Docs.class).create("docs");
    }

    private void save() {
        TestImages.tool(activity, 3).performClick();
        TestImages.idle();
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        TestImages.await(() -> ShadowAlertDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // Answers the folder picker the save started with the folder.
    private void pick(Uri picked) {
        // The missing-access dialog comes first; its positive button opens the picker.
        awaitDialogButton(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8000, started.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.getAction());
        // Feeds the folder back as if the picker had returned it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private void awaitDialogButton(int button) {
        try {
            AlertDialog dialog = awaitDialog();
            // Every caller expects the missing-access message, so any other dialog fails the test
            // here.
            assertEquals("The app has no write access to the save folder. Choose the folder again to grant it.", message(dialog));
            dialog.getButton(button).performClick();
            TestImages.idle();
        } catch (InterruptedException e) {
            // Wrapping lets callers skip a throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void savesIntoTheMediaStore() throws Exception {
        save();
        TestImages.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Id 0 is the first row of the test store.
        assertEquals("Saved: content://media/external_primary/images/media/0", ShadowToast.getTextOfLatestToast());
        // The row is inserted as pending and updated to 0 once the file is written.
        assertEquals(1, (int) Media.inserted.get(0).getAsInteger("is_pending"));
        ContentValues row = Media.rows.get(0);
        assertEquals(0, (int) row.getAsInteger("is_pending"));
        assertEquals("photo.png", row.getAsString("_display_name"));
        // The same path as MediaConstants.RELATIVE_PATH.
        assertEquals("Pictures/PhotoEditor", row.getAsString("relative_path"));
        // Row 0's bytes sit in storage/0, and the decoded width equals the source's 40.
        assertEquals(40, BitmapFactory.decodeFile(new File(storage, "0").getPath()).getWidth());
    }

    @Test
    public void aRefusedInsertEndsInTheDialogWhoseActionOpensTheSettings() throws Exception {
        Media.refuse = true;
        save();
        AlertDialog dialog = awaitDialog();
        assertEquals("The image could not be saved", shadowOf(dialog).getTitle().toString());
        // The refused insert leaves no row behind.
        assertTrue(Media.rows.isEmpty());
        // The neutral button is the exception's action, which starts SettingsActivity.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestImages.idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) settings.findViewById(android.R.id.content);
        ViewGroup screen = (ViewGroup) layout.getChildAt(0);
        // The screen shows the setting's name, then its value, here the default, then a row whose
        // click opens the picker.
        assertEquals("Save.Gallery", ((TextView) screen.getChildAt(0)).getText().toString());
        assertEquals("Pictures (default)", ((TextView) screen.getChildAt(1)).getText().toString());
        screen.getChildAt(2).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), ((TextView) screen.getChildAt(1)).getText().toString());
    }

    @Test
    public void aTreeFolderWithAccessSavesThroughCreateDocument() throws Exception {
        // Setting 1 is the one getStorageSetting reads, as the next test shows; with a persisted
        // grant the save goes straight through Docs.call without asking.
        AppSettings.setSetting(1, tree.toString());
        activity.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        save();
        TestImages.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The decoded height matches the source's 30.
        assertEquals(30, BitmapFactory.decodeFile(new File(storage, "photo.png").getPath()).getHeight());
    }

    @Test
    public void withoutAccessThePickedFolderBecomesTheSettingAndTheSaveGoesOn() throws Exception {
        // The appended x gives a Uri without a grant, which brings up the access dialog.
        AppSettings.setSetting(1, tree.toString() + "x");
        save();
        pick(tree);
        TestImages.await(() -> new File(storage, "photo.png").length() > 0);
        // The picked folder replaces the setting.
        assertEquals(tree.toString(), AppSettings.getStorageSetting());
    }

    @Test
    public void aPlainFolderGetsTheFirstFreeNameOfThirtyTwo() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forced to 28 for this test and restored in finally, so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            File out = folder.newFolder("out");
            // photo.png and photo_1.png are taken, so the first free name is photo_2.png.
            new File(out, "photo.png").createNewFile();
            new File(out, "photo_1.png").createNewFile();
            save();
            pick(Uri.fromFile(out));
            TestImages.await(() -> new File(out, "photo_2.png").length() > 0);
            assertEquals(out.getPath(), AppSettings.getStorageSetting());

            // Adds photo_3 to photo_31; with photo.png and photo_1 to photo_31, all 32 candidate
            // names are taken.
            for (int i = 3; i < 32; i++) new File(out, "photo_" + i + ".png").createNewFile();
            // Clearing the latest dialog makes the waits below see only the dialogs of the second
            // save.
            ShadowAlertDialog.reset();
            save();
            pick(Uri.fromFile(out));
            // Skips the access dialog, whose message starts with "The app", and waits for the
            // error that follows it.
            TestImages.await(() -> ShadowAlertDialog.getLatestDialog() != null
                    && !message((AlertDialog) ShadowAlertDialog.getLatestDialog()).startsWith("The app"));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("The image could not be saved", shadowOf(dialog).getTitle().toString());
            assertEquals("Failed to create unique file", message(dialog));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aFolderPickedWhileTheAppWasAwayIsStored() {
        // A result with code 8000 while no save is waiting still stores the folder and tells the
        // user.
        shadowOf(activity).callOnActivityResult(8000, Activity.RESULT_OK, new Intent().setData(tree));
        TestImages.idle();
        assertEquals(tree.toString(), AppSettings.getStorageSetting());
        assertEquals("The save folder has been changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findsTreeChildrenByNameIgnoringCase() throws Exception {
        // Stored in mixed case so that the lookup has to match without regard to case.
        new File(storage, "Photo.JPG").createNewFile();
        Uri found = StorageFileFinder.findExistingUri(activity, tree.toString(), "photo.jpg");
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "Photo.JPG"), found);
        assertNull(StorageFileFinder.findExistingUri(activity, tree.toString(), "other.jpg"));

        // A new finder knows nothing until load reads the tree's children.
        StorageFileFinder finder = new StorageFileFinder();
        assertNull(finder.getUri("photo.jpg"));
        finder.load(activity, tree.toString());
        assertEquals(found, finder.getUri("PHOTO.jpg"));
        Uri added = DocumentsContract.buildDocumentUriUsingTree(tree, "Added.png");
        // addUri adds an entry without reloading; clear then forgets every entry.
        finder.addUri(activity, added);
        assertEquals(added, finder.getUri("added.png"));
        finder.clear();
        assertNull(finder.getUri("photo.jpg"));
    }

    @Test
    public void aFailingLookupIsReportedWithItsCode() throws Exception {
        LException error = null;
        try {
            // No provider serves the authority "none", so the lookup fails with an LException.
            StorageFileFinder.findExistingUri(activity, DocumentsContract.buildTreeDocumentUri("none", "x").toString(), "a");
        } catch (LException e) {
            error = e;
        }
        StorageFileFinder.reportFindError(activity, 405, error);
        AlertDialog dialog = awaitDialog();
        // The dialog's message ends with the bracketed code or topic the lookup error carries.
        assertTrue(message(dialog).endsWith("[saf-find-file-q-error]"));
    }
}
