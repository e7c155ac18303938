package lannevex;

/**
 * Runs construct() in its own thread once start() is called, so the event thread stays free.
 */
public abstract class SwingWorker {

    /** The work, done outside the event thread. */
    public abstract Object construct();

    public void start() {
        new Thread(new Runnable() {
            public void run() {
                // The result of construct() is dropped and nothing runs on the event thread
                // afterwards; each start() makes a new thread.
                construct();
            }
        }).start();
    }
}
