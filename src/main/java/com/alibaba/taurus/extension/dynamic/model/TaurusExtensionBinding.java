/*
 * An extension bound to an extension point ("container$slot"), as ExtensionSyncManager turns it into
 * a slot's extension: the point and its slot, the extension's id, type and code (its module or
 * plugin), and its payloads, constraints and launch parameters (the extension's settings). Built
 * through Builder.
 */
package com.alibaba.taurus.extension.dynamic.model;

public class TaurusExtensionBinding {

    private String extensionPointId;
    private String extensionCode;
    private String extensionType;
    private String extensionId;
    private String payloads;
    private String constraints;
    private String launchParams;

    private TaurusExtensionBinding() {
    }

    public String getExtensionPointId() {
        return extensionPointId;
    }

    /** The slot part of the extension point id: everything after the first '$'. */
    public String getSlotId() {
        return extensionPointId == null ? "" : extensionPointId.substring(extensionPointId.indexOf('$') + 1);
    }

    public String getExtensionCode() {
        return extensionCode;
    }

    public String getExtensionType() {
        return extensionType;
    }

    public String getExtensionId() {
        return extensionId;
    }

    public String getPayloads() {
        return payloads;
    }

    public String getConstraints() {
        return constraints;
    }

    public String getLaunchParams() {
        return launchParams;
    }

    public static class Builder {

        private final TaurusExtensionBinding binding = new TaurusExtensionBinding();

        public Builder extensionPointId(String extensionPointId) {
            binding.extensionPointId = extensionPointId;
            return this;
        }

        public Builder moduleCode(String moduleCode) {
            binding.extensionCode = moduleCode;
            return this;
        }

        public Builder type(String type) {
            binding.extensionType = type;
            return this;
        }

        public Builder extensionId(String extensionId) {
            binding.extensionId = extensionId;
            return this;
        }

        public Builder payloads(String payloads) {
            binding.payloads = payloads;
            return this;
        }

        public Builder constraints(String constraints) {
            binding.constraints = constraints;
            return this;
        }

        public Builder settingMap(String settingMap) {
            binding.launchParams = settingMap;
            return this;
        }

        public TaurusExtensionBinding build() {
            return binding;
        }
    }
}
