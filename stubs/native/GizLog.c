/*
 * Stand-in for the native logger library libGizLog.so behind com.gizwits.log.GizLog.
 *
 * Before cLogInit every line goes to stderr. cLogInit opens <logDir>/GizLog.log (append) and
 * writes the system info line first; every later line is appended there, one line each, flushed.
 * The level (GizLogLevel ordinal) only decides what is echoed to stderr as well:
 * 0 nothing, 1 error and business lines, 2 every line.
 * cLogProvision records its arguments as a line and returns 0; nothing is uploaded.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <pthread.h>

#define LOG_FILE_NAME "GizLog.log"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *logFile = NULL;
static int echoLevel = 2;

/* kind: 0 debug, info and provision lines, 1 error and business lines */
static void writeLine(const char *line, int kind)
{
	pthread_mutex_lock(&lock);
	if (logFile == NULL) {
		fprintf(stderr, "%s\n", line);
		fflush(stderr);
	} else {
		fprintf(logFile, "%s\n", line);
		fflush(logFile);
		if ((kind == 1 && echoLevel >= 1) || echoLevel >= 2) {
			fprintf(stderr, "%s\n", line);
			fflush(stderr);
		}
	}
	pthread_mutex_unlock(&lock);
}

static void writeJava(JNIEnv *env, jstring message, int kind)
{
	const char *line;

	if (message == NULL)
		return;
	line = (*env)->GetStringUTFChars(env, message, NULL);
	if (line == NULL)
		return;
	writeLine(line, kind);
	(*env)->ReleaseStringUTFChars(env, message, line);
}

JNIEXPORT void JNICALL Java_com_gizwits_log_GizLog_cLogInit(JNIEnv *env, jclass clazz,
		jstring sysInfo, jstring logDir, jint level)
{
	const char *dir;
	char path[4096];
	FILE *f;

	if (logDir == NULL)
		return;
	dir = (*env)->GetStringUTFChars(env, logDir, NULL);
	if (dir == NULL)
		return;
	mkdir(dir, 0755);
	snprintf(path, sizeof(path), "%s/%s", dir, LOG_FILE_NAME);
	(*env)->ReleaseStringUTFChars(env, logDir, dir);

	f = fopen(path, "a");
	if (f == NULL) {
		fprintf(stderr, "GizLog: cannot open %s, lines stay on stderr\n", path);
		return;
	}
	pthread_mutex_lock(&lock);
	if (logFile != NULL)
		fclose(logFile);
	logFile = f;
	echoLevel = level;
	pthread_mutex_unlock(&lock);
	writeJava(env, sysInfo, 0);
}

JNIEXPORT void JNICALL Java_com_gizwits_log_GizLog_cLogBiz(JNIEnv *env, jclass clazz,
		jstring message)
{
	writeJava(env, message, 1);
}

JNIEXPORT void JNICALL Java_com_gizwits_log_GizLog_cLogDebug(JNIEnv *env, jclass clazz,
		jstring message)
{
	writeJava(env, message, 0);
}

JNIEXPORT void JNICALL Java_com_gizwits_log_GizLog_cLogError(JNIEnv *env, jclass clazz,
		jstring message)
{
	writeJava(env, message, 1);
}

static const char *utf(JNIEnv *env, jstring s)
{
	return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c)
{
	if (s != NULL && c != NULL)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jint JNICALL Java_com_gizwits_log_GizLog_cLogProvision(JNIEnv *env, jclass clazz,
		jstring domain, jint port, jstring appid, jstring uid, jstring token)
{
	const char *d = utf(env, domain), *a = utf(env, appid), *u = utf(env, uid), *t = utf(env, token);
	char line[2048];

	snprintf(line, sizeof(line), "[APPSYS][PROVISION][%s:%d][appid=%s][uid=%s][token=%s]",
			d ? d : "", (int) port, a ? a : "", u ? u : "", t ? t : "");
	release(env, domain, d);
	release(env, appid, a);
	release(env, uid, u);
	release(env, token, t);
	writeLine(line, 0);
	return 0;
}
