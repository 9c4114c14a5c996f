/* Stand-in for Storage's StorageReference: one object by path, kept as a file (see FirebaseStorage). */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Only leading and trailing slashes are trimmed here, while Storage's child also removes
        // repeated slashes inside the path.
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    private File file() {
        return new File(new File(StandIn.context().getFilesDir(), "firebase-storage"), path);
    }

    /**
     * The write runs on the calling thread and is finished on return, whereas Storage uploads run
     * in the background.
     */
    public UploadTask putBytes(byte[] bytes) {
        File file = file();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(new StorageException("Cannot store " + path + ": " + e.getMessage())));
        }
    }

    /** Uploads what the Uri opens (a file:// or content:// Uri). */
    public UploadTask putFile(Uri uri) {
        try (InputStream in = StandIn.context().getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("nothing at " + uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return putBytes(bytes.toByteArray());
        } catch (IOException | SecurityException e) {
            return new UploadTask(Tasks.forException(new StorageException("Cannot read " + uri + ": " + e.getMessage())));
        }
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.forException(new StorageException("Object does not exist at location " + path));
    }
}
