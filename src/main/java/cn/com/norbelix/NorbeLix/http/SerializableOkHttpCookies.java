/*
 * Wraps an OkHttp Cookie so that it can go through Java serialization. Both fields are transient,
 * so writeObject and readObject write and read the cookie's attributes by hand in a fixed order.
 * After deserialization the final cookies field is left null, and the rebuilt cookie is reached
 * through getCookies.
 */
package cn.com.norbelix.NorbeLix.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {
    private final transient Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * Prefers the cookie rebuilt by readObject; for an object made by the constructor,
     * clientCookies is null, so the original cookie is returned.
     */
    public Cookie getCookies() {
        Cookie myCookies = cookies;
        if (clientCookies != null) {
            myCookies = clientCookies;
        }
        return myCookies;
    }

    /**
     * The write order here must match readObject exactly: name, value, expiry, domain, path, and
     * then four flags.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Cookie cookies = getCookies();
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent flag is read but not used
        in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        builder = builder.expiresAt(expiresAt);
        // hostOnly decides between hostOnlyDomain and domain, so the rebuilt cookie keeps its
        // host-only scope; the expiry is restored as the absolute milliseconds that were written.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookies = builder.build();
    }
}
