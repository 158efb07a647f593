package cn.com.norbelix.NorbeLix.http;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of one request, delivered on the main thread. T is read from the anonymous subclass's
 * type argument; a raw callback gives Array.class, and OkHttpClientManager then hands over the
 * unconverted data.
 */
public abstract class HttpResponseCallback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(int errorType, String errorMessage);

    public Type getType() {
        return getGenericType(0);
    }

    public Type getGenericType(int index) {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            return Array.class;
        }
        Type[] params = ((ParameterizedType) superclass).getActualTypeArguments();
        if (index < 0 || index >= params.length) {
            return Array.class;
        }
        return params[index];
    }
}
