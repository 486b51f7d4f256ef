package app.widget;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory of ViewHelper.newThreadPool: numbered worker threads, daemon or not as asked.
 */
public final class WorkerThreadFactory implements ThreadFactory {
   private final boolean daemon;
   private final AtomicInteger count = new AtomicInteger();

   public WorkerThreadFactory(boolean daemon) {
      this.daemon = daemon;
   }

   @Override
   public Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, "worker-" + count.incrementAndGet());
      thread.setDaemon(daemon);
      return thread;
   }
}
