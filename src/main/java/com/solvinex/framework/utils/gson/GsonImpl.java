/*
 * Implements the JsonUtils contract with a Gson instance held per object. It turns objects into
 * JSON, and turns JSON strings or bytes back into objects, typed lists or maps.
 */
package com.solvinex.framework.utils.gson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GsonImpl extends  JsonUtils{

  private Gson gson = new Gson();

  @Override
  public String toJson(Object object) {
    return gson.toJson(object);
  }

  @Override
  public <T> T toObject(String json, Class<T> tClass) {
    return gson.fromJson(json, tClass);
  }

  @Override
  public <T> T toObject(byte[] json, Class<T> tClass) {
    return gson.fromJson(new String(json), tClass);
  }

  @Override
  public <T> List<T> toList(String json, Class<T> tClass) {
    // getParameterized builds ArrayList<tClass> at runtime, so each element is parsed as tClass
    // and not as a generic map.
    Type type = TypeToken.getParameterized(ArrayList.class, tClass).getType();
    return gson.fromJson(json, type);
  }

  @Override
  public <T> Map<T, T> toMap(String json) {
    Type type = new TypeToken<Map<T, T>>() {}.getType();
    return gson.fromJson(json, type);
  }

  /**
   * Takes an array class such as Foo[].class and wraps the parsed array, so the returned list is
   * fixed-size.
   */
  public static <T> List<T> jsonStringConvertToList(String json, Class<T[]> ts) {
    return (Arrays.asList(new Gson().fromJson(json, ts)));
  }
}
