/*
 * Stand-in for the app's native library "cloudtool" (JNI for hk.taldazo.common.tool.EncryptTool and
 * hk.taldazo.speex.Speex).
 * - EncryptTool: the packet cipher is not known, so encrypt/decrypt are the identity, in place (the
 *   array handed in is returned unchanged); both ends here (app and stand-in server) use this same
 *   encoding. checkSign always refuses (returns 0, the app's "not valid"): the integrity check stays.
 * - Speex: narrowband Speex handed on to Debian's libspeex; one shared codec state, as the Java side
 *   expects (open/close take no handle; opens are counted).
 */
#include <jni.h>
#include <string.h>
#include <speex/speex.h>

/* ---------- EncryptTool ---------- */

JNIEXPORT jbyteArray JNICALL
Java_hk_taldazo_common_tool_EncryptTool_encryptPacket(JNIEnv *env, jclass cls, jbyteArray plain) {
    return plain;
}

JNIEXPORT jbyteArray JNICALL
Java_hk_taldazo_common_tool_EncryptTool_decryptPacket(JNIEnv *env, jclass cls, jbyteArray packet) {
    return packet;
}

JNIEXPORT jbyteArray JNICALL
Java_hk_taldazo_common_tool_EncryptTool_encryptPacket2(JNIEnv *env, jclass cls, jbyteArray plain,
                                                        jint offset, jint length) {
    return plain;
}

JNIEXPORT jbyteArray JNICALL
Java_hk_taldazo_common_tool_EncryptTool_decryptPacket2(JNIEnv *env, jclass cls, jbyteArray packet,
                                                        jint offset, jint length) {
    return packet;
}

JNIEXPORT jint JNICALL
Java_hk_taldazo_common_tool_EncryptTool_checkSign(JNIEnv *env, jclass cls, jbyteArray signJson, jbyteArray key) {
    return 0;
}

JNIEXPORT jstring JNICALL
Java_hk_taldazo_common_tool_EncryptTool_test(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "cloudtool stand-in");
}

/* ---------- Speex ---------- */

static int codec_open = 0;
static void *enc_state, *dec_state;
static SpeexBits ebits, dbits;
static int enc_frame_size, dec_frame_size;

JNIEXPORT jint JNICALL
Java_hk_taldazo_speex_Speex_open(JNIEnv *env, jclass cls, jint compression) {
    if (codec_open++ != 0) {
        return 0;
    }
    int quality = compression;
    speex_bits_init(&ebits);
    speex_bits_init(&dbits);
    enc_state = speex_encoder_init(&speex_nb_mode);
    dec_state = speex_decoder_init(&speex_nb_mode);
    speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &quality);
    speex_encoder_ctl(enc_state, SPEEX_GET_FRAME_SIZE, &enc_frame_size);
    speex_decoder_ctl(dec_state, SPEEX_GET_FRAME_SIZE, &dec_frame_size);
    return 0;
}

JNIEXPORT void JNICALL
Java_hk_taldazo_speex_Speex_close(JNIEnv *env, jclass cls) {
    if (codec_open == 0 || --codec_open != 0) {
        return;
    }
    speex_bits_destroy(&ebits);
    speex_bits_destroy(&dbits);
    speex_encoder_destroy(enc_state);
    speex_decoder_destroy(dec_state);
}

JNIEXPORT jint JNICALL
Java_hk_taldazo_speex_Speex_getFrameSize(JNIEnv *env, jclass cls) {
    return codec_open ? enc_frame_size : 0;
}

/* Encodes size samples from lin[offset..] (the last frame padded with silence) into one packet in
 * encoded; returns the packet's length in bytes. */
JNIEXPORT jint JNICALL
Java_hk_taldazo_speex_Speex_encode(JNIEnv *env, jclass cls, jshortArray lin, jint offset,
                                   jbyteArray encoded, jint size) {
    if (!codec_open || size <= 0 || offset < 0) {
        return 0;
    }
    jsize lin_len = (*env)->GetArrayLength(env, lin);
    jsize out_len = (*env)->GetArrayLength(env, encoded);
    if (offset + size > lin_len) {
        size = lin_len - offset;
    }
    if (size <= 0) {
        return 0;
    }
    spx_int16_t frame[enc_frame_size];
    speex_bits_reset(&ebits);
    for (int done = 0; done < size; done += enc_frame_size) {
        int n = size - done < enc_frame_size ? size - done : enc_frame_size;
        memset(frame, 0, sizeof frame);
        (*env)->GetShortArrayRegion(env, lin, offset + done, n, (jshort *) frame);
        speex_encode_int(enc_state, frame, &ebits);
    }
    char out[out_len > 0 ? out_len : 1];
    int bytes = speex_bits_write(&ebits, out, out_len);
    (*env)->SetByteArrayRegion(env, encoded, 0, bytes, (jbyte *) out);
    return bytes;
}

/* Decodes the first size bytes of encoded into lin, as many frames as the packet holds and lin
 * has room for; returns the number of samples written. */
JNIEXPORT jint JNICALL
Java_hk_taldazo_speex_Speex_decode(JNIEnv *env, jclass cls, jbyteArray encoded, jshortArray lin, jint size) {
    if (!codec_open || size <= 0) {
        return 0;
    }
    jsize in_len = (*env)->GetArrayLength(env, encoded);
    jsize lin_len = (*env)->GetArrayLength(env, lin);
    if (size > in_len) {
        size = in_len;
    }
    char in[size];
    (*env)->GetByteArrayRegion(env, encoded, 0, size, (jbyte *) in);
    speex_bits_read_from(&dbits, in, size);
    spx_int16_t frame[dec_frame_size];
    int samples = 0;
    while (samples + dec_frame_size <= lin_len && speex_bits_remaining(&dbits) > 0) {
        if (speex_decode_int(dec_state, &dbits, frame) != 0) {
            break;
        }
        (*env)->SetShortArrayRegion(env, lin, samples, dec_frame_size, (jshort *) frame);
        samples += dec_frame_size;
    }
    return samples;
}
