package server

import android.os.Looper
import com.braviria.techiapplib.StringRes
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.BindException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import kotlin.concurrent.thread

/** The port that the base URL settings name. */
val settingsPort: Int
    get() = URI(RuntimeEnvironment.getApplication().getString(StringRes.app_api_base_url)).port

/** Binds the port, waiting while another build's tests hold it. */
private fun <T> bound(open: () -> T): T {
    // Waits up to 120 s for the port, retrying every 200 ms; after that the BindException is
    // thrown.
    val end = System.currentTimeMillis() + 120_000
    while (true) {
        try {
            return open()
        } catch (e: BindException) {
            if (System.currentTimeMillis() > end) throw e
            Thread.sleep(200)
        }
    }
}

/** The REST stand-in on the settings' port, with its seed data. */
fun startLocalServer(): RestServer = bound { RestServer(settingsPort) }

/** Runs block while the settings' port drops every connection, as a server that is down. */
fun <T> whileServerDown(block: () -> T): T {
    // Bound to the loopback address only, with a backlog of 50.
    val socket = bound { ServerSocket(settingsPort, 50, InetAddress.getByName("127.0.0.1")) }
    thread(isDaemon = true) {
        try {
            // Each connection is accepted and closed at once; closing the socket ends accept()
            // with an IOException, which ends the thread.
            while (true) socket.accept().close()
        } catch (e: IOException) {
        }
    }
    // The port is freed even when block throws, so the next test can bind it.
    return try { block() } finally { socket.close() }
}

/** Runs the main looper until done() holds (replies arrive from the network threads). */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        // Runs what the network threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Fails after 15 s without done() holding.
        check(System.currentTimeMillis() < end) { "no reply in time" }
        Thread.sleep(10)
    }
}
