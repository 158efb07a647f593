/*
 * Abstract JSON facade: get() creates a GsonImpl on its first call and returns that same instance
 * afterwards, so callers code only against these abstract methods.
 */
package com.solvinex.framework.utils.gson;

import java.util.List;
import java.util.Map;

public abstract class JsonUtils {

  private static JsonUtils json;

  public static JsonUtils get() {
    if (json == null) {
      json = new GsonImpl();
    }
    return json;
  }

  public abstract String toJson(Object object);

  public abstract <T> T toObject(String json, Class<T> tClass);

  public abstract <T> T toObject(byte[] json, Class<T> tClass);

  public abstract <T> List<T> toList(String json, Class<T> tClass);

  public abstract <T> Map<T, T> toMap(String json);

}
