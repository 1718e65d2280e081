/*
 * Loads the tuner JNI library on class load and exposes native calls to obtain and release the
 * TunerService.
 */
package vehicle.platform.tuner;

public class Tuner {
    static{
        System.loadLibrary("tuner_vehicle_jni");
    }
    public static String NATIVE_TUNER_ID = "tuner";

    public native static TunerService getTunerService();
    public native static void releaseTunerService();
}
