/*
 * Queues submitted runnables and runs them one at a time through a single shared runner that is
 * handed to the wrapped executor. execute adds a task under the lock and submits the runner only
 * when none is scheduled yet. The runner polls tasks under the lock and runs each one outside it.
 * It clears the flag when the queue is empty or when it exits by throwing, so the next execute
 * schedules it again. The queue and the flag are the shared state, guarded by internalLock.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Preconditions;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.concurrent.GuardedBy;

/**
 * Runs the submitted tasks one at a time, in submission order, on the wrapped executor.
 */
final class c implements Executor {
  private static final Logger log = Logger.getLogger(c.class.getName());
  @GuardedBy("internalLock")
  private final Queue<Runnable> waitQueue = new LinkedList();
  @GuardedBy("internalLock")
  private boolean isThreadScheduled = false;
  private final Executor executor;
  private final c.TaskRunner taskRunner = new c.TaskRunner();
  private final Object internalLock = new Object() {
    public String toString() {
      return "SerializingExecutor lock: " + super.toString();
    }
  };

  public c(Executor executor) {
    Preconditions.checkNotNull(executor, "'executor' must not be null.");
    this.executor = executor;
  }

  public void execute(Runnable r) {
    Preconditions.checkNotNull(r, "'r' must not be null.");
    boolean schedule;
    synchronized(this.internalLock) {
      this.waitQueue.add(r);
      // Only the caller that turns the flag from false to true submits the runner. Every other
      // caller just enqueues, so at most one runner is pending at once.
      schedule = !this.isThreadScheduled;
      if(schedule) {
        this.isThreadScheduled = true;
      }
    }

    if(schedule) {
      boolean threw = true;

      try {
        this.executor.execute(this.taskRunner);
        threw = false;
      } finally {
        // If the delegate rejects the runner, the flag is reset so a later execute can try again.
        // The task itself stays queued.
        if(threw) {
          synchronized(this.internalLock) {
            this.isThreadScheduled = false;
          }
        }

      }
    }

  }

  private class TaskRunner implements Runnable {
    private TaskRunner() {
    }

    public void run() {
      boolean threw = true;

      try {
        while(true) {
          Preconditions.checkState(c.this.isThreadScheduled);
          Runnable task = null;
          synchronized(c.this.internalLock) {
            task = c.this.waitQueue.poll();
            if(task == null) {
              // The flag is cleared in the same locked block as the empty poll. A concurrent
              // execute therefore either queues before this poll or sees false and reschedules, so
              // no task is left waiting.
              c.this.isThreadScheduled = false;
              threw = false;
              return;
            }
          }

          try {
            task.run();
          } catch (RuntimeException e) {
            c.log.log(Level.SEVERE, "Exception while executing runnable " + task, e);
          }
        }
      } finally {
        if(threw) {
          synchronized(c.this.internalLock) {
            c.this.isThreadScheduled = false;
          }
        }

      }

    }
  }
}
