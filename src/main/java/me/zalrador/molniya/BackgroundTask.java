/*
 * Runs a Runnable on a fixed pool of three threads that every instance shares, so at most three
 * tasks run at once and the others wait in a queue.
 */
package me.zalrador.molniya;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundTask {
    private Runnable task;
    private static Executor executor = Executors.newFixedThreadPool(3);

    public BackgroundTask(Runnable task) {this.task = task;}

    public void execute() {executor.execute(task);}
}
