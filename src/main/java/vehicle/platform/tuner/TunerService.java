/*
 * Java handle to the native tuner. Every operation is a native method backed by the library loaded
 * in the static block. mNativeContext is a long that native code can use for its own state, and no
 * Java code here reads or writes it.
 */
package vehicle.platform.tuner;

import java.util.ArrayList;

public class TunerService {
    static{
        System.loadLibrary("tuner_vehicle_jni");
    }

    private long mNativeContext;

    private static TunerService tunerService = null;

    /**
     * Creates one shared instance on the first call and returns that same instance afterwards.
     * Being private, it and the constructor are reachable only within this class or from native
     * code.
     */
    private static TunerService getInstance() {
        if (tunerService == null) {
            tunerService = new TunerService();
        }
        return tunerService;

    }
    private TunerService(){

    }

    public native void startService();

    public native void setOnTunerListener(OnTunerListener listener);

    public native boolean play(int fre, int bandId);

    public native boolean play();

    public native boolean stop();

    /**
     * TunerType defines SeekOp, StepOp and FastTuneOp code sets whose names match the seekOp,
     * stepOp and fastTuneOp parameters.
     */
    public native boolean seek(int seekOp);

    public native boolean step(int stepOp);

    public native boolean scan();

    public native boolean ast(int astOp);

    public native int getLightStatus();

    public native int  getLightStrength();

    public native int  getCheryHuMode(int parameter);

    public native boolean requestSource();

    public native boolean pause();

    public native boolean fastTune(int fastTuneOp);

    public native ArrayList<Integer> getAstList(int parameter);

    public native int getLastFre(int parameter);

    public native boolean selectRegion(int region);

    public native int  switchLightMode(int motion);

    public native String getVIN();

    public native String  getProductSN();

    public native String getProductID();
}
