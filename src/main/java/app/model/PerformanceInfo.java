/*
 * A plain holder of device figures: public fields, each with a setter that only assigns, so no
 * value is checked or converted here and each unit or fallback is whatever the caller read.
 */
package app.model;

/**
 * Memory, storage, CPU, screen and network figures of the device, taken once at SDK start.
 * Memory and storage are in bytes, the CPU frequency in kHz, the network speed in kbps.
 */
public class PerformanceInfo {
    /**
     * Heap limit; as DeviceUtils.getMaxMemory reads it, this is the memory class times 1024 *
     * 1024, e.g. a class of 256 gives 268435456 bytes.
     */
    public long maxMemory;
    public long availableMemory;
    public long usedMemory;
    public long totalMemory;
    public long totalStorage;
    public long availableStorage;
    public long cpuFrequency;
    /**
     * Screen brightness setting, 0 to 255, or -1 when DeviceUtils can't read it.
     */
    public int brightness;
    public String networkState;
    /**
     * 0 when unknown, as DeviceUtils gives it below Android 6 or without an active network.
     */
    public int networkSpeed;
    public String networkType;
    public String platform;

    public void setMaxMemory(long maxMemory) {
        this.maxMemory = maxMemory;
    }

    public void setAvailableMemory(long availableMemory) {
        this.availableMemory = availableMemory;
    }

    public void setUsedMemory(long usedMemory) {
        this.usedMemory = usedMemory;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setTotalStorage(long totalStorage) {
        this.totalStorage = totalStorage;
    }

    public void setAvailableStorage(long availableStorage) {
        this.availableStorage = availableStorage;
    }

    public void setCpuFrequency(long cpuFrequency) {
        this.cpuFrequency = cpuFrequency;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setNetworkState(String networkState) {
        this.networkState = networkState;
    }

    public void setNetworkSpeed(int networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
