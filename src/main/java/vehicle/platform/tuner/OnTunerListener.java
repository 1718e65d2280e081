package vehicle.platform.tuner;

/**
 * Band ids follow the doc, AM 0 and FM 1, as in TunerType.BandID but not Band, where FM is 0.
 * Status codes match TunerType.Status and StatusValue.
 */
public interface OnTunerListener {


    /**
     * AST list changed or not.
     * valueNotUsed
     */
    void onAstListChanged(int parameter);

    /**
     * Frequency changed or not
     *
     * @param bandId the band id 0 -- AM 1 -- FM
     * @param val    the frequency value;
     */
    void onFrequencyChanged(int bandId, int val);

    /**
     * Frequency status changed or not
     *
     * @param sId current status. 0 -- playing 1 -- seeking 2 -- scaning 3 -- ast
     * @param sv  current status value. 0 -- inactive 1 -- start 2 -- stop 3 -- cancel
     *            when sId == 0 sv means stereo status 0 -- no stereo 1 -- stereo
     */
    void onFrequencyStatusChanged(int sId, int sv);

    /**
     * Service status changed or not
     *
     * @param service the service id
     * @param state   the service state
     * @param value   the service state value
     */
    void onStatusChanged(int service, int state, int value);

}
