/*
 * What TaurusPreviewActivity shows: a cloud-space file, the business it comes from and whether the
 * page lets the user open it. It is made with Builder and travels in the intent, so it is
 * Serializable.
 */
package com.alibaba.taurus.cdocuments.preview.model;

import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;

import java.io.Serializable;

public class SpaceFilePreviewModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public SpaceFileDo spaceFileDo;
    public String bizType;
    public boolean enabled;

    public static class Builder {
        private final SpaceFilePreviewModel model = new SpaceFilePreviewModel();

        public Builder(SpaceFileDo spaceFileDo) {
            model.spaceFileDo = spaceFileDo;
        }

        public Builder setBizType(String bizType) {
            model.bizType = bizType;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            model.enabled = enabled;
            return this;
        }

        public SpaceFilePreviewModel build() {
            return model;
        }
    }
}
