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
  private static final Logger f = Logger.getLogger(c.class.getName());
  @GuardedBy("internalLock")
  private final Queue<Runnable> b = new LinkedList();
  @GuardedBy("internalLock")
  private boolean c_3 = false;
  private final Executor a;
  private final c.b d = new c.b();
  private final Object e = new Object() {
    public String toString() {
      return "SerializingExecutor lock: " + super.toString();
    }
  };

  public c(Executor executor) {
    Preconditions.checkNotNull(executor, "'executor' must not be null.");
    this.a = executor;
  }

  public void execute(Runnable r) {
    Preconditions.checkNotNull(r, "'r' must not be null.");
    boolean schedule;
    synchronized(this.e) {
      this.b.add(r);
      // Only the caller that sets the flag submits the runner, so at most one runner is pending or
      // active.
      schedule = !this.c_3;
      if(schedule) {
        this.c_3 = true;
      }
    }

    if(schedule) {
      boolean threw = true;

      try {
        this.a.execute(this.d);
        threw = false;
      } finally {
        // On rejection the flag is cleared so a later execute can try again; the task stays
        // queued.
        if(threw) {
          synchronized(this.e) {
            this.c_3 = false;
          }
        }

      }
    }

  }

  private class b implements Runnable {
    private b() {
    }

    public void run() {
      boolean threw = true;

      try {
        while(true) {
          Preconditions.checkState(c.this.c_3);
          Runnable task = null;
          synchronized(c.this.e) {
            task = (Runnable)c.this.b.poll();
            if(task == null) {
              // Cleared under the same lock as the empty poll, so the next execute schedules a new
              // runner.
              c.this.c_3 = false;
              threw = false;
              return;
            }
          }

          try {
            task.run();
          } catch (RuntimeException e) {
            // Logged and skipped; an Error instead ends the runner and the finally clears the
            // flag.
            c.f.log(Level.SEVERE, "Exception while executing runnable " + task, e);
          }
        }
      } finally {
        if(threw) {
          synchronized(c.this.e) {
            c.this.c_3 = false;
          }
        }

      }

    }
  }
}
