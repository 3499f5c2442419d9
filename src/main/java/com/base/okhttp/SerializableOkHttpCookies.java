/*
 * Wraps an OkHttp Cookie so it can pass through Java serialization. writeObject stores nine values
 * taken from the cookie, and readObject reads them back in the same order to build a new Cookie
 * into decodedCookie. getCookies returns that rebuilt cookie when present, and otherwise the one
 * given to the constructor.
 */
package com.base.okhttp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * Cookies序列化类
 */
public class SerializableOkHttpCookies implements Serializable {
    /**
     * Transient, so after deserialization it is null and only decodedCookie holds a value.
     */
    private transient final Cookie cookie;
    private transient Cookie decodedCookie;

    public SerializableOkHttpCookies(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookies(){
        Cookie bestCookies = cookie;
        if(decodedCookie != null){
            bestCookies = decodedCookie;
        }
        return bestCookies;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // This order is the stored format: two objects, a long, two objects, then four booleans.
        // readObject must read them the same way, or every later field shifts.
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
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
        // the last written flag is read but not restored
        in.readBoolean();
        
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt);
        // The domain goes to hostOnlyDomain or domain depending on the hostOnly flag read above.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        decodedCookie = builder.build();
    }
}
