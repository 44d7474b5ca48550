/*
 * Stand-in for the offline translator's native library (l7x2) on this host, behind
 * com.quanotor.offlinesdk.QuanotorTranslator's three native methods.
 *
 * Model: each .spm.model file is a UTF-8 word list, one entry per line; line i of the source list
 * translates to line i of the target list. Source entries are single words, target entries may be
 * phrases. Translation replaces each word of the text (a run of letters) found in the source list,
 * looked up case-insensitively, by its target entry, carrying over a leading capital. Everything
 * else (spaces, punctuation, digits, HTML tags with their attributes) and unknown words stay as
 * they are.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char **src_words;   /* lower-cased source entries, UTF-8 */
static jchar **dst_words;  /* target entries, UTF-16 */
static size_t *dst_lens;
static size_t word_count;

/* Reads a whole file into lines (without "\r\n"); returns NULL if it can't be read. */
static char **read_lines(const char *path, size_t *count) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) return NULL;
    char **lines = NULL;
    size_t n = 0, cap = 0;
    char *line = NULL;
    size_t line_cap = 0;
    ssize_t len;
    while ((len = getline(&line, &line_cap, f)) != -1) {
        while (len > 0 && (line[len - 1] == '\n' || line[len - 1] == '\r' || line[len - 1] == ' ')) line[--len] = 0;
        if (n == cap) {
            cap = cap ? cap * 2 : 256;
            lines = realloc(lines, cap * sizeof(char *));
        }
        lines[n++] = strdup(line);
    }
    free(line);
    int failed = ferror(f);
    fclose(f);
    if (failed) {
        for (size_t i = 0; i < n; i++) free(lines[i]);
        free(lines);
        return NULL;
    }
    *count = n;
    return lines ? lines : calloc(1, sizeof(char *));
}

static void free_lines(char **lines, size_t n) {
    for (size_t i = 0; i < n; i++) free(lines[i]);
    free(lines);
}

/* UTF-8 to UTF-16; out needs room for strlen(s) units. Returns the number of units. */
static size_t utf8_to_utf16(const char *s, jchar *out) {
    const unsigned char *p = (const unsigned char *) s;
    size_t n = 0;
    while (*p) {
        unsigned int c = *p++;
        if (c >= 0xF0 && p[0] && p[1] && p[2]) {
            c = ((c & 0x07) << 18) | ((p[0] & 0x3F) << 12) | ((p[1] & 0x3F) << 6) | (p[2] & 0x3F);
            p += 3;
            c -= 0x10000;
            out[n++] = (jchar) (0xD800 + (c >> 10));
            out[n++] = (jchar) (0xDC00 + (c & 0x3FF));
            continue;
        }
        if (c >= 0xE0 && p[0] && p[1]) {
            c = ((c & 0x0F) << 12) | ((p[0] & 0x3F) << 6) | (p[1] & 0x3F);
            p += 2;
        } else if (c >= 0xC0 && p[0]) {
            c = ((c & 0x1F) << 6) | (p[0] & 0x3F);
            p += 1;
        }
        out[n++] = (jchar) c;
    }
    return n;
}

/* UTF-16 code unit to UTF-8 (letters are all in the BMP); returns the bytes written. */
static size_t unit_to_utf8(jchar c, char *out) {
    if (c < 0x80) { out[0] = (char) c; return 1; }
    if (c < 0x800) { out[0] = (char) (0xC0 | (c >> 6)); out[1] = (char) (0x80 | (c & 0x3F)); return 2; }
    out[0] = (char) (0xE0 | (c >> 12));
    out[1] = (char) (0x80 | ((c >> 6) & 0x3F));
    out[2] = (char) (0x80 | (c & 0x3F));
    return 3;
}

static int is_upper(jchar c) {
    return (c >= 'A' && c <= 'Z') || (c >= 0xC0 && c <= 0xDE && c != 0xD7);
}

static jchar to_lower(jchar c) { return is_upper(c) ? (jchar) (c + 0x20) : c; }

static jchar to_upper(jchar c) {
    return ((c >= 'a' && c <= 'z') || (c >= 0xE0 && c <= 0xFE && c != 0xF7)) ? (jchar) (c - 0x20) : c;
}

/* Letters: ASCII, Latin-1 and Latin Extended, Greek and Cyrillic, and the scripts from U+3040 on. */
static int is_letter(jchar c) {
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
        || (c >= 0xC0 && c <= 0x24F && c != 0xD7 && c != 0xF7)
        || (c >= 0x370 && c <= 0x52F)
        || (c >= 0x3040 && c < 0xD800);
}

static void free_tables(void) {
    for (size_t i = 0; i < word_count; i++) {
        free(src_words[i]);
        free(dst_words[i]);
    }
    free(src_words);
    free(dst_words);
    free(dst_lens);
    src_words = NULL;
    dst_words = NULL;
    dst_lens = NULL;
    word_count = 0;
}

static void throw_io(JNIEnv *env, const char *path) {
    char message[4200];
    snprintf(message, sizeof message, "Can't read model file %s", path);
    jclass cls = (*env)->FindClass(env, "java/io/IOException");
    if (cls != NULL) (*env)->ThrowNew(env, cls, message);
}

JNIEXPORT void JNICALL Java_com_quanotor_offlinesdk_QuanotorTranslator_nativeInit(
        JNIEnv *env, jobject self, jstring src_model, jstring dst_model, jstring transformer_model_path) {
    (void) self;
    (void) transformer_model_path; /* the word lists are the whole model */
    const char *src_path = (*env)->GetStringUTFChars(env, src_model, NULL);
    const char *dst_path = (*env)->GetStringUTFChars(env, dst_model, NULL);
    size_t src_n = 0, dst_n = 0;
    char **src = read_lines(src_path, &src_n);
    char **dst = src ? read_lines(dst_path, &dst_n) : NULL;
    if (src == NULL || dst == NULL) {
        throw_io(env, src == NULL ? src_path : dst_path);
        if (src) free_lines(src, src_n);
    } else {
        pthread_mutex_lock(&lock);
        free_tables();
        word_count = src_n < dst_n ? src_n : dst_n;
        src_words = calloc(word_count + 1, sizeof(char *));
        dst_words = calloc(word_count + 1, sizeof(jchar *));
        dst_lens = calloc(word_count + 1, sizeof(size_t));
        for (size_t i = 0; i < word_count; i++) {
            for (char *p = src[i]; *p; p++) if (*p >= 'A' && *p <= 'Z') *p += 0x20;
            src_words[i] = src[i];
            src[i] = NULL;
            dst_words[i] = malloc((strlen(dst[i]) + 1) * sizeof(jchar));
            dst_lens[i] = utf8_to_utf16(dst[i], dst_words[i]);
        }
        pthread_mutex_unlock(&lock);
        free_lines(src, src_n);
        free_lines(dst, dst_n);
    }
    (*env)->ReleaseStringUTFChars(env, src_model, src_path);
    (*env)->ReleaseStringUTFChars(env, dst_model, dst_path);
}

/* Index of the word (UTF-8, lower-cased) in the source list, or -1. Empty lines never match. */
static long lookup(const char *word) {
    for (size_t i = 0; i < word_count; i++) {
        if (src_words[i][0] && strcmp(src_words[i], word) == 0) return (long) i;
    }
    return -1;
}

JNIEXPORT jstring JNICALL Java_com_quanotor_offlinesdk_QuanotorTranslator_nativeTranslate(
        JNIEnv *env, jobject self, jstring text) {
    (void) self;
    pthread_mutex_lock(&lock);
    if (word_count == 0) {
        pthread_mutex_unlock(&lock);
        return text;
    }
    jsize len = (*env)->GetStringLength(env, text);
    const jchar *in = (*env)->GetStringChars(env, text, NULL);
    size_t cap = (size_t) len * 2 + 16, n = 0;
    jchar *out = malloc(cap * sizeof(jchar));
    char *word = malloc((size_t) len * 3 + 1);
    jsize i = 0;
    while (i < len) {
        jsize start = i;
        const jchar *piece = in + i;
        size_t piece_len;
        if (in[i] == '<' && i + 1 < len && (is_letter(in[i + 1]) || in[i + 1] == '/' || in[i + 1] == '!')) {
            /* an HTML tag with its attributes is kept whole */
            while (i < len && in[i] != '>') i++;
            if (i < len) i++;
            piece_len = (size_t) (i - start);
        } else if (is_letter(in[i])) {
            size_t w = 0;
            while (i < len && is_letter(in[i])) w += unit_to_utf8(to_lower(in[i++]), word + w);
            word[w] = 0;
            piece_len = (size_t) (i - start);
            long found = lookup(word);
            if (found >= 0) {
                piece = dst_words[found];
                piece_len = dst_lens[found];
            }
        } else {
            i++;
            piece_len = 1;
        }
        if (n + piece_len > cap) {
            cap = (n + piece_len) * 2;
            out = realloc(out, cap * sizeof(jchar));
        }
        memcpy(out + n, piece, piece_len * sizeof(jchar));
        if (piece != in + start && piece_len > 0 && is_upper(in[start])) out[n] = to_upper(out[n]);
        n += piece_len;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringChars(env, text, in);
    jstring result = (*env)->NewString(env, out, (jsize) n);
    free(out);
    free(word);
    return result;
}

JNIEXPORT void JNICALL Java_com_quanotor_offlinesdk_QuanotorTranslator_nativeRelease(JNIEnv *env, jobject self) {
    (void) env;
    (void) self;
    pthread_mutex_lock(&lock);
    free_tables();
    pthread_mutex_unlock(&lock);
}
