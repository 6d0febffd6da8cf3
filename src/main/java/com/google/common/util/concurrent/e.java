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
   * Same object as the superclass delegate, kept here with its scheduled type.
   */
  final ScheduledExecutorService b;

  protected e(ScheduledExecutorService delegate) {
    super(delegate);
    this.b = delegate;
  }

  /**
   * Each scheduling call wraps its task once before handing it over.
   */
  public final ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
    return this.b.schedule(this.a(command), delay, unit);
  }

  public final <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
    return this.b.schedule(this.a(callable), delay, unit);
  }

  /**
   * The command is wrapped once, and that same wrapper then runs on every period.
   */
  public final ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
    return this.b.scheduleAtFixedRate(this.a(command), initialDelay, period, unit);
  }

  public final ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
    return this.b.scheduleWithFixedDelay(this.a(command), initialDelay, delay, unit);
  }
}
