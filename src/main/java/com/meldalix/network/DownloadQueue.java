/*
 * Runs DownloadTask downloads and caps how many tasks started from the waiting list run at once at
 * QUEUE_DEEP (5). Callers push tasks into tasks, and startNext moves the head into tasksrunning
 * and executes it. Each task reports back through didSuccess or didFalse, which post to the main
 * looper. There ididSuccess or ididFalse drop the finished task, tell the listener and start the
 * next waiting one. Both lists and isRunning are plain shared fields with no locking.
 */
package com.meldalix.network;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {

    /**
     * Created lazily by getInstance; the static push, didSuccess, didFalse and setTaskListener all
     * go through this one instance.
     */
    private static DownloadQueue instance = null;
    private Listener mListener;
    /**
     * With 5 running and a sixth pushed, the sixth waits in tasks until a completion frees a slot
     * and ididSuccess or ididFalse starts it.
     */
    private int QUEUE_DEEP = 5; // 默认队列深度

    private List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    private List<DownloadTask> tasksrunning = new ArrayList<DownloadTask>();

    /**
     * Checked only by startNext: when false, no waiting task is started, but tasks already running
     * still finish and report back.
     */
    boolean isRunning = true;

    public DownloadQueue() {
    }

    public static DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }

    public static void push(DownloadTask task) {
        getInstance().ipush(task);
    }

    public void ipush(DownloadTask task) {
        tasks.add(task);
        if (tasksrunning.size() < QUEUE_DEEP) {
            startNext();
        }
    }

    /**
     * Put at the head so it is the next task startNext takes.
     */
    public void pushToFirst(DownloadTask task) {
        tasks.add(0, task);
        if (tasksrunning.size() < QUEUE_DEEP) {
            startNext();
        }
    }

    /**
     * Skips the waiting list, the depth limit and isRunning, yet the task then counts toward the
     * running total.
     */
    public void pushToRun(DownloadTask task) {
        tasksrunning.add(0, task);
        task.execute();
    }

    public void execute() {
        isRunning = true;
        // isRunning is set first so this loop cannot spin without progress: each pass moves one
        // task, until the list empties or 5 are running.
        while (!tasks.isEmpty() && tasksrunning.size() < QUEUE_DEEP) {
            startNext();
        }
    }

    public void pause() {
        isRunning = false;
    }

    /**
     * Running tasks are not cancelled; when they report back, removing them from the cleared list
     * changes nothing.
     */
    public void stop() {
        isRunning = false;

        tasks.clear();
        tasksrunning.clear();
    }

    private void startNext() {
        if (!isRunning) {
            return;
        }
        if (!tasks.isEmpty()) {
            DownloadTask next = tasks.get(0);
            tasksrunning.add(next);
            tasks.remove(next);
            next.execute();
        }
    }

    public static void didSuccess(final DownloadTask task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                getInstance().ididSuccess(task);
            }
        });
    }

    /**
     * Run on the main thread (didSuccess posts it there from the task's background thread), like the
     * pushes, so the lists are touched and the next task started on that thread only.
     */
    public void ididSuccess(DownloadTask task) {
        if (instance.mListener != null) {
            instance.mListener.onComplete(task.getTaskId());
        }
        tasksrunning.remove(task);
        startNext();
    }

    public static void didFalse(final DownloadTask task, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                getInstance().ididFalse(task, error);
            }
        });
    }

    public void ididFalse(DownloadTask task, String error) {
        if (instance.mListener != null) {
            instance.mListener.onException(task.getTaskId(), error);
        }
        tasksrunning.remove(task);
        startNext();
    }

    public static void setTaskListener(Listener listener) {
        getInstance().mListener = listener;
    }

    public interface Listener {

        public void onComplete(int taskid);

        public void onException(int taskid, String exception);
    }

}
