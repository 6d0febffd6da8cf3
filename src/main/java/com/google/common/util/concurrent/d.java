package com.google.common.util.concurrent;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Executor service that wraps every task before handing it to the delegate.
 */
abstract class d implements ExecutorService {
  private final ExecutorService a;

  protected d(ExecutorService delegate) {
    this.a = (ExecutorService)Preconditions.checkNotNull(delegate);
  }

  /**
   * Each task is wrapped once before it reaches the delegate; subclasses choose the wrapping.
   */
  protected abstract Runnable a(Runnable command);

  protected abstract <T> Callable<T> a(Callable<T> task);

  /**
   * Wraps every task up front and keeps their order; a null wrapper result makes the builder throw
   * NullPointerException.
   */
  private final <T> ImmutableList<Callable<T>> a(Collection<? extends Callable<T>> tasks) {
    com.google.common.collect.ImmutableList.Builder<Callable<T>> builder = ImmutableList.builder();
    Iterator iterator = tasks.iterator();

    while(iterator.hasNext()) {
      Callable<T> task = (Callable)iterator.next();
      builder.add(this.a(task));
    }

    return builder.build();
  }

  /**
   * All entry points are final, so subclasses change only the wrapping, never the delegation.
   */
  public final void execute(Runnable command) {
    this.a.execute(this.a(command));
  }

  public final Future<?> submit(Runnable task) {
    return this.a.submit(this.a(task));
  }

  public final <T> Future<T> submit(Callable<T> task) {
    return this.a.submit(this.a(Preconditions.checkNotNull(task)));
  }

  public final <T> Future<T> submit(Runnable task, T result) {
    return this.a.submit(this.a(task), result);
  }

  public final <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
    return this.a.invokeAll(this.a(tasks));
  }

  public final <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
    return this.a.invokeAll(this.a(tasks), timeout, unit);
  }

  public final <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
    return this.a.invokeAny(this.a(tasks));
  }

  public final <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    return this.a.invokeAny(this.a(tasks), timeout, unit);
  }

  /**
   * Lifecycle calls pass straight to the delegate without any wrapping.
   */
  public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return this.a.awaitTermination(timeout, unit);
  }

  public final boolean isShutdown() {
    return this.a.isShutdown();
  }

  public final boolean isTerminated() {
    return this.a.isTerminated();
  }

  public final void shutdown() {
    this.a.shutdown();
  }

  /**
   * The returned runnables are what the delegate queued, so they are wrapped tasks rather than the
   * caller's originals.
   */
  public final List<Runnable> shutdownNow() {
    return this.a.shutdownNow();
  }
}
