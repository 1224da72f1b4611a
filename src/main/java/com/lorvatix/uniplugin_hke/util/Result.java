/*
 * Holds one of four states of an operation: success with data, error with a Throwable, or the
 * shared loading and loaded markers. The private constructor limits subclasses to the nested
 * Success and Error. Callers must check isSuccess or isError before calling getData or getError,
 * which otherwise throw IllegalStateException.
 */
package com.lorvatix.uniplugin_hke.util;

import java.util.Locale;

/**
 * A generic class that holds a value with its loading status.
 *
 * @param <R> 数据类型
 */
public class Result<R> {

  @SuppressWarnings("unchecked")
  public static <U> Result<U> success(U data) {
    // Builds a raw Success, hence the unchecked suppression. Null data is accepted and still
    // counts as success.
    return new Success(data);
  }

  public static <U> Result<U> error(Throwable error) {
    return new Error<>(error);
  }

  @SuppressWarnings("unchecked")
  public static <U> Result<U> loading() {
    // LOADING and LOADED are shared singletons cast to any type parameter. isLoading and isLoaded
    // compare by identity, so only these two instances match.
    return (Result<U>) LOADING;
  }

  @SuppressWarnings("unchecked")
  public static <U> Result<U> loaded() {
    return (Result<U>) LOADED;
  }


  private Result() {

  }

  public boolean isSuccess() {
    return this instanceof Success;
  }

  public boolean isError() {
    return this instanceof Error;
  }

  public boolean isLoading() {
    return this == LOADING;
  }

  public boolean isLoaded() {
    return this == LOADED;
  }

  @SuppressWarnings("unchecked")
  public R getData() {
    if (!isSuccess()) {
      throw new IllegalStateException("Please check isSuccess first");
    }
    return ((Success<R>) this).data;
  }

  public Throwable getError() {
    if (!isError()) {
      throw new IllegalStateException("Please check isError first");
    }
    return ((Error<R>) this).error;
  }

  @Override
  public String toString() {

    if (isError()) {
      return String.format(Locale.CHINA, "Result{Error:%s}", getError());
    }

    if (isSuccess()) {
      return String.format(Locale.CHINA, "Result{Success:%s}", getData());
    }

    if (isLoading()) {
      return "Result{Loading}";
    }

    if (isLoaded()) {
      return "Result{Loaded}";
    }

    return super.toString();
  }


  private static final Result<?> LOADING = new Result<>();

  private static final Result<?> LOADED = new Result<>();


  private static class Error<T> extends Result<T> {
    public final Throwable error;

    public Error(Throwable error) {
      this.error = error;
    }
  }

  private static class Success<T> extends Result<T> {

    private final T data;

    private Success(T data) {
      this.data = data;
    }
  }
}
