/*
 * Stand-in for the native remote desktop library "inode-android" (System.loadLibrary in
 * com.selvirix.rdp.RdpConfig; natives declared by com.selvirix.rdp.LibInodeRDP). The real library
 * is an RDP client engine and renderer, which can't be had. This plain stand-in speaks a small
 * line protocol over TCP with the server at the address and port the app sets (a test's server
 * stand-in on 127.0.0.1), and answers the app through LibInodeRDP's static callbacks, as the
 * engine does:
 *
 *   server -> client: "CERT subject<TAB>issuer<TAB>fingerprint" first, then "OK" or "FAIL code"
 *                     after the login; later "SIZE w h", "FILL x y w h RRGGBB", "WINDOW id state
 *                     title", "SHOW id state", "TITLE id title", "DESTROY id", "CLIP format text",
 *                     "BYE reason".
 *   client -> server: "LOGIN user<TAB>domain<TAB>password<TAB>width<TAB>height<TAB>bpp<TAB>app<TAB>
 *                     path", then "CURSOR x y flags", "KEY vk down", "UNICODE code", "CLIP text",
 *                     "WINCLOSE|WINMIN|WINMAX|WINRESTORE id", "WINACTIVE id on", "BYE".
 *
 * The desktop is a framebuffer that starts black and that FILL paints; updateGraphics copies it
 * into the app's Bitmap.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/time.h>

#define MAX_INSTANCES 16
#define LINE_MAX_LEN 4096

#define EXIT_CONN_FAILED 0x80
#define EXIT_CONN_CANCELED 0x81
#define EXIT_AUTHENTICATE_ERROR 0x83
#define DISCONNECT_SERVER 0xa1
#define DISCONNECT_ACTIVE 0xa2
#define DISCONNECT_NETWORK 0xa3

typedef struct {
    int used;
    int fd;               /* -1 when not connected */
    int connected;
    int cancelled;
    int closing;          /* disconnect asked for by the app */
    char address[256], username[256], password[256], domain[256];
    char app_name[512], app_path[1024], data_dir[1024];
    int width, height, bpp, port;
    unsigned int *fb;     /* ARGB, width x height */
    char inbuf[LINE_MAX_LEN];
    int inlen;
    pthread_mutex_t lock;
} Instance;

static Instance instances[MAX_INSTANCES];
static JavaVM *jvm;
static jclass lib_class;      /* com.selvirix.rdp.LibInodeRDP */
static jclass sb_class;       /* java.lang.StringBuilder */

static Instance *get(jint handle)
{
    if (handle < 1 || handle > MAX_INSTANCES || !instances[handle - 1].used)
        return NULL;
    return &instances[handle - 1];
}

static void copy_jstring(JNIEnv *env, jstring s, char *dst, size_t size)
{
    dst[0] = 0;
    if (s == NULL)
        return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(dst, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

__attribute__((format(printf, 2, 3)))
static void send_line(Instance *in, const char *fmt, ...)
{
    char buf[LINE_MAX_LEN];
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(buf, sizeof buf - 1, fmt, ap);
    va_end(ap);
    if (n < 0)
        return;
    if (n > (int) sizeof buf - 2)
        n = sizeof buf - 2;
    buf[n++] = '\n';
    pthread_mutex_lock(&in->lock);
    if (in->fd >= 0) {
        int off = 0;
        while (off < n) {
            ssize_t w = send(in->fd, buf + off, n - off, MSG_NOSIGNAL);
            if (w <= 0)
                break;
            off += (int) w;
        }
    }
    pthread_mutex_unlock(&in->lock);
}

/* Reads one line (without its end) into out; returns 0 at end of stream or error. */
static int read_line(Instance *in, char *out, size_t size)
{
    for (;;) {
        char *nl = memchr(in->inbuf, '\n', in->inlen);
        if (nl != NULL) {
            int len = (int) (nl - in->inbuf);
            int keep = len < (int) size - 1 ? len : (int) size - 1;
            memcpy(out, in->inbuf, keep);
            out[keep] = 0;
            if (keep > 0 && out[keep - 1] == '\r')
                out[keep - 1] = 0;
            memmove(in->inbuf, nl + 1, in->inlen - len - 1);
            in->inlen -= len + 1;
            return 1;
        }
        if (in->inlen >= (int) sizeof in->inbuf)
            in->inlen = 0; /* an over-long line is dropped */
        int fd = in->fd;
        if (fd < 0)
            return 0;
        ssize_t r = recv(fd, in->inbuf + in->inlen, sizeof in->inbuf - in->inlen, 0);
        if (r <= 0)
            return 0;
        in->inlen += (int) r;
    }
}

static JNIEnv *attach(int *attached)
{
    JNIEnv *env = NULL;
    *attached = 0;
    if ((*jvm)->GetEnv(jvm, (void **) &env, JNI_VERSION_1_6) == JNI_EDETACHED) {
        (*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL);
        *attached = 1;
    }
    return env;
}

static void detach(int attached)
{
    if (attached)
        (*jvm)->DetachCurrentThread(jvm);
}

static void call_void(JNIEnv *env, const char *name, const char *sig, ...)
{
    jmethodID m = (*env)->GetStaticMethodID(env, lib_class, name, sig);
    if (m == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    va_list ap;
    va_start(ap, sig);
    (*env)->CallStaticVoidMethodV(env, lib_class, m, ap);
    va_end(ap);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static jboolean call_bool(JNIEnv *env, const char *name, const char *sig, ...)
{
    jmethodID m = (*env)->GetStaticMethodID(env, lib_class, name, sig);
    if (m == NULL) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    va_list ap;
    va_start(ap, sig);
    jboolean r = (*env)->CallStaticBooleanMethodV(env, lib_class, m, ap);
    va_end(ap);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    return r;
}

static jstring jstr(JNIEnv *env, const char *s)
{
    return (*env)->NewStringUTF(env, s);
}

static void close_fd(Instance *in)
{
    pthread_mutex_lock(&in->lock);
    if (in->fd >= 0) {
        shutdown(in->fd, SHUT_RDWR);
        close(in->fd);
        in->fd = -1;
    }
    pthread_mutex_unlock(&in->lock);
}

static void alloc_fb(Instance *in, int w, int h)
{
    free(in->fb);
    in->width = w;
    in->height = h;
    in->fb = calloc((size_t) w * h, sizeof(unsigned int));
    for (int i = 0; in->fb && i < w * h; i++)
        in->fb[i] = 0xff000000u;
}

static void fill(Instance *in, int x, int y, int w, int h, unsigned int rgb)
{
    for (int row = y; row < y + h && row < in->height; row++)
        for (int col = x; col < x + w && col < in->width; col++)
            if (row >= 0 && col >= 0)
                in->fb[row * in->width + col] = 0xff000000u | rgb;
}

/* One server line while the session runs; returns 0 when the server ends the session. */
static int handle_line(JNIEnv *env, jint handle, Instance *in, char *line, int *reason)
{
    int a, b, c, d;
    unsigned int rgb;
    char text[LINE_MAX_LEN];
    if (sscanf(line, "SIZE %d %d", &a, &b) == 2 && a > 0 && b > 0) {
        alloc_fb(in, a, b);
        call_void(env, "OnGraphicsResize", "(III)V", handle, a, b);
    } else if (sscanf(line, "FILL %d %d %d %d %x", &a, &b, &c, &d, &rgb) == 5) {
        fill(in, a, b, c, d, rgb);
        call_void(env, "OnGraphicsUpdate", "(IIIII)V", handle, a, b, c, d);
    } else if (sscanf(line, "WINDOW %d %d %4000[^\n]", &a, &b, text) == 3) {
        call_void(env, "RDPCreateWindow", "(IIILjava/lang/String;I)V", handle, a, 0, jstr(env, text), b);
    } else if (sscanf(line, "SHOW %d %d", &a, &b) == 2) {
        call_void(env, "RDPShowWindow", "(III)V", handle, a, b);
    } else if (sscanf(line, "TITLE %d %4000[^\n]", &a, text) == 2) {
        call_void(env, "RDPSetWindowText", "(IILjava/lang/String;)V", handle, a, jstr(env, text));
    } else if (sscanf(line, "DESTROY %d", &a) == 1) {
        call_void(env, "RDPDestroyWindow", "(II)V", handle, a);
    } else if (sscanf(line, "CLIP %d %4000[^\n]", &a, text) == 2) {
        call_void(env, "OnRemoteClipboardChanged", "(IILjava/lang/String;)V", handle, a, jstr(env, text));
    } else if (sscanf(line, "BYE %d", &a) == 1) {
        *reason = a;
        return 0;
    }
    return 1;
}

/* Runs the session after a successful login until either side ends it. */
static void *session_thread(void *arg)
{
    jint handle = (jint) (long) arg;
    Instance *in = &instances[handle - 1];
    int attached;
    JNIEnv *env = attach(&attached);
    char line[LINE_MAX_LEN];
    int reason = DISCONNECT_NETWORK;
    while (read_line(in, line, sizeof line)) {
        (*env)->PushLocalFrame(env, 16);
        int go_on = handle_line(env, handle, in, line, &reason);
        (*env)->PopLocalFrame(env, NULL);
        if (!go_on)
            break;
    }
    if (in->closing)
        reason = DISCONNECT_ACTIVE;
    close_fd(in);
    in->connected = 0;
    call_void(env, "OnDisconnecting", "(II)V", handle, reason);
    call_void(env, "OnDisconnected", "(I)V", handle);
    detach(attached);
    return NULL;
}

static int open_socket(Instance *in)
{
    char port[16];
    struct addrinfo hints, *res = NULL, *ai;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(port, sizeof port, "%d", in->port);
    if (getaddrinfo(in->address, port, &hints, &res) != 0)
        return -1;
    int fd = -1;
    for (ai = res; ai != NULL; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0)
            continue;
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0)
            break;
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    if (fd >= 0) {
        struct timeval tv = { 30, 0 }; /* the login must be answered within 30 s */
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    }
    return fd;
}

static jboolean fail(JNIEnv *env, jint handle, Instance *in, int code)
{
    close_fd(in);
    in->connected = 0;
    call_void(env, "OnConnectionFailure", "(II)V", handle, in->cancelled ? EXIT_CONN_CANCELED : code);
    return JNI_FALSE;
}

static void remember_class(JNIEnv *env, jclass cls)
{
    if (jvm == NULL)
        (*env)->GetJavaVM(env, &jvm);
    if (lib_class == NULL)
        lib_class = (*env)->NewGlobalRef(env, cls);
    if (sb_class == NULL) {
        jclass sb = (*env)->FindClass(env, "java/lang/StringBuilder");
        sb_class = (*env)->NewGlobalRef(env, sb);
    }
}

static void sb_set(JNIEnv *env, jobject sb, const char *s)
{
    jmethodID setLength = (*env)->GetMethodID(env, sb_class, "setLength", "(I)V");
    jmethodID append = (*env)->GetMethodID(env, sb_class, "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
    (*env)->CallVoidMethod(env, sb, setLength, 0);
    (*env)->CallObjectMethod(env, sb, append, jstr(env, s));
}

static void sb_get(JNIEnv *env, jobject sb, char *dst, size_t size)
{
    jmethodID toString = (*env)->GetMethodID(env, sb_class, "toString", "()Ljava/lang/String;");
    copy_jstring(env, (jstring) (*env)->CallObjectMethod(env, sb, toString), dst, size);
}

JNIEXPORT jint JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1new(JNIEnv *env, jclass cls)
{
    remember_class(env, cls);
    for (int i = 0; i < MAX_INSTANCES; i++) {
        Instance *in = &instances[i];
        if (!in->used && !in->connected) {
            free(in->fb);
            memset(in, 0, sizeof *in);
            pthread_mutex_init(&in->lock, NULL);
            in->fd = -1;
            in->used = 1;
            return i + 1;
        }
    }
    return 0;
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1free(JNIEnv *env, jclass cls, jint handle)
{
    (void) env; (void) cls;
    Instance *in = get(handle);
    if (in != NULL)
        in->used = 0;
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1set_1performance_1flags(JNIEnv *env, jclass cls, jint handle,
    jboolean a, jboolean b, jboolean c, jboolean d, jboolean e, jboolean f, jboolean g)
{
    /* the stand-in draws no wallpaper, themes or animations anyway */
    (void) env; (void) cls; (void) handle; (void) a; (void) b; (void) c; (void) d; (void) e; (void) f; (void) g;
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1set_1connection_1info(JNIEnv *env, jclass cls, jint handle,
    jstring address, jstring username, jstring password, jstring domain, jint width, jint height, jint bpp,
    jint port, jboolean autoLogin, jint audioMode, jstring shell, jstring svpnUid, jstring resourceId,
    jboolean customerApp, jint resourcePort, jstring appRemoteName, jboolean deskMode, jstring appRemotePath)
{
    (void) cls; (void) autoLogin; (void) audioMode; (void) shell; (void) svpnUid; (void) resourceId;
    (void) customerApp; (void) resourcePort; (void) deskMode;
    Instance *in = get(handle);
    if (in == NULL)
        return;
    copy_jstring(env, address, in->address, sizeof in->address);
    copy_jstring(env, username, in->username, sizeof in->username);
    copy_jstring(env, password, in->password, sizeof in->password);
    copy_jstring(env, domain, in->domain, sizeof in->domain);
    copy_jstring(env, appRemoteName, in->app_name, sizeof in->app_name);
    copy_jstring(env, appRemotePath, in->app_path, sizeof in->app_path);
    in->width = width;
    in->height = height;
    in->bpp = bpp;
    in->port = port;
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1set_1data_1directory(JNIEnv *env, jclass cls, jint handle, jstring dir)
{
    (void) cls;
    Instance *in = get(handle);
    if (in != NULL)
        copy_jstring(env, dir, in->data_dir, sizeof in->data_dir);
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1set_1advanced_1settings(JNIEnv *env, jclass cls, jint handle,
    jstring name, jstring value)
{
    (void) env; (void) cls; (void) handle; (void) name; (void) value;
}

/* Connects and logs in on the calling thread; the outcome also goes to the callbacks. */
JNIEXPORT jboolean JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1connect(JNIEnv *env, jclass cls, jint handle)
{
    remember_class(env, cls);
    Instance *in = get(handle);
    if (in == NULL)
        return JNI_FALSE;
    in->cancelled = 0;
    in->closing = 0;
    in->inlen = 0;
    if (in->address[0] == 0 || in->width <= 0 || in->height <= 0)
        return fail(env, handle, in, EXIT_CONN_FAILED);
    int fd = open_socket(in);
    if (fd < 0)
        return fail(env, handle, in, EXIT_CONN_FAILED);
    pthread_mutex_lock(&in->lock);
    in->fd = fd;
    pthread_mutex_unlock(&in->lock);
    if (in->cancelled)
        return fail(env, handle, in, EXIT_CONN_CANCELED);

    char line[LINE_MAX_LEN], subject[1024] = "", issuer[1024] = "", fingerprint[1024] = "";
    if (!read_line(in, line, sizeof line) || sscanf(line, "CERT %1023[^\t]\t%1023[^\t]\t%1023[^\n]",
            subject, issuer, fingerprint) < 1)
        return fail(env, handle, in, EXIT_CONN_FAILED);
    if (!call_bool(env, "OnVerifyCertificate", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z",
            handle, jstr(env, subject), jstr(env, issuer), jstr(env, fingerprint)))
        return fail(env, handle, in, EXIT_CONN_CANCELED);

    if (in->username[0] == 0) {
        jobject u = (*env)->NewObject(env, sb_class, (*env)->GetMethodID(env, sb_class, "<init>", "()V"));
        jobject d = (*env)->NewObject(env, sb_class, (*env)->GetMethodID(env, sb_class, "<init>", "()V"));
        jobject p = (*env)->NewObject(env, sb_class, (*env)->GetMethodID(env, sb_class, "<init>", "()V"));
        sb_set(env, u, in->username);
        sb_set(env, d, in->domain);
        sb_set(env, p, in->password);
        if (!call_bool(env, "OnAuthenticate",
                "(ILjava/lang/StringBuilder;Ljava/lang/StringBuilder;Ljava/lang/StringBuilder;)Z", handle, u, d, p))
            return fail(env, handle, in, EXIT_CONN_CANCELED);
        sb_get(env, u, in->username, sizeof in->username);
        sb_get(env, d, in->domain, sizeof in->domain);
        sb_get(env, p, in->password, sizeof in->password);
    }

    send_line(in, "LOGIN %s\t%s\t%s\t%d\t%d\t%d\t%s\t%s", in->username, in->domain, in->password,
        in->width, in->height, in->bpp, in->app_name, in->app_path);
    int code = EXIT_CONN_FAILED;
    if (!read_line(in, line, sizeof line))
        return fail(env, handle, in, EXIT_CONN_FAILED);
    if (strcmp(line, "OK") != 0) {
        if (sscanf(line, "FAIL %d", &code) != 1)
            code = EXIT_AUTHENTICATE_ERROR;
        return fail(env, handle, in, code);
    }
    struct timeval tv = { 0, 0 }; /* the session itself has no time limit */
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);

    alloc_fb(in, in->width, in->height);
    in->connected = 1;
    call_void(env, "OnSettingsChanged", "(IIII)V", handle, in->width, in->height, in->bpp);
    call_void(env, "OnConnectionSuccess", "(I)V", handle);
    call_void(env, "OnGraphicsUpdate", "(IIIII)V", handle, 0, 0, in->width, in->height);

    pthread_t t;
    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    pthread_create(&t, &attr, session_thread, (void *) (long) handle);
    pthread_attr_destroy(&attr);
    return JNI_TRUE;
}

static jboolean end_session(jint handle)
{
    Instance *in = get(handle);
    if (in == NULL || !in->connected)
        return JNI_FALSE;
    in->closing = 1;
    send_line(in, "BYE");
    pthread_mutex_lock(&in->lock);
    if (in->fd >= 0)
        shutdown(in->fd, SHUT_RDWR); /* the session thread then reports the disconnect */
    pthread_mutex_unlock(&in->lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1disconnect(JNIEnv *env, jclass cls, jint handle)
{
    (void) env; (void) cls;
    return end_session(handle);
}

JNIEXPORT jboolean JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1disconnect_1re(JNIEnv *env, jclass cls, jint handle)
{
    (void) env; (void) cls;
    return end_session(handle);
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1cancel_1connection(JNIEnv *env, jclass cls, jint handle)
{
    (void) env; (void) cls;
    Instance *in = get(handle);
    if (in == NULL)
        return;
    in->cancelled = 1;
    if (!in->connected) {
        pthread_mutex_lock(&in->lock);
        if (in->fd >= 0)
            shutdown(in->fd, SHUT_RDWR); /* the login in progress then fails as cancelled */
        pthread_mutex_unlock(&in->lock);
    }
}

JNIEXPORT jboolean JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1update_1graphics(JNIEnv *env, jclass cls, jint handle,
    jobject bitmap, jint x, jint y, jint w, jint h)
{
    (void) cls;
    Instance *in = get(handle);
    if (in == NULL || in->fb == NULL || bitmap == NULL)
        return JNI_FALSE;
    jclass bc = (*env)->GetObjectClass(env, bitmap);
    jint bw = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    jint bh = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    int maxw = bw < in->width ? bw : in->width;
    int maxh = bh < in->height ? bh : in->height;
    if (x < 0) { w += x; x = 0; }
    if (y < 0) { h += y; y = 0; }
    if (x + w > maxw) w = maxw - x;
    if (y + h > maxh) h = maxh - y;
    if (w <= 0 || h <= 0)
        return JNI_FALSE;
    jintArray px = (*env)->NewIntArray(env, w * h);
    for (int row = 0; row < h; row++)
        (*env)->SetIntArrayRegion(env, px, row * w, w, (const jint *) &in->fb[(y + row) * in->width + x]);
    jmethodID setPixels = (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, setPixels, px, 0, w, x, y, w, h);
    (*env)->DeleteLocalRef(env, px);
    return (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1send_1cursor_1event(JNIEnv *env, jclass cls, jint handle,
    jint x, jint y, jint flags)
{
    (void) env; (void) cls;
    Instance *in = get(handle);
    if (in != NULL && in->connected)
        send_line(in, "CURSOR %d %d %d", x, y, flags);
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1send_1key_1event(JNIEnv *env, jclass cls, jint handle,
    jint keycode, jboolean down)
{
    (void) env; (void) cls;
    Instance *in = get(handle);
    if (in != NULL && in->connected)
        send_line(in, "KEY %d %d", keycode, down ? 1 : 0);
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1send_1unicodekey_1event(JNIEnv *env, jclass cls, jint handle,
    jint keycode)
{
    (void) env; (void) cls;
    Instance *in = get(handle);
    if (in != NULL && in->connected)
        send_line(in, "UNICODE %d", keycode);
}

JNIEXPORT jstring JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1get_1version(JNIEnv *env, jclass cls)
{
    (void) cls;
    return jstr(env, "stand-in 1.0");
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1send_1clipboard_1data(JNIEnv *env, jclass cls, jint handle,
    jstring data)
{
    (void) cls;
    Instance *in = get(handle);
    if (in == NULL || !in->connected)
        return;
    char text[LINE_MAX_LEN - 16];
    copy_jstring(env, data, text, sizeof text);
    for (char *p = text; *p; p++)
        if (*p == '\n' || *p == '\r')
            *p = ' '; /* one line per message */
    send_line(in, "CLIP %s", text);
}

static void window_event(jint handle, const char *what, jint windowId)
{
    Instance *in = get(handle);
    if (in != NULL && in->connected)
        send_line(in, "%s %d", what, windowId);
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1closewindow(JNIEnv *env, jclass cls, jint handle, jint windowId)
{
    (void) env; (void) cls;
    window_event(handle, "WINCLOSE", windowId);
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1minisizewindow(JNIEnv *env, jclass cls, jint handle, jint windowId)
{
    (void) env; (void) cls;
    window_event(handle, "WINMIN", windowId);
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1maxsizewindow(JNIEnv *env, jclass cls, jint handle, jint windowId)
{
    (void) env; (void) cls;
    window_event(handle, "WINMAX", windowId);
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1restorewindow(JNIEnv *env, jclass cls, jint handle, jint windowId)
{
    (void) env; (void) cls;
    window_event(handle, "WINRESTORE", windowId);
}

JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1activewindow(JNIEnv *env, jclass cls, jint handle, jint windowId,
    jboolean enable)
{
    (void) env; (void) cls;
    Instance *in = get(handle);
    if (in != NULL && in->connected)
        send_line(in, "WINACTIVE %d %d", windowId, enable ? 1 : 0);
}

/* The stand-in has no icons from the server: the icon is left as the app made it. */
JNIEXPORT void JNICALL
Java_com_selvirix_rdp_LibInodeRDP_inoderdp_1setwindowIcon(JNIEnv *env, jclass cls, jint handle, jobject bitmap,
    jint windowId, jint width, jint height)
{
    (void) env; (void) cls; (void) handle; (void) bitmap; (void) windowId; (void) width; (void) height;
}
