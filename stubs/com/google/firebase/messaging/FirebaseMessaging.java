/*
 * Stand-in for Firebase Cloud Messaging's topic calls (firebase-messaging): there is no messaging
 * server, so the topics this app joined are kept for the running Application, where getTopics()
 * (the stand-in's own) reads them. Messages reach the app through FirebaseMessagingService.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIn;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** The topics joined in the running Application. */
    private static final class Topics {
        final Set<String> names = new TreeSet<>();
    }

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // A "/topics/" prefix is refused here; FCM strips it before making the same check.
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        StandIn.state(Topics.class, Topics::new).names.add(topic);
        return Tasks.forResult(null);
    }

    /** The stand-in's own: the topics joined so far. */
    public Set<String> getTopics() {
        return Collections.unmodifiableSet(new TreeSet<>(StandIn.state(Topics.class, Topics::new).names));
    }
}
