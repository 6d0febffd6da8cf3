/*
 * Forwards every ExecutorService call to a delegate, first passing each submitted Runnable or
 * Callable through the subclass's wrapTask hook. Bulk calls copy the collection into an immutable
 * list of wrapped callables before handing it on. Lifecycle calls such as shutdown, shutdownNow
 * and awaitTermination go straight through with nothing wrapped. All public methods are final, so
 * subclasses change behaviour only through the two wrapTask hooks.
 */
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
  private final ExecutorService delegate;

  protected d(ExecutorService delegate) {
    // checkNotNull throws NullPointerException for a null delegate and otherwise returns it, so
    // the field is never null.
    this.delegate = Preconditions.checkNotNull(delegate);
  }

  /**
   * Applied to the Runnable given to execute and to both Runnable submit overloads. Whatever it
   * returns is what the delegate actually runs.
   */
  protected abstract Runnable wrapTask(Runnable command);

  /**
   * Applied to every Callable, single or in a collection. The delegate's future yields whatever
   * the returned callable produces.
   */
  protected abstract <T> Callable<T> wrapTask(Callable<T> task);

  /**
   * Wraps in the collection's iteration order, so the futures from invokeAll line up with the
   * caller's tasks. An empty collection gives an empty list.
   */
  private final <T> ImmutableList<Callable<T>> wrapTasks(Collection<? extends Callable<T>> tasks) {
    com.google.common.collect.ImmutableList.Builder<Callable<T>> builder = ImmutableList.builder();
    Iterator iterator = tasks.iterator();

    while(iterator.hasNext()) {
      Callable<T> task = (Callable)iterator.next();
      builder.add(this.wrapTask(task));
    }

    return builder.build();
  }

  public final void execute(Runnable command) {
    this.delegate.execute(this.wrapTask(command));
  }

  public final Future<?> submit(Runnable task) {
    return this.delegate.submit(this.wrapTask(task));
  }

  public final <T> Future<T> submit(Callable<T> task) {
    // This overload null-checks before wrapping, so a null Callable fails here with
    // NullPointerException rather than inside wrapTask.
    return this.delegate.submit(this.wrapTask(Preconditions.checkNotNull(task)));
  }

  public final <T> Future<T> submit(Runnable task, T result) {
    return this.delegate.submit(this.wrapTask(task), result);
  }

  public final <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
    return this.delegate.invokeAll(this.wrapTasks(tasks));
  }

  public final <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
    return this.delegate.invokeAll(this.wrapTasks(tasks), timeout, unit);
  }

  public final <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
    return this.delegate.invokeAny(this.wrapTasks(tasks));
  }

  public final <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    return this.delegate.invokeAny(this.wrapTasks(tasks), timeout, unit);
  }

  /**
   * Waits on the delegate itself, so it also covers tasks submitted to the delegate directly.
   */
  public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return this.delegate.awaitTermination(timeout, unit);
  }

  public final boolean isShutdown() {
    return this.delegate.isShutdown();
  }

  public final boolean isTerminated() {
    return this.delegate.isTerminated();
  }

  public final void shutdown() {
    this.delegate.shutdown();
  }

  public final List<Runnable> shutdownNow() {
    return this.delegate.shutdownNow();
  }
}
