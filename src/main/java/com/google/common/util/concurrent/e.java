/*
 * Adds the ScheduledExecutorService calls to the wrapping executor, passing each command or
 * callable through the inherited wrapTask hooks before scheduling it on the delegate.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Scheduled executor service that wraps every task before handing it to the delegate.
 */
abstract class e extends d implements ScheduledExecutorService {
  /**
   * The same object as the delegate given to the superclass, kept under its scheduled type so the
   * schedule methods can reach it without a cast.
   */
  final ScheduledExecutorService scheduledDelegate;

  protected e(ScheduledExecutorService delegate) {
    super(delegate);
    this.scheduledDelegate = delegate;
  }

  public final ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
    return this.scheduledDelegate.schedule(this.wrapTask(command), delay, unit);
  }

  public final <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
    return this.scheduledDelegate.schedule(this.wrapTask(callable), delay, unit);
  }

  /**
   * wrapTask runs once here, and the single wrapped command it returns is the one the delegate
   * repeats every period.
   */
  public final ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
    return this.scheduledDelegate.scheduleAtFixedRate(this.wrapTask(command), initialDelay, period, unit);
  }

  public final ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
    return this.scheduledDelegate.scheduleWithFixedDelay(this.wrapTask(command), initialDelay, delay, unit);
  }
}
