/*
 * Stand-in for the native IM and KTV room client library (libimproto.so) behind
 * com.obtalin.im.IMProto. It speaks tab-separated UTF-8 lines over one TCP socket to the IM and
 * room server stand-in (stubs/server/java/server/ImServer.java):
 *   client -> server  C <topic> <payload>                     (payload as CommandBuilder built it)
 *                     V <room> <level> <b64 requestId> <b64 voice data>
 *   server -> client  I <invoke string>                       -> onInvoke
 *                     K <direction> <uid> <queue> <count> <b64 data>  -> onKtvVoice
 *                     P <uid> <count> <b64 data>              -> onPresenterVoiceData
 *                     M <type> <uid> <time> <b64 text>        -> onKaraMessage
 * Nothing blocks: "init" starts a non-blocking connect, process and sendKtvVoice only queue
 * lines, and pulse() finishes the connect, writes what is queued, reads whole lines and makes the
 * callbacks on the calling thread. A lost connection is reported (onDisconnect and
 * kara::onDisconnect) and connected again two seconds later, replaying the last login. The app
 * sends from its task threads too, so every entry point holds one (recursive) lock.
 */
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

typedef struct {
    char *data;
    size_t len;
    size_t cap;
} buffer;

static jobject listener;
static jmethodID on_invoke, on_ktv_voice, on_presenter_voice, on_kara_message;
static jclass string_class;
static jmethodID string_from_bytes;

static char host[256];
static int port;
static int fd = -1;
static int connecting;
static long long retry_at;
static buffer out, in;
static char *login_line;

static pthread_mutex_t lock;
static pthread_once_t lock_once = PTHREAD_ONCE_INIT;

static void init_lock(void) {
    pthread_mutexattr_t attr;
    pthread_mutexattr_init(&attr);
    pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&lock, &attr);
}

static void enter(void) {
    pthread_once(&lock_once, init_lock);
    pthread_mutex_lock(&lock);
}

static const char b64chars[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

static void append(buffer *b, const char *data, size_t len) {
    if (b->len + len + 1 > b->cap) {
        size_t cap = b->cap ? b->cap : 4096;
        while (b->len + len + 1 > cap) {
            cap *= 2;
        }
        b->data = realloc(b->data, cap);
        b->cap = cap;
    }
    memcpy(b->data + b->len, data, len);
    b->len += len;
    b->data[b->len] = 0;
}

static void append_str(buffer *b, const char *s) {
    append(b, s, strlen(s));
}

static void append_base64(buffer *b, const unsigned char *data, size_t len) {
    char quad[4];
    for (size_t i = 0; i < len; i += 3) {
        unsigned v = data[i] << 16;
        if (i + 1 < len) v |= data[i + 1] << 8;
        if (i + 2 < len) v |= data[i + 2];
        quad[0] = b64chars[(v >> 18) & 63];
        quad[1] = b64chars[(v >> 12) & 63];
        quad[2] = i + 1 < len ? b64chars[(v >> 6) & 63] : '=';
        quad[3] = i + 2 < len ? b64chars[v & 63] : '=';
        append(b, quad, 4);
    }
}

/* Decodes base64 text in place; returns the byte count. Characters outside the alphabet are skipped. */
static size_t decode_base64(char *text) {
    size_t n = 0;
    unsigned v = 0;
    int bits = 0;
    for (char *p = text; *p; p++) {
        const char *c = *p ? strchr(b64chars, *p) : NULL;
        if (c == NULL) {
            continue;
        }
        v = (v << 6) | (unsigned) (c - b64chars);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            text[n++] = (char) ((v >> bits) & 0xff);
        }
    }
    return n;
}

/* The n-th "type)base64" item of a CommandBuilder payload, decoded into dst. */
static int payload_arg(const char *payload, int n, char *dst, size_t size) {
    const char *p = payload;
    for (int i = 0; i < n && p; i++) {
        p = strchr(p, ',');
        if (p) p++;
    }
    if (p == NULL || (p = strchr(p, ')')) == NULL) {
        return 0;
    }
    p++;
    size_t len = strcspn(p, ",");
    if (len >= size) {
        return 0;
    }
    memcpy(dst, p, len);
    dst[len] = 0;
    dst[decode_base64(dst)] = 0;
    return 1;
}

/* Builds an invoke string "b64(cmd)[:int)b64(value)]" as the server would, for the local events. */
static void local_invoke(JNIEnv *env, const char *cmd, const char *int_arg) {
    buffer b = {0};
    append_base64(&b, (const unsigned char *) cmd, strlen(cmd));
    if (int_arg) {
        append_str(&b, ":int)");
        append_base64(&b, (const unsigned char *) int_arg, strlen(int_arg));
    }
    jstring s = (*env)->NewStringUTF(env, b.data);
    (*env)->CallVoidMethod(env, listener, on_invoke, s);
    (*env)->DeleteLocalRef(env, s);
    free(b.data);
}

static void start_connect(void) {
    struct addrinfo hints = {0}, *res = NULL;
    char service[16];
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    retry_at = now_ms() + 2000;
    if (getaddrinfo(host, service, &hints, &res) != 0 || res == NULL) {
        return;
    }
    fd = socket(res->ai_family, SOCK_STREAM, 0);
    if (fd >= 0) {
        fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) | O_NONBLOCK);
        if (connect(fd, res->ai_addr, res->ai_addrlen) == 0 || errno == EINPROGRESS) {
            connecting = 1;
            in.len = 0;
            if (login_line) {
                /* after a loss the session is taken up again before anything queued since */
                buffer queued = out;
                out = (buffer) {0};
                append_str(&out, login_line);
                if (queued.len) append(&out, queued.data, queued.len);
                free(queued.data);
            }
        } else {
            close(fd);
            fd = -1;
        }
    }
    freeaddrinfo(res);
}

static void lose_connection(JNIEnv *env) {
    close(fd);
    fd = -1;
    connecting = 0;
    out.len = 0;
    retry_at = now_ms() + 2000;
    if (listener) {
        local_invoke(env, "onDisconnect", "1");
        if (!(*env)->ExceptionCheck(env)) local_invoke(env, "kara::onDisconnect", NULL);
    }
}

/* Writes what is queued; returns 0 when the connection broke. */
static int flush_out(void) {
    while (out.len > 0) {
        ssize_t n = send(fd, out.data, out.len, MSG_NOSIGNAL);
        if (n < 0) {
            return errno == EAGAIN || errno == EWOULDBLOCK || errno == EINTR;
        }
        memmove(out.data, out.data + n, out.len - n);
        out.len -= n;
    }
    return 1;
}

static jstring utf8_string(JNIEnv *env, const char *bytes, size_t len) {
    jbyteArray array = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, array, 0, (jsize) len, (const jbyte *) bytes);
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jstring s = (jstring) (*env)->NewObject(env, string_class, string_from_bytes, array, charset);
    (*env)->DeleteLocalRef(env, array);
    (*env)->DeleteLocalRef(env, charset);
    return s;
}

static jbyteArray byte_array(JNIEnv *env, char *b64, size_t *len) {
    *len = decode_base64(b64);
    jbyteArray array = (*env)->NewByteArray(env, (jsize) *len);
    (*env)->SetByteArrayRegion(env, array, 0, (jsize) *len, (const jbyte *) b64);
    return array;
}

/* Splits line at tabs into at most max fields. */
static int split(char *line, char **fields, int max) {
    int n = 0;
    fields[n++] = line;
    for (char *p = line; *p && n < max; p++) {
        if (*p == '\t') {
            *p = 0;
            fields[n++] = p + 1;
        }
    }
    return n;
}

static void dispatch(JNIEnv *env, char *line) {
    char *f[6];
    int n = split(line, f, 6);
    size_t len;
    if (f[0][0] == 'I' && n >= 2) {
        jstring s = (*env)->NewStringUTF(env, f[1]);
        (*env)->CallVoidMethod(env, listener, on_invoke, s);
        (*env)->DeleteLocalRef(env, s);
    } else if (f[0][0] == 'M' && n >= 5) {
        len = decode_base64(f[4]);
        jstring s = utf8_string(env, f[4], len);
        (*env)->CallVoidMethod(env, listener, on_kara_message, atoi(f[1]), atoi(f[2]), atoi(f[3]), s);
        (*env)->DeleteLocalRef(env, s);
    } else if (f[0][0] == 'K' && n >= 6) {
        jbyteArray data = byte_array(env, f[5], &len);
        (*env)->CallVoidMethod(env, listener, on_ktv_voice, atoi(f[1]), atoi(f[2]), atoi(f[3]), atoi(f[4]), data);
        (*env)->DeleteLocalRef(env, data);
    } else if (f[0][0] == 'P' && n >= 4) {
        jbyteArray data = byte_array(env, f[3], &len);
        (*env)->CallVoidMethod(env, listener, on_presenter_voice, atoi(f[1]), atoi(f[2]), data);
        (*env)->DeleteLocalRef(env, data);
    }
}

static void do_start(JNIEnv *env, jclass cls, jobject l) {
    if (listener) {
        (*env)->DeleteGlobalRef(env, listener);
        listener = NULL;
    }
    if (l == NULL) {
        return;
    }
    listener = (*env)->NewGlobalRef(env, l);
    jclass type = (*env)->GetObjectClass(env, l);
    on_invoke = (*env)->GetMethodID(env, type, "onInvoke", "(Ljava/lang/String;)V");
    on_ktv_voice = (*env)->GetMethodID(env, type, "onKtvVoice", "(IIII[B)V");
    on_presenter_voice = (*env)->GetMethodID(env, type, "onPresenterVoiceData", "(II[B)V");
    on_kara_message = (*env)->GetMethodID(env, type, "onKaraMessage", "(IIILjava/lang/String;)V");
    if (string_class == NULL) {
        jclass s = (*env)->FindClass(env, "java/lang/String");
        string_class = (jclass) (*env)->NewGlobalRef(env, s);
        string_from_bytes = (*env)->GetMethodID(env, s, "<init>", "([BLjava/lang/String;)V");
    }
}

static void do_process(JNIEnv *env, jclass cls, jstring jtopic, jstring jpayload) {
    if (jtopic == NULL) {
        return;
    }
    const char *topic = (*env)->GetStringUTFChars(env, jtopic, NULL);
    const char *payload = jpayload ? (*env)->GetStringUTFChars(env, jpayload, NULL) : "";
    if (strcmp(topic, "init") == 0) {
        char address[256], port_text[16];
        if (payload_arg(payload, 0, address, sizeof address) && payload_arg(payload, 1, port_text, sizeof port_text)) {
            int new_port = atoi(port_text);
            if (strcmp(address, host) != 0 || new_port != port) {
                if (fd >= 0) {
                    close(fd);
                    fd = -1;
                    connecting = 0;
                }
                snprintf(host, sizeof host, "%s", address);
                port = new_port;
            }
            if (fd < 0) {
                start_connect();
            }
        }
    } else {
        size_t mark = out.len;
        append_str(&out, "C\t");
        append_str(&out, topic);
        append_str(&out, "\t");
        append_str(&out, payload);
        append_str(&out, "\n");
        if (strcmp(topic, "loginByToken") == 0) {
            free(login_line);
            login_line = strdup(out.data + mark);
        } else if (strcmp(topic, "logout") == 0) {
            free(login_line);
            login_line = NULL;
        }
        if (fd >= 0 && !connecting) {
            flush_out();
        }
    }
    (*env)->ReleaseStringUTFChars(env, jtopic, topic);
    if (jpayload) (*env)->ReleaseStringUTFChars(env, jpayload, payload);
}

static void do_sendKtvVoice(JNIEnv *env, jclass cls, jint room, jint level,
                                                              jstring jrequest, jbyteArray jdata, jint len) {
    if (fd < 0 || connecting || jdata == NULL) {
        return;   /* voice is live: nothing is kept while there is no connection */
    }
    char number[32];
    const char *request = jrequest ? (*env)->GetStringUTFChars(env, jrequest, NULL) : "";
    jsize size = (*env)->GetArrayLength(env, jdata);
    if (len > size) len = size;
    jbyte *data = (*env)->GetByteArrayElements(env, jdata, NULL);
    snprintf(number, sizeof number, "V\t%d\t%d\t", room, level);
    append_str(&out, number);
    append_base64(&out, (const unsigned char *) request, strlen(request));
    append_str(&out, "\t");
    append_base64(&out, (const unsigned char *) data, len > 0 ? (size_t) len : 0);
    append_str(&out, "\n");
    (*env)->ReleaseByteArrayElements(env, jdata, data, JNI_ABORT);
    if (jrequest) (*env)->ReleaseStringUTFChars(env, jrequest, request);
    flush_out();
}

static void do_pulse(JNIEnv *env, jclass cls) {
    if (fd < 0) {
        if (host[0] && now_ms() >= retry_at) {
            start_connect();
        }
        if (fd < 0) return;
    }
    if (connecting) {
        struct pollfd p = {fd, POLLOUT, 0};
        if (poll(&p, 1, 0) <= 0) {
            return;
        }
        int err = 0;
        socklen_t err_len = sizeof err;
        getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &err_len);
        if (err != 0) {
            close(fd);
            fd = -1;
            connecting = 0;
            return;
        }
        connecting = 0;
    }
    if (!flush_out()) {
        lose_connection(env);
        return;
    }
    char chunk[65536];
    for (;;) {
        ssize_t n = recv(fd, chunk, sizeof chunk, 0);
        if (n > 0) {
            append(&in, chunk, (size_t) n);
            continue;
        }
        if (n == 0 || (errno != EAGAIN && errno != EWOULDBLOCK && errno != EINTR)) {
            lose_connection(env);
            return;
        }
        break;
    }
    size_t start = 0;
    char *newline;
    while (listener && (newline = memchr(in.data + start, '\n', in.len - start)) != NULL) {
        *newline = 0;
        char *line = in.data + start;
        start = newline + 1 - in.data;
        dispatch(env, line);
        if ((*env)->ExceptionCheck(env)) {
            break;   /* the exception reaches the caller of pulse; the rest waits for the next pulse */
        }
    }
    memmove(in.data, in.data + start, in.len - start);
    in.len -= start;
}

JNIEXPORT void JNICALL Java_com_obtalin_im_IMProto_start(JNIEnv *env, jclass cls, jobject l) {
    enter();
    do_start(env, cls, l);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_obtalin_im_IMProto_process(JNIEnv *env, jclass cls, jstring jtopic, jstring jpayload) {
    enter();
    do_process(env, cls, jtopic, jpayload);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_obtalin_im_IMProto_sendKtvVoice(JNIEnv *env, jclass cls, jint room, jint level,
                                                              jstring jrequest, jbyteArray jdata, jint len) {
    enter();
    do_sendKtvVoice(env, cls, room, level, jrequest, jdata, len);
    pthread_mutex_unlock(&lock);
}

/* A callback that pulses again would read the lines this pulse is still handing out: it does nothing. */
static int pulsing;

JNIEXPORT void JNICALL Java_com_obtalin_im_IMProto_pulse(JNIEnv *env, jclass cls) {
    enter();
    if (!pulsing) {
        pulsing = 1;
        do_pulse(env, cls);
        pulsing = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_obtalin_im_IMProto_version(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "improto-standin 1.0 (line protocol over TCP)");
}
