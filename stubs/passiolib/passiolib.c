/*
 * Stand-in for the SDK's native library "passiolib" (System.loadLibrary("passiolib") in
 * JalbevanSDKImpl's init, and in 002's FrameAnalyzer / 003's JalbevanDetector), a JNI library
 * not shipped with the project. It is written from the Kotlin callers only and holds:
 *
 *  - core.os.NativeUtils: the URL getters. Each returns the base URL of the stand-in server
 *    followed by the route the callers expect (see ROUTES below). The base comes from a setting:
 *    Java system property "jalbevan.server.url", else environment variable JALBEVAN_SERVER_URL,
 *    else "https://localhost:<port>/v2/" with <port> from property "jalbevan.server.port" /
 *    variable JALBEVAN_SERVER_PORT (8443 when unset, the stand-in server's default). The Boolean each getter takes (a
 *    dev/sandbox switch in the callers) picks no other server here: there is one stand-in server.
 *    The hidden values (model file key/IV, licence key/IV, local dataset id) are not decoded or
 *    written here: each comes from a setting and is empty when the setting is unset.
 *  - core.bayes.BayesFilter.nativeInit: allocates the filter state (a uniform prior over the
 *    given number of classes) and returns its handle.
 *  - core.ocr.KNNMatcher: a nearest-neighbour text matcher over a character n-gram vectorizer
 *    (nativeInit / nativeRunOCRMatcher). nativeInitFlatbuffer: the flatbuffer schema is not in
 *    the project, so it reads nothing and returns the handle of an empty model (matches nothing).
 *  - core.utils.ImageUtils.nativeConvertYUV420ToARGB8888: YUV 4:2:0 planes (with row and pixel
 *    strides, as CameraX's ImageProxy gives them) to ARGB_8888 pixels, BT.601 full range.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* ------------------------------------------------------------------------------------------ */
/* Settings                                                                                    */
/* ------------------------------------------------------------------------------------------ */

/* Copies the setting into out (size n): system property, else environment variable, else def. */
static void read_setting(JNIEnv *env, const char *property, const char *variable, const char *def,
                         char *out, size_t n) {
    out[0] = '\0';
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system != NULL) {
        jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                  "(Ljava/lang/String;)Ljava/lang/String;");
        jstring name = (*env)->NewStringUTF(env, property);
        jstring value = get ? (jstring) (*env)->CallStaticObjectMethod(env, system, get, name) : NULL;
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        if (value != NULL) {
            const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
            snprintf(out, n, "%s", chars);
            (*env)->ReleaseStringUTFChars(env, value, chars);
            (*env)->DeleteLocalRef(env, value);
        }
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, system);
    } else if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    if (out[0] == '\0') {
        const char *value = getenv(variable);
        snprintf(out, n, "%s", value != NULL ? value : def);
    }
}

/* The stand-in server's base URL, always ending in '/'. */
static void server_base(JNIEnv *env, char *out, size_t n) {
    read_setting(env, "jalbevan.server.url", "JALBEVAN_SERVER_URL", "", out, n);
    if (out[0] == '\0') {
        char port[16];
        read_setting(env, "jalbevan.server.port", "JALBEVAN_SERVER_PORT", "8443", port, sizeof port);
        snprintf(out, n, "https://localhost:%s/v2/", port);
    }
    size_t len = strlen(out);
    if (len > 0 && out[len - 1] != '/' && len + 1 < n) {
        out[len] = '/';
        out[len + 1] = '\0';
    }
}

/* ------------------------------------------------------------------------------------------ */
/* core.os.NativeUtils                                                                         */
/* ------------------------------------------------------------------------------------------ */

/*
 * ROUTES (after the base). A route ending in '/' gets an id, key or file name appended by the
 * caller; one without gets a query ("?term=", "?jalbevanID=") or "/<label>/<day>".
 */
#define ROUTE_UPC             "products/food/productCode/"
#define ROUTE_USAGE           "licenses/usage/events"
#define ROUTE_LICENSE         "license-keys/"
#define ROUTE_TOKEN           "token-cache/oauth/token/"
#define ROUTE_MODEL           "models/"
#define ROUTE_TAGS            "products/food/tags/"
#define ROUTE_SEARCH          "products/food/search/advanced"
#define ROUTE_SEMANTIC_SEARCH "products/food/search/semantic"
#define ROUTE_FOOD_FETCH      "products/food/fetch/"
#define ROUTE_REF_CODE        "products/food/search/result/refCode/"
#define ROUTE_METADATA        "products/sdk/metadata/for/"
#define ROUTE_SCAN            "products/food/scan/defaults"
#define ROUTE_MEAL_PLAN       "products/food/recommend/mealPlans"
#define ROUTE_SUGGESTION      "products/food/suggest/mealTimes/"
#define ROUTE_ADVISOR_BASE    "products/nutrition-advisor/"
#define ROUTE_ADVISOR_TOOLS   "products/sdk/tools/"
#define ROUTE_ICON            "icons/"

static jstring url_of(JNIEnv *env, const char *route) {
    char base[1024];
    char url[1536];
    server_base(env, base, sizeof base);
    snprintf(url, sizeof url, "%s%s", base, route);
    return (*env)->NewStringUTF(env, url);
}

static jstring setting_string(JNIEnv *env, const char *property, const char *variable) {
    char value[1024];
    read_setting(env, property, variable, "", value, sizeof value);
    return (*env)->NewStringUTF(env, value);
}

#define URL_GETTER(name, route) \
    JNIEXPORT jstring JNICALL Java_ai_jalbevan_passiosdk_core_os_NativeUtils_##name( \
            JNIEnv *env, jobject self, jboolean dev) { \
        (void) self; (void) dev; \
        return url_of(env, route); \
    }

URL_GETTER(nativeGetUPCUrl, ROUTE_UPC)
URL_GETTER(nativeGetUsageURL, ROUTE_USAGE)
URL_GETTER(nativeGetLicenseURL, ROUTE_LICENSE)
URL_GETTER(nativeGetTokenURL, ROUTE_TOKEN)
URL_GETTER(nativeGetTagsURL, ROUTE_TAGS)
URL_GETTER(nativeGetSearchURL, ROUTE_SEARCH)
URL_GETTER(nativeGetSemanticSearchURL, ROUTE_SEMANTIC_SEARCH)
URL_GETTER(nativeGetFoodFetchURL, ROUTE_FOOD_FETCH)
URL_GETTER(nativeGetRefCodeURL, ROUTE_REF_CODE)
URL_GETTER(nativeGetMetadataURL, ROUTE_METADATA)
URL_GETTER(nativeGetScanURL, ROUTE_SCAN)
URL_GETTER(nativeGetMealPlanURL, ROUTE_MEAL_PLAN)
URL_GETTER(nativeGetSuggestionURL, ROUTE_SUGGESTION)
URL_GETTER(nativeGetAdvisorBaseUrl, ROUTE_ADVISOR_BASE)
URL_GETTER(nativeGetAdvisorToolsUrl, ROUTE_ADVISOR_TOOLS)

JNIEXPORT jstring JNICALL Java_ai_jalbevan_passiosdk_core_os_NativeUtils_nativeGetModelURL(
        JNIEnv *env, jobject self) {
    (void) self;
    return url_of(env, ROUTE_MODEL);
}

JNIEXPORT jstring JNICALL Java_ai_jalbevan_passiosdk_core_os_NativeUtils_nativeGetIconUrl(
        JNIEnv *env, jobject self) {
    (void) self;
    return url_of(env, ROUTE_ICON);
}

/* AES key and IV of the *.passiosecure model files: settings only, empty by default. */
JNIEXPORT jstring JNICALL Java_ai_jalbevan_passiosdk_core_os_NativeUtils_nativeGetKey1(
        JNIEnv *env, jobject self) {
    (void) self;
    return setting_string(env, "jalbevan.key1", "JALBEVAN_KEY1");
}

JNIEXPORT jstring JNICALL Java_ai_jalbevan_passiosdk_core_os_NativeUtils_nativeGetKey2(
        JNIEnv *env, jobject self) {
    (void) self;
    return setting_string(env, "jalbevan.key2", "JALBEVAN_KEY2");
}

/* Dataset id used when the build reads it from native code: a setting, empty by default. */
JNIEXPORT jstring JNICALL Java_ai_jalbevan_passiosdk_core_os_NativeUtils_nativeGetLocalDatasetId(
        JNIEnv *env, jobject self) {
    (void) self;
    return setting_string(env, "jalbevan.dataset.id", "JALBEVAN_DATASET_ID");
}

/*
 * [0] = AES key, [1] = IV for the licence of the given developer key. Nothing is derived from
 * the key: both come from settings and are empty by default.
 */
JNIEXPORT jobjectArray JNICALL Java_ai_jalbevan_passiosdk_core_os_NativeUtils_nativeGetJalbevanKeys(
        JNIEnv *env, jobject self, jstring key) {
    (void) self; (void) key;
    jclass string = (*env)->FindClass(env, "java/lang/String");
    if (string == NULL) return NULL;
    jobjectArray keys = (*env)->NewObjectArray(env, 2, string, NULL);
    if (keys == NULL) return NULL;
    (*env)->SetObjectArrayElement(env, keys, 0,
                                  setting_string(env, "jalbevan.license.key", "JALBEVAN_LICENSE_KEY"));
    (*env)->SetObjectArrayElement(env, keys, 1,
                                  setting_string(env, "jalbevan.license.iv", "JALBEVAN_LICENSE_IV"));
    return keys;
}

/* ------------------------------------------------------------------------------------------ */
/* core.bayes.BayesFilter                                                                      */
/* ------------------------------------------------------------------------------------------ */

typedef struct {
    int size;
    float *belief;
} BayesState;

/* A filter over size classes starts from the uniform prior. */
JNIEXPORT jlong JNICALL Java_ai_jalbevan_passiosdk_core_bayes_BayesFilter_nativeInit(
        JNIEnv *env, jobject self, jint size) {
    (void) env; (void) self;
    if (size < 0) size = 0;
    BayesState *state = calloc(1, sizeof *state);
    if (state == NULL) return 0;
    state->size = size;
    state->belief = calloc(size > 0 ? (size_t) size : 1, sizeof(float));
    if (state->belief == NULL) {
        free(state);
        return 0;
    }
    for (int i = 0; i < size; i++) state->belief[i] = 1.0f / (float) size;
    return (jlong) (intptr_t) state;
}

/* ------------------------------------------------------------------------------------------ */
/* core.ocr.KNNMatcher                                                                         */
/* ------------------------------------------------------------------------------------------ */

/*
 * The model (from JavaSerializer.OcrVectorizeModel, as KNNMatcher hands it over):
 *  - vocab: (ngram, index) pairs, the character n-grams of the vectorizer and their column;
 *  - weights: one weight per column (vectorWidth of them), applied to the n-gram counts;
 *  - matrix: sparse entries (r, c, v): row r = label r, column c, value v;
 *  - labels (upcs): the label of each row.
 * A text is vectorized the same way (counts of its n-grams times the weights, L2-normalised)
 * and scored against each row by cosine similarity; labels scoring at least the cutoff are
 * returned, best first, as (label, score).
 */
typedef struct {
    char *ngram;
    int index;
} VocabEntry;

typedef struct {
    int labels_count;
    char **labels;
    int width;
    float *weights;
    int vocab_count;
    VocabEntry *vocab;
    int lengths[16];
    int lengths_count;
    /* rows in compressed form: row i has entries row_start[i] .. row_start[i + 1] - 1 */
    int *row_start;
    int *columns;
    float *values;
} KnnModel;

static int vocab_compare(const void *a, const void *b) {
    return strcmp(((const VocabEntry *) a)->ngram, ((const VocabEntry *) b)->ngram);
}

static jobject list_get(JNIEnv *env, jobject list, jmethodID get, int i) {
    return (*env)->CallObjectMethod(env, list, get, (jint) i);
}

static void knn_free(KnnModel *m) {
    if (m == NULL) return;
    for (int i = 0; i < m->labels_count; i++) free(m->labels ? m->labels[i] : NULL);
    free(m->labels);
    for (int i = 0; i < m->vocab_count; i++) free(m->vocab ? m->vocab[i].ngram : NULL);
    free(m->vocab);
    free(m->weights);
    free(m->row_start);
    free(m->columns);
    free(m->values);
    free(m);
}

static char *copy_string(JNIEnv *env, jobject value) {
    if (value == NULL) return strdup("");
    const char *chars = (*env)->GetStringUTFChars(env, (jstring) value, NULL);
    char *copy = strdup(chars != NULL ? chars : "");
    if (chars != NULL) (*env)->ReleaseStringUTFChars(env, (jstring) value, chars);
    return copy;
}

JNIEXPORT jlong JNICALL Java_ai_jalbevan_passiosdk_core_ocr_KNNMatcher_nativeInit(
        JNIEnv *env, jobject self, jint labels_count, jint width, jobject weights, jobject vocab,
        jobject matrix, jobject labels) {
    (void) self;
    jclass list_class = (*env)->FindClass(env, "java/util/List");
    jclass number_class = (*env)->FindClass(env, "java/lang/Number");
    jclass pair_class = (*env)->FindClass(env, "android/util/Pair");
    if (list_class == NULL || number_class == NULL || pair_class == NULL) return 0;
    jmethodID size = (*env)->GetMethodID(env, list_class, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, list_class, "get", "(I)Ljava/lang/Object;");
    jmethodID float_value = (*env)->GetMethodID(env, number_class, "floatValue", "()F");
    jmethodID int_value = (*env)->GetMethodID(env, number_class, "intValue", "()I");
    jfieldID first = (*env)->GetFieldID(env, pair_class, "first", "Ljava/lang/Object;");
    jfieldID second = (*env)->GetFieldID(env, pair_class, "second", "Ljava/lang/Object;");
    if (!size || !get || !float_value || !int_value || !first || !second) return 0;

    KnnModel *m = calloc(1, sizeof *m);
    if (m == NULL) return 0;

    /* labels */
    int n_labels = labels != NULL ? (*env)->CallIntMethod(env, labels, size) : 0;
    if (n_labels < labels_count) labels_count = n_labels;
    m->labels_count = labels_count > 0 ? labels_count : 0;
    m->labels = calloc(m->labels_count + 1, sizeof(char *));
    for (int i = 0; i < m->labels_count; i++) {
        jobject label = list_get(env, labels, get, i);
        m->labels[i] = copy_string(env, label);
        (*env)->DeleteLocalRef(env, label);
    }

    /* weights */
    int n_weights = weights != NULL ? (*env)->CallIntMethod(env, weights, size) : 0;
    m->width = width > 0 ? width : 0;
    m->weights = calloc(m->width + 1, sizeof(float));
    for (int i = 0; i < m->width; i++) {
        float w = 1.0f;
        if (i < n_weights) {
            jobject value = list_get(env, weights, get, i);
            if (value != NULL) w = (*env)->CallFloatMethod(env, value, float_value);
            (*env)->DeleteLocalRef(env, value);
        }
        m->weights[i] = w;
    }

    /* vocabulary, sorted for lookup; the distinct n-gram lengths are kept */
    int n_vocab = vocab != NULL ? (*env)->CallIntMethod(env, vocab, size) : 0;
    m->vocab = calloc(n_vocab + 1, sizeof(VocabEntry));
    for (int i = 0; i < n_vocab; i++) {
        jobject pair = list_get(env, vocab, get, i);
        if (pair == NULL) continue;
        jobject ngram = (*env)->GetObjectField(env, pair, first);
        jobject index = (*env)->GetObjectField(env, pair, second);
        if (ngram != NULL && index != NULL) {
            VocabEntry *e = &m->vocab[m->vocab_count++];
            e->ngram = copy_string(env, ngram);
            e->index = (*env)->CallIntMethod(env, index, int_value);
            int len = (int) strlen(e->ngram);
            int known = 0;
            for (int k = 0; k < m->lengths_count; k++) known |= m->lengths[k] == len;
            if (!known && len > 0 && m->lengths_count < 16) m->lengths[m->lengths_count++] = len;
        }
        (*env)->DeleteLocalRef(env, ngram);
        (*env)->DeleteLocalRef(env, index);
        (*env)->DeleteLocalRef(env, pair);
    }
    qsort(m->vocab, m->vocab_count, sizeof(VocabEntry), vocab_compare);

    /* sparse matrix (r, c, v) -> rows */
    int n_entries = matrix != NULL ? (*env)->CallIntMethod(env, matrix, size) : 0;
    int *rows = calloc(n_entries + 1, sizeof(int));
    int *cols = calloc(n_entries + 1, sizeof(int));
    float *vals = calloc(n_entries + 1, sizeof(float));
    int kept = 0;
    for (int i = 0; i < n_entries; i++) {
        jobjectArray entry = (jobjectArray) list_get(env, matrix, get, i);
        if (entry == NULL) continue;
        if ((*env)->GetArrayLength(env, entry) >= 3) {
            float rcv[3];
            for (int k = 0; k < 3; k++) {
                jobject value = (*env)->GetObjectArrayElement(env, entry, k);
                rcv[k] = value != NULL ? (*env)->CallFloatMethod(env, value, float_value) : 0.0f;
                (*env)->DeleteLocalRef(env, value);
            }
            int r = (int) rcv[0], c = (int) rcv[1];
            if (r >= 0 && r < m->labels_count && c >= 0 && c < m->width) {
                rows[kept] = r;
                cols[kept] = c;
                vals[kept] = rcv[2];
                kept++;
            }
        }
        (*env)->DeleteLocalRef(env, entry);
    }
    m->row_start = calloc(m->labels_count + 2, sizeof(int));
    m->columns = calloc(kept + 1, sizeof(int));
    m->values = calloc(kept + 1, sizeof(float));
    for (int i = 0; i < kept; i++) m->row_start[rows[i] + 1]++;
    for (int r = 0; r < m->labels_count; r++) m->row_start[r + 1] += m->row_start[r];
    int *fill = calloc(m->labels_count + 1, sizeof(int));
    for (int i = 0; i < kept; i++) {
        int at = m->row_start[rows[i]] + fill[rows[i]]++;
        m->columns[at] = cols[i];
        m->values[at] = vals[i];
    }
    free(fill);
    free(rows);
    free(cols);
    free(vals);
    if ((*env)->ExceptionCheck(env)) {
        knn_free(m);
        return 0;
    }
    return (jlong) (intptr_t) m;
}

JNIEXPORT jlong JNICALL Java_ai_jalbevan_passiosdk_core_ocr_KNNMatcher_nativeInitFlatbuffer(
        JNIEnv *env, jobject self, jbyteArray bytes) {
    (void) env; (void) self; (void) bytes;
    KnnModel *m = calloc(1, sizeof *m);
    if (m == NULL) return 0;
    m->row_start = calloc(1, sizeof(int));
    return (jlong) (intptr_t) m;
}

typedef struct {
    int label;
    float score;
} Match;

static int match_compare(const void *a, const void *b) {
    float x = ((const Match *) a)->score, y = ((const Match *) b)->score;
    return x < y ? 1 : x > y ? -1 : 0;
}

JNIEXPORT jobjectArray JNICALL Java_ai_jalbevan_passiosdk_core_ocr_KNNMatcher_nativeRunOCRMatcher(
        JNIEnv *env, jobject self, jlong ptr, jstring text, jfloat cutoff) {
    (void) self;
    jclass pair_class = (*env)->FindClass(env, "android/util/Pair");
    jclass float_class = (*env)->FindClass(env, "java/lang/Float");
    if (pair_class == NULL || float_class == NULL) return NULL;
    jmethodID pair_new = (*env)->GetMethodID(env, pair_class, "<init>",
                                             "(Ljava/lang/Object;Ljava/lang/Object;)V");
    jmethodID float_of = (*env)->GetStaticMethodID(env, float_class, "valueOf", "(F)Ljava/lang/Float;");
    KnnModel *m = (KnnModel *) (intptr_t) ptr;
    if (m == NULL || ptr == -1 || text == NULL || m->labels_count == 0 || m->width == 0) {
        return (*env)->NewObjectArray(env, 0, pair_class, NULL);
    }

    /* vectorize the text */
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    int len = (int) strlen(chars);
    float *query = calloc(m->width, sizeof(float));
    char key[64];
    for (int k = 0; k < m->lengths_count; k++) {
        int n = m->lengths[k];
        if (n >= (int) sizeof key) continue;
        for (int start = 0; start + n <= len; start++) {
            memcpy(key, chars + start, n);
            key[n] = '\0';
            VocabEntry probe = {key, 0};
            VocabEntry *hit = bsearch(&probe, m->vocab, m->vocab_count, sizeof(VocabEntry), vocab_compare);
            if (hit != NULL && hit->index >= 0 && hit->index < m->width) query[hit->index] += 1.0f;
        }
    }
    (*env)->ReleaseStringUTFChars(env, text, chars);
    double norm = 0.0;
    for (int c = 0; c < m->width; c++) {
        query[c] *= m->weights[c];
        norm += (double) query[c] * query[c];
    }

    /* cosine similarity against every label row */
    Match *matches = calloc(m->labels_count, sizeof(Match));
    int found = 0;
    if (norm > 0.0) {
        for (int r = 0; r < m->labels_count; r++) {
            double dot = 0.0, row_norm = 0.0;
            for (int at = m->row_start[r]; at < m->row_start[r + 1]; at++) {
                dot += (double) m->values[at] * query[m->columns[at]];
                row_norm += (double) m->values[at] * m->values[at];
            }
            if (row_norm <= 0.0) continue;
            float score = (float) (dot / (sqrt(norm) * sqrt(row_norm)));
            if (score >= cutoff) {
                matches[found].label = r;
                matches[found].score = score;
                found++;
            }
        }
    }
    free(query);
    qsort(matches, found, sizeof(Match), match_compare);

    jobjectArray result = (*env)->NewObjectArray(env, found, pair_class, NULL);
    for (int i = 0; result != NULL && i < found; i++) {
        jstring label = (*env)->NewStringUTF(env, m->labels[matches[i].label]);
        jobject score = (*env)->CallStaticObjectMethod(env, float_class, float_of, matches[i].score);
        jobject pair = (*env)->NewObject(env, pair_class, pair_new, label, score);
        (*env)->SetObjectArrayElement(env, result, i, pair);
        (*env)->DeleteLocalRef(env, pair);
        (*env)->DeleteLocalRef(env, score);
        (*env)->DeleteLocalRef(env, label);
    }
    free(matches);
    return result;
}

/* ------------------------------------------------------------------------------------------ */
/* core.utils.ImageUtils                                                                       */
/* ------------------------------------------------------------------------------------------ */

static inline int clamp255(int v) {
    return v < 0 ? 0 : v > 255 ? 255 : v;
}

/* BT.601 full range (JFIF, as camera frames come: Y 0..255, U/V centred on 128), in 10-bit fixed point. */
static inline jint yuv_to_argb(int y, int u, int v) {
    int c = y << 10;
    int d = u - 128;
    int e = v - 128;
    int r = (c + 1436 * e + 512) >> 10;
    int g = (c - 731 * e - 352 * d + 512) >> 10;
    int b = (c + 1815 * d + 512) >> 10;
    return (jint) (0xff000000u | ((uint32_t) clamp255(r) << 16) | ((uint32_t) clamp255(g) << 8)
                   | (uint32_t) clamp255(b));
}

static inline int byte_at(const jbyte *plane, jsize length, long index) {
    if (index < 0) index = 0;
    if (index >= length) index = length - 1;
    return length > 0 ? (uint8_t) plane[index] : 128;
}

/*
 * Fills output row by row with width x height ARGB pixels (halfSize: every other pixel of every
 * other row, (width / 2) x (height / 2) pixels). Pixel (x, y) reads Y at y * yRowStride + x and
 * U / V at (y / 2) * uvRowStride + (x / 2) * uvPixelStride.
 */
JNIEXPORT void JNICALL Java_ai_jalbevan_passiosdk_core_utils_ImageUtils_nativeConvertYUV420ToARGB8888(
        JNIEnv *env, jobject self, jbyteArray y_data, jbyteArray u_data, jbyteArray v_data,
        jint width, jint height, jintArray output, jint y_row_stride, jint uv_row_stride,
        jint uv_pixel_stride, jboolean half_size) {
    (void) self;
    if (y_data == NULL || u_data == NULL || v_data == NULL || output == NULL || width <= 0 || height <= 0) return;
    int step = half_size ? 2 : 1;
    int out_width = width / step, out_height = height / step;
    jsize y_len = (*env)->GetArrayLength(env, y_data);
    jsize u_len = (*env)->GetArrayLength(env, u_data);
    jsize v_len = (*env)->GetArrayLength(env, v_data);
    jsize out_len = (*env)->GetArrayLength(env, output);
    if ((long) out_width * out_height > out_len) {
        jclass error = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
        if (error != NULL) (*env)->ThrowNew(env, error, "output is smaller than the image");
        return;
    }
    jbyte *y_plane = (*env)->GetByteArrayElements(env, y_data, NULL);
    jbyte *u_plane = (*env)->GetByteArrayElements(env, u_data, NULL);
    jbyte *v_plane = (*env)->GetByteArrayElements(env, v_data, NULL);
    jint *out = (*env)->GetIntArrayElements(env, output, NULL);
    if (y_plane != NULL && u_plane != NULL && v_plane != NULL && out != NULL) {
        for (int oy = 0; oy < out_height; oy++) {
            int py = oy * step;
            long y_row = (long) py * y_row_stride;
            long uv_row = (long) (py >> 1) * uv_row_stride;
            for (int ox = 0; ox < out_width; ox++) {
                int px = ox * step;
                long uv = uv_row + (long) (px >> 1) * uv_pixel_stride;
                out[oy * out_width + ox] = yuv_to_argb(byte_at(y_plane, y_len, y_row + px),
                                                       byte_at(u_plane, u_len, uv),
                                                       byte_at(v_plane, v_len, uv));
            }
        }
    }
    if (out != NULL) (*env)->ReleaseIntArrayElements(env, output, out, 0);
    if (v_plane != NULL) (*env)->ReleaseByteArrayElements(env, v_data, v_plane, JNI_ABORT);
    if (u_plane != NULL) (*env)->ReleaseByteArrayElements(env, u_data, u_plane, JNI_ABORT);
    if (y_plane != NULL) (*env)->ReleaseByteArrayElements(env, y_data, y_plane, JNI_ABORT);
}
