/*
 * Constants for the tuner. Default list size and frequencies are instance fields, and nested
 * interfaces group the operation, band, seek, step, fast-tune, status, status value, region and
 * stereo codes.
 */
package vehicle.platform.tuner;

public class TunerType {
    /**
     * These are final instance fields, not static, so reading them needs a TunerType instance.
     */
    public final int AST_LIST_SIZE = 30;

    public final int AM_FREQ_DEFAULT = 531;

    public final int FM_FREQ_DEFAULT = 8750;

    public final int AST_FREQ_DEFAULT = 0;

    /**
     * TunerOp numbers every operation in one sequence from 0 to 12. SeekOp, StepOp and FastTuneOp
     * each restart at 0, so codes from different groups overlap and must not be mixed.
     */
    public interface TunerOp {
        int OP_SCAN = 0;
        int OP_AST = 1;
        int OP_SEEK_UP = 2;
        int OP_SEEK_DOWN = 3;
        int OP_STEREO = 4;
        int OP_SEARCHING = 5;
        int OP_PLAY = 6;
        int OP_STEP_UP = 7;
        int OP_STEP_DOWN = 8;
        int OP_FAST_TUNE_UP_START = 9;
        int OP_FAST_TUNE_UP_STOP = 10;
        int OP_FAST_TUNE_DOWN_START = 11;
        int OP_FAST_TUNE_DOWN_STOP = 12;
    }

    /**
     * BID_MAX is one past the last band id, so it equals the number of bands.
     */
    public interface   BandID {
        int BID_AM = 0;
        int BID_FM = 1;
        int BID_MAX = 2;
    }



    public interface SeekOp {
        int SEEK_UP = 0;
        int SEEK_DOWN = 1;
    }

    public interface StepOp {
        int STEP_UP = 0;
        int STEP_DOWN = 1;
    }

    public interface FastTuneOp {
        int FAST_TUNE_UP_START = 0;
        int FAST_TUNE_UP_STOP = 1;
        int FAST_TUNE_DOWN_START = 2;
        int FAST_TUNE_DOWN_STOP = 3;
    }


    /**
     * Status and StatusValue carry the same numbers as the sId and sv arguments described for
     * OnTunerListener.onFrequencyStatusChanged. S_MAX is the count of statuses.
     */
    public interface Status {
        /**
         * S_PLAY : play;
         * S_SEEK : seek;
         * S_SCAN : scan;
         * S_AST : ast.
         * S_MAX : max;
         */
        int S_PLAY = 0;
        int S_SEEK = 1;
        int S_SCAN = 2;
        int S_AST = 3;
        int S_MAX = 4;
    }

    public interface StatusValue {
        /**
         * SV_INACTIVE : inactive;
         * SV_START : start;
         * SV_STOP : stop;
         * SV_CANCEL : cancel.
         */
        int SV_INACTIVE = 0;
        int SV_START = 1;
        int SV_STOP = 2;
        int SV_CANCEL = 3;
    }

    public interface Region {
        /**
         * CHINA : china;
         * AMERICA : america;
         * EUROPE : europe;
         * LATIN : latin.
         */
        int CHINA = 0;
        int AMERICA = 1;
        int EUROPE = 2;
        int LATIN = 3;
    }



    /**
     * These values apply when the status is S_PLAY, where the listener describes the status value
     * as the stereo state.
     */
    public interface StereoStatus {
        /**
         * STEREO / NO_STEREO : play stereo or not. 1: stereo; 0: not stereo;
         */
        int STEREO = 1;
        int NO_STEREO = 0;
    }
}
