/*
 * Stand-in for the board's native library (libbeltavex.so), built by the pom for the tests.
 * Serial ports are real: the node is opened in raw mode at the asked baud rate. The board's GPIO
 * pins, screen rotation, backlight and RTC power-on alarm are simulated as state kept here.
 */
#include <fcntl.h>
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

#define GPIO_COUNT 1024
#define DONE 0
#define REFUSED -1

static struct {
    int exported;
    int output;
    int level;
} pins[GPIO_COUNT];

static int rotation = 0;
static int backlight = 1;
static struct {
    int day;
    int hour;
    int minute;
    int weekly;
} rtc_alarm;

static speed_t to_speed(jint baudrate)
{
    switch (baudrate) {
    case 1200: return B1200;
    case 2400: return B2400;
    case 4800: return B4800;
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
    case 460800: return B460800;
    case 921600: return B921600;
    default: return B0;
    }
}

JNIEXPORT jobject JNICALL
Java_com_beltavex_api_BeltavexNative_uartOpen(JNIEnv *env, jclass clazz, jstring path, jint baudrate)
{
    speed_t speed = to_speed(baudrate);
    if (speed == B0)
        return NULL;
    const char *node = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(node, O_RDWR | O_NOCTTY);
    (*env)->ReleaseStringUTFChars(env, path, node);
    if (fd < 0)
        return NULL;

    struct termios tio;
    if (tcgetattr(fd, &tio) != 0) {
        close(fd);
        return NULL;
    }
    cfmakeraw(&tio);
    cfsetispeed(&tio, speed);
    cfsetospeed(&tio, speed);
    if (tcsetattr(fd, TCSANOW, &tio) != 0) {
        close(fd);
        return NULL;
    }

    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject descriptor = (*env)->NewObject(env, fdClass, (*env)->GetMethodID(env, fdClass, "<init>", "()V"));
    (*env)->SetIntField(env, descriptor, (*env)->GetFieldID(env, fdClass, "fd", "I"), fd);
    return descriptor;
}

/* Closes the node and marks the descriptor closed, so that closing its streams does nothing. */
JNIEXPORT void JNICALL
Java_com_beltavex_api_BeltavexNative_uartClose(JNIEnv *env, jobject thiz)
{
    jclass nativeClass = (*env)->GetObjectClass(env, thiz);
    jobject descriptor = (*env)->GetObjectField(env, thiz,
            (*env)->GetFieldID(env, nativeClass, "mFd", "Ljava/io/FileDescriptor;"));
    jfieldID fdField = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, descriptor), "fd", "I");
    close((*env)->GetIntField(env, descriptor, fdField));
    (*env)->SetIntField(env, descriptor, fdField, -1);
}

static int exported(jint gpio)
{
    return gpio >= 0 && gpio < GPIO_COUNT && pins[gpio].exported;
}

JNIEXPORT jint JNICALL
Java_com_beltavex_api_BeltavexNative_gpioExportNative(JNIEnv *env, jclass clazz, jint gpio)
{
    if (gpio < 0 || gpio >= GPIO_COUNT)
        return REFUSED;
    pins[gpio].exported = 1;
    return DONE;
}

JNIEXPORT jint JNICALL
Java_com_beltavex_api_BeltavexNative_gpioUnExportNative(JNIEnv *env, jclass clazz, jint gpio)
{
    if (!exported(gpio))
        return REFUSED;
    pins[gpio].exported = 0;
    return DONE;
}

JNIEXPORT jint JNICALL
Java_com_beltavex_api_BeltavexNative_gpioDirectionNative(JNIEnv *env, jclass clazz, jint gpio, jstring direction)
{
    if (!exported(gpio))
        return REFUSED;
    const char *name = (*env)->GetStringUTFChars(env, direction, NULL);
    int result = DONE;
    if (strcmp(name, "out") == 0)
        pins[gpio].output = 1;
    else if (strcmp(name, "in") == 0)
        pins[gpio].output = 0;
    else
        result = REFUSED;
    (*env)->ReleaseStringUTFChars(env, direction, name);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_beltavex_api_BeltavexNative_gpioWriteNative(JNIEnv *env, jclass clazz, jint gpio, jint level)
{
    if (!exported(gpio))
        return REFUSED;
    pins[gpio].level = level != 0;
    return DONE;
}

JNIEXPORT jint JNICALL
Java_com_beltavex_api_BeltavexNative_gpioReadNative(JNIEnv *env, jclass clazz, jint gpio)
{
    return exported(gpio) ? pins[gpio].level : REFUSED;
}

static jint keep_alarm(int weekly, jint day, jint hour, jint minute)
{
    rtc_alarm.weekly = weekly;
    rtc_alarm.day = day;
    rtc_alarm.hour = hour;
    rtc_alarm.minute = minute;
    fprintf(stderr, "RTC power-on alarm (GMT): %s %d, %02d:%02d\n",
            weekly ? "week day" : "month day", day, hour, minute);
    return DONE;
}

JNIEXPORT jint JNICALL
Java_com_beltavex_api_BeltavexNative_setSpiritAlarmWithDayNative(JNIEnv *env, jclass clazz, jint mday, jint hour, jint minute)
{
    return keep_alarm(0, mday, hour, minute);
}

JNIEXPORT jint JNICALL
Java_com_beltavex_api_BeltavexNative_setSpiritAlarmWithWeekNative(JNIEnv *env, jclass clazz, jint wday, jint hour, jint minute)
{
    return keep_alarm(1, wday, hour, minute);
}

JNIEXPORT jint JNICALL
Java_com_beltavex_api_BeltavexNative_setScreenRotationNative(JNIEnv *env, jclass clazz, jint value)
{
    rotation = value;
    return DONE;
}

JNIEXPORT jint JNICALL
Java_com_beltavex_api_BeltavexNative_getScreenRotationNative(JNIEnv *env, jclass clazz)
{
    return rotation;
}

JNIEXPORT jint JNICALL
Java_com_beltavex_api_BeltavexNative_getScreenBacklightNative(JNIEnv *env, jclass clazz)
{
    return backlight;
}

JNIEXPORT jint JNICALL
Java_com_beltavex_api_BeltavexNative_screenBacklightOnNative(JNIEnv *env, jclass clazz)
{
    backlight = 1;
    return DONE;
}

JNIEXPORT jint JNICALL
Java_com_beltavex_api_BeltavexNative_screenBacklightOffNative(JNIEnv *env, jclass clazz)
{
    backlight = 0;
    return DONE;
}
