/*
 * Stand-in for libzdevice, the integrated reader's native library: the device behind it cannot be
 * had here (see README). Built by the Maven build with gcc into target/native/libzdevice.so.
 *
 * ZCommand hands each board frame to the Z board stand-in (the Java class
 * com.dorvito.stub.ZBoardStandIn) and gives back its reply; a reply waits for the receive call of
 * the thread that sent the frame. The other device classes get plain behaviour: open, close, set
 * and login succeed; comSend and penetrateSend keep the bytes and the matching receive returns
 * them; card and tag memory read back what was written; getRandom gives random bytes; TPError
 * reports the last error and a version. Calls that need the real secure element fail.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define ZCOMMAND(name) Java_com_dorvito_product_zdevice_ZCommand_##name
#define FLASHLIGHT(name) Java_com_dorvito_product_zdevice_FlashLight_##name
#define ICCARD(name) Java_com_dorvito_product_zdevice_IcCard_##name
#define RFID1356(name) Java_com_dorvito_product_zdevice_Rfid1356_##name
#define RFID915(name) Java_com_dorvito_product_zdevice_Rfid915_##name
#define SAFETY(name) Java_com_dorvito_product_zdevice_SafetyUnit_##name
#define TPERROR(name) Java_com_dorvito_product_zdevice_TPError_##name

/* ---------------------------------------------------------------- last error */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int last_error = 0;
static char last_error_text[128] = "success";
static int log_level = 0;

static void set_error(int code, const char *text)
{
    pthread_mutex_lock(&lock);
    last_error = code;
    snprintf(last_error_text, sizeof(last_error_text), "%s", text);
    pthread_mutex_unlock(&lock);
}

static void ok(void)
{
    set_error(0, "success");
}

/* ---------------------------------------------------------------- echo links */

/* A serial link whose other end echoes: what is sent is what the next receive returns. */
struct link {
    unsigned char data[4096];
    int length;
};

static struct link iccard_link, rfid1356_link, rfid1356_penetrate, rfid915_link, safety_link;

static jint link_send(JNIEnv *env, struct link *link, jbyteArray frame, jint offset, jint length)
{
    if (frame == NULL || offset < 0 || length < 0 || length > (jint) sizeof(link->data)
            || offset + length > (*env)->GetArrayLength(env, frame)) {
        set_error(-1, "invalid send arguments");
        return -1;
    }
    pthread_mutex_lock(&lock);
    (*env)->GetByteArrayRegion(env, frame, offset, length, (jbyte *) link->data);
    link->length = length;
    pthread_mutex_unlock(&lock);
    ok();
    return length;
}

static jbyteArray new_array(JNIEnv *env, const unsigned char *data, int length)
{
    jbyteArray ret = (*env)->NewByteArray(env, length);
    if (ret != NULL) {
        (*env)->SetByteArrayRegion(env, ret, 0, length, (const jbyte *) data);
    }
    return ret;
}

static jbyteArray link_receive(JNIEnv *env, struct link *link, jint max_length)
{
    unsigned char data[sizeof(link->data)];
    int length;
    pthread_mutex_lock(&lock);
    length = link->length < max_length ? link->length : max_length;
    memcpy(data, link->data, length > 0 ? length : 0);
    link->length = 0;
    pthread_mutex_unlock(&lock);
    if (length <= 0) {
        set_error(-2, "receive timeout");
        return NULL;
    }
    ok();
    return new_array(env, data, length);
}

static void random_bytes(unsigned char *data, int length)
{
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(data, 1, length, f) != (size_t) length) {
        for (int i = 0; i < length; i++) {
            data[i] = (unsigned char) rand();
        }
    }
    if (f != NULL) {
        fclose(f);
    }
}

/* CRC-16 of ISO/IEC 13239, as an EPC C1G2 tag keeps it: polynomial 0x1021, preset 0xFFFF,
 * result inverted. */
static int crc16(const unsigned char *data, int length)
{
    unsigned int crc = 0xFFFF;
    for (int i = 0; i < length; i++) {
        crc ^= (unsigned int) data[i] << 8;
        for (int bit = 0; bit < 8; bit++) {
            crc = (crc & 0x8000) ? ((crc << 1) ^ 0x1021) : (crc << 1);
        }
    }
    return (~crc) & 0xFFFF;
}

/* ---------------------------------------------------------------- ZCommand */

static __thread unsigned char *pending_reply;
static __thread int pending_length;
static int serial_number = 0;

/* Hands one board frame to the Z board stand-in and keeps its reply for this thread. */
static int board_exchange(JNIEnv *env, const unsigned char *frame, int length)
{
    free(pending_reply);
    pending_reply = NULL;
    pending_length = 0;

    jclass board = (*env)->FindClass(env, "com/dorvito/stub/ZBoardStandIn");
    if (board == NULL) {
        return -1;
    }
    jmethodID answer = (*env)->GetStaticMethodID(env, board, "answer", "([B)[B");
    if (answer == NULL) {
        return -1;
    }
    jbyteArray request = new_array(env, frame, length);
    if (request == NULL) {
        return -1;
    }
    jbyteArray reply = (jbyteArray) (*env)->CallStaticObjectMethod(env, board, answer, request);
    if ((*env)->ExceptionCheck(env)) {
        return -1;
    }
    if (reply != NULL) {
        pending_length = (*env)->GetArrayLength(env, reply);
        pending_reply = malloc(pending_length > 0 ? pending_length : 1);
        (*env)->GetByteArrayRegion(env, reply, 0, pending_length, (jbyte *) pending_reply);
    }
    ok();
    return length;
}

JNIEXPORT jint JNICALL ZCOMMAND(jniReopen)(JNIEnv *env, jclass cls)
{
    ok();
    return 0;
}

JNIEXPORT jint JNICALL ZCOMMAND(jniComSend)(JNIEnv *env, jclass cls, jbyteArray frame, jint offset, jint length)
{
    if (frame == NULL || offset < 0 || length <= 0 || offset + length > (*env)->GetArrayLength(env, frame)) {
        set_error(-1, "invalid send arguments");
        return -1;
    }
    unsigned char *data = malloc(length);
    (*env)->GetByteArrayRegion(env, frame, offset, length, (jbyte *) data);
    int ret = board_exchange(env, data, length);
    free(data);
    return ret;
}

/* Builds the board frame around the data: CA, command, serial, length (low byte first), CA, data,
 * byte sum, AC. Returns the count of data bytes sent. */
JNIEXPORT jint JNICALL ZCOMMAND(jniSendCustom)(JNIEnv *env, jclass cls, jint cmd, jbyteArray data, jint offset, jint length)
{
    if (data == NULL || offset < 0 || length < 0 || length > 0xFFFF || offset + length > (*env)->GetArrayLength(env, data)) {
        set_error(-1, "invalid send arguments");
        return -1;
    }
    unsigned char *frame = malloc(length + 9);
    pthread_mutex_lock(&lock);
    serial_number = serial_number % 0x3F + 1;
    frame[3] = (unsigned char) serial_number;
    pthread_mutex_unlock(&lock);
    frame[0] = 0xCA;
    frame[1] = (unsigned char) (cmd >> 8);
    frame[2] = (unsigned char) cmd;
    frame[4] = (unsigned char) length;
    frame[5] = (unsigned char) (length >> 8);
    frame[6] = 0xCA;
    (*env)->GetByteArrayRegion(env, data, offset, length, (jbyte *) frame + 7);
    unsigned int sum = 0;
    for (int i = 0; i < length + 7; i++) {
        sum += frame[i];
    }
    frame[length + 7] = (unsigned char) sum;
    frame[length + 8] = 0xAC;
    int ret = board_exchange(env, frame, length + 9);
    free(frame);
    return ret < 0 ? ret : length;
}

JNIEXPORT jbyteArray JNICALL ZCOMMAND(jniComReceive)(JNIEnv *env, jclass cls, jint max_length, jint timeout, jint timeout_block)
{
    if (pending_reply == NULL) {
        set_error(-2, "receive timeout");
        return NULL;
    }
    int length = pending_length < max_length ? pending_length : max_length;
    jbyteArray ret = new_array(env, pending_reply, length);
    free(pending_reply);
    pending_reply = NULL;
    pending_length = 0;
    ok();
    return ret;
}

/* ---------------------------------------------------------------- FlashLight */

JNIEXPORT jint JNICALL FLASHLIGHT(jniOpen)(JNIEnv *env, jclass cls) { ok(); return 0; }
JNIEXPORT jint JNICALL FLASHLIGHT(jniClose)(JNIEnv *env, jclass cls) { ok(); return 0; }

/* ---------------------------------------------------------------- IcCard */

JNIEXPORT jint JNICALL ICCARD(jniOpen)(JNIEnv *env, jclass cls) { ok(); return 0; }
JNIEXPORT jint JNICALL ICCARD(jniClose)(JNIEnv *env, jclass cls) { ok(); return 0; }

JNIEXPORT jint JNICALL ICCARD(jniComSend)(JNIEnv *env, jclass cls, jbyteArray frame, jint offset, jint length)
{
    return link_send(env, &iccard_link, frame, offset, length);
}

JNIEXPORT jbyteArray JNICALL ICCARD(jniComReceive)(JNIEnv *env, jclass cls, jint max_length, jint timeout, jint timeout_block)
{
    return link_receive(env, &iccard_link, max_length);
}

/* ---------------------------------------------------------------- Rfid1356 */

/* The card in the field: a UID drawn once, 64 blocks of 16 bytes. */
static unsigned char card_uid[4];
static int card_uid_set = 0;
static unsigned char card_blocks[64][16];

JNIEXPORT jint JNICALL RFID1356(jniOpen)(JNIEnv *env, jclass cls) { ok(); return 0; }
JNIEXPORT jint JNICALL RFID1356(jniClose)(JNIEnv *env, jclass cls) { ok(); return 0; }

JNIEXPORT jint JNICALL RFID1356(jniComSend)(JNIEnv *env, jclass cls, jbyteArray frame, jint offset, jint length)
{
    return link_send(env, &rfid1356_link, frame, offset, length);
}

JNIEXPORT jbyteArray JNICALL RFID1356(jniComReceive)(JNIEnv *env, jclass cls, jint max_length, jint timeout, jint timeout_block)
{
    return link_receive(env, &rfid1356_link, max_length);
}

JNIEXPORT jint JNICALL RFID1356(jniPenetrateSend)(JNIEnv *env, jclass cls, jbyteArray frame, jint offset, jint length)
{
    return link_send(env, &rfid1356_penetrate, frame, offset, length);
}

JNIEXPORT jbyteArray JNICALL RFID1356(jniPenetrateReceive)(JNIEnv *env, jclass cls, jint max_length, jint timeout, jint timeout_block)
{
    return link_receive(env, &rfid1356_penetrate, max_length);
}

JNIEXPORT jbyteArray JNICALL RFID1356(jniReadUid)(JNIEnv *env, jclass cls, jint type, jint timeout)
{
    pthread_mutex_lock(&lock);
    if (!card_uid_set) {
        random_bytes(card_uid, sizeof(card_uid));
        card_uid_set = 1;
    }
    pthread_mutex_unlock(&lock);
    ok();
    return new_array(env, card_uid, sizeof(card_uid));
}

JNIEXPORT jbyteArray JNICALL RFID1356(jniReadData)(JNIEnv *env, jclass cls, jint type, jbyteArray uid, jint block_id, jint read_method, jbyteArray method_ext)
{
    if (uid == NULL || block_id < 0 || block_id >= 64) {
        set_error(-3, "no such block");
        return NULL;
    }
    ok();
    return new_array(env, card_blocks[block_id], 16);
}

JNIEXPORT jint JNICALL RFID1356(jniWriteData)(JNIEnv *env, jclass cls, jint type, jbyteArray uid, jint block_id, jbyteArray block, jint write_method, jbyteArray method_ext)
{
    if (uid == NULL || block == NULL || block_id < 0 || block_id >= 64 || (*env)->GetArrayLength(env, block) != 16) {
        set_error(-3, "no such block");
        return -3;
    }
    (*env)->GetByteArrayRegion(env, block, 0, 16, (jbyte *) card_blocks[block_id]);
    ok();
    return 0;
}

JNIEXPORT jint JNICALL RFID1356(jniKeyUpdate)(JNIEnv *env, jclass cls, jbyte method, jbyteArray datas)
{
    ok();
    return 0;
}

/* ---------------------------------------------------------------- Rfid915 */

/* The tag in the field, its EPC bank as 64 words: CRC at word 0, PC at word 1, a 12-byte EPC
 * drawn once from word 2 on. */
static unsigned char tag_memory[128];
static int tag_set = 0;

static void tag_init(void)
{
    if (!tag_set) {
        tag_memory[2] = 0x30;
        tag_memory[3] = 0x00;
        random_bytes(tag_memory + 4, 12);
        tag_set = 1;
    }
}

JNIEXPORT jint JNICALL RFID915(jniOpen)(JNIEnv *env, jclass cls) { ok(); return 0; }
JNIEXPORT jint JNICALL RFID915(jniClose)(JNIEnv *env, jclass cls) { ok(); return 0; }

JNIEXPORT jint JNICALL RFID915(jniComSend)(JNIEnv *env, jclass cls, jbyteArray frame, jint offset, jint length)
{
    return link_send(env, &rfid915_link, frame, offset, length);
}

JNIEXPORT jbyteArray JNICALL RFID915(jniComReceive)(JNIEnv *env, jclass cls, jint max_length, jint timeout, jint timeout_block)
{
    return link_receive(env, &rfid915_link, max_length);
}

/* One entry: PC (2 bytes), EPC (12), CRC16 over PC and EPC (2), status 0000 (2). */
JNIEXPORT jobjectArray JNICALL RFID915(jniCheck)(JNIEnv *env, jclass cls, jint type, jint timeout)
{
    unsigned char entry[18];
    pthread_mutex_lock(&lock);
    tag_init();
    memcpy(entry, tag_memory + 2, 14);
    pthread_mutex_unlock(&lock);
    int crc = crc16(entry, 14);
    entry[14] = (unsigned char) (crc >> 8);
    entry[15] = (unsigned char) crc;
    entry[16] = 0;
    entry[17] = 0;
    jclass byte_array = (*env)->FindClass(env, "[B");
    jobjectArray ret = (*env)->NewObjectArray(env, 1, byte_array, NULL);
    (*env)->SetObjectArrayElement(env, ret, 0, new_array(env, entry, sizeof(entry)));
    ok();
    return ret;
}

JNIEXPORT jbyteArray JNICALL RFID915(jniReadCs)(JNIEnv *env, jclass cls, jint type, jbyteArray epc, jbyte address, jint word_length, jint read_method, jbyteArray method_ext)
{
    int start = (address & 0xFF) * 2;
    if (epc == NULL || word_length <= 0 || start + word_length * 2 > (int) sizeof(tag_memory)) {
        set_error(-4, "tag memory overrun");
        return NULL;
    }
    pthread_mutex_lock(&lock);
    tag_init();
    jbyteArray ret = new_array(env, tag_memory + start, word_length * 2);
    pthread_mutex_unlock(&lock);
    ok();
    return ret;
}

JNIEXPORT jint JNICALL RFID915(jniWriteCs)(JNIEnv *env, jclass cls, jint type, jbyteArray epc, jbyte address, jbyteArray data, jint write_method, jbyteArray method_ext)
{
    int start = (address & 0xFF) * 2;
    int length = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    if (epc == NULL || length <= 0 || length % 2 != 0 || start + length > (int) sizeof(tag_memory)) {
        set_error(-4, "tag memory overrun");
        return -4;
    }
    pthread_mutex_lock(&lock);
    tag_init();
    (*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) tag_memory + start);
    pthread_mutex_unlock(&lock);
    ok();
    return 0;
}

/* ---------------------------------------------------------------- SafetyUnit */

JNIEXPORT jint JNICALL SAFETY(jniOpen)(JNIEnv *env, jclass cls) { ok(); return 0; }
JNIEXPORT jint JNICALL SAFETY(jniClose)(JNIEnv *env, jclass cls) { ok(); return 0; }

JNIEXPORT jint JNICALL SAFETY(jniComSend)(JNIEnv *env, jclass cls, jbyteArray frame, jint offset, jint length)
{
    return link_send(env, &safety_link, frame, offset, length);
}

JNIEXPORT jbyteArray JNICALL SAFETY(jniComReceive)(JNIEnv *env, jclass cls, jint max_length, jint timeout, jint timeout_block)
{
    return link_receive(env, &safety_link, max_length);
}

JNIEXPORT jint JNICALL SAFETY(jniSet)(JNIEnv *env, jclass cls, jint baud_rate, jint parity, jint data_bits, jint stop_bits)
{
    ok();
    return 0;
}

JNIEXPORT jboolean JNICALL SAFETY(jniLogin)(JNIEnv *env, jclass cls, jbyteArray passwd)
{
    ok();
    return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL SAFETY(jniGetRandom)(JNIEnv *env, jclass cls, jbyte card_type)
{
    unsigned char random[8];
    random_bytes(random, sizeof(random));
    ok();
    return new_array(env, random, sizeof(random));
}

static jbyteArray no_secure_element(void)
{
    set_error(-5, "no secure element in the stand-in");
    return NULL;
}

JNIEXPORT jbyteArray JNICALL SAFETY(jniAuthentication)(JNIEnv *env, jclass cls, jbyteArray mater_factor, jbyte key_type)
{
    return no_secure_element();
}

JNIEXPORT jbyteArray JNICALL SAFETY(jniGetControlDatas)(JNIEnv *env, jclass cls, jbyteArray command_datas)
{
    return no_secure_element();
}

JNIEXPORT jbyteArray JNICALL SAFETY(jniInfraAuth)(JNIEnv *env, jclass cls, jbyte key_type, jbyteArray auth_info)
{
    return no_secure_element();
}

/* ---------------------------------------------------------------- TPError */

JNIEXPORT jint JNICALL TPERROR(errorNo)(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    int ret = last_error;
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jstring JNICALL TPERROR(errorString)(JNIEnv *env, jclass cls)
{
    char text[sizeof(last_error_text)];
    pthread_mutex_lock(&lock);
    memcpy(text, last_error_text, sizeof(text));
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL TPERROR(getVersion)(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "zdevice stand-in 1.0");
}

JNIEXPORT void JNICALL TPERROR(setLogLevel)(JNIEnv *env, jclass cls, jint level)
{
    log_level = level;
}

JNIEXPORT jint JNICALL TPERROR(calcCrc16)(JNIEnv *env, jclass cls, jbyteArray data, jint offset, jint length)
{
    if (data == NULL || offset < 0 || length < 0 || offset + length > (*env)->GetArrayLength(env, data)) {
        set_error(-1, "invalid arguments");
        return -1;
    }
    unsigned char *bytes = malloc(length > 0 ? length : 1);
    (*env)->GetByteArrayRegion(env, data, offset, length, (jbyte *) bytes);
    int ret = crc16(bytes, length);
    free(bytes);
    ok();
    return ret;
}
