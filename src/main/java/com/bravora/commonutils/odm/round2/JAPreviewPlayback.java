package com.bravora.commonutils.odm.round2;

/**
 * Configuration of the live view and playback pages.
 */
public class JAPreviewPlayback {

    private PresetOptionBean presetOption;

    public PresetOptionBean getPresetOption() {
        return presetOption;
    }

    public static class PresetOptionBean {
        /** 1 normal presets, 2 the other mode, 3 both with a switch. */
        private int displayMode;

        /**
         * 0, the value when the key is absent, is none of the listed modes.
         */
        public int getDisplayMode() {
            return displayMode;
        }
    }
}
