/* Stand-in for Storage's exception: what a failed upload or download URL gets. */
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {
    StorageException(String message) {
        super(message);
    }
}
