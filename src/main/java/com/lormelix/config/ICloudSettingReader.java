/*
 * Extends ISipSettingReader with getters for two ad image strings, in-call and sign-in.
 */
package com.lormelix.config;

import hk.taldazo.sipstack.config.ISipSettingReader;

public interface ICloudSettingReader extends ISipSettingReader {
    public String getIncalladImage();
    public String getSigninadImage();
}
