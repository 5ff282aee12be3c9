/*
 * Stand-in for the app's JNI library "native-lib" (libnative-lib.so, not in the repo), which
 * broadcastReceiver.GpsReceiverRunnable loads before it opens the GPS serial port. The native
 * serial port that library served is stood in for by the Java class optosky.serial.SerialPort
 * (stubs/serial), so this library holds nothing: it only has to load.
 *
 * Build:  cc -shared -fPIC -o <dir>/libnative-lib.so stubs/serial/native-lib.c
 * Run the JVM with -Djava.library.path=<dir>.
 */
int JNI_OnLoad(void *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return 0x00010006; /* JNI_VERSION_1_6 */
}
