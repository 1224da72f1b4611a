/*
 * Value-returning callback with no arguments that may throw checked exceptions.
 */
package com.lorvatix.uniplugin_hke.util;

public interface NoArgsFunction<R> {
  R apply() throws Exception;
}
