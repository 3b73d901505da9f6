/*
 * Stand-in for the native library "inode_uninstall" (System.loadLibrary in MainApplicationLogic).
 * The real library watches the client's files to notice that the app was uninstalled; that needs
 * a device. This plain stand-in only lets GlobalApp.uninstall_init return: 0, nothing watched.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_selvirix_application_GlobalApp_uninstall_1init(JNIEnv *env, jclass cls, jstring topPath, jstring clientPath)
{
    (void) env; (void) cls; (void) topPath; (void) clientPath;
    return 0;
}
