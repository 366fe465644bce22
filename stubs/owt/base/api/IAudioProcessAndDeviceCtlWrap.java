/*
 * Stand-in for the conference media engine's (OWT) combined audio device and processing control,
 * which no registry serves (AudioProcessAndDeviceCtlWrapImpl implements it).
 */
package owt.base.api;

public interface IAudioProcessAndDeviceCtlWrap extends IAudioDeviceCtl, IAudioProcessCtl {
}
