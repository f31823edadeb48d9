/*
 * Stand-in for the "ffmpegvideo" JNI library behind com.caltenix.video.jniWrapper (the phone's
 * H.263/H.264 video codec and RTP transport cannot be had here). It implements the native methods
 * jniWrapper declares, plainly:
 *  - "encoding" passes each raw camera frame through unchanged: it is copied to the preview
 *    bitmap (luma shown as grey) and sent over UDP to DestIP:DestPort in numbered chunks;
 *  - "decoding" receives those chunks on ReceivePort, puts each complete frame together and draws
 *    it into the decoder bitmap, until the decoder is closed;
 *  - parameters are stored and read back, sizes are the ones the caller set.
 * Bitmaps are written through Bitmap.setPixels, so it works with any Bitmap implementation.
 *
 * Build (pom.xml builds it into target/native, which the tests have on java.library.path):
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o libffmpegvideo.so stubs/native/ffmpegvideo/ffmpegvideo.c -lpthread
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <pthread.h>
#include <errno.h>
#include <sys/types.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <netinet/in.h>
#include <arpa/inet.h>

#define MAX_PARAM 8
#define CHUNK_DATA 1200
#define HEADER_LEN 16
#define MAX_FRAME (4 * 1024 * 1024)

/* parameter keys of native_setParam (see jniWrapper): 1 encoder size, 2 decoder size,
 * 3 bitrate, 4 fps, 5 destination port, 6 receive port, 7 camera rotation */
#define KEY_ENC_SIZE 1
#define KEY_DEC_SIZE 2
#define KEY_FPS 4
#define KEY_DEST_PORT 5
#define KEY_RECV_PORT 6
/* string keys of native_setStrParam: 1 destination ip, 2 source ip */
#define SKEY_DEST_IP 1
#define SKEY_SRC_IP 2

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int params[MAX_PARAM];
static char dest_ip[64];
static char src_ip[64];
static int log_enabled;
static int log_mask;

/* encoder */
static int enc_width, enc_height, enc_flag;
static int enc_open;
static jobject enc_preview_bitmap;
static unsigned char ssrc[16];
static int ssrc_len;
static unsigned int frame_seq;

/* transport */
static int rtp_sock = -1;
static int rtp_ipv6;
static int rtp_local_port;
static int rtp_remote_port;

/* decoder */
static int dec_open;
static volatile int dec_stop;
static jobject dec_bitmap;
static int dec_frames;
static int recv_sock = -1;

#define LOG(...) do { if (log_enabled) { fprintf(stderr, "ffmpegvideo: " __VA_ARGS__); fputc('\n', stderr); } } while (0)

/* ---------------------------------------------------------------- bitmaps */

/* Draws a frame into a Bitmap: the first width*height bytes are taken as luma (NV21/YV12 camera
 * frames start with the Y plane) and scaled to the bitmap's size, nearest neighbour. */
static int draw_frame(JNIEnv *env, jobject bitmap, const unsigned char *data, int len,
                      int width, int height)
{
    jclass cls;
    jmethodID getW, getH, setPixels;
    jint bw, bh, x, y;
    jintArray pixels;
    jint *px;

    if (bitmap == NULL || data == NULL || len <= 0)
        return -1;
    cls = (*env)->GetObjectClass(env, bitmap);
    getW = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    getH = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    (*env)->DeleteLocalRef(env, cls);
    if (getW == NULL || getH == NULL || setPixels == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    bw = (*env)->CallIntMethod(env, bitmap, getW);
    bh = (*env)->CallIntMethod(env, bitmap, getH);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    if (bw <= 0 || bh <= 0)
        return -1;
    if (width <= 0 || height <= 0 || width * height > len) {
        /* unknown geometry: treat the data as a square-ish luma image */
        width = bw;
        height = len / (bw > 0 ? bw : 1);
        if (height <= 0)
            return -1;
        if (height > bh)
            height = bh;
    }
    pixels = (*env)->NewIntArray(env, bw * bh);
    if (pixels == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    px = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (y = 0; y < bh; y++) {
        int sy = (int)((long)y * height / bh);
        for (x = 0; x < bw; x++) {
            int sx = (int)((long)x * width / bw);
            long idx = (long)sy * width + sx;
            unsigned int l = idx < len ? data[idx] : 0;
            px[y * bw + x] = (jint)(0xFF000000u | (l << 16) | (l << 8) | l);
        }
    }
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
    (*env)->CallVoidMethod(env, bitmap, setPixels, pixels, 0, bw, 0, 0, bw, bh);
    (*env)->DeleteLocalRef(env, pixels);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    return 0;
}

/* ---------------------------------------------------------------- transport */

static int make_dest(struct sockaddr_storage *ss, socklen_t *sslen, int port)
{
    memset(ss, 0, sizeof(*ss));
    if (dest_ip[0] == 0 || port <= 0)
        return -1;
    if (strchr(dest_ip, ':') != NULL) {
        struct sockaddr_in6 *a = (struct sockaddr_in6 *)ss;
        a->sin6_family = AF_INET6;
        a->sin6_port = htons((unsigned short)port);
        if (inet_pton(AF_INET6, dest_ip, &a->sin6_addr) != 1)
            return -1;
        *sslen = sizeof(*a);
    } else {
        struct sockaddr_in *a = (struct sockaddr_in *)ss;
        a->sin_family = AF_INET;
        a->sin_port = htons((unsigned short)port);
        if (inet_pton(AF_INET, dest_ip, &a->sin_addr) != 1)
            return -1;
        *sslen = sizeof(*a);
    }
    return 0;
}

static int open_udp(int ipv6, int port)
{
    int s = socket(ipv6 ? AF_INET6 : AF_INET, SOCK_DGRAM, 0);
    int one = 1;
    if (s < 0)
        return -1;
    setsockopt(s, SOL_SOCKET, SO_REUSEADDR, &one, sizeof(one));
    if (port > 0) {
        int rc;
        if (ipv6) {
            struct sockaddr_in6 a;
            memset(&a, 0, sizeof(a));
            a.sin6_family = AF_INET6;
            a.sin6_port = htons((unsigned short)port);
            a.sin6_addr = in6addr_any;
            rc = bind(s, (struct sockaddr *)&a, sizeof(a));
        } else {
            struct sockaddr_in a;
            memset(&a, 0, sizeof(a));
            a.sin_family = AF_INET;
            a.sin_port = htons((unsigned short)port);
            a.sin_addr.s_addr = htonl(INADDR_ANY);
            rc = bind(s, (struct sockaddr *)&a, sizeof(a));
        }
        if (rc < 0) {
            close(s);
            return -1;
        }
    }
    return s;
}

static void put16(unsigned char *p, unsigned int v) { p[0] = v >> 8; p[1] = v; }
static void put32(unsigned char *p, unsigned int v) { p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v; }
static unsigned int get16(const unsigned char *p) { return (p[0] << 8) | p[1]; }
static unsigned int get32(const unsigned char *p) { return ((unsigned)p[0] << 24) | (p[1] << 16) | (p[2] << 8) | p[3]; }

/* Sends one frame as chunks: 'F' 'V', sequence, chunk index, chunk count, total length, width,
 * height, then up to CHUNK_DATA bytes of the frame. Returns the bytes handed over, or a negative
 * value when there is no destination. */
static int send_frame(const unsigned char *data, int len)
{
    struct sockaddr_storage ss;
    socklen_t sslen = 0;
    unsigned char pkt[HEADER_LEN + CHUNK_DATA];
    int port, count, i, s;
    unsigned int seq;

    pthread_mutex_lock(&lock);
    port = params[KEY_DEST_PORT] > 0 ? params[KEY_DEST_PORT] : rtp_remote_port;
    if (make_dest(&ss, &sslen, port) < 0) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    if (rtp_sock < 0)
        rtp_sock = open_udp(ss.ss_family == AF_INET6, 0);
    s = rtp_sock;
    seq = ++frame_seq;
    pthread_mutex_unlock(&lock);
    if (s < 0)
        return -1;

    count = (len + CHUNK_DATA - 1) / CHUNK_DATA;
    for (i = 0; i < count; i++) {
        int n = len - i * CHUNK_DATA;
        if (n > CHUNK_DATA)
            n = CHUNK_DATA;
        pkt[0] = 'F';
        pkt[1] = 'V';
        put32(pkt + 2, seq);
        put16(pkt + 6, (unsigned)i);
        put16(pkt + 8, (unsigned)count);
        put32(pkt + 10, (unsigned)len);
        pkt[14] = (unsigned char)(enc_width / 16);
        pkt[15] = (unsigned char)(enc_height / 16);
        memcpy(pkt + HEADER_LEN, data + i * CHUNK_DATA, n);
        if (sendto(s, pkt, HEADER_LEN + n, 0, (struct sockaddr *)&ss, sslen) < 0) {
            LOG("sendto failed: %s", strerror(errno));
            return -2;
        }
    }
    return len;
}

/* ---------------------------------------------------------------- JNI */

#define JW(name) Java_com_caltenix_video_jniWrapper_##name

JNIEXPORT jint JNICALL JW(native_1dllSetFfmpegWrapperLogEnable)(JNIEnv *env, jobject thiz,
        jint onOff, jint mask)
{
    log_enabled = onOff;
    log_mask = mask;
    return 0;
}

JNIEXPORT jint JNICALL JW(native_1initEncoding)(JNIEnv *env, jobject thiz, jint width,
        jint height, jint flag)
{
    if (width <= 0 || height <= 0)
        return -1;
    pthread_mutex_lock(&lock);
    enc_width = width;
    enc_height = height;
    enc_flag = flag;
    enc_open = 1;
    frame_seq = 0;
    pthread_mutex_unlock(&lock);
    LOG("initEncoding %dx%d flag %d", width, height, flag);
    return 0;
}

static jint encode(JNIEnv *env, jbyteArray image, jint bytes)
{
    jsize len;
    jbyte *data;
    jint rc;

    if (!enc_open || image == NULL)
        return -1;
    len = (*env)->GetArrayLength(env, image);
    if (bytes < 0 || bytes > len)
        bytes = len;
    if (bytes > MAX_FRAME)
        return -1;
    data = (*env)->GetByteArrayElements(env, image, NULL);
    if (data == NULL)
        return -1;
    if (enc_preview_bitmap != NULL)
        draw_frame(env, enc_preview_bitmap, (unsigned char *)data, bytes, enc_width, enc_height);
    rc = send_frame((unsigned char *)data, bytes);
    (*env)->ReleaseByteArrayElements(env, image, data, JNI_ABORT);
    /* with no destination yet the frame is still taken; the size is returned */
    return rc == -1 ? bytes : rc;
}

JNIEXPORT jint JNICALL JW(native_1EncodingRawdata)(JNIEnv *env, jobject thiz, jbyteArray image,
        jint bytes)
{
    return encode(env, image, bytes);
}

JNIEXPORT jint JNICALL JW(native_1EncodingRawdata_1preview)(JNIEnv *env, jobject thiz,
        jbyteArray image, jint bytes)
{
    return encode(env, image, bytes);
}

JNIEXPORT jint JNICALL JW(native_1getParam)(JNIEnv *env, jobject thiz, jint type, jint key)
{
    jint v;
    pthread_mutex_lock(&lock);
    if (type == 2 && key == 2)
        v = dec_frames;          /* frames decoded since initDecoding */
    else if (key > 0 && key < MAX_PARAM)
        v = params[key];
    else
        v = -1;
    pthread_mutex_unlock(&lock);
    return v;
}

JNIEXPORT jint JNICALL JW(native_1setParam)(JNIEnv *env, jobject thiz, jint key, jint value)
{
    if (key <= 0 || key >= MAX_PARAM)
        return -1;
    pthread_mutex_lock(&lock);
    params[key] = value;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL JW(native_1setStrParam)(JNIEnv *env, jobject thiz, jint key, jstring value)
{
    const char *s;
    char *dst;
    if (value == NULL)
        return -1;
    if (key == SKEY_DEST_IP)
        dst = dest_ip;
    else if (key == SKEY_SRC_IP)
        dst = src_ip;
    else
        return -1;
    s = (*env)->GetStringUTFChars(env, value, NULL);
    if (s == NULL)
        return -1;
    pthread_mutex_lock(&lock);
    snprintf(dst, sizeof(dest_ip), "%s", s);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, value, s);
    return 0;
}

JNIEXPORT jint JNICALL JW(native_1setEncPreviewMem)(JNIEnv *env, jobject thiz, jobject bitmap)
{
    if (bitmap == NULL)
        return -1;
    pthread_mutex_lock(&lock);
    if (enc_preview_bitmap != NULL)
        (*env)->DeleteGlobalRef(env, enc_preview_bitmap);
    enc_preview_bitmap = (*env)->NewGlobalRef(env, bitmap);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL JW(native_1setSSRC)(JNIEnv *env, jobject thiz, jbyteArray value, jint size)
{
    jsize len;
    if (value == NULL)
        return -1;
    len = (*env)->GetArrayLength(env, value);
    if (size < 0 || size > len)
        size = len;
    if (size > (jint)sizeof(ssrc))
        size = sizeof(ssrc);
    (*env)->GetByteArrayRegion(env, value, 0, size, (jbyte *)ssrc);
    ssrc_len = size;
    return size;
}

JNIEXPORT jint JNICALL JW(native_1UCS_1initRTP)(JNIEnv *env, jobject thiz, jint localPort,
        jint remotePort, jint ipv6)
{
    int s;
    pthread_mutex_lock(&lock);
    if (rtp_sock >= 0 && rtp_local_port == localPort && rtp_ipv6 == ipv6) {
        rtp_remote_port = remotePort;
        pthread_mutex_unlock(&lock);
        return 0;
    }
    if (rtp_sock >= 0)
        close(rtp_sock);
    rtp_sock = -1;
    s = open_udp(ipv6, localPort);
    if (s < 0) {
        /* the port may be the decoder's receive port; send from an unbound socket then */
        s = open_udp(ipv6, 0);
    }
    rtp_sock = s;
    rtp_ipv6 = ipv6;
    rtp_local_port = localPort;
    rtp_remote_port = remotePort;
    pthread_mutex_unlock(&lock);
    LOG("initRTP local %d remote %d ipv6 %d -> %d", localPort, remotePort, ipv6, s);
    return s < 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL JW(native_1initDecoding)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    dec_open = 1;
    dec_stop = 0;
    dec_frames = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Runs on the caller's thread until native_closeDec: receives frame chunks on ReceivePort and
 * draws each complete frame into the decoder bitmap. Returns 0 when closed, -3 when the receive
 * port cannot be opened. */
JNIEXPORT jint JNICALL JW(native_1startDecThread)(JNIEnv *env, jobject thiz, jint mode)
{
    unsigned char pkt[HEADER_LEN + CHUNK_DATA];
    unsigned char *frame = NULL;
    unsigned int cur_seq = 0, got = 0, total = 0, count = 0;
    int port, s;
    struct timeval tv;

    if (!dec_open)
        return -1;
    port = params[KEY_RECV_PORT];
    s = open_udp(rtp_ipv6, port);
    if (s < 0) {
        LOG("cannot open receive port %d: %s", port, strerror(errno));
        return -3;
    }
    recv_sock = s;
    tv.tv_sec = 0;
    tv.tv_usec = 200000;
    setsockopt(s, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));

    while (!dec_stop) {
        ssize_t n = recv(s, pkt, sizeof(pkt), 0);
        unsigned int seq, idx, cnt, len;
        if (n < 0) {
            if (errno == EAGAIN || errno == EWOULDBLOCK || errno == EINTR)
                continue;
            break;
        }
        if (n < HEADER_LEN || pkt[0] != 'F' || pkt[1] != 'V')
            continue;
        seq = get32(pkt + 2);
        idx = get16(pkt + 6);
        cnt = get16(pkt + 8);
        len = get32(pkt + 10);
        if (len == 0 || len > MAX_FRAME || cnt == 0 || idx >= cnt)
            continue;
        if (seq != cur_seq || frame == NULL || len != total) {
            /* a new frame starts; an incomplete older one is dropped */
            free(frame);
            frame = calloc(1, len);
            if (frame == NULL)
                break;
            cur_seq = seq;
            total = len;
            count = cnt;
            got = 0;
        }
        memcpy(frame + (size_t)idx * CHUNK_DATA, pkt + HEADER_LEN, (size_t)(n - HEADER_LEN));
        got++;
        if (got == count) {
            pthread_mutex_lock(&lock);
            if (dec_bitmap != NULL && draw_frame(env, dec_bitmap, frame, (int)total,
                    pkt[14] * 16, pkt[15] * 16) == 0)
                dec_frames++;
            pthread_mutex_unlock(&lock);
            got = 0;
        }
    }
    free(frame);
    close(s);
    recv_sock = -1;
    return 0;
}

JNIEXPORT jint JNICALL JW(native_1setDecPicMem)(JNIEnv *env, jobject thiz, jobject bitmap)
{
    if (bitmap == NULL)
        return -1;
    pthread_mutex_lock(&lock);
    if (dec_bitmap != NULL)
        (*env)->DeleteGlobalRef(env, dec_bitmap);
    dec_bitmap = (*env)->NewGlobalRef(env, bitmap);
    pthread_mutex_unlock(&lock);
    return 0;
}

/* A frame handed to the decoder directly is drawn at once; returns its size. */
JNIEXPORT jint JNICALL JW(native_1DecodingRawdata)(JNIEnv *env, jobject thiz, jbyteArray image,
        jint bytes)
{
    jsize len;
    jbyte *data;
    if (!dec_open || image == NULL)
        return -1;
    len = (*env)->GetArrayLength(env, image);
    if (bytes < 0 || bytes > len)
        bytes = len;
    data = (*env)->GetByteArrayElements(env, image, NULL);
    if (data == NULL)
        return -1;
    pthread_mutex_lock(&lock);
    if (dec_bitmap != NULL && draw_frame(env, dec_bitmap, (unsigned char *)data, bytes, 0, 0) == 0)
        dec_frames++;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, image, data, JNI_ABORT);
    return bytes;
}

JNIEXPORT void JNICALL JW(native_1closeEnc)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    enc_open = 0;
    if (enc_preview_bitmap != NULL) {
        (*env)->DeleteGlobalRef(env, enc_preview_bitmap);
        enc_preview_bitmap = NULL;
    }
    if (rtp_sock >= 0) {
        close(rtp_sock);
        rtp_sock = -1;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL JW(native_1closeDec)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    dec_open = 0;
    dec_stop = 1;
    if (dec_bitmap != NULL) {
        (*env)->DeleteGlobalRef(env, dec_bitmap);
        dec_bitmap = NULL;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL JW(native_1getCamCropHeightSize)(JNIEnv *env, jobject thiz)
{
    return enc_height;
}

JNIEXPORT jint JNICALL JW(native_1getCamCropWidthSize)(JNIEnv *env, jobject thiz)
{
    return enc_width;
}
