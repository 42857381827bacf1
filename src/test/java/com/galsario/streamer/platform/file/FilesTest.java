package com.galsario.streamer.platform.file;

import static com.galsario.streamer.platform.TrustedClient.HOST;
import static com.galsario.streamer.platform.TrustedClient.PACKAGE;
import static com.galsario.streamer.platform.TrustedClient.call;
import static com.galsario.streamer.platform.TrustedClient.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.galsario.streamer.platform.TrustedClient;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private static final String PUSH = "content://com.galsario.streamer.platform.filepush/";
    private static final String REMOTE_FILE = "com.galsario.streamer.addon.platform.IRemoteFile";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private File root;
    private IBinder host;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        File dir = new File(root, "push");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        host = TrustedClient.bind(app);
    }

    private static Uri push(String path, String token) {
        return Uri.parse(PUSH + path + "?token=" + token);
    }

    private List<String> names(Cursor cursor, String column) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        cursor.close();
        return names;
    }

    @Test
    public void providerServesFilesToARegisteredToken() throws Exception {
        assertEquals(List.of(), names(resolver.query(push("push/", PACKAGE), null, null, null, null), "display_name"));
        call(host, HOST, 2, null);

        assertEquals(List.of("a.txt"), names(resolver.query(push("push/", PACKAGE), null, null, null, null), "display_name"));
        ContentValues size = new ContentValues();
        size.put("size", 4L);
        assertNotNull(resolver.insert(push("push/b.bin", PACKAGE), size));
        assertEquals(4, new File(root, "push/b.bin").length());
        ContentValues name = new ContentValues();
        name.put("file_id", "c.bin");
        assertEquals(1, resolver.update(push("push/b.bin", PACKAGE), name, null, null));
        assertTrue(new File(root, "push/c.bin").exists());
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(push("push/a.txt", PACKAGE), "r")) {
            assertEquals("hello", new String(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(1, resolver.delete(push("push/c.bin", PACKAGE), null, null));
        assertFalse(new File(root, "push/c.bin").exists());

        // A path that leaves the root is refused.
        Files.write(new File(root.getParentFile(), "outside.txt").toPath(), new byte[1]);
        assertEquals(0, resolver.query(push("../outside.txt", PACKAGE), null, null, null, null).getCount());
    }

    @Test
    public void providerServesNothingToAnUnknownTokenOrWithoutFilter() throws Exception {
        call(host, HOST, 2, null);
        assertEquals(0, resolver.query(push("push/", "com.example.other"), null, null, null, null).getCount());
        assertNull(resolver.insert(push("push/x.txt", "com.example.other"), new ContentValues()));
        assertEquals(0, resolver.delete(push("push/a.txt", "com.example.other"), null, null));

        ExternalFileContentProvider.setUriFilter(null);
        assertEquals(0, resolver.query(push("push/", PACKAGE), null, null, null, null).getCount());
        assertNull(resolver.openFileDescriptor(push("push/a.txt", PACKAGE), "r"));
    }

    @Test
    public void fileTreeListsNewestFirstAndFilters() throws Exception {
        File dir = new File(root, "tree");
        new File(dir, "sub").mkdirs();
        Files.write(new File(dir, "old.txt").toPath(), new byte[2]);
        Files.write(new File(dir, "new.txt").toPath(), new byte[3]);
        new File(dir, "sub").setLastModified(1_000_000L);
        new File(dir, "old.txt").setLastModified(2_000_000L);
        new File(dir, "new.txt").setLastModified(3_000_000L);
        Uri tree = Uri.parse("content://com.galsario.streamer.platform.filetree/tree");

        assertEquals(List.of("new.txt", "old.txt", "sub"), names(resolver.query(tree, null, null, null, null), "name"));
        assertEquals(List.of("sub"), names(resolver.query(tree, null, "isDir=true", null, null), "name"));
        assertEquals(List.of("tree/new.txt", "tree/old.txt"),
                names(resolver.query(tree, null, "isDir=false", null, null), "relativePath"));
    }

    @Test
    public void fileServiceReadsChecksAndOpens() throws Exception {
        IBinder files = part(host, 9);
        String path = new File(root, "push/a.txt").getPath();
        assertEquals("hello", call(files, REMOTE_FILE, 2, data -> {
            data.writeString(path);
            data.writeString(null);
        }).readString());
        new File(path).setExecutable(false);
        assertEquals(1, call(files, REMOTE_FILE, 3, data -> {
            data.writeString(path);
            data.writeString("rw");
        }).readInt());
        assertEquals(0, call(files, REMOTE_FILE, 3, data -> {
            data.writeString(path);
            data.writeString("rx");
        }).readInt());
        Parcel reply = call(files, REMOTE_FILE, 1, data -> {
            data.writeString(path);
            data.writeInt(ParcelFileDescriptor.MODE_READ_ONLY);
        });
        assertEquals(1, reply.readInt());
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.CREATOR.createFromParcel(reply)) {
            assertEquals(5, fd.getStatSize());
        }

        for (String[] bad : new String[][]{{path + ".missing", null}, {path, "no-such-charset"}}) {
            try {
                call(files, REMOTE_FILE, 2, data -> {
                    data.writeString(bad[0]);
                    data.writeString(bad[1]);
                });
                fail("read " + bad[0] + " in " + bad[1]);
            } catch (RemoteException expected) {
                assertNotNull(expected.getMessage());
            }
        }
    }

    @Test
    public void fileRequestReturnsTheFirstRow() throws Exception {
        call(host, HOST, 2, null);
        IBinder assistant = part(host, 8);
        Bundle result = readBundle(call(assistant, "com.galsario.streamer.addon.platform.IFileAssistant", 1, data -> {
            data.writeInt(1);
            push("push/a.txt", PACKAGE).writeToParcel(data, 0);
            data.writeInt(0);
        }));
        assertEquals("a.txt", result.getString("display_name"));
        assertEquals("text/plain", result.getString("mime_type"));
        assertEquals(5L, result.getLong("size"));

        assertNull(readBundle(call(assistant, "com.galsario.streamer.addon.platform.IFileAssistant", 1, data -> {
            data.writeInt(1);
            push("push/none.txt", PACKAGE).writeToParcel(data, 0);
            data.writeInt(0);
        })));
    }

    private static Bundle readBundle(Parcel reply) {
        return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
    }
}
